/*
 * Handles a scenario element that wraps an exercise. Each lookup starts from the element's
 * exercise: its issue gives the issue definition and the course, and the issue's product gives the
 * course product. Starting signals the end of the scenario, finishing shows the exercise, an error
 * navigates to the previous element, and opening externally opens the exercise in a popup.
 */
package ch.miretec.ilp.book.scenario;

import ch.miretec.ilp.base.ex.ILPBaseException;
import ch.miretec.ilp.book.mo.AbstractCoreDataModel;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPCourseProduct;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPScenarioElement;

import java.util.HashMap;
import java.util.Map;

public class ExerciseItem extends ScenarioElementHandler {

	public ExerciseItem(ILPScenarioElement scenarioElement) {
		super(scenarioElement);
	}

	/**
	 * Starting an exercise element calls onScenarioEnd rather than a start callback.
	 */
	@Override
	public void onStart(ScenarioElementListener listener) {
		listener.onScenarioEnd();
	}

	@Override
	public void onFinish(ScenarioElementListener listener) {
		listener.showExercise(getScenarioElement().getExercise());
	}

	@Override
	public void onError(ScenarioElementListener listener) throws ILPBaseException {
		listener.onNavigatePrevious();
	}

	@Override
	public String getTitle() {
		return getScenarioElement().getExercise().getTitle();
	}

	@Override
	public String getDescription() {
		return "content/resource_exercise_off@2x.png";
	}

	@Override
	public String getIssueTitle() {
		return "scenario.modelContent.label.exercise";
	}

	/**
	 * Goes through getCourseProduct, so the exercise, its issue and that issue's product must all
	 * be present.
	 */
	@Override
	public String getHintText() {
		return getCourseProduct().getTitle();
	}

	/**
	 * Follows exercise, then issue, then product, and asks the product to determine the course
	 * product.
	 */
	@Override
	public ILPCourseProduct getCourseProduct() {
		return (getScenarioElement().getExercise().getIssue().getEProduct().determineCourseProduct());
	}

	/**
	 * The course name is the exercise id, not a course title.
	 */
	@Override
	public String getCourseName() {
		return (getScenarioElement().getExercise().getExerciseId());
	}

	@Override
	public ILPIssueDef getIssueDef() {
		return getScenarioElement().getExercise().getIssue();
	}

	@Override
	public String getIssueName() {
		return getIssueDef().getTitle();
	}

	@Override
	public ILPCourseDef getCourseDef() {
		return getScenarioElement().getExercise().getIssue().getCourse();
	}

	/**
	 * Puts the exercise under the single key "exercise" in a new map on each call.
	 */
	@Override
	public Map<String, Object> getProperties() {
		Map<String, Object> pmap = new HashMap<>();
		pmap.put("exercise", getScenarioElement().getExercise());
		return pmap;
	}

	@Override
	public AbstractCoreDataModel getDataModel() {
		return (getScenarioElement().getExercise());
	}

	/**
	 * True only when there is an exercise and its "fixedLayout" property is true. A missing
	 * property counts as false, so an exercise without that property is not completed. A null
	 * exercise also gives false.
	 */
	@Override
	public boolean isCompleted() {
		ILPExercise exercise = getScenarioElement().getExercise();
		if (exercise != null) {
			if (exercise.propertyBoolean_defaultValue("fixedLayout", false)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void openExternally(ScenarioElementListener listener) {
		listener.openExercisePopup(getScenarioElement().getExercise());
	}

	@Override
	public boolean isProcessed() {
		return false;
	}

}
