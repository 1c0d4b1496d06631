/*
 * In-memory grouping of notes of one note type, used for table-of-contents entries; it is never
 * persisted. It is built from a first note, which sets the type and the topic or exercise primary
 * key, plus colour, title and content type for side notes. aggregateNote then adds the keys of
 * further notes of the same type, and loadFirstNote or loadNotes fetch them back through
 * BookRepository.
 */
package ch.miretec.ilp.book.mo;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.he.HTMLUtils;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.mo.ILPNote.AnnotationColor;
import ch.miretec.ilp.book.mo.ILPNote.ContentType;
import ch.miretec.ilp.book.mo.ILPNote.NoteType;
import ch.miretec.ilp.book.persistence.BookRepository;

import java.util.ArrayList;
import java.util.List;

public class ILPTransientAggregatedNote extends AbstractCoreDataModel {

	private static ILogger logger = ILPLogManager.getLogger(ILPTransientAggregatedNote.class);
	/**
	 * Keys in the order they were added; index 0 is always the note given to the constructor.
	 */
	private List<Integer> notePks = new ArrayList<Integer>();
	/**
	 * Primary key of the note's topic, or of its exercise when there is no topic.
	 */
	private int modelPk;
	private Integer colorIndex;
	private NoteType type;
	private ContentType contentType;
	private String title;

	public ILPTransientAggregatedNote(ILPNote firstNote) {

		notePks.add(firstNote.getPk());

		if (firstNote.getTopic() != null) {
			this.modelPk = firstNote.getTopic().getPk();
		}
		else {
			this.modelPk = firstNote.getExercise().getPk();
		}

		// Colour, title and content type are only set for side notes; for other types they stay
		// null.
		if (firstNote.getNoteType() == NoteType.NOTE_TYPE_SIDENOTE) {
			this.colorIndex = firstNote.getColorIndex();
			// The title has encoded apostrophes replaced and its HTML turned into plain text, then
			// it is cut to 50 characters.
			this.title = StringHelper.truncate_toLength(HTMLUtils.stringByConvertingHTMLToPlainText(StringHelper.replaceHtmlEncodedAposWithSingleQuote(firstNote.getTitle())), 50);
			this.contentType = firstNote.getContentTypeEnum();
		}

		this.type = firstNote.getNoteType();
	}

	public int getColorIndex() {
		return colorIndex;
	}

	public AnnotationColor getAnnotationColor() {
		
		// Null for groups that are not side notes, since those never set a colour.
		if (colorIndex == null) {
			return null;
		}
		
		return AnnotationColor.get(colorIndex);
	}

	public NoteType getType() {
		return type;
	}

	public void aggregateNote(ILPNote note) throws Exception {

		// Only the note type is compared; the note's topic or exercise is not checked against
		// modelPk.
		if (note == null || note.getNoteType() != this.getType()) {
			throw new Exception("Note type does not match! Expected " + this.getType() + ", got " + note.getNoteType());
		}

		notePks.add(note.getPk());
	}

	public int getModelPk() {
		return modelPk;
	}

	public String getTitle() {
		return title;
	}

	public int getNumberOfNotes() {
		return notePks.size();
	}

	public List<Integer> getNotePks() {
		return notePks;
	}

	public ContentType getContentType() {
		return contentType;
	}

	public SharingModel loadFirstNote() {
		try {
			// Looks up only the first key, the note the group was created from; lookup errors are
			// logged and give null.
			if (notePks.size() > 0) {
				Integer firstNotePk = notePks.get(0);
				return BookRepository.getInstance().findNoteByPk(firstNotePk);
			}
		}
		catch (Exception e) {
			logger.error("Could not fetch note from notePks: " + notePks, e);
		}

		return null;
	}

	public List<ILPNote> loadNotes() {
		List<ILPNote> notes = new ArrayList<ILPNote>();
		try {
			if (notePks.size() > 0) {
				// One repository lookup per key; an exception stops the loop, and the notes
				// fetched so far are returned.
				for (int notePk : notePks) {
					notes.add(BookRepository.getInstance().findNoteByPk(notePk));
				}
			}
		}
		catch (Exception e) {
			logger.error("Could not fetch note from notePks: " + notePks, e);
		}

		return notes;
	}

	public String getTocTitle() {

		NoteType noteType = this.getType();

		String localizedKey = "";
		// Side notes show their own truncated title. Other types show a localized label and the
		// count; for example, three highlights give the label.noteMarkers text followed by " (3)".
		if (noteType == NoteType.NOTE_TYPE_SIDENOTE) {
			return this.getTitle();
		}
		else if (noteType == NoteType.NOTE_TYPE_HIGHLIGHT) {
			localizedKey = "label.noteMarkers";
		}
		else if (noteType == NoteType.NOTE_TYPE_ANNOTATED_IMAGE) {
			localizedKey = "label.noteImages";
		}
		else if (noteType == NoteType.NOTE_TYPE_EDITABLE_FIELD) {
			localizedKey = "label.noteEditableFields";
		}

		return String.format("%s (%d)", LocalizedStrings.localize(localizedKey), this.getNotePks().size());
	}

	@Override
	public String toString() {
		return "ILPTransientAggregatedNote{" + "notePk=" + notePks + ", modelPk=" + modelPk + ", colorIndex='" + colorIndex + '\'' + ", type=" + type + ", title='" + title + '\'' + '}';
	}

}
