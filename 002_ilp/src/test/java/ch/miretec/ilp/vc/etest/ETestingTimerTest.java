package ch.miretec.ilp.vc.etest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.book.co.ILPProfile;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.co.ILPWorkspace;
import ch.miretec.ilp.vc.exercises.AnsweredBook;

/**
 * A timed e-test is ended ("forceEndETest") when its time has run out, unless the reader
 * has left it before: leaving the view while the test runs resets the controller, and the reset
 * stops the countdown (logging in again starts it anew from the time already spent).
 */
public class ETestingTimerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Filled from onNamedTick; the test waits on it with a timeout instead of sleeping.
	 */
	private final BlockingQueue<String> ends = new LinkedBlockingQueue<>();
	private ETestingController controller;

	@Before
	public void installBook() throws Exception {
		AnsweredBook book = new AnsweredBook(tmp.newFolder("data"));
		// the initial profile, which the start makes current, in the reader on the book's course
		AppConfig.getInstance().setWorkspacePath(tmp.newFile("workspace.json").getAbsolutePath());
		ILPProfileManager.instance().setWorkspace(new ILPWorkspace());
		ILPProfile profile = new ILPProfile();
		profile.setId("0");
		// The profile is put in through the field currentProfile, which getCurrentProfile reads
		// back below.
		Field current = ILPProfileManager.class.getDeclaredField("currentProfile");
		current.setAccessible(true);
		current.set(ILPProfileManager.instance(), profile);
		ILPProfileManager.instance().getCurrentProfile().setCurrentCourse(book.issue.getCourse());
		controller = new ETestingController() {
			// a test of one second
			@Override
			public float getDurationMin() {
				return 1f / 60f;
			}

			@Override
			public void onNamedTick(String eventName, Map<String, Object> context) {
				ends.add(eventName);
			}

			@Override
			public void onCountdownTick(Map<String, Object> context) {
			}
		};
	}

	@After
	public void closeDatabase() {
		// Null when installBook failed before the assignment; reset stops a countdown that is
		// still running.
		if (controller != null) {
			controller.reset();
		}
		AnsweredBook.close();
	}

	@Test
	public void runningOutOfTimeEndsTheTestButNotOnceTheReaderLeftIt() throws Exception {
		controller.startTimer(null, null);
		// Three seconds leave room for the one-second test to run out.
		assertEquals("forceEndETest", ends.poll(3, TimeUnit.SECONDS));
		controller.reset();

		// the reader leaves the view while the test runs
		controller.changeState(new RunningETestController(controller));
		controller.startTimer(null, null);
		controller.onHide();
		// Two seconds outlast the one-second duration, so a forced end would have arrived by then.
		assertNull(ends.poll(2, TimeUnit.SECONDS));
	}
}
