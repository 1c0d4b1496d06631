package ch.miretec.ilp.book.search;

import ch.miretec.ilp.book.mo.ILPNote;

import java.util.ArrayList;
import java.util.List;

/**
 * Specifies rules for filtering topics
 *
 */
public class TopicSearchFilter extends BaseSearchFilter
{
 	/** This tells how to filter topics based on their processed type/ */
 	public enum ProcessedFilter {
 		SHOW_TOPIC_PROCESSED_ALL,
 		SHOW_TOPIC_PROCESSED_READ,
 		SHOW_TOPIC_PROCESSED_UNREAD
 	};
 	/** This tells how to filter topics based on their shared type/ */
 	public enum SharedFilter {
 		SHOW_USER_TOPIC_SHARED_ALL,
 		SHOW_USER_TOPIC_SHARED_OWN,
 		SHOW_USER_TOPIC_SHARED_RECEIVED,
 		SHOW_USER_TOPIC_SHARED_SENT
 	};
	private ProcessedFilter processedFilter = ProcessedFilter.SHOW_TOPIC_PROCESSED_ALL;
	private SharedFilter sharedFilter = SharedFilter.SHOW_USER_TOPIC_SHARED_ALL;
	private List<ILPNote.AnnotationColor> colorFilters = new ArrayList<ILPNote.AnnotationColor>();

	/**
	 * Default constructor
	 */
	public TopicSearchFilter() {
		super();
	}
	
	/**
	 * Add a color id to the settings which act as part of a filter 
	 * @param colorId the color id
	 */
	public void addColorFilter(ILPNote.AnnotationColor colorId) {
		// Keeps the list free of duplicates, so one remove is enough to clear a color.
		if (!this.colorFilters.contains(colorId)) {
			this.colorFilters.add(colorId);
		}
	}

	/**
	 * Remove a color id from the settings which act as part of a filter 
	 * @param colorId the color id
	 */
	public void removeColorFilter(ILPNote.AnnotationColor colorId) {
		if (this.colorFilters.contains(colorId)) {
			this.colorFilters.remove(colorId);
		}
		
	}

	/**
	 * Return the color id list
	 * @return the color id list
	 */
	public List<ILPNote.AnnotationColor> getColorFilters() {
		return this.colorFilters;
	}

	/**
	 * Set the color id list
	 * @param colorFilters the list of color ids
	 */
	public void setColorFilters(List<ILPNote.AnnotationColor> colorFilters) {
		// The given list is kept by reference; later addColorFilter calls change the caller's list
		// too.
		this.colorFilters = colorFilters;
	}

	/**
	 * Return member
	 * @return the processedFilter
	 */
	public ProcessedFilter getProcessedFilter() {
		return this.processedFilter;
	}

	/**
	 * @param processedFilter the processedFilter to set
	 */
	public void setProcessedFilter(ProcessedFilter processedFilter) {
		this.processedFilter = processedFilter;
	}

	/**
	 * @return the sharedFilter
	 */
	public SharedFilter getSharedFilter() {
		return this.sharedFilter;
	}

	/**
	 * @param sharedFilter the sharedFilter to set
	 */
	public void setSharedFilter(SharedFilter sharedFilter) {
		this.sharedFilter = sharedFilter;
	}

	@Override
	public String getKeyword() {
		return keyword;
	}

	@Override
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	@Override
	public String getScope() {
		return scope;
	}

	@Override
	public void setScope(String scope) {
		this.scope = scope;
	}

	@Override
	public void saveSettings() {
		super.saveSettings();
	}

	@Override
	public void loadSettings() {
		super.loadSettings();
	}
	
	
}
