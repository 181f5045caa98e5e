package graphics;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Main-thread loop: work handed over from other threads, run on the GL thread once a frame.
 */
public class MTL {
	private final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<Runnable>();

	public void post(Runnable task) {
		tasks.add(task);
	}

	/** Runs the tasks posted so far. */
	public void step() {
		// Polls until the queue is empty, so a task posted by a running task also runs in this
		// same step.
		for (Runnable task; (task = tasks.poll()) != null;)
			task.run();
	}
}
