/*
 * Edits the sender name, e-mail and description of a TicketVc in a resizable modal dialog with a
 * title area. createDialogArea fills three text fields from the ticket. Each edit re-checks
 * whether OK may be enabled. okPressed copies the fields back into the ticket before the dialog
 * closes, so Cancel leaves the ticket untouched.
 */
package ch.miretec.ilp.rcp.base.dialogs;

import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.vc.TicketVc;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Asks for the sender's name, e-mail address and a description of the problem and hands them to
 * the ticket; the caller sends it when the dialog closes with OK.
 */
public class TicketDialog extends TitleAreaDialog {

	/**
	 * Read only for the initial field values and written only in okPressed.
	 */
	private final TicketVc ticket;

	private Text nameText;
	private Text emailText;
	private Text descriptionText;

	public TicketDialog(Shell parentShell, TicketVc ticket) {
		super(parentShell);
		this.ticket = ticket;
		setShellStyle(SWT.CLOSE | SWT.RESIZE | SWT.APPLICATION_MODAL);
	}

	@Override
	public void create() {
		super.create();
		setTitle(LocalizedStrings.localize("label.problem.report.title"));
		setMessage(LocalizedStrings.localize("label.problem.report.details"));
		// The OK button exists only after super.create has built the button bar, so its first
		// enabled state is set here; a ticket without e-mail or description opens with OK
		// disabled.
		updateOkButton();
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		Composite comp = new Composite(area, SWT.NONE);
		comp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout layout = new GridLayout(2, false);
		layout.marginLeft = 10;
		layout.marginRight = 10;
		layout.marginTop = 10;
		comp.setLayout(layout);

		nameText = createField(comp, "label.name", SWT.BORDER, ticket.getSenderName());
		emailText = createField(comp, "label.email", SWT.BORDER, ticket.getSenderEmail());
		descriptionText = createField(comp, "label.description", SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL, ticket.getDescription());
		// createField always sets a GridData, so the cast holds; only the description field grows
		// vertically, starting 150 pixels high.
		GridData descriptionData = (GridData) descriptionText.getLayoutData();
		descriptionData.grabExcessVerticalSpace = true;
		descriptionData.verticalAlignment = GridData.FILL;
		descriptionData.heightHint = 150;
		return area;
	}

	private Text createField(Composite parent, String labelKey, int style, String value) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(LocalizedStrings.localize(labelKey));
		label.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
		Text text = new Text(parent, style);
		GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
		data.minimumWidth = 300;
		text.setLayoutData(data);
		// A null value from the ticket shows as an empty field.
		text.setText(value != null ? value : "");
		// The listener is added after setText, so filling in the initial value does not trigger an
		// update.
		text.addModifyListener(event -> updateOkButton());
		return text;
	}

	/** A ticket needs an e-mail address to answer to and a description. */
	private void updateOkButton() {
		// The button is null until the button bar exists; both checks keep a modify event from
		// running before the dialog is complete.
		if (getButton(IDialogConstants.OK_ID) != null && emailText != null) {
			getButton(IDialogConstants.OK_ID).setEnabled(
					StringUtils.isNotBlank(emailText.getText()) && StringUtils.isNotBlank(descriptionText.getText()));
		}
	}

	@Override
	protected void okPressed() {
		// Name and e-mail are trimmed, while the description is kept exactly as typed, including
		// leading spaces and line breaks.
		ticket.setSenderName(nameText.getText().trim());
		ticket.setSenderEmail(emailText.getText().trim());
		ticket.setDescription(descriptionText.getText());
		super.okPressed();
	}
}
