package ch.miretec.ilp.rcp.application.preferences;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.rcp.base.helper.RCPApplicationConfig;

import org.apache.commons.lang3.SystemUtils;
import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Default values of the preference pages' settings in the plug-in preference store: a setting the
 * application settings define takes that value, the folders default to the working directory and
 * the user's home, the user language to the current language.
 */
public class ILPAbstractPreferenceInitializer extends AbstractPreferenceInitializer {

	/** The settings the preference pages edit. */
	private static final String[] PAGE_KEYS = { "pagenumbers.show", "ebook.topic.processed", "ebook.download.media",
			"open.resources.externally", "open.urls.externally", "ebook.direct.image.annotation", "ebook.exercise.draw.editor",
			"draweditor.executable.path", "email.using.client", "updates.check", "license.autoregister", "cloud.service.linked",
			"ebook.synchronize", "cloud.sync.media", "exam.mode" };

	private static final String[] FOLDER_KEYS = { "export.to.directory", "import.from.directory", "export.cloud.data",
			"import.cloud.data", "export.log.files" };

	@Override
	public void initializeDefaultPreferences() {
		IPreferenceStore store = RCPApplicationConfig.instance().getPreferencesStore();
		// Without a store no defaults are set at all, not even for the folders or the language.
		if (store == null) {
			return;
		}
		for (String key : PAGE_KEYS) {
			String value = AppConfig.getInstance().getString(key);
			// A key that the application settings do not define gets no default here, so the
			// store's own default (false, 0 or "") applies.
			if (value != null) {
				store.setDefault(key, value);
			}
		}
		for (String key : FOLDER_KEYS) {
			// Every folder key defaults to the user's home, whatever the application settings say.
			store.setDefault(key, SystemUtils.USER_HOME);
		}
		store.setDefault("working.directory", AppConfig.getInstance().getWorkingDirectory());
		// The language default is the language current when this runs, not a fixed one.
		store.setDefault(AppSettings.USER_LANGUAGE, AppSettings.getInstance().getLanguage());
	}
}
