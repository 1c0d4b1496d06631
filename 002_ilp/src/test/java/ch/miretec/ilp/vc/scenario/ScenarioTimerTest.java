/*
 * Runs ScenarioTimer against a callback that queues the name of each named tick and a "left N"
 * line for each countdown tick, so the tests wait on that queue for what the timer reports. Each
 * test installs a fresh database, stores exam scenarios with a duration and per-element spent
 * times, and starts or configures the timer. The after step resets the timer before closing the
 * database, so no countdown goes on past the test.
 */
package ch.miretec.ilp.vc.scenario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ch.miretec.ilp.base.core.TimerManager;
import ch.miretec.ilp.book.mo.ILPScenario;
import ch.miretec.ilp.book.mo.ILPScenarioDefinition;
import ch.miretec.ilp.book.mo.ILPScenarioDefinition.ScenarioPlayMode;
import ch.miretec.ilp.book.mo.ILPScenarioElementResult;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.vc.exercises.AnsweredBook;

/**
 * A scenario with a duration is timed by ScenarioTimer as the scenario navigator starts
 * it: the countdown goes on from the time already spent on its elements, and the scenario is ended
 * ("forceEndETest") when the rest of its time has run out.
 */
public class ScenarioTimerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final BlockingQueue<String> ticks = new LinkedBlockingQueue<>();
	private ScenarioTimer timer;

	private final TimerManager.TimerCallback navigator = new TimerManager.TimerCallback() {
		@Override
		public void onNamedTick(String name, Map<String, Object> context) {
			ticks.add(name);
		}

		@Override
		public void onClockTick(Map<String, Object> context) {
		}

		@Override
		public void onCountdownTick(Map<String, Object> context) {
			ticks.add("left " + context.get(TimerManager.COUNTDOWN_TIME_LEFT_IN_SEC));
		}
	};

	@Before
	public void installBook() throws Exception {
		new AnsweredBook(tmp.newFolder("data"));
		timer = new ScenarioTimer(navigator);
	}

	@After
	public void stop() {
		timer.resetTimer();
		AnsweredBook.close();
	}

	/**
	 * Stores a definition and a running exam scenario with a unique id, then one element result
	 * per entry of spentSeconds, in order; configure returns false when the duration is null or 0.
	 */
	private static ILPScenario scenario(Float durationSeconds, float... spentSeconds) throws Exception {
		ILPScenarioDefinition definition = new ILPScenarioDefinition();
		definition.setType(ILPScenarioDefinition.ScenarioType.SCENARIO_TYPE_STATIC);
		definition.setModelContent(0);
		definition.setPlayMode(ScenarioPlayMode.SCENARIO_PLAYMODE_EXAM);
		PersistenceManager.getInstance().getScenarioDefinitionDao().create(definition);
		ILPScenario scenario = new ILPScenario();
		scenario.setScenarioDefinition(definition);
		scenario.setId("s-" + System.nanoTime());
		scenario.setName("Pruefung");
		scenario.setCreationDate(new Date());
		scenario.setStatus(ILPScenario.ScenarioStatus.SCENARIO_STATUS_RUNNING);
		scenario.setPlayMode(ScenarioPlayMode.SCENARIO_PLAYMODE_EXAM);
		scenario.setDuration(durationSeconds);
		PersistenceManager.getInstance().getScenarioDao().create(scenario);
		for (int i = 0; i < spentSeconds.length; i++) {
			ILPScenarioElementResult result = new ILPScenarioElementResult();
			result.setScenario(scenario);
			result.setOrder(i);
			result.setDuration(spentSeconds[i]);
			PersistenceManager.getInstance().getScenarioElementResultDao().create(result);
		}
		return scenario;
	}

	/** The time the scenario was ended (countdown ticks before it are passed over). */
	private long awaitEnd() throws InterruptedException {
		String event;
		do {
			// Countdown ticks are passed over; if 3 s go by without any event the poll returns
			// null, the loop stops and the assertion fails.
			event = ticks.poll(3, TimeUnit.SECONDS);
		} while (event != null && !event.equals("forceEndETest"));
		assertEquals("forceEndETest", event);
		return System.currentTimeMillis();
	}

	@Test
	public void scenarioEndsWhenTheRestOfItsTimeHasRunOut() throws Exception {
		long start = System.currentTimeMillis();
		// 1 + 1.5 = 2.5 s already spent is reported as 2 elapsed seconds, so 4 − 2 = 2 s remain;
		// the first countdown tick reports 1 left and the end arrives 1.9 to 3 s after the start.
		timer.start(scenario(4f, 1f, 1.5f));

		assertEquals(2, timer.getElapsedSeconds());
		assertEquals("left 1", ticks.poll(3, TimeUnit.SECONDS));
		long ended = awaitEnd() - start;
		assertTrue("ended after the 2 s left: " + ended, ended >= 1900 && ended < 3000);

		// time already over: ended at once
		timer.resetTimer();
		start = System.currentTimeMillis();
		// A duration of 2 s with 5 s already spent leaves no time, so the end must arrive within
		// half a second.
		timer.start(scenario(2f, 5f));
		assertTrue(awaitEnd() - start < 500);
	}

	@Test
	public void scenarioWithoutDurationIsNotTimedButItsElementsAre() throws Exception {
		assertFalse(timer.configure(scenario(null)));
		assertFalse(timer.configure(scenario(0f)));

		timer.start(scenario(null));
		Thread.sleep(300);

		// lapSeconds measures from the last lap and starts a new one: the first call covers the
		// 300 ms sleep, the second, made right after, covers less.
		assertTrue(timer.lapSeconds() >= 0.3f);
		assertTrue(timer.lapSeconds() < 0.3f);
		assertTrue(ticks.isEmpty());
	}
}
