import com.alladex.util.Tracker;

// Times two entities, makes one mistake that Tracker checks, then prints the report by hand and in the background.
public class Example {

	public static void main(String[] args) throws InterruptedException {
		Tracker tracker = new Tracker();
		tracker.addEntity("load");
		tracker.addEntity("save");
		for (int i = 0; i < 2; i++) {
			tracker.giveStartTime("load");
			Thread.sleep(100);
			tracker.giveEndTime("load");
		}
		tracker.giveStartTime("save");
		Thread.sleep(300);
		tracker.giveEndTime("save");
		try {
			// "print" was never added, so this call throws instead of starting a timer.
			tracker.giveStartTime("print");
		} catch (IllegalArgumentException e) {
			System.out.println("Caught: " + e.getMessage());
		}
		tracker.displayStats();
		System.out.println("Background report every second:");
		tracker.setNotifyPeriod(1);
		tracker.runInBackGround();
		// Two and a half seconds lets about two reports print at the one-second period.
		Thread.sleep(2500);
		// the report thread stops when the program ends
	}
}
