/*
 * Handles a scenario element that holds embedded content. Only the title and the data model are
 * read from the element's embedded content. Course, issue and hint lookups all return null, and
 * the issue title is empty. Starting, finishing and opening externally do nothing, and an error
 * only tells the listener to finish the scenario.
 */
package ch.miretec.ilp.book.scenario;

import ch.miretec.ilp.base.ex.ILPBaseException;
import ch.miretec.ilp.book.mo.AbstractCoreDataModel;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPCourseProduct;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPScenarioElement;

import java.util.HashMap;
import java.util.Map;

public class EmbeddedContentItem extends ScenarioElementHandler {

	public EmbeddedContentItem(ILPScenarioElement scenarioElement) {
		super(scenarioElement);
	}

	@Override
	public void onStart(ScenarioElementListener listener) {
	}

	@Override
	public void onFinish(ScenarioElementListener listener) {
	}

	/**
	 * This is the only listener call in this handler, so an error ends the scenario instead of
	 * moving to another element.
	 */
	@Override
	public void onError(ScenarioElementListener listener) throws ILPBaseException {
		listener.onFinishScenario();
	}

	@Override
	public String getTitle() {
		return getScenarioElement().getEmbeddedContent().getTitle();
	}

	/**
	 * Returns a fixed icon path rather than descriptive text. It is the same document icon that
	 * ResourceItem uses.
	 */
	@Override
	public String getDescription() {
		return "content/resource_document_off@2x.png";
	}

	@Override
	public String getIssueTitle() {
		return "";
	}

	@Override
	public String getHintText() {
		return null;
	}

	/**
	 * Every course and issue getter from here on returns null, so callers must handle null for
	 * this handler.
	 */
	@Override
	public ILPCourseProduct getCourseProduct() {
		return null;
	}

	@Override
	public String getCourseName() {
		return null;
	}

	@Override
	public String getIssueName() {
		return null;
	}

	@Override
	public ILPCourseDef getCourseDef() {
		return null;
	}

	@Override
	public ILPIssueDef getIssueDef() {
		return null;
	}

	@Override
	public void openExternally(ScenarioElementListener listener) {
	}

	@Override
	public boolean isProcessed() {
		return false;
	}

	/**
	 * Builds a new empty map on each call, so a caller that adds entries does not change later
	 * results.
	 */
	@Override
	public Map<String, Object> getProperties() {
		return new HashMap<>();
	}

	@Override
	public AbstractCoreDataModel getDataModel() {
		return getScenarioElement().getEmbeddedContent();
	}

	/**
	 * Always false, so embedded content never counts as completed.
	 */
	@Override
	public boolean isCompleted() {
		return false;
	}

}
