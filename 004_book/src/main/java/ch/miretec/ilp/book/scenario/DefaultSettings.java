/*
 * Scenario settings that begin with fixed values for annotations and markers, solution and
 * correction toggling, aborting at maximum duration and showing correctness in the overlay, and
 * can then read a property string.
 */
package ch.miretec.ilp.book.scenario;

/**
 * Scenario settings initialized with default values.
 */
public class DefaultSettings extends ScenarioSettings {

	private static final boolean visibleDefault = false;
	private static final boolean collapsedDefault = false;
	private static final boolean lockedDefault = false;
	private static final boolean hiddenDefault = true;
	private static final boolean editableDefault = false;
	
	/**
	 * Sets the five flags after the superclass constructor, so they replace whatever values the
	 * superclass starts with.
	 */
	public DefaultSettings() {
		super();
		
		setAnnotationsAndMarker(false);
		setToggleSolution(false);
		setToggleCorrection(false);
		setAbortAtMaxDuration(true);
		setShowCorrectnessInOverlay(false);
	}
	
	/**
	 * Runs the no-argument constructor first, so the flags are already set when parseProperties
	 * reads the string.
	 */
	public DefaultSettings(String propertyStr) {
		this();
		
		parseProperties(propertyStr);
	}

}
