/*
 * Process-wide hub that links the scenario logic to its UI. A lazily created singleton holds one
 * view listener, which shows or clears a scenario given as JSON, and one element listener, which
 * receives per-element display, save and navigation callbacks. Scenario JSON can be parked with
 * setPendingJson and shown later through loadPending. reset tears the state down in a fixed order:
 * clear the view, tell the element listener the scenario stopped, then drop the pending JSON.
 */
package ch.miretec.ilp.book.scenario;

import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPResource;
import ch.miretec.ilp.book.mo.ILPScenarioElement;
import ch.miretec.ilp.book.mo.ILPScenarioElementResult;
import ch.miretec.ilp.book.mo.ILPScenarioEmbeddedContent;
import ch.miretec.ilp.book.mo.ILPTopic;

public class ScenarioController {

	/**
	 * Created on the first getInstance call; that method is synchronized so concurrent first calls
	 * still share one instance.
	 */
	private static ScenarioController instance = null;

	private ScenarioViewListener viewListener;
	/**
	 * Scenario JSON waiting to be shown; it stays set after loadPending and is cleared only by
	 * reset or setPendingJson(null).
	 */
	private String pendingJson = null;
	private ScenarioElementListener elementListener;

	private ScenarioController() {

	}

	public static synchronized ScenarioController getInstance() {
		if(instance == null) {
			instance = new ScenarioController();
		}
		return instance;
	}

	public void setElementListener(ScenarioElementListener elementListener) {
		this.elementListener = elementListener;
	}

	public ScenarioElementListener getElementListener() {
		return elementListener;
	}	

	public void setViewListener(ScenarioViewListener viewListener) {
		this.viewListener = viewListener;
	}

	public ScenarioViewListener getViewListener() {
		return viewListener;
	}

	public String getPendingJson() {
        return pendingJson;
    }

    public void setPendingJson(String pendingJSON) {
        this.pendingJson = pendingJSON;
    }

    /**
     * A view listener must be registered first, otherwise getViewListener() returns null and this
     * throws NullPointerException; a null pending JSON is passed on as is.
     */
    public void loadPending() {
        getViewListener().showScenario(getPendingJson());
    }

    /**
     * Each listener is null-checked, so reset can run before any UI has registered.
     */
    public void reset() {
	    if(getViewListener() != null) {
            getViewListener().clearView();
        }
	    if(getElementListener() != null) {
	        getElementListener().onScenarioStopped();
        }
	    setPendingJson(null);
    }

	// --------------------------------- Interfaces

	public interface ScenarioElementListener {

		void showTopic(ILPTopic topic);

		void addExercise(ILPExercise exercise, boolean isFirstExercise, boolean showResult);

		void showExercise(ILPExercise exercise, boolean forceShowSolution, boolean forceShowCorrection);

		void showResource(ILPResource resource);

		void showEmbeddedContent(ILPScenarioEmbeddedContent embeddedContent, ILPScenarioElement element);

		void onStart();

		void onPageReady();

		ILPScenarioElementResult saveTopicResult();

		ILPScenarioElementResult saveExerciseResult();

		ILPScenarioElementResult saveResourceResult();

		void onNext();

		void onPrevious();

		void onFinish();

		void onScenarioStopped();

	}

	public interface ScenarioViewListener {

	    void showScenario(String scenarioJson);

	    void clearView();

		void setEditable(boolean editable);

		boolean isEditable();

		void refreshView();

	}

}
