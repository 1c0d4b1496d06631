package ch.miretec.ilp.book.search;

import static ch.miretec.ilp.book.search.SearchSettings.SearchDataType.GLOBAL_SEARCH_DATA_TYPE_TEXT;
import static ch.miretec.ilp.book.search.SearchSettings.SearchDataType.GLOBAL_SEARCH_DATA_TYPE_TITLE;
import static ch.miretec.ilp.book.search.SearchSettings.SearchDisplayType.GLOBAL_SEARCH_DISPLAY_TYPE_TEXT;
import static ch.miretec.ilp.book.search.SearchSettings.SearchSelectionType.GLOBAL_SEARCH_SELECTION_TYPE_AND;
import static ch.miretec.ilp.book.search.SearchSettings.SearchSelectionType.GLOBAL_SEARCH_SELECTION_TYPE_EQUAL;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.fo.HtmlParser;
import ch.miretec.ilp.base.op.AsyncOperation;
import ch.miretec.ilp.book.co.ILPBookTypes;
import ch.miretec.ilp.book.mo.ILPClassification;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPResource;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.search.SearchSettings.SearchDataType;
import ch.miretec.ilp.book.search.SearchSettings.SearchDisplayType;
import ch.miretec.ilp.book.search.SearchSettings.SearchSelectionType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Search: For a given Collection /Scope search through the Collection of IssueDefs and their Topics for given keyword/text.
 */
public class EbookSearch extends AsyncOperation<SearchResult>
{
	private static ILogger log = ILPLogManager.getLogger(EbookSearch.class);
	private String              	scope;
	private String 					searchText;
	private ILPIssueDef 				issueDef;
	private List<ILPCourseDef> 		courseDefs = new ArrayList<ILPCourseDef>();
	private boolean					stopRequested;
	private int 					contextLength = 90;
	private int 					maxPosition = 200;
	
	private boolean					wordBoundary;
	private SearchDataType 	    	dataType = GLOBAL_SEARCH_DATA_TYPE_TEXT;
	private SearchSelectionType 	selectionType = GLOBAL_SEARCH_SELECTION_TYPE_EQUAL;
	private SearchDisplayType 		displayType = GLOBAL_SEARCH_DISPLAY_TYPE_TEXT;
	private String snippet;
	private ILPClassification classification;
	
	public static String SEARCH_TYPE = "EBOOK_SEARCH";
	
	private final static int EBOOK_TASK_ID = 1;
	
	/**
	 * Search ctor
	 */
	public EbookSearch()
	{
		super(EBOOK_TASK_ID);
	}

	/**
	 * Search through an issue
	 * @param search
	 * @param anIssueDef
	 */
	public void searchIssue(String search, ILPIssueDef anIssueDef)
	{
		super.reset();
		super.clearResults();
		this.searchText = search;
		issueDef = anIssueDef;
		// A non-null issueDef makes runSearch scan this single issue once and ignore courseDefs.
		courseDefs = null;
		startBackground();
	}
	
	/**
	 * Search through a course
	 * @param search
	 * @param aCourseDef
	 */
	public void searchCourse(String search, ILPCourseDef aCourseDef)
	{
		// Replaced with a fresh list so the caller's earlier list passed to searchCourses is never
		// modified by the add below.
		courseDefs = new ArrayList<ILPCourseDef>();
		super.reset();
		super.clearResults();
		this.searchText = search;
		courseDefs.add(aCourseDef);
		issueDef = null;
		startBackground();
	}
	/**
	 * @param search
	 * @param courseDefsForSearch
	 */
	public void searchCourses(String search, List<ILPCourseDef> courseDefsForSearch)
	{
		super.reset();
		super.clearResults();
		this.searchText = search;
		// The caller's list is kept by reference and read on the background thread; changing it
		// during a search changes what gets scanned.
		courseDefs = courseDefsForSearch;
		issueDef = null;
		startBackground();
	}

	/**
	 * Start a background thread
	 */
	protected void startBackground()
	{
		// Exceptions are logged here rather than rethrown because nothing waits on the background
		// thread to receive them.
		super.startBackground(new Runnable ()
		{
			public void run () {
				try {
					runSearch();
				} 
				catch (Exception ex) {
					log.error("Could not do BackgroundSearch", ex);
				}
			}
		});
	}
	
	/**
	 * Search through the selected issue or the issues of the selected courses
	 * @throws MigrationException 
	 */		
	public void runSearch() throws MigrationException 
	{
		BookRepository bookRepository=BookRepository.getInstance();
		String  	search = searchText;
		// Split on spaces; empty words from consecutive spaces are dropped.
		String[] 	words = StringUtils.split(search, ' ');
		if (isCancelled()) {
			return;
		}
		if (Thread.currentThread().isInterrupted()) {
			return;
		}
		
		// loop through all issues
		int courseIndex = 0; // get at least first course or issue
		int total = 0;
		mainloop:
		while (true) {
			if (isCancelled()) {
				break mainloop;
			}
	        // set up loop over one or more issues
			Collection<ILPIssueDef> issueDefs = new ArrayList<ILPIssueDef>();
			// selected issue from browser
			if (issueDef != null) {
				issueDefs.add(issueDef);
			}
			// first/next course from courses
			else {
				// Courses are consumed in order by courseIndex; an empty course list ends the loop
				// at once with no results.
				if (courseDefs.size() == courseIndex) 
					break mainloop;
				
				ILPCourseDef courseDef = courseDefs.get(courseIndex++);
				issueDefs = courseDef.getIssues();
			}
	        // loop over one or more issues
			for (ILPIssueDef anIssueDef : issueDefs) {
				// get all Topics of the IssueDef
	
				List<ILPTopic> topics = bookRepository.getTopicsOfIssue(anIssueDef,getScope(),0L);
				if (topics == null)
				{
					log.warn("No topics found in searchInEbook using issue: " + anIssueDef);
					// Skips this issue; the remaining issues and courses are still searched.
					continue;
				}
				// loop over all Topics of the IssueDef
				for (ILPTopic topic : topics) {
					// get next topic
					try {
						// skip alias topics
						if (topic.isAliasTopic())
						{
							continue;
						}
						// reload
						PersistenceManager.getInstance().refreshTopic(topic);
						
						if (isCancelled()) {
							setAborted(true);
							break;
						}
			
						// max ?
						if (getResultCount() > maxPosition) {
							setAborted(true);
							break;
						}
						if (Thread.currentThread().isInterrupted()) {
							setAborted(true);
							break;
						}
						// classification filter enabled ?
						if (classification != null) {
							// skip if no classifications at all or, topic is not in group
							if (CollectionUtils.isEmpty(topic.getClassifications())) {
								continue;
							}
							if (!topic.hasClassification(classification)) {
								continue;
							}
						}
						// get resource
						ILPResource resource = topic.getResource();
						// reload once if the resource is not loaded yet
						if (resource == null) {
							PersistenceManager.getInstance().refreshTopic(topic);
							resource = topic.getResource();
							if (resource == null) {
								continue;
							}
						}
						// get the text buffer from data information
						StringBuffer buffer = null;
						// search in text and Title
						if (dataType == GLOBAL_SEARCH_DATA_TYPE_TEXT) {
							if (!AppConfig.getInstance().getBoolean(ILPBookTypes.kApplicationConfigTextResourcesContainTitle, false)) {
								// Title plus one space is prepended so a title hit is found in the
								// same pass; the +2 only sizes the buffer.
								buffer = new StringBuffer((resource.getPlainData() != null ? resource.getPlainData().length : 0)+topic.getTitle().length()+2);
								buffer.append(topic.getTitle());
								buffer.append(" ");
							}
							else {
								// Capacity falls back to 100 when there is no plain data; the
								// append below still fills the buffer.
								buffer = new StringBuffer(resource.getPlainData() != null ? resource.getPlainData().length : 100);
							}
							buffer.append(resource.getPlainDataString());
						}
						// search in Title only
						else if (dataType == GLOBAL_SEARCH_DATA_TYPE_TITLE) {
							buffer = new StringBuffer(topic.getTitle());
						}
						// get next result buffer context
						HtmlParser parser = new HtmlParser(buffer.toString());
						// Harmonizing is turned off so parser positions stay aligned with buffer
						// offsets used by buildSnippet.
						parser.setHarmonize(false); // disable harmonizing of the text
						
						int resultIndex = 0;
						while (!parser.isAtEnd() && !isCancelled()) {
	
							boolean ok = false;
							// An empty search matches at every position, so each step yields a
							// snippet until the parser reaches the end.
							if (StringUtils.isEmpty(search)) {
								ok = true;
							}
							// EQUAL search is Default
							else if (selectionType != GLOBAL_SEARCH_SELECTION_TYPE_EQUAL) {
	
								// dumb search
								ok = false;
	
								// first position
								int oldPos = parser.getPosition();
								
								// find minimum position
								String bestWord = null;
								// For each word the earliest match from the current position wins;
								// the parser is reset after every probe so all words start at the
								// same point.
								int bestPos = Integer.MAX_VALUE;
								for (String aSearch : words) {
	
									// search.next
									ok = parser.findPhrase(aSearch, null);
									// do the word hunting for OR and AND
									if (!ok) {
										ok = parser.findWord(aSearch, null);
	
										// found word; now search for phrase
										if (ok) {
											ok = parser.findPhrase(aSearch, null);
										}
	
									}
									// OR didn't find anything or not AND
									if (!ok && selectionType == GLOBAL_SEARCH_SELECTION_TYPE_AND) {
										bestWord = null;
										break;
									}
									// OR: minimum pos
									if (ok) {
										if (parser.getPosition() < bestPos) {
											bestPos = parser.getPosition();
											bestWord = aSearch;
										}
									}
	
									// reset saved position
									parser.setPosition(oldPos);
							}
							// OK, we have a word
							if (bestWord != null) {
									ok = true;
									// search now holds the winning word, which is what later
									// occurrence counting and the result text use.
									search = bestWord;
									parser.setPosition(bestPos);
								}
							}
							// do exact phrase search
							else {
								
								// Exact mode looks for the whole phrase; when no phrase hit is
								// found a word hit is located first and the phrase search is
								// retried from there.
								ok = parser.findPhrase(search, null);
								// do the word hunting for OR and AND
								if (!ok) {
									ok = parser.findWord(search, null);
	
									// found word; now search for phrase
									if (ok) {
										ok = parser.findPhrase(search, null);
									}
	
								}
							}
							// break if no more words
							if (!ok) {
								break;
							}
	
							// heading start position
							int pos = parser.getPosition();
							// get context
							Snippet snippet = buildSnippet(buffer, pos);
							// set parser to snippet end
							parser.setPosition(snippet.getEndPosition());
	
							// count occurrences in the snippet
							int count = snippet.getText().toLowerCase().split(Pattern.quote(search.toLowerCase())).length-1;
							
							SearchResult result = new SearchResult(search,pos,snippet.getText(),resultIndex,count,topic.getPk(),null,null);
							// sum over occurrences found in snippet
							resultIndex += count;
							if (!isCancelled())
							{
								addResult(result);
								total++;
							}
							// Progress is sent every getNotifyInterval results; line 348 repeats
							// the same test once per topic.
							if (!isCancelled() && total%getNotifyInterval()==0)
							{
								notifyProgress();
							}
							if (stopRequested)
								break;
						}
						if (total > 0 && total%getNotifyInterval()==0)
						{
							notifyProgress();
						}
					} 
					catch (Exception ex) {
						log.error("Could not search \"" + this.searchText + "\" in topic "+topic+", reason: "+ex);
					}
				}
			}
			if (issueDef != null) {
				break;
			}
		}
		log.info("SearchManager found " + getResults().size() + " items with searchTest: "+this.searchText);
		notifyProgress();
	}
	
	/**
	 * Get next context for keyword
	 * @param buffer
	 * @param pos
	 * @return next context for next position
	 */
	public Snippet buildSnippet(StringBuffer buffer, int pos) {
		int MAX_TAIL_LENGTH = 20;
		
		int position = Math.max(0, pos-1);
		// The lower bound is 1, so the first character is never the start of a snippet.
		int start = Math.max(1, position-contextLength/2);
		String seps = ".:!;?";
		seps += ")-";
		if (!wordBoundary) {
			// With wordBoundary on, spaces do not end the left context, so it runs back to
			// punctuation or the window limit.
			seps += " ";
		}
		String stops = " .,:!;?";
		// find start
		while (position > start) {
			if (seps.contains(buffer.charAt(position)+"")) {
				break;
			}
			position--;
		}
		// Skips the separator itself so the snippet begins after it.
		position++;
		// set up start
		int startPos = position;
		// find end; have length snippets...
		position = Math.min(buffer.length(), pos+contextLength/2);
		int endLimit = Math.min(position+MAX_TAIL_LENGTH, buffer.length());
		while (position < endLimit) {
			// The post-increment keeps the stop character in the snippet.
			if (stops.contains(buffer.charAt(position++)+"")) {
				break;
			}
		}
		String context = "";
		// check validity for contexts at beginning or end
		if (startPos < position) {
			context = buffer.substring(startPos, position);
		}
		// invalid position
		else {
			log.warn("invalid pos");
			return null;
		}
		
		return new Snippet(context+"...", position);

	}
	
	/**
	 * @return the scope
	 */
	public String getScope() 
	{
		return this.scope;
	}

	/**
	 * @param scope the scope to set
	 */
	public void setScope(String scope) 
	{
		this.scope = scope;
	}

	/**
	 * @return the search
	 */
	public String getSearchText() 
	{
		return this.searchText;
	}
	/**
	 * @param search the search to set
	 */
	public void setSearchText(String search) 
	{
		this.searchText = search;
	}
	/**
	 * @return the issueDef
	 */
	public ILPIssueDef getIssueDef() {
		return this.issueDef;
	}
	/**
	 * @param issueDef the issueDef to set
	 */
	public void setIssueDef(ILPIssueDef issueDef) {
		this.issueDef = issueDef;
	}
	/**
	 * @return the courseDefs
	 */
	public List<ILPCourseDef> getCourseDefs() {
		return this.courseDefs;
	}
	/**
	 * @param courseDefs the courseDefs to set
	 */
	public void setCourseDefs(List<ILPCourseDef> courseDefs) {
		this.courseDefs = courseDefs;
	}
	/**
	 * @return the stopRequested
	 */
	public boolean isStopRequested() {
		return this.stopRequested;
	}
	/**
	 * @param stopRequested the stopRequested to set
	 */
	public void setStopRequested(boolean stopRequested) {
		this.stopRequested = stopRequested;
	}
	
	/**
	 * @return the contextLength
	 */
	public int getContextLength() {
		return this.contextLength;
	}


	/**
	 * @param contextLength the contextLength to set
	 */
	public void setContextLength(int contextLength) {
		this.contextLength = contextLength;
	}

	/**
	 * @return the maxPosition
	 */
	public int getMaxPosition() {
		return this.maxPosition;
	}

	/**
	 * @param maxPosition the maxPosition to set
	 */
	public void setMaxPosition(int maxPosition) {
		this.maxPosition = maxPosition;
	}

	/**
	 * @return the classification
	 */
	public ILPClassification getClassification() {
		return this.classification;
	}

	/**
	 * @param classification the classification to set
	 */
	public void setClassification(ILPClassification classification) {
		this.classification = classification;
	}

	/**
	 * @return the wordBoundary
	 */
	public boolean isWordBoundary() {
		return this.wordBoundary;
	}

	/**
	 * @param wordBoundary the wordBoundary to set
	 */
	public void setWordBoundary(boolean wordBoundary) {
		this.wordBoundary = wordBoundary;
	}
	
	/**
	 * Set the the search data type:
	 * 
	 * 			GLOBAL_SEARCH_DATA_TYPE_TITLE,
	 * 			GLOBAL_SEARCH_DATA_TYPE_TEXT,
	 * 
	 * @param eDataType the data type to set
	 */
	public void setDataType(SearchDataType eDataType) 
	{
		dataType = eDataType;
	}
	
	/**
	 * Set the search selection type: 
	 * 
	 * 			GLOBAL_SEARCH_SELECTION_TYPE_EQUAL: exact
	 * 			GLOBAL_SEARCH_SELECTION_TYPE_AND: logical AND of keywords
	 * 
	 * @param eSelectionType the selection type to set
	 */
	public void setSelectionType(SearchSelectionType eSelectionType) {
		selectionType = eSelectionType;
	}
	
	/**
	 * Set the search display type, e.g. GLOBAL_SEARCH_DISPLAY_TYPE_TEXT
	 * 
	 * @param eDisplayType the display type for results
	 */
	public void setDisplayType(SearchDisplayType eDisplayType) 
	{
		displayType = eDisplayType;
	}
	
	/**
	 * Get the search type: 
	 * 			GLOBAL_SEARCH_SELECTION_TYPE_EQUAL: exact
	 * 			GLOBAL_SEARCH_SELECTION_TYPE_AND: logical AND of keywords
	 * @return search type
	 */
	public SearchSelectionType getSelectionType() {
		return selectionType;
	}

	/**
	 * Return the search display type, e.g. GLOBAL_SEARCH_DISPLAY_TYPE_TEXT
	 * @return display type
	 */
	public SearchDisplayType getDisplayType() {
		return displayType;
	}

	/**
	 * Get the the search data type const:

	 * 			GLOBAL_SEARCH_DATA_TYPE_TITLE,
	 * 			GLOBAL_SEARCH_DATA_TYPE_TEXT,

	 * @return data type value
	 */
	public SearchDataType getDataType() {
		return dataType;
	}
}
