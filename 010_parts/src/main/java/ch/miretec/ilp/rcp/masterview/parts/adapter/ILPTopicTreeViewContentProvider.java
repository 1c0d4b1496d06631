/*
 * Feeds a JFace tree with topics from either an issue or a course, optionally narrowed by a note
 * filter session or a search result index. inputChanged records which input is active, reloads the
 * filter's notes and re-indexes search results. getElements and getChildren then query the
 * BookRepository and apply the matching filters, unless the active criteria are in highlight mode,
 * in which case the full tree is returned. Under a topic, filter notes and search hits are listed
 * before child topics.
 */
package ch.miretec.ilp.rcp.masterview.parts.adapter;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.search.AnnotationFilter;
import ch.miretec.ilp.book.search.NoteTreeLoader;
import ch.miretec.ilp.book.search.TopicSearchFilter;
import ch.miretec.ilp.book.search.SearchResultIndex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class ILPTopicTreeViewContentProvider implements ITreeContentProvider {
	private static ILogger logger = ILPLogManager.getLogger(ILPTopicTreeViewContentProvider.class);
	/**
	 * issue and course are mutually exclusive: inputChanged sets one and clears the other.
	 */
	private ILPIssueDef issue;
	private ILPCourseDef course;

	// Filter/Search
	private NoteTreeLoader topicFilter;
	private SearchResultIndex topicSearch;
	

	public ILPTopicTreeViewContentProvider(NoteTreeLoader filterSession){
		this.topicFilter = filterSession;
	}
	
	public ILPTopicTreeViewContentProvider(SearchResultIndex searchSession) {
		this.topicSearch = searchSession;
	}

	public ILPTopicTreeViewContentProvider() {
	}

	/**
	 * Input that is neither an issue nor a course leaves the previous input in place, but notes
	 * are still reloaded and results re-indexed.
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
		
		if(this.topicFilter != null){
			// An enabled filter loads notes for the whole course, taking the course from the issue
			// when needed; otherwise notes are loaded only for the current issue.
			if(getFilterCriteria().isEnabled()) {
				if(this.course != null ){
					topicFilter.loadCourseNotes(this.course);
				} else if(this.issue != null){
					topicFilter.loadCourseNotes(this.issue.getCourse());
				}
			} else {
				topicFilter.loadIssueNotes(this.issue);
			}
		}
		
		if (this.topicSearch != null) {
			this.topicSearch.indexResultsByPk();
		}
	}

	/**
	 * <b>getElements(Object input)</b><br>
	 * Liefert die Topics des Top-Levels, wobei die Topics gefiltert werden mit
	 * topicFilter oder topicSearch<br>
	 */
	public Object[] getElements(Object input) {
		if (this.issue != null) {
			try {
				// The top level comes from the course property, defaulting to 1.
				int topLevel = this.issue.getCourse().propertyIntWithName_defaultValue("tocContentProviderTopLevel", 1);
				// The checks are tried in order: filter, then name-or-label search, then full
				// search; the first match returns. In highlight mode none applies and all visible
				// topics are returned.
				if(hasFilter() && !isReadOnly()) {
					List children = BookRepository.getInstance().findVisibleTopicsAtLevel(this.issue, topLevel);
					return BookRepository.getInstance().filterTopicsBySearch(children, topicFilter).toArray();
				}
				if(isSearchOnly() && !isReadOnly()) {
					List children = BookRepository.getInstance().findVisibleTopicsAtLevel(this.issue, topLevel);
					return BookRepository.getInstance().filterTopicsByFilter(children,getSearchCriteria()).toArray();
				}
				if (hasSearch() && !isReadOnly()) {
					List relevantTopics = BookRepository.getInstance().findVisibleTopicsAtLevel(this.issue, topLevel);
					return BookRepository.getInstance().filterTopicsByMatcher(relevantTopics, topicSearch).toArray();
				}
				return BookRepository.getInstance().findVisibleTopicsAtLevel(this.issue, topLevel).toArray();
			} catch (MigrationException e) {
				logger.error("Could not fetch topics from issue: " + this.issue, e);
				// Returning null on a repository failure leaves the viewer without top-level
				// elements.
				return null;
			}
		} else if (this.course != null) {
			try {
				if(hasFilter() && !isReadOnly()) {
					List children = BookRepository.getInstance().getCourseTopics(this.course.getCourseId(), this.course.getReference());
					return BookRepository.getInstance().filterTopicsBySearch(children, this.topicFilter).toArray();
				}
				if(isSearchOnly() && !isReadOnly()) {
					List children = BookRepository.getInstance().getCourseTopics(this.course.getCourseId(), this.course.getReference());
					return BookRepository.getInstance().filterTopicsByFilter(children, getSearchCriteria()).toArray();
				}
				if (hasSearch() && !isReadOnly()) {
					List relevantTopics = BookRepository.getInstance().getCourseTopics(this.course.getCourseId(), this.course.getReference());
					return BookRepository.getInstance().filterTopicsByMatcher(relevantTopics, this.topicSearch).toArray();
				}
				return BookRepository.getInstance().getCourseTopics(this.course.getCourseId(), this.course.getReference()).toArray();
			} catch (MigrationException e) {
				logger.error("Could not issues from course: " + this.course, e);
				return null;
			}
		}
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
		// Computed once; under the isSearchOnly rules, at most one of the matcher or criteria
		// filters below applies per search.
		boolean searching = hasSearch();

		if (parentElement instanceof ILPIssueDef) {
			ILPIssueDef issue = (ILPIssueDef) parentElement;

			List realChildren = new ArrayList<>();
			int topLevel = issue.getCourse().propertyIntWithName_defaultValue("tocContentProviderTopLevel", 1);
			try {
				// On failure the empty list is kept, so the issue shows no children instead of
				// returning null as the topic branch does.
				realChildren = BookRepository.getInstance().findVisibleTopicsAtLevel(issue, topLevel);
			} catch (MigrationException e) {
				logger.error("Could not fetch topics from issue: " + issue + " and level: " + topLevel, e);
			}
			
			if (searching && !isReadOnly()) {
				realChildren = BookRepository.getInstance().filterTopicsByMatcher(realChildren, this.topicSearch);
			}
			
			if(isSearchOnly() && !isReadOnly()) {
				realChildren = BookRepository.getInstance().filterTopicsByFilter(realChildren,getSearchCriteria());
			}
			return realChildren.toArray();

		} else if (parentElement instanceof ILPTopic) {

			ILPTopic parentTopic = (ILPTopic) parentElement;

			List realChildren = new ArrayList<>();

			try {
				boolean filtering = hasFilter();
				// --- When filtering, add the filter matches of the topic
				if(filtering && this.topicFilter.topicHasNotes(parentTopic)) {
					realChildren.addAll(this.topicFilter.getTopicNotes(parentTopic));
				}
				// --- When searching, add the search results of the topic
				if(searching && this.topicSearch.hasResultsForTopic(parentTopic)) {
					realChildren.addAll(this.topicSearch.getResultsForTopic(parentTopic));
				}
				
				// --- Fetching children
				boolean addRelevantTopicsOnly = searching || filtering ;
				List children = BookRepository.getInstance().getChildTopics(parentTopic, addRelevantTopicsOnly);
				
				if(filtering && !isReadOnly()) {
					children = BookRepository.getInstance().filterTopicsBySearch(children, this.topicFilter);
				}
				if(searching && !isReadOnly()) {
					children = BookRepository.getInstance().filterTopicsByMatcher(children, this.topicSearch);
				}
				if(isSearchOnly() && !isReadOnly()) {
					children = BookRepository.getInstance().filterTopicsByFilter(children,getSearchCriteria());
				}
				
				realChildren.addAll(children);
				
				// With the course property enabled, children of hidden same-named siblings are
				// added after the topic's own children and filtered the same way, except by search
				// criteria.
				if (parentTopic.getIssue().getCourse().propertyBooleanWithName_defaultValue("tocHideDuplicateTopicNames", false)) {
					List hiddenSiblingChildren = BookRepository.getInstance().getHiddenSiblingChildren(parentTopic);
					if(filtering && !isReadOnly()) {
						hiddenSiblingChildren = BookRepository.getInstance().filterTopicsBySearch(hiddenSiblingChildren, this.topicFilter);
					}
					if(searching && !isReadOnly()) {
						hiddenSiblingChildren = BookRepository.getInstance().filterTopicsByMatcher(hiddenSiblingChildren, this.topicSearch);
					}
					realChildren.addAll(hiddenSiblingChildren);
				}
				
				return realChildren.toArray();

			} catch (MigrationException e) {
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
		// A note belongs to a topic when it has one; otherwise its exercise is the parent.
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
			// Checks only that the issue has topics, without applying filters or the top-level
			// setting.
			if (issue.getTopics() == null || issue.getTopics().isEmpty()) {
				return false;
			} else {
				return true;
			}
		} else if (element instanceof ILPTopic) {
			ILPTopic currentTopic = (ILPTopic) element;
			
			// --- First check if the topic itself is in search result or has childes that are in search results
			if(hasFilter() && this.topicFilter.topicHasNotes(currentTopic)) {
				return true;
			}
			if(hasSearch() && this.topicSearch.hasResultsForTopic(currentTopic)) {
				return true;
			}
			
			if ((currentTopic == null) || (currentTopic.getChildren() == null)) {
				return false;
			} else {
				int size = 0;
				// Deleted children are skipped; the first non-deleted child returns true right
				// away.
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
				
				if (currentTopic.getIssue().getCourse().propertyBooleanWithName_defaultValue("tocHideDuplicateTopicNames", false)) {
					try {
						List hiddenSiblingChildren = BookRepository.getInstance().getHiddenSiblingChildren(currentTopic);
						if (hiddenSiblingChildren != null && hiddenSiblingChildren.size() > 0) {
							return true;
						}
					} catch (Exception e) {
						logger.error("Could not fetch child topics of topic: " + currentTopic, e);
					}
				}
				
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
	 * The filter's highlight flag wins whenever a filter is present; otherwise the search
	 * criteria's flag is used. In highlight mode nothing is filtered out.
	 */
	private boolean isReadOnly() {
		if(getFilterCriteria() != null) {
			return getFilterCriteria().isHighlighted();
		}
		if(this.topicSearch != null && this.topicSearch.getTopicCriteria() != null) {
			return this.topicSearch.getTopicCriteria().isHighlighted();
		}
		return false;
	}

	private boolean isSearchOnly() {
		// Search-only means the criteria lack a name, a label or both. For example, a name without
		// a label counts as search-only and uses filterTopicsByFilter, while both name and label
		// use the matcher path.
		if(this.topicSearch != null && !(this.topicSearch.getTopicCriteria().hasName() && this.topicSearch.getTopicCriteria().hasLabel())) {
			return true;
		}
		return false;
	}

	private AnnotationFilter getFilterCriteria() {
		return this.topicFilter != null ?  this.topicFilter.getFilter() : null;
	}

	private TopicSearchFilter getSearchCriteria() {
		// Requires topicSearch to be non-null; callers reach it only after isSearchOnly returned
		// true.
		return this.topicSearch.getTopicCriteria() != null ? this.topicSearch.getTopicCriteria() : null;
	}

	private boolean hasFilter(){
		if(this.topicFilter != null) {
			return true ;
		}
		return false;
	}

	private boolean hasSearch() {
		// Full search needs criteria with both a name and a label, so hasSearch and isSearchOnly
		// are never both true.
		if (this.topicSearch != null && !isSearchOnly()) {
			return true;
		}
		return false;
	}

	public void setTopicSearch(SearchResultIndex topicSearch) {
		this.topicSearch = topicSearch;
		this.topicFilter = null;
	}
	
	public void clear(){
		topicFilter = null;
		topicSearch = null;
	}

	/**
	 * Holds no resources of its own to release.
	 */
	public void dispose() {
	}
}
