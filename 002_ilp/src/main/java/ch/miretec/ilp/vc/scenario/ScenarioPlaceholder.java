/*
 * Declares an empty class with no fields or methods.
 */
package ch.miretec.ilp.vc.scenario;

public class ScenarioPlaceholder {
}
