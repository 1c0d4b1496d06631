package ch.miretec.ilp.book.persistence;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.exception.ExceptionFormatter;
import ch.miretec.ilp.book.mo.ILPClassification;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.mo.ILPResource;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.mo.ILPTransientAggregatedNote;
import ch.miretec.ilp.book.mo.SharingModel;
import ch.miretec.ilp.book.search.ExerciseSearchFilter;
import ch.miretec.ilp.book.search.NoteTreeLoader;
import ch.miretec.ilp.book.search.SearchResultIndex;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import org.joda.time.DateTime;

/**
 * Repository that gives access to book domain objects in order to perform selections.
 */
public class BookRepository {
	
	static ILogger log = ILPLogManager.getLogger(BookRepository.class);
	
	private static BookRepository instance = new BookRepository();
	
	public PersistenceManager database = PersistenceManager.getInstance();	

	
	
	/**
	 * Select those classifications whose related exercises match the note search of the given loader.
	 * If no loader is given, all classifications are returned.
	 */
	public List<ILPClassification> selectClassificationsByNoteSearch(
			Collection<ILPClassification> rootClassifications, NoteTreeLoader noteTreeLoader, ILPExercise.ExerciseGroup exerciseGroup, ILPIssueDef owningIssueDef) 
	{
		List<ILPClassification> markedClassifications = new ArrayList<ILPClassification>();
		// Without a loader every root classification is returned unchanged, in a new list.
		if (noteTreeLoader != null) {
			for (ILPClassification rootClassification : rootClassifications) {
				// The classification is refreshed from the database before its related exercises
				// are read.
				PersistenceManager.getInstance().refreshClassification(rootClassification);
			   	List<ILPExercise> list = rootClassification.getRelatedExercises("ZSORTKEY",exerciseGroup, owningIssueDef); 
			   	// A classification without related exercise list is skipped and never marked.
			   	if (list == null) continue;
			   	if(selectExercisesByNoteSearch(list, noteTreeLoader).size()>0)
			   		markedClassifications.add(rootClassification);
			}			
			return markedClassifications;
		}
		markedClassifications.addAll(rootClassifications);
		return markedClassifications;
	}

	
	public List<ILPExercise> selectExercisesByNoteSearch(
			Collection<ILPExercise> selectExeciseTreeRoots, NoteTreeLoader exerciseLoader)
	{
		List<ILPExercise> markedExercises = new ArrayList<ILPExercise>();
		for (ILPExercise rootExercise : selectExeciseTreeRoots) {
			if (matchesNoteSearch(rootExercise, exerciseLoader)==true)
				markedExercises.add(rootExercise);
		}
		return markedExercises;
	}
	
	private boolean matchesNoteSearch(ILPExercise rootExercise, NoteTreeLoader exerciseLoader)
	{
		List<ILPNote.NoteType> requiredTypes = exerciseLoader.getFilter().getNoteTypes();
		List<?> requiredColors = exerciseLoader.getFilter().getAnnotationColors();
		List<?> requiredContentTypes = exerciseLoader.getFilter().getContentTypes();

		if (exerciseLoader.exerciseHasNotes(rootExercise)) {
			List<ILPTransientAggregatedNote> aggregatedNotes = exerciseLoader.getExerciseNotes(rootExercise);
			// The first note that passes type and colour decides the result, even when it is a
			// side note whose content type does not match.
			for (ILPTransientAggregatedNote aggregatedNote : aggregatedNotes) {
				// A note without annotation colour passes the colour check whatever colours are
				// required.
				if (requiredTypes.contains(aggregatedNote.getType())
					&& (aggregatedNote.getAnnotationColor() == null 										|| requiredColors.contains(aggregatedNote.getAnnotationColor())))
				{
					// Side notes match only if their content type is also requested; any other
					// note type matching type and colour is enough.
					if (aggregatedNote.getType().equals(ILPNote.NoteType.NOTE_TYPE_SIDENOTE))
						return requiredContentTypes.contains(aggregatedNote.getContentType());
					else
						return true;
						
				}
			}
		}
		
		CloseableIterator<ILPExercise> children = rootExercise.getChildren().closeableIterator();
		try {
			for (ILPExercise child : rootExercise.getChildren()) {
				// Descendants are searched depth first and the first matching child makes the
				// whole tree match.
				if (matchesNoteSearch(child, exerciseLoader)==true) return true;
			}
		} finally {
			try { children.close(); } catch(IOException ex) { }
		}	
		return false;
	}


	/**
	 * 
	 * Select all classifications whose related exercises contain hits of the given
	 * searchResultIndex.
	 * 
	 * @param rootClassifications
	 * @param searchResultIndex
	 * @param owningIssueDef
	 * @return the classifications with at least one matching related exercise
	 * @see SearchResultIndex
	 */
	public List<ILPClassification> selectClassificationsBySearch(
			Collection<ILPClassification> rootClassifications,
			SearchResultIndex searchResultIndex, ILPIssueDef owningIssueDef) 
	{
		List<ILPClassification> markedClassifications = new ArrayList<ILPClassification>();
		// Without a search index nothing is marked, unlike the note search, which then returns
		// everything.
		if (searchResultIndex == null) return markedClassifications; 
		
		for (ILPClassification rootClassification : rootClassifications) {
		   	List<ILPExercise> list = rootClassification.getRelatedExercises("ZSORTKEY",searchResultIndex.getExerciseCriteria().getExerciseGroup(), owningIssueDef); 
		   	if (list == null) {
		   		continue;
		   	}
		   	if(selectExercisesBySearch(list, searchResultIndex).size()>0)
		   		markedClassifications.add(rootClassification);
		}
		return markedClassifications;
	}
	
	
	public List<ILPIssueDef> selectIssuesBySearch(Collection<ILPIssueDef> issues, SearchResultIndex searchResultIndex) 
	{
		List<ILPIssueDef> markedIssues = new ArrayList<ILPIssueDef>();
		for (ILPIssueDef issueDef : issues) {
			try{
				if (selectExercisesBySearch(getExercisesByIssueForSearch(issueDef), searchResultIndex).size() > 0)
					markedIssues.add(issueDef);
			}catch(MigrationException ex){
				log.error("Could not fetch exercises from issue: " + issueDef, ex); //$NON-NLS-1$
			}
		}
		return markedIssues;
	}

	
	public List<ILPExercise> selectExercisesBySearch(
			Collection<ILPExercise> exerciseTrees, SearchResultIndex searchResultIndex)
	{
		List<ILPExercise> markedExercises = new ArrayList<ILPExercise>();
		for (ILPExercise rootExercise : exerciseTrees) {
			if (matchesSearchTree(rootExercise, searchResultIndex)==true)
				markedExercises.add(rootExercise);
		}
		return markedExercises;
	}

	
	public List<ILPClassification> collectCategoriesOf(
			List<ILPClassification> categoriesOfIssue, List<ILPClassification> markedClassifications, ILPIssueDef issueDef, ILPExercise.ExerciseGroup exerciseGroup) 
	{
		List<ILPClassification> markedCategories = new ArrayList<ILPClassification>();
		for (ILPClassification markedClassification : markedClassifications) {
			// Loop through all exercises related to given markedClassification and add all related categories to markedCategories, considering the exercise group
						
			List<ILPExercise> relatedExercisesTree = expandWithAncestors(markedClassification.getRelatedExercises(null, exerciseGroup,issueDef));
			
			for (ILPExercise firstLevelRelatedExercise : relatedExercisesTree) {
				List<ILPClassification> classifications = firstLevelRelatedExercise.getClassifications();
				for (ILPClassification classification : classifications) {
					if (classification.getClassificationType().equals(
						
							ILPClassification.ClassificationType.CLASSIFICATION_TYPE_EXERCISE_CATEGORY)
							&& categoriesOfIssue.contains(classification)
							&& !markedCategories.contains(classification)) 
					{
						
						markedCategories.add(classification);
					}
				}
				
			}
		}
		return markedCategories;
	}

	private List<ILPExercise> expandWithAncestors(List<ILPExercise> exercises) {
		List<ILPExercise> expandedExercises = new ArrayList<ILPExercise>(); 
		for (ILPExercise ilpExercise : exercises) {
			expandedExercises.addAll(ilpExercise.getAncestorsAndSelf());
		}
		return expandedExercises;
	}

	
	private boolean matchesSearchTree(ILPExercise rootExercise, SearchResultIndex searchResultIndex)
	{
		// Each exercise is refreshed before its search hits are checked, so the check uses the
		// current database state.
		PersistenceManager.getInstance().refreshExercise(rootExercise);
		// A direct hit ends the search without walking the children.
		if (searchResultIndex.hasResultsForExercise(rootExercise)) {
			return true;
		}
		// The children iterator is closed in finally, and a close failure is ignored, so the
		// underlying database cursor is released even when the loop returns early.
		CloseableIterator<ILPExercise> children = rootExercise.getChildren().closeableIterator();
		try {
			while (children.hasNext()) {
				if (matchesSearchTree(children.next(),searchResultIndex)==true) return true;
			}
		} finally {
			try { children.close(); } catch(IOException ex) { }
		}	
		return false;	}

	
	public List<ILPClassification> selectClassificationsByFilter(
			Collection<ILPClassification> classificationTreeRoots, ExerciseSearchFilter exerciseSearchFilter, ILPExercise.ExerciseGroup exerciseGroup, ILPIssueDef owningIssueDef)
	{
		List<ILPClassification> markedClassifications = new ArrayList<ILPClassification>();
		for (ILPClassification root : classificationTreeRoots) {
			List<ILPExercise> exercisesTree = root.getRelatedExercises("ZSORTKEY",exerciseGroup, owningIssueDef);
			List<ILPExercise> markedExercises = selectExercisesByFilter(exercisesTree, exerciseSearchFilter);
			if (!markedExercises.isEmpty()) {
				markedClassifications.add(root);
			}
		}		
		return  markedClassifications;
	}

	
	
	/**
	 * Select those issues that have at least one exercise matching the given filter.
	 */	
	public List<ILPIssueDef> selectIssuesByFilter(Collection<ILPIssueDef> issueDefinitions, ExerciseSearchFilter exerciseSearchFilter)
	{
		List<ILPIssueDef> markedIssues = new ArrayList<ILPIssueDef>();
		for (ILPIssueDef issueDef : issueDefinitions) {
			
			// The sort key depends on both the issue and the exercise group of the filter.
			String sortKey = ILPExercise.sortFieldForIssue_exerciseGroup(issueDef,exerciseSearchFilter.getExerciseGroup());
			try {
				List<ILPExercise> exercises = getExercisesForIssue(issueDef,exerciseSearchFilter.getExerciseGroup(),null,sortKey);
				if (!selectExercisesByFilter(exercises, exerciseSearchFilter).isEmpty()) {
					markedIssues.add(issueDef);
				}
			} catch (MigrationException e) {
				log.error("Could not fetch exercises from issue: " + issueDef, e); //$NON-NLS-1$

			}
		}
		return markedIssues;
	}
	
	/**
	 * select those exerciseTrees where the exercise or one of its descendants matches the filter
	 */
	public List<ILPExercise> selectExercisesByFilter(Collection<ILPExercise> exercises, ExerciseSearchFilter exerciseSearchFilter)
	{
		List<ILPExercise> markedExercises = new ArrayList<ILPExercise>();
		for (ILPExercise ilpExercise : exercises) {
			if (matchesFilter(ilpExercise, exerciseSearchFilter)) {
				markedExercises.add(ilpExercise);
			}
		}
		return markedExercises;
	}

	/**
	 * Returns true if the exercise matches all criteria of the filter or if any of its
	 * descendants matches, recursively.
	 * 
	 */
	public boolean matchesFilter(ILPExercise ilpExercise, ExerciseSearchFilter exerciseSearchFilter) 
	{
		// Starts as a match and each active criterion can only clear it, so a filter with nothing
		// set matches every exercise.
		boolean matches = true;
		
		List<ILPClassification> includedClassifications = exerciseSearchFilter.getIncludedClassifications();

		// A null or empty list of included classifications means no restriction on classification.
		if (includedClassifications != null && includedClassifications.size() > 0) {
			List<ILPClassification> classifications = ilpExercise.getClassifications();
			boolean hasIncludedClassification = false;
			for (ILPClassification classification : classifications) {
				if (includedClassifications.contains(classification)) {
					hasIncludedClassification = true;
					break;
				}
			}
			if(!hasIncludedClassification) matches = false;
		}
		List<ILPClassification> requiredClassifications = exerciseSearchFilter.getRequiredClassifications();
		// An exercise passes this check as soon as it has at least one of the listed
		// classifications.
		if (requiredClassifications != null && requiredClassifications.size() > 0) {
			List<ILPClassification> classifications = ilpExercise.getClassifications();
			boolean containsAllRequiredClassifications = false;
			for (ILPClassification classification : classifications) {
				if (requiredClassifications.contains(classification)) {
					containsAllRequiredClassifications = true;
					break;
				}
			}
			if(!containsAllRequiredClassifications) matches = false;
		}
		if (exerciseSearchFilter.getProcessedFilter() != ExerciseSearchFilter.ProcessedFilter.SHOW_EXERCISE_PROCESSED_ALL) {
			if (exerciseSearchFilter.getProcessedFilter() == ExerciseSearchFilter.ProcessedFilter.SHOW_EXERCISE_PROCESSED_SOLVED) {
				// A null processed flag counts as not processed, so it fails the solved filter and
				// passes the unsolved filter.
				if (ilpExercise.getProcessed() == null || ilpExercise.getProcessed() == false) {
					matches = false;
				}
			}else if (exerciseSearchFilter.getProcessedFilter() == ExerciseSearchFilter.ProcessedFilter.SHOW_EXERCISE_PROCESSED_UNSOLVED) {
				if (ilpExercise.getProcessed() != null && ilpExercise.getProcessed() == true) {
					matches = false;
				}
			}
		}

		Float yourRating = ilpExercise.getRating();
		if (exerciseSearchFilter.getRatingFilter() != ExerciseSearchFilter.RatingFilter.SHOW_EXERCISE_RATING_ALL) {
			
			// Any rating filter other than all rejects an exercise that has no rating at all.
			if(yourRating == null) matches = false;
			if (exerciseSearchFilter.getRatingFilter() == ExerciseSearchFilter.RatingFilter.SHOW_EXERCISE_RATING_WRONG) {
				
				// The rating is treated as a fraction: with the wrong filter, 0.3 passes and 0.5
				// is rejected because it is above 0.45.
				if (yourRating != null && yourRating > 0.45) {
					
					matches = false;
				}
			}else if (exerciseSearchFilter.getRatingFilter() == ExerciseSearchFilter.RatingFilter.SHOW_EXERCISE_RATING_ALMOST) {
				// The almost filter keeps ratings from 0.45 to 0.95 inclusive; 0.45 and 0.95 pass,
				// 0.44 and 0.96 do not.
				if ((yourRating != null && yourRating > 0.95) || (yourRating != null && yourRating < 0.45)) {
					
					matches = false;
				}
			}
			else if (exerciseSearchFilter.getRatingFilter() == ExerciseSearchFilter.RatingFilter.SHOW_EXERCISE_RATING_CORRECT) {
				// The correct filter keeps ratings of 0.95 and above; 0.94 is rejected.
				if (yourRating != null && yourRating < 0.95) {
					matches = false;
				}
			}
		}

		
		if (!exerciseSearchFilter.getDifficulties().isEmpty()) {
			// An exercise with no difficulty or an undefined difficulty is never excluded by the
			// difficulty filter.
			if (ilpExercise.getExerciseDifficultyType() != null && ilpExercise.getExerciseDifficultyType() != ILPExercise.ExerciseDifficultyType.EXERCISE_DIFFICULTY_UNDEFINED) {
				ILPExercise.ExerciseDifficultyType exerciseDifficultyType = ilpExercise.getExerciseDifficultyType();
				
				if (!exerciseSearchFilter.getDifficulties().contains(exerciseDifficultyType)) {
					matches = false;
				}
			}
		}

		if (exerciseSearchFilter.isBookmarkedOnly()) {
			if(!ilpExercise.isBookmarked()) matches = false;
		}
				

		CloseableIterator<ILPExercise> children = ilpExercise.getChildren().closeableIterator();
		try {
			while (children.hasNext()) {
				if (matchesFilter(children.next(), exerciseSearchFilter)) return true;
			}
		} finally {
			try { children.close(); } catch(IOException ex) { }
		}
		// The recursion runs before the own result is returned, so a parent that fails every
		// criterion is still reported as a match when any descendant matches; the own result only
		// decides when no descendant does.
		return matches;	}

	
	
	
	/**
	 * Fetch the topics of the given ILPIssueDef.
	 * @param def the ILPIssueDef to get the topics for
	 * @param sortField the field to sort the topics by 
	 * @param limit a parameter to limit the number of elements to return
	 * @return a list containing all topics of the given ILPIssueDef
	 * @throws MigrationException if the query fails
	 */
	public List<ILPTopic> getTopicsOfIssue(ILPIssueDef def, String sortField, long limit) throws MigrationException {
		try {
			QueryBuilder<ILPTopic, Integer> queryBuilder = database.getTopicDao().queryBuilder();
			// A limit of 0 or less means no limit.
			if (limit > 0L) queryBuilder.limit(limit);
			// Topics are always sorted ascending by the given field.
			return queryBuilder.orderBy(sortField, true).where().eq("ZISSUE", def.getPk()).query(); 
		} catch (SQLException e) {
			String msg = ExceptionFormatter.formatMessage("Could not get topics from issue: " + def, e);
			log.error(msg,e);
			throw new MigrationException(msg, e);
		}
	}
	
	/**
	 * Fetch the topics of the given ILPCourseDef.
	 * @param def the ILPCourseDef to get the topics for
	 * @param sortField the field to sort the topics by 
	 * @param limit a parameter to limit the number of elements to return
	 * @return a list containing all topics of the given ILPCourseDef
	 * @throws MigrationException if the query fails
	 */
	public List<ILPTopic> getTopicsOfCourse(ILPCourseDef def, String sortField, long limit) throws MigrationException {
		try {
			QueryBuilder<ILPIssueDef, Integer> issueBuilder = issueQueryBuilder(def); 
			QueryBuilder<ILPTopic, Integer> topicBuilder = database.getTopicDao().queryBuilder();
			if (limit > 0L) {
				topicBuilder.limit(limit);
			}
			// The issues of the course are loaded first and their list is used for the in
			// condition on the topic query.
			return topicBuilder.orderBy(sortField, true).where().in("ZISSUE", issueBuilder.query()).query();		
		} catch (SQLException e) {
			String msg = ExceptionFormatter.formatMessage("Could not get topics from course: " + def, e);
			log.error(msg,e);
			throw new MigrationException(msg, e);
		}
	}
	
	public List<ILPResource> getReferencedResources(ILPTopic topicDef)	throws MigrationException
	{
		try {
			return database.getResourcesByTopic(topicDef);
		} catch (SQLException e) {
			String msg = ExceptionFormatter.formatMessage("Could not get referenced resources of topic: " + topicDef, e);
			log.error(msg, e);
			throw new MigrationException(msg, e);
		}
	}
	
	
	/**
	 * Returns the number of bookmarks of a course.
	 * @param def the course to count the bookmarks for
	 * @return the number of bookmarks of the given course, or 0 if they could not be fetched.
	 */
	public int countBookmarksOfCourse(ILPCourseDef def) {
		try {
			List<ILPTopic> bookmarks = getBookmarksOfCourse(def);
			
			return bookmarks.size();
		} catch (MigrationException e) {
			// A failed lookup is logged as a warning and reported as 0 bookmarks, so callers
			// cannot tell it apart from a course without bookmarks.
			log.warn("Could not count bookmarks of course. Returning 0",e); //$NON-NLS-1$
			return 0;
		}
	}
	
	/**
	 * Count all titled topics belonging to given issue
	 * @param def
	 * @return
	 */
	public long countTopicsOfIssue(ILPIssueDef def) throws MigrationException 
	{
		// A null issue counts as 0 topics instead of throwing.
		if (def == null) { return 0; }
		try {
			// setCountOf makes the prepared query a count, so countOf on the dao returns a number
			// instead of loading topics.
			QueryBuilder<ILPTopic, Integer> queryBuilder = database.getTopicDao().queryBuilder().setCountOf(true);
			Where<ILPTopic, Integer> where = queryBuilder.where();  
					
			where.eq("ZISSUE", Integer.valueOf(def.getPk())).and().isNotNull("ZTITLE");
			return database.getTopicDao().countOf(queryBuilder.prepare());
		} catch (SQLException ex) {
			String msg = ExceptionFormatter.formatMessage("Could not count topics of issue: " + def.getIssueId(), ex);
			log.error(msg,ex);
			throw new MigrationException(msg, ex);
		}
	}
	
	/**
	 * Count all exercises belonging to given issue
	 * @param def
	 * @return
	 */
	public long countEntriesOfIssue(ILPIssueDef def) throws MigrationException 
	{
		if (def == null) { return 0; }
		try {
			QueryBuilder<ILPExercise, Integer> queryBuilder = database.getExerciseDao().queryBuilder();
			Where<ILPExercise, Integer> where = queryBuilder.where();  
					
			where.eq("ZISSUE", Integer.valueOf(def.getPk()));
			// This counts every exercise row of the issue, with no title condition as used for
			// topics.
			return where.countOf();
		} catch (SQLException ex) {
			String msg = ExceptionFormatter.formatMessage("Could not count topics of issue: " + def.getIssueId(), ex);
			log.error(msg,ex);
			throw new MigrationException(msg, ex);
		}
	}
	
	/**
	 * Returns the number of titled topics that are not user topics belonging to
	 * a given <code>issue</code>
	 * 
	 * @param def the issue to be queried for topics
	 * @return the number of topics belonging to the issue
	 * @throws MigrationException
	 */
	public long countSystemTopicsOfIssue(ILPIssueDef def) throws MigrationException 
	{
		if (def == null) { return 0; }
		try {
			QueryBuilder<ILPTopic, Integer> queryBuilder = database.getTopicDao().queryBuilder().setCountOf(true);
			// The two conditions on the user topic flag are joined by or(2) and then combined with
			// and, so a null flag counts the same as false.
			Where<ILPTopic, Integer> where = queryBuilder.where();
			
			// where condition: (isnull(userTopic) or eq(userTopic,false)) and eq(issueId, XYZ) and isNotNull(title)
			where.isNull("ZUSERTOPIC").eq("ZUSERTOPIC", Boolean.valueOf(false)).or(2).and()
				.eq("ZISSUE", Integer.valueOf(def.getPk())).and()
				.isNotNull("ZTITLE");
				
			return database.getTopicDao().countOf(queryBuilder.prepare());
		} catch (SQLException ex) {
			String msg = ExceptionFormatter.formatMessage("Could not count topics of issue: " + def.getIssueId(), ex);
			log.error(msg,ex);
			throw new MigrationException(msg, ex);
		}
	}
	
	/**
	 * Returns the number of topics belonging to an issue that have been updated since the given date
	 * @param def the issue to be queried for topics
	 * @param day the date since when updated topics should be retrieved
	 * @return the number of updated topics belonging to the issue
	 * @throws MigrationException
	 */
	public long countTopicsUpdatedSince(ILPIssueDef def, DateTime day) throws MigrationException 
	{
		// A null issue or a null date gives 0 without querying.
		if (def == null || day == null) { return 0; }
		try {
			QueryBuilder<ILPTopic, Integer> queryBuilder = database.getTopicDao().queryBuilder().setCountOf(true);
			Where<ILPTopic, Integer> where = queryBuilder.where();
			
			// where condition: eq(issueId, XYZ) and gt(lastUpdate, ...)
			where.eq("ZISSUE", Integer.valueOf(def.getPk())).and()
				.gt("ZLASTUPDATE", day);				
			return database.getTopicDao().countOf(queryBuilder.prepare());
		} catch (SQLException ex) {
			String msg = ExceptionFormatter.formatMessage("Could not count topics of issue: " + def.getIssueId(), ex);
			log.error(msg,ex);
			throw new MigrationException(msg, ex);
		}
	}
	
	
	public long countSharedUserTopicsUpdatedSince(ILPIssueDef def, DateTime day) throws MigrationException 
	{
		if (def == null || day == null) { return 0; }
		try {
			QueryBuilder<ILPTopic, Integer> queryBuilder = database.getTopicDao().queryBuilder().setCountOf(true);
			Where<ILPTopic, Integer> where = queryBuilder.where();
			
			// where condition: (isnull(SHARING_TYPE) or neq(SHARING_TYPE, SHARING_TYPE_RECEIVED)) and eq(ISSUE, XYZ) and eq(USER_TOPIC, true) and gt(lastUpdate, ...)
			where.isNull("ZSHARINGTYPE").ne("ZSHARINGTYPE", Integer.valueOf(SharingModel.SharingType.SHARING_TYPE_RECEIVED.getCode())).or(2).and()
				.eq("ZISSUE", Integer.valueOf(def.getPk())).and()
				.eq("ZUSERTOPIC", Boolean.valueOf(true)).and()
				.gt("ZLASTUPDATE", day);				
			return database.getTopicDao().countOf(queryBuilder.prepare());
		} catch (SQLException ex) {
			String msg = ExceptionFormatter.formatMessage("Could not count topics of issue: " + def.getIssueId(), ex);
			log.error(msg,ex);
			throw new MigrationException(msg, ex);
		}
	}

	/**
	 * Unlike the other counters, every failure here is logged and turned into 0 instead of being
	 * thrown.
	 */
	public long countTopicsOfCourse(ILPCourseDef def) {
		if (def == null) { return 0; }
		
		try {
			QueryBuilder<ILPIssueDef,Integer> issueQB = issueQueryBuilder(def);
			QueryBuilder<ILPTopic, Integer> countQueryBuilder = 
					database.getTopicDao().queryBuilder().setCountOf(true);
			countQueryBuilder.where()
						.isNotNull("ZTITLE")
						.and().in("ZISSUE",issueQB.query());
		
			return database.getTopicDao().countOf(countQueryBuilder.prepare());
		} catch (Exception ex) {
			String msg = ExceptionFormatter.formatMessage("Could not count topics of course: " + def.getCourseId(), ex);
			log.error(msg,ex);
		}

		return 0L;
	}
	
	public long countTopicsAtOrder(int order, ILPIssueDef def) throws MigrationException 
	{
		if (def == null) { return 0; }
		try {
			QueryBuilder<ILPTopic, Integer> queryBuilder = database.getTopicDao().queryBuilder().setCountOf(true);
			Where<ILPTopic, Integer> where = queryBuilder.where();
			
			// where condition: eq(ISSUE, XYZ), eq(ORDER, ...), and isNotNull(TITLE)
			where.eq("ZISSUE", Integer.valueOf(def.getPk())).and()
				.eq("ZORDER", Integer.valueOf(order)).and()
				.isNotNull("ZTITLE");				
			return database.getTopicDao().countOf(queryBuilder.prepare());
		} catch (SQLException ex) {
			String msg = ExceptionFormatter.formatMessage("Could not count topics of issue: " + def.getIssueId(), ex);
			log.error(msg,ex);
			throw new MigrationException(msg, ex);
		}
	}
	
	/**
	 * Count all processed topics belonging to given issue
	 * @param def
	 * @return
	 */
	public long countProcessedTopicsOfIssue(ILPIssueDef def) throws MigrationException 
	{
		if (def == null) { return 0; }
		try {
			QueryBuilder<ILPTopic, Integer> queryBuilder = database.getTopicDao().queryBuilder().setCountOf(true);
			Where<ILPTopic, Integer> where = queryBuilder.where();
			
			// where condition: eq(ISSUE, XYZ), eq(PROCESSED, true)
			where.eq("ZISSUE", Integer.valueOf(def.getPk())).and()
				.eq("ZPROCESSED", Boolean.valueOf(true));
			return database.getTopicDao().countOf(queryBuilder.prepare());
		} catch (SQLException ex) {
			String msg = ExceptionFormatter.formatMessage("Could not count processed topics of issue: " + def.getIssueId(), ex);
			log.error(msg,ex);
			throw new MigrationException(msg, ex);
		}
	}
	
	/**
	 * Count all topics belonging to given issue with last access date set
	 * @param def
	 * @return
	 */
	public long countAccessedTopicsOfIssue(ILPIssueDef def) throws MigrationException 
	{
		if (def == null) { return 0; }
		try {
			QueryBuilder<ILPTopic, Integer> queryBuilder = database.getTopicDao().queryBuilder().setCountOf(true);
			Where<ILPTopic, Integer> where = queryBuilder.where();
			
			// where condition: eq(ISSUE, XYZ), isNotNull(LAST_ACCESS)
			where.eq("ZISSUE", Integer.valueOf(def.getPk())).and()
				.isNotNull("ZLASTACCESS");				
			return database.getTopicDao().countOf(queryBuilder.prepare());
		} catch (SQLException ex) {
			String msg = ExceptionFormatter.formatMessage("Could not count accessed topics of issue: " + def.getIssueId(), ex);
			log.error(msg,ex);
			throw new MigrationException(msg, ex);
		}
	}
	
	/**
	 * Count all topics belonging to given course with last access date set
	 * @param def
	 * @return
	 */
	public long countAccessedTopicsOfCourse(ILPCourseDef def) throws MigrationException 
	{
		if (def == null) { return 0; }
		try {
			QueryBuilder<ILPIssueDef,Integer> issueQB = issueQueryBuilder(def);
			QueryBuilder<ILPTopic, Integer> queryBuilder = database.getTopicDao().queryBuilder().setCountOf(true);
			Where<ILPTopic, Integer> where = queryBuilder.where();
			
			// where condition: isNotNull(LAST_ACCESS), in(ISSUE, ...) 
			where.isNotNull("ZLASTACCESS")
				.and().in("ZISSUE",issueQB.query());
			return database.getTopicDao().countOf(queryBuilder.prepare());
		} catch (SQLException ex) {
			String msg = ExceptionFormatter.formatMessage("Could not count accessed topics of course: " + def.getCourseId(), ex);
			log.error(msg,ex);
			throw new MigrationException(msg, ex);
		}
	}
	
	/**
	 * Count all system-generated or system-updated topics (title not null) belonging to given course
	 * (system-generated or system-updated are all topics not user topics)
	 * @param def
	 * @return
	 */
	public long countSystemTopicsOfCourse(ILPCourseDef def) throws MigrationException {
		if (def == null) { return 0; }
		try {
			QueryBuilder<ILPIssueDef,Integer> issueQB = issueQueryBuilder(def);
			QueryBuilder<ILPTopic, Integer> queryBuilder = database.getTopicDao().queryBuilder().setCountOf(true);
			Where<ILPTopic, Integer> where = queryBuilder.where();

			// where condition: (isnull(USER_TOPIC) or eq(USER_TOPIC, false)), isNotNull(TITLE), in(ISSUE, ...)
			where.isNull("ZUSERTOPIC").eq("ZUSERTOPIC", Boolean.valueOf(false)).or(2).and()
				.isNotNull("ZTITLE").and()
				.in("ZISSUE", issueQB.query());

			return database.getTopicDao().countOf(queryBuilder.prepare());
		} catch (SQLException ex) {
			String msg = ExceptionFormatter.formatMessage("Could not count topics of course: " + def.getCourseId(), ex);
			log.error(msg,ex);
			throw new MigrationException(msg, ex);
		}
	}
	
	public long countUserTopicsOfCourse(ILPCourseDef def) throws MigrationException {
		if (def == null) return 0;
		try {
			QueryBuilder<ILPIssueDef,Integer> issueQB = issueQueryBuilder(def);
			QueryBuilder<ILPTopic, Integer> queryBuilder = database.getTopicDao().queryBuilder().setCountOf(true);
			Where<ILPTopic, Integer> where = queryBuilder.where();
			
			// where condition: isNotNull(TITLE), isNotNull(USER_TOPIC), eq(USER_TOPIC, true), in(ISSUE, ...)
			where.isNotNull("ZTITLE").and()
				.isNotNull("ZUSERTOPIC").and()
				.eq("ZUSERTOPIC", Boolean.valueOf(true)).and()
				.in("ZISSUE",issueQB.query());

			return database.getTopicDao().countOf(queryBuilder.prepare());
		} catch (SQLException ex) {
			String msg = ExceptionFormatter.formatMessage("Could not count topics of course: " + def.getCourseId(), ex);
			log.error(msg,ex);
			throw new MigrationException(msg, ex);
		}		
	}

	private long deleteAllTopicsOfIssue(ILPIssueDef def) {
		// A null type means the topics of the issue are deleted regardless of type.
		return deleteTopicsOfIssueOfType(def,(ILPTopic.TopicType) null);
	}

	/**
	 * This method will attempt to delete all topics of an issue as well as related db records.
	 * 
	 * @param issueDef
	 * @param type topic type of topics to be deleted or null for all topics
	 * @return the number of deleted topics, or 0 if the deletion failed
	 */
	private long deleteTopicsOfIssueOfType(
			ILPIssueDef issueDef, ILPTopic.TopicType type) 
	{
		try {
			QueryBuilder<ILPTopic, Integer> topicQueryBuilder=null;
			if (type != null)
				topicQueryBuilder = topicQueryForIssue(issueDef, type);
			else
				topicQueryBuilder = topicQueryForIssue(issueDef, (ILPTopic.TopicType) null); 
			
			DeleteBuilder topicLinkDeleteBuilder = database.getLinkDao().deleteBuilder();
			// Dependent rows are deleted first because each of these deletes selects its rows
			// through a subquery on the topics of the issue; once the topics are gone that
			// subquery finds nothing and the dependent rows would stay behind.
			topicLinkDeleteBuilder.where().in("ZTOPIC",topicQueryBuilder).prepare();
			topicLinkDeleteBuilder.delete();

			DeleteBuilder userProductTopicDeleteBuilder = database.getUserProductTopicDao().deleteBuilder();
			userProductTopicDeleteBuilder.where().in("ZTOPIC",topicQueryBuilder).prepare();
			userProductTopicDeleteBuilder.delete();
			
			DeleteBuilder topicClassficationDeleteBuilder = database.getTopicClassificationDao().deleteBuilder();
			topicClassficationDeleteBuilder.where().in("Z_13TOPICS",topicQueryBuilder).prepare();
			topicClassficationDeleteBuilder.delete();
			
			// The topics themselves go last, after links, user product topics and classification
			// rows that point at them have been removed.
			DeleteBuilder<ILPTopic, Integer> topicDeleteBuilder = database.getTopicDao().deleteBuilder();
			if (type != null)
				topicDeleteBuilder.where().eq("ZISSUE",issueDef.getPk()).and().eq("ZTYPE",type.getCode()).prepare();
			else
				topicDeleteBuilder.where().eq("ZISSUE",issueDef.getPk()).prepare();
			// Returns the number of topic rows deleted; the counts of the dependent deletes are
			// not included.
			return topicDeleteBuilder.delete();			
			
		}catch (Exception ex) {
			log.warn("Could not delete all topics of issue: " + issueDef.getIssueId() + ", type: " + type + ". Reason: " + ex.getMessage());
		}
		return 0L;
	}
	


	
}
