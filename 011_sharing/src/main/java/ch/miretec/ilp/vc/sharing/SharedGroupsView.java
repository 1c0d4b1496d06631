package ch.miretec.ilp.vc.sharing;

import ch.miretec.ilp.base.webview.CourseViewApi;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.vc.action.ActionContext;
import ch.miretec.ilp.vc.sh.BaseSharedGroupsView;

public class SharedGroupsView extends BaseSharedGroupsView {

   public SharedGroupsView(CourseViewApi model, ActionContext actionContext) {
      super(model, actionContext);
   }

   /** {@inheritDoc} */
   @Override
   public void initialize() {
      // Parent setup runs first so the view is initialized before refresh fills it from the model.
      super.initialize();
      refresh();
   }

   /**
    * Leaves this view; where the navigator goes is decided by the registry, not by this view.
    */
   public void showJoinedGroups() {
      ILPViewRegistry.getInstance().getViewMediator().navigateToSharingJoinedGroups();
   }

}
