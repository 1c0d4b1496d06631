package ch.miretec.ilp.book.scenario;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands scenario starts and model-loaded notices to the scenario views registered here (the
 * scenario player pages), which pass them on to their web page.
 */
public class ScenarioRegistry {

	private static ILogger logger = ILPLogManager.getLogger(ScenarioRegistry.class);

	private static ScenarioRegistry instance = null;

	/**
	 * Copy-on-write, so a listener may add or remove itself while a notice is delivered; each loop
	 * runs over a snapshot.
	 */
	private final List<ScenarioListener> listeners = new CopyOnWriteArrayList<ScenarioListener>();

	public static synchronized ScenarioRegistry instance() {
		if (instance == null) {
			instance = new ScenarioRegistry();
		}
		return instance;
	}

	public void addListener(ScenarioListener listener) {
		// A listener is added once, so it gets each notice once.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(ScenarioListener listener) {
		listeners.remove(listener);
	}

	/**
	 * The specification the player was last asked to start: the scenario controller's pending
	 * value, which the player page starts once it is ready and finishing the scenario clears.
	 */
	public String getCurrentScenario() {
		return ScenarioController.getInstance().getPendingJson();
	}

	public void setCurrentScenario(String specificationId) {
		// Stores the specification id as the controller's pending value, which getCurrentScenario
		// reads back.
		ScenarioController.getInstance().setPendingJson(specificationId);
	}

	/**
	 * Asks every registered view to start the specification; views whose page is not ready drop
	 * the request and start the current scenario when their page is ready.
	 */
	public void startScenario(String specificationId) {
		// Stored before notifying, so a view that is not ready yet can start it later.
		setCurrentScenario(specificationId);
		// With no views the request is still kept as current; it is only logged.
		if (listeners.isEmpty()) {
			logger.warn("No scenario view registered to start specification: " + specificationId);
		}
		for (ScenarioListener listener : listeners) {
			listener.startScenario(specificationId);
		}
	}

	public void notifyModelLoaded() {
		for (ScenarioListener listener : listeners) {
			listener.notifyModelLoaded();
		}
	}

	public interface ScenarioListener {

		void startScenario(String specificationId);

		void notifyModelLoaded();

		void setReady(boolean ready);

		boolean isReady();
	}
}
