/*
 * Opens an image annotation editor for a drawing exercise's answer. onAnswer takes the image URL
 * from the template answer's src attribute and picks the editor type from a one-time "directType"
 * session value. It then connects a saving controller to the new editor and loads it. onExercise
 * resets the editor that onAnswer created, so it depends on onAnswer having run on the same
 * instance. fillContent adds no page content.
 */
package ch.miretec.ilp.vc.exercises;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.ex.ExerciseException;
import ch.miretec.ilp.base.webview.PlatformImage;
import ch.miretec.ilp.base.he.ImageHelper;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.mo.ILPAnswer;
import ch.miretec.ilp.book.mo.ILPAnswer.AnswerType;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.vc.img.AnswerSaveAction;
import ch.miretec.ilp.vc.img.ExternalSvgAnnotation;
import ch.miretec.ilp.vc.img.ImageAnnotationEditor;
import ch.miretec.ilp.vc.img.ImageAnnotationEditor.AnnotationEditorType;
import ch.miretec.ilp.vc.img.ImageAnnotationViewController;

public class DrawingExercise extends ExerciseStrategy {

	private static ILogger logger = ILPLogManager.getLogger(DrawingExercise.class);
	
	/**
	 * Set by onAnswer and used by onExercise and usesSvgAnnotation.
	 */
	private ImageAnnotationEditor annotation;
	private PlatformImage image;

	public DrawingExercise() {
		super();
	}

	@Override
	public void onAnswer(ILPAnswer answer) throws MigrationException {
		BookRepository.getInstance();
		// get the template answer for the image
		ILPAnswer templateAnswer = context.getAnswer(AnswerType.ANSWER_TYPE_TEMPLATE, answer.getQuestion());
		String url = null;
		if (templateAnswer!=null) {
			// fetch the url for the original image
			url = StringHelper.extractStringFrom_after_until(templateAnswer.getText(), "src=\"", "\"");
		}
		// Without a template or a src attribute, the image is built from an empty URL string.
		if (url==null) {
			url = "";
		}
		// setup image from url
		image = ImageHelper.imageWithUrlString(url);
		
		String answerText = answer.getText();
		boolean enabled = true;
		String callback = "";

		ImageAnnotationViewController annotationController = new AnswerSaveAction(image, callback, answer);
		annotationController.setExercise(answer.getQuestion().getExercise());

		// Each recognised value is matched ignoring case and is cleared after use, so a later
		// opening falls back to the default editor; a blank or unrecognised value keeps the
		// default and is left in the session.
		String directType = context.getSessionContext().stringForKey("directType");
		AnnotationEditorType type = AnnotationEditorType.IMAGE_ANNOTATION_DIRECT_DEFAULT;
		if ( !StringHelper.isBlank(directType) && directType.equalsIgnoreCase("sketchpad")) {
			type = AnnotationEditorType.IMAGE_ANNOTATION_DIRECT_SKETCHPAD;
			// reset direct type
			context.getSessionContext().setObjectForKey("directType", "");
		}
		else if ( !StringHelper.isBlank(directType) && directType.equalsIgnoreCase("svg")) {
			type = AnnotationEditorType.IMAGE_ANNOTATION_DIRECT_SVGEDITOR;
			// reset direct type
			context.getSessionContext().setObjectForKey("directType", "");
		}
		else if ( !StringHelper.isBlank(directType) && directType.equalsIgnoreCase("svg-stylus")) {
			type = AnnotationEditorType.IMAGE_ANNOTATION_DIRECT_SVGEDITOR_STYLUS;
			// reset direct type
			context.getSessionContext().setObjectForKey("directType", "");
		}

		annotation = ImageAnnotationEditor.create(webView, image, answerText, "", enabled, annotationController, type);
		// The editor is created with the controller, so the controller can only be given the
		// editor afterwards.
		annotationController.setEditor(annotation);
		logger.debug("Open drawing exercise with: "+annotation.getDisplayName()+"("+type.getValue()+")");

		annotation.load();
	}

	/*========== Begin Override Details ==========*/

	@Override
	public void fillContent(ILPExercise exercise, AnswerMode mode) throws MigrationException {
		// nothing to do
	}
	
	@Override
	public void onExercise(ILPExercise exercise) throws ExerciseException {
		annotation.reset();
	}
	
	/*========== End Override Details ==========*/

	public boolean usesSvgAnnotation() { return annotation instanceof ExternalSvgAnnotation; }
	
	
}
