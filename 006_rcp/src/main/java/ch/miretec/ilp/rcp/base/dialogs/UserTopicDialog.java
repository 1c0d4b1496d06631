/*
 * Dialog that asks for a title and an optional URL or local file for a user topic, plus a template
 * choice when templates are given. Callers preset title, url and templates before opening, and
 * createDialogArea builds its rows from them. Picking a template rewrites the title as the
 * template name plus today's date, and the Open button fills the URL field with a file URL unless
 * the file's extension is blocked. OK is accepted only with a non-empty title; the fields are then
 * copied into title and url, which callers read after the dialog closes. Analytics events are sent
 * on open, file choice, URL entry, OK and cancel.
 */
package ch.miretec.ilp.rcp.base.dialogs;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.analytics.AnalyticsService;
import ch.miretec.ilp.book.co.ILPBookTypes;
import ch.miretec.ilp.constants.ILPViewRegistry;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.HelpEvent;
import org.eclipse.swt.events.HelpListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class UserTopicDialog extends TitleAreaDialog {

	private static ILogger LOG = ILPLogManager
			.getLogger(UserTopicDialog.class);
	public static String EMPTY_PAGE_KEY = "label.userTopic.emptyPage";

	private Text titleText;
	private Text urlText;
	/**
	 * Must be set before create; an empty list leaves out the template row.
	 */
	private List<String> templates = new ArrayList<String>();
	private Combo templateCombo;
	/**
	 * Holds the preset value until OK, then the entered title.
	 */
	private String title = "";
	/**
	 * Replaced on OK only when the URL field is not blank; otherwise the preset remains.
	 */
	private String url = "";
	/**
	 * Stays null until the user changes the combo selection; the initial select(0) does not set
	 * it.
	 */
	private String selectedTemplate = null;

	/**
	 * UserTopicDialog constructor
	 */
	public UserTopicDialog(Shell parentShell) {
		super(parentShell);
		// Replaces the whole shell style with just the close and resize bits.
		setShellStyle(SWT.CLOSE | SWT.RESIZE);
		// Lets the dialog request help, which reaches the help listener added in createDialogArea.
		setHelpAvailable(true);
	}

	/**
	 * Method declared on Window.
	 */
	@Override
	public void create() {
		// Must come first: the title area only exists after super.create. super.setTitle is used
		// because setTitle is overridden in this class to store the field.
		super.create();
		AnalyticsService.getInstance().trackEvent("DetailAction",
				"AddUserTopicDialogue OPEN");
		super.setTitle(LocalizedStrings.localize(
				"label.userTopic.dialog.title"));
		super.setMessage(LocalizedStrings.localize(
				"label.userTopic.details"));
	}

	/**
	 * Creates and returns the contents of the upper part of this dialog (above
	 * the button bar).
	 */
	protected Control createDialogArea(Composite parent) {
		final Composite comp = parent;

		GridLayout layout = new GridLayout();
		// Each row is a label in the first column and its control in the second.
		layout.numColumns = 2;
		layout.makeColumnsEqualWidth = false;
		layout.marginLeft = 10;
		layout.marginRight = 10;
		layout.marginTop = 10;
		comp.setLayout(layout);

		Label nameLabel = new Label(comp, SWT.NONE);
		nameLabel.setText(LocalizedStrings.localize("label.title"));
		titleText = new Text(comp, SWT.BORDER);
		GridData nameData = new GridData();
		nameData.grabExcessHorizontalSpace = true;
		nameData.horizontalAlignment = GridData.FILL;
		nameData.minimumWidth = 300;
		titleText.setLayoutData(nameData);
		titleText.setText(title);

		// Only a non-empty template list adds the label and combo row.
		if (templates.size() > 0) {
			Label templateLabel = new Label(comp, SWT.NONE);
			templateLabel.setText(LocalizedStrings.localize(
					"label.userTopic.template"));
			templateCombo = new Combo(comp, SWT.READ_ONLY);
			templateCombo.setItems(templates.toArray(new String[templates
					.size()]));
			templateCombo.select(0);
			GridData templateData = new GridData();
			templateData.grabExcessHorizontalSpace = true;
			templateData.horizontalAlignment = GridData.FILL;
			templateData.horizontalIndent = -3;
			templateCombo.setLayoutData(templateData);
			templateCombo.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					// The title becomes the template name, a space and the current date from
					// formatDateDDMMYYYY, overwriting anything the user typed.
					selectedTemplate = templates.get(templateCombo
							.getSelectionIndex());
					titleText.setText(selectedTemplate + " "
							+ ConverterUtil.formatDateDDMMYYYY(new Date()));
				}
			});
		}

		Label urlLabel = new Label(comp, SWT.NONE);
		urlLabel.setText(LocalizedStrings.localize("label.url"));
		urlText = new Text(comp, SWT.BORDER);
		GridData urlData = new GridData();
		urlData.grabExcessHorizontalSpace = true;
		urlData.horizontalAlignment = GridData.FILL;
		urlText.setLayoutData(urlData);
		urlText.setText(url);

		// The label pairs with the Open button as one row of the grid.
		Label fileLabel = new Label(comp, SWT.NONE);
		GridData fileData = new GridData();
		fileData.grabExcessHorizontalSpace = false;
		fileData.horizontalAlignment = GridData.BEGINNING;
		fileLabel.setLayoutData(fileData);
		fileLabel.setText(LocalizedStrings.localize(
				"label.link.file"));
		final Button openButton = new Button(comp, SWT.PUSH);
		openButton.setText(LocalizedStrings.localize(
				"label.open.file"));
		openButton.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {

			}

			@Override
			public void widgetSelected(SelectionEvent event) {
				// chooseFile returns null when the file dialog is cancelled, and then nothing
				// changes.
				String path = chooseFile();
				if (path != null) {
					try {
						if (!ConverterUtil
								.containsBlockedExtensions(path)) {
							// The path is encoded as a URI, then turned into a URL, and replaces
							// the field's text.
							urlText.setText(StringHelper
									.encodeURLStringToURI(path).toURL()
									.toString());
						} else {
							AppConfig
									.getInstance().getViewHelper()
									.displayWarningCode("message.filepicker.blocked.extension");
						}
					} catch (MalformedURLException e1) {
						LOG.error("Could not encode url for selected file: " + path,
								e1);
					}
				}
			}
		});

		// The help key or the help button shows a notice instead of a help page.
		parent.addHelpListener(new HelpListener() {

			@Override
			public void helpRequested(HelpEvent event) {
				AppConfig.getInstance().getViewHelper().alertNoticeCode("message.userTopic.help");
			}
		});

		return comp;
	}

	private String chooseFile() {
		// The user data directory is created if missing; a failure is only logged and the picker
		// still opens.
		File userRootDir = ILPBookTypes.getUserDataDirectory();
		try {
			if (!userRootDir.exists()) {
				userRootDir.mkdirs();
			}
		} catch (Exception ex) {
			LOG.warn("Could not create userRootDir: " + userRootDir + ". Reason: "
					+ ex.getMessage());
		}

		Shell shell = null;
		// Off the UI thread there is no current display, so the file dialog gets a null parent.
		if (Display.getCurrent() != null) {
			shell = Display.getCurrent().getActiveShell();
		}
		final FileDialog fd = new FileDialog(shell, SWT.OPEN);
		fd.setText(LocalizedStrings.localize("label.link.file"));
		fd.setFilterPath(ILPViewRegistry.getInstance().getLastDirectory());
		// The first entry, "*.*", is the default filter, so all files are visible at first.
		String[] filterExt = {"*.*","*.pdf", "*.doc", "*.docx", "*.png", "*.jpg", "*.gif", "*.bmp", "*.jpeg", "*.mp4", "*.mpeg", "*.mov", "*.wmv" };
		fd.setFilterExtensions(filterExt);
		final String path = fd.open();

		// The last directory is remembered only when a path was actually chosen.
		if (StringUtils.isNotEmpty(path)) {
			ILPViewRegistry.getInstance().setLastDirectory(
					new File(path).getParent());
		}
		// The part of the path after "." is reported to analytics, and this call also runs when
		// the dialog was cancelled.
		final String suffix = StringHelper.extractString_after(path, ".");
		AnalyticsService.getInstance().trackEvent("DetailAction",
				"AddUserTopicDialogue FILE SELECTED: " + suffix);
		return path;
	}

	/**
	 * Creates the buttons for the button bar
	 * 
	 * @param parent
	 *            the parent composite
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		// OK is the default button, so Enter triggers okPressed.
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL,
				true);
		createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL, false);
	}

	protected boolean isResizable() {
		return true;
	}

	/**
	 * Method declared on Window.
	 */
	@Override
	public boolean close() {
		return super.close();
	}

	/**
	 * The user canceled the dialog
	 */
	@Override
	protected void cancelPressed() {
		AnalyticsService.getInstance().trackEvent("DetailAction", "AddUserTopicDialogue CANCEL");
		super.cancelPressed();
	}

	/**
	 * The title is always taken from the field. The URL is taken only when the field is not blank,
	 * so an empty field keeps the preset URL.
	 */
	private void captureInput() {
		title = titleText.getText();
		if (StringUtils.isNotBlank(urlText.getText())) {
			AnalyticsService.getInstance().trackEvent("DetailAction",
					"AddUserTopicDialogue URL ENTERED");
			url = urlText.getText();
		}
	}

	/**
	 * The user has pressed OK
	 */
	@Override
	protected void okPressed() {
		// When validation fails, the error message is shown and the dialog stays open.
		if (validateInput()) {
			captureInput();
			AnalyticsService.getInstance().trackEvent("DetailAction",
					"AddUserTopicDialogue OK");
			super.okPressed();
		}
	}

	private boolean validateInput() {
		boolean result = true;
		// Only the length is checked, so a title made only of spaces passes.
		if (titleText.getText().length() == 0) {
			setErrorMessage(LocalizedStrings.localize(
					"message.userTopic.title.empty"));
			result = false;
		}

		return result;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public List<String> getTemplates() {
		return templates;
	}

	public void setTemplates(List<String> templates) {
		// Keeps the caller's list itself; the combo's items are read from it once, in
		// createDialogArea.
		this.templates = templates;
	}

	public String getSelectedTemplate() {
		// Null unless the user changed the combo selection.
		return selectedTemplate;
	}

	public void setSelectedTemplate(String selectedTemplate) {
		this.selectedTemplate = selectedTemplate;
	}

}
