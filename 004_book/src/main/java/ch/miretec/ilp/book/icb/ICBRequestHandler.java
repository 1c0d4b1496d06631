/*
 * Maps a string identifier to a request delegate and holds the view callbacks that several
 * delegates receive. getRequestDelegate builds a delegate on the first lookup of its identifier,
 * stores it in a cache and returns that same instance on later lookups. The view delegate, given
 * to the constructor or through the setter, reaches a delegate only at the moment that delegate is
 * built.
 */
package ch.miretec.ilp.book.icb;

import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPResource;

import java.util.HashMap;
import java.util.Map;

public abstract class ICBRequestHandler {
	
	// ================================= CONSTANTS ============================
	
	private static final String ICB_REQUEST_DELEGATION_DASHBOARD = "dashboard";
	/**
	 * These are the identifiers getRequestDelegate accepts, and any other string makes it throw.
	 * Dashboard, baseNavigation, scenario, learningStatistics and task delegates get the view
	 * delegate when they are constructed.
	 */
	private static final String ICB_REQUEST_DELEGATION_LOGGER = "logger";
	private static final String ICB_REQUEST_DELEGATION_MODEL = "model";
	private static final String ICB_REQUEST_DELEGATION_PRODUCT = "product";
	private static final String ICB_REQUEST_DELEGATION_USER = "user";

	private static final String ICB_REQUEST_DELEGATION_LEARNING_STATISTICS = "learningStatistics";
	private static final String ICB_REQUEST_DELEGATION_NAVIGATION = "baseNavigation";
	private static final String ICB_REQUEST_DELEGATION_SCENARIO = "scenario";
	private static final String ICB_REQUEST_DELEGATION_TASK = "task";
	
	// ================================= FIELDS ===============================
	
	private Map<String, ICBRequestDelegate> requestDelegates;
	private ICBViewDelegate viewDelegate;
	
	// ================================= CTOR =================================
	
	public ICBRequestHandler(ICBViewDelegate viewDelegate) {
		// Cache of delegates by identifier, filled lazily by getRequestDelegate and never cleared,
		// so one instance serves an identifier for the life of this handler.
		this.requestDelegates = new HashMap<String, ICBRequestDelegate>();
		this.viewDelegate = viewDelegate;
	}

	// ================================= PUBLIC ===============================
	
	public void setICBViewDelegate(ICBViewDelegate viewDelegate) {
		// Cached delegates keep the view delegate they were built with. Only delegates created by
		// later lookups receive this one, so set it before the first lookup that needs it.
		this.viewDelegate = viewDelegate;
	}

	// ================================= PROTECTED ============================
	
	protected ICBRequestDelegate getRequestDelegate(String delegateIdentifier) throws ICBRequestHandlingException {
		// A cache hit returns at once. A null identifier misses the cache and then throws
		// NullPointerException at the first equals call.
		ICBRequestDelegate delegate = requestDelegates.get(delegateIdentifier);
		
		if (delegate == null) {
			if (delegateIdentifier.equals(ICB_REQUEST_DELEGATION_LOGGER)) {
				delegate = new ICBLoggerRequestDelegate();
			} else if (delegateIdentifier.equals(ICB_REQUEST_DELEGATION_MODEL)) {
				delegate = new ICBModelRequestDelegate();
			} else if (delegateIdentifier.equals(ICB_REQUEST_DELEGATION_PRODUCT)) {
				delegate = new ICBProductRequestDelegate();
			} else if (delegateIdentifier.equals(ICB_REQUEST_DELEGATION_DASHBOARD)) {
				delegate = new ICBDashboardRequestDelegate(viewDelegate);
			} else if (delegateIdentifier.equals(ICB_REQUEST_DELEGATION_USER)) {
				delegate = new ICBUserRequestDelegate();
			} else if (delegateIdentifier.equals(ICB_REQUEST_DELEGATION_NAVIGATION)) {
				delegate = new ICBNavigationRequestDelegate(viewDelegate);
			} else if (delegateIdentifier.equals(ICB_REQUEST_DELEGATION_SCENARIO)) {
				delegate = new ICBScenarioRequestDelegate(viewDelegate);
			} else if (delegateIdentifier.equals(ICB_REQUEST_DELEGATION_LEARNING_STATISTICS)) {
				delegate = new ICBLearningStatisticsRequestDelegate(viewDelegate);
			} else if (delegateIdentifier.equals(ICB_REQUEST_DELEGATION_TASK)) {
				delegate = new ICBTaskRequestDelegate(viewDelegate);
			} else {
				// Unknown identifiers are not cached, so each later lookup with the same string
				// throws again.
				throw new ICBRequestHandlingException("Unknown request delegate identifier", ICBRequestHandlingException.ICBRequestHandlingExceptionType.EXCEPTION_TYPE_EXECUTION);
			}
			
			// Reached only after a delegate was built. For example, a first lookup of "task"
			// builds a task delegate with the current view delegate and stores it, and the next
			// "task" lookup returns that same object.
			requestDelegates.put(delegateIdentifier, delegate);
		}
		
		return delegate;
	}
	
	// ================================= INNER CLASSES ========================
	
	/**
	 * Callbacks from the request delegates to the view layer.
	 */
	public interface ICBViewDelegate {
		public void navigateTo(String viewname);
		public void navigateToCourse(ILPCourseDef courseDef);
		public void navigateToDashboard();
		public String courseSymbolForCourse(ILPCourseDef course);
		public void startScenario(String specificationId);
		public void openLessonsContent(ILPResource content, boolean forcedDetails);
	}

}
