/*
 * Scenario settings that leave external links unblocked; JSON settings, when given, are parsed
 * afterwards and may override this.
 */
package ch.miretec.ilp.book.scenario;

public class DefaultScenario extends ScenarioSettings {

	private static final boolean ENABLED_DEFAULT = false;

	public DefaultScenario() {
		setBlockExternalLinks(false);
	}

	public DefaultScenario(String settingsAsJson) {
		this();
		parseProperties(settingsAsJson);
	}

}
