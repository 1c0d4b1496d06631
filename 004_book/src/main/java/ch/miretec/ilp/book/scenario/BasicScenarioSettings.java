/*
 * Scenario settings that keep the base defaults but allow external links, then apply any JSON
 * property string.
 */
package ch.miretec.ilp.book.scenario;

public class BasicScenarioSettings extends ScenarioSettings {

    private static final boolean DEFAULT_blockExternalLinks = false;

    public BasicScenarioSettings() {
        setBlockExternalLinks(DEFAULT_blockExternalLinks);
    }

    public BasicScenarioSettings(String properties) {
        this();
        parseProperties(properties);
    }

}
