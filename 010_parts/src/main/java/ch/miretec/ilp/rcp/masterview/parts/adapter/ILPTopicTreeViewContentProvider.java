package ch.miretec.ilp.rcp.masterview.parts.adapter;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.pe.ExerciseLoadException;
import ch.miretec.ilp.book.pe.ExerciseQueryService;
import ch.miretec.ilp.book.search.AnnotationFilter;
import ch.miretec.ilp.book.search.AnnotationSearch;
import ch.miretec.ilp.book.search.SearchCriteria;
import ch.miretec.ilp.book.search.SearchSession;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class ILPTopicTreeViewContentProvider implements ITreeContentProvider {
	private static ILogger logger = ILPLogManager.getLogger(ILPTopicTreeViewContentProvider.class);
	private ILPIssueDef issue;
	private ILPCourseDef course;

	// Filter/Search
	private AnnotationSearch topicFilter;
	private SearchSession topicSearch;
	

	public ILPTopicTreeViewContentProvider(AnnotationSearch filterSession){
		this.topicFilter = filterSession;
	}
	
	public ILPTopicTreeViewContentProvider(SearchSession searchSession) {
		this.topicSearch = searchSession;
	}

	public ILPTopicTreeViewContentProvider() {
	}

	/**
	 * The last input of type issue or course wins and clears the other, so at most one of them is
	 * set; any other input keeps the previous state.
	 */
	public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		if(newInput instanceof ILPIssueDef){
			this.issue = (ILPIssueDef) newInput;
			this.course = null;
		}
		if(newInput instanceof ILPCourseDef){
			this.course = (ILPCourseDef) newInput;
			this.issue = null;
		}
		
		// Course scope uses the course itself or the issue's course; otherwise the filter is
		// scoped to the issue, which is null when the input is a course.
		if(this.topicFilter != null){
			if(getFilterCriteria().isCourseScope()) {
				if(this.course != null ){
					topicFilter.setCourseScope(this.course);
				} else if(this.issue != null){
					topicFilter.setCourseScope(this.issue.getCourse());
				}
			} else {
				topicFilter.setIssueScope(this.issue);
			}
		}
		
		// A search session is refreshed on every input change, so its results follow the new issue
		// or course.
		if (this.topicSearch != null) {
			this.topicSearch.refresh();
		}
	}

	/**
	 * <b>getElements(Object input)</b><br>
	 * Liefert die Topics des Top-Levels, wobei die Topics gefiltert werden mit
	 * topicFilter oder topicSearch<br>
	 */
	public Object[] getElements(Object input) {
		// Only the first matching branch applies: an annotation filter wins over a criteria
		// search, which wins over a session search. In read-only mode the unfiltered topics are
		// returned.
		if (this.issue != null) {
			try {
				// The top level comes from the course property, defaulting to 1 when it is not
				// set.
				int topLevel = this.issue.getCourse().propertyIntWithName_defaultValue("tocContentProviderTopLevel", 1);
				if(hasFilter() && !isReadOnly()) {
					List children = ExerciseQueryService.getInstance().getTopics(this.issue, topLevel);
					return ExerciseQueryService.getInstance().filterByAnnotations(children, topicFilter).toArray();
				}
				if(isSearchOnly() && !isReadOnly()) {
					List children = ExerciseQueryService.getInstance().getTopics(this.issue, topLevel);
					return ExerciseQueryService.getInstance().filterByCriteria(children,getSearchCriteria()).toArray();
				}
				if (hasSearch() && !isReadOnly()) {
					List relevantTopics = ExerciseQueryService.getInstance().getTopics(this.issue, topLevel);
					return ExerciseQueryService.getInstance().filterBySearch(relevantTopics, topicSearch).toArray();
				}
				return ExerciseQueryService.getInstance().getTopics(this.issue, topLevel).toArray();
			} catch (ExerciseLoadException e) {
				logger.error("Could not fetch topics from issue: " + this.issue, e);
				// Returning null on a load failure leaves the viewer with no root elements.
				return null;
			}
		} else if (this.course != null) {
			try {
				if(hasFilter() && !isReadOnly()) {
					List children = ExerciseQueryService.getInstance().getCourseTopics(this.course.getCourseId(), this.course.getReference());
					return ExerciseQueryService.getInstance().filterCourseTopicsByAnnotations(children, this.topicFilter).toArray();
				}
				if(isSearchOnly() && !isReadOnly()) {
					List children = ExerciseQueryService.getInstance().getCourseTopics(this.course.getCourseId(), this.course.getReference());
					return ExerciseQueryService.getInstance().filterCourseTopicsByCriteria(children, getSearchCriteria()).toArray();
				}
				if (hasSearch() && !isReadOnly()) {
					List relevantTopics = ExerciseQueryService.getInstance().getCourseTopics(this.course.getCourseId(), this.course.getReference());
					return ExerciseQueryService.getInstance().filterCourseTopicsBySearch(relevantTopics, this.topicSearch).toArray();
				}
				return ExerciseQueryService.getInstance().getCourseTopics(this.course.getCourseId(), this.course.getReference()).toArray();
			} catch (ExerciseLoadException e) {
				logger.error("Could not issues from course: " + this.course, e);
				return null;
			}
		}
		// Neither an issue nor a course has been set as input yet.
		return null;
	}

	/**
	 * <pre>public Object[] getChildren(Object element)</pre>
	 * If the selected element is an object of the class Issue, the method
	 * returns its top-level topics (level taken from the course property
	 * tocContentProviderTopLevel). If the selected element is an object of
	 * the class Topic, its children will be returned. Both are filtered by
	 * the active filter or search.
	 */
	public Object[] getChildren(Object parentElement) {
		// Unlike getElements, this applies the session search and the criteria search one after
		// the other, and never applies the annotation filter to an issue's topics.
		boolean searching = hasSearch();

		if (parentElement instanceof ILPIssueDef) {
			ILPIssueDef issue = (ILPIssueDef) parentElement;

			List realChildren = new ArrayList<>();
			int topLevel = issue.getCourse().propertyIntWithName_defaultValue("tocContentProviderTopLevel", 1);
			try {
				// On a load failure the empty list stays, so the issue shows no children rather
				// than failing.
				realChildren = ExerciseQueryService.getInstance().getTopics(issue, topLevel);
			} catch (ExerciseLoadException e) {
				logger.error("Could not fetch topics from issue: " + issue + " and level: " + topLevel, e);
			}
			
			if (searching && !isReadOnly()) {
				realChildren = ExerciseQueryService.getInstance().filterBySearch(realChildren, this.topicSearch);
			}
			
			if(isSearchOnly() && !isReadOnly()) {
				realChildren = ExerciseQueryService.getInstance().filterByCriteria(realChildren,getSearchCriteria());
			}
			return realChildren.toArray();

		} else if (parentElement instanceof ILPTopic) {

			ILPTopic parentTopic = (ILPTopic) parentElement;

			List realChildren = new ArrayList<>();

			try {
				boolean filtering = hasFilter();
				// --- When filtering, add the filter matches of the topic
				if(filtering && this.topicFilter.hasMatches(parentTopic)) {
					realChildren.addAll(this.topicFilter.getMatches(parentTopic));
				}
				// --- When searching, add the search results of the topic
				if(searching && this.topicSearch.hasResults(parentTopic)) {
					realChildren.addAll(this.topicSearch.getResults(parentTopic));
				}
				
				// --- Fetching children
				boolean addRelevantTopicsOnly = searching || filtering ;
				List children = ExerciseQueryService.getInstance().getChildTopics(parentTopic, addRelevantTopicsOnly);
				
				if(filtering && !isReadOnly()) {
					children = ExerciseQueryService.getInstance().filterByAnnotations(children, this.topicFilter);
				}
				if(searching && !isReadOnly()) {
					children = ExerciseQueryService.getInstance().filterBySearch(children, this.topicSearch);
				}
				if(isSearchOnly() && !isReadOnly()) {
					children = ExerciseQueryService.getInstance().filterByCriteria(children,getSearchCriteria());
				}
				
				realChildren.addAll(children);
				
				// With the course flag tocHideDuplicateTopicNames set, the children of duplicate
				// topics are merged in, filtered the same way except for the criteria search.
				if (parentTopic.getIssue().getCourse().propertyBooleanWithName_defaultValue("tocHideDuplicateTopicNames", false)) {
					List children2 = ExerciseQueryService.getInstance().getDuplicateTopicChildren(parentTopic);
					if(filtering && !isReadOnly()) {
						children2 = ExerciseQueryService.getInstance().filterByAnnotations(children2, this.topicFilter);
					}
					if(searching && !isReadOnly()) {
						children2 = ExerciseQueryService.getInstance().filterBySearch(children2, this.topicSearch);
					}
					realChildren.addAll(children2);
				}
				
				return realChildren.toArray();

			} catch (ExerciseLoadException e) {
				logger.error("Could not fetch child topics of topic: " + parentTopic, e);
				return null;
			}
		}
		return null;
	}

	public Object getParent(Object element) {
		if (element instanceof ILPTopic) {
			return ((ILPTopic) element).getParent();
		}
		if (element instanceof ILPNote) {
			ILPNote note = (ILPNote) element;
			if (note.getTopic() != null) {
				return note.getTopic();
			}
			return note.getExercise();
		}
		if (element instanceof ILPIssueDef) {
			ILPIssueDef issue = (ILPIssueDef) element;
			return issue.getCourse();
		}
		return null;
	}

	public boolean hasChildren(Object element) {
		if (element instanceof ILPIssueDef) {
			ILPIssueDef issue = (ILPIssueDef) element;
			if (issue.getTopics() == null || issue.getTopics().isEmpty()) {
				return false;
			} else {
				return true;
			}
		} else if (element instanceof ILPTopic) {
			ILPTopic currentTopic = (ILPTopic) element;
			
			// --- First check if the topic itself is in search result or has childes that are in search results
			if(hasFilter() && this.topicFilter.hasMatches(currentTopic)) {
				return true;
			}
			if(hasSearch() && this.topicSearch.hasResults(currentTopic)) {
				return true;
			}
			
			if ((currentTopic == null) || (currentTopic.getChildren() == null)) {
				return false;
			} else {
				// Returns true at the first child not marked deleted, so size is never above 1
				// here.
				int size = 0;
				for (Object child : currentTopic.getChildren()) {
					if (((ILPTopic) child).isTopicDeleted()) {
						continue;
					} else {
						size++;
						if (size > 0) {
							return true;
						}
					}
				}
				
				// The duplicate lookup only runs when all direct children are deleted or there are
				// none; any failure is logged and treated as no children.
				if (currentTopic.getIssue().getCourse().propertyBooleanWithName_defaultValue("tocHideDuplicateTopicNames", false)) {
					try {
						List children2 = ExerciseQueryService.getInstance().getDuplicateTopicChildren(currentTopic);
						if (children2 != null && children2.size() > 0) {
							return true;
						}
					} catch (Exception e) {
						logger.error("Could not fetch child topics of topic: " + currentTopic, e);
					}
				}
				
				// Only reached with size 0, so this always returns false.
				if (size > 0) {
					return true;
				} else {
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * The filter's read-only flag takes precedence over the search criteria's flag; with neither
	 * present, filtering stays active.
	 */
	private boolean isReadOnly() {
		if(getFilterCriteria() != null) {
			return getFilterCriteria().isReadOnly();
		}
		if(this.topicSearch != null && this.topicSearch.getCriteria() != null) {
			return this.topicSearch.getCriteria().isReadOnly();
		}
		return false;
	}

	/**
	 * A search session whose criteria are not a session search counts as criteria-only search;
	 * this expects the criteria to be non-null.
	 */
	private boolean isSearchOnly() {
		if(this.topicSearch != null && !this.topicSearch.getCriteria().isSessionSearch()) {
			return true;
		}
		return false;
	}

	private AnnotationFilter getFilterCriteria() {
		return this.topicFilter != null ?  this.topicFilter.getFilter() : null;
	}

	private SearchCriteria getSearchCriteria() {
		return this.topicSearch.getCriteria() != null ? this.topicSearch.getCriteria() : null;
	}

	private boolean hasFilter(){
		if(this.topicFilter != null) {
			return true ;
		}
		return false;
	}

	/**
	 * Session search and criteria-only search exclude each other, so at most one of the two
	 * applies.
	 */
	private boolean hasSearch() {
		if (this.topicSearch != null && !isSearchOnly()) {
			return true;
		}
		return false;
	}

	/**
	 * Setting a search drops any annotation filter, so the two never apply together after this
	 * call.
	 */
	public void setTopicSearch(SearchSession topicSearch) {
		this.topicSearch = topicSearch;
		this.topicFilter = null;
	}
	
	public void clear(){
		topicFilter = null;
		topicSearch = null;
	}

	public void dispose() {
	}
}
