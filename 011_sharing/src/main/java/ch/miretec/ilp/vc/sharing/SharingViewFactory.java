/*
 * Maps five view roles to concrete implementations for the sharing package. Each method builds a
 * new instance on every call and passes its model, host and callback arguments straight to that
 * constructor. Callers receive the base type, so the concrete classes can change without touching
 * calling code.
 */
package ch.miretec.ilp.vc.sharing;

import ch.miretec.ilp.base.webview.CourseViewApi;
import ch.miretec.ilp.constants.ViewFactory;
import ch.miretec.ilp.vc.annotation.AnnotationDetailView;
import ch.miretec.ilp.vc.annotation.AnnotationViewWindow.AnnotationCallback;
import ch.miretec.ilp.vc.portalv2.PortalController;
import ch.miretec.ilp.vc.portalv2.PortalController.PortalCallback;
import ch.miretec.ilp.vc.scenario.ScenarioNavigator;
import ch.miretec.ilp.vc.scenario.ScenarioNavigator.ScenarioPageActions;
import ch.miretec.ilp.viewcontroller.AbstractBookDetailViewController.ViewHost;
import ch.miretec.ilp.viewcontroller.ExerciseDetailController;

/**
 * Creates the views of this package.
 */
public class SharingViewFactory extends ViewFactory {

   public ExerciseDetailController createExerciseDetailController() {
      // Unlike the other factory methods, this controller is built with no model, host or
      // callback.
      return new TopicBackreferenceProvider();
   }

   public PortalController createPortalController(CourseViewApi portal, ViewHost actionContext, PortalCallback callback) {
      // Arguments are forwarded unchanged and in the same order.
      return new DihkPortalPage(portal, actionContext, callback);
   }

   public ScenarioNavigator createScenarioNavigator(CourseViewApi scenario, ViewHost actionContext, ScenarioPageActions callback) {
      return new DynamicScenarioController(scenario, actionContext, callback);
   }

   public AnnotationDetailView createAnnotationDetailView(CourseViewApi annotation, ViewHost actionContext, AnnotationCallback callback) {
      return new NoteAnnotationPage(annotation, actionContext, callback);
   }

   /**
    * Returns the concrete SharedGroupsView typed as its base, so callers depend only on
    * SharingPresenter.
    */
   public SharingPresenter createSharingPresenter(CourseViewApi model, ViewHost actionContext) {
      // SharedGroupsView's constructor adds nothing to the base one; its sharing refresh happens
      // only in initialize().
      return new SharedGroupsView(model, actionContext);
   }

}
