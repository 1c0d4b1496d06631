/*
 * Models one synchronization backup stored on disk under a folder whose name is derived from its
 * date. Construction scans that folder: each first-level and second-level directory name are
 * passed as id and reference to look up a course. Every file beneath the course directory is
 * mapped to a content type by its name. The resulting courses and per-course content types can be
 * read back, and backups are ordered by date. The nested enum lists the content types with ids,
 * labels and file keys and resolves them by id or key.
 */
package ch.miretec.ilp.book.syn;

import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.MigrationException;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** 
 * Representation of a synchronization backup.
 * 
 */
public class SynchBackup implements Comparable {
	private static ILogger logger = ILPLogManager.getLogger(SynchBackup.class);
	
	/** date and time when the backup was created */
	private Date date;
	/** all courses included in this synch backup */
	private List<ILPCourseDef> courses;
	/** Content types for each course, keyed by course pk */
	private Map<Integer, Map<Integer, SynchBackupContentType>> contentsByCourse;

	public SynchBackup(Date date){
		this.date = date;
		this.courses = new ArrayList<ILPCourseDef>();
		// Inner maps are keyed by content type id, so a type seen in several files of one course
		// is stored only once.
		this.contentsByCourse = new HashMap<Integer, Map<Integer,SynchBackupContentType>>();
		// The scan must run after date is set, because the folder name comes from it.
		scanBackupFolder();
	}
	
	private void scanBackupFolder(){
		final BookRepository bookRepository = BookRepository.getInstance();
		
		File syncDir = new File(AppDirectories.getSynchBackupDirectory(), getFolderName());
		File[] subDirs = syncDir.listFiles();
		// A missing or empty backup folder leaves the backup with no courses and no contents.
		if(subDirs == null || subDirs.length < 1){
			return;
		}
		
		for(File subDir : subDirs){
			final String courseName = subDir.getName();
			File[] courseDirs = subDir.listFiles();
			if(courseDirs != null && courseDirs.length >= 1){
				for(File courseDir : courseDirs){
					ILPCourseDef course = null;
					final String courseReference = courseDir.getName();
					try{
						// The first-level directory name is passed as the course id and the
						// second-level name as the reference.
						course = bookRepository.getCourseByIdAndReference(courseName, courseReference);
					}catch(MigrationException e){
						logger.warn(String.format(Locale.ENGLISH, "Could not fetch course with id %s and ref %s. Course not set to SynchBackup", courseName, courseReference));
						// A failed lookup skips only this course directory; scanning continues
						// with the next one.
						continue;
					}
					// A null course is ignored by addCourse and putContentsIfNotEmpty, so its
					// files are read but not recorded.
					addCourse(course);
					
					Map<Integer, SynchBackupContentType> contentsInCourseDir  = readContents(courseDir);				
					putContentsIfNotEmpty(contentsInCourseDir, course);
				}
			}
		}
	}
	
	private void putContentsIfNotEmpty(Map<Integer, SynchBackupContentType> contents, ILPCourseDef course){
		if(contents.isEmpty() || course == null){
			return;
		}
		
		contentsByCourse.put(course.getPk(), contents);
	}
	
	/**
	 * Walks the tree recursively and merges the results from subdirectories; each regular file is
	 * classified by its name.
	 */
	private Map<Integer, SynchBackupContentType> readContents(File courseDir){
		Map<Integer,  SynchBackupContentType> result = new HashMap<Integer, SynchBackup.SynchBackupContentType>();
		if(courseDir.isDirectory()){
			for(File f : courseDir.listFiles()){
				result.putAll(readContents(f));
			}
			return result;
		}else if(courseDir.exists()){
			SynchBackupContentType type = null;
			String key = "";
			// Files starting with the exercise_group key count as EXERCISE_OTHER whatever follows,
			// e.g. exercise_group_2.xml yields id 11.
			if(courseDir.getName().startsWith(SynchBackupContentType.SYNCH_BACKUP_CONTENT_TYPE_EXERCISE_OTHER.getKey())){
				key = SynchBackupContentType.SYNCH_BACKUP_CONTENT_TYPE_EXERCISE_OTHER.getKey();
			}else{
				// Otherwise the name up to the last dot is the key, e.g. exercise_flashcards.xml
				// becomes exercise_flashcards and maps to id 10; names without a dot are used
				// whole.
				int extensionIndex = courseDir.getName().lastIndexOf(".");
				key = extensionIndex < 0 ? courseDir.getName() : courseDir.getName().substring(0, extensionIndex);
			}
			type = SynchBackupContentType.fromKey(key);
			// Names that match no key get null from fromKey and are skipped.
			if(type != null){
				result.put(type.getId(), type);
			}
		}
		return result;
	}
	
	/**
	 * A null date counts as 0 ms.
	 */
	public long getTimeMillis(){
		if(date == null){
			return 0l;
		}
		
		return date.getTime();
	}
		
	public String getFolderName(){
		if(date == null){
			return "";
		}else{
			return ConverterUtil.formatDateAsFileBasename(date);
		}
	}
	
	public Date getDate() {
		return date;
	}
	
	public void setDate(Date date) {
		this.date = date;
	}

	public List<ILPCourseDef> getCourses() {
		return courses;
	}

	public void addCourse(ILPCourseDef course){
		if(course == null){
			return;
		}
		courses.add(course);
	}
	
	public Map<Integer, Map<Integer, SynchBackupContentType>> getContents() {
		return contentsByCourse;
	}

	public int compareDate(SynchBackup o){
		Date otherDate = o.getDate();
		return this.getDate().compareTo(otherDate);
	}
	
	/**
	 * Compares the timestamp string with each backup's millisecond value written as decimal text,
	 * e.g. "1234" matches a backup whose getTimeMillis is 1234; returns the first match or null.
	 */
	public static SynchBackup findByTimestamp(String timestamp, List<SynchBackup> synchBackups){
		if(synchBackups == null || synchBackups.size() < 1){
			return null;
		}
		
		for(SynchBackup backup : synchBackups){
			if(timestamp.equalsIgnoreCase(backup.getTimeMillis()+"")){
				return backup;
			}
		}
		return null;
	}
	
	/**
	 * Turns a millisecond string into the same folder name that getFolderName produces; unparsable
	 * input stays at -1 and, like any negative value, yields null.
	 */
	public static String formatTimestamp(String timestampInMs){
		long timestamp = -1;
		try{
			timestamp = Long.parseLong(timestampInMs);
		}catch(Exception e){
			logger.warn("Could not parse long from given timestampInMs: "+timestampInMs);
		}
		if(timestamp < 0){
			logger.info("Given timestamp is < 0, return null for synch backup folder name.");
			return null;
		}
		Date date = new Date(timestamp);
		return ConverterUtil.formatDateAsFileBasename(date);
	}

	/**
	 * Orders backups by ascending date through compareDate.
	 */
	@Override
	public int compareTo(Object other) {
		return this.compareDate((SynchBackup)other);
	}
	
	/**
	 * Ids run from 0 to 12 and serve as keys in the per-course content maps.
	 */
	public enum SynchBackupContentType {		
		SYNCH_BACKUP_CONTENT_TYPE_USER_TOPICS(0, "sharing.label.userTopics", SyncManager.userTopicsType),
		SYNCH_BACKUP_CONTENT_TYPE_TOPIC_ATTRIBUTES(1, "sharing.label.topicAttributes", SyncManager.topicAttributesType),
		SYNCH_BACKUP_CONTENT_TYPE_NOTES_SUMMARIES(2, "label.noteSummaries", SyncManager.summaryNotesType),
		SYNCH_BACKUP_CONTENT_TYPE_NOTES_SIDENOTES(3, "label.noteSidenotes", SyncManager.sideNotesType),
		SYNCH_BACKUP_CONTENT_TYPE_NOTES_HIGHLIGHT(4, "label.noteMarkers", SyncManager.markerNotesType),
		SYNCH_BACKUP_CONTENT_TYPE_NOTES_IMAGE(5, "label.noteImages", SyncManager.imageNotesType),
		SYNCH_BACKUP_CONTENT_TYPE_NOTES_EDITABLE_FIELDS(6, "label.noteEditableFields", SyncManager.editableNotesType),
		SYNCH_BACKUP_CONTENT_TYPE_EXERCISE_COMPREHENSION(7, "sharing.label.exerciseComprehension", "exercise_comprehension"),
		SYNCH_BACKUP_CONTENT_TYPE_EXERCISE_KNOWLEDGE_USE(8, "sharing.label.exerciseKnowledgeUse", "exercise_knowledge_use"),
		SYNCH_BACKUP_CONTENT_TYPE_EXERCISE_INTERACTIVE(9, "sharing.label.exerciseInteractive", "exercise_interactive"),
		SYNCH_BACKUP_CONTENT_TYPE_EXERCISE_FLASHCARDS(10, "sharing.label.exerciseFlashcards", "exercise_flashcards"),
		SYNCH_BACKUP_CONTENT_TYPE_EXERCISE_OTHER(11, "sharing.label.exerciseOtherGroup", "exercise_group"),
		SYNCH_BACKUP_CONTENT_TYPE_OTHER(12, "sharing.label.otherType", "");
		
		private int id;
		private String label;
		private String key;
		private static final Map<Integer, SynchBackupContentType> byId = new HashMap<Integer, SynchBackupContentType>();
		private static final  Map<String, SynchBackupContentType> byKey = new HashMap<String, SynchBackupContentType>();
		
		static {
	    	for(SynchBackupContentType type : EnumSet.allOf(SynchBackupContentType.class)){
	    		byId.put(type.getId(), type);
	    		byKey.put(type.getKey(), type);
	    	}
	    }
	    
		private SynchBackupContentType(int id, String label, String key){
			this.id = id;
			this.label = label;
			this.key = key;
		}
		
		public int getId() {
			return id;
		}
		
		public String getLabel() {
			return label;
		}
		
		public String getKey(){
			return key;
		}
		
		public static SynchBackupContentType fromId(int id){
			return byId.get(id);
		}
		
		public static SynchBackupContentType fromIdString(String idString){
			// Passes OTHER's id 12 to the conversion as its default value.
			int id = ConverterUtil.convertToInteger_defaultValue(idString, SYNCH_BACKUP_CONTENT_TYPE_OTHER.getId());
			return byId.get(id);
		}
		
		/**
		 * Empty keys map to OTHER; an unknown key returns null, which readContents treats as a
		 * file to skip.
		 */
		public static SynchBackupContentType fromKey(String key){
			if(StringHelper.isEmpty(key)){
				return SYNCH_BACKUP_CONTENT_TYPE_OTHER;
			}
			return byKey.get(key);
		}
	}
}
