package ch.miretec.ilp.constants;

import ch.miretec.ilp.base.fo.DashboardSource;
import ch.miretec.ilp.base.fo.DashboardUrlSource;
import ch.miretec.ilp.base.fo.GlobalSearchSource;
import ch.miretec.ilp.base.fo.HtmlView;
import ch.miretec.ilp.base.fo.PortalWebView;
import ch.miretec.ilp.base.fo.OrganizerSource;
import ch.miretec.ilp.base.fo.ScenarioSource;
import ch.miretec.ilp.base.fo.ViewContext;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.scenario.ScenarioPlayer;
import ch.miretec.ilp.book.view.ViewEventSource;
import ch.miretec.ilp.book.wizard.WizardCollection;
import ch.miretec.ilp.viewcontroller.AbstractBookDetailViewController.ViewHost;
import ch.miretec.ilp.viewcontroller.DashboardHandler;
import ch.miretec.ilp.viewcontroller.ExerciseDetailController;
import ch.miretec.ilp.viewcontroller.ResourceDetailViewController;
import ch.miretec.ilp.viewcontroller.TopicContentController;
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

	public TopicContentController createTopicContentController(){
		return new TopicContentController();
	}
	
	public ExerciseDetailController createExerciseDetailController(){
		return new ExerciseDetailController();
	}
	
	public ResourceDetailViewController createResourceDetailController(OrganizerSource source, ViewHost host){
		return new ResourceDetailViewController(source, host);
	}

	public PortalController createPortalController(PortalWebView source, ViewHost host, PortalCallback callback){
		return new PortalController(source, host, callback);
	}

	public ViewEventSource createViewEventSource(ViewEventSource.Listener source){
		return new ViewEventSource(source);
	}

	public SharingPresenter createSharingPresenter(ViewContext context, ViewHost viewHost){
		return new SharingPresenter(context, viewHost);
	}

	public GlobalSearchHandler createGlobalSearchHandler(GlobalSearchSource source, ViewHost viewHost){
		return new GlobalSearchHandler(source, viewHost);
	}

	public ScenarioNavigator createScenarioNavigator(ScenarioSource source, ViewHost host, ScenarioPageActions actions){
		return new ScenarioNavigator(source, host, actions);
	}

	public ScenarioPlayerWebView createScenarioPlayerWebView(ScenarioSource source, ViewHost host, ScenarioPlayer.PlayerActions playerActions){
		return new ScenarioPlayerWebView(source, host, playerActions);
	}

	public WizardController createWizardController(PortalWebView source, ViewHost host, WizardCollection collection, PortalController portalController){
		return new WizardController(source, host, collection, portalController);
	}

	public AnnotationViewWindow createAnnotationViewWindow(HtmlView htmView, ViewHost host, AnnotationCallback callback, ILPNote note){
		return new AnnotationViewWindow(htmView, host, callback, note);
	}

	public AnnotationDetailView createAnnotationDetailView(HtmlView htmView, ViewHost host, AnnotationCallback callback){
		return new AnnotationDetailView(htmView, host, callback);
	}

	public DashboardHandler createDashboardHandler(DashboardSource source){
		return new DashboardHandler(source);
	}

	public DashboardUrlHandler createDashboardUrlHandler(DashboardUrlSource source, ViewHost host, MessagingCallback callback){
		return new DashboardUrlHandler(source, host, callback);
	}
}
