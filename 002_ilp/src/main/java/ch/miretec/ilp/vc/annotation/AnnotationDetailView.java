/*
 * Drives the annotations page of the web viewer: it renders the annotation board, the notes of one
 * or all issues, or a note-editing panel into the page's web view. It also interprets the URLs the
 * page navigates to as commands. The shared AnnotationFilter is rebuilt from board "filter" URLs
 * and posted as an "annotationFilterChanged" event each time the board is shown or the filter
 * changes. At most one NoteAnnotationController exists at a time, and its current note is saved
 * before it is replaced or dropped. The last note shown is remembered so it can be redisplayed.
 */
package ch.miretec.ilp.vc.annotation;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.base.webview.CourseViewApi;
import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.ExtendedHashMap;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.he.WebHelper.UIWebViewNavigationType;
import ch.miretec.ilp.book.analytics.AnalyticsService;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPExercise.ExerciseGroup;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.mo.ILPNote.AnnotationColor;
import ch.miretec.ilp.book.mo.ILPNote.ContentType;
import ch.miretec.ilp.book.mo.ILPNote.NoteType;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.search.AnnotationFilter;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.constants.ViewerSettings;
import ch.miretec.ilp.vc.annotation.AnnotationViewWindow.AnnotationCallback;
import ch.miretec.ilp.viewcontroller.AbstractBookDetailViewController.ViewHost;
import ch.miretec.ilp.vc.webv2.PortalPageController;
import ch.miretec.ilp.vc.webv2.WebBoxMessage;
import ch.miretec.ilp.vc.webv2.WebBoxMessage.MessageState;
import ch.miretec.ilp.vc.webv2.ActionLink;
import ch.miretec.ilp.vc.webv2.WebV2PageTemplate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class AnnotationDetailView extends PortalPageController {

	private static ILogger log = ILPLogManager.getLogger( AnnotationViewWindow.class );
	protected static final String TOPIC_MODEL = "topic";
	protected static final String EXERCISE_MODEL = "exercise";
	/**
	 * Renders the board HTML; set from the template in the first constructor or created with this
	 * view and the shared filter in the second.
	 */
	private AnnotationBoard controller;
	protected AnnotationFilter annotationFilter = new AnnotationFilter();
	private AnnotationCallback callback;
	/**
	 * Kept so reloadSelectedNote can rebuild the panel for the same note.
	 */
	private ILPNote selectedNote;
	/**
	 * Null until notes are shown or an annotation-control URL arrives, and cleared again by
	 * showAnnotationBoard.
	 */
	private NoteAnnotationController annotationPanel;

	
	private ILPIssueDef getCurrentIssue(){
		return ILPBookRegistry.instance().getCurrentIssue();
	}
	
	
	/**
	 * Loads the exercise groups into the filter before the board is assigned, so the filter holds
	 * the available groups from construction on.
	 */
	public AnnotationDetailView(CourseViewApi viewContext, ViewHost viewHost,
			WebV2PageTemplate template, AnnotationCallback callback) {
		super(viewContext, viewHost, template);
		this.callback = callback;
		loadExerciseGroups();
		controller = (AnnotationBoard)template;
	}

	public AnnotationDetailView(CourseViewApi viewContext, ViewHost viewHost,
			AnnotationCallback callback) {
		// The delegated constructor sets controller to null (the cast of a null template), so the
		// board created on the next line replaces it.
		this(viewContext, viewHost, null, callback);
		this.callback = callback;
		controller = new AnnotationBoard(this, annotationFilter);
	}

	public void showAnnotationBoard() {
		// Saves any pending edit before the panel is discarded, so switching back to the board
		// does not lose it.
		if(annotationPanel != null){
			annotationPanel.saveCurrentNote();
		}
		annotationPanel = null;
		(AnalyticsService.getInstance()).trackPageView("Detailview annotations");
		// The explanation box reappears on every board load until its "do not show" link is
		// followed, which handleNavigation records in ViewerSettings.
		if (!ViewerSettings.getInstance().isAnnotationExplained())
		{
			WebBoxMessage message = new WebBoxMessage(LocalizedStrings.localize("board.annotation.settings.explanation.title"),
					LocalizedStrings.localize("board.annotation.settings.explanation.text"), MessageState.WEBV2_BOX_MESSAGE_STATE_INFO, true);
			message.addAction(new ActionLink("acknowledgedExplanation/annotationSettings", LocalizedStrings.localize("label.doNotShow")));
			addMessage(message);
		}

		//check annotation filter for exercises
		boolean isShared = BookRepository.getInstance().countCourseNotes(this.getCurrentIssue().getCourse(), null, true, false) > 0;
		boolean hasAnnotations = BookRepository.getInstance().countCourseNotes(this.getCurrentIssue().getCourse(), null, false, true)>0;
		
		// When the second count is positive and the first is zero, the scope switches to exercises
		// (showTopic false) before the event is posted and the board rendered, so both see the
		// adjusted filter.
		if ( hasAnnotations && !isShared) 
		{
			annotationFilter.setShowTopic(false);
		}
		
		loadExerciseGroups();
		publishFilterChanged();

		String content = controller.renderFullBoard();
		this.getView().loadHtml(content);
	}

	private void loadExerciseGroups() {
		try {
			// A MigrationException is only logged, leaving whatever groups the filter already
			// held.
			annotationFilter.setExerciseGroups(BookRepository.getInstance().findExerciseGroups(getCurrentIssue()));
		} catch (MigrationException e) {
			log.warn("Could not load available exercise groups from isse: " + getCurrentIssue());
		}
	}
	
	/**
	 * Callers must pass at least one note; an empty list makes notes.get(0) throw. Only the first
	 * note becomes the selection, although the panel receives the whole list.
	 */
	public void showNotes(List<ILPNote> notes)
	{
		annotationPanel = new NoteAnnotationController(view, settings, callback, notes);
		selectedNote = notes.get(0);
		if(selectedNote != null){
			String html = annotationPanel.renderNoteHtml();
			// HTML is rendered even when no view is attached, but it is loaded only if one is.
			if(this.getView() != null){
				this.getView().loadHtml(html);
			}
		}
	}
	
	public void reloadSelectedNote() {
		// Reload the last selected note, if any
		if (selectedNote != null){
			ArrayList<ILPNote> notes = new ArrayList<ILPNote>();
			notes.add(selectedNote);
			showNotes(notes);
		}
	}


	/**
	 * With a non-null issue and allIssues false, only that issue is read; otherwise every issue of
	 * the current course is read in "ZORDER" order. Each failing topic or exercise lookup is
	 * logged and skipped, so a partial result is still rendered.
	 */
	public void loadNotes(ILPIssueDef newIssue, NoteType newNoteType, boolean allIssues) {

		/**
		 * loading ALL of the book's notes (even from unfetched topics)
		 */
		List<ILPIssueDef> allIssuesList = new ArrayList<ILPIssueDef>();
		if (newIssue != null && !allIssues)
			allIssuesList.add(newIssue);
		else
			allIssuesList.addAll(BookRepository.getInstance().findIssuesOrdered(ILPBookRegistry.instance().getCurrentCourse(), "ZORDER", true, null));

		// Insertion order is kept, so the renderer lists issues in the order they were read. An
		// issue gets an entry only once some lookup returns a non-null list, possibly empty.
		LinkedHashMap<ILPIssueDef, LinkedList<ILPNote>> notesByIssue = new LinkedHashMap<ILPIssueDef, LinkedList<ILPNote>>();

		for (ILPIssueDef i : allIssuesList) {
			List<ILPTopic> topics = new ArrayList<ILPTopic>();
			try {
				topics.addAll(BookRepository.getInstance().getTopicsOfIssue(i, "ZORDER", 0L));
			} catch (Exception e1) {
				log.error("Could not fetch all topics of issue: " + i, e1);
			}
			
			if (CollectionUtils.isNotEmpty(topics)) {
				for (ILPTopic t : topics) {
					try {
						// Alias topics are skipped, so their notes are not collected from them.
						if (!t.isAliasTopic())
							addNotes(notesByIssue, i, BookRepository.getInstance().findTopicNotes(t, newNoteType));
					} catch (Exception e) {
						log.error("Could fetch all notes from topic: " + t, e);
					}
				}
			}

			List<ILPExercise> exercises = new ArrayList<ILPExercise>();
			try {
				exercises.addAll(BookRepository.getInstance().findExercisesByIssue(i));
			} catch (Exception e) {
				log.error("Could not fetch all exercises from issue: " + i, e);
			}
			
			if (CollectionUtils.isNotEmpty(exercises)) {
				for (ILPExercise e : exercises) {
					try {
						addNotes(notesByIssue, i, BookRepository.getInstance().findExerciseNotes(e, newNoteType));
					} catch (Exception e1) {
						log.error("Could not fetch all notes from exercise: " + e, e1);
					}
				}
			}
		}

		AnnotationHtmlRenderer renderer = new AnnotationHtmlRenderer(this);
		String notesByTypeHtml = renderer.notesByIssueView(notesByIssue,newNoteType);
		getView().loadHtml(notesByTypeHtml);

	}

	/**
	 * Appends the new notes to the issue's existing list in place, or starts a new list for the
	 * first non-null batch. An existing key mapped to null is left unchanged.
	 */
	private void addNotes( LinkedHashMap<ILPIssueDef, LinkedList<ILPNote>> notesByIssue, ILPIssueDef newIssue, List<ILPNote> newNotes){
		if(notesByIssue.containsKey(newIssue)){
			LinkedList<ILPNote> list = notesByIssue.get(newIssue);
			if(list != null){
				list.addAll(newNotes);
				notesByIssue.put(newIssue, list);
			}
		}else if(newNotes != null){
			LinkedList<ILPNote> list = new LinkedList<ILPNote>();
			list.addAll(newNotes);
			notesByIssue.put(newIssue, list);
		}
	}

	
	@Override
	public boolean handleNavigation(WebView webView, Request request, UIWebViewNavigationType navigationType) {
		
		final String ANCHOR = "#";
		final String JS_LOG_URL = "http://logger";
		final String BOARD_URL = "http://board/";
		final String ANNOTATION_CTRL_URL = "http://annotation/";
		final String BUNDLE_URL = "http://bundle/";
		final String NAVIGATE_TO_MODEL_URL = BUNDLE_URL + "navigateToModel";
		String absString = request.getUrl().toExternalForm();
		String decodedAbsString = decodeText(absString);

		if (absString.startsWith("about:blank")) {
			return false;
		}

		if (decodedAbsString.startsWith("http://" + ANCHOR)
				|| decodedAbsString.startsWith(BUNDLE_URL + ANCHOR)
				|| decodedAbsString.startsWith(BUNDLE_URL + "webResources/" + ANCHOR)) {
			//Jump to anchor within the same page
			return false;
		}
		else if (decodedAbsString.startsWith(JS_LOG_URL)) {
			//Try to capture the javascript logs
			String type = StringHelper.extractStringFrom_after_until(absString, "logger/", "?");
			String msg = StringHelper.removeURLParams(
					StringHelper.extractStringFrom_after(absString, "message=")
					);
			if (type.equals("info")) {
				log.info(String.format(Locale.ENGLISH,"JS: %s", msg));
			}
			else if (type.equals("warn")) {
				log.warn(String.format(Locale.ENGLISH,"JS: %s", msg));
			}
			else if (type.equals("error")) {
				log.error(String.format(Locale.ENGLISH,"JS: %s", msg));
			}
			else {
				log.debug("JS: " + msg);
			}

			return false;
		}
		else if (decodedAbsString.startsWith(BOARD_URL)) {
			// Try to parse the command
			String cmd = StringHelper.extractCommandFromUrl_after(decodedAbsString, BOARD_URL);
			// The explanation is only remembered for the "annotationSettings" target, matching the
			// action link added in showAnnotationBoard; any other target falls through to the warning.
			if (cmd.equals("loaded")) {
				//No action
				return false;
			}
			else if (cmd.equals("filter")) {
				//Apply the filter configuration send among with this
				ExtendedHashMap<String,String> paramters = StringHelper.extractURLParametersFromURL(decodedAbsString);
				try {
					// applyFilterParams posts the change event only after every setter succeeds.
					// If one throws, the setters before it have already changed the filter, but no
					// event is sent.
					applyFilterParams(paramters);
				} catch (Exception e) {
					log.error("Could not send annotation filter changed event, reason: " + e);
				}
				return false;
			}
			else if (cmd.equals("acknowledgedExplanation")
					&& StringHelper.extractStringFrom_after_until(decodedAbsString, "/acknowledgedExplanation/", "?").equals("annotationSettings")) {
				// Remember that the explanation was acknowledged
				ViewerSettings.getInstance().setAnnotationExplained(true);
				return false;
			}
			else if (cmd.equals("annotation"))
			{
				//NO action
				return false;
			}
			else {
				log.warn("Could not handle board URL: " + absString);
				return false;
			}
		}
		else if (decodedAbsString.startsWith(ANNOTATION_CTRL_URL)) {
			// Each annotation-control URL replaces the panel with a fresh one holding no notes,
			// after saving the old panel's current note.
			if(annotationPanel != null){
				annotationPanel.saveCurrentNote();
			}
			// The fresh panel then handles the same request itself, and its return value becomes
			// this method's result.
			annotationPanel = new NoteAnnotationController(this.view, this.settings, this.callback, new ArrayList<ILPNote>());//on demand display
			return annotationPanel.handleNavigation(webView, request, navigationType);
		} 
		else if (decodedAbsString.startsWith(NAVIGATE_TO_MODEL_URL)) {
			ExtendedHashMap<String,String> paramters = StringHelper.extractURLParametersFromURL(decodedAbsString);
			navigateToModel(paramters);
			return false;
		}
		return true;
	}

	private void navigateToModel(ExtendedHashMap<String, String> paramters) {
		String idString = paramters.get("pk");
		String modelString = paramters.get("model");
		
		// A missing or non-numeric "pk" makes Integer.valueOf throw; only the exercise branch
		// catches MigrationException, not that.
		if (TOPIC_MODEL.equals(modelString)) {
			ILPTopic topic = BookRepository.getInstance().getTopicByPk(Integer.valueOf(idString));
			ILPViewRegistry.getInstance().getViewMediator().navigateAndLoadTopic(topic, null);
		}
		else if (EXERCISE_MODEL.equals(modelString)) {
			ILPExercise exercise;
			try {
				exercise = BookRepository.getInstance().getExercise(Integer.valueOf(idString));
				ILPViewRegistry.getInstance().getViewMediator().navigateAndLoadExercise(exercise, null);
			} catch (MigrationException e) {
				log.error("Could not fetch and load exercise", e);
			}
		}
		else {
			log.error("Could not handle request navigateToModel. unknown modeltype: " + modelString);
		}
	}

	private void publishFilterChanged() {
		Map<String, Object> properties = new HashMap<String, Object>();
		// Sends the current issue together with this view's filter instance, so listeners read the
		// same object the apply methods mutate.
		properties.put("issue", getCurrentIssue());
		properties.put("annotationFilter", annotationFilter);
		ILPViewRegistry.getInstance().getViewMediator().postEvent("annotationFilterChanged", properties);
	}

	/**
	 * A missing key has an effect: null sharings keeps the previous sharing flags, and null colors
	 * clears the colours. Null note types clears only the content types, and null scope falls back
	 * to topics with a warning. Null allIssues and showCompleteToc become false, and a blank
	 * exerciseGroups selects the first available group.
	 */
	private void  applyFilterParams(Map <String,String> filterParams){
		applySharings(filterParams.get("sharings"));
		applyFilterColors(filterParams.get("filterColors"));
		applyNoteTypes(filterParams.get("noteTypes"));
		applyScope(filterParams.get("scope"));
		applyAllIssues(filterParams.get("allIssues"));
		applyShowCompleteToc(filterParams.get("showCompleteToc"));
		addEntryForKey(filterParams.get("exerciseGroups"));		
		applySearchText(filterParams.get("searchText"));
		
		publishFilterChanged();
	}

	/*
	 * If an entry is given, select it.
	 * If a blank string is given, select the first available group.
	 */
	private void addEntryForKey(String selectedId) {
	
		ExerciseGroup filterGroup =	null;
		if (StringUtils.isNotBlank(selectedId)) {
			// A non-numeric id makes parseInt throw, which handleNavigation catches and logs.
			filterGroup = ExerciseGroup.get(Integer.parseInt(selectedId));
		} 
		else if (annotationFilter.getExerciseGroups().size() > 0) {
			filterGroup = annotationFilter.getExerciseGroups().get(0);
		}
		else {
			return;
		}
		
		List<ExerciseGroup> availableGroups = annotationFilter.getExerciseGroups();
		// If the parsed group is not among the available ones, the previously selected group stays
		// in place. For "3", the available group equal to ExerciseGroup.get(3) is selected.
		for (ExerciseGroup availableGroup : availableGroups) {
			if (filterGroup.equals(availableGroup)) {
				//Set selected group
				annotationFilter.setExerciseGroup(availableGroup);
				break;
			}
		}
	}

	private void applyAllIssues(String value) {
		boolean filterAllIssues = ConverterUtil.convertToBoolean_defaultValue(value, false);
		annotationFilter.setAllIssues(filterAllIssues);
	}

	private void applySharings(String sharings) {
		if (StringUtils.isNotBlank(sharings)) {
			// The three values are mutually exclusive: each sets its own flag true and the other
			// two false. Any other non-blank value only logs a warning.
			if (sharings.equals("sent")) {
				annotationFilter.setShared(true);
				annotationFilter.setReceived(false);
				annotationFilter.setSharingAll(false);
			}
			else if (sharings.equals("received")) {
				annotationFilter.setReceived(true);
				annotationFilter.setShared(false);
				annotationFilter.setSharingAll(false);
			}
			else if (sharings.equals("all")) {
				annotationFilter.setSharingAll(true);
				annotationFilter.setReceived(false);
				annotationFilter.setShared(false);
			}
			else {
				log.warn("Filter sharings parameter contains uncaptured value: " + sharings);
			}
		}
	}

	private void applyFilterColors(String filterColors) {
		if (StringUtils.isNotBlank(filterColors)) {
			String[] s;
			if (filterColors.contains(","))
				s = filterColors.split(",");
			else
				s = new String[] { filterColors };
			
			AnnotationColor[] colors = new AnnotationColor[s.length];
			for(int i = 0; i < s.length; i++){
				// For "1,4", AnnotationColor.get(1) and AnnotationColor.get(4) become the filter
				// colours; a non-numeric piece throws NumberFormatException.
				colors[i] = AnnotationColor.get(Integer.valueOf(s[i]));
			}

			annotationFilter.setColors(Arrays.asList(colors));
		}
		else {
			annotationFilter.setColors(new ArrayList<AnnotationColor>());
		}
	}

	
	private void applyNoteTypes(String noteTypes) {
		if (StringUtils.isNotBlank(noteTypes)) {
			String[] s;
			if (noteTypes.contains(","))
				s = noteTypes.split(",");
			else
				s = new String[] { noteTypes };
			
			List<NoteType> ntypes = new ArrayList<NoteType>();
			List<ContentType> ctypes = new ArrayList<ContentType>();
			boolean  showChecked = false;
			boolean  showUnChecked = false;
			
			// Numeric pieces become content types, "checked" and "unchecked" (case-insensitive)
			// set flags, and anything else is looked up as a note type. For example, "5,checked"
			// gives content type 5, checked true, unchecked false and no note types.
			for(int i = 0; i < s.length; i++){
				if (StringUtils.isNumeric(s[i])) {
					ctypes.add(ContentType.get(Integer.valueOf(s[i])));
				}
				else if (s[i].equalsIgnoreCase("checked")) { 
					showChecked = true;
				}
				else if (s[i].equalsIgnoreCase("unchecked")) {
					showUnChecked = true;
				}
				else {
					ntypes.add(NoteType.get(s[i]));
				}
			}
		
			annotationFilter.setNoteTypes(ntypes);
			annotationFilter.setContentTypes(ctypes);
			annotationFilter.setChecked(showChecked);
			annotationFilter.setUnchecked(showUnChecked);
			
			// This runs after setContentTypes so the added editable text entry type is not
			// overwritten by the parsed list.
			if (ntypes.contains(NoteType.NOTE_TYPE_EDITABLE_FIELD)) {
				annotationFilter.addContentType(ContentType.CONTENT_TYPE_EDITABLE_TEXT_ENTRY);
			}
		}
		else {
			annotationFilter.setContentTypes(new ArrayList<ContentType>());
		}
	}

	private void applyScope(String scope) {
		// Any value other than "topics" or "exercises", including null, selects topics.
		if ("topics".equals(scope)) {
			annotationFilter.setShowTopic(true);
		}
		else if ("exercises".equals(scope)) {
			annotationFilter.setShowTopic(false);
		}
		else {
			log.warn("Undefinde scope: " + scope + ". Defaulting to topics");
			annotationFilter.setShowTopic(true);
		}
	}
	
	private void applyShowCompleteToc(String value) {
		boolean showCompleteToc = ConverterUtil.convertToBoolean_defaultValue(value, false);
		// The "showCompleteToc" parameter is stored through the filter's highlighted flag.
		annotationFilter.setHighlighted(showCompleteToc);
	}

	private void applySearchText(String searchText) {
		// Null is passed through unchanged when the parameter is absent.
		annotationFilter.setSearchText(searchText);
	}

	public boolean attachFileToNote(String url) {
		// Throws if no panel has been created yet or showAnnotationBoard has just cleared it.
		return annotationPanel.attachFileToNote(url);
	}

	public NoteAnnotationController getAnnotationPanel() {
		// Returns null before any notes are shown and after showAnnotationBoard clears the panel.
		return annotationPanel;
	}
	
	
}
