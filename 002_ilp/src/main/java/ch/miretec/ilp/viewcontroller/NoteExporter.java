/*
 * Builds one HTML document from the aggregated notes of a search result and hands it, with a
 * subject line, to a NoteSender, either to send or to save as a draft. Sidenotes come first, as a
 * bordered table on desktop or as stacked label blocks on Android, and highlights follow, grouped
 * under headings and paragraphs. A single StringBuffer is passed through the helpers in that
 * order, so each one appends after the previous. The class also saves a single note and then posts
 * a "noteUpdated" event for it.
 */
package ch.miretec.ilp.viewcontroller;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.webview.UIColor;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.SystemHelper;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.search.NoteTreeLoader;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.constants.ViewerSettings;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

public class NoteExporter extends IssueViewController {

	private static final String LINE_BREAK_ENCODED = "%%0D%%0A";
	private static final String LINE_BREAK = "%0D%0A";
	private static ILogger LOG = ILPLogManager.getLogger(NoteExporter.class);
	private NoteSender sender;

	public NoteExporter(NoteSender sender) {
		this.sender = sender;
	}

	/**
	 * With no notes the method returns before the sender is called, so nothing is sent or drafted.
	 */
	public void export(NoteTreeLoader result) {
		List<ILPNote> notes = result.getAggregatedNotes();
		StringBuffer html = new StringBuffer(300);
		if (notes.isEmpty()) {
			return;
		}
		// schreibe zuerst die Sidenotes hin
		if (!SystemHelper.isAndroidSystem()) {
			html.append("<?xml version='1.0' encoding='utf-8'?> ");
			html.append("<html xmlns='http://www.w3.org/1999/xhtml'> ");
			html.append("<head> ");
			html.append("<meta content='http://www.w3.org/1999/xhtml; charset=utf-8' http-equiv='Content-Type'/> ");
			html.append("<style>table {border-spacing: 0; border-collapse: collapse; } table, th, td { border: 1px solid darkgray; font-family:Helvetica, sans-serif; padding: 1em; text-align: left; }");
			html.append("</style></head>");
			html.append("<body style='font-family:Helvetica, sans-serif;'>");
		} else {
			// android app
			html.append(String.format("<html><head></head><body>"));
		}
		appendTable(notes, html);
		// The subject joins the localized label and the current issue's title with one space,
		// formatted with Locale.ENGLISH.
		String subject = String.format(Locale.ENGLISH, "%s %s", LocalizedStrings.localize("label.send.notes"), getCurrentIssue().getTitle());
		// schreibe dann die Highlights hin
		appendNotes(notes, html);
		html.append("</body></html>");

		// The viewer setting alone decides the route: true sends through the email client, false
		// stores a draft with the same subject and body.
		if (ViewerSettings.getInstance().isEmailUsingClient()) {
			this.sender.send(subject, html.toString());
		} else {
			this.sender.saveDraft(subject, html.toString());
		}
	}
	
	/**
	 * Only highlights are written here; lastTopic, paragraphId and started carry state from one
	 * highlight to the next.
	 */
	private void appendNotes(List<ILPNote> notes, StringBuffer html) {
		String lastTopic = "";
		String paragraphId = "";
		boolean started = false;
		for (ILPNote note : notes) {
			if (isHighlight(note)) {
				String colorStr = note.uiColor().toRgbaString();
				if (!lastTopic.equals(note.getTitle())) {
					// A null title is stored as an empty string so that the equals check above
					// always has a non-null receiver.
					lastTopic = note.getTitle() == null ? "" : note.getTitle();
					Integer lvl = note.getLevel();
					// The heading level is clamped to at least 1, so a level of null or 0 gives an
					// h1 tag.
					if (lvl == null || lvl.intValue() < 1) {
						lvl = 1;
					}
					html.append(String.format(Locale.ENGLISH, "<h%d>%s %s</h%d>", lvl, note.getReferencingModelId(), note.getReferencingModelTitle(), lvl));
					started = false;
				}
				String newParagraphId = note.extractParagraphFromAccessPath();
				// Consecutive highlights from the same paragraph share one p element, joined by "
				// ... ". For example, ids A, A, B give "<p>a1 ... a2</p><p>b1".
				if (paragraphId.equals(newParagraphId)) {
					html.append(" ... ");
				} else {
					if (started) {
						html.append("</p>");
					}
					html.append("<p>");
					started = true;
					paragraphId = newParagraphId;
				}
				html.append(String.format(Locale.ENGLISH, "<span style='background-color: %s;'>%s</span>", colorStr, note.getText()));
			}
		}
	}

	/**
	 * Android gets one div block per sidenote; other systems get a table with a header row and one
	 * row per sidenote.
	 */
	private void appendTable(List<ILPNote> notes, StringBuffer html) {
		if (SystemHelper.isAndroidSystem()) {
			for (ILPNote note : notes) {
				if (isSidenote(note)) {
					// appendSidenote returns the same buffer it was given, so this assignment
					// keeps writing into the caller's buffer.
					html = appendSidenote(html, note);
				}
			}
		} else {
			// write table headings
			html.append(String.format("<table border='1' rules='all' cellpadding='5px'>" + "<tr><th>%s</th>" + "<th>%s</th>" + "<th>%s</th>"
					+ "<th>%s</th>" + "<th>%s</th>" + "</tr>",
					LocalizedStrings.localizeFormat("label.chapter", new Object[] { "Kapitel" }),
					LocalizedStrings.localizeFormat("label.title", new Object[] { "Titel" }), LocalizedStrings.localizeFormat("label.note", new Object[] { "Notiz" }),
					LocalizedStrings.localizeFormat("label.date", new Object[] { "Datum" }), LocalizedStrings.localizeFormat("label.done", new Object[] { "Erledigt" })));
			for (ILPNote note : notes) {
				if (isSidenote(note)) {
					appendTableRow(html, note);
				}
			}
			html.append("</table>");
		}
	}

	private void appendTableRow(StringBuffer html, ILPNote note) {
		// The row background is the note's hex color at alpha 0.5, so the row is a lighter shade
		// of the note color.
		String colorSideStr = UIColor.fromHex(note.getColor()).withAlpha(0.5f).toRgbaString();
		// The text is escaped before newlines are replaced, so the inserted br tags stay markup
		// and are not escaped.
		String text = note.getText() != null ? StringEscapeUtils.escapeHtml4(note.getText()) : "";
		text = text.replace("\n", "<br/>");

		appendTr(html, colorSideStr, text, note);
	}

	/**
	 * The row has five cells: model id with title, escaped note title or empty, prepared text,
	 * short date, and "x" when checked. The note date must be non-null.
	 */
	private void appendTr(StringBuffer html, String colorStr, String text, ILPNote note) {
		html.append(String.format(Locale.ENGLISH,
				"<tr style='background-color: %s;'><td>%s %s</td><td>%s</td><td>%s</td><td>%s</td><td>%s</td></tr>",
				colorStr,
				note.getReferencingModelId(),
				note.getReferencingModelTitle(),
				StringUtils.isNotEmpty(note.getTitle()) ? StringEscapeUtils.escapeHtml4(note.getTitle()) : "",
				text,
				ConverterUtil.formatShortDate(note.getDate().toDate()),
				note.isChecked() ? "x" : ""));
	}
	
	/**
	 * The done line appears only for checked notes, and a trailing empty line separates one
	 * sidenote from the next.
	 */
	private StringBuffer appendSidenote(StringBuffer html, ILPNote note) {
		html.append(String.format("<div><b>%s: </b>%s %s</div>",
				LocalizedStrings.localizeFormat("label.chapter", new Object[] { "Kapitel" }),
				note.getReferencingModelId(), note.getReferencingModelTitle()));
		html.append(String.format("<div><b>%s: </b>%s</div>",
				LocalizedStrings.localizeFormat("label.title", new Object[] { "Titel" }),
				note.getTitle() != null ? StringEscapeUtils.escapeHtml4(note.getTitle()) : ""));
		html.append(String.format("<div><b>%s: </b>%s</div>",
				LocalizedStrings.localizeFormat("label.date", new Object[] { "Datum" }),
				ConverterUtil.formatShortDate(note.getDate().toDate())));
		if (note.isChecked()) {
			html.append(String.format("<div><b>%s</b></div>",
					LocalizedStrings.localizeFormat("label.done", new Object[] { "Erledigt" })));
		}
		String text = note.getText() != null ? StringEscapeUtils.escapeHtml4(note.getText()) : "";
		text = text.replace("\n", "<br/>");
		html.append(String.format("<div>%s</div>", text));
		html.append("<div><br/></div>");
		return html;
	}

	/**
	 * The note is saved before the event is posted, so listeners reacting to "noteUpdated" can
	 * read the stored state.
	 */
	public void save(ILPNote note) {
		BookRepository.getInstance().saveNote(note);
		postNoteUpdated(note);
	}
	
	/**
	 * The note type must be non-null here, because equals is called on it.
	 */
	public boolean isSidenote(ILPNote note) {
		return note.getNoteType().equals(ILPNote.NoteType.NOTE_TYPE_SIDENOTE);
	}

	public boolean isHighlight(ILPNote note) {
		return note.getNoteType().equals(ILPNote.NoteType.NOTE_TYPE_HIGHLIGHT);
	}
	
	private void postNoteUpdated(ILPNote note) {
		Map<String, Object> info = new HashMap<String, Object>();
		info.put("issue", note.getIssue());
		info.put("note", note);
		// Listeners get the note and its issue under the keys "note" and "issue".
		ILPViewRegistry.getInstance().getViewMediator().postEvent("noteUpdated", info);
	}

	/**
	 * The exporter supplies a finished HTML body and subject; the implementation decides how each
	 * one is delivered.
	 */
	public interface NoteSender {

		void send(String subject, String html);

		void saveDraft(String subject, String html);

	}

}
