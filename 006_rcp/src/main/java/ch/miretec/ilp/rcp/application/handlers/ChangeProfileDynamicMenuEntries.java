/*
 * Fills a dynamic menu with one entry per profile just before it is shown, and hides those entries
 * when the menu closes. Each entry is bound through its contribution URI to the profile-change
 * handler and carries the profile id in its container data, which that handler reads back when the
 * entry is chosen. The entry for the current profile is disabled and prefixed with "> ".
 */
package ch.miretec.ilp.rcp.application.handlers;

import ch.miretec.ilp.book.co.ILPProfile;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.scenario.ILPScenarioManager;

import jakarta.inject.Named;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.ui.di.AboutToHide;
import org.eclipse.e4.ui.di.AboutToShow;
import org.eclipse.e4.ui.model.application.ui.MDirtyable;
import org.eclipse.e4.ui.model.application.ui.menu.MDirectMenuItem;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuElement;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.e4.ui.workbench.modeling.EModelService;

public class ChangeProfileDynamicMenuEntries
  {

    /**
     * Together with classname this forms a bundleclass URI, which the e4 runtime resolves to the
     * handler class that runs when the item is clicked.
     */
    private String bundleprefix = "bundleclass://ch.miretec.ilp.rcp.base/";
    private String classname = "ch.miretec.ilp.rcp.application.handlers.ChangeProfileHandler";

    @AboutToShow
    public void aboutToShow(List<MMenuElement> items, EModelService _modelService)
      {
        List<ILPProfile> allProfiles = ILPProfileManager.instance().getAllProfiles();
        for (ILPProfile profile : allProfiles)
          {
            MDirectMenuItem menuItem = _modelService.createModelElement(MDirectMenuItem.class);
            menuItem.setContributionURI(bundleprefix + classname);
            // The profile id travels in container data, and ChangeProfileHandler reads it back
            // from there.
            menuItem.setContainerData(profile.getId());
            // The current profile is fetched again for every profile, and the comparison relies on
            // ILPProfile.equals.
            boolean isNotCurrentProfile= ! profile.equals(ILPProfileManager.instance().getCurrentProfile());
            menuItem.setEnabled(isNotCurrentProfile);
            menuItem.setSelected(isNotCurrentProfile);
            String profileName = (isNotCurrentProfile)?"": "> ";
            profileName = profileName + profile.getProfileName();
            String menuDisplayName;
            // The email or subject is used only when the combined text is blank. Because the
            // current profile always gets the "> " prefix, this can happen only for another
            // profile whose name is empty or whitespace.
            if(StringUtils.isBlank(profileName))
              {
                menuDisplayName = profile.getEmailOrSubject();
              }
            else
              {
                String displayName = profile.getProviderNameAndUsername();
                menuDisplayName = profileName + " (" + displayName + ")";
              }
            menuItem.setLabel(menuDisplayName);
            items.add(menuItem);
          }
      }

    /**
     * Entries are hidden rather than removed from the list. A fresh set is created on each
     * aboutToShow.
     */
    @AboutToHide
    public void aboutToHide(List<MMenuElement> items, EModelService _modelService)
      {
        if (items == null)
          return;
        for (MMenuElement menuElement : items)
          {
            menuElement.setVisible(false);
          }
      }

    /**
     * The menu is disabled in e-testing mode. If the check throws, the menu stays enabled.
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
