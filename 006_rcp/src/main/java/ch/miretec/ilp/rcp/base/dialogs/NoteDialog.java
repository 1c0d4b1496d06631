/*
 * Edits one sticky note: a bold title line, a multi-line body, one of four colors and a checked
 * flag, with the title and body shown over the note color. Callers set html, body, color name and
 * checked before opening, then read the return code and those values afterwards. Store closes with
 * OK only when the title or body has text, share closes with SHARE_CODE, delete with DELETE_CODE,
 * and cancel with CANCEL. Store and share first copy the fields into body and html through
 * captureInput, while delete and cancel leave those values as they were. Each color button and the
 * check button loads its image from a configured path pattern filled in with the color name and
 * state.
 */
package ch.miretec.ilp.rcp.base.dialogs;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.webview.UIColor;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.rcp.base.helper.RCPResourceHelper;
import ch.miretec.ilp.rcp.base.helper.RCPSWTHelper;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class NoteDialog extends Dialog {
    /**
     * Return codes for the delete and share buttons, used alongside the base dialog's OK and
     * CANCEL ids.
     */
    public static final int DELETE_CODE = 3;
    public static final int SHARE_CODE = 4;

    /**
     * The width is both the initial width and the cap applied in positionShell; the height is used
     * only by getInitialSize.
     */
    private static final int DEFAULT_WIDTH = 400;
    private static final int DEFAULT_HEIGHT = 400;

    /**
     * html holds the title text, set by the caller or by captureInput; body holds the body text
     * exactly as typed.
     */
    private String html, body;
    private Text titleField, bodyField;
    private Button[] colorButtons = new Button[4];
    private Button checkButton;
    /**
     * Loaded in the constructor; selectColor indexes it with 0 to 3, so it needs at least four
     * names.
     */
    private String[] colorNames;
    /**
     * Defaults to 0; setSelectedColorName must run before the dialog area is built to change which
     * button starts selected.
     */
    private int selectedColorIndex;
    private boolean checked;

    public NoteDialog(Shell parentShell) {
        super(parentShell);
        setShellStyle(SWT.BORDER | SWT.CLOSE | SWT.RESIZE);
        loadColorNames();
    }

    private void loadColorNames() {
        colorNames = AppConfig.getInstance().getStringArray("ILPBook.note.html.colorNames");
    }

    @Override
    public void create() {
        super.create();
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        // Six columns: title and body span all six, the four color buttons take one cell each,
        // then a one-cell spacer, then the check button.
        parent.setLayout(RCPSWTHelper.instance().getDefaultDialogGridLayout(6, 10, true));
        RCPSWTHelper.instance().setDefaultBackgroundTo(parent);

        createTitleField(parent);
        createBodyField(parent);
        createColorButtons(parent);
        RCPSWTHelper.instance().createSpaceComposite(parent, 1);
        createCheckButton(parent);

        // Runs again after the button bar exists, so the final pack also includes the buttons'
        // height.
        positionShell(parent);
        return parent;
    }

    protected void positionShell(Composite parent) {
        // With an active window, the dialog goes to that window's right edge, 70 pixels below its
        // top, packed to its preferred size but no wider than DEFAULT_WIDTH. A packed width of 520
        // becomes 400, while 320 stays 320. Without an active window nothing is moved.
        Shell activeShell = Display.getCurrent().getActiveShell();
        if (activeShell != null) {
            Rectangle toolbarBounds = activeShell.getBounds();
            parent.getShell().pack();
            int width = Math.min(parent.getShell().getBounds().width, DEFAULT_WIDTH);
            parent.getShell()
                    .setBounds(
                            toolbarBounds.x + toolbarBounds.width,
                            toolbarBounds.y + 70,
                            width,
                            parent.getShell().getBounds().height);
        }
    }

    protected void createTitleField(Composite parent) {
        titleField = new Text(parent, SWT.NONE);
        GridData fullFillGridDataOverWithMinHeight = RCPSWTHelper.instance().getFullFillGridDataOverWithMinHeight(6, 30);
        fullFillGridDataOverWithMinHeight.heightHint = 36;
        fullFillGridDataOverWithMinHeight.grabExcessVerticalSpace = false;
        fullFillGridDataOverWithMinHeight.verticalAlignment = GridData.FILL;
        fullFillGridDataOverWithMinHeight.horizontalAlignment = GridData.FILL;
        titleField.setLayoutData(fullFillGridDataOverWithMinHeight);
        RCPSWTHelper.instance().setFontBold(titleField);
        RCPSWTHelper.instance().setFontHeightTo(titleField, 16);
        // Filled from html; after captureInput html holds the title, or text derived from the body
        // when the title was blank, so a reopened note shows that text as its title.
        if (html != null) {
            titleField.setText(html);
        } else {
            titleField.setText("");
        }
        titleField.addKeyListener(new KeyListener() {
            public void keyReleased(KeyEvent event) {
            }

            public void keyPressed(KeyEvent event) {
                // Key code 9 is Tab; the key is swallowed, so neither a tab character nor focus
                // traversal happens, and focus jumps to the body instead.
                if (event.keyCode == 9) {
                    event.doit = false;
                    bodyField.setFocus();
                }
            }
        });
    }

    protected void createBodyField(Composite parent) {
        bodyField = new Text(parent, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
        GridData fullFillGridDataOverWithMinHeight = RCPSWTHelper.instance().getFullFillGridDataOverWithMinHeight(6, 240);
        bodyField.setLayoutData(fullFillGridDataOverWithMinHeight);
        RCPSWTHelper.instance().setFontHeightTo(bodyField, 13);
        if (body != null) {
            bodyField.setText(body);
        }
        // Focus starts in the body rather than in the title.
        bodyField.setFocus();
    }

    protected void createColorButtons(Composite parent) {
        // One layout data object, 40 pixels high over one cell, is shared by all four buttons.
        GridData buttonData = RCPSWTHelper.instance().getFixedHeightGridDataOver(1, 40);
        for (int i = 0; i < colorButtons.length; i++) {
            Button button = new Button(parent, SWT.TOGGLE | SWT.FLAT);
            colorButtons[i] = button;
            button.setLayoutData(buttonData);
            // Gives each button its unselected image as it is created; the title and body fields
            // already exist, which matters because selecting a color sets their backgrounds.
            selectColor(i, false);
            button.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    for (int i = 0; i < colorButtons.length; i++) {
                        selectColor(i, false);
                    }
                    selectColor(indexOfColorButton((Button) e.getSource()), true);
                }
            });
        }
        // Applies the preset selection, including the title and body backgrounds.
        selectColor(selectedColorIndex, true);
    }

    protected void createCheckButton(Composite parent) {
        checkButton = new Button(parent, SWT.TOGGLE | SWT.FLAT);
        checkButton.setLayoutData(RCPSWTHelper.instance().getFixedHeightGridDataOver(1, 40));
        updateCheckImage();
        checkButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // After the flag is flipped every color image is redrawn, so the selected button
                // switches between its checked and unchecked picture.
                setChecked(!isChecked());
                for (int i = 0; i < colorButtons.length; i++) {
                    selectColor(i, false);
                }
                selectColor(selectedColorIndex, true);
                updateCheckImage();
            }
        });
    }

    protected void updateCheckImage() {
        // The configured pattern gets on or off in its placeholder depending on the checked flag.
        String imagePath = AppConfig.getInstance().getString("icons/postit/postit_checked_%s.png");
        imagePath = String.format(Locale.ENGLISH, imagePath, isChecked() ? "on" : "off");

        Image image = (Image) AppConfig.getInstance().loadImage(imagePath).getPlatformImage();
        checkButton.setImage(image);
    }

    protected int indexOfColorButton(Button button) {
        for (int i = 0; i < colorButtons.length; i++) {
            if (colorButtons[i] == button) {
                return i;
            }
        }
        // Falls back to the first color when the button is not one of the four.
        return 0;
    }

    protected void selectColor(int index, boolean select) {
        String imagePath = AppConfig.getInstance().getString("icons/postit/postit_%s_50x50_%s.png");
        // The image variant is 1 only for the selected button of a checked note; unselected
        // buttons and every button of an unchecked note use 0.
        imagePath = String.format(Locale.ENGLISH, imagePath, colorNames[index], (select && isChecked()) ? "1" : "0");

        Image image = (Image) AppConfig.getInstance().loadImage(imagePath).getPlatformImage();
        colorButtons[index].setImage(image);
        colorButtons[index].setSelection(select);
        if (select) {
            // Title and body take the note color at half intensity; only a selection updates
            // selectedColorIndex, so deselecting never moves it.
            Color color = RCPResourceHelper.getColor(RCPResourceHelper.asColor(UIColor.fromName(colorNames[index]).withIntensity(.5f)));
            bodyField.setBackground(color);
            titleField.setBackground(color);
            selectedColorIndex = index;
        }
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        parent.setLayoutData(RCPSWTHelper.instance().getFixedHeightGridDataOver(6, 30));
        parent.setLayout(RCPSWTHelper.instance().getZeroMarginGridLayoutWith(6));
        RCPSWTHelper.instance().setDefaultBackgroundTo(parent);

        // Store is built with createActionButton instead of createButton, so its only handler
        // first checks for content and then calls okPressed.
        Button buttonOk = createActionButton(parent, IDialogConstants.OK_ID, LocalizedStrings.localize("label.store"), true);
        buttonOk.setLayoutData(RCPSWTHelper.instance().getFixedHeightGridDataOver(2, 30));
        Button buttonCancel = createButton(parent, IDialogConstants.CANCEL_ID, LocalizedStrings.localize("label.cancel"), false);
        buttonCancel.setLayoutData(RCPSWTHelper.instance().getFixedHeightGridDataOver(2, 30));
        // Sets CANCEL and closes without capturing, so html and body keep their previous values.
        buttonCancel.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                setReturnCode(IDialogConstants.CANCEL_ID);
                close();
            }
        });

        Button buttonShare = createButton(parent, SHARE_CODE, LocalizedStrings.localize("label.share"), false);
        buttonShare.setLayoutData(RCPSWTHelper.instance().getFixedHeightGridDataOver(2, 30));
        buttonShare.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Share captures the fields like store does but skips the content check, so a note
                // with a blank title and body can still be shared.
                captureInput();
                setReturnCode(SHARE_CODE);
                close();
            }
        });
        buttonShare.setEnabled(ILPBookRegistry.instance().isAllowedToShare());

        Button buttonDelete = createButton(parent, DELETE_CODE, LocalizedStrings.localize("label.delete"), false);
        buttonDelete.setLayoutData(RCPSWTHelper.instance().getFixedHeightGridDataOver(2, 30));
        buttonDelete.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Delete closes without capturing the fields.
                setReturnCode(DELETE_CODE);
                close();
            }
        });
        // Second positioning, now that the button bar adds to the packed height.
        positionShell(parent);
    }

    protected Button createActionButton(Composite parent, int id, String label, boolean defaultButton) {
        Button button = new Button(parent, SWT.NONE);
        button.setText(label);
        button.setFont(JFaceResources.getDialogFont());
        button.setData(new Integer(id));
        button.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                // If both title and body are blank, nothing is stored and the dialog stays open.
                if (hasContent()) {
                    okPressed();
                }
            }
        });
        if (defaultButton) {
            Shell shell = parent.getShell();
            if (shell != null) {
                shell.setDefaultButton(button);
            }
        }
        return button;
    }

    /**
     * Returns false only when both fields are blank; whitespace counts as blank, so a title of
     * spaces with an empty body gives false.
     */
    private boolean hasContent() {
        boolean result = true;
        if (StringUtils.isBlank(bodyField.getText()) && StringUtils.isBlank(titleField.getText())) {
            result = false;
        }
        return result;
    }

    @Override
    protected boolean isResizable() {
        return true;
    }

    // overriding this methods allows you to set the
    // desired size of the dialog
    @Override
    protected Point getInitialSize() {
        return new Point(DEFAULT_WIDTH, DEFAULT_HEIGHT);
    }

    /**
     * The body is kept as typed; a blank title is replaced by the body passed through
     * truncate_toLength with 30, and that text then goes through toHtml into html.
     */
    private void captureInput() {
        body = bodyField.getText();
        String titleText = titleField.getText();
        if (StringUtils.isBlank(titleText)) {
            titleText = StringHelper.truncate_toLength(body, 30);
        }
        html = toHtml(titleText);
    }

    /**
     * The result is the title, trimmed, with line breaks and <br> tags turned into spaces, so
     * "a\nb" becomes "a b".
     */
    protected String toHtml(String title) {
        return title.trim().replace("\n", " ").replace("<br>", " ").replace("<br/>", " ");
    }

    @Override
    protected void okPressed() {
        // Captures the input before the base class closes the dialog and disposes its widgets.
        captureInput();
        super.okPressed();
    }

    public String getSelectedColorName() {
        return colorNames[selectedColorIndex];
    }

    /**
     * Matches names case-insensitively; with duplicates the last match wins, and an unknown name
     * leaves the index unchanged.
     */
    public void setSelectedColorName(String colorName) {
        for (int i = 0; i < colorNames.length; i++) {
            if (colorNames[i].equalsIgnoreCase(colorName)) {
                selectedColorIndex = i;
            }
        }
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public Text getTitleField() {
        return titleField;
    }

    public void setTitleField(Text titleField) {
        this.titleField = titleField;
    }

    public Text getBodyField() {
        return bodyField;
    }

    public void setBodyField(Text bodyField) {
        this.bodyField = bodyField;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        bodyField.getBackground().dispose();
        titleField.getBackground().dispose();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
