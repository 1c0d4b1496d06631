package ch.miretec.ilp.rcp.application.handlers;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.he.SystemHelper;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;
import ch.miretec.ilp.book.co.ILPProfile;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.scenario.ILPScenarioManager;
import ch.miretec.ilp.rcp.config.RCPSystemHelper;

import jakarta.inject.Named;

import java.awt.Desktop;
import java.io.File;
import java.lang.reflect.InvocationTargetException;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.MDirtyable;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

public class AboutHandler
  {
    private static ILogger logger = ILPLogManager.getLogger(AboutHandler.class);

    @Execute
    public void execute(IEclipseContext context, @Named(IServiceConstants.ACTIVE_SHELL) Shell activeShellP) throws InvocationTargetException, InterruptedException
      {
        String currentVersionL = RCPSystemHelper.programVersionInBundle();
        String buildDateL = SystemHelper.programBuild();
        String appName = LocalizedStrings.localize("label.app.fullname");
        String title = appName + " " + currentVersionL;

        ILPProfile currentProfileL = ILPProfileManager.instance().getCurrentProfile();
        // With no current profile, the profile line reads "0 - ".
        String profileIdL = (currentProfileL != null) ? currentProfileL.getId() : "0";
        String profileNameL = (currentProfileL != null) ? currentProfileL.getProfileName() : "";

        StringBuffer textL = new StringBuffer();
        textL.append(appName + "\n");
        textL.append(LocalizedStrings.localize("label.program.version") + ": " + currentVersionL + "\n");
        textL.append(LocalizedStrings.localize("label.program.build") + ": " + buildDateL + "\n\n");
        
        textL.append(LocalizedStrings.localize("portalV2.label.profile") + ": " + profileIdL + " - " + profileNameL + "\n\n");
        
        textL.append(LocalizedStrings.localize("label.copyright") + "\n");
        // All general-feedback recipients are joined into one line, separated by ", ".
        String supportRecipientsL = StringUtils.join(ILPBookSettingsHelper.instance().recipientsGeneralFeedbackTo(),", ");
        textL.append(LocalizedStrings.localize("label.support") + ": " + supportRecipientsL + "\n");
        textL.append("\n\n");
        textL.append(ILPBookSettingsHelper.instance().formattedLicenseInfo());

        Image imageL = (Image) AppConfig.getInstance().loadImage("icons/app/appIcon.png").getPlatformImage();
        
        boolean initialProfileActive = ILPProfileManager.isInitialProfileActive();
        // Button indices depend on this choice. With two buttons, index 0 opens the folder and
        // index 1 closes. With one button, index 0 is Close.
        String[] buttons = initialProfileActive?new String[] {LocalizedStrings.localize("label.close")}: new String[] {LocalizedStrings.localize("label.about.open.profile.folder"), LocalizedStrings.localize("label.close")};
        MessageDialog dialog = new MessageDialog(activeShellP, title, imageL, textL.toString(), MessageDialog.INFORMATION, buttons, 0);
        int buttonPressed = dialog.open();
        // The initial-profile check is needed because index 0 means Close when only one button is
        // shown.
        if(! initialProfileActive && buttonPressed == 0)
          {
            logger.info("User pressed button to open the profile folder for the current profile in the about dialog.");
            File profileFolder = AppDirectories.getCurrentProfileDirectory();
            try
              {
                // Any failure here, such as no desktop support or a missing folder, is logged and
                // the dialog flow simply ends.
                Desktop.getDesktop().open(profileFolder);
              }
            catch(Exception e)
              {
                logger.error("Could not open profileFolder for current profile: " + currentProfileL, e);
              }
          }
      }

    /**
     * Disabled in e-testing mode. If the mode query itself throws, the command stays enabled.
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
