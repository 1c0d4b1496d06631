package ch.miretec.ilp.viewcontroller;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.mo.ILPNote.AnnotationColor;
import ch.miretec.ilp.book.mo.ILPNote.NoteType;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.constants.ViewerSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Control to contain the generic methods which are used for a view on an issue
 * 
 */
@Deprecated 
public class IssueNotesController extends IssueViewController {

	/** url encoding of CR LF, escaped for format strings: */
	private static final String encodedCrlfDouble = "%%0D%%0A";
	/** url encoding of a single CR LF: */
	private static final String encodedCrlf = "%0D%0A";

	/** logger: */
	private static ILogger logger = ILPLogManager
			.getLogger(IssueNotesController.class);

	/** currently selected problems to show: */
	private List<ILPNote> notes;
	/** note sender given on creation */
	private NoteExporter.NoteSender host;

	/** current note type shown: */
	private NoteType noteType = NoteType.NOTE_TYPE_SIDENOTE;
	
	/**
	 * create an NotesController
	 */
	public IssueNotesController(NoteExporter.NoteSender host) {
		// The host is stored as given; nothing in this class reads it.
		this.host = host;
	}


	/**
	 * select which annotations to be displayed
	 * 
	 * @param selectAnnotationColor
	 * @param skipOpenReplyNotes
	 */
	public void selectNotes(boolean[] selectAnnotationColor,
			boolean skipOpenReplyNotes) {
		ViewerSettings vs = ViewerSettings.getInstance();
		List<AnnotationColor> annotationColors = new ArrayList<AnnotationColor>(
				4);
		try {
			// The array index selects AnnotationColor.get(i), so position i must match the color
			// order; for example {false, true} selects only color 1.
			for (int i = 0; i < selectAnnotationColor.length; i++) {
				// For any note type other than sidenote or highlight the color list stays empty,
				// whatever was selected.
				if (selectAnnotationColor[i]
						&& (isSidenoteType() || isHighlightType())) {
					annotationColors.add(AnnotationColor.get(i));
				}
			}
			// open reply notes are never skipped for highlights
			if (isHighlightType()) {
				skipOpenReplyNotes = false;
			}
		
			// Both queries need currentIssue to be set; if it is null the call fails, and the
			// logging in the catch fails too.
			if (isAllIssuesSelected()) {
				notes = BookRepository.getInstance().findCourseNotesByColor(
						currentIssue.getCourse(), 
						annotationColors, 
						skipOpenReplyNotes,
						getNoteType(), 
						true);
			} else {
				notes = BookRepository.getInstance().findIssueNotesByColor(
						currentIssue, 
						annotationColors, 
						skipOpenReplyNotes,
						getNoteType(), 
						true);
			}
		} catch (Exception e) {
			// On failure the previous notes list is kept, so callers may see stale results.
			logger.error("Could not select notes of issue: " + currentIssue.getIssueId(), e);
		}
	}

	/**
	 * reload the notes of the current issue with the current note type
	 */
	public void reloadNotes() {
		try {
			// This ignores color and reply filters and the all-issues flag; it loads every note of
			// the current type in the current issue only.
			notes = BookRepository.getInstance().findIssueNotes(
					currentIssue, 
					noteType);
		} catch (MigrationException e) {
			logger.error("Could not select notes of issue: " + currentIssue.getIssueId(), e);
		}
	}

	/**
	 * if side notes are shown. Having the functionality close to data types.
	 */
	public boolean isSidenoteType() {
		// This throws if noteType has been set to null.
		return getNoteType().equals(NoteType.NOTE_TYPE_SIDENOTE);
	}

	/**
	 * if highlights are shown. Having the functionality close to data types.
	 */
	public boolean isHighlightType() {
		return getNoteType().equals(NoteType.NOTE_TYPE_HIGHLIGHT);
	}

	
	/**
	 * @return the currentNotes
	 */
	public List<ILPNote> getNotes() {
		return notes;
	}

	/**
	 * @param currentNotes
	 *            the currentNotes to set
	 */
	public void setNotes(List<ILPNote> currentNotes) {
		this.notes = currentNotes;
	}

	/**
	 * @return the noteType
	 */
	public NoteType getNoteType() {
		return noteType;
	}

	/**
	 * @param noteType
	 *            the noteType to set
	 */
	public void setNoteType(NoteType noteType) {
		this.noteType = noteType;
	}

	/**
	 * save note
	 * 
	 * @param note
	 *            ILPNote
	 */
	public void saveNote(ILPNote note) {
		// The save runs first; if it throws, no noteUpdated event is posted.
		BookRepository.getInstance().saveNote(note);
		// notify of change:
		postNoteUpdated(note);
	}

	/**
	 * notify that a note is changed
	 * 
	 * @param note
	 */
	private void postNoteUpdated(ILPNote note) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("issue", note.getIssue());
		data.put("note", note);
		// postEvent is used here, while print uses sendEvent; the two calls are kept as they are.
		ILPViewRegistry.getInstance().getViewMediator()
				.postEvent("noteUpdated", data);
	}

}
