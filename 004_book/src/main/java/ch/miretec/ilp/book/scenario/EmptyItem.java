/*
 * Handles a scenario element with no content. Finishing only triggers the listener's empty
 * callback, and starting, errors and opening externally do nothing. The title and issue name are
 * empty strings, while the other text getters, the course and issue lookups and the data model are
 * null.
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

public class EmptyItem extends ScenarioElementHandler {

	public EmptyItem(ILPScenarioElement scenarioElement) {
		super(scenarioElement);
	}

	@Override
	public void onStart(ScenarioElementListener listener) {
	}

	/**
	 * This is the only listener call in the handler.
	 */
	@Override
	public void onFinish(ScenarioElementListener listener) {
		listener.onEmptyCallback();
	}

	@Override
	public void onError(ScenarioElementListener listener) throws ILPBaseException {
	}

	/**
	 * Returns an empty string rather than null, like getIssueName, so these two can be shown
	 * without a null check.
	 */
	@Override
	public String getTitle() {
		return "";
	}

	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public String getIssueTitle() {
		return null;
	}

	@Override
	public String getHintText() {
		return null;
	}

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
		return "";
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
	 * Builds a new empty map on each call.
	 */
	@Override
	public Map<String, Object> getProperties() {
		return new HashMap<>();
	}

	/**
	 * There is no model behind an empty element, so this is null.
	 */
	@Override
	public AbstractCoreDataModel getDataModel() {
		return null;
	}

	@Override
	public boolean isCompleted() {
		return false;
	}

}
