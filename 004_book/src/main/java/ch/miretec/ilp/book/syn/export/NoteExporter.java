package ch.miretec.ilp.book.syn.export;

import ch.miretec.ilp.base.co.AppContext;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.gdata.ElementFactory;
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

/**
 * Builds notes elements for synchronisation and sharing; exportedCount holds the number of notes
 * built by the most recent buildNotes call.
 */
public class NoteExporter extends SyncExporter {

	private static ILogger logger = ILPLogManager.getLogger(NoteExporter.class);

	// ---------------------------------------------------------------------------

	private int exportedCount = 0;

	// ---------------------------------------------------------------------------

	public NoteExporter() {
	}

	// ---------------------------------------------------------------------------

	public void exportNotes(ILPIssueDef issue, ILPNote.NoteType noteType, String outFileName, String includedPublicKey, long changedCount) {
		if (issue == null) {
			return;
		}
		BookRepository repository = BookRepository.getInstance();
		List<ILPNote> notes;
		try {
			// The returned list is filtered in place below, so it must be a modifiable list.
			notes = repository.findIssueNotesOfOtherType(issue, noteType);
			// only export notes that are created locally
			Iterator<ILPNote> it = notes.iterator();
			while (it.hasNext()) {
				// Notes received from elsewhere are removed so only locally created notes go out.
				if (it.next().isReceived()) {
					it.remove();
				}
			}
			// No file is written and the last sync date is left as it is when no local notes
			// remain.
			if (notes.isEmpty()) {
				return;
			}
		} catch (MigrationException e) {
			logger.error("Could not select notes of issue: " + issue.getIssueId() + " for exporting with noteType: " + noteType, e);
			// -- Notify the user
			AppContext.getInstance().getMessageService().displayWarningCode("message.synchronize.error");
			return;
		}

		// Without a group or transaction, no sharingId is added and no links are rewritten.
		XmlElement notesElement = buildNotes(notes, null, null);

		exportIssue(issue, notesElement, outFileName, includedPublicKey);

		// exportedCount is the number of note elements actually built, which can be lower than the
		// number of notes when some fail; changedCount is passed in by the caller.
		logger.info(String.format(Locale.ENGLISH, "Exported %d (%d changed) %s of issue: %s", exportedCount, changedCount, outFileName, issue.getIssueId()));

		// -- update the last sync date of the issue
		updateLastSync(issue, new DateTime());
	}

	// ---------------------------------------------------------------------------

	public XmlElement buildNotes(List<ILPNote> notes, ILPGroup group, ILPSharingTransaction transaction) {
		XmlElement notesElement = ElementFactory.createElement("notes");
		notesElement.addAttribute(ElementFactory.createAttribute("timestamp", ConverterUtil.formatISOTimestamp(new Date())));

		// The counter is reset on every call, so a shared instance reports only the last build.
		exportedCount = 0;
		for (ILPNote note : notes) {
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
		XmlElement noteElement = ElementFactory.createElement("note");
		noteElement.addAttribute(ElementFactory.createAttribute("checked", ConverterUtil.convertBooleanToString(note.getChecked())));
		// Only highlights and side notes carry colour data; getAnnotationColor must then be
		// non-null.
		if (note.getNoteType() == ILPNote.NoteType.NOTE_TYPE_HIGHLIGHT || note.getNoteType() == ILPNote.NoteType.NOTE_TYPE_SIDENOTE) {
			String colorCode = ConverterUtil.convertNumberToString_defaultValue(note.getAnnotationColor().getCode(), "");
			noteElement.addAttribute(ElementFactory.createAttribute("color", note.getColor()));
			noteElement.addAttribute(ElementFactory.createAttribute("colorIndex", colorCode));
			noteElement.addAttribute(ElementFactory.createAttribute("alpha", "" + ConverterUtil.convertNumberToString_defaultValue(note.getAlpha(), "")));
		}
		noteElement.addAttribute(ElementFactory.createAttribute("nodeIndex", ConverterUtil.convertNumberToString_defaultValue(note.getNodeIndex(), "")));
		noteElement.addAttribute(ElementFactory.createAttribute("title", note.getTitle()));
		noteElement.addAttribute(ElementFactory.createAttribute("accessPath", note.getAccessPath()));
		noteElement.addAttribute(ElementFactory.createAttribute("text", note.getText()));
		noteElement.addAttribute(ElementFactory.createAttribute("key", note.getKey()));
		noteElement.addAttribute(ElementFactory.createAttribute("type", note.getNoteType().getCode()));
		if (note.getNoteType() == ILPNote.NoteType.NOTE_TYPE_SIDENOTE) {
			// A side note without a content type is written as plain text.
			noteElement.addAttribute(ElementFactory.createAttribute("contentType", ConverterUtil.convertNumberToString_defaultValue(note.getContentType(), "" + ILPNote.ContentType.CONTENT_TYPE_PLAIN_TEXT.getCode())));
		}
		noteElement.addAttribute(ElementFactory.createAttribute("presentationStyle", note.getPresentationStyle()));
		noteElement.addAttribute(ElementFactory.createAttribute("date", ConverterUtil.formatISOTimestamp(note.getDate())));
		// -- export last update too
		noteElement.addAttribute(ElementFactory.createAttribute("lastUpdate", ConverterUtil.formatISOTimestamp(note.getLastUpdate())));
		if (note.getTopic() != null) {
			noteElement.addAttribute(ElementFactory.createAttribute("topicAccessPath", note.getTopic().getAccessPath()));
			noteElement.addAttribute(ElementFactory.createAttribute("topicTitle", note.getTopic().getTitle()));
			noteElement.addAttribute(ElementFactory.createAttribute("topicTag", note.getTopic().getTag()));
			noteElement.addAttribute(ElementFactory.createAttribute("topicOrder", ConverterUtil.convertNumberToString_defaultValue(note.getTopic().getOrder(), "")));
			// A missing topic subOrder or exercise group is written as "0", while other missing
			// numbers become empty strings.
			noteElement.addAttribute(ElementFactory.createAttribute("topicSubOrder", ConverterUtil.convertNumberToString_defaultValue(note.getTopic().getSubOrder(), "0")));
			noteElement.addAttribute(ElementFactory.createAttribute("topicLevel", ConverterUtil.convertNumberToString_defaultValue(note.getTopic().getLevel(), "")));
			noteElement.addAttribute(ElementFactory.createAttribute("topicUserTopic", ConverterUtil.convertBooleanToString(note.getTopic().isUserTopic())));
			if (StringUtils.isNotBlank(note.getTopic().getReference())) {
				noteElement.addAttribute(ElementFactory.createAttribute("topicReference", note.getTopic().getReference()));
			}
		}
		if (note.getExercise() != null) {
			noteElement.addAttribute(ElementFactory.createAttribute("exerciseId", note.getExercise().getExerciseId()));
			noteElement.addAttribute(ElementFactory.createAttribute("exerciseReference", note.getExercise().getReference()));
			noteElement.addAttribute(ElementFactory.createAttribute("exerciseGroup", ConverterUtil.convertNumberToString_defaultValue(note.getExercise().getGroup(), "0")));
		}
		if (note.getNoteDeleted() != null) {
			noteElement.addAttribute(ElementFactory.createAttribute("deleted", ConverterUtil.convertBooleanToString(note.getNoteDeleted())));
		}
		// -- add note link
		XmlElement linkElement;
		// Each link is built in its own try block, so one bad link is skipped and the note is
		// still exported.
		for (ILPLink noteLink : note.getLinks()) {
			try {
				linkElement = ElementFactory.createElement("link");
				if (noteLink.getName() != null) {
					linkElement.addAttribute(ElementFactory.createAttribute("name", noteLink.getName()));
				}
				if (noteLink.getUrl() != null) {
					linkElement.addAttribute(ElementFactory.createAttribute("url", noteLink.getUrl()));
				}
				linkElement.addAttribute(ElementFactory.createAttribute("type", ConverterUtil.convertNumberToString_defaultValue(noteLink.getTypeCode(), "")));
				linkElement.addAttribute(ElementFactory.createAttribute("creationDate", ConverterUtil.formatISOTimestamp(noteLink.getCreationDate())));
				noteElement.addElement(linkElement);
			} catch (Exception e) {
				logger.warn("Clould not export link for note" + note.getTitle());
			}
		}

		// Sharing data is added only when exporting inside a sharing transaction; a missing
		// sharing only logs a warning, and the note is still returned without a sharingId.
		if (transaction != null) {
			ILPSharing sharing = note.sharingInTransaction(transaction);
			if (sharing != null) {
				noteElement.addAttribute(XmlAttribute.createAttribute("sharingId", sharing.getSharingID()));
			} else {
				logger.warn("Could not find any sharings for note " + note);
			}

			SharedDataExporter.rewriteLinks(noteElement, group, transaction);
		}
		return noteElement;
	}

}// end class
