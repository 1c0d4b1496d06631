/*
 * Builds the e-book settings page from JFace field editors placed in SWT groups on a one-column
 * composite, adding some editors only when AppConfig turns on the matching features.
 * propertyChange links them: turning on external opening of resources forces media download on and
 * locks its check box, and choosing the external application draw editor unlocks the Inkscape path
 * field. The same enabled states are first set from the current ViewerSettings when the editors
 * are built, so both places must agree.
 */
package ch.miretec.ilp.rcp.application.preferences;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.constants.ViewerSettings;
import ch.miretec.ilp.rcp.base.helper.RCPApplicationConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.SystemUtils;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.FileFieldEditor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

/**
 * Preference page for the Book related preferences.
 *
 */
public class EBookPreferencePage extends FieldEditorPreferencePage {

	/**
	 * Kept as a field so propertyChange can reload it and lock or unlock it.
	 */
	private FieldEditor downloadMedia;
	private Group navigationGroup;
	private Group inkscapeGroup;
	/**
	 * Stays null unless the draw-editor feature is on and the program runs on Windows, so
	 * propertyChange checks it first.
	 */
	private FileFieldEditor inkscapeExePath;

	public EBookPreferencePage() {
		// Assign the GRID mode as the default layout for FieldEditors.
		super(GRID);
		// Called in the constructor so the Restore Defaults and Apply buttons are left out before
		// the page builds its controls.
		noDefaultAndApplyButton();
	}

	@Override
	public void createFieldEditors() {
		Composite cmp = new Composite(getFieldEditorParent(), SWT.FILL);
		GridLayout gl = new GridLayout(1, true);
		cmp.setLayout(gl);

		cmp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		Group group = new Group(cmp, SWT.NONE);
		group.setText(LocalizedStrings.localize("label.general.display"));
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		addField(new BooleanFieldEditor("pagenumbers.show", LocalizedStrings.localize("label.show.pagenumber"), group));
		// The leading newline puts a blank line above the title; each row pairs a localized label
		// with the key stored as the value.
		addField(new RadioGroupFieldEditor("ebook.topic.processed", "\n" + LocalizedStrings.localize("EBOOK_PROCESSED_TITLE"), 1, new String[][] {
				{ LocalizedStrings.localize("EBOOK_PROCESSED_MANUALLY_ONLY"), "EBOOK_PROCESSED_MANUALLY_ONLY" },
				{ LocalizedStrings.localize("EBOOK_PROCESSED_NAVIGATE_NEXT_TOPIC"), "EBOOK_PROCESSED_NAVIGATE_NEXT_TOPIC" },
				{ LocalizedStrings.localize("EBOOK_PROCESSED_OPEN_TOPIC"), "EBOOK_PROCESSED_OPEN_TOPIC" } },
				cmp, true));

		navigationGroup = new Group(cmp, SWT.NONE);
		navigationGroup.setText(LocalizedStrings.localize("label.general.navigation"));
		navigationGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		downloadMedia = new BooleanFieldEditor("ebook.download.media", LocalizedStrings.localize("EBOOK_DOWNLOAD_MEDIA"), navigationGroup);
        addField(downloadMedia);
		addField(new BooleanFieldEditor("open.resources.externally", LocalizedStrings.localize("label.open.resource.externally"), navigationGroup));

		BooleanFieldEditor openUrlsExternal = new BooleanFieldEditor("open.urls.externally", LocalizedStrings.localize("label.open.urls.externally"), navigationGroup);
		// With the internal browser disabled in AppConfig, the check box is still added but greyed
		// out.
		if (AppConfig.getInstance().getBoolean("disableInternalBrowser", false))
			openUrlsExternal.setEnabled(false, navigationGroup);

		addField(openUrlsExternal);
		// Starting state matches propertyChange: while resources open externally, media download
		// stays locked.
		downloadMedia.setEnabled(!ViewerSettings.getInstance().isOpenResourcesExternally(), navigationGroup);

		Group exercisesGroup = null;
		// Created when either feature is configured, so both blocks below get a non-null parent.
		if (AppConfig.getInstance().getBoolean("ILPView.settings.draw.editor", false) || AppConfig.getInstance().hasValue("ILPView.image.annotation")) {
			exercisesGroup = new Group(cmp, SWT.H_SCROLL);
			exercisesGroup.setText(LocalizedStrings.localize("EBOOK_EXERCISE_DRAW_EDITOR_LABEL"));
			exercisesGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		}
		if (AppConfig.getInstance().hasValue("ILPView.image.annotation")) {
			addField(new BooleanFieldEditor("ebook.direct.image.annotation", LocalizedStrings.localize("label.settings.direct.image.annotation"), exercisesGroup));
		}
		if (AppConfig.getInstance().getBoolean("ILPView.settings.draw.editor", false)) {
			// Options are collected in the order sketchpad, SVG editor, then three external
			// choices, each only if its feature key is present.
			List<String[]> options = new ArrayList<>();
			// If feature is enabled, add sketchpad to the picklist.
			if (AppConfig.getInstance().hasValue("ILPView.settings.draw.editor.sketchpad"))
				options.add(new String[] { LocalizedStrings.localize("EBOOK_EXERCISE_DRAW_EDITOR_SKETCHPAD"), "EBOOK_EXERCISE_DRAW_EDITOR_SKETCHPAD" });
			// If feature is enabled, add SVG editor to the picklist.
			if (AppConfig.getInstance().hasValue("ILPView.settings.draw.editor.svgedit"))
				options.add(new String[] { LocalizedStrings.localize("EBOOK_EXERCISE_DRAW_EDITOR_SVG"), "EBOOK_EXERCISE_DRAW_EDITOR_SVG" });

			// If feature is enabled add external SVG editor to the picklist.
			if (AppConfig.getInstance().hasValue("ILPView.settings.draw.editor.svg.external")) {
				options.add(new String[] { LocalizedStrings.localize("EBOOK_EXERCISE_DRAW_EDITOR_EXTERNAL_APP"), "EBOOK_EXERCISE_DRAW_EDITOR_EXTERNAL_APP" });
				options.add(new String[] { LocalizedStrings.localize("EBOOK_EXERCISE_DRAW_EDITOR_EXTERNAL_FILE"), "EBOOK_EXERCISE_DRAW_EDITOR_EXTERNAL_FILE" });
				options.add(new String[] { LocalizedStrings.localize("EBOOK_EXERCISE_DRAW_EDITOR_STANDARD"), "EBOOK_EXERCISE_DRAW_EDITOR_STANDARD" });
			}
			String[][] optionList = new String[options.size()][];
			int i = 0;
			for (String[] o : options) {
				optionList[i++] = o;
			}
			// The radio group appears only for two or more options: sketchpad alone gives one
			// option and no group, while the external SVG key alone gives three.
			if (optionList.length > 1) {
				addField(new RadioGroupFieldEditor("ebook.exercise.draw.editor", "\n" + LocalizedStrings.localize("EBOOK_EXERCISE_DRAW_EDITOR_OPEN_WITH"), 1, optionList, exercisesGroup, true));
			}

			// Only on Windows, and only in the draw-editor block, since it uses the exercise group
			// as parent.
			if (SystemUtils.IS_OS_WINDOWS) {
				addInkscapePathField(exercisesGroup);
			}
		}
	}

	private void addInkscapePathField(Group group) {
		inkscapeGroup = new Group(group, SWT.NONE);
		inkscapeGroup.setText(LocalizedStrings.localize("EBOOK_LABEL_INKSCAPE_FILE"));
		inkscapeGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		inkscapeExePath = new FileFieldEditor("draweditor.executable.path", LocalizedStrings.localize(""), inkscapeGroup);
		inkscapeExePath.setFileExtensions(new String[] { "*.exe" });
		// The path is editable only while the saved draw editor is the external application.
		if (!ViewerSettings.getInstance().getDrawEditor().equals("EBOOK_EXERCISE_DRAW_EDITOR_EXTERNAL_APP")) {
			inkscapeExePath.setEnabled(false, inkscapeGroup);
		}
		addField(inkscapeExePath);
	}

	/**
	 * Gets value changes from the page's field editors and adjusts dependent fields first.
	 */
	@Override
	public void propertyChange(final PropertyChangeEvent event) {
		if (event.getSource() instanceof BooleanFieldEditor) {
			BooleanFieldEditor changedField = (BooleanFieldEditor) event.getSource();
			if (changedField.getPreferenceName().equals("open.resources.externally")) {
				IPreferenceStore store = RCPApplicationConfig.instance().getPreferencesStore();
				// Turning it on sets media download in ViewerSettings, stores true and reloads the
				// editor so it shows the forced value, then locks it.
				if (changedField.getBooleanValue()) {
					ViewerSettings.getInstance().setDownloadMedia(true);

					// Store the value first so that load() shows it in the
					// FieldEditor.
					store.setValue("ebook.download.media", true);
					downloadMedia.load();
					downloadMedia.setEnabled(false, navigationGroup);
				} else {
					// Turning it off only unlocks the check box; the media download value stays as
					// it was.
					downloadMedia.setEnabled(true, navigationGroup);
				}
			}
		} else if (event.getSource() instanceof RadioGroupFieldEditor) {
			RadioGroupFieldEditor changedField = (RadioGroupFieldEditor) event.getSource();
			// The new value is the option key, so only the external application key unlocks the
			// path field.
			if (inkscapeExePath != null && changedField.getPreferenceName().equals("ebook.exercise.draw.editor")) {
				if (event.getNewValue().equals("EBOOK_EXERCISE_DRAW_EDITOR_EXTERNAL_APP")) {
					inkscapeExePath.setEnabled(true, inkscapeGroup);
				} else {
					inkscapeExePath.setEnabled(false, inkscapeGroup);
				}
			}
		}
		// Always passed on so the base page still handles changes from its editors.
		super.propertyChange(event);
	}

	public String init(final String value) {
		// Nothing has to be done.
		return "";
	}
}
