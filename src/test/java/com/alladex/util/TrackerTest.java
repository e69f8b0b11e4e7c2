/*
 * Checks Tracker's printed report by pointing System.out at an in-memory buffer before each test
 * and restoring it afterwards, then matching report lines with regular expressions. JUnit 4 builds
 * a fresh instance per test, so each test gets its own buffer, while background threads from
 * earlier tests may still print elsewhere.
 */
package com.alladex.util;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// A started background report keeps printing, so each test reads only its own entities' lines.
public class TrackerTest {

	/**
	 * Saved when the instance is built, before capture swaps the stream, so restore can put it
	 * back.
	 */
	private PrintStream out = System.out;
	private ByteArrayOutputStream captured = new ByteArrayOutputStream();

	@Before
	public void capture() {
		// Autoflush makes each println reach the buffer at once, so a read sees it without an
		// explicit flush.
		System.setOut(new PrintStream(captured, true));
	}

	@After
	public void restore() {
		System.setOut(out);
	}

	/**
	 * Returns the digits in the first capture group of the first match; on no match the assertion
	 * fails with the whole output as its message.
	 */
	private long number(String pattern) {
		Matcher m = Pattern.compile(pattern).matcher(captured.toString());
		assertTrue(captured.toString(), m.find());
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
		tracker.displayStats();
		// Sleep can overrun but not undershoot, so two 100 ms pairs must total at least 200, not
		// exactly 200.
		assertTrue(number("Entity 'pairs' took (\\d+) milliseconds") >= 200);
	}

	@Test
	public void reportComparesEachEntityWithTheAverage() throws InterruptedException {
		// a report with no entities prints nothing rather than failing
		new Tracker().displayStats();
		Tracker tracker = new Tracker();
		tracker.addEntity("fast");
		tracker.addEntity("slow");
		time(tracker, "fast", 100);
		time(tracker, "slow", 400);
		tracker.displayStats();
		// Only the sign of each comparison is checked, not the exact percentage, since the timings
		// vary.
		assertTrue(number("Entity 'fast' took (\\d+)% faster than the average") > 0);
		assertTrue(number("Entity 'slow' took (\\d+)% slower than the average") > 0);
	}

	@Test
	public void callsOutOfOrderOrForUnknownNamesThrow() {
		Tracker tracker = new Tracker();
		tracker.addEntity("known");
		assertThrows(IllegalArgumentException.class, () -> tracker.giveStartTime("unknown"));
		assertThrows(IllegalArgumentException.class, () -> tracker.giveEndTime("unknown"));
		// An end with no matching start is out of order, as is a second start before an end.
		assertThrows(OutOfOrderException.class, () -> tracker.giveEndTime("known"));
		tracker.giveStartTime("known");
		assertThrows(OutOfOrderException.class, () -> tracker.giveStartTime("known"));
	}

	@Test
	public void backgroundReportComesOnceEveryPeriod() throws InterruptedException {
		Tracker tracker = new Tracker();
		tracker.addEntity("background");
		tracker.setNotifyPeriod(1);
		tracker.runInBackGround();
		Thread.sleep(500);
		// Nothing may be printed within the first 500 ms of a one-unit period.
		assertEquals("", captured.toString());
		// entities added while a report is printed must not stop the reports
		for (int i = 0; i < 2000; i++) {
			tracker.addEntity("added" + i);
			Thread.sleep(1);
		}
		Matcher reports = Pattern.compile("Entity 'background' took \\d+ milliseconds").matcher(captured.toString());
		// The loop takes at least two seconds, so at least two reports must have been printed.
		assertTrue(reports.find() && reports.find());
		// nor keep the program running once it is done
		Thread.getAllStackTraces().forEach((thread, stack) -> assertTrue(thread.isDaemon() || !Arrays.toString(stack).contains("TrackerThread")));
	}
}
