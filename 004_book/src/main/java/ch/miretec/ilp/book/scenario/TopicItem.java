/*
 * Handles a scenario element that wraps a topic. Lookups go from the topic to its issue, to the
 * issue's course and to the issue's product. Starting signals a scenario start except for user
 * topics, an error navigates to the next element, finishing shows the topic, and opening
 * externally opens the topic in a popup.
 */
package ch.miretec.ilp.book.scenario;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.ex.ILPBaseException;
import ch.miretec.ilp.book.mo.AbstractCoreDataModel;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPCourseProduct;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPScenarioElement;
import ch.miretec.ilp.book.mo.ILPTopic;

import java.util.HashMap;
import java.util.Map;

public class TopicItem extends ScenarioElementHandler {
	private static ILogger logger = ILPLogManager.getLogger(TopicItem.class);

	public TopicItem(ILPScenarioElement scenarioElement) {
		super(scenarioElement);
	}

	/**
	 * User topics return early, so the listener is told about a scenario start only for topics
	 * that are not user topics.
	 */
	@Override
	public void onStart(ScenarioElementListener listener) {
		if (getScenarioElement().getTopic().isUserTopic()) {
			return;
		}
		listener.onScenarioStart();
	}

	@Override
	public void onError(ScenarioElementListener listener) throws ILPBaseException {
		listener.onNavigateNext();
	}

	@Override
	public void onFinish(ScenarioElementListener listener) {
		listener.showTopic(getScenarioElement().getTopic());
	}

	@Override
	public String getTitle() {
		return getScenarioElement().getTopic().getFullTitle();
	}

	@Override
	public String getDescription() {
		return "content/resource_topic_off@2x.png";
	}

	@Override
	public String getIssueTitle() {
		return "scenario.modelContent.label.topic";
	}

	@Override
	public String getHintText() {
		return getCourseProduct().getTitle();
	}

	/**
	 * Follows topic, then issue, then product, and asks the product to determine the course
	 * product. getHintText uses its title.
	 */
	@Override
	public ILPCourseProduct getCourseProduct() {
		return (getScenarioElement().getTopic().getIssue().getEProduct().determineCourseProduct());
	}

	/**
	 * The course name is the topic's access path.
	 */
	@Override
	public String getCourseName() {
		return (getScenarioElement().getTopic().getAccessPath());
	}

	@Override
	public ILPIssueDef getIssueDef() {
		return getScenarioElement().getTopic().getIssue();
	}

	@Override
	public String getIssueName() {
		return getIssueDef().getTitle();
	}

	@Override
	public ILPCourseDef getCourseDef() {
		return getScenarioElement().getTopic().getIssue().getCourse();
	}

	/**
	 * Puts the topic under the single key "topic" in a new map on each call.
	 */
	@Override
	public Map<String, Object> getProperties() {
		Map<String, Object> pmap = new HashMap<>();
		pmap.put("topic", getScenarioElement().getTopic());
		return pmap;
	}

	@Override
	public AbstractCoreDataModel getDataModel() {
		return (getScenarioElement().getTopic());
	}

	/**
	 * True only when the topic's course uses a fixed layout and the topic is not a user topic. A
	 * user topic in a fixed-layout course is therefore not completed, and a null topic gives
	 * false.
	 */
	@Override
	public boolean isCompleted() {
		ILPTopic topic = getScenarioElement().getTopic();
		if (topic != null) {
			if (topic.getIssue().getCourse().isFixedLayout() && !topic.isUserTopic()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void openExternally(ScenarioElementListener listener) {
		listener.openTopicPopup(getScenarioElement().getTopic());
	}

	/**
	 * Of the handlers here, only topics report being processed.
	 */
	@Override
	public boolean isProcessed() {
		return true;
	}

}
