/*
 * Scenario settings that allow external links and show the solution before navigating on, with any
 * JSON property string applied over these defaults.
 */
package ch.miretec.ilp.book.scenario;

public class ExerciseScenarioSettings extends ScenarioSettings {

    private static final boolean DEFAULT_blockExternalLinks = false;
    private static final boolean DEFAULT_showSolutionBeforeNav = true;

    public ExerciseScenarioSettings() {
        setBlockExternalLinks(DEFAULT_blockExternalLinks);
        setShowSolutionBeforeNav(DEFAULT_showSolutionBeforeNav);
    }

    public ExerciseScenarioSettings(String properties) {
        this();
        parseProperties(properties);
    }

}
