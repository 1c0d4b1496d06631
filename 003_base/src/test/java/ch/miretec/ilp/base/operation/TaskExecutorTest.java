package ch.miretec.ilp.base.operation;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/**
 * Tasks handed to the executor in a burst, while the first ones still run, all run in the end.
 */
public class TaskExecutorTest {

	@Test
	public void aBurstOfTasksRunsEveryTask() throws Exception {
		TaskExecutor executor = new TaskExecutor();
		CountDownLatch running = new CountDownLatch(1);
		AtomicInteger done = new AtomicInteger();
		for (int i = 0; i < 20; i++) {
			executor.submit(new RunnableTask(() -> {
				try {
					running.await();
				} catch (InterruptedException e) {
					return;
				}
				done.incrementAndGet();
			}));
		}
		running.countDown();
		executor.awaitTermination();

		assertEquals(20, done.get());
	}
}
