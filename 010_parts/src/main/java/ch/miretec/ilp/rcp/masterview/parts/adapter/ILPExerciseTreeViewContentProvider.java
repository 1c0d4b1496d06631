/*
 * Feeds a JFace tree of issues, exercise classifications, exercises and their notes or search
 * hits. Each level is filtered through whichever filter source is set. inputChanged records the
 * input and then either loads notes through the NoteTreeLoader or indexes the SearchResultIndex.
 * getElements and getChildren build each level from BookRepository and pass it through note
 * search, search session and search criteria in that order, and they skip these select steps while
 * the view is read-only. hasChildren records in childrenFound, readable through isChildrenFound,
 * that some node turned out to be expandable.
 */
package ch.miretec.ilp.rcp.masterview.parts.adapter;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.mo.ILPClassification;
import ch.miretec.ilp.book.mo.ILPClassification.ClassificationType;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPExercise.ExerciseGroup;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.search.AnnotationFilter;
import ch.miretec.ilp.book.search.NoteTreeLoader;
import ch.miretec.ilp.book.search.ExerciseSearchFilter;
import ch.miretec.ilp.book.search.SearchResultIndex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Supplies the exercise tree. The input is an issue, a course, or a ready-made list of exercises.
 * At most one of two filter sources applies: a NoteTreeLoader or a SearchResultIndex.
 */
public class ILPExerciseTreeViewContentProvider
                        implements ITreeContentProvider
{
	private static ILogger logger = ILPLogManager.getLogger(ILPExerciseTreeViewContentProvider.class);	
	
	/**
	 * Issue being shown. An issue input sets it and a course input clears it; the classification
	 * lookups in getChildren and hasChildren also use it.
	 */
	private ILPIssueDef issue;
	/**
	 * Course being shown. A later issue input does not clear it, so both can be set at once.
	 */
	private ILPCourseDef course;

	/**
	 * Exercise group passed to every repository query. inputChanged overwrites it from the note
	 * filter or the session criteria whenever either is set.
	 */
	private ExerciseGroup exerciseGroup;
	/**
	 * Explicit exercise list; null tells getElements to query the issue. Issue and course inputs
	 * reset it to null, and loadExercises fills it.
	 */
	private List<ILPExercise> exercises = new ArrayList<ILPExercise> ();
	private List<ILPExercise> selectedExercises = new ArrayList<ILPExercise> ();
	
	/**
	 * Sort field name, computed from the issue and group on first need and then kept, because
	 * inputChanged never clears it; setSortField replaces it.
	 */
	private String sortField;
	/**
	 * Becomes true once hasChildren finds any expandable node; issue and course inputs reset it.
	 */
	private boolean childrenFound;
	private NoteTreeLoader searchFilter;
	private SearchResultIndex searchSession;
	
	/**
	 * A note loader given here makes note filtering active. The no-argument constructor starts
	 * without any filter source.
	 */
	public ILPExerciseTreeViewContentProvider(NoteTreeLoader searchFilter)
	{
		this.searchFilter = searchFilter;
	}
	
	public ILPExerciseTreeViewContentProvider()
	{
		
	}
	
	@Override
	public void dispose() 
	{
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) 
	{
		// A null input leaves the previous issue, course and list in place.
		if (newInput == null)
			return;
		
		if (newInput instanceof ILPIssueDef)
		{
			childrenFound = false;
			issue = (ILPIssueDef)newInput;
			exercises = null;
		}
		else if (newInput instanceof ILPCourseDef)
		{
			childrenFound = false;
			course = (ILPCourseDef)newInput;
			exercises = null;
			issue = null;
		}
		else
		{
			// Any input that is not an issue or a course is cast to a list of exercises; the issue
			// stays, and getElements returns the list, with or without an issue.
			exercises = (List<ILPExercise>)newInput;
		}
		
		// An enabled annotation filter loads notes for a whole course, taken from the course input
		// if one is set and otherwise from the issue's course. A disabled filter loads only the
		// issue's notes.
		if (searchFilter != null && getAnnotationFilter() != null && getAnnotationFilter().isEnabled())
		{
			exerciseGroup = searchFilter.getFilter().getExerciseGroup();
			
			if (course != null)
				searchFilter.loadCourseNotes(course);
			else if (issue != null)
				searchFilter.loadCourseNotes(issue.getCourse());
		}
		else if (searchFilter != null && getAnnotationFilter() != null)
		{
			exerciseGroup = searchFilter.getFilter().getExerciseGroup();
			searchFilter.loadIssueNotes(issue);
		}
		
		// A session, applied after the note loader, replaces the group with its criteria's group
		// and calls indexResultsByPk before the tree asks it for results.
		if (searchSession != null)
		{
			exerciseGroup  = searchSession.getExerciseCriteria().getExerciseGroup();
			searchSession.indexResultsByPk();
		}
	}

	
	@Override
	public Object[] getElements(Object inputElement) 
	{
		// An issue without an explicit list yields sections or exercises, an explicit list is
		// returned as it is, and a course alone yields its issues. Any exception is logged and
		// ends in null.
		if (issue != null || exercises != null)
		{
			try {
				
				if (issue != null && exercises == null)
				{
					// Computed only once, so a later issue keeps the sort field chosen for the
					// first one.
					if (sortField == null)
						sortField = ILPExercise.sortFieldForIssue_exerciseGroup(issue, exerciseGroup);
	
					// Showing classifications, if there exist
					boolean showSections = issue.propertyBooleanWithName_defaultValue( 
													"tocExercisesShowSections",
													false);
	
					ClassificationType classificationType = ClassificationType.CLASSIFICATION_TYPE_EXERCISE_CATEGORY;
					List<ILPClassification> classifications = BookRepository.getInstance().findExerciseClassificationsOfIssue(classificationType, issue, exerciseGroup);
	
					// The selected classifications and levels filter the sections before the size
					// check below. This means filtering can empty the list and cause a switch to the
					// flat exercise list.
					if (usesSearchCriteria() && !isReadOnly())
					{
						// Runs only when the criteria select classifications or a non-empty level
						// list, and passes the criteria's own group instead of the provider's.
						if (getSearchCriteria().hasClassifications() || (getSearchCriteria().getLevels() != null && !getSearchCriteria().getLevels().isEmpty()))
							classifications = BookRepository.getInstance().selectClassificationsByFilter(classifications, getSearchCriteria(), getSearchCriteria().getExerciseGroup(), issue);
					}
	
					// Example: with tocExercisesShowSections false, the flat exercise list is
					// shown even if five classifications were found; with true and an empty list,
					// the flat list is shown too.
					if (classifications.size() > 0 && showSections )
					{
						// Each active source narrows the list in turn and is skipped while
						// read-only. usesSearchSession and usesSearchCriteria exclude each other,
						// so at most one of those two runs.
						if (hasSearchFilter() && !isReadOnly()) { 
							classifications = BookRepository.getInstance().selectClassificationsByNoteSearch(classifications, searchFilter, exerciseGroup, issue);
						}
						if (usesSearchSession() && !isReadOnly()){
							classifications = BookRepository.getInstance().selectClassificationsBySearch(classifications, searchSession, issue);
						}
						if (usesSearchCriteria() && !isReadOnly()){
							classifications = BookRepository.getInstance().selectClassificationsByFilter(classifications, getSearchCriteria(), exerciseGroup, issue);
						}
	
						boolean sort = false;
						for (ILPClassification classification :  classifications)
						{
							// Each classification is refreshed from the database before its order
							// is checked. The list is sorted by natural order only if at least one
							// classification has an order.
							PersistenceManager.getInstance().getClassificationDao().refresh(classification);
						
							if (classification.getOrder() != null)
								sort = true;
							
						}
						if (sort)
	                    {
							classifications.sort(new Comparator<>() 
							{
								@Override
								public int compare(ILPClassification o1, ILPClassification o2)
								{
									return o1.compareTo(o2);
								}
							});
	                    }
						
						return classifications.toArray();
					}
					else
					{
						// Flat branch: the issue's exercises in sortField order, narrowed by the
						// same filter chain.
						List<ILPExercise> ex = BookRepository.getInstance().getExercisesForIssue(issue, exerciseGroup, 1, sortField);
						if (hasSearchFilter() && !isReadOnly())  
							ex = BookRepository.getInstance().selectExercisesByNoteSearch(ex, searchFilter);
						
						if (usesSearchSession() && !isReadOnly()) {
							ex = BookRepository.getInstance().selectExercisesBySearch(ex, searchSession);
						}
						if (usesSearchCriteria() && !isReadOnly()) {
							ex = BookRepository.getInstance().selectExercisesByFilter(ex, getSearchCriteria());
						}
						return ex.toArray();
					}
				}
				// An explicit list is returned without filtering, even when an issue is also set.
				return exercises.toArray();
			} catch (Exception e) {
				logger.error("Could not fetch exercises from issue: " + issue, e);
			}
		}
		else if (course != null) 
		{
			try {
				// A course input lists the course's ordered issues, narrowed by at most one
				// source: the note loader first, else the session, else the criteria.
				if (hasSearchFilter() && !isReadOnly()) 
				{
					List<ILPIssueDef> listWithInitial = BookRepository.getInstance().getOrderedIssuesByCourseId(course.getCourseId(), course.getReference());
					return BookRepository.getInstance().filterIssuesByExercises(listWithInitial, searchFilter).toArray();
				}
				else if (usesSearchSession() && !isReadOnly()) 
				{
					List<ILPIssueDef> listWithInitial = BookRepository.getInstance().getOrderedIssuesByCourseId(course.getCourseId(), course.getReference());
					return BookRepository.getInstance().selectIssuesBySearch(listWithInitial, searchSession).toArray();
				}
				else if (usesSearchCriteria() && !isReadOnly()) 
				{
					List<ILPIssueDef> listWithInitial = BookRepository.getInstance().getOrderedIssuesByCourseId(course.getCourseId(), course.getReference());
					return BookRepository.getInstance().selectIssuesByFilter(listWithInitial, getSearchCriteria()).toArray();
				}
				else {
					return BookRepository.getInstance().getOrderedIssuesByCourseId(course.getCourseId(), course.getReference()).toArray();
				}
			} catch (Exception e) {
				logger.error("Could not issues from course: " + course , e);
			}
		}
			
		
		// No usable input, or a caught failure, returns null.
		return null;
	}

	@Override
	public Object[] getChildren(Object parent)
	{

		// The exercise's notes from the note loader and its search hits come first and are added
		// even while read-only. Its child exercises follow, filtered like top-level ones.
		if (parent instanceof ILPExercise)
		{
			List<Object> result = new ArrayList<Object>();
			try {

				ILPExercise exercise = ((ILPExercise)parent);
				
				if (hasSearchFilter() && searchFilter.exerciseHasNotes(exercise)) {
					result.addAll(searchFilter.getExerciseNotes(exercise));
				}
				if (usesSearchSession() && searchSession.hasResultsForExercise(exercise)) {
					result.addAll(searchSession.getResultsForExercise(exercise));
				}		
				
				List<ILPExercise> ex = BookRepository.getInstance().findChildExercises(exercise);
				if (hasSearchFilter() && !isReadOnly()) {
					ex = BookRepository.getInstance().selectExercisesByNoteSearch(ex, searchFilter);
				}
				if (usesSearchSession() && !isReadOnly()) {
					ex = BookRepository.getInstance().selectExercisesBySearch(ex, searchSession);
				}
				if (usesSearchCriteria() && !isReadOnly()) {
					ex = BookRepository.getInstance().selectExercisesByFilter(ex, getSearchCriteria());
				}
				result.addAll(ex);
				return result.toArray();
			} catch (MigrationException e) {
				logger.error("Could not fetch child exercises of exercise: " + parent, e);
			} 
		}
		
		else if (parent instanceof ILPClassification)
		{
			ILPClassification classification = ((ILPClassification)parent);
			if (sortField == null)
				sortField = ILPExercise.sortFieldForIssue_exerciseGroup(issue, exerciseGroup);
			// The classification's exercises for the provider's issue and group, ordered by the
			// SQL column mapped from sortField.
			List<ILPExercise> ex = classification.getRelatedExercises(ILPExercise.sqlFieldForName(sortField), exerciseGroup, issue);
			if (hasSearchFilter() && !isReadOnly()) 
				ex =  BookRepository.getInstance().selectExercisesByNoteSearch(ex, searchFilter);
			if (usesSearchSession() && !isReadOnly()) 
				ex =  BookRepository.getInstance().selectExercisesBySearch(ex, searchSession);
			if (usesSearchCriteria() && !isReadOnly()) 
				ex =  BookRepository.getInstance().selectExercisesByFilter(ex, getSearchCriteria());
			return ex.toArray();
		}
		else if (parent instanceof ILPIssueDef) {
			
			try {

				
				// This local issue shadows the field, so the sort field and the issue lookups
				// below use the expanded issue.
				ILPIssueDef issue = ((ILPIssueDef) parent);

				if (sortField == null)
					sortField = ILPExercise.sortFieldForIssue_exerciseGroup(issue, exerciseGroup);

				// Showing classifications, if there exist
				boolean showSections = issue.propertyBooleanWithName_defaultValue( 
												"tocExercisesShowSections",
												false);

				ClassificationType classificationType = ClassificationType.CLASSIFICATION_TYPE_EXERCISE_CATEGORY;
				Collection<ILPClassification> classifications;
				// With enabled criteria, classifications come from the whole course in the
				// criteria's group; otherwise they come from this issue in the provider's group.
				if (getSearchCriteria() != null && getSearchCriteria().isEnabled()) 
					classifications = BookRepository.getInstance().findExerciseClassificationsOfCourse(classificationType, course, getSearchCriteria().getExerciseGroup());
				else
					classifications = BookRepository.getInstance().findExerciseClassificationsOfIssue(classificationType, issue, exerciseGroup);

				if (classifications.size() > 0 && showSections )
				{
					if (hasSearchFilter() && !isReadOnly()) { 
						// getAnnotationFilter() is non-null whenever searchFilter is set, because it
						// reads the filter from searchFilter.
						classifications = BookRepository.getInstance().selectClassificationsByNoteSearch(classifications,  searchFilter, getAnnotationFilter().getExerciseGroup(), issue);
					}
					if (usesSearchSession() && !isReadOnly()){
						classifications = BookRepository.getInstance().selectClassificationsBySearch(classifications, searchSession, issue);
					}
					if (usesSearchCriteria() && !isReadOnly()){
						classifications = BookRepository.getInstance().selectClassificationsByFilter(classifications, getSearchCriteria(), exerciseGroup, issue);
					}
					return classifications.toArray();
					
				}
				else
				{
					List<ILPExercise> ex = BookRepository.getInstance().getExercisesForIssue(issue, exerciseGroup, 1, sortField);
					if (hasSearchFilter() && !isReadOnly())  
						ex = BookRepository.getInstance().selectExercisesByNoteSearch(ex, searchFilter);
					
					if (usesSearchSession() && !isReadOnly()) {
						ex = BookRepository.getInstance().selectExercisesBySearch(ex, searchSession);
					}
					if (usesSearchCriteria() && !isReadOnly()) {
						ex = BookRepository.getInstance().selectExercisesByFilter(ex, getSearchCriteria());
					}
					return ex.toArray();
				}
				
			} catch (MigrationException e) {
				// The exception is printed and the method falls through to return null.
				e.printStackTrace();
			} 
			
		}


		return null;
	}

	@Override
	public Object getParent(Object child) 
	{
		// Walks one step up: from an exercise to its parent exercise, from a note to its exercise
		// or else its topic, and from an issue to its course. Other elements have no parent.
		if (child instanceof ILPExercise)
		{
			ILPExercise currentObject = (ILPExercise) child;
			return currentObject.getParent();
		}
		else if (child instanceof ILPNote){
			ILPNote note = (ILPNote)child;
			
			if (note.getExercise() != null)
				return note.getExercise(); 
			else
				return note.getTopic();
		}
		else if (child instanceof ILPIssueDef){
			ILPIssueDef issue= (ILPIssueDef)child;
			return issue.getCourse();
		}
		return null;
	}

	@Override
	public boolean hasChildren(Object parent) 
	{
		if (parent instanceof ILPExercise)
		{
			// Notes or search hits alone make an exercise expandable, before its child exercises
			// are counted.
			if (hasSearchFilter() && searchFilter.exerciseHasNotes((ILPExercise)parent))
			{
				childrenFound = true;
				return true;
			}
			if (usesSearchSession() && searchSession.hasResultsForExercise((ILPExercise)parent))
			{
				childrenFound = true;
				return true;
			}
			
			if ( (((ILPExercise) parent) != null)
					&& (((ILPExercise) parent).getChildren() != null) )
			{
				// Example: two children give i = 2 and true, and an empty collection gives false.
				// A null child collection falls through to the final false.
				int i = 0;
				for (ILPExercise ex : ((ILPExercise) parent).getChildren()){
					i++;
				}
				boolean result = (i > 0);
				if (result)
					childrenFound = true;
				return result;
			}
		}
		else if (parent instanceof ILPClassification)
		{
			ILPClassification classification = (ILPClassification)parent;
			
			if (sortField == null)
				sortField = ILPExercise.sortFieldForIssue_exerciseGroup(issue, exerciseGroup);
			// Same query as getChildren for a classification; a null or empty result means the
			// node cannot expand.
			List<ILPExercise> ex = classification.getRelatedExercises(ILPExercise.sqlFieldForName(sortField), exerciseGroup, issue);
			boolean result = ex != null && (!ex.isEmpty());
			
			if (result)
				childrenFound = true;
			
			return result;
		}
		else if (parent instanceof ILPIssueDef)
		{
			try {
				// An issue counts as having children when it has classifications. Without any, its
				// plain exercises are checked.
				List<ILPClassification> classifications = BookRepository.getInstance().findExerciseClassificationsOfIssue(ClassificationType.CLASSIFICATION_TYPE_EXERCISE_CATEGORY, (ILPIssueDef)parent, exerciseGroup);
				// Unlike getChildren, this ignores the tocExercisesShowSections property and every
				// filter.
				boolean result = !classifications.isEmpty();
				if (!result)
				{
					if (sortField == null)
						sortField = ILPExercise.sortFieldForIssue_exerciseGroup((ILPIssueDef)parent, exerciseGroup);
					List<ILPExercise> ex = BookRepository.getInstance().getExercisesForIssue((ILPIssueDef)parent, exerciseGroup, 1, sortField);
					result = ex != null && !ex.isEmpty();
				}
				return result;
			} catch (MigrationException e) {
				logger.error("Could not fetch exercises from issue: " + parent, e);
			}
		}
		
		
		
		return false;
	}


	/*
	 *      Filtering Handling
	 **/
	private  boolean isReadOnly()
	{
		// Read-only follows the highlighted flag of the annotation filter when a note loader is
		// set, and otherwise that of the session criteria. With neither, it is true, which turns
		// off every select step.
		if (getAnnotationFilter() != null)
			return getAnnotationFilter().isHighlighted();
		else if (searchSession != null && searchSession.getExerciseCriteria() != null)
			return searchSession.getExerciseCriteria().isHighlighted();
		else
			return true;
		
	}
	
	
	private AnnotationFilter getAnnotationFilter()
	{
		return searchFilter != null ? searchFilter.getFilter() : null;
	}
	
	private boolean hasSearchFilter()
	{
		if (searchFilter != null)
			return true;
		else
			return false;
	}
	
	/**
	 * The session and the criteria are mutually exclusive: the session's own results (search hits)
	 * when a search text is set, the filter criteria otherwise.
	 */
	private boolean usesSearchSession()
	{
		if (searchSession != null && !usesSearchCriteria())
			return true;
		else
			return false;
	}
	
	private boolean usesSearchCriteria()
	{
		// Example: criteria with a name make this false and usesSearchSession true; with no name,
		// the criteria filter instead.
		if ((searchSession != null && !searchSession.getExerciseCriteria().hasName()))
			return true;
		else 
			return false;
	}
	
	private ExerciseSearchFilter getSearchCriteria()
	{
		return (searchSession != null ? searchSession.getExerciseCriteria() : null);
	}
	
	
	/**
	 * Reset the internal state to the defaults
	 */
	public void reset()
	{
		// Clears the session's results before dropping both filter sources. The inputs, exercise
		// list and sort field stay as they are.
		if (searchSession != null)
			searchSession.clearResults();
		searchSession = null;
		searchFilter = null;
	}

	/*
	 *    Getters & Setters
	 **/
	public ExerciseGroup getExerciseGroup() {
		return exerciseGroup;
	}

	public void setExerciseGroup(ExerciseGroup exerciseGroup) {
		this.exerciseGroup = exerciseGroup;
	}

	public String getSortField() {
		return sortField;
	}

	public void setSortField(String sortField) {
		// A null value makes the next query recompute the field from the issue and group.
		this.sortField = sortField;
	}

	public List<ILPExercise> loadExercises() throws MigrationException 
	{
		// Runs only when no list is cached. It creates a session with the current group if none
		// exists, builds the issue's list through it and keeps only the exercise entries. The
		// created session stays set, so the filter helpers then treat it as active, and later
		// getElements calls return this list.
		if (exercises == null)
		{
			if (searchSession == null)
			{
				searchSession = new SearchResultIndex();
				searchSession.getExerciseCriteria().setExerciseGroup(exerciseGroup);
			}
			
			List<Object> results = searchSession.buildExerciseList(issue);
			
			exercises = new ArrayList<ILPExercise>();
			
			for (Object result : results)
			{
				if (result instanceof ILPExercise)
					exercises.add((ILPExercise)result);
			}
			
			return exercises;
		}
		else
			return exercises;
	}

	
	public boolean hasExercises() {
		// Runs the whole getElements logic with its repository queries; a null or empty array
		// counts as no exercises.
		Object [] exercises  = getElements(null);
		if (exercises != null && exercises.length > 0)
			return true;
		return false;
	}

	public List<ILPExercise> getSelectedExercises() {
		return selectedExercises;
	}

	public void setSelectedExercises(List<ILPExercise> selectedExercises) {
		this.selectedExercises = selectedExercises;
	}

	public boolean isChildrenFound() {
		return childrenFound;
	}

	public void setChildrenFound(boolean childrenFound) {
		this.childrenFound = childrenFound;
	}


	public void setSearchSession(SearchResultIndex resultSession) {
		// Setting a session drops any NoteTreeLoader, so only one filter source is ever active
		// at a time.
		this.searchFilter = null;
		this.searchSession = resultSession;
	}
    

	public SearchResultIndex getSearchSession()
	{
		return searchSession;
	}


}
