/*
 * Single shared registry of view state, reached through getInstance. It keeps topic and exercise
 * views by model object, course controllers and content controllers keyed by
 * "courseId_reference#viewName", and shared notes, open courses and running quizzes. It also holds
 * per-course issue times, settings, a content cache and several flags. Adding a topic or exercise
 * view makes it the active view and marks the registry active; removing the view that is active
 * clears it. beginIssueView and endIssueView send "disableToc"/"enableToc" through the view
 * mediator, and a background thread re-enables the table of contents after two seconds. Only those
 * two methods are synchronized, and only contentCache is a concurrent map.
 */
package ch.miretec.ilp.constants;

import static ch.miretec.ilp.constants.ViewConstants.PresentationStyle.PRESENTATION_STYLE_FULLSCREEN;
import static ch.miretec.ilp.constants.ViewConstants.PresentationStyle.PRESENTATION_STYLE_TABBAR_MASTER_DETAIL;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.PrintHelper;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.he.SystemHelper;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.mo.SharingModel;
import ch.miretec.ilp.constants.ViewConstants.PresentationStyle;
import ch.miretec.ilp.viewcontroller.ContentController;
import ch.miretec.ilp.viewcontroller.CourseController;
import ch.miretec.ilp.view.ILPViewMediator;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.joda.time.DateTime;

/**
 * Holds all views that are available.
 */
public class ILPViewRegistry {

    private static ILogger LOG = ILPLogManager.getLogger(ILPViewRegistry.class);

    private ILPViewMediator viewMediator;
    private PrintHelper printHelper;
    private ViewController viewController;
    private String perspectiveId;
    private boolean ready;

    /**
     * Keys are built by courseKey; for example course id 12, reference "a" and view "toc" give
     * "12_a#toc".
     */
    private Map<String, CourseController> courseViews = new HashMap<>();
    /**
     * Same key format, but the view part is the controller's getControllerName().
     */
    private Map<String, ContentController> courseViewers = new HashMap<>();

    private ViewFactory viewFactory = new ViewFactory();

    /**
     * removeNote and hasNote take a SharingModel, so they only find an entry when equals and
     * hashCode match a stored ILPNote.
     */
    private Set<ILPNote> sharedNotes = new HashSet<>();

    /**
     * Iterates in insertion order. Putting a view for a topic that is already present replaces the
     * view but keeps the topic's original position.
     */
    private LinkedHashMap<ILPTopic, Object> topicViews = new LinkedHashMap<>();
    private LinkedHashMap<ILPExercise, Object> exerciseViews = new LinkedHashMap<>();

    /**
     * The last view set through addTopicView, addExerciseView or setActiveView.
     */
    private Object activeView;

    private boolean active;

    private Set<ILPCourseDef> openCourses = new HashSet<>();

    private Map<String, String> settings = new HashMap<>();

    /**
     * Starts as "", not null, so getDataDirectory falls back to the home directory only after
     * setDataDirectory(null).
     */
    private String dataDirectory = "";

    /**
     * Keyed by the issue's course, so all issues of one course share a single time entry.
     */
    private Map<ILPCourseDef, DateTime> issueTimes = new HashMap<>();

	/**
	 * Created eagerly. Code below reaches the mediator through this instance rather than through
	 * this.
	 */
	private static ILPViewRegistry instance = new ILPViewRegistry();

    /**
     * At most one TOC-enabler thread is started while a previous one is still alive; see
     * beginIssueView.
     */
    private Thread tocThread;

    private Set<ILPCourseDef> quizCourses = new HashSet<>();

    private String lastDirectory;

    private boolean editMode;

    /**
     * Being a ConcurrentHashMap, it rejects null keys and null values.
     */
    private Map<String, String> contentCache = new ConcurrentHashMap<>();

	/**
	 * A null topic is ignored. Otherwise the view becomes active, and the registry is marked
	 * active when the view is non-null.
	 */
	public void addTopicView(ILPTopic topic, Object view) {
        if (topic != null) {
            topicViews.put(topic, view);
            setActiveView(view);
        }
	}

	public void removeTopicView(ILPTopic topic) {
		// Compares the removed view by identity. Removing an unknown topic yields null, which
		// clears activeView only if it was already null.
		if (topicViews.remove(topic) == activeView){
            activeView = null;
        }
	}

	public boolean hasTopicView(ILPTopic topic) {
		return topicViews.containsKey(topic);
	}

	public Object getTopicView(ILPTopic topic) {
		return topicViews.get(topic);
	}

    public LinkedHashMap<ILPTopic, Object> getTopicViews() {
        return topicViews;
    }

    public void addExerciseView(ILPExercise exercise, Object view) {
        if (exercise != null) {
            exerciseViews.put(exercise, view);
            setActiveView(view);
        }
    }

    public void removeExerciseView(ILPExercise exercise) {
        if (exerciseViews.remove(exercise) == activeView){
            activeView = null;
        }
    }

    public boolean hasExerciseView(ILPExercise exercise) {
        return exerciseViews.containsKey(exercise);
    }

    public Object getExerciseView(ILPExercise exercise) {
        return exerciseViews.get(exercise);
    }

    public LinkedHashMap<ILPExercise, Object> getExerciseViews() {
        return exerciseViews;
    }

    /**
     * Leaves activeView and the active flag unchanged.
     */
    public void clearViews() {
        topicViews.clear();
        exerciseViews.clear();
    }

    public Object getActiveView() {
        return this.activeView;
    }

    /**
     * A null view clears activeView but does not reset active to false.
     */
    public void setActiveView(Object activeView) {
        this.activeView = activeView;
        if (activeView != null){
            setActive(true);
        }
    }

    public boolean isActive() {
        return this.active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void addNote(ILPNote note) {
        sharedNotes.add(note);
    }
    
    public void removeNote(SharingModel model) {
        sharedNotes.remove(model);
    }
    
    public boolean hasNote(SharingModel model) {
        return sharedNotes.contains(model);
    }

    public void addOpenCourse(ILPCourseDef def) {
        openCourses.add(def);
    }

    public void removeOpenCourse(ILPCourseDef def) {
        openCourses.remove(def);
    }

    public boolean isCourseOpen(ILPCourseDef def) {
        return openCourses.contains(def);
    }

	public static ILPViewRegistry getInstance() {
		return instance;
	}

	public ILPViewMediator getViewMediator() {
		return viewMediator;
	}

	public void setViewMediator(ILPViewMediator newMediator) {
		viewMediator = newMediator;
	}

	public PrintHelper getPrintHelper() {
		return printHelper;
	}

	public void setPrintHelper(PrintHelper printHelper) {
		this.printHelper = printHelper;
	}

	public ViewFactory getViewFactory() {
		return viewFactory;
	}

	public void setViewFactory(ViewFactory viewFactory) {
		this.viewFactory = viewFactory;
	}

	public String getPerspectiveId() {
		return perspectiveId;
	}

	public void setPerspectiveId(String perspectiveId) {
		this.perspectiveId = perspectiveId;
	}

	public boolean isReady() {
		return ready;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public void putCourseView(CourseController courseView, ILPCourseDef ilpCourseDef) {
		if (ilpCourseDef == null || courseView == null){
			return;
		}
		// Keyed by the controller's own view name, so getCourseView must be asked with that same
		// name.
		courseViews.put(courseKey(ilpCourseDef, courseView.getViewName()), courseView);
	}

	public CourseController getCourseView(ILPCourseDef ilpCourseDef, String viewName) {
		if (ilpCourseDef == null || StringHelper.isEmpty(viewName)){
			return null;
		}
		return courseViews.get(courseKey(ilpCourseDef, viewName));
	}

	public void putCourseViewer(ContentController courseViewer, ILPCourseDef ilpCourseDef) {
		if (ilpCourseDef == null || courseViewer == null){
			return;
		}
		courseViewers.put(courseKey(ilpCourseDef, courseViewer.getControllerName()), courseViewer);
	}

	public ContentController getCourseViewer(ILPCourseDef ilpCourseDef, String viewName) {
		if (ilpCourseDef == null || StringHelper.isEmpty(viewName)){
			return null;
		}
		return courseViewers.get(courseKey(ilpCourseDef, viewName));
	}

	/**
	 * Returns the style to switch to when rootIssue is opened, or null when no switch is needed. A
	 * null rootIssue gives tabbar master-detail. An e-test root uses the fullscreen tag; otherwise
	 * the root's "presentationStyle" property is used, defaulting to the tabbar tag. If the
	 * current issue belongs to an e-test, fullscreen is returned regardless. For example, a tabbar
	 * current issue and an e-test root give fromTag(fullscreen tag).
	 */
	public PresentationStyle getPresentationStyle(ILPIssueDef rootIssue){
		if (rootIssue == null){
			return PRESENTATION_STYLE_TABBAR_MASTER_DETAIL;
		}
		ILPIssueDef currentCourse = ILPBookRegistry.instance().getCurrentIssue();
		
		String lastPresentationStyle;
		if (rootIssue.getCourse().isETest()){
			lastPresentationStyle = PRESENTATION_STYLE_FULLSCREEN.getTag();
		}else{
			lastPresentationStyle = rootIssue.propertyStringWithName_defaultValue(
					"presentationStyle", 
					PRESENTATION_STYLE_TABBAR_MASTER_DETAIL.getTag());
		}
		
		if (currentCourse != null){
			
			if (currentCourse.getCourse().isETest()){
				return PRESENTATION_STYLE_FULLSCREEN;
			}
			// same style as the current issue: no change needed
			if (currentCourse.propertyStringWithName_defaultValue(
					"presentationStyle", 
					PRESENTATION_STYLE_TABBAR_MASTER_DETAIL.getTag()).equals(lastPresentationStyle)){
				return null;
			}
		}
		return PresentationStyle.fromTag(lastPresentationStyle);
	}

	private String courseKey(ILPCourseDef ilpCourseDef, String viewName) {
		return ViewController.courseIdReference(ilpCourseDef) + "#" + viewName;
	}

	public ViewController getViewController() {
		return viewController;
	}

	public void setViewController(ViewController viewController) {
		this.viewController = viewController;
	}

	public Map<String, String> getSettings() {
		return settings;
	}

	public void setSettings(Map<String, String> settings) {
		this.settings = settings;
	}

    /**
     * Falls back to the user's home directory only when the stored value is null.
     */
    public String getDataDirectory() {
        if (dataDirectory == null){
            return SystemHelper.userHomeDirectory();
        }
        return dataDirectory;
    }

    public void setDataDirectory(String dataDirectory) {
        this.dataDirectory = dataDirectory;
    }

    public DateTime getIssueTime(ILPIssueDef issue){
        if (issue == null){
            return null;
        }
        // A missing course and a stored null time both give null.
        if (issueTimes.containsKey(issue.getCourse())){
            return issueTimes.get(issue.getCourse());
        }else{
            return null;
        }
    }

    public void setIssueTime(ILPIssueDef issue, DateTime dateTime){
        if (issue == null){
            return;
        }
        // Passing null stores a null time rather than removing the entry.
        issueTimes.put(issue.getCourse(), dateTime);
    }

    public boolean isQuizRunning(ILPCourseDef course) {
        return quizCourses.contains(course);
    }

    /**
     * Set semantics: starting twice and finishing once leaves the course not running.
     */
    public void setQuizRunning(ILPCourseDef course) {
        quizCourses.add(course);
    }

    public void setQuizFinished(ILPCourseDef course) {
        quizCourses.remove(course);
    }

    public String getLastDirectory() {
        return lastDirectory;
    }

    public void setLastDirectory(String lastDirectory) {
        this.lastDirectory = lastDirectory;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * Html handed to a browser through the local server: the browser loads "loadFromCache/" + key
     * and the server takes the entry out again.
     */
    public Map<String, String> getContentCache() {
        return contentCache;
    }

    public boolean isIssueLocked(ILPIssueDef issueDef){
        // Always false, whatever issue is passed.
        return false;
    }

    /**
     * Only creates the thread; beginIssueView starts it. After sleeping 2000 ms it sends
     * "enableToc" for the issue and clears its time. Any exception during the sleep, including the
     * interrupt from endIssueView, is swallowed, so an interrupt makes it send "enableToc" at once
     * instead of cancelling it.
     */
    private void startTocEnabler(final ILPIssueDef issue){
        tocThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    Thread.sleep(2000);
                }catch (Exception e){
                }
                Map<String, Object> parameters = new HashMap<>();
                parameters.put("issue", issue);
                ILPViewRegistry.getInstance().getViewMediator().sendEvent("enableToc", parameters);
                // Runs on the background thread outside the synchronized methods.
                setIssueTime(issue, null);
            }
        });
    }

    /**
     * Disables the TOC and records the start time. A new enabler starts only if none is alive;
     * otherwise the running thread re-enables only the issue it was created for.
     */
    public synchronized void beginIssueView(ILPIssueDef issue){
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("issue", issue);
        ILPViewRegistry.getInstance().getViewMediator().sendEvent("disableToc", parameters);
        setIssueTime(issue, DateTime.now());
        if (tocThread == null || !tocThread.isAlive()){
            startTocEnabler(issue);
            tocThread.start();
        }
    }

    /**
     * Re-enables the TOC and clears the time immediately. The interrupt wakes a sleeping enabler,
     * which then sends "enableToc" a second time.
     */
    public synchronized void endIssueView(ILPIssueDef issue){
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("issue", issue);
        ILPViewRegistry.getInstance().getViewMediator().sendEvent("enableToc", parameters);
        setIssueTime(issue, null);
        if (tocThread != null && tocThread.isAlive()){
            tocThread.interrupt();
        }
    }



}
