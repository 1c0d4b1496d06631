/*
 * Switches to the profile whose id is stored in the chosen menu item's container data. If the item
 * is disabled or names the profile already active, it shows a failure notice instead. Otherwise
 * the view mediator navigates to the portal and changes the profile.
 */
package ch.miretec.ilp.rcp.application.handlers;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.scenario.ILPScenarioManager;
import ch.miretec.ilp.constants.ILPViewRegistry;

import jakarta.inject.Named;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.MDirtyable;
import org.eclipse.e4.ui.model.application.ui.menu.MDirectMenuItem;
import org.eclipse.e4.ui.services.IServiceConstants;

public class ChangeProfileHandler
  {
    private static ILogger logger = ILPLogManager.getLogger(ChangeProfileHandler.class);

    @Execute
    public void activatePofile(MDirectMenuItem selectedItemP)
      {
        String profileId = selectedItemP.getContainerData();
        logger.info("Changing to profile: " + profileId);
        // Rejects the request if the item is disabled or names the profile already in use. The id
        // comparison needs a current profile to be present.
        if(!selectedItemP.isEnabled() || ILPProfileManager.instance().getCurrentProfile().getId().equals(profileId))
          {
            AppConfig.getInstance().getViewHelper().displayNoticeCode("portalV2.message.profile.change.failed", new Object[]{""});
          }
        else
          {
            // The setting defaults to false, so the dashboard is shown after the change unless the
            // dashboard part is recorded as active.
            boolean navigateToDashboardOnStartup = !AppConfig.getInstance().getBoolean("ILPView.dashboard.part.active", false);

            ILPViewRegistry.getInstance().getViewMediator().navigateToPortalAndChangeProfile(profileId, navigateToDashboardOnStartup);
          }

      }
    
    /**
     * Enabled outside e-testing mode, and also when the mode check throws.
     */
    @CanExecute
    public boolean canExecute(@Named(IServiceConstants.ACTIVE_PART) MDirtyable dirtyableP)
      {
        try
          {
            return !ILPScenarioManager.getInstance().isETestingMode();
          }
        catch (Exception eP)
          {
          }
        return true;
      }
  }
