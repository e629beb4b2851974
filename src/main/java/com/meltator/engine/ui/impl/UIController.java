/*
 * Turns raw Android touch events into gestures: touch down and up, drag, tap, double tap, long tap
 * and long touch-down. Each gesture goes to the registered listener through the engine's timer
 * manager rather than by a direct call. The times of the press and of the previous release are
 * kept in fields, and delayed executions check that state again when they fire. Screen y is
 * flipped to count from the bottom, so setScreenHeight must be called before touches arrive.
 */
package com.meltator.engine.ui.impl;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.meltator.engine.Engine;
import com.meltator.engine.ui.OnUIEventListener;
import com.meltator.engine.util.Calculator;
import com.meltator.engine.util.Vector2d;
import com.meltator.game.Executable;

public class UIController implements View.OnTouchListener, View.OnKeyListener {
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int SENSITIVITY = 10;
	private static final int LONGTAPTIME = 300;
	private static final int DOUBLETAPTIME = 300;
	/**
	 * Masks getAction down to the action code, dropping the pointer index bits that Android packs
	 * above the low byte.
	 */
	private static final int ACTION_MASK = 0xff;
	private static final int LONG_TOUCH_DOWN_TIME = 300;

	private int mode = NONE;

	private long startTime;
	private long lastTapTime;
	private Vector2d startPoint = new Vector2d();

	/**
	 * Set by a double tap when taps are exclusive, so that the delayed single tap from the first
	 * release is swallowed.
	 */
	private boolean doubleTap = false;
	private boolean doubleTapExclusive = false;
	private int height;

	private OnUIEventListener listener;

	private Engine engine;

	public UIController(final Engine engine) {
		this.engine = engine;
	}

	public void setScreenHeight(int height) {
		this.height = height;
	}

	public void setDoubleTapExclusive(boolean state) {
		doubleTapExclusive = state;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction() & ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Flips y using the stored screen height; while height is still 0, every y comes out
			// negative.
			startPoint = new Vector2d((int) event.getX(), (int) (height - event.getY()));
			startTime = event.getDownTime();
			mode = DRAG;
			onTouchDown(startPoint);
			engine.getTimerManager().addExecution(new UIDownEvent(), LONG_TOUCH_DOWN_TIME, startTime);
			break;
		case MotionEvent.ACTION_UP:
			mode = NONE;
			onTouchUp(startPoint, new Vector2d((int) event.getX(), (int) (height - event.getY())));
			long pressingTime = event.getEventTime() - startTime;
			long idleTapTime = event.getEventTime() - lastTapTime;
			Vector2d endPoint = new Vector2d((int) event.getX(), (int) (height - event.getY()));
			// The cases are checked in order. A release within 300 of the last release is a double
			// tap; otherwise a press held longer than 300 is a long tap; otherwise it is a plain
			// tap. For example, releases at 1000 and 1200 give idleTapTime 200, which is a double
			// tap.
			if (idleTapTime < DOUBLETAPTIME) {
				doubleTap = doubleTapExclusive;
				onDoubleTap(startPoint);
			} else if (pressingTime > LONGTAPTIME) {
				onLongTap(startPoint);
			} else {
				if (doubleTapExclusive) {
					// Exclusive mode delays the tap by 350, past the double-tap window, so a
					// second release can cancel it through doubleTap; this path does not check how
					// far the finger moved.
					engine.getTimerManager().addExecution(new UIUpEvent(), DOUBLETAPTIME + 50, null);
				} else if (Calculator.calculateEuclideanDistance(startPoint, endPoint) < SENSITIVITY) {
					onTap(startPoint);
				}
			}
			// Updated on every release, long taps included, so any release can open a double-tap
			// window.
			lastTapTime = event.getEventTime();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				onDrag(new Vector2d((int) event.getX(), (int) (height - event.getY())));
			}
			break;
		}
		// Returning true consumes the event, which keeps Android delivering the rest of the
		// gesture to this listener.
		return true;
	}

	public class UIDownEvent implements Executable {
		@Override
		public void execute(Object argument) {
			// The mode is reset to NONE on release, so a lift before the delay cancels the event;
			// the start time tells a later press apart.
			if (mode == DRAG && argument.equals(startTime)) {
				onLongTouchDown(startPoint);
			}
		}
	}

	public class UIUpEvent implements Executable {
		@Override
		public void execute(Object argument) {
			// Skips the tap when a double tap arrived in between, and clears the flag for the next
			// gesture.
			if (!doubleTap) {
				onTap(startPoint);
			} else {
				doubleTap = false;
			}
		}
	}

	/**
	 * Each on* method queues the listener call with zero delay and checks the listener again when
	 * the call runs, so a listener removed in the meantime is not called. The returned value only
	 * says that a listener was set at queue time.
	 */
	protected boolean onLongTouchDown(final Vector2d start) {
		boolean handled = false;
		if (listener != null) {
			engine.getTimerManager().addExecution(new Executable() {
				@Override
				public void execute(Object argument) {
					if (listener != null) {
						listener.onLongTouchDown(start);
					}
				}
			}, 0, null);
			handled = true;
		}
		return handled;
	};

	public boolean onDoubleTap(final Vector2d start) {
		boolean handled = false;
		if (listener != null) {
			engine.getTimerManager().addExecution(new Executable() {
				@Override
				public void execute(Object argument) {
					if (listener != null) {
						listener.onDoubleTap(start);
					}
				}
			}, 0, null);
			handled = true;
		}
		return handled;
	}

	public boolean onDrag(final Vector2d current) {
		boolean handled = false;
		if (listener != null) {
			engine.getTimerManager().addExecution(new Executable() {
				@Override
				public void execute(Object argument) {
					if (listener != null) {
						listener.onDrag(current);
					}
				}
			}, 0, null);
			handled = true;
		}
		return handled;
	}

	public boolean onLongTap(final Vector2d point) {
		boolean handled = false;
		if (listener != null) {
			engine.getTimerManager().addExecution(new Executable() {
				@Override
				public void execute(Object argument) {
					if (listener != null) {
						listener.onLongTap(point);
					}
				}
			}, 0, null);
			handled = true;
		}
		return handled;
	}

	public boolean onTap(final Vector2d point) {
		boolean handled = false;
		if (listener != null) {
			Executable executable = new Executable() {
				@Override
				public void execute(Object argument) {
					if (listener != null) {
						listener.onTap(point);
					}
				}
			};
			// While the engine is paused, taps go through addSpecialExecution; the other gestures
			// use addExecution either way.
			if(this.engine.isPause()){
				engine.getTimerManager().addSpecialExecution(executable, 0, null);
			} else {
				engine.getTimerManager().addExecution(executable, 0, null);
			}
			handled = true;
		}
		return handled;
	}

	public boolean onTouchDown(final Vector2d start) {
		boolean handled = false;
		if (listener != null) {
			engine.getTimerManager().addExecution(new Executable() {
				@Override
				public void execute(Object argument) {
					if (listener != null) {
						listener.onTouchDown(start);
					}
				}
			}, 0, null);
			handled = true;
		}
		return handled;
	}

	public boolean onTouchUp(final Vector2d start, final Vector2d end) {
		boolean handled = false;
		if (listener != null) {
			engine.getTimerManager().addExecution(new Executable() {
				@Override
				public void execute(Object argument) {
					if (listener != null) {
						listener.onTouchUp(start, end);
					}
				}
			}, 0, null);
			handled = true;
		}
		return handled;
	}

	public void setEventListener(OnUIEventListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Every key event is reported as consumed.
		return true;
	}
}
