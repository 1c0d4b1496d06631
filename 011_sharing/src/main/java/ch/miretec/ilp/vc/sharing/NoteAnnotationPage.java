package ch.miretec.ilp.vc.sharing;

import ch.miretec.ilp.base.webview.CourseViewApi;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.vc.annotation.AnnotationController;
import ch.miretec.ilp.vc.annotation.AnnotationView;
import ch.miretec.ilp.vc.context.ClientContext;

public class NoteAnnotationPage extends AnnotationController {

	public NoteAnnotationPage(CourseViewApi parent, ClientContext context, AnnotationView.Settings settings) {
		super(parent, context, settings);
		// The annotation list shows only side notes, annotated images and highlights; the filter
		// takes their codes as one comma-separated string.
		this.noteTypeFilter.setNoteTypes(ILPNote.NoteType.NOTE_TYPE_SIDENOTE.getCode() + "," + ILPNote.NoteType.NOTE_TYPE_ANNOTATED_IMAGE.getCode() + "," + ILPNote.NoteType.NOTE_TYPE_HIGHLIGHT.getCode());
	}
	
}
