/*
 * Serializes the locally created notes of an issue, with their topic, exercise, link and optional
 * sharing data, into a notes XML element and hands it to the inherited exportIssue. exportNotes
 * loads the issue's notes, drops received ones, calls buildNotes, exports, logs, and then records
 * the sync time through updateLastSync. buildNotes resets and fills the exportedCount field while
 * calling buildNote for each note, so the count read afterwards belongs to the latest buildNotes
 * call on this instance. buildNote can also be called directly; given a sharing transaction, it
 * adds a sharingId and has SharedDataExporter rewrite the links.
 */
package ch.miretec.ilp.book.syn.export;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.gdata.XmlQuery;
import ch.miretec.ilp.base.gdata.XmlAttribute;
import ch.miretec.ilp.base.gdata.XmlElement;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.book.mo.ILPGroup;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPLink;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.mo.ILPSharing;
import ch.miretec.ilp.book.mo.ILPSharingTransaction;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.sharing.SharedDataExporter;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

public class NoteExporter extends SyncExporter {

	private static ILogger logger = ILPLogManager.getLogger(NoteExporter.class);

	// ---------------------------------------------------------------------------

	private int exportedCount = 0;

	// ---------------------------------------------------------------------------

	public NoteExporter() {
	}

	// ---------------------------------------------------------------------------

	public void exportNotes(ILPIssueDef issue, ILPNote.NoteType noteType, String outFileName, String includedPublicKey, long changedCount) {
		// A null issue returns with nothing logged, exported or marked as synced.
		if (issue == null) {
			return;
		}
		BookRepository repository = BookRepository.getInstance();
		List<ILPNote> notes;
		try {
			// Deleted notes can be among these; buildNote writes the deleted attribute whenever
			// getNoteDeleted is non-null.
			notes = repository.findIssueNotesIncludingDeleted(issue, noteType);
			// only export notes that are created locally
			Iterator<ILPNote> it = notes.iterator();
			// Removing through the iterator avoids a ConcurrentModificationException; it changes
			// the list object the repository returned.
			while (it.hasNext()) {
				if (it.next().isReceived()) {
					it.remove();
				}
			}
			// Checked after filtering, so an issue whose notes were all received exports nothing
			// and its last sync date is not updated.
			if (notes.isEmpty()) {
				return;
			}
		} catch (MigrationException e) {
			logger.error("Could not select notes of issue: " + issue.getIssueId() + " for exporting with noteType: " + noteType, e);
			// -- Notify the user
			AppConfig.getInstance().getViewHelper().displayWarningCode("message.synchronize.error");
			return;
		}

		// No group or transaction is passed, so notes exported here get no sharingId and no link
		// rewriting.
		XmlElement notesElement = buildNotes(notes, null, null);

		exportIssue(issue, notesElement, outFileName, includedPublicKey);

		// exportedCount comes from the buildNotes call above; changedCount is only reported in
		// this message. The last sync update that follows runs only after exportIssue has
		// returned.
		logger.info(String.format(Locale.ENGLISH, "Exported %d (%d changed) %s of issue: %s", exportedCount, changedCount, outFileName, issue.getIssueId()));

		// -- update the last sync date of the issue
		updateLastSync(issue, new DateTime());
	}

	// ---------------------------------------------------------------------------

	public XmlElement buildNotes(List<ILPNote> notes, ILPGroup group, ILPSharingTransaction transaction) {
		XmlElement notesElement = XmlQuery.newElement("notes");
		notesElement.setAttribute(XmlQuery.newAttribute("timestamp", ConverterUtil.formatISOTimestamp(new Date())));

		// Reset on every call so the count does not carry over between builds on the same
		// instance.
		exportedCount = 0;
		for (ILPNote note : notes) {
			// A failure on one note is logged and that note is left out, while the remaining notes
			// are still built and counted.
			try {
				XmlElement elem = buildNote(note, group, transaction);
				if (elem != null) {
					notesElement.addElement(elem);
					exportedCount++;
				}
			} catch (Exception e) {
				logger.error("Could not create note element from note: " + note, e);
			}
		}
		return notesElement;
	}

	public XmlElement buildNote(ILPNote note, ILPGroup group, ILPSharingTransaction transaction) {
		XmlElement noteElement = XmlQuery.newElement("note");
		noteElement.setAttribute(XmlQuery.newAttribute("checked", ConverterUtil.convertBooleanToString(note.getChecked())));
		// color, colorIndex and alpha are written only for highlight and sidenote types; other
		// note types carry no color data.
		if (note.getNoteType() == ILPNote.NoteType.NOTE_TYPE_HIGHLIGHT || note.getNoteType() == ILPNote.NoteType.NOTE_TYPE_SIDENOTE) {
			// colorIndex takes the annotation color's code, which is separate from the color
			// string taken from getColor.
			String colorCode = ConverterUtil.convertNumberToString_defaultValue(note.getAnnotationColor().getCode(), "");
			noteElement.setAttribute(XmlQuery.newAttribute("color", note.getColor()));
			noteElement.setAttribute(XmlQuery.newAttribute("colorIndex", colorCode));
			noteElement.setAttribute(XmlQuery.newAttribute("alpha", "" + ConverterUtil.convertNumberToString_defaultValue(note.getAlpha(), "")));
		}
		noteElement.setAttribute(XmlQuery.newAttribute("nodeIndex", ConverterUtil.convertNumberToString_defaultValue(note.getNodeIndex(), "")));
		noteElement.setAttribute(XmlQuery.newAttribute("title", note.getTitle()));
		noteElement.setAttribute(XmlQuery.newAttribute("accessPath", note.getAccessPath()));
		noteElement.setAttribute(XmlQuery.newAttribute("text", note.getText()));
		noteElement.setAttribute(XmlQuery.newAttribute("key", note.getKey()));
		noteElement.setAttribute(XmlQuery.newAttribute("type", note.getNoteType().getCode()));
		// contentType is written only for sidenotes and falls back to the plain-text content type
		// code when the note has none.
		if (note.getNoteType() == ILPNote.NoteType.NOTE_TYPE_SIDENOTE) {
			noteElement.setAttribute(XmlQuery.newAttribute("contentType", ConverterUtil.convertNumberToString_defaultValue(note.getContentType(), "" + ILPNote.ContentType.CONTENT_TYPE_PLAIN_TEXT.getCode())));
		}
		noteElement.setAttribute(XmlQuery.newAttribute("presentationStyle", note.getPresentationStyle()));
		noteElement.setAttribute(XmlQuery.newAttribute("date", ConverterUtil.formatISOTimestamp(note.getDate())));
		// -- export last update too
		noteElement.setAttribute(XmlQuery.newAttribute("lastUpdate", ConverterUtil.formatISOTimestamp(note.getLastUpdate())));
		// Topic data is copied inline. topicSubOrder falls back to "0", while topicOrder and
		// topicLevel fall back to an empty string, and topicReference is left out when blank,
		// meaning null, empty or whitespace only.
		if (note.getTopic() != null) {
			noteElement.setAttribute(XmlQuery.newAttribute("topicAccessPath", note.getTopic().getAccessPath()));
			noteElement.setAttribute(XmlQuery.newAttribute("topicTitle", note.getTopic().getTitle()));
			noteElement.setAttribute(XmlQuery.newAttribute("topicTag", note.getTopic().getTag()));
			noteElement.setAttribute(XmlQuery.newAttribute("topicOrder", ConverterUtil.convertNumberToString_defaultValue(note.getTopic().getOrder(), "")));
			noteElement.setAttribute(XmlQuery.newAttribute("topicSubOrder", ConverterUtil.convertNumberToString_defaultValue(note.getTopic().getSubOrder(), "0")));
			noteElement.setAttribute(XmlQuery.newAttribute("topicLevel", ConverterUtil.convertNumberToString_defaultValue(note.getTopic().getLevel(), "")));
			noteElement.setAttribute(XmlQuery.newAttribute("topicUserTopic", ConverterUtil.convertBooleanToString(note.getTopic().isUserTopic())));
			if (StringUtils.isNotBlank(note.getTopic().getReference())) {
				noteElement.setAttribute(XmlQuery.newAttribute("topicReference", note.getTopic().getReference()));
			}
		}
		// exerciseGroup falls back to "0" when the exercise has no group.
		if (note.getExercise() != null) {
			noteElement.setAttribute(XmlQuery.newAttribute("exerciseId", note.getExercise().getExerciseId()));
			noteElement.setAttribute(XmlQuery.newAttribute("exerciseReference", note.getExercise().getReference()));
			noteElement.setAttribute(XmlQuery.newAttribute("exerciseGroup", ConverterUtil.convertNumberToString_defaultValue(note.getExercise().getGroup(), "0")));
		}
		// A null deleted flag leaves the attribute out rather than writing false.
		if (note.getNoteDeleted() != null) {
			noteElement.setAttribute(XmlQuery.newAttribute("deleted", ConverterUtil.convertBooleanToString(note.getNoteDeleted())));
		}
		// -- add note link
		XmlElement linkElement;
		for (ILPLink noteLink : note.getLinks()) {
			// Each link is built in its own try block and added only after all its attributes are
			// set, so a failing link is skipped with a warning while the note and its other links
			// are kept.
			try {
				linkElement = XmlQuery.newElement("link");
				if (noteLink.getName() != null) {
					linkElement.setAttribute(XmlQuery.newAttribute("name", noteLink.getName()));
				}
				if (noteLink.getUrl() != null) {
					linkElement.setAttribute(XmlQuery.newAttribute("url", noteLink.getUrl()));
				}
				linkElement.setAttribute(XmlQuery.newAttribute("type", ConverterUtil.convertNumberToString_defaultValue(noteLink.getTypeCode(), "")));
				linkElement.setAttribute(XmlQuery.newAttribute("creationDate", ConverterUtil.formatISOTimestamp(noteLink.getCreationDate())));
				noteElement.addElement(linkElement);
			} catch (Exception e) {
				logger.warn("Clould not export link for note" + note.getTitle());
			}
		}

		// Only with a transaction is the sharingId taken from the note's sharing in it; a missing
		// sharing is logged, but the note is still returned without sharingId. The links are then
		// rewritten by SharedDataExporter for the given group, which may be null.
		if (transaction != null) {
			ILPSharing sharing = note.sharingInTransaction(transaction);
			if (sharing != null) {
				noteElement.setAttribute(XmlQuery.newAttribute("sharingId", sharing.getSharingID()));
			} else {
				logger.warn("Could not find any sharings for note " + note);
			}

			SharedDataExporter.rewriteLinks(noteElement, group, transaction);
		}
		return noteElement;
	}

}// end class
