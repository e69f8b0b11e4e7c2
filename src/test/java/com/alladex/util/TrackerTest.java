package com.alladex.util;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

// The background thread keeps printing to System.out once started, so each test reads only its own entities' lines.
public class TrackerTest {

	private ByteArrayOutputStream captured = new ByteArrayOutputStream();

	private String report(Tracker tracker) {
		PrintStream out = System.out;
		System.setOut(new PrintStream(captured, true));
		try {
			tracker.displayStats();
		} finally {
			System.setOut(out);
		}
		return captured.toString();
	}

	private long number(String output, String pattern) {
		Matcher m = Pattern.compile(pattern).matcher(output);
		assertTrue(output, m.find());
		return Long.parseLong(m.group(1));
	}

	private void time(Tracker tracker, String entity, long millis) throws InterruptedException {
		tracker.giveStartTime(entity);
		Thread.sleep(millis);
		tracker.giveEndTime(entity);
	}

	@Test
	public void eachStartEndPairAddsToTheTotal() throws InterruptedException {
		Tracker tracker = new Tracker();
		tracker.addEntity("pairs");
		time(tracker, "pairs", 100);
		time(tracker, "pairs", 100);
		assertTrue(number(report(tracker), "Entity 'pairs' took (\\d+) milliseconds") >= 200);
	}

	@Test
	public void reportComparesEachEntityWithTheAverage() throws InterruptedException {
		Tracker tracker = new Tracker();
		tracker.addEntity("fast");
		tracker.addEntity("slow");
		time(tracker, "fast", 100);
		time(tracker, "slow", 400);
		String output = report(tracker);
		assertTrue(number(output, "Entity 'fast' took (\\d+)% faster than the average") > 0);
		assertTrue(number(output, "Entity 'slow' took (\\d+)% slower than the average") > 0);
	}

	@Test
	public void callsOutOfOrderOrForUnknownNamesThrow() {
		Tracker tracker = new Tracker();
		tracker.addEntity("known");
		assertThrows(IllegalArgumentException.class, () -> tracker.giveStartTime("unknown"));
		assertThrows(IllegalArgumentException.class, () -> tracker.giveEndTime("unknown"));
		assertThrows(OutOfOrderException.class, () -> tracker.giveEndTime("known"));
		tracker.giveStartTime("known");
		assertThrows(OutOfOrderException.class, () -> tracker.giveStartTime("known"));
	}

	@Test
	public void backgroundReportComesOnceEveryPeriod() throws InterruptedException {
		Tracker tracker = new Tracker();
		tracker.addEntity("background");
		tracker.setNotifyPeriod(1);
		PrintStream out = System.out;
		System.setOut(new PrintStream(captured, true));
		try {
			tracker.runInBackGround();
			Thread.sleep(500);
			assertEquals("", captured.toString());
			Thread.sleep(2000);
		} finally {
			System.setOut(out);
		}
		Matcher reports = Pattern.compile("Entity 'background' took \\d+ milliseconds").matcher(captured.toString());
		assertTrue(reports.find() && reports.find());
	}
}
