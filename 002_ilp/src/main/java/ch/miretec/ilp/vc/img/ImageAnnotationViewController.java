/*
 * Links one annotated image to a stored note of type annotated image, owned by a topic or an
 * exercise, and drives an ImageAnnotationEditor over it. A constructor looks up the first existing
 * note for the owner and access path, or builds one in memory. open then creates the editor from
 * the note's SVG text and the webView field set through setWebView. save writes the editor's
 * content back into the note, persists it, touches the issue and posts an "updateImageAnnotation"
 * event. closeEditor resets the editor, and hasUnsavedChanges compares the web view's SVG with the
 * stored note once embedded annotation comments are stripped.
 */
package ch.miretec.ilp.vc.img;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.webview.PlatformImage;
import ch.miretec.ilp.base.webview.CourseViewApi;
import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.base.he.DateHelper;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.he.SystemHelper;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.mo.SharingModel;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.constants.ILPViewRegistry;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

public class ImageAnnotationViewController {
	private static ILogger logger = ILPLogManager.getLogger(ImageAnnotationViewController.class);

	private ILPTopic topic;
	private ILPExercise exercise;
	private ILPNote note;
	private ILPIssueDef issue;
	private WebView webView;
	private PlatformImage image;
	private String accessPath;
	protected ImageAnnotationEditor editor;
	private ImageAnnotationEditor.AnnotationEditorType strategy;

	/**
	 * Handed to the editor as its use-image-resource flag only when initEditor builds it, so
	 * changing it later does not reach an editor that is already open.
	 */
	private boolean annotationsVisible = false;

	public ImageAnnotationViewController(PlatformImage image, String accessPath) {
		this.image = image;
		this.accessPath = accessPath;
	}

	/**
	 * The topic goes through setTopic, so an alias is swapped for the topic it points to before
	 * the note lookup; the issue, however, is read from the topic as passed.
	 */
	public ImageAnnotationViewController(ILPTopic topic, PlatformImage image, String accessPath, ImageAnnotationEditor.AnnotationEditorType strategy) {
		this(image, accessPath);
		setTopic(topic);
		this.issue = topic.getIssue();
		this.strategy = strategy;
		try {
			// An existing note is reused; otherwise getOrCreateNote builds one that exists only in
			// memory until save persists it. If the lookup throws, the error is logged and note
			// stays null.
			note = BookRepository.getInstance().findFirstTopicNote(this.topic, accessPath, ILPNote.NoteType.NOTE_TYPE_ANNOTATED_IMAGE);
			if (note == null) {
				note = getOrCreateNote();
			}
		} catch (Exception e) {
			logger.error("Could not initialize ImageAnnotationViewController with image: " + image
					+ ", xpath: " + accessPath + ", topic: " + topic, e);
		}
	}

	/**
	 * Same lookup as the topic constructor but keyed on the exercise; topic stays null, so a newly
	 * built note gets only the exercise as owner.
	 */
	public ImageAnnotationViewController(ILPExercise exercise, PlatformImage image, String accessPath, ImageAnnotationEditor.AnnotationEditorType strategy) {
		this(image, accessPath);
		this.exercise = exercise;
		this.issue = exercise.getIssue();
		this.strategy = strategy;

		try {
			note = BookRepository.getInstance().findFirstExerciseNote(this.exercise, accessPath, ILPNote.NoteType.NOTE_TYPE_ANNOTATED_IMAGE);
			if (note == null) {
				note = getOrCreateNote();
			}
		} catch (Exception e) {
			logger.error("Could not initialize ImageAnnotationViewController with image: " + image
					+ ", accessPath: " + accessPath + ", exercise: " + exercise, e);
		}
	}

	private void initEditor(boolean readOnly) {
		// With no note the editor gets no SVG text and no key, and it is editable exactly when
		// readOnly is false.
		String annotatedSvg = note != null ? note.getText() : null;
		String noteKey = note != null ? note.getKey() : null;
		editor = ImageAnnotationEditor.create(webView, image, annotatedSvg, noteKey,
				!readOnly, this, strategy);
		editor.setUseImageResource(annotationsVisible);
	}

	public boolean open(boolean readOnly) {

		initEditor(readOnly);

		// Falls back to the default type so the log line below and later calls always have a
		// strategy to report.
		if (strategy == null) {
			strategy = ImageAnnotationEditor.AnnotationEditorType.IMAGE_ANNOTATION_DIRECT_DEFAULT;
		}
		logger.info(String.format(Locale.ENGLISH, "Open image %s with strategy %s(%s)",
				editor.resource.getName(), editor.getDisplayName(), strategy.getValue()));
		editor.load();
		return true;
	}

	public void closeEditor() {
		Runnable task = new Runnable() {
			public void run() {
				// Polls at most 100 times with 100 ms sleeps, so it waits about ten seconds for
				// the editor's document to load. The list serves as a flag set inside the
				// synchronous runnable, because a captured local variable cannot be reassigned
				// there.
				int waitTimes = 0;
				final List<String> dummyList = new ArrayList<String>();
				while (waitTimes < 100 && dummyList.isEmpty()) {
					try {
						AppConfig.getInstance().getResourceHelper().synchExecute(new Runnable() {
							@Override
							public void run() {
								if (editor.webView.isDocumentLoaded()) {
									dummyList.add("finished");
								}
							}
						});
						Thread.sleep(100);
						waitTimes++;
					} catch (Exception e) {
						logger.error(
								"Execution of encapsulated runnable failed when waiting for isDocumentLoaded().",
								e);
					}
				}
				// Runs once loading finished or the wait ran out; the reset is handed to the
				// resource helper's synchronous executor instead of running on this background
				// thread.
				AppConfig.getInstance().getResourceHelper().synchExecute(new Runnable() {
					public void run() {
						try {
							editor.reset();
						} catch (Exception e) {
							logger.error("Could not finalize image annotation editor", e);
						}
					}
				});
			}
		};

		// On Android the editor is reset directly on the UI thread
		if (SystemHelper.isAndroidSystem()) {
			try {
				ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
					@Override
					public void run() {
						editor.reset();
					}
				});
			} catch (Exception e) {
				logger.error("Could not finalize image annotation editor", e);
			}
		} else {
			// Off Android the polling runs on its own thread, so the caller is not blocked for up
			// to ten seconds.
			final Thread thread = new Thread(task);
			thread.start();
		}
	}

	public void save() {
		// getOrCreateNote stores a new note in the field; an existing note is marked not deleted
		// so that saving revives it.
		if (note == null) {
			getOrCreateNote();
		} else {
			note.setNoteDeleted(false);
		}

		String content = editor.getContent();
		// Blank content or a string starting with "ERROR:" leaves the note's text untouched, so a
		// failed read never overwrites a stored annotation.
		if (!StringUtils.isBlank(content) && !content.startsWith("ERROR:")) {
			note.setText(content);
			note.setLastUpdate(new DateTime());
			try {
				PersistenceManager.getInstance().getNoteDao().createOrUpdate(note);
				// Done only after the note is written, so the issue's touch date and the posted
				// event both follow a stored change.
				BookRepository.getInstance().updateTouchDate(issue);
				postUpdateEvent();
			} catch (Exception e) {
				logger.error("Could not update note with reference: " + note.getKey(), e);
				AppConfig.getInstance().getViewHelper().displayWarningCode("message.imageAnnotation.couldNotSaveKeepPrevious");
			}
		} else { // Should not reset the image
			logger.warn("Could not get content from image annotation editor: " + content);
			AppConfig.getInstance().getViewHelper().displayWarningCode("message.imageAnnotation.couldNotSaveKeepPrevious");
		}
	}

	public void postUpdateEvent() {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("note", note);
		paramMap.put("issue", issue);
		ILPViewRegistry.getInstance().getViewMediator().postEvent("updateImageAnnotation", paramMap);
	}

	/**
	 * Needs a non-null note; the empty text is saved through the repository instead of the note
	 * DAO that save uses.
	 */
	public void clearNote() {
		note.setText("");
		BookRepository.getInstance().saveNote(note);
	}

	public void toggleVisibility() {
		String script = "toggleVisibilityAnnotation()";
		if (!webView.executeScript(script)) {
			logger.error("Could not toggleVisiblityAnnotation: " + script);
		}
	}

	public void setVisible(boolean visible) {
		editor.setReadOnly(visible);
	}

	public void setScale(float scale) {
		editor.setZoom(scale);
	}

	public boolean isModified() {
		return editor.isModified();
	}

	/**
	 * Returns false only when a note exists, its stored copy has non-empty text, and that text
	 * matches the web view's content once both lose their annotation comment. A missing or empty
	 * stored note counts as unsaved, and if reading the web view fails an empty string is
	 * compared.
	 */
	public boolean hasUnsavedChanges() {
		if (note == null) {
			return false;
		}
		String currentSvg = "";
		try {
			currentSvg = ((CourseViewApi) webView).getContent(note.getKey());
		} catch (Exception e) {
			logger.debug("Could not cast webView into UIWebViewSearchWeb.", e);
		}
		ILPNote noteFromDB = null;
		try {
			noteFromDB = BookRepository.getInstance().findNoteByKey(note.getKey());
		} catch (Exception e) {
			logger.warn("Exception when fetchingNoteWithKey: " + note + ", " + e);
		}
		if (noteFromDB != null && !StringHelper.isEmpty(noteFromDB.getText())) {
			String currentContentStrippedOfAnnotation = SvgUtils.removeAnnotation(currentSvg);
			String noteContentFromDbStrippedOfAnnotation = SvgUtils.removeAnnotation(noteFromDB.getText());
			if (noteContentFromDbStrippedOfAnnotation.equals(currentContentStrippedOfAnnotation)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Creates a new note or resets a deleted one
	 *
	 * @return note
	 */
	private ILPNote getOrCreateNote() {
		// A new note takes its key from DateHelper's time interval turned into a string, and its
		// owner from whichever of topic or exercise is set.
		if (note == null) {
			note = new ILPNote();
			note.setDate(DateTime.now());
			note.setTopic(topic);
			note.setExercise(exercise);
			note.setNoteType(ILPNote.NoteType.NOTE_TYPE_ANNOTATED_IMAGE);
			note.setColorIndex(null);
			note.setAccessPath(accessPath);
			note.setKey("" + DateHelper.timeIntervalSinceReferenceDate());
		} else if (note.getNoteDeleted()) {
			note.setColorIndex(null);
			note.setNoteDeleted(false);
			note.setText("");
			note.setLastUpdate(new Date());
		}
		return note;
	}

	public ILPTopic getTopic() {
		return topic;
	}

	public void setTopic(ILPTopic topic) {
		// An alias topic is stored as the topic it points to, so notes attach to the real topic.
		if (topic != null && topic.isAliasTopic()) {
			topic = topic.getAliasFor();
		}
		this.topic = topic;
	}

	public ILPExercise getExercise() {
		return exercise;
	}

	public void setExercise(ILPExercise exercise) {
		this.exercise = exercise;
	}

	public SharingModel getNote() {
		return note;
	}

	public void setNote(ILPNote note) {
		this.note = note;
	}

	/**
	 * Joins the owner's issue id and title, or falls back to the note key, then adds the image
	 * file's base name. Example: issue id "42", topic title "Intro" and an image URL ending in
	 * "pics/map.png" give "42_Intro_map".
	 */
	public String getNoteKey() {
		String headingId = "";
		if (getTopic() != null) {
			headingId = getTopic().getIssue().getIssueId() + "_" + getTopic().getTitle();
		} else if (getExercise() != null) {
			headingId = getExercise().getIssue().getIssueId() + "_" + getExercise().getTitle();
		} else if (note != null && note.getKey() != null) {
			headingId = note.getKey();
		}
		if (image != null && image.getUrlString() != null) {
			headingId += "_" + FilenameUtils.getBaseName(image.getUrlString());
		}
		return headingId;
	}

	public WebView getWebView() {
		return webView;
	}

	public void setWebView(WebView webView) {
		this.webView = webView;
	}

	public ImageAnnotationEditor getEditor() {
		return editor;
	}

	public void setEditor(ImageAnnotationEditor editor) {
		this.editor = editor;
	}

	public ImageAnnotationEditor.AnnotationEditorType getStrategy() {
		// Returns the default type while no strategy is set, without storing it.
		if (strategy != null) {
			return strategy;
		} else {
			return ImageAnnotationEditor.AnnotationEditorType.IMAGE_ANNOTATION_DIRECT_DEFAULT;
		}
	}

	public void setAnnotationsVisible(boolean annotationsVisible) {
		this.annotationsVisible = annotationsVisible;
	}
}
