/*
 * Annotation detail view whose only change from its superclass is a narrower note-type filter.
 */
package ch.miretec.ilp.vc.sharing;

import ch.miretec.ilp.base.webview.CourseViewApi;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.vc.annotation.AnnotationDetailView;
import ch.miretec.ilp.vc.annotation.AnnotationViewWindow.AnnotationCallback;
import ch.miretec.ilp.viewcontroller.AbstractBookDetailViewController.ViewHost;

import java.util.Arrays;

public class NoteAnnotationPage extends AnnotationDetailView {

	/**
	 * The note types are set once, right after the superclass constructor has run.
	 */
	public NoteAnnotationPage(CourseViewApi parent, ViewHost context, AnnotationCallback settings) {
		super(parent, context, settings);
		// The annotation list shows only side notes, annotated images and highlights.
		this.annotationFilter.setNoteTypes(Arrays.asList(ILPNote.NoteType.NOTE_TYPE_SIDENOTE, ILPNote.NoteType.NOTE_TYPE_ANNOTATED_IMAGE, ILPNote.NoteType.NOTE_TYPE_HIGHLIGHT));
	}
	
}
