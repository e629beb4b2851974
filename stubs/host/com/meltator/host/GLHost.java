package com.meltator.host;

import static java.util.concurrent.TimeUnit.MILLISECONDS;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the device's GL thread and driver, which Robolectric does not have: a GLSurfaceView
 * never gets a surface there, so its renderer is never called. This does the GL thread's part on
 * the calling thread, with a GL that hands out texture ids, reports no error and draws nothing.
 */
public class GLHost {

	/** Length of one frame in milliseconds. */
	public static final long FRAME = 20;

	private final GLSurfaceView view;
	private final GLSurfaceView.Renderer renderer;
	private final GL10 gl;
	private boolean created = false;
	private int width = -1;
	private int height = -1;
	private int textureIds = 0;

	public GLHost(GLSurfaceView view) {
		this.view = view;
		this.renderer = ReflectionHelpers.getField(view, "mRenderer");
		this.gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
				new Class<?>[] { GL10.class, GL11.class, GL11Ext.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						if (method.getName().equals("glGenTextures") && args[1] instanceof int[]) {
							int[] ids = (int[]) args[1];
							for (int i = 0; i < (Integer) args[0]; i++) {
								ids[(Integer) args[2] + i] = ++textureIds;
							}
						}
						// glGetError answers GL_NO_ERROR, which is 0, like every other int call.
						Class<?> type = method.getReturnType();
						if (type == int.class) {
							return 0;
						} else if (type == boolean.class) {
							return false;
						}
						// Object-returning calls such as glGetString give null here, where a real
						// driver returns strings.
						return null;
					}
				});
	}

	/** The GL host of the activity's GL view. */
	public static GLHost of(Activity activity) {
		return new GLHost(find(activity.getWindow().getDecorView()));
	}

	private static GLSurfaceView find(View view) {
		if (view instanceof GLSurfaceView) {
			return (GLSurfaceView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				GLSurfaceView found = find(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** One frame: the surface is created once and changed whenever the view's size changes. */
	public void frame() {
		if (!created) {
			// The renderer gets a null EGLConfig here, unlike GLSurfaceView, which passes the
			// config it chose.
			renderer.onSurfaceCreated(gl, null);
			created = true;
		}
		if (view.getWidth() != width || view.getHeight() != height) {
			width = view.getWidth();
			height = view.getHeight();
			renderer.onSurfaceChanged(gl, width, height);
		}
		renderer.onDrawFrame(gl);
	}

	/**
	 * Runs frames for the given time: each frame's time passes on the real clock and on
	 * Robolectric's, which also runs what was posted to the main thread, and then the frame draws.
	 */
	public void run(long millis) {
		for (long time = 0; time < millis; time += FRAME) {
			try {
				Thread.sleep(FRAME);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			ShadowLooper.idleMainLooper(FRAME, MILLISECONDS);
			frame();
		}
	}
}
