/*
 * Defines the contract between one scenario element and the screen that plays it. A handler wraps
 * the element given at construction, supplies title, description, hint and course or issue data
 * for display, and reacts to start, finish and error through lifecycle methods that receive a
 * ScenarioElementListener. The listener is the way back: through it a handler requests navigation,
 * submission or ending the scenario, and asks for topics, exercises, resources and embedded
 * content to be shown inline, in a popup or externally.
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
import ch.miretec.ilp.book.mo.ILPScenarioEmbeddedContent;
import ch.miretec.ilp.book.mo.ILPTopic;

import java.util.Map;

public abstract class ScenarioElementHandler {
    private ILPScenarioElement scenarioElement;

    public ScenarioElementHandler(ILPScenarioElement element) {
        this.scenarioElement = element;
    }

    public ILPScenarioElement getScenarioElement() {
        return scenarioElement;
    }

    /**
     * Lifecycle calls receive the listener as an argument rather than from a field, so the base
     * class holds no reference to the screen between calls.
     */
    public abstract void onStart(ScenarioElementListener mainActivity);

    public abstract void onFinish(ScenarioElementListener mainActivity);

    public abstract void onError(ScenarioElementListener mainActivity) throws ILPBaseException;

    public abstract String getTitle();

    public abstract String getDescription();

    public abstract String getIssueTitle();

    public abstract String getHintText();

    public abstract ILPCourseProduct getCourseProduct();

    public abstract String getCourseName();

    public abstract String getIssueName();

    public abstract ILPCourseDef getCourseDef();

    public abstract ILPIssueDef getIssueDef();

    public abstract void openExternally(ScenarioElementListener mainActivity);

    public abstract Map<String, Object> getProperties();

    public abstract AbstractCoreDataModel getDataModel();

    public abstract boolean isCompleted();

    public abstract boolean isProcessed();

    public interface ScenarioElementListener {
        void onScenarioStart();

        void onScenarioEnd();

        void onScenarioReset();

        void showTopic(ILPTopic topic);

        void showExercise(ILPExercise exercise);

        void showResource(ILPResource resource);

        void openEmbeddedContent(ILPScenarioEmbeddedContent content, ILPScenarioElement element);

        void onEmptyCallback();

        /**
         * The navigation, submit and finish calls may throw ILPBaseException, so a handler calling
         * them must handle or propagate it.
         */
        void onNavigateNext() throws ILPBaseException;

        void onNavigatePrevious() throws ILPBaseException;

        void onSubmit() throws ILPBaseException;

        void onFinishScenario() throws ILPBaseException;

        void openTopicPopup(ILPTopic topic);

        void openExercisePopup(ILPExercise exercise);

        void openResourceExternally(ILPResource resource);
    }
}
