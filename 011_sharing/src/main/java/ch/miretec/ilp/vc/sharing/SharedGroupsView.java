/*
 * Presents shared groups: once the inherited setup has run, it refreshes the sharing view. The
 * switch to the joined-groups screen is left to the application-wide view mediator.
 */
package ch.miretec.ilp.vc.sharing;

import ch.miretec.ilp.base.webview.CourseViewApi;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.viewcontroller.AbstractBookDetailViewController.ViewHost;

public class SharedGroupsView extends SharingPresenter {

   public SharedGroupsView(CourseViewApi model, ViewHost actionContext) {
      super(model, actionContext);
   }

   /** {@inheritDoc} */
   @Override
   public void initialize() {
      super.initialize();
      refreshSharingView();
   }

   public void showJoinedGroups() {
      ILPViewRegistry.getInstance().getViewMediator().navigateToSharingJoinedGroups();
   }

}
