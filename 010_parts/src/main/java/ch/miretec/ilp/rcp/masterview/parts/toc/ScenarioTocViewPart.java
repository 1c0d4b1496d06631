package ch.miretec.ilp.rcp.masterview.parts.toc;

import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.ex.ExerciseException;
import ch.miretec.ilp.book.scenario.ScenarioController;
import ch.miretec.ilp.book.scenario.ScenarioRegistry;
import ch.miretec.ilp.constants.ViewerSettings;
import ch.miretec.ilp.rcp.base.parts.AbstractBrowserViewPart;

import javax.annotation.PostConstruct;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

/**
 * Browser-based scenario table of contents: loads the scenario player page and forwards start and
 * model-loaded notifications to it as JavaScript events; as the scenario controller's view listener
 * it calls the page's own functions (showScenario, clearView, setEditable, refreshView).
 */
@SuppressWarnings("restriction")
public class ScenarioTocViewPart extends AbstractBrowserViewPart implements ScenarioRegistry.ScenarioListener, ScenarioController.ScenarioViewListener {

    private static ILogger logger =

        ILPLogManager.getLogger(ScenarioTocViewPart.class);

    /**
     * Starts false; the page's load sets it, and start requests arriving before then are dropped,
     * not queued.
     */
    private boolean ready = false;

    private boolean editable = false;

    @PostConstruct
    public void initPlayer(Composite parent, IEclipseContext context) {
        container = parent;

        createBrowser(parent, ViewerSettings.getInstance()

            .getBrowserType());

        // Subscribing and registering as a scenario listener happen before the page loads, so a
        // notification can arrive before the page has listeners; only startScenario checks the
        // ready flag.
        subscribeToEvents();
        ScenarioRegistry.instance()

            .addListener(this);
        ScenarioController.getInstance().setViewListener(this);

        loadIndexPage();
    }

    private void loadIndexPage() {
        getBrowser().setUrl(
            AppDirectories.getServerUrl()

                + "scenarioplayer/" + "index2.html");
    }

    public void reloadPage() {
        loadIndexPage();
    }

    private void subscribeToEvents() {
        EventHandler eventHandler = new EventHandler() {
            @Override
            public void handleEvent(Event event) {
                if (event.getTopic() == null) {
                    return;
                }

                if (event.getTopic().equals("scenarioPlayerStart")) {
                    String scenarioId = (String) event.getProperty("id");
                    startScenario(scenarioId);
                    return;
                }
            }
        };
        if (eventBroker != null) {
            eventBroker.subscribe(
                "scenarioPlayerStart", eventHandler);
        } else {
            logger.warn("Event broker null. Could not subscribe to events. Maybe a dangling object.");
        }
    }

    public void startScenario(final String specificationId) {
        // A request that arrives before the page is ready is dropped silently.
        if (!isReady()) {
            return;
        }
        logger.debug("Call angular js event to start specification with id: " + specificationId);

        // Script execution is moved to the UI thread because the browser widget must only be
        // touched there, while events may arrive on other threads; it runs after the current UI
        // work, as the page may be waiting for its own request to the program to return.
        Display.getDefault().asyncExec(new Runnable() {
                @Override
                public void run() {
                    try {
                        String jsEventCall =
                            String.format("window.dispatchEvent(new CustomEvent('startscenario', {detail: '%s'}));",
                                escapeForJs(specificationId));
                        logger.debug("JS: " + jsEventCall);
                        getBrowser().execute(jsEventCall);
                    } catch (Exception e) {
                        logger.error(
                            "Could not call startscenario event for scenarioSpecification with id: " + specificationId, e);
                    }
                }
            });
    }

    // keeps the id inside the single-quoted JavaScript string literal
    private static String escapeForJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are escaped first; otherwise the backslashes added for quotes and line
        // breaks would be doubled. A null id produces the text "null" inside the quotes.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    @Override
    public void notifyModelLoaded() {
        // Unlike startScenario this does not check the ready flag, so the event can be dispatched
        // before the page has a listener.
        Display.getDefault().asyncExec(new Runnable() {
                @Override
                public void run() {
                    try {
                        String jsEventCall =
                            String.format("window.dispatchEvent(new CustomEvent('modelloaded'));");
                        logger.debug("JS: " + jsEventCall);
                        getBrowser().execute(jsEventCall);
                    } catch (Exception e) {
                        logger.error(
                            "Could not notify angular masterView for modelLoaded", e);
                    }
                }
            });
    }

    @Override
    protected void onPageLoaded() throws ExerciseException {
        super.onPageLoaded();
        setReady(true);
    }

    // the page's own function of that name, called with the given arguments (JavaScript literals)
    private void callPage(final String function, final String arguments) {
        Display.getDefault().asyncExec(new Runnable() {
                @Override
                public void run() {
                    try {
                        String jsCall = function + "(" + arguments + ");";
                        logger.debug("JS: " + jsCall);
                        getBrowser().execute(jsCall);
                    } catch (Exception e) {
                        logger.error("Could not call " + function + " on the scenario player page", e);
                    }
                }
            });
    }

    @Override
    public void showScenario(String scenarioJson) {
        callPage("showScenario", scenarioJson == null ? "null" : "'" + escapeForJs(scenarioJson) + "'");
    }

    @Override
    public void clearView() {
        callPage("clearView", "");
    }

    @Override
    public void setEditable(boolean editable) {
        this.editable = editable;
        callPage("setEditable", String.valueOf(editable));
    }

    @Override
    public boolean isEditable() {
        return editable;
    }

    @Override
    public void refreshView() {
        callPage("refreshView", "");
    }

    @Override
    public void setReady(boolean ready) {
        this.ready = ready;

    }

    @Override
    public boolean isReady() {
        return ready;
    }
}
