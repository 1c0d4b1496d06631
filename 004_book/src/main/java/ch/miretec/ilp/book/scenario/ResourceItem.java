/*
 * Handles a scenario element that wraps a resource. Lookups start from the element's resource and
 * its issue, and the title and course name fall back to the first topic or exercise that
 * references the resource. Starting resets the scenario, an error submits, finishing shows the
 * resource, and opening externally passes the resource to the listener.
 */
package ch.miretec.ilp.book.scenario;

import ch.miretec.ilp.base.ex.ILPBaseException;
import ch.miretec.ilp.book.mo.AbstractCoreDataModel;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPCourseProduct;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPResource;
import ch.miretec.ilp.book.mo.ILPScenarioElement;
import ch.miretec.ilp.book.mo.ILPTopic;

import java.util.HashMap;
import java.util.Map;

public class ResourceItem extends ScenarioElementHandler {

	public ResourceItem(ILPScenarioElement scenarioElement) {
		super(scenarioElement);
	}

	@Override
	public void onStart(ScenarioElementListener listener) {
		listener.onScenarioReset();
	}

	@Override
	public void onError(ScenarioElementListener listener) throws ILPBaseException {
		listener.onSubmit();
	}

	@Override
	public void onFinish(ScenarioElementListener listener) {
		listener.showResource(getScenarioElement().getResource());
	}

	@Override
	public String getTitle() {
		return resolveTitle(getScenarioElement().getResource());
	}

	@Override
	public String getDescription() {
		return "content/resource_document_off@2x.png";
	}

	@Override
	public String getIssueTitle() {
		return "scenario.modelContent.label.resource";
	}

	@Override
	public String getHintText() {
		return getCourseProduct().getTitle();
	}

	/**
	 * Follows resource, then issue, then product, and asks the product to determine the course
	 * product. getHintText uses its title.
	 */
	@Override
	public ILPCourseProduct getCourseProduct() {
		return (getScenarioElement().getResource().getIssue().getEProduct().determineCourseProduct());
	}

	/**
	 * Treats both null and the literal text "null" as a missing title. In that case it tries, in
	 * order, the first referencing topic's full title, the first referencing exercise's full
	 * title, and the resource href, with the resource's own issue preferred in both searches. For
	 * example, a title of "null" with no referencing topic but one referencing exercise gives that
	 * exercise's full title.
	 */
	private String resolveTitle(ILPResource resource) {
		String result = resource.getTitle();
		if (result == null || result.equals("null")) {
			ILPTopic topic = resource.getFirstReferencingTopicPreferringIssue(resource.getIssue());
			if (topic != null) {
				result = topic.getFullTitle();
			} else {
				ILPExercise exercise = resource.getFirstReferencingExercisePreferringIssue(resource.getIssue());
				if (exercise != null) {
					result = exercise.getFullTitle();
				} else {
					result = resource.getHref();
				}
			}
		}
		// A fallback can still be null or "null", for example an absent href, so the result is
		// reduced to an empty string here and the method never returns null.
		if (result == null || result.equals("null")) {
			result = "";
		}
		return result;
	}

	/**
	 * Uses the same order as resolveTitle, but looks up the references even when the resource has
	 * its own title. It returns the topic's access path, otherwise the exercise id, otherwise an
	 * empty string.
	 */
	@Override
	public String getCourseName() {
		ILPResource resource = getScenarioElement().getResource();
		ILPTopic topic = getScenarioElement().getResource()
				.getFirstReferencingTopicPreferringIssue(resource.getIssue());
		if (topic != null) {
			return (topic.getAccessPath());
		} else {
			ILPExercise exercise = getScenarioElement().getResource().getFirstReferencingExercisePreferringIssue(resource.getIssue());
			if (exercise != null) {
				return (exercise.getExerciseId());
			} else {
				return "";
			}
		}
	}

	@Override
	public ILPIssueDef getIssueDef() {
		return getScenarioElement().getResource().getIssue();
	}

	@Override
	public String getIssueName() {
		return getIssueDef().getTitle();
	}

	@Override
	public ILPCourseDef getCourseDef() {
		return getScenarioElement().getResource().getIssue().getCourse();
	}

	@Override
	public Map<String, Object> getProperties() {
		return new HashMap<>();
	}

	@Override
	public AbstractCoreDataModel getDataModel() {
		return (getScenarioElement().getResource());
	}

	/**
	 * Resources are never reported as completed.
	 */
	@Override
	public boolean isCompleted() {
		return false;
	}

	@Override
	public void openExternally(ScenarioElementListener listener) {
		listener.openResourceExternally(getScenarioElement().getResource());
	}

	@Override
	public boolean isProcessed() {
		return false;
	}

}
