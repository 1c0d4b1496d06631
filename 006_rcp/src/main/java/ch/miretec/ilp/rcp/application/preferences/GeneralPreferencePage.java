/*
 * Builds the general settings page: the constructor records a page view and writes version,
 * working directory and configuration stage into the description, and createFieldEditors adds a
 * language choice, two general check boxes and, with floating licenses, a license check box. All
 * editors use the application preference store set in the constructor.
 */
package ch.miretec.ilp.rcp.application.preferences;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.analytics.AnalyticsService;
import ch.miretec.ilp.book.auth.LicenseAccessManager;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.rcp.base.helper.RCPApplicationConfig;
import ch.miretec.ilp.rcp.config.RCPSystemHelper;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Group;

/**
 * Preference page for RCP specific settings.
 * 
 */
public class GeneralPreferencePage extends FieldEditorPreferencePage {

	public GeneralPreferencePage() {
		super(GRID);
		// Runs each time the page object is constructed, not each time it is shown.
		AnalyticsService.getInstance().trackPageView("SettingsPage");
		String version = RCPSystemHelper.programVersionInBundle();
		setPreferenceStore(RCPApplicationConfig.instance().getPreferencesStore());
		StringBuffer sb = new StringBuffer();
		sb.append(LocalizedStrings.localize("label.program.version")).append(": ").append(version);
		sb.append("\n").append(LocalizedStrings.localize("label.working.directory")).append(": ").append(AppConfig.getInstance().getWorkingDirectory());
		sb.append("\n");
		// The stage shown is the value passed through StringHelper.removePostfixAfter with a dot.
		String configPath = AppConfig.getInstance().getStage();
		sb.append(LocalizedStrings.localize("label.env.config")).append(": ").append(StringHelper.removePostfixAfter(configPath, "."));
		setDescription(sb.toString());
		noDefaultAndApplyButton();
	}

	@Override
	public void createFieldEditors() {
		String[] languages = AppConfig.getInstance().getStringArray("ILPBase.application.languages");
		// With zero or one configured language there is nothing to choose, so no radio group is
		// added; for languages "de" and "fr" the rows become the localized "language.de" label
		// with value "de", then the same for "fr".
		if (languages != null && languages.length > 1) {
			String[][] options = new String[languages.length][2];
			int i = 0;
			for (String language : languages) {
				options[i][1] = language;
				options[i][0] = LocalizedStrings.localize("language." + language);
				i++;
			}
			addField(new RadioGroupFieldEditor(AppSettings.USER_LANGUAGE, LocalizedStrings.localize("label.settings.user.language"), 1, options, getFieldEditorParent(), true));
		}
		// The group holds the check boxes below and fills the page width.
		Group group = new Group(getFieldEditorParent(), SWT.NONE);
		group.setText(LocalizedStrings.localize("label.general.title"));
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		addField(new BooleanFieldEditor("email.using.client", LocalizedStrings.localize("label.email.openClient"), group));
		addField(new BooleanFieldEditor("updates.check", LocalizedStrings.localize("label.check.for.updates"), group));

		// If license is registered, add autounregister check box.
		LicenseAccessManager authorizationManager = ILPBookRegistry.instance().authorizationManager();
		// The check box is offered only when an authorization manager exists and reports floating
		// licenses.
		if (authorizationManager != null && authorizationManager.hasFloatingLicenses()) {
			addField(new BooleanFieldEditor("license.autoregister", LocalizedStrings.localize("label.autoUnregister.devices"), group));
		}
	}

	/**
	 * Does no set-up and returns an empty string.
	 */
	public String init(final String value) {
		return "";
	}
}
