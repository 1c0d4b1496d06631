/*
 * Routes broker events for the scenario view into its owning ScenarioViewPart, reading the part's
 * pendingMode and pendingPage and driving its viewController and activeController. Topics are
 * checked in a fixed order. A reset refreshes the controller, and a reload acts according to the
 * pending refresh mode. A start first finishes any running scenario and then creates a new one. An
 * exercise reload redisplays the element only if it shows that exercise. All remaining topics go
 * to the active controller for marker and note updates.
 */
package ch.miretec.ilp.rcp.detailview.parts;

import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.mo.ILPScenarioDefinition;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.scenario.ILPScenarioManager;
import ch.miretec.ilp.book.scenario.ScenarioException;
import ch.miretec.ilp.vc.scenario.ScenarioNavigator;
import ch.miretec.ilp.viewcontroller.ExerciseDetailController;
import ch.miretec.ilp.viewcontroller.TopicContentController;

import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

class ScenarioViewPartClosure23 implements EventHandler
{
	/**
	 * Owning part whose state every branch reads or changes; the handler keeps no state of its
	 * own.
	 */
	final ScenarioViewPart parent;
	
	ScenarioViewPartClosure23(final ScenarioViewPart parent) {
		this.parent = parent;
	}
	
	@Override
	public void handleEvent(final Event event) {
		// Every check below calls equals on the topic, so topic-less events must stop here.
		if (event.getTopic() == null) {
			return;
		}
		// No return follows, so later checks still run for this topic, but none of them match it.
		if (event.getTopic().equals("scenarioResetViewContent")) {
			this.parent.refreshController();
		}
		if (event.getTopic().equals("reloadElements")) {
			// NO_REFRESH ends handling before the switch, so no view is touched.
			if (this.parent.pendingMode == ScenarioNavigator.ScenarioRefreshMode.SCENARIO_NO_REFRESH) {
				return;
			}
			switch (this.parent.pendingMode) {
				case SCENARIO_REFRESH_EDIT_VIEW: {
					// The edit view is refreshed only when a page is pending and the event names
					// an existing definition whose pk equals pendingPage; with pendingPage 7,
					// definitionPk 7 refreshes and definitionPk 8 does nothing.
					if (this.parent.pendingPage == null) {
						return;
					}
					final Integer p = ((Integer)event.getProperty("definitionPk"));
					if (p == null) {
						return;
					}
					final ILPScenarioDefinition definition = BookRepository.getInstance().getScenarioDefinitionByPk(p);
					if (definition == null) {
						return;
					}
					if (this.parent.pendingPage.equals(definition.getPk())) {
						this.parent.viewController.refreshEditView(p);
						break;
					}
					break;
				}
				case SCENARIO_REFRESH_OVERVIEW: {
					this.parent.viewController.refreshOverviewList();
					break;
				}
				case SCENARIO_REFRESH_IMPORT: {
					this.parent.viewController.navigateToImport();
					break;
				}
				default:
					break;
			}
			return;
		}
		if (event.getTopic().equals("startScenario")) {
			final String pk = ((String)event.getProperty("scenarioDefPk"));
			// A missing randomElementOrder property means the elements keep their fixed order.
			boolean randomElementOrder = false;
			if (event.getProperty("randomElementOrder") != null) {
				randomElementOrder = ((Boolean)event.getProperty("randomElementOrder"));
			}
			// The view is reset before a running scenario is finished, and again if finishing
			// fails, so the new scenario always starts from a reset view.
			this.parent.resetScenarioView();
			if (ILPScenarioManager.getInstance().isScenarioRunning()) {
				try {
					this.parent.viewController.finishScenario(ILPScenarioManager.getInstance().getCurrentScenario(), null);
				}
				catch (Exception e) {
					ScenarioViewPart.logger.error("Could not finish current scenario", e);
					this.parent.resetScenarioView();
				}
			}
			this.parent.viewController.createAndStartScenario(pk, null, randomElementOrder);
			return;
		}
		// Read before the topic is known; only the reloadExercise branch and nothing else uses it.
		final ILPExercise exercise = ((ILPExercise)event.getProperty("exercise"));
		if (event.getTopic().equals("reloadExercise")) {
			// Only a reload for the exercise of the active element triggers a redisplay; reloads
			// for other exercises are ignored.
			if (exercise != null && ILPScenarioManager.getInstance().activeElementHasExercise() && ILPScenarioManager.getInstance().getExerciseOfActiveElementResult().getPk() == exercise.getPk()) {
				try {
					this.parent.displayElement();
				}
				catch (ScenarioException e) {
					ScenarioViewPart.logger.error("Could not load model after EVENT_RELOAD_EXERCISE received", e);
				}
			}
			return;
		}
		// All topics below need an active controller; without one they are dropped silently.
		if (this.parent.activeController != null) {
			final ILPNote note = ((ILPNote)event.getProperty("note"));
			// A note bound to an exercise is only for an exercise detail controller and one bound
			// to a topic only for a topic content controller; a mismatch drops the event for every
			// topic below, marker topics included.
			if (note != null && note.getExercise() != null && !(this.parent.activeController instanceof ExerciseDetailController)) {
				return;
			}
			if (note != null && note.getTopic() != null && !(this.parent.activeController instanceof TopicContentController)) {
				return;
			}
			if (event.getTopic().equals("continuousMarking")) {
				this.parent.activeController.applyMarkerFlag(((Boolean)event.getProperty("continuousMarking")));
				this.parent.updateContinuousMarkerCursor();
			}
			else if (event.getTopic().equals("updateMarkerColor")) {
				this.parent.activeController.updateMarkerColor();
			}
			else if (note != null && event.getTopic().equals("updateImageAnnotation")) {
				this.parent.activeController.updateAnnotation(note);
			}
			else if (event.getTopic().equals("updateMarkedSelection")) {
				final Boolean additive = ((Boolean)event.getProperty("additive"));
				this.parent.activeController.saveMarkers(additive.booleanValue());
				this.parent.updateContinuousMarkerCursor();
			}
			else if (event.getTopic().equals("deleteAllMarkers")) {
				this.parent.activeController.deleteHighlights();
			}
			else if (event.getTopic().equals("deleteSelectedMarker")) {
				// Markers are deleted only while the active element has a model result.
				if (ILPScenarioManager.getInstance().getModelOfActiveElementResult() != null) {
					this.parent.activeController.deleteMarkersAndRefresh();
				}
			}
			else if (note != null && event.getTopic().equals("noteSelected")) {
				final Boolean openPostIt = ((Boolean)event.getProperty("openPostit"));
				this.parent.activeController.navigateToNote(note, openPostIt);
			}
			else if (note != null && event.getTopic().equals("noteUpdated")) {
				this.parent.activeController.updateNotePresentation(note);
			}
		}
	}
}
