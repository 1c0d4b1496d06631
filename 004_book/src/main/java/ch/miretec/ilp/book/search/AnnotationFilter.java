/*
 * Holds the user's choices for which annotations to show (colors, note types, content types,
 * checked and unchecked state, sharing direction and topics) and keeps them in the user profile
 * under keys that start with annotation.filter. The constructor calls loadSettings, which reads
 * each flag with its own default and parses the three lists from comma-separated codes.
 * saveSettings writes the current state back and then saves the profile. Between these two calls,
 * callers change the lists through the add and remove methods, which keep each entry at most once,
 * or replace them whole with the setters. The exercise groups and sharingAll are never written to
 * or read from the profile, so each new instance starts them at null and false.
 */
package ch.miretec.ilp.book.search;

import ch.miretec.ilp.base.core.UserDefaults;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.mo.ILPNote.AnnotationColor;
import ch.miretec.ilp.book.mo.ILPNote.ContentType;
import ch.miretec.ilp.book.mo.ILPNote.NoteType;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class AnnotationFilter extends BaseSearchFilter {
	/**
	 * Every persisted key is this prefix plus a setting name; for example, COLORS is
	 * "annotation.filter.colors".
	 */
	private static final String FILTER_KEY_PREFIX = "annotation.filter."; 
	public static final String SEND_SHARINGS = FILTER_KEY_PREFIX + "sendSharings";
	public static final String RECEIVED_SHARINGS = FILTER_KEY_PREFIX + "receivedSharings";
	public static final String CHECKED = FILTER_KEY_PREFIX + "checked";
	public static final String UNCHECKED = FILTER_KEY_PREFIX + "unchecked";
	public static final String ALL_ISSUES = FILTER_KEY_PREFIX + "allIssues";
	public static final String COLORS = FILTER_KEY_PREFIX + "colors";
	public static final String SHOW_TOPICS = FILTER_KEY_PREFIX + "showTopics";
	public static final String NOTE_TYPES = FILTER_KEY_PREFIX + "noteTypes";
	public static final String NOTE_CONTENT_TYPES = FILTER_KEY_PREFIX + "noteContentTypes";
	
	private List<ILPExercise.ExerciseGroup> exerciseGroups;
	private ILPExercise.ExerciseGroup exerciseGroup;
	/**
	 * Field initializers run before the constructor body, so this list already exists when
	 * loadSettings, called from the constructor, adds to it.
	 */
	private List<AnnotationColor> colors = new ArrayList<AnnotationColor>();;
	private List<NoteType> noteTypes = new ArrayList<NoteType>();
	private List<ContentType> contentTypes = new ArrayList<ContentType>();
	private boolean checked;
	private boolean unchecked;
	private boolean received;
	private boolean shared;
	private boolean sharingAll;
	private boolean showTopic;
	
	/**
	 * Because the constructor loads settings, every new filter reflects the last saved profile
	 * state rather than the bare field defaults.
	 */
	public AnnotationFilter() {
		super();
		loadSettings();
	}
	
	/**
	 * Adds a color only if it is not already there, so the list acts as an ordered set; this is
	 * how parsing ignores a code that appears twice in the saved string.
	 */
	public void addColor(ILPNote.AnnotationColor aColor) {
		if(!this.colors.contains(aColor)) this.colors.add(aColor);
	}

	/**
	 * Removing a color that is not present does nothing; List.remove(Object) drops only the first
	 * match, which is the only match as long as entries came in through addColor.
	 */
	public void removeColor(ILPNote.AnnotationColor aColor) {
		if(this.colors.contains(aColor)) this.colors.remove(aColor);
	}

	public void addNoteType(ILPNote.NoteType aNoteType) {
		if(!this.noteTypes.contains(aNoteType)) this.noteTypes.add(aNoteType);
	}

	public void removeNoteType(ILPNote.NoteType aNoteType) {
		if(this.noteTypes.contains(aNoteType)) this.noteTypes.remove(aNoteType);
	}

	public void addContentType(ILPNote.ContentType aContetnType) {
		if(!this.contentTypes.contains(aContetnType)) this.contentTypes.add(aContetnType);
	}

	public void removeColorContentType(ILPNote.ContentType aContetnType) {
		if(this.contentTypes.contains(aContetnType)) this.contentTypes.remove(aContetnType);
	}
	
	/**
	 * Returns the live list, not a copy, so any change a caller makes through it is exactly what
	 * saveSettings will write.
	 */
	public List<NoteType> getNoteTypes() {
    	return noteTypes;
	}

	public List<AnnotationColor> getAnnotationColors() {
		return colors;
	}

	/**
	 * Stores the caller's list as given; it must not be null, or the add, remove and encode steps
	 * throw NullPointerException.
	 */
	public void setColors(List<AnnotationColor> aColors) {
		colors = aColors;
	}
	
	public List<ILPExercise.ExerciseGroup> getExerciseGroups() {
		return exerciseGroups;
	}

	public void setExerciseGroups(List<ILPExercise.ExerciseGroup> exerciseGroups) {
		this.exerciseGroups = exerciseGroups;
	}

	public ILPExercise.ExerciseGroup getExerciseGroup() {
		return exerciseGroup;
	}

	public void setExerciseGroup(ILPExercise.ExerciseGroup exerciseGroup) {
		this.exerciseGroup = exerciseGroup;
	}

	/**
	 * Writes each code followed by a comma, so two colors give "a,b," with a trailing comma, and
	 * an empty list gives the empty string.
	 */
	private String encodeColors() {
    	String value = "";
    	for (ILPNote.AnnotationColor aColor : this.colors) {
    		value = value + aColor.getCode() + ",";
    	}
    	return value;
    }
    private void parseColors(String colorString) {
		// Only null, meaning nothing was saved, selects the four listed colors; an empty saved
		// string keeps the list empty, because "" splits into one blank entry that is then
		// skipped.
		if (colorString==null) colorString = ILPNote.AnnotationColor.ANNOTATION_COLOR_1.getCode() + "," + ILPNote.AnnotationColor.ANNOTATION_COLOR_2.getCode() + "," + ILPNote.AnnotationColor.ANNOTATION_COLOR_3.getCode() + "," + ILPNote.AnnotationColor.ANNOTATION_COLOR_4.getCode();
		// String.split drops trailing empty parts, so the trailing comma left by encodeColors does
		// not produce an extra entry.
		String[] savedStringValues = colorString.split(",");
		for (int i = 0; i < savedStringValues.length; i++) {
			String savedStringValue = savedStringValues[i];
			// Entries are parsed without trimming, so anything other than plain digits makes
			// Integer.parseInt throw NumberFormatException; the list is appended to, not cleared,
			// so parsing merges with what it already holds.
			if (StringUtils.isNotBlank(savedStringValue)) addColor(ILPNote.AnnotationColor.get(Integer.parseInt(savedStringValue)));
		}
    }

	private String encodeNoteTypes() {
    	String value = "";
    	for (ILPNote.NoteType aNoteType : this.noteTypes) {
    		value = value + aNoteType.getCode()+ ",";
    	}
    	return value;
    }

	public void parseNoteTypes(String noteTypesString) {
		// When nothing was saved, the default is sidenotes and annotated images only.
		if (noteTypesString==null) noteTypesString = ILPNote.NoteType.NOTE_TYPE_SIDENOTE.getCode() + "," + ILPNote.NoteType.NOTE_TYPE_ANNOTATED_IMAGE.getCode();
		String[] savedStringValues = noteTypesString.split(",");
		for (int i = 0; i < savedStringValues.length; i++) {
			String savedStringValue = savedStringValues[i];
			// Note types are looked up by their string code, while colors and content types go
			// through Integer.parseInt first.
			if (StringUtils.isNotBlank(savedStringValue)) addNoteType(ILPNote.NoteType.get(savedStringValue));
		}
	}

	private String encodeContentTypes() {
    	String value = "";
    	for (ILPNote.ContentType aContentType : this.contentTypes) {
    		value = value + aContentType.getCode() + ",";
    	}
    	return value;
    }

	private void parseContentTypes(String contentTypesString) {
		// When nothing was saved, all five listed content types are selected.
		if (contentTypesString==null) contentTypesString = ILPNote.ContentType.CONTENT_TYPE_DRAWING_TEXT.getCode() + "," + ILPNote.ContentType.CONTENT_TYPE_LINK.getCode() + "," + ILPNote.ContentType.CONTENT_TYPE_PLAIN_TEXT.getCode() + "," + ILPNote.ContentType.CONTENT_TYPE_RICH_TEXT.getCode() + "," + ILPNote.ContentType.CONTENT_TYPE_EXTERNAL_LINK.getCode();
		String[] savedStringValues = contentTypesString.split(",");
		for (int i = 0; i < savedStringValues.length; i++) {
			String savedStringValue = savedStringValues[i];
			if (StringUtils.isNotBlank(savedStringValue)) addContentType(ILPNote.ContentType.get(Integer.parseInt(savedStringValue)));
		}
	}

	public void setNoteTypes(List<NoteType> noteTypes) {
		this.noteTypes = noteTypes;
	}

	public List<ContentType> getContentTypes() {
		return contentTypes;
	}

	public void setContentTypes(List<ContentType> contentTypes) {
		this.contentTypes = contentTypes;
	}

	public boolean isChecked() {
		return this.checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	public boolean isUnchecked() {
		return this.unchecked;
	}
	public void setUnchecked(boolean unchecked) {
		this.unchecked = unchecked;
	}
	public boolean isReceived() {
		return this.received;
	}
	public void setReceived(boolean received) {
		this.received = received;
	}
	public boolean isShared() {
		return this.shared;
	}
	public void setShared(boolean shared) {
		this.shared = shared;
	}
	public boolean isSharingAll() {
		return this.sharingAll;
	}
	public void setSharingAll(boolean sharingAll) {
		this.sharingAll = sharingAll;
	}
	
	public boolean isShowTopic() {
		return this.showTopic;
	}
	public void setShowTopic(boolean showTopic) {
		this.showTopic = showTopic;
	}
	

	@Override
	public void saveSettings() {
		// SEND_SHARINGS stores the shared flag and RECEIVED_SHARINGS stores the received flag;
		// loadSettings reads them back with the same pairing.
		UserDefaults.getProfile().set(SEND_SHARINGS, isShared());
		UserDefaults.getProfile().set(RECEIVED_SHARINGS, isReceived());
		// allIssues is not declared in this class or in BaseSearchFilter; it is inherited and read
		// directly.
		UserDefaults.getProfile().set(ALL_ISSUES, allIssues);
		UserDefaults.getProfile().set(SHOW_TOPICS, isShowTopic());
		UserDefaults.getProfile().set(CHECKED, isChecked());
		UserDefaults.getProfile().set(UNCHECKED, isUnchecked());
		UserDefaults.getProfile().set(AnnotationFilter.COLORS, encodeColors());
		UserDefaults.getProfile().set(AnnotationFilter.NOTE_TYPES, encodeNoteTypes());
		UserDefaults.getProfile().set(AnnotationFilter.NOTE_CONTENT_TYPES, encodeContentTypes());
		// Runs last, after all nine keys are set, so one save covers every value written above.
		UserDefaults.getProfile().save();
	}

	@Override
	public void loadSettings() {
		// Flags missing from the profile default to false for shared, received and allIssues, and
		// to true for topics, checked and unchecked, so a fresh profile shows both checked states.
		setShared(UserDefaults.getProfile().getBooleanOrDefault(AnnotationFilter.SEND_SHARINGS,false));
		setReceived(UserDefaults.getProfile().getBooleanOrDefault(AnnotationFilter.RECEIVED_SHARINGS,false));
		allIssues=UserDefaults.getProfile().getBooleanOrDefault(AnnotationFilter.ALL_ISSUES,false);
		setShowTopic(UserDefaults.getProfile().getBooleanOrDefault(AnnotationFilter.SHOW_TOPICS,true));
		setChecked(UserDefaults.getProfile().getBooleanOrDefault(AnnotationFilter.CHECKED,true));
		setUnchecked(UserDefaults.getProfile().getBooleanOrDefault(AnnotationFilter.UNCHECKED, true));
		// Passing null as the default is what lets the parse methods tell a missing key from a
		// saved empty list.
		parseColors(UserDefaults.getProfile().getStringOrDefault(COLORS, (String)null));
		parseNoteTypes(UserDefaults.getProfile().getStringOrDefault(NOTE_TYPES, (String)null));
		parseContentTypes(UserDefaults.getProfile().getStringOrDefault(NOTE_CONTENT_TYPES, (String)null));
	}

	@Override
	public String toString() {
		
		// The text form leaves out the exercise groups.
		return "ILPAnnotationFilter [showColors=" + colors + ", showNoteTypes=" + noteTypes + ", showContentTypes=" + contentTypes + 
				", showAllIssues=" + allIssues + ", showChecked=" + checked + ", showUnchecked=" + unchecked + 
				", showReceived=" + received + ", showShared=" + shared + ", showSharingAll=" + sharingAll + ", showTopic=" + showTopic + ", showFullToc=" + allIssues + "]";
	}
	
}
