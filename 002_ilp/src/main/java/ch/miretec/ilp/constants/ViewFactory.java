/*
 * Creates the view controllers, presenters and url handlers used by course views, one new object
 * per call. Each creator passes its arguments unchanged, in the same order, to the constructor.
 * The registry holds one instance and exposes setViewFactory, so creation can be redirected by
 * replacing that instance.
 */
package ch.miretec.ilp.constants;

import ch.miretec.ilp.base.webview.CourseViewApi;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.scenario.ScenarioPlayerRegistry;
import ch.miretec.ilp.book.view.ViewEventSource;
import ch.miretec.ilp.book.view.WebViewUrlHandler;
import ch.miretec.ilp.book.wizard.AbstractWizardSession;
import ch.miretec.ilp.viewcontroller.AbstractBookDetailViewController.ViewHost;
import ch.miretec.ilp.viewcontroller.DashboardHandler;
import ch.miretec.ilp.viewcontroller.ExerciseDetailController;
import ch.miretec.ilp.viewcontroller.ResourceDetailViewController;
import ch.miretec.ilp.viewcontroller.TopicContentController;
import ch.miretec.ilp.viewcontroller.ViewActionHandler;
import ch.miretec.ilp.viewcontroller.ViewActionNavigation;
import ch.miretec.ilp.vc.annotation.AnnotationDetailView;
import ch.miretec.ilp.vc.annotation.AnnotationViewWindow;
import ch.miretec.ilp.vc.annotation.AnnotationViewWindow.AnnotationCallback;
import ch.miretec.ilp.vc.dashboard.DashboardUrlHandler;
import ch.miretec.ilp.vc.messaging.MessagingCallback;
import ch.miretec.ilp.vc.portalv2.PortalController;
import ch.miretec.ilp.vc.portalv2.PortalController.PortalCallback;
import ch.miretec.ilp.vc.scenario.ScenarioNavigator;
import ch.miretec.ilp.vc.scenario.ScenarioNavigator.ScenarioPageActions;
import ch.miretec.ilp.vc.scenario.ScenarioPlayerWebView;
import ch.miretec.ilp.vc.sharing.SharingPresenter;
import ch.miretec.ilp.vc.webv2.GlobalSearchHandler;
import ch.miretec.ilp.vc.wizard.WizardController;

public class ViewFactory {

	/**
	 * Takes no arguments; the controller is returned unconfigured.
	 */
	public TopicContentController createTopicContentController(){
		return new TopicContentController();
	}
	
	public ExerciseDetailController createExerciseDetailController(){
		return new ExerciseDetailController();
	}
	
	/**
	 * The CourseViewApi and ViewHost are handed on as they are.
	 */
	public ResourceDetailViewController createResourceDetailController(CourseViewApi source, ViewHost host){
		return new ResourceDetailViewController(source, host);
	}

	/**
	 * The callback is passed with source and host, in that order.
	 */
	public PortalController createPortalController(CourseViewApi source, ViewHost host, PortalCallback callback){
		return new PortalController(source, host, callback);
	}

	public ViewEventSource createViewEventSource(ViewEventSource.Listener source){
		return new ViewEventSource(source);
	}

	public SharingPresenter createSharingPresenter(CourseViewApi context, ViewHost viewHost){
		return new SharingPresenter(context, viewHost);
	}

	public GlobalSearchHandler createGlobalSearchHandler(CourseViewApi source, ViewHost viewHost){
		return new GlobalSearchHandler(source, viewHost);
	}

	/**
	 * The page actions are given along with source and host.
	 */
	public ScenarioNavigator createScenarioNavigator(CourseViewApi source, ViewHost host, ScenarioPageActions actions){
		return new ScenarioNavigator(source, host, actions);
	}

	public ScenarioPlayerWebView createScenarioPlayerWebView(CourseViewApi source, ViewHost host, ScenarioPlayerRegistry.ScenarioPlayer scenarioPlayer){
		return new ScenarioPlayerWebView(source, host, scenarioPlayer);
	}

	/**
	 * Takes the portal controller, so one must exist before a wizard controller is created.
	 */
	public WizardController createWizardController(CourseViewApi source, ViewHost host, AbstractWizardSession wizard, PortalController portalController){
		return new WizardController(source, host, wizard, portalController);
	}

	/**
	 * Passes the note after the callback; createAnnotationDetailView below takes no note.
	 */
	public AnnotationViewWindow createAnnotationViewWindow(CourseViewApi htmView, ViewHost host, AnnotationCallback callback, ILPNote note){
		return new AnnotationViewWindow(htmView, host, callback, note);
	}

	public AnnotationDetailView createAnnotationDetailView(CourseViewApi htmView, ViewHost host, AnnotationCallback callback){
		return new AnnotationDetailView(htmView, host, callback);
	}

	/**
	 * Needs only the CourseViewApi source.
	 */
	public DashboardHandler createDashboardHandler(CourseViewApi source){
		return new DashboardHandler(source);
	}

	/**
	 * The url handler of a content page; what it finds goes to the view's handler (null: to the
	 * view mediator).
	 */
	public WebViewUrlHandler createNavigationHandler(ViewActionHandler handler){
		return new WebViewUrlHandler(new ViewActionNavigation(handler));
	}

	/**
	 * Passes the messaging callback as the third constructor argument.
	 */
	public DashboardUrlHandler createDashboardUrlHandler(CourseViewApi source, ViewHost host, MessagingCallback callback){
		return new DashboardUrlHandler(source, host, callback);
	}
}
