package com.alladex.util;

class TrackerThread implements Runnable {

	Tracker tracker;
	long time;
	
	TrackerThread(Tracker tracker) {
		this.tracker = tracker;
	}
	
	@Override
	public void run() {
		time = System.currentTimeMillis();
		// polls continuously and prints the stats once every notifyPeriod seconds
		while (true) {
			if (System.currentTimeMillis() > time + tracker.notifyPeriod*1000) {
				// Advancing by one period, not to now, keeps reports on a fixed schedule.
				time += tracker.notifyPeriod*1000;
				tracker.displayStats();
			}
		}
	}

}
