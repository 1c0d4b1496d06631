/*
 * Imports topics from CSV rows and can then rewrite every topic's HTML so that capitalised words
 * or word runs matching other topic titles become cross-reference links. Each row passes through
 * build, which delegates to buildTopic; that method finds or creates a topic by exact title,
 * stores the description and replaces its website links. After parsing, finish optionally runs
 * crosslinkAllTopics inside one database transaction. The import entry points must set the course,
 * issue and cross-linking flag before parsing, because both phases read that shared state.
 */
package ch.miretec.ilp.book.courseconfig;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.ex.ILPException;
import ch.miretec.ilp.base.fo.HtmlParser;
import ch.miretec.ilp.base.fo.MarkupFilter;
import ch.miretec.ilp.base.he.HTMLUtils;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.pa.ImportException;
import ch.miretec.ilp.book.mo.ILPClassification;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPLink;
import ch.miretec.ilp.book.mo.ILPResource;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.mo.ILPTopicDefinition;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.misc.TransactionManager;

import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.apache.commons.lang3.StringUtils;

public class CrosslinkImporter extends CsvImportTask {
	
	private static ILogger LOG = ILPLogManager.getLogger(CrosslinkImporter.class);
	
	final static int MODE_NONE = 0;
	final static int MODE_SINGLE = 1;
	final static int MODE_MULTIPLE = 2;
	final static int MAX_ATTEMPTS = 3;
	final static int MAX_LINKS = 3;
	
	/**
	 * Import timeout handed to the parser: 60 * 30 = 1800 seconds.
	 */
	static final int IMPORT_TIMEOUT_SECONDS = 60 * 30;

	static final int MAX_ROWS = 10000;
	
	/**
	 * Running order assigned to built topics; both import entry points reset it to 1, so the first
	 * row gets order 1 and the next row gets order 2.
	 */
	int orderCounter = 0;

	private ILPIssueDef issueDef;
	private ILPCourseDef courseDef;
	/**
	 * Topic definition attached only to topics newly created by buildTopic; existing topics keep
	 * theirs.
	 */
	private ILPTopicDefinition topicDefinition;
	/**
	 * Set only by importFromUrl; importFromString leaves whatever value was set before (false on a
	 * new instance).
	 */
	private boolean crossLinking;

	public static String SEPARATOR = ";";
	
	/**
	 * Marks placeholder text: it is stripped from the plain text, and it suppresses linking of the
	 * word it touches during cross-linking.
	 */
	public static String PLACEHOLDER_MARKER = "___"; 

	/**
	 * Creates a new CSV importer.
	 */
	public CrosslinkImporter() throws IOException {
	}

	/**
	 * Builds a topic from given import file entry.
	 */
	public ILPTopic buildTopic() throws ILPException {
		ILPTopic topic = null;
		try {
			BookRepository repository  = BookRepository.getInstance();
			
			// Columns used: 0 title, 1 HTML description, 2 newline-separated URLs, 3
			// newline-separated link names matched to the URLs by position.
			if (getRow().getColumnCount() < 3) {
				LOG.error("File has to few columns for ILPBasicDefinitionGrabber");
				return null;
			}
			String rawTitle = getColumnValue(0);
			String descr = StringHelper.trim(getColumnValue(1));
			String titleStr = toTitle(rawTitle);

			// Find or create topic
			ILPIssueDef issueDef = resolveIssueDef();
			List<ILPTopic> list = repository.findTopicsByExactTitle(titleStr, issueDef);
			// With several exact matches, the first returned topic is reused and updated.
			if (list.size() >= 1) {
				topic = list.get(0);
			} else {

				// Create new topic
				topic = new ILPTopic();
				topic.setIssue(issueDef);
				topic.setTitle(titleStr);
				topic.setAccessPath("");
				topic.setType(ILPTopic.TopicType.TOPIC_TYPE_STATIC_HTML.getCode());
				
				// Create database resource
				ILPResource resource = new ILPResource(ILPResource.ResourceLocation.RESOURCE_LOCATION_DATABASE);
				resource.setMediaType("application/xhtml+xml");
				resource.setIssue(issueDef);
				topic.setResource(resource);
				
				// Set topic definition
				topic.setTopicDefinition(topicDefinition);
				resource.setTopic(topic);
				
				// The topic is created before its resource, and the resource already points back
				// to the topic.
				PersistenceManager.getInstance().getTopicDao().create(topic);
				PersistenceManager.getInstance().getResourceDao().create(resource);
			}
			
			// Set topic data and content
			ILPResource resource = topic.getResource();
			// The description replaces the resource content on every import, whether the topic is
			// new or reused.
			resource.setDataString(descr);
			
			// Set order
			topic.setOrder(orderCounter++);
			
			// Set level
			topic.setLevel(1);
			
			// Compute plain data string
			String plain = HTMLUtils.stringByConvertingHTMLToPlainText(descr)
				.replace(PLACEHOLDER_MARKER, "");
			// Example: title "Cell" and a description whose plain text is "The ___nucleus___" give
			// "Cell: The nucleus".
			resource.setPlainDataString(String.format(
					Locale.ENGLISH, "%s: %s", titleStr, plain));
			
			// Get aspect name
			String aspectName = this.getAspect(rawTitle);
			// getAspect returns null unless a subclass overrides it, so by default no
			// classification is linked and the tag falls back to the issue title.
			if (StringUtils.isNotBlank(aspectName))
				topic.linkWithClassificationType_name(
					ILPClassification.ClassificationType.CLASSIFICATION_TYPE_ASPECT, aspectName);

			// Update tags
			if (StringUtils.isNotBlank(aspectName))
				topic.setTag(aspectName);
			else 
				topic.setTag(topic.getIssue().getTitle());

			// Create or update links
			String linkUrlCSV = getColumnValue(2);
			String linkNameCSV = getColumnValue(3);
			
			String[] linkUrlArray = null;
			String[] linkNameArray = null;
		
			// An empty URL column leaves existing links untouched; only a non-empty one triggers
			// the delete-and-recreate below.
			if (linkUrlCSV.length() > 0) {
				linkUrlArray = linkUrlCSV.split("\n");
			}
			
			if (linkNameCSV.length() > 0) {
				linkNameArray = linkNameCSV.split("\n");
			}
			
			if (linkUrlArray != null) {
				
				// First delete all existing website links
				if (topic.getLinks() != null) {
					CloseableIterator<ILPLink> iterator = topic.getLinks().closeableIterator();
					while(iterator.hasNext()) {
						ILPLink link = iterator.next();
						// Only website-type links are removed; links of other types survive the
						// re-import.
						if (link.getTypeCode() == ILPLink.LinkType.LINK_TYPE_WEBSITE.getCode()) {
							topic.removeLinksObject(link);
							PersistenceManager.getInstance().getTopicDao().update(topic);
						}
					}
					// The iterator is closed after the loop so the underlying database cursor is
					// released.
					if (iterator != null) {
						iterator.close();
					}
				}
				
				for (int idx = 0; idx < linkUrlArray.length; idx++) {
					ILPLink link = new ILPLink();
					// A URL with no name at the same index gets an empty name, which the crosslink
					// phase later renders as the URL itself.
					String name = linkNameArray != null && linkNameArray.length > idx ? linkNameArray[idx] : "";
					link.setName(name);
					link.setType(ILPLink.LinkType.LINK_TYPE_WEBSITE.getCode());
					String url = linkUrlArray[idx];
					if (url != null && ! url.startsWith("http")) {
						url = "http://" + url;
					}
					link.setUrl(url);
					link.setTopic(topic);
					PersistenceManager.getInstance().getLinkDao().create(link);
				}
			}
			
			PersistenceManager.getInstance().getTopicDao().update(topic);
			PersistenceManager.getInstance().getResourceDao().update(resource);
		}
		catch (Exception e) {
			// Any failure is logged with the current line number and rethrown wrapped, so the
			// caller sees which row failed.
			LOG.error("Could not build object of line " + getLineNumber() + ": " + e);
			throw new ILPException(e);
		}
		
		return topic;
	}

	/**
	 * Converts the title into another title if wished.
	 */
	public String toTitle(String title) {
		// Hook for subclasses; the default keeps the raw title unchanged.
		return title;
	}
	
	/**
	 * Resolves a issue def. Default: Return issue defined in by the task object.
	 */
	public ILPIssueDef resolveIssueDef() {
		// Returns the issue set by the import call, or null when none was set.
		if (getIssueDef() != null) {
			return getIssueDef();
		}
		return null;
	}
	
	/**
	 * Resolves an aspect name from the import file title.
	 */
	public String getAspect(String title) {
		// Hook for subclasses; the default has no aspect.
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void finish() {
		super.finish();
		
		// Crosslink topics ...
		if (isCrossLinking()) {
			try {
				// Crosslink all topics
				synchronized (PersistenceManager.getInstance().getConnectionSource()) {
					TransactionManager.callInTransaction(
						PersistenceManager.getInstance().getConnectionSource(),
						new Callable<Void>() {
							public Void call() throws Exception {
								crosslinkAllTopics();
								return null;
							}
						});
				}
			}
			catch (SQLException e) {
				LOG.error("Could not parse crosslink definitions.", e);
			}
		}
	}

	/**
	 * Crosslinks all topics of the current issue or course.
	 */
	public void crosslinkAllTopics() {
		BookRepository repository = BookRepository.getInstance();
		// Builds a filter from the default markup filter; the parser uses it to split HTML into
		// non-word tokens and words.
		MarkupFilter markupFilter = MarkupFilter.getInstance().add(MarkupFilter.createDefault());
		String htmlStart = LocalizedStrings.localize("html.topicHtmlTemplate.start");
		String htmlEnd = LocalizedStrings.localize("html.topicHtmlTemplate.end");
		
		List<ILPTopic> topics = null;
		try {
			// Topics come from the issue if one is set, otherwise from the course; if they cannot
			// be loaded, nothing is rewritten.
			topics = loadTopics();
		}
		catch (MigrationException e) {
			LOG.error("Could not fetch topics to finalize", e);
			return;
		}
		
		for (ILPTopic topic : topics) 
		try {
			LOG.debug("Processing topic: " + topic.getTitle());
			
			String html = topic.getResource().getDataString();
			StringBuffer html2parse = new StringBuffer(html.length());
			HtmlParser parser = new HtmlParser(html);
			parser.setFilter(null);
			// The localized start template is a format string receiving the HTML-encoded topic
			// title; the end template is appended after the body and link list.
			html2parse.append(String.format(Locale.ENGLISH, htmlStart, HTMLUtils.stringByEncodingHTMLEntities(topic.getTitle())));
			// Sliding window of the two previously emitted words, used to try two- and three-word
			// titles ending at the current word.
			String mostRecentWord1 = null;
			String mostRecentWord2 = null;
			
			while (! parser.isAtEnd()) {
				
				ILPTopic result = null;
				boolean isEmphasized = false;

				// First read tokens
				HtmlParser.MarkupToken token = new HtmlParser.MarkupToken();
				// Markup between words is copied through; a token containing the placeholder
				// marker is replaced by a single space and marks the following word as not
				// linkable.
				if (parser.tryReadToken(markupFilter, token)) {
					String tokenStr = token.text; 
					if (tokenStr.contains(PLACEHOLDER_MARKER)) {
						isEmphasized = true;
						tokenStr = " ";
					}
					if (tokenStr.contains("\n")) {
						html2parse.append(String.format(Locale.ENGLISH, "%s<br/>", tokenStr));	// Keep line breaks
					} else {
						html2parse.append(tokenStr);
					}
					if (parser.isAtEnd()) {
						break;	// No more fetches
					}
				}

				// Read most recent word
				parser.readToken(markupFilter, token);
				String mostRecentWord = token.text;
				if (StringUtils.isBlank(mostRecentWord))
					continue;
				String mostRecentTopicTitle = normalizeTitle(mostRecentWord);
				
				// Never refer to a lowercase title
				if (StringHelper.isLowercase(mostRecentTopicTitle)) {
					html2parse.append(mostRecentWord);
					// shift context
					mostRecentWord2 = mostRecentWord1;
					mostRecentWord1 = mostRecentWord;
					continue;
				}
				
				// Do not link placeholder words
				if (isEmphasized || (mostRecentWord.startsWith("___") && mostRecentWord.endsWith("___"))) {
					mostRecentWord = mostRecentWord.replace(PLACEHOLDER_MARKER, "");
					html2parse.append(mostRecentWord);
					// Shift context
					mostRecentWord2 = mostRecentWord1;
					mostRecentWord1 = mostRecentWord;
					continue;
				}
				
				// Try to match most recently obtained word first
				// Note: Multiple matches would refer to a topic on the first hit, which may be incorrect.
				List<ILPTopic> list = repository.findTopicsByFuzzyTitle(
					mostRecentTopicTitle, mostRecentTopicTitle.length(), false, this.issueDef, this.courseDef);
				if (list.size() == 1) {
					result = list.get(0);
				} 
				// Only pick the best match if no ambiguations are present (multiple matches)
				else if (list.size() > 1) {
					LOG.debug(String.format(
						"Found %d matches on title: %s, ignoring", list.size(), mostRecentTopicTitle));
					html2parse.append(mostRecentWord);
					// Shift context
					mostRecentWord2 = mostRecentWord1;
					mostRecentWord1 = mostRecentWord;
					continue;
				}
				if (result == null) {
					// Fallback on fuzzy match
					result = repository.findTopic(
						mostRecentTopicTitle, 
						(int) Math.round(Math.max(3, mostRecentTopicTitle.length() * 0.7)), 
						true, false, this.issueDef, this.courseDef);
				}
				if (titlesMatch(result, mostRecentTopicTitle)) {

					// A topic never links to itself; a link clears the window so linked words are
					// not reused in a longer phrase.
					if (result != topic) {
						html2parse.append(String.format(
							Locale.ENGLISH, "<a class=\"Querverweis\" href=\"http://localhost/topicTitle/%s\">%s</a>", 
							result.getTitle(), mostRecentWord));	// Keep case
						// Shift context
						mostRecentWord2 = null;
						mostRecentWord1 = null;
					} else {
						html2parse.append(mostRecentWord);
						// Shift context
						mostRecentWord2 = mostRecentWord1;
						mostRecentWord1 = mostRecentWord;
					}					
				}
				else {
					
					// Create possible combination with most recent topic to find a 2 word result
					String fullTitle = null;
					String normalizedTitle = null;
					int minMatchLength = 0;
					result = null;
					if (mostRecentWord1 != null) {
						fullTitle = String.format("%s %s", mostRecentWord1, mostRecentWord);
						normalizedTitle = normalizeTitle(fullTitle);
						// Example: "Cell" and "Wall" give max(3, 0.7 * 4 = 2.8), truncated to 3.
						// The three-word attempt below reuses this value.
						minMatchLength = (int) Math.max(3, 0.7 * Math.min(mostRecentWord1.length(), mostRecentWord.length()));
						result = repository.findTopic(
							normalizedTitle, 
							minMatchLength, 
							true, false, this.issueDef, this.courseDef);
					}
					if (titlesMatch(result, normalizedTitle)) {
						
						if (! result.equals(topic) && mostRecentWord1 != null) {
							// Find most recent word and replace by a link
							int idx = html2parse.lastIndexOf(mostRecentWord1);
							if (idx > 0) {
								html2parse.delete(idx, idx + mostRecentWord1.length());
							}
							html2parse.append(String.format(
								Locale.ENGLISH, "<a class=\"Querverweis\" href=\"http://localhost/topicTitle/%s\">%s</a>", 
								result.getTitle(), fullTitle));	// Keep case
							// Shift context
							mostRecentWord1 = null;
						} else {
							html2parse.append(mostRecentWord);
							// Shift context
							mostRecentWord1 = mostRecentWord;
						}
						
					} else {
						
						// Create possible combination with 2 most recent topics to find a 3 word result
						result = null;
						if (mostRecentWord2 != null) {
							fullTitle = String.format("%s %s %s", mostRecentWord2, mostRecentWord1, mostRecentWord);
							normalizedTitle = normalizeTitle(fullTitle);
							result = repository.findTopic(
								normalizedTitle, 
								minMatchLength, 
								true, false, this.issueDef, this.courseDef);
						}
						if (titlesMatch(result, normalizedTitle)) {
							
							if (! result.equals(topic) && mostRecentWord1 != null && mostRecentWord2 != null) {
								// Find the two most recent words and replace them by a link
								int idx = html2parse.lastIndexOf(mostRecentWord1);
								if (idx > 0) {
									html2parse.delete(idx, idx + mostRecentWord1.length());
								}
								idx = html2parse.lastIndexOf(mostRecentWord2);
								if (idx > 0) {
									html2parse.delete(idx, idx + mostRecentWord2.length());
								}
								html2parse.append(String.format(
									Locale.ENGLISH, "<a class=\"Querverweis\" href=\"http://localhost/topicTitle/%s\">%s</a>", 
									result.getTitle(), fullTitle));	// Keep case
								// Shift context
								mostRecentWord1 = null;
								mostRecentWord2 = null;
							} else {
								html2parse.append(mostRecentWord);
								// Shift context
								mostRecentWord2 = mostRecentWord1;
								mostRecentWord1 = mostRecentWord;
							}

						} else {
							
							// Shift context and continue
							mostRecentWord2 = mostRecentWord1;
							mostRecentWord1 = mostRecentWord;
							if (mostRecentWord != null) {
								html2parse.append(mostRecentWord);
							}
						}
							
					}
				}
			}				
		
			// Append any set links
			if (topic.getLinks().size() > 0) {
				StringBuffer links = new StringBuffer(300);
				links.append("<div class=\"appendedLinks\"><h3 class='Link'>Links</h3><ul>");
				for (ILPLink link : topic.getLinks()) {
					String url = HTMLUtils.stringByEncodingHTMLEntities(link.getUrl());
					String name = link.getName().length() > 0 ? HTMLUtils.stringByEncodingHTMLEntities(link.getName()) : url;
					links.append(String.format(
						Locale.ENGLISH, 
						"<li class='none'><a class='ExternalLink' href='%s'>%s</a></li>", url, name));
				}
				links.append("</ul></div>");
				html2parse.append(links);
			}

			// Append closing template and write result
			html2parse.append(htmlEnd);
			topic.getResource().setDataString(html2parse.toString());
			// The rebuilt HTML overwrites the resource content, so running cross-linking twice
			// wraps and links text that was already processed.
			PersistenceManager.getInstance().getTopicDao().update(topic);
			PersistenceManager.getInstance().getResourceDao().update(topic.getResource());
		}
		catch (Exception e) {
			LOG.warn("Could not crosslink topic: " + topic, e);
		}			
	}

	/**
	 * Loads topics from database.
	 */
	protected List<ILPTopic> loadTopics() throws MigrationException {
		BookRepository repository = BookRepository.getInstance();
		List<ILPTopic> topics;
		if (issueDef != null) {
			topics = repository.getAllTopicsOfIssue(issueDef);
		} else {
			// Course topics are requested ordered by "title".
			topics = repository.getTopicsOfCourse(courseDef, "title", 0L);
		}
		return topics;
	}
	
	/** 
	 * Normalizes the title.
	 */
	public String normalizeTitle(String title) {
		// Strips brackets, periods, colon-space and semicolons without adding spaces: "Energy:
		// ATP." becomes "EnergyATP".
		return title.replace(" (", "").replace(") ", "").replace(".", "").replace(": ", "").replace(";", "");
	}

	/**
	 * Checks if given topic matches with title.
	 */
	public boolean titlesMatch(ILPTopic topic, String title) {
		if (topic == null)
			return false;
		// Only lengths are compared, within 2 characters, because the repository search has
		// already matched the text. Example: "Photosynthesis (plants)" against "Photosynthesis"
		// differs by 9, but the bracket check compares the trimmed "Photosynthesis" (14
		// characters), so the difference is 0 and it matches.
		boolean matches = Math.abs(topic.getTitle().length() - title.length()) <= 2;
		if (! matches) {
			// Special area enclosed in braces?
			if (topic.getTitle().endsWith(")")) {
				int idx = topic.getTitle().lastIndexOf("(");
				// A title starting with "(" (index 0) gets no bracket check.
				if (idx > 0) {
					matches = Math.abs(StringHelper.trim(topic.getTitle().substring(0, idx)).length() - 
						title.length()) <= 2;
				}
			}
		}
		return matches;
	}

	/**
	 * Imports from given string body.
	 */
	public void importFromString(String data, ILPCourseDef courseDef, ILPIssueDef issueDef) throws ImportException {
		LOG.info("Importing definitions...");
		
		orderCounter = 1;
		setCourseDef(courseDef);
		setIssueDef(issueDef);
		// Parses the given text without setting the cross-linking flag, unlike importFromUrl.
		super.parse(data, IMPORT_TIMEOUT_SECONDS, false);
	}

	/**
	 * Imports from remote URL.
	 */
	public void importFromUrl(URL url, ILPCourseDef courseDef, ILPIssueDef issueDef, boolean crossLinking) throws ImportException {
		LOG.info("Importing definitions...");
		
		orderCounter = 1;
		setCourseDef(courseDef);
		setIssueDef(issueDef);
		setCrossLinking(crossLinking);
		// Loads and parses the URL content; finish then cross-links if crossLinking is true.
		super.load(url, IMPORT_TIMEOUT_SECONDS, false);
	}

	/**
	 * Returns the course definition
	 */
	public ILPCourseDef getCourseDef() {
		return courseDef;
	}

	/**
	 * Sets the course definition
	 */
	public void setCourseDef(ILPCourseDef courseDef) {
		this.courseDef = courseDef;
	}

	/**
	 * Returns the issue definition
	 */
	public ILPIssueDef getIssueDef() {
		return issueDef;
	}

	/**
	 * Sets the issue definition
	 */
	public void setIssueDef(ILPIssueDef issueDef) {
		this.issueDef = issueDef;
	}
	
	/**
	 * @return Whether to crosslink topics after import or not
	 */
	public boolean isCrossLinking() {
		return crossLinking;
	}

	/**
	 * Whether to crosslink the topics.
	 */
	public void setCrossLinking(boolean crossLinking) {
		this.crossLinking = crossLinking;
	}

	/**
	 * Gets the topic definition.
	 */
	public ILPTopicDefinition getTopicDefinition() {
		return topicDefinition;
	}

	/**
	 * Sets the topic definition.
	 */
	public void setTopicDefinition(ILPTopicDefinition topicDefinition) {
		this.topicDefinition = topicDefinition;
	}

	/**
	 * {@inheritDoc}
	 */
	public Object build() throws ILPException {
		// Each parsed row becomes a topic through buildTopic.
		return buildTopic();
	}
	
}
