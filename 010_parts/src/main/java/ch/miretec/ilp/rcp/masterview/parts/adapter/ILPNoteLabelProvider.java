/*
 * Builds the styled text and background of a viewer cell for a note. update asks toStyledString
 * for the text, then copies its plain string and style ranges into the cell. It also tints
 * side-note rows with the note's color. The text has up to four lines: the issue title when all
 * issues are selected in the view controller, the chapter label, the bold plain title when
 * present, and the note text. Fonts depend on the operating system, and highlight notes get their
 * color as a background behind the text only.
 */
package ch.miretec.ilp.rcp.masterview.parts.adapter;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.webview.UIColor;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.rcp.base.helper.RCPApplicationConfig;
import ch.miretec.ilp.rcp.base.helper.RCPResourceHelper;
import ch.miretec.ilp.viewcontroller.IssueViewController;

import java.sql.SQLException;

import org.apache.commons.lang3.SystemUtils;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.viewers.StyledString.Styler;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.wb.swt.SWTResourceManager;

public class ILPNoteLabelProvider extends StyledCellLabelProvider {

    private static ILogger logger = ILPLogManager.getLogger(ILPNoteLabelProvider.class);
    /**
     * Asked on each render whether all issues are selected, which decides if the issue title line
     * is shown.
     */
    private IssueViewController context;

    public ILPNoteLabelProvider(IssueViewController context) {
        super();
        this.context = context;
    }

    @Override
    public void update(ViewerCell cell) {
        // Assumes the viewer supplies only ILPNote elements; anything else fails this cast.
        ILPNote note = (ILPNote) cell.getElement();

        StyledString s;
        try {
            s = this.toStyledString(note);
        } catch (SQLException e) {
            logger.error("Could not format search result in styledString: " + e.getLocalizedMessage(), e);
            // If building the styled text fails, the cell falls back to the plain title with no
            // styling.
            s = new StyledString(note.getTitlePlainText());
        }

        cell.setText(s.toString());
        cell.setStyleRanges(s.getStyleRanges());
        if (ILPNote.NoteType.NOTE_TYPE_SIDENOTE.equals(note.getNoteType())) {
            cell.setBackground(noteColor(note));
        } else {
            // Rows that are not side notes are reset to the default background rather than left as
            // they were.
            cell.setBackground(null);
        }

        super.update(cell);
    }

    public StyledString toStyledString(ILPNote note) throws SQLException {

        StyledString styledString = new StyledString();

        final String fontName = SystemUtils.IS_OS_WINDOWS ? "Tahoma" : "Lucida Grande"; //$NON-NLS-1$ //$NON-NLS-2$
        final int fontSize = SystemUtils.IS_OS_WINDOWS ? 10 : 11;

        Styler regularStyler = new Styler() {

            @Override
            public void applyStyles(TextStyle textStyle) {
                textStyle.font = SWTResourceManager.getFont(fontName, fontSize, SWT.NORMAL);
            }

        };

        Styler boldStyler = new Styler() {

            @Override
            public void applyStyles(TextStyle textStyle) {
                textStyle.font = SWTResourceManager.getFont(fontName, fontSize, SWT.BOLD);
            }

        };

        Color color = null;
        if (note.uiColor() != null) {
            color = noteColor(note);
        }
        // Copied into a final local so the anonymous styler below can capture it. It stays null
        // when the note has no color, and then no background is applied.
        final Color noteColorFinal = color;

        Styler resultStyler = new Styler() {

            @Override
            public void applyStyles(TextStyle textStyle) {
                if (noteColorFinal != null && ILPNote.NoteType.NOTE_TYPE_HIGHLIGHT.equals(note.getNoteType())) {
                    textStyle.background = noteColorFinal;
                }

            }

        };

        final String chapterNumber = note.getReferencingModelId();
        final String chapterTitle = note.getReferencingModelTitle();
        String s = note.getText() != null ? note.getText() : "";
        // drawings are stored as SVG markup and are not shown as text
        if (s.startsWith("<svg xmlns")) {
            s = "";
        }
        // Line breaks stored as <br> become real newlines so the cell shows them as separate
        // lines.
        s = s.replace("<br>", "\n");
        final String text = s;
        final String articleTitlePlain = note.getTitlePlainText();
        String markerBeforeLabel = "";
        // The chapter number is followed by a space only when it is non-empty, so number "3.2" and
        // title "Intro" give "3.2 Intro", while an empty number gives just "Intro".
        if (chapterNumber != null && chapterNumber.length() > 0) {
            markerBeforeLabel = chapterNumber + " ";
        }
        String label = markerBeforeLabel + (chapterTitle != null ? chapterTitle : "") + "";

        if (context.isAllIssuesSelected() && note != null && note.getIssue() != null) {

            final ILPIssueDef issue = note.getIssue();

            Styler issueStyler = new Styler() {

                @Override
                public void applyStyles(TextStyle textStyle) {
                    textStyle.font = RCPApplicationConfig.instance().getMasterViewCourseEditionLabelFont();
                    textStyle.foreground = SWTResourceManager.getColor(125, 125, 125);
                }

            };

            styledString.append(issue.getTitle(), issueStyler);
            styledString.append("\n");
        }

        // The label line is always written, even when both chapter parts are missing, which leaves
        // an empty line.
        styledString.append(label, regularStyler);

        styledString.append("\n");
        if (articleTitlePlain != null) {
            styledString.append(articleTitlePlain, boldStyler);
            styledString.append("\n");
        }
        styledString.append(text, resultStyler);
        styledString.append("\n");

        return styledString;
    }

    /**
     * Looks up the annotation color for the note's color code, applies 0.35 alpha to its hex value
     * and converts the result to an SWT color through the resource helper.
     */
    private Color noteColor(ILPNote note) {
        return RCPResourceHelper.getColor(
            RCPResourceHelper.asColor(UIColor.fromHex(ILPNote.AnnotationColor.get(note.uiColor()).getHexString()).withAlpha(0.35f)));
    }

}
