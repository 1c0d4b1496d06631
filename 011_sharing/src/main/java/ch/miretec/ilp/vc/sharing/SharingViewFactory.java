package ch.miretec.ilp.vc.sharing;

import ch.miretec.ilp.base.webview.CourseViewApi;
import ch.miretec.ilp.constants.ViewFactory;
import ch.miretec.ilp.vc.BackreferenceProvider;
import ch.miretec.ilp.vc.action.ActionContext;
import ch.miretec.ilp.vc.annotation.AnnotationEditor;
import ch.miretec.ilp.vc.annotation.AnnotationView;
import ch.miretec.ilp.vc.portalv2.PortalView;
import ch.miretec.ilp.vc.scenario.ScenarioController;
import ch.miretec.ilp.vc.sh.BaseSharedGroupsView;

/**
 * Creates the views of this package.
 */
public class SharingViewFactory extends ViewFactory {

   /**
    * Each call builds a new provider; nothing is cached or shared between calls.
    */
   public BackreferenceProvider createRootView() {
      return new TopicBackreferenceProvider();
   }

   public PortalView createPortalView(CourseViewApi portal, ActionContext actionContext, PortalView.Callback callback) {
      return new PortalPage(portal, actionContext, callback);
   }

   /**
    * Hands back a DynamicScenarioController for every scenario, passing model, context and
    * callback through unchanged.
    */
   public ScenarioController createScenarioView(CourseViewApi scenario, ActionContext actionContext, ScenarioController.Callback callback) {
      return new DynamicScenarioController(scenario, actionContext, callback);
   }

   public AnnotationView createAnnotationView(CourseViewApi annotation, ActionContext actionContext, AnnotationEditor.Listener callback) {
      return new NoteAnnotationPage(annotation, actionContext, callback);
   }

   /**
    * Returns the concrete SharedGroupsView typed as its base, so callers depend only on
    * BaseSharedGroupsView.
    */
   public BaseSharedGroupsView createSharedGroupsView(CourseViewApi model, ActionContext actionContext) {
      return new SharedGroupsView(model, actionContext);
   }

}
