/*
 * Shows one check box for the exam-mode preference, backed by the application preference store,
 * and marks a restart as required when the confirmed value differs from the mode the application
 * is running in. performOk runs performApply before the base class stores the field values.
 */
package ch.miretec.ilp.rcp.application.preferences;

import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.rcp.base.helper.RCPApplicationConfig;
import ch.miretec.ilp.rcp.base.helper.RCPWorkspaceHelper;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;

/**
 * Preference page for the exam mode.
 * 
 */
public class ExamPreferencePage extends FieldEditorPreferencePage {
	
	private static ILogger logger = ILPLogManager.getLogger(ExamPreferencePage.class);

	RCPWorkspaceHelper workspaceHelper = new RCPWorkspaceHelper();

	private BooleanFieldEditor examModeField;

	public ExamPreferencePage() {
		super(GRID);
		setPreferenceStore(RCPApplicationConfig.instance().getPreferencesStore());
		// The description is the localized text followed by two newlines, leaving a gap above the
		// check box.
		StringBuffer sb = new StringBuffer();
		sb.append(LocalizedStrings.localize("EXAM_MODE_DESCRIPTION"));
		sb.append("\n\n");
		setDescription(sb.toString());
		noDefaultAndApplyButton();
	}
	
	@Override
	public void createFieldEditors() {
		GridData gd3 = new GridData(SWT.FILL, SWT.FILL, true, false);
		gd3.horizontalSpan = 3;

		GridData gd23 = new GridData(SWT.RIGHT, SWT.FILL, true, false);
		gd23.horizontalSpan = 3;
		examModeField = new BooleanFieldEditor("exam.mode", LocalizedStrings.localize("EXAM_MODE_ACTIVATION"), getFieldEditorParent());
		addField(examModeField);
	}

	@Override
	public boolean performOk() {
		// Runs the comparison before the base class stores the value, so it still sees the user's
		// choice against the running mode.
		performApply();
		return super.performOk();
	}
	
	@Override
	protected void performApply() {
		// A mode other than the running one takes a restart, which the preferences handler asks for.
		// The field exists once the page was shown; a page never opened changes nothing.
		if (examModeField != null && examModeField.getBooleanValue() != AppSettings.getInstance().isExamMode()) {
			RCPApplicationConfig.instance().setRestartRequired(true);
		}
	}
	
	/**
	 * Does no set-up and returns an empty string.
	 */
	public String init(final String value) {
		return "";
	}
}
