package ch.miretec.ilp.vc.annotation;

import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.base.webview.CourseViewApi;
import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.base.he.ExtendedHashMap;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.he.WebHelper;
import ch.miretec.ilp.book.analytics.AnalyticsService;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.mo.ILPNote.ContentType;
import ch.miretec.ilp.book.mo.ILPNote.NoteType;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.sharing.SharingService;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.view.ILPViewMediator;
import ch.miretec.ilp.viewcontroller.AbstractBookDetailViewController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Helper class for displaying and changing the note annotations
 * 
 * 
 */
public class NoteAnnotationController extends AnnotationViewWindow {

	/** current displayed notes */
	private List<ILPNote> notes = new ArrayList<ILPNote>();

	/**
	 * create a NoteAnnotationController for the given notes, the first note
	 * being the current one
	 * 
	 */
	public NoteAnnotationController(CourseViewApi window, final AbstractBookDetailViewController.ViewHost viewHost,
			AnnotationCallback callback, List<ILPNote> notes) {
		// An empty list gives the superclass a null current note; the list itself must not be
		// null.
		super(window, viewHost, callback,  notes.isEmpty() ? null : notes
				.get(0));
		this.notes = notes;
	}

	/**
	 * handleNavigation to handle navigation to special locations as well as
	 * delivered to javascript, starts with http://annotation/
	 */
	@Override
	public boolean handleNavigation(WebView jsextractor, Request request,
			WebHelper.UIWebViewNavigationType navigationType) {

		String requestedURLString = request.getUrl().toExternalForm();
		// The url is normalized as the page controllers do before the command prefix is compared.
		String cleanedUrlString = AppDirectories.normalizeUrl(requestedURLString);

		// intercept navigations to http://annotation/ for in-view
		// communication
		final String urlCommandBase = "http://annotation/";
		if (cleanedUrlString.startsWith(urlCommandBase)) {

			// the command is the first path segment (goto/annotation, openLink/externally)
			final String command = StringUtils.substringBefore(StringHelper.extractCommandFromUrl_after(
					cleanedUrlString, urlCommandBase), "/");

			
			// check ignored commands:
			if(command.equals("loaded")) {
				return false;
			}
			
			AnalyticsService.getInstance().trackEvent("DetailAnnotationAction", command, cleanedUrlString);

			if (command.equals("goto")) {
				String gotoCommandString = StringHelper
						.extractStringFrom_after_until(cleanedUrlString,
								"/goto/", "?");
				ExtendedHashMap commandParameters = StringHelper
						.extractURLParametersFromURL(cleanedUrlString);
				// A goto to any target other than "annotation" falls through and ends at the
				// "could not handle" warning.
				if (gotoCommandString.equals("annotation")) {
					loadNote(getNotePk(commandParameters));
					return false;
				}
			}
			
			if (command.equals("save")) {
				// The save is deferred by 200 ms on the UI thread. The parameters are read again
				// inside the Runnable from the captured URL string.
				ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {

					@Override
					public void run() {
						// get parameters once again
						ExtendedHashMap commandParameters = StringHelper
								.extractURLParametersFromURL(cleanedUrlString);
						int notePk = getNotePk(commandParameters);
						
						saveNoteByPk(notePk);

					}
				}, 200);
				return false;
			}
			if (command.equals("edit")) {
				activateCurrentNote();
				int notePk = getNotePk(StringHelper
						.extractURLParametersFromURL(cleanedUrlString));
				editNote(notePk);
				
				// show message box:
				getView().showOverlayFreeze(LocalizedStrings.localize("message.freeze.note.already.open"));

				return false;
			}
			if (command.equals("deleteNote")) {
				int notePk = getNotePk(StringHelper
						.extractURLParametersFromURL(cleanedUrlString));
				// Deferred on the UI thread, as the "save" command above: saveAndAddNote
				// stores the open pages, which the browser cannot answer inside this navigation.
				ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {

					@Override
					public void run() {
						saveAndAddNote(notePk);
					}
				}, 100);
				return false;
			}
			if (command.equals("shareNote")) {
				ExtendedHashMap commandParameters = StringHelper
						.extractURLParametersFromURL(cleanedUrlString);
				// With a "note" parameter that note is saved and shared; without one, the current
				// note is saved and shared.
				if (commandParameters.containsKey("note")) {
					// note is in the URL
					int notePk = getNotePk(commandParameters);
					saveNoteByPk(notePk);
					try {
						// The note is looked up again after saving, so the shared object is the
						// stored one.
						final ILPNote note = BookRepository.getInstance().findNoteByPk(notePk);
						SharingService.getInstance().shareNotes(Arrays.asList(new ILPNote[]{note}));
					} catch (Exception e) {
						// could not fetch note by pk
						logger.warn("Could not fetch note with pk for sharing note.",e);
					}
				} else {
					// otherwise save the current note
					saveCurrentNote();
					SharingService.getInstance().shareNotes(Arrays.asList(new ILPNote[]{note}));
				}
				// navigate back to transaction view
				ILPViewRegistry.getInstance().getViewMediator().navigateAndRefreshToPrepareTransaction();
				return false;
			}
			if (command.equals("pickFile")) {
			
				ExtendedHashMap commandParameters = StringHelper
						.extractURLParametersFromURL(cleanedUrlString);
				if (commandParameters.containsKey("note")) {
					// note is in the URL
					int notePk = getNotePk(commandParameters);
					try {
						note = BookRepository.getInstance().findNoteByPk(notePk);
					} catch (MigrationException e) {
						// could not fetch note by pk
						logger.error("Could not load note with pk: " + notePk, e);
					}
				} 
				
				
				// If the lookup above failed, note keeps its earlier value, and that value is
				// checked here.
				if (!note.getContentTypeEnum().equals(ContentType.CONTENT_TYPE_LINK)) {
					// there is no linked file to pick, cancel change
					logger.warn("Note has wrong type to pickFile");
					return false;
				}
				
				if (canPickFile()) {
					loadNoteHtml();
				}
				
				return false;
			}
			if (command.equals("openLink")) {

				ExtendedHashMap commandParameters = StringHelper
						.extractURLParametersFromURL(cleanedUrlString);
				int notePk = getNotePk(commandParameters);
				String openExternallyParam = StringHelper
						.extractStringFrom_after_until(cleanedUrlString,
								"/openLink/", "?");

				// Only the exact path segment "externally" opens the link outside; any other value
				// opens it inside.
				boolean openExternally = openExternallyParam
						.equals("externally");

				openNoteLink(notePk,openExternally);
				return false;
			}

			logger.warn("Could not handle annotation URL: "
					+ requestedURLString);

			// the annotation URL is handled here, nothing else happens
			return false;

		}

		// URLs outside the annotation prefix are handled by the superclass.
		return super.handleNavigation(jsextractor, request, navigationType);
	}


	/**
	 * load the note with the given pk and navigate to its topic or exercise
	 * 
	 * @param notePk
	 *            pk of the note to be loaded
	 */
	public void loadNote(int notePk) {
		try {
			// This replaces the shared current note field before the null check, so a missing pk
			// clears it.
			note = BookRepository.getInstance().findNoteByPk(notePk);
		} catch (MigrationException e) {
			logger.error("Could not fetch not with pk: " + notePk, e);
			return;
		}
		boolean openPostit = false;
		if (note == null) {
			return;
		}
		
		ILPViewMediator vm = ILPViewRegistry.getInstance().getViewMediator();
		// prepare attributes for this
		String anchorName = null;
		// A note without a topic is taken to belong to an exercise; the anchor is always null
		// here.
		if (note.getTopic()!=null) {
			vm.navigateAndLoadTopicWithImageHref(note.getTopic(), anchorName);
		} else {
			vm.navigateAndLoadExercisesWithImageHref(Arrays.asList(note.getExercise()), anchorName);
		}

		// propagate event to load the note as well
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("note", note);
		data.put("topic", note.getTopic());
		data.put("exercise", note.getExercise());
		data.put("issue", note.getIssue());
		data.put("openPostit", openPostit);
		vm.postEvent("noteSelected", data);
	}

	@Override
	protected void editNote(int notePk) {
		super.editNote(notePk);
		// update note filters
		ILPViewRegistry.getInstance().getViewMediator().postEvent("annotationFilterChanged", new HashMap<String, Object>());
	}
	
	@Override
	protected void saveNoteByPk(int notePk) {
		super.saveNoteByPk(notePk);
		// update note filters
		ILPViewRegistry.getInstance().getViewMediator().postEvent("annotationFilterChanged", new HashMap<String, Object>());
	}
	
	@Override
	protected void saveAndAddNote(int notePk) {
		super.saveAndAddNote(notePk);
		ILPViewRegistry.getInstance().getViewMediator().postEvent("annotationFilterChanged", new HashMap<String, Object>());
		ILPViewRegistry.getInstance().getViewMediator().postEvent("annotationShowFilter", new HashMap<String, Object>());
	}

	/**
	 * The result is the HTML of the view. Special note types render the whole notes list, while
	 * other types render only the current note, chosen by content type.
	 */
	@Override
	protected String renderNoteHtml() {
		AnnotationHtmlRenderer renderer = new AnnotationHtmlRenderer(this);
		if ( note.getNoteType()==NoteType.NOTE_TYPE_ANNOTATED_IMAGE ) {			
			return renderer.notesListView(notes);
		} else if ( note.getNoteType()==NoteType.NOTE_TYPE_EDITABLE_FIELD ) {			
			return renderer.editableListView(notes);
		} else if ( note.getNoteType()==NoteType.NOTE_TYPE_HIGHLIGHT ) {			
			return renderer.highlightListView(notes);
		} else {
			switch (note.getContentTypeEnum()) {
			case CONTENT_TYPE_NONE:
				logger.warn("Note has no content type, no html generated nor shown");
				return "";
			case CONTENT_TYPE_RICH_TEXT:
				return renderer.richTextNoteDetailView(note);
			case CONTENT_TYPE_LINK:
				return renderer.linkNoteDetailView(note);
			case CONTENT_TYPE_DRAWING_TEXT:
				return renderer.drawingNoteDetailView(note);
			case CONTENT_TYPE_EXTERNAL_LINK:
				return renderer.externalLinkNoteDetailView(note);
			default:
				// Unknown content types fall back to the first note in the list, not the current
				// one.
				return renderer.plainNoteDetailView(notes.get(0));
			}
		}
	}

	/**
	 * finished loading in the view, register the loaded note.
	 */
	public void finishLoadingInView() {
		PersistenceManager.getInstance().refreshNote(note);
	}
		
}
