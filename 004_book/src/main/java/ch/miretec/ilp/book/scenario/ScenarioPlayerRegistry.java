package ch.miretec.ilp.book.scenario;

/**
 * Holds the scenario player that is playing now, so a view leaving the scenario can stop it.
 */
public class ScenarioPlayerRegistry {

	/**
	 * Created lazily; getInstance is synchronized so concurrent first calls share one instance.
	 */
	private static ScenarioPlayerRegistry instance = null;

	private ScenarioPlayer currentPlayer;

	public static synchronized ScenarioPlayerRegistry getInstance() {
		if (instance == null) {
			instance = new ScenarioPlayerRegistry();
		}
		return instance;
	}

	public ScenarioPlayer getCurrentPlayer() {
		return currentPlayer;
	}

	/**
	 * Replaces the previous player without stopping it; callers stop it through getCurrentPlayer
	 * first.
	 */
	public void setCurrentPlayer(ScenarioPlayer currentPlayer) {
		this.currentPlayer = currentPlayer;
	}

	public interface ScenarioPlayer {

		void stop();
	}
}
