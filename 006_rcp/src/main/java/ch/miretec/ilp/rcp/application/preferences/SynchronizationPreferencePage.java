/*
 * Lets the user pick a linked cloud service, a synchronization mode and whether media are copied
 * to the cloud, all backed by the RCP preferences store. The cloud choice is handled by hand in
 * performApply, which performOk calls before the base class stores the field editors. If
 * ILPBookHelper refuses the service, the cloud is switched to CLOUD_SERVICE_NONE, the profile is
 * updated and the first reason is shown to the user. Otherwise the service and its detected root
 * directory are saved, the cloud is initialized and synchronizeCloud runs. synchronizeCloud
 * compares the new service with the one captured when the page was constructed.
 */
package ch.miretec.ilp.rcp.application.preferences;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.cloud.CloudConstants;
import ch.miretec.ilp.book.cloud.CloudSynchHelper;
import ch.miretec.ilp.book.co.ILPBookHelper;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;
import ch.miretec.ilp.book.co.ILPInitializer;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.syn.SyncManager;
import ch.miretec.ilp.rcp.base.cloud.CloudSetupHelper;
import ch.miretec.ilp.rcp.base.helper.RCPApplicationConfig;
import ch.miretec.ilp.rcp.base.helper.RCPWorkspaceHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Label;

public class SynchronizationPreferencePage extends FieldEditorPreferencePage {

private static ILogger logger = ILPLogManager.getLogger(SynchronizationPreferencePage.class);

private RadioGroupFieldEditor cloudServiceGroup; 
RCPWorkspaceHelper workspaceHelper = new RCPWorkspaceHelper();
	
private Label cloudRootDirLabel;
/**
 * Read once in the constructor, before the user can change anything, so synchronizeCloud can tell
 * whether the service actually changed.
 */
private ch.miretec.ilp.book.cloud.CloudConstants.CloudServiceType previousCloudService;

public SynchronizationPreferencePage() {
	// GRID lays the field editors out in a grid, one row per editor.
	super(GRID);
	
	setPreferenceStore(RCPApplicationConfig.instance().getPreferencesStore());
	StringBuffer buffer = new StringBuffer();
	buffer.append(LocalizedStrings.localize("label.synchronization.settings.description"));
	
	// The localized description and the cloud footer are separated by a blank line.
	buffer.append("\n\n" + LocalizedStrings.localize("ALL_CLOUD_FOOTER"));
	setDescription(buffer.toString());

	// Removes the Restore Defaults and Apply buttons, so cloud changes are applied only when the
	// user presses OK.
	noDefaultAndApplyButton();
	previousCloudService = ILPBookSettingsHelper.instance().getCloudServiceType();
}

@Override
public void createFieldEditors() {

	GridData gridBold = new GridData(SWT.FILL, SWT.FILL, true, false);
	gridBold.horizontalSpan = 3;
	
	GridData gridSpan3 = new GridData(SWT.RIGHT, SWT.FILL, true, false);
	gridSpan3.horizontalSpan = 3;


	// The cloud radio group is created only when at least one cloud is supported; otherwise
	// cloudServiceGroup stays null and performApply skips all cloud handling.
	if (ILPBookSettingsHelper.instance().supportsAnyCloud()) {
		List<ch.miretec.ilp.book.cloud.CloudConstants.CloudServiceType> cloudServices = ILPBookSettingsHelper.instance().supportedCloudServices(true);
		
		// do not show the default cloud service type
		Iterator<ch.miretec.ilp.book.cloud.CloudConstants.CloudServiceType> itr = cloudServices.iterator();
		// Removing through the iterator avoids a ConcurrentModificationException while the list is
		// being walked.
		while (itr.hasNext()) {
			ch.miretec.ilp.book.cloud.CloudConstants.CloudServiceType next = itr.next();
			if (next == ch.miretec.ilp.book.cloud.CloudConstants.CloudServiceType.CLOUD_SERVICE_AMAZONS3) {
				itr.remove();					
			}
		}
				
		String[][] namesAndValues = new String[cloudServices.size()][2];
		int index = 0;
		for (ch.miretec.ilp.book.cloud.CloudConstants.CloudServiceType cloudService : cloudServices) {
			try {
				namesAndValues[index][0] = cloudService.getLabel();
				// Column 0 is the visible label and column 1 is the stored value; the enum
				// constant name is stored so performApply can turn it back into the constant with
				// valueOf.
				namesAndValues[index][1] = cloudService.name();
				index++;
				
			} catch (Exception e) {
				logger.debug("Undefined cloud service: " + cloudService);
			}
		}
		
		// Stored under "cloud.service.linked", with one column of radio buttons inside a titled
		// group box.
		cloudServiceGroup = new RadioGroupFieldEditor("cloud.service.linked", "\n" + LocalizedStrings.localize("CLOUD_SERVICES"), 1, namesAndValues, getFieldEditorParent(), true);
	    addField(cloudServiceGroup);

	}
	// The stored values are the same keys that are localized for the labels, e.g.
	// "EBOOK_SYNCHRONIZE_MANUALLY".
	RadioGroupFieldEditor syncronizeOption = new RadioGroupFieldEditor("ebook.synchronize", 
			"\n" + LocalizedStrings.localize("CLOUD_SYNCINTERVAL_TITLE"), 1, 
			new String[][] {{LocalizedStrings.localize("EBOOK_SYNCHRONIZE_ON_LEAVE"), "EBOOK_SYNCHRONIZE_ON_LEAVE"}, 
				{LocalizedStrings.localize("EBOOK_SYNCHRONIZE_MANUALLY"), "EBOOK_SYNCHRONIZE_MANUALLY"}}, getFieldEditorParent(), true);
    addField(syncronizeOption);
    
    BooleanFieldEditor option = new BooleanFieldEditor("cloud.sync.media", LocalizedStrings.localize("label.copyMediaToCloud"), getFieldEditorParent());
    addField(option);

}

@Override
public boolean performOk() {
	// Runs the cloud handling first; super.performOk then stores every field editor and returns
	// true so the dialog can close.
	performApply();
	return super.performOk();
}

@Override
protected void performApply() {

	if (cloudServiceGroup != null) {
		
		// Writes the current radio selection to the store, so the following read sees the user's
		// new choice rather than the old value.
		cloudServiceGroup.store();
		
		// check if the cloud service should be on or off
		String cloudServiceString = cloudServiceGroup.getPreferenceStore().getString("cloud.service.linked");
		
		// valueOf throws IllegalArgumentException if the stored string is not the name of a
		// constant.
		ch.miretec.ilp.book.cloud.CloudConstants.CloudServiceType cloudService = ch.miretec.ilp.book.cloud.CloudConstants.CloudServiceType.valueOf(cloudServiceString);
			
		List<String> reasons = new ArrayList<String>();
		// The check appends any refusal messages to reasons; if it returns false, the cloud is
		// fully disabled and the profile is saved with cloud use off.
		if (!ILPBookHelper.isCloudAllowedForReason(cloudService, reasons)) {
			logger.info("Disabling cloud due to: " + StringHelper.convertArrayToSeparatedString_separator(reasons, ","));			
			ILPBookSettingsHelper.instance().setCloudServiceType(ch.miretec.ilp.book.cloud.CloudConstants.CloudServiceType.CLOUD_SERVICE_NONE);
			ILPProfileManager.instance().getCurrentProfile().setUseCloud(false);
			ILPProfileManager.instance().saveCurrentProfile();
			CloudSynchHelper.notifyCloudStatus(CloudConstants.CloudStateType.CLOUD_STATE_NOCLOUD);

			// Only the first reason is shown, in a dialog with a single OK button.
			if (reasons.size() > 0) {
				String reason = reasons.get(0);
				AppConfig.getInstance().getViewHelper().say(reason, new Object[] {LocalizedStrings.localize("label.ok")});					
			}			
		} else {
			ILPBookSettingsHelper.instance().setCloudServiceType(cloudService);
			
			logger.info("Enabling cloud to: " + cloudService);
						
			File cloudRootDir = CloudSetupHelper.getInstance().detectCloudRoot(cloudService, getShell());
			// A null directory from detection leaves the stored root directory unchanged.
			applyCloudRootDir(cloudRootDir);
			
			logger.info("Set Cloud Root Dir to: " + ILPBookSettingsHelper.instance().getCloudRootDirectory());
		
			ILPProfileManager.instance().getCurrentProfile().setUseCloud(true);
			ILPProfileManager.instance().saveCurrentProfile();
			// The profile is saved with cloud use on before the cloud service, the sharing groups
			// and the synchronization start, so they see the new setting.
			ILPBookRegistry.instance().getCloudService().initialize();
			ILPInitializer.instance().initializeSharingAndSynchronizeGroups();
			synchronizeCloud();
			CloudSynchHelper.notifyCloudStatus(CloudConstants.CloudStateType.CLOUD_STATE_CONNECTED);
		}
		
		
		// Writes the effective service back to the store, so after a refusal the preference holds
		// CLOUD_SERVICE_NONE and not the refused choice.
		RCPApplicationConfig.instance().getPreferencesStore().setValue("cloud.service.linked", ILPBookSettingsHelper.instance().getCloudServiceType().name());
	}
	
}

/**
 * Saves the absolute path only for a non-null directory; the label, when one exists, shows that
 * path or is cleared, and its parent is laid out again to fit the new text.
 */
protected void applyCloudRootDir(File cloudRootDir) {
	if (cloudRootDir != null) {
		ILPBookSettingsHelper.instance().setCloudRootDirectory(cloudRootDir.getAbsolutePath());

		if (cloudRootDirLabel != null) {
			cloudRootDirLabel.setText(cloudRootDir.getAbsolutePath());
		}

	} else {
		if (cloudRootDirLabel != null) {
			cloudRootDirLabel.setText("");
		}
	}
	if (cloudRootDirLabel != null) {
		cloudRootDirLabel.getParent().layout();		
	}
}

/**
 * Example: previous NONE and new service X resets the last sync of all courses, shows the linked
 * notice and synchronizes every course. Previous X and new X does nothing. Previous X and new NONE
 * resets the last sync and shows the unlinked notice.
 */
protected void synchronizeCloud() {
	ch.miretec.ilp.book.cloud.CloudConstants.CloudServiceType cloudService = ILPBookSettingsHelper.instance().getCloudServiceType();
	if (previousCloudService != cloudService) {
		SyncManager.getInstance().resetLastSyncForAllCourses();
	}
	if (cloudService != ch.miretec.ilp.book.cloud.CloudConstants.CloudServiceType.CLOUD_SERVICE_NONE) {
		if (previousCloudService != cloudService) {
			AppConfig.getInstance().getViewHelper().alertNoticeCode("message.cloud.linked.successfully", new Object[0]);
			SyncManager.getInstance().synchronizeAllCourses(false, false);
		}
	} else {
		if (previousCloudService != ch.miretec.ilp.book.cloud.CloudConstants.CloudServiceType.CLOUD_SERVICE_NONE && cloudService == ch.miretec.ilp.book.cloud.CloudConstants.CloudServiceType.CLOUD_SERVICE_NONE) {
			AppConfig.getInstance().getViewHelper().alertNoticeCode("message.cloud.unlinked.successfully", new Object[0]);
		}
	}	
}

public String init(String value) {
	return "";
}

}
