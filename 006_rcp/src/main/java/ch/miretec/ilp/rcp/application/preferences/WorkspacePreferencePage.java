/*
 * Builds a workspace maintenance page with bold-titled sections for exporting and restoring the
 * current profile, showing and opening the working directory, changing or moving the workspace,
 * exporting and importing cloud data, and copying log files. Each section pairs a
 * DirectoryFieldEditor, bound to a key in the RCP preferences store, with a push button. The
 * button's listener reads the path currently typed in the editor and passes it, as a File or a
 * String, to the shared RCPWorkspaceHelper. These actions run as soon as a button is pressed and
 * do not wait for OK; addField only makes the typed paths load from and save to the store. Every
 * button except export and restore of the profile does nothing while its path field is empty.
 */
package ch.miretec.ilp.rcp.application.preferences;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.rcp.base.helper.RCPApplicationConfig;
import ch.miretec.ilp.rcp.base.helper.RCPSWTHelper;
import ch.miretec.ilp.rcp.base.helper.RCPWorkspaceHelper;

import java.io.File;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.preference.DirectoryFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

public class WorkspacePreferencePage extends FieldEditorPreferencePage {
	
	/**
	 * The single helper that every button listener on this page calls.
	 */
	RCPWorkspaceHelper workspaceHelper = new RCPWorkspaceHelper();
		
	public WorkspacePreferencePage() {
		// GRID places each field editor on its own row of the grid layout.
		super(GRID);

		// Hides Restore Defaults and Apply; the page's actions are the buttons it adds itself.
		noDefaultAndApplyButton();

		setPreferenceStore(RCPApplicationConfig.instance()
				.getPreferencesStore());

		StringBuffer buffer = new StringBuffer();
		buffer.append(LocalizedStrings.localize(
				"label.workspace.settings.description"));
		buffer.append("\n");
		// The trailing newline leaves some space between the description and the first section.
		setDescription(buffer.toString());

		noDefaultAndApplyButton();
	}
		@Override		
		public void createFieldEditors() {
			GridData gridBold = new GridData(SWT.FILL, SWT.FILL, true, false);
			// Spans three columns, the width of a DirectoryFieldEditor row (label, text field,
			// browse button), so titles and separators fill a whole row.
			gridBold.horizontalSpan = 3;

			GridData grid = new GridData(SWT.RIGHT, SWT.FILL, true, false);
			// Action buttons are right-aligned and ask to span eight columns.
			grid.horizontalSpan = 8;

			
			
			Label exportTitle = new Label(getFieldEditorParent(), SWT.LEFT);
			exportTitle.setLayoutData(gridBold);
			exportTitle.setText(LocalizedStrings.localize("label.workspace.export"));
			// Uses the bold variant of the default font from the JFace font registry.
			exportTitle.setFont(JFaceResources.getFontRegistry().getBold(""));
			
			// addField makes this path load from and store to "export.to.directory", so the last
			// export target is remembered.
			final DirectoryFieldEditor exportToDirectoryField = new DirectoryFieldEditor(
					"export.to.directory",
					LocalizedStrings.localize("label.workspace.export.to"),
					getFieldEditorParent());			
			addField(exportToDirectoryField);
	

			
			// Created directly on the field editor parent, so it appears in the grid right after
			// the export directory row.
			Button exportButton = new Button(getFieldEditorParent(), SWT.PUSH);
			exportButton.setLayoutData(grid);
			exportButton.setText(LocalizedStrings.localize("label.workspace.export"));
			exportButton.setForeground(RCPSWTHelper.buttonImportantColor());
			exportButton.addListener(SWT.Selection, new Listener() {		
				@Override
				public void handleEvent(Event event) {
					// getStringValue returns the text currently in the field, so a path typed but
					// not yet saved is still used.
					String exportToDirectory = exportToDirectoryField.getStringValue();
					File toDirectory = new File(exportToDirectory);
					workspaceHelper.exportCurrentProfileTo(toDirectory);					
				}
			});			
			
			
			Label hSeparator1 = new Label(getFieldEditorParent(), SWT.HORIZONTAL
					| SWT.SEPARATOR);
			hSeparator1.setLayoutData(gridBold);			

			
			
			// createDescriptionLabel returns a new label on the parent; its text and font are
			// replaced right after.
			Label importTitle = createDescriptionLabel(getFieldEditorParent());
			importTitle.setLayoutData(gridBold);
			importTitle.setText(LocalizedStrings.localize("label.workspace.import"));
			importTitle.setFont(JFaceResources.getFontRegistry().getBold(""));
			
			final DirectoryFieldEditor importFromDirectoryField = new DirectoryFieldEditor(
					"import.from.directory",
					LocalizedStrings.localize("label.workspace.import.from"),
					getFieldEditorParent());			
			addField(importFromDirectoryField);
		

			GridData gridSpan8 = new GridData(SWT.RIGHT, SWT.FILL, true, false);
			gridSpan8.horizontalSpan = 8;

			Button importButton = new Button(getFieldEditorParent(), SWT.PUSH);
			importButton.setLayoutData(gridSpan8);
			importButton.setText(LocalizedStrings.localize("label.workspace.import"));
			importButton.setForeground(RCPSWTHelper.buttonImportantColor());

			importButton.addListener(SWT.Selection, new Listener() {		
				@Override
				public void handleEvent(Event event) {
					String importFromDirectory = importFromDirectoryField.getStringValue();
					// The typed path is used as the directory to restore the profile from.
					File recoverFromDir = new File(importFromDirectory);
					workspaceHelper.restoreProfileFrom(recoverFromDir);
				}
			});			
			
			Label hSeparatorImport = new Label(getFieldEditorParent(), SWT.HORIZONTAL
					| SWT.SEPARATOR);
			hSeparatorImport.setLayoutData(gridBold);

			
			Label workspaceTitle = createDescriptionLabel(getFieldEditorParent());
			workspaceTitle.setLayoutData(gridBold);
			workspaceTitle.setText(LocalizedStrings.localize("label.working.directory"));
			workspaceTitle.setFont(JFaceResources.getFontRegistry().getBold(""));

			Label workingDirectoryLabel = createDescriptionLabel(getFieldEditorParent());
			
			workingDirectoryLabel.setLayoutData(gridBold);
			// Shows the working directory as it was when the page was built; the label is not
			// refreshed after later changes.
			workingDirectoryLabel.setText(LocalizedStrings.localize("label.working.directory") + ": " + AppConfig.getInstance().getWorkingDirectory());
			
			
			Button openExternalButton = new Button(getFieldEditorParent(), SWT.PUSH);
			
			GridData gridImport = new GridData(SWT.RIGHT, SWT.FILL, true, false);
			gridImport.horizontalSpan = 8;
			
			openExternalButton.setLayoutData(gridImport);
			openExternalButton.setText(LocalizedStrings.localize("label.tooltip.openExtern"));
			openExternalButton.addListener(SWT.Selection, new Listener() {		
				@Override
				public void handleEvent(Event event) {
					// Reads the working directory again when the button is clicked, so the
					// directory opened is the current one, not the one in the label.
					String workingDirectoryLabel = AppConfig.getInstance().getWorkingDirectory();

					File fileToOpen = new File(workingDirectoryLabel);
					AppConfig.getInstance().getResourceHelper().openFileExternally(fileToOpen);
				}
			});			
			
			// Bound to "working.directory" and used as the new workspace path for the change
			// button.
			final DirectoryFieldEditor toDirectoryField = new DirectoryFieldEditor(
					"working.directory", LocalizedStrings.localize("label.working.directory"), getFieldEditorParent());
			addField(toDirectoryField);

			
			GridData gridSpan8_2 = new GridData(SWT.RIGHT, SWT.FILL, true, false);
			gridSpan8_2.horizontalSpan = 8;

			Button moveButton = new Button(getFieldEditorParent(), SWT.PUSH);
			moveButton.setLayoutData(gridSpan8_2);
			moveButton.setText(LocalizedStrings.localize("label.workspace.changePath"));
			moveButton.setForeground(RCPSWTHelper.buttonImportantColor());

			moveButton.addListener(SWT.Selection, new Listener() {		
				@Override
				public void handleEvent(Event event) {
					String newWorkspacePath = toDirectoryField.getStringValue();
					// The helper is called only when the field holds text; an empty field makes
					// the click do nothing.
					if (!StringUtils.isEmpty(newWorkspacePath)) {
						workspaceHelper.changeWorkspacePathAndRestart(newWorkspacePath);						
					}
				}
			});			


			Label hSeparator = new Label(getFieldEditorParent(), SWT.HORIZONTAL
					| SWT.SEPARATOR);
			hSeparator.setLayoutData(gridBold);
			
			
			Label moveTitle = createDescriptionLabel(getFieldEditorParent());
			moveTitle.setLayoutData(gridBold);
			moveTitle.setText(LocalizedStrings.localize("label.workspace.moveWorkspace"));
			moveTitle.setFont(JFaceResources.getFontRegistry().getBold(""));
			
			// Holds the target path for moving the workspace.
			final DirectoryFieldEditor moveToDirectoryField = new DirectoryFieldEditor(
					"working.directory", LocalizedStrings.localize("label.workspace.moveToPath"), getFieldEditorParent());
			addField(moveToDirectoryField);
			
			
			GridData moveGrid = new GridData(SWT.RIGHT, SWT.FILL, true, false);
			moveGrid.horizontalSpan = 8;

			Button moveToButton = new Button(getFieldEditorParent(), SWT.PUSH);
			moveToButton.setLayoutData(moveGrid);
			moveToButton.setText(LocalizedStrings.localize("label.workspace.move"));
			moveToButton.setForeground(RCPSWTHelper.buttonImportantColor());
			moveToButton.addListener(SWT.Selection, new Listener() {		
				@Override
				public void handleEvent(Event event) {
					String newWorkspacePath = moveToDirectoryField.getStringValue();
					if (!StringUtils.isEmpty(newWorkspacePath)) {
						// Unlike the change button, this passes the path to moveWorkspace.
						workspaceHelper.moveWorkspace(newWorkspacePath);						
					}
				}
			});			
			
			new Label(getFieldEditorParent(), SWT.HORIZONTAL
					| SWT.SEPARATOR).setLayoutData(gridBold);

			Label exportCloudDataTitle = createDescriptionLabel(getFieldEditorParent());
			exportCloudDataTitle.setLayoutData(gridBold);
			exportCloudDataTitle.setText(LocalizedStrings.localize("label.workspace.export.cloudData"));
			exportCloudDataTitle.setFont(JFaceResources.getFontRegistry().getBold(""));
			
			// Target directory for exporting cloud data, stored under "export.cloud.data".
			final DirectoryFieldEditor exportCloudDataFieldEditor = new DirectoryFieldEditor(
					"export.cloud.data", LocalizedStrings.localize("label.export.cloud.data"), getFieldEditorParent());
			addField(exportCloudDataFieldEditor);
			
			

			Button exportCloudDataButton = new Button(getFieldEditorParent(), SWT.PUSH);
			exportCloudDataButton.setLayoutData(moveGrid);
			exportCloudDataButton.setText(LocalizedStrings.localize("label.workspace.export"));
			exportCloudDataButton.setForeground(RCPSWTHelper.buttonImportantColor());
			exportCloudDataButton.addListener(SWT.Selection, new Listener() {		
				@Override
				public void handleEvent(Event event) {
					String newWorkspacePath = exportCloudDataFieldEditor.getStringValue();
					if (!StringUtils.isEmpty(newWorkspacePath)) {
						// Runs only for a non-empty path, which is wrapped in a File for the
						// export.
						workspaceHelper.exportCloudDataTo(new File(newWorkspacePath));						
					}
				}
			});			
						
			new Label(getFieldEditorParent(), SWT.HORIZONTAL
					| SWT.SEPARATOR).setLayoutData(gridBold);

			GridData moveGrid2 = new GridData(SWT.RIGHT, SWT.FILL, true, false);
			moveGrid2.horizontalSpan = 8;

			
			Label importCloudDataTitle = createDescriptionLabel(getFieldEditorParent());
			importCloudDataTitle.setLayoutData(gridBold);
			importCloudDataTitle.setText(LocalizedStrings.localize("label.workspace.import.cloudData"));
			importCloudDataTitle.setFont(JFaceResources.getFontRegistry().getBold(""));
			
			
			// Source directory for importing cloud data, stored under "import.cloud.data".
			final DirectoryFieldEditor importCloudDataFieldEditor = new DirectoryFieldEditor(
					"import.cloud.data", LocalizedStrings.localize("label.import.cloud.data"), getFieldEditorParent());
			addField(importCloudDataFieldEditor);
			

			Button importCloudDataButton = new Button(getFieldEditorParent(), SWT.PUSH);
			importCloudDataButton.setLayoutData(moveGrid2);
			importCloudDataButton.setText(LocalizedStrings.localize("label.workspace.import"));
			importCloudDataButton.setForeground(RCPSWTHelper.buttonImportantColor());
			importCloudDataButton.addListener(SWT.Selection, new Listener() {		
				@Override
				public void handleEvent(Event event) {
					String newWorkspacePath = importCloudDataFieldEditor.getStringValue();
					if (!StringUtils.isEmpty(newWorkspacePath)) {
						// Runs only for a non-empty path; the typed directory is handed to
						// importCloudDataTo.
						workspaceHelper.importCloudDataTo(new File(newWorkspacePath));						
					}
				}
			});			
						
			new Label(getFieldEditorParent(), SWT.HORIZONTAL
					| SWT.SEPARATOR).setLayoutData(gridBold);			
			
			
			
			GridData saveLogsFieldGrid = new GridData(SWT.RIGHT, SWT.FILL, true, false);
			saveLogsFieldGrid.horizontalSpan = 8;
			
			Label saveLogsTitle = createDescriptionLabel(getFieldEditorParent());
			saveLogsTitle.setLayoutData(gridBold);
			saveLogsTitle.setText(LocalizedStrings.localize("label.workspace.export.log.files"));
			saveLogsTitle.setFont(JFaceResources.getFontRegistry().getBold(""));
			
			// Destination directory for copied log files, stored under "export.log.files".
			final DirectoryFieldEditor saveLogsDataFieldEditor = new DirectoryFieldEditor(
					"export.log.files", LocalizedStrings.localize("label.export.cloud.data"), getFieldEditorParent());
			
			addField(saveLogsDataFieldEditor);

			Button saveLogsButton = new Button(getFieldEditorParent(), SWT.PUSH);
			saveLogsButton.setLayoutData(saveLogsFieldGrid);
			saveLogsButton.setText(LocalizedStrings.localize("label.workspace.save"));
			saveLogsButton.setForeground(RCPSWTHelper.buttonImportantColor());
			saveLogsButton.addListener(SWT.Selection, new Listener() {		
				@Override
				public void handleEvent(Event event) {
					String logsTargetPath = saveLogsDataFieldEditor.getStringValue();
					if (!StringUtils.isEmpty(logsTargetPath)) {
						// Copies the log files into the typed directory, and only when the field
						// is not empty.
						workspaceHelper.copyLogFilesTo(new File(logsTargetPath));						
					}
				}
			});			

					
		}

		/**
		 * Returns an empty string whatever value is passed in.
		 */
		public String init(String value) {
			return "";
		}

	}
