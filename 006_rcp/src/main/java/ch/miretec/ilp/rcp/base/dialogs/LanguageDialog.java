/*
 * Lets the user choose the application language from radio buttons. The constructor reads the
 * language codes from AppSettings. createDialogArea builds one radio button per code, labelled
 * with the localized key "language.<code>". okPressed writes the selected code back to AppSettings
 * and sets the JVM default locale from it.
 */
package ch.miretec.ilp.rcp.base.dialogs;

import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;

import java.util.Locale;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Asks on the very first start which of the available languages the user wants. The choice is
 * stored as the user language of the application settings and becomes the default locale at once.
 */
public class LanguageDialog extends Dialog {

	private static ILogger logger = ILPLogManager.getLogger(LanguageDialog.class);

	private String[] languages;
	/**
	 * Parallel to languages: button i stands for languages[i], which is how okPressed maps the
	 * selection back to a code.
	 */
	private Button[] languageButtons;

	public LanguageDialog(Shell parentShell) {
		super(parentShell);
		this.languages = AppSettings.getInstance().getAvailableLanguages();
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(LocalizedStrings.localize("label.settings.user.language"));
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		area.setLayout(new GridLayout(1, false));
		new Label(area, SWT.NONE).setText(LocalizedStrings.localize("label.settings.user.language"));

		String current = AppSettings.getInstance().getLanguage();
		languageButtons = new Button[languages.length];
		for (int i = 0; i < languages.length; i++) {
			languageButtons[i] = new Button(area, SWT.RADIO);
			languageButtons[i].setText(LocalizedStrings.localize("language." + languages[i]));
			// The match ignores case, so "DE" preselects "de"; if no code matches the current
			// language, no button starts selected.
			languageButtons[i].setSelection(languages[i].equalsIgnoreCase(current));
		}
		return area;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Only OK is created, so the dialog offers no Cancel button.
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
	}

	@Override
	protected void okPressed() {
		// With no button selected the loop changes nothing, and settings and locale stay as they
		// were.
		for (int i = 0; i < languageButtons.length; i++) {
			if (languageButtons[i].getSelection()) {
				AppSettings.getInstance().setLanguage(languages[i]);
				// The locale is built from the code alone, so "de" gives a language-only locale
				// with no country.
				Locale.setDefault(new Locale(languages[i]));
				logger.info("User language set to: " + languages[i]);
			}
		}
		super.okPressed();
	}
}
