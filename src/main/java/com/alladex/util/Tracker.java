/*
 * Accumulates elapsed nanoseconds per named entity over paired start and end calls, and reports
 * each total plus its percentage above or below the mean. An entity must be added first, then
 * giveStartTime and giveEndTime must alternate; breaking that order throws. A daemon thread can
 * print the report every notifyPeriod seconds.
 */
package com.alladex.util;

import java.util.HashMap;

public class Tracker {

	private HashMap<String, Long> lifetimeStats = new HashMap<String, Long>();
	private HashMap<String, Long> startTimes = new HashMap<String, Long>();
	private HashMap<String, Boolean> started = new HashMap<String, Boolean>();
	int notifyPeriod;
	

	public Tracker() {
		setNotifyPeriod(15);
	}
	
	public synchronized void addEntity(String newEntity) {
		// Totals start at 1 nanosecond, not 0; re-adding an entity resets its total and its start
		// flag.
		lifetimeStats.put(newEntity, (long) 1);
		started.put(newEntity, false);
	}

	
	public void giveStartTime(String entity) throws IllegalArgumentException, OutOfOrderException {
		if (!started.containsKey(entity)) throw new IllegalArgumentException("Entity has not been added");
		if (started.get(entity)) throw new OutOfOrderException("Entity has already received a start time");
		startTimes.put(entity, System.nanoTime());
		started.put(entity, true);
		
	}
	
	public synchronized void giveEndTime(String entity) throws OutOfOrderException, IllegalArgumentException {
		if (!started.containsKey(entity)) throw new IllegalArgumentException("Entity has not been added");
		if (!started.get(entity)) throw new OutOfOrderException("Entity has not yet been given a start time");
		// Adds end minus start to the running total, e.g. total 1, start 100, end 400 gives 301.
		lifetimeStats.put(entity, (lifetimeStats.get(entity) + System.nanoTime())-startTimes.get(entity));
		started.put(entity, false);
	}
	
	public void runInBackGround() {
		Thread thread = new Thread(new TrackerThread(this));
		thread.setDaemon(true);
		thread.start();
	}

	public void setNotifyPeriod(int notifyPeriod) {
		this.notifyPeriod = notifyPeriod;
	}


	public synchronized void displayStats() {
		long total = 0;
		for (String s : lifetimeStats.keySet()) {
			System.out.println("Entity '"+s+"' took "+(lifetimeStats.get(s)/1000000)+" milliseconds");
			total += lifetimeStats.get(s);
		}
		// Returning before the division avoids dividing by zero when no entity was added.
		if (lifetimeStats.isEmpty()) return;
		long mean = total/lifetimeStats.keySet().size();
		for (String s : lifetimeStats.keySet()) {
			String time;
			boolean faster = lifetimeStats.get(s) < mean;
			if (faster) {
				// Integer arithmetic truncates: mean 300 and entity 200 give 100*100/300 = 33%
				// faster.
				time = (mean-lifetimeStats.get(s))*100/mean+"% faster";
			} else {
				time = (lifetimeStats.get(s)-mean)*100/mean+"% slower";
			}
			System.out.println("Entity '"+s+"' took "+time+" than the average");
		}
	}
}
