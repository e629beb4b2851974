/*
 * Runs delayed callbacks in two separate queues: one advanced by execute while the game runs, and
 * one advanced by executeSpecial while it is paused. Each add wraps the callback in a Timer
 * stamped with the current time. Each pass moves buffered timers into the live list, fires every
 * timer whose delay has elapsed and removes it, so each timer fires at most once.
 */
package com.meltator.engine;

import com.meltator.game.Executable;

import java.util.ArrayList;
import java.util.Iterator;

public class TimerManager {

	//All timers except Special. Special timers are executed when game is in pause mode, other when game is running.
	private final ArrayList<Timer> timersToExecute = new ArrayList<Timer>();
	//Newly created timers, not yet added to buffers.
	private final ArrayList<Timer> justAddedTimers = new ArrayList<Timer>();
	private final ArrayList<Timer> specialTimersToExecute = new ArrayList<Timer>();
	private final ArrayList<Timer> specialJustAddedTimers = new ArrayList<Timer>();
	
	//On next execution timer buffers will be cleared.
	private boolean releaseResources = false;
	
	/**
	 * Last speed passed to execute, used to scale delays when timers are added; before the first
	 * execute it is 0.0, so every delay becomes 0.
	 */
	private double gameSpeed;
	
	public synchronized void execute(double gameSpeed) {
		this.gameSpeed = gameSpeed;
		if(releaseResources) {
			timersToExecute.clear();
			justAddedTimers.clear();
			specialTimersToExecute.clear();
			specialJustAddedTimers.clear();
			releaseResources = false;
		}
		
	    Long actualTime = System.currentTimeMillis();
	    // New timers join the live list here instead of being added to it directly. A callback
	    // that schedules another timer therefore never changes the list this loop is iterating;
	    // that timer waits for the next pass.
	    timersToExecute.addAll(justAddedTimers);
	    justAddedTimers.clear();
		Iterator<Timer> timersIterator = timersToExecute.iterator();
	    Timer t;
		while(timersIterator.hasNext()) {
			t = timersIterator.next();
			if(t !=null && t.readyToExecute(actualTime)) {
				t.execute();
				timersIterator.remove();
			}
		}
	}
	
	public synchronized void executeSpecial() {
		if(releaseResources) {
			timersToExecute.clear();
			justAddedTimers.clear();
			specialTimersToExecute.clear();
			specialJustAddedTimers.clear();
			releaseResources = false;
		}
		
	    Long actualTime = System.currentTimeMillis();
	    specialTimersToExecute.addAll(specialJustAddedTimers);
	    specialJustAddedTimers.clear();
		Iterator<Timer> specialTimersIterator = specialTimersToExecute.iterator();
	    Timer t;
	    while(specialTimersIterator.hasNext()) {
	    	t = specialTimersIterator.next();
	    	if(t !=null && t.readyToExecute(actualTime)) {
	    		t.execute();
	    		specialTimersIterator.remove();
	    	}
	    }
	}
	
	public synchronized void addExecution(Executable executable, Integer delayTime, Object argument) {
		// The delay is scaled and then truncated, e.g. 333 ms at speed 1.5 gives 499.5, stored as
		// 499 ms.
		justAddedTimers.add(new Timer(executable, (int)(delayTime * gameSpeed), argument));
	}
	
	public synchronized void addSpecialExecution(Executable executable, Integer delayTime, Object argument) {
		specialJustAddedTimers.add(new Timer(executable, (int)(delayTime * gameSpeed), argument));
	}
	
	public void releaseResources() {
		releaseResources = true;
	}
	
	private class Timer {
		private Long creationTime = System.currentTimeMillis();
		private Executable executable;
		private Integer delayTime;
		private Object argument;
		
		private Timer(Executable executable, Integer delayTime, Object argument) {
			this.executable = executable;
			this.delayTime = delayTime;
			this.argument = argument;
		}
		
		private Boolean readyToExecute(Long time) {
			// Ready once the elapsed time reaches the delay, e.g. created at 1000 with delay 500
			// means ready from 1500 on.
			return time - creationTime >= delayTime;
		}

		private void execute() {
			executable.execute(argument);
		}
		
	}
}
