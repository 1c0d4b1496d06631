/*
 * Builds the HTML for the global search page by loading HTML templates and replacing ${...}
 * placeholders with localized labels and data taken from the page's GlobalSearchHandler, the book
 * repository and the scenario manager. renderPage starts from the structure template and fills it
 * in a fixed sequence: title overlay, eBook selection info, spacer, search text entry, then the
 * criteria aside with the section dropdown. renderResults builds the result list together with a
 * scenario dropdown, and renderCourseSelection builds the side pop of selectable courses. Several
 * helpers return only their fragment when handed an empty template and otherwise substitute it
 * into one named placeholder. Each public rendering path ends with the base class's render call.
 */
package ch.miretec.ilp.vc.webv2;

import ch.miretec.ilp.base.core.LocalizedStrings;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.mo.ILPClassification;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.mo.ILPScenarioDefinition;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.scenario.ILPScenarioManager;
import ch.miretec.ilp.book.search.SearchResult;
import ch.miretec.ilp.book.search.SearchSettings;
import ch.miretec.ilp.constants.ViewerSettings;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Page template subclass; loadTemplate, localize, render, replacePlaceholder and replaceIn used
 * below are inherited from WebV2PageTemplate.
 */
public class GlobalSearchHtmlView extends WebV2PageTemplate {

	/**
	 * Shared by all instances; used to log items or scenario entries that fail to render, so that
	 * a single bad entry does not abort the page.
	 */
	private static ILogger log = ILPLogManager.getLogger(GlobalSearchHtmlView.class);
	
	/**
	 * Package-private; the controller is handed to the base template, which later returns it from
	 * getPage.
	 */
	GlobalSearchHtmlView(PortalPageController controller) {

		super(controller);
	}

	/**
	 * Casts whatever the base class holds as its page, so this throws ClassCastException if the
	 * controller is not a GlobalSearchHandler.
	 */
	public GlobalSearchHandler getView() {
	
		return (GlobalSearchHandler) super.getPage();
	}

	/**
	 * Passes null as the search text, so the text entry is rendered empty because
	 * renderSubHeaderFilter treats blank text as "".
	 */
	String renderView() {
		
		return renderPage(null);
	}

	/**
	 * The parameter is the search text to show in the filter field, not a template. Each step
	 * rewrites the same string and fills its own placeholder, starting from the HTML returned by
	 * getTemplateKey.
	 */
	String renderPage(String htmlTemplate) {
		
		// Puts the localized page title into the title template and inserts it at
		// ${titleOrNavigation}.
		String htmlHeader = insertContentOverlay(getTemplateKey(), localize("label.globalSearch"));
		htmlHeader = replaceKeyPlaceholders(htmlHeader);
		htmlHeader = insertMessageBoxes(htmlHeader);
		// The search text is HTML-escaped inside renderSubHeaderFilter before it is placed in the
		// input field.
		htmlHeader = renderSubHeaderFilter(htmlHeader, htmlTemplate);
		htmlHeader = fillEnvironmentPlaceholders(htmlHeader);		
		
		return render(htmlHeader);
	}

	/**
	 * The "select all" checkbox is checked only when no course is selected, because an empty
	 * selection means the search covers every course.
	 */
	String renderCourseSelection() {
				
		String result = loadTemplate("templates/globalSearch/globalSearchSidePopCourseSelectionTemplate.html");
		long selectedCourses = getView().countSelectedCourses();
		// Example: a selection of 0 courses gives "checked"; a selection of 2 courses leaves the
		// attribute empty.
		String allItemsChecked = (selectedCourses == 0) ? "checked" : ""; 
		result = result.replace("${portalV2.aria.sidePop.close}", localize("portalV2.aria.sidePop.close"));
		result = result.replace("${globalSearch.aria.sidePop.region.courseSelection}", localize("globalSearch.aria.sidePop.region.courseSelection"));
		result = result.replace("${globalSearch.label.chooseCoursesForSearch}", localize("globalSearch.label.chooseCoursesForSearch"));
		result = result.replace("${portalV2.aria.label.selectAllBooks}", localize("portalV2.aria.label.selectAllBooks"));
		result = result.replace("${portalV2.label.list.course}", localize("portalV2.label.list.course"));
		result = result.replace("${portalV2.label.list.mandant}", localize("portalV2.label.list.mandant"));
		result = result.replace("${portalV2.label.list.edition}", localize("portalV2.label.list.edition"));
		result = result.replace("${allItemsChecked}", allItemsChecked);
		
		// Inserts one row per loaded course at ${courseSelectionListItems} before the final
		// render.
		result = renderCourseSelectionGroup(result);
		result = render(result);
		return result;
	}

	/**
	 * Chooses the result template by display type: TITLE uses the title layout, and any other
	 * display type falls back to the detail layout.
	 */
	String renderResults() {
		
		String htmlTemplate = "";
		SearchSettings.SearchDisplayType searchMode = getView().getSearch().getDisplayType();
		if (searchMode == SearchSettings.SearchDisplayType.GLOBAL_SEARCH_DISPLAY_TYPE_TITLE) {
			htmlTemplate = loadTemplate("templates/globalSearch/globalSearchContentResultsTitleTemplate.html");
		} else {
			htmlTemplate = loadTemplate("templates/globalSearch/globalSearchContentResultsDetailTemplate.html");
		}

		// globalSearchContentResults
		List<SearchResult> results = getView().getSearch().getResults();
		String mainTitle = "";
		// Only exactly one result uses the singular label; zero results take the plural form with
		// the count "0".
		if (results.size() == 1) {
			mainTitle = localize("globalSearch.label.searchResults.title.singular");
		} else {
			// Formatting with Locale.ENGLISH keeps the number in plain ASCII digits whatever the
			// default locale is.
			mainTitle = LocalizedStrings.localizeFormat("globalSearch.label.searchResults.title.plural", new Object[] { String.format(Locale.ENGLISH, "%d", (long) results.size()) });
		}
		
		// globalSearchContentResultsSelectionInfo
		long selectedCourses = getView().countSelectedCourses();
		String selectionInfo = "";
		// A count of zero means no restriction, so the label reads as searching all eBooks rather
		// than none.
		if (selectedCourses == 0) {
			selectionInfo = localize("globalSearch.label.searchResults.target.all");
		} else if (selectedCourses == 1) {
			selectionInfo = localize("globalSearch.label.searchResults.target.one");
		} else {
			selectionInfo = LocalizedStrings.localizeFormat("globalSearch.label.searchResults.target.count", new Object[] { String.format(Locale.ENGLISH, "%d", selectedCourses) });
		}
		String searchIn = localize("globalSearch.label.searchResults.in");
		// TEXT data type shows the full-text label; any other data type shows the title label.
		String lookForType = getView().getSearch().getDataType() == SearchSettings.SearchDataType.GLOBAL_SEARCH_DATA_TYPE_TEXT ? localize("globalSearch.label.searchInFullText") : localize("globalSearch.label.searchInTitle");
		// Joins the three parts with spaces inside parentheses, padded by one space on each side,
		// e.g. " (<type> <in> <target>) ".
		String searchResultsTargetInfo = String.format(" (%s %s %s) ", lookForType, searchIn, selectionInfo);
		
		// results
		htmlTemplate = htmlTemplate.replace("${label.detail}", localize("label.detail"));
		htmlTemplate = htmlTemplate.replace("${portalV2.label.list.title}", localize("portalV2.label.list.title"));
		htmlTemplate = htmlTemplate.replace("${portalV2.label.list.issue}", localize("portalV2.label.list.issue"));
		htmlTemplate = htmlTemplate.replace("${label.ebook}", localize("label.ebook"));
		htmlTemplate = htmlTemplate.replace("${searchResultsTitle}", mainTitle);
		htmlTemplate = htmlTemplate.replace("${searchResultsTargetInfo}", searchResultsTargetInfo);

		// insert scenario dropdown
		htmlTemplate = replacePlaceholder("${scenarioDropdown}", renderScenarioDropdown(), htmlTemplate);
		
		// insert search result list items
		htmlTemplate = renderResultItems(htmlTemplate, results, searchMode);
		
		// process conditional render
		if (!AppConfig.getInstance().getBoolean("ILPView.scenario.has.static", true)) {
			// hide add-to-scenario when static scenarios are disabled
			htmlTemplate = replaceIn("${hideAddToScenario}", "gHidden", htmlTemplate);
		}
					
		// Render runs last so that any placeholders introduced by the inserted dropdown and list
		// items are also handled by the base class.
		htmlTemplate = render(htmlTemplate);
		
		return htmlTemplate;
	}

	/**
	 * Fills one list item template per result and concatenates them. Results whose model object is
	 * missing, whose target type is unknown, or which have no issue are dropped. An item that
	 * throws is logged and skipped. The running index counts only appended items, so rendered
	 * items are numbered 0, 1, 2 and so on.
	 */
	private String renderResultItems(String htmlTemplate, List<SearchResult> results, SearchSettings.SearchDisplayType searchMode) {

		String searchResultsDetailListItems = "";
		String listItemTemplate = "";
		// Item template follows the same TITLE versus other split as renderResults, so the items
		// match the surrounding layout.
		if (searchMode == SearchSettings.SearchDisplayType.GLOBAL_SEARCH_DISPLAY_TYPE_TITLE) {
			listItemTemplate = loadTemplate("templates/globalSearch/globalSearchContentResultsTitleListItemTemplate.html");
		} else {
			listItemTemplate = loadTemplate("templates/globalSearch/globalSearchContentResultsDetailListItemTemplate.html");
		}
		
		StringBuffer result = new StringBuffer(300);
		int i=0;
		for (SearchResult searchItem : results) {
			
			try {
				// item template
				String item = listItemTemplate;
	
				// extract item details
				String itemDetail = "";
				// Highlighted text is used only in TEXT display mode; in any other mode
				// ${itemDetail} becomes empty.
				if (searchMode == SearchSettings.SearchDisplayType.GLOBAL_SEARCH_DISPLAY_TYPE_TEXT) {
					itemDetail = searchItem.getHighlightedText();
				}
				
				ILPIssueDef issue = null;
				String itemTopic = "";
				ILPCourseDef course = null;
				// Notes carry no model pk or type and cannot be added to a scenario, so their
				// scenario checkbox is hidden.
				if (searchItem.getTarget() == SearchResult.SearchTarget.SearchTargetNote) {
					ILPNote note = searchItem.getNote();	
					if (note == null) {
						continue;
					}
					
					issue = note.getIssue();
					// The note title is HTML-escaped before it goes into the markup.
					itemTopic = StringEscapeUtils.escapeHtml4(note.getTitle());
					
					// handle NOTES (i.e. remove scenario icon)
					item = replaceIn("${hideScenarioCheckbox}", "gHidden", item);
				} else if (searchItem.getTarget() == SearchResult.SearchTarget.SearchTargetExercise) {
					// Exercises and topics both set ${modelPk} and ${modelType}, which identify
					// the model for scenario actions.
					ILPExercise exercise = searchItem.getExercise();
					if (exercise == null) {
						continue;
					}
					
					issue = exercise.getIssue();
					itemTopic = exercise.getFullTitle();
					item = replaceIn("${modelPk}", String.valueOf(exercise.getPk()), item);
					item = item.replace("${modelType}", "exercise");
				} else if (searchItem.getTarget() == SearchResult.SearchTarget.SearchTargetTopic) {
					ILPTopic topic = searchItem.getTopic ();
					if (topic == null) {
						continue;
					}
					
					issue = topic.getIssue();
					itemTopic = topic.getFullTitle();
					item = replaceIn("${modelPk}", String.valueOf(topic.getPk()), item);
					item = item.replace("${modelType}", "topic");
				} else {
					// Any target other than note, exercise or topic is skipped without output.
					continue;
				}
				
				// String.replace throws on a null replacement, so a missing title is turned into
				// an empty string first.
				if (itemTopic == null) {
					itemTopic = "";
				}
	
				String eBookTitle = null;
				// Without an issue there is no course to show, so the item is silently left out
				// and consumes no index.
				if (issue != null) {
					course = issue.getCourse();
					eBookTitle = course.getTitle();
					// A missing product subtitle becomes "" for the same null-replacement reason.
					String eBookSubTitle = (course.getCourseProduct().getSubTitle()!=null) ? course.getCourseProduct().getSubTitle() : "";
					String srcIconImage = ViewerSettings.getInstance().getCourseProductSymbolUrl(course.getCourseProduct(), true);
					
					// The index advances only here, so skipped results leave no gaps in the
					// numbering.
					item = item.replace("${searchItemIndex}", String.format(Locale.ENGLISH, "%d", i++));
					item = item.replace("${itemDetail}", itemDetail);
					item = item.replace("${itemTopic}", itemTopic);
					item = item.replace("${itemIssue}", issue.getTitle());
					item = item.replace("${itemEbookTitle}", eBookTitle);
					item = item.replace("${itemEbookSubTitle}", eBookSubTitle);
					item = item.replace("${srcIconImage}", srcIconImage);
					
					result.append(item);				
				}
				
			} catch (Exception e) {
				// Catches per item so that one failing result cannot stop the remaining results
				// from rendering.
				log.error("Could not place ILPSearchItem in HTML view. searchItem: " + searchItem, e);
			}
		}
		searchResultsDetailListItems = result.toString();

		// fill template with items or return pure listParts
		if (htmlTemplate.length() == 0) {
			// An empty template means the caller wants only the concatenated items.
			return searchResultsDetailListItems;
		} else {
			return htmlTemplate.replace("${searchResultsDetailListItems}", searchResultsDetailListItems);
		}
	}

	/**
	 * Wraps the title in the main title template and inserts it at ${titleOrNavigation}; the
	 * overlay is always built, even when the placeholder is absent.
	 */
	private String insertContentOverlay(String htmlTemplate, String mainTitle) {
		
		String contentOverlay = "";
		
		String titleOrNavigationTemplate = loadTemplate("templates/globalSearch/globalSearchMainTitleTemplate.html");		
		contentOverlay = titleOrNavigationTemplate.replace("${mainTitle}", mainTitle);
		htmlTemplate = htmlTemplate.replace("${titleOrNavigation}", contentOverlay);

		return htmlTemplate;
	}

	/**
	 * Builds the eBook selection info for the header aside. Zero selected courses reads as "all",
	 * one uses the singular label, and more use a formatted count, e.g. 3 gives the count label
	 * filled with "3".
	 */
	String replaceKeyPlaceholders(String htmlTemplate) {
	
		String ebookSelection = "";
		
		String criterias = loadTemplate("templates/globalSearch/globalSearchHeaderAsideEBookSelectionTemplate.html");
		criterias = criterias.replace("${globalSearch.label.ebookSelection}", localize("globalSearch.label.ebookSelection"));
		
		int selectedCourses = getView().countSelectedCourses();
		String ebooksSelectedInfo = "";
		if (selectedCourses == 0) {
			ebooksSelectedInfo = localize("globalSearch.label.ebooksSelectedInfo.all");
		} else if (selectedCourses == 1) {
			ebooksSelectedInfo = localize("globalSearch.label.ebooksSelectedInfo.one");
		} else {
			ebooksSelectedInfo = LocalizedStrings.localizeFormat("globalSearch.label.ebooksSelectedInfo.count", new Object[] { String.format(Locale.ENGLISH, "%d", selectedCourses) });
		}
		criterias = criterias.replace("${globalSearch.label.ebooksSelectedInfo}", ebooksSelectedInfo);
		
		ebookSelection = criterias;		
		// Returns the fragment alone for an empty template, otherwise fills ${headerAside}.
		if (htmlTemplate.length() == 0) {
			return ebookSelection;
		} else {
			return htmlTemplate.replace("${headerAside}", ebookSelection);
		}
		
	}

	/**
	 * Inserts the spacer template unchanged at ${subHeaderMain}, or returns it alone when the
	 * template is empty.
	 */
	private String insertMessageBoxes(String htmlTemplate) {
	
		String messageBoxes = "";
		
		String spacerTemplate = loadTemplate("templates/globalSearch/globalSearchSubHeaderMainSpacerTemplate.html");		
		messageBoxes = spacerTemplate;  // TODO (replace html if needed / filling parts comes here)	
		
		if (htmlTemplate.length() == 0) {
			return messageBoxes;
		} else {
			return htmlTemplate.replace("${subHeaderMain}", messageBoxes);
		}
		
	}

	/**
	 * Blank search text (null, empty or whitespace) leaves the field empty; otherwise the text is
	 * HTML-escaped. Unlike the helpers above, there is no empty-template shortcut, so an empty
	 * template yields "".
	 */
	private String renderSubHeaderFilter(String htmlTemplate, String searchText) {
	
		String filterText = "";
		
		String textEntryTemplate = loadTemplate("templates/globalSearch/globalSearchSubHeaderViewFilterTextEntryTemplate.html");
		textEntryTemplate = textEntryTemplate.replace("${globalSearch.label.searchTextPlaceholder}", localize("globalSearch.label.searchTextPlaceholder"));
		if (StringUtils.isBlank(searchText)) {
			textEntryTemplate = textEntryTemplate.replace("${globalSearch.label.searchText}", "");
		} else {
			textEntryTemplate = textEntryTemplate.replace("${globalSearch.label.searchText}", StringEscapeUtils.escapeHtml4(searchText));
		}
		filterText = textEntryTemplate;  // TODO (insert other dropdowns if needed / filling parts comes here)	
		// These labels are filled on the combined filter string, so they also apply to any such
		// keys contained in the text entry template.
		filterText = filterText.replace("${globalSearch.label.searchInTitle}", localize("globalSearch.label.searchInTitle"));
		filterText = filterText.replace("${globalSearch.label.searchInFullText}", localize("globalSearch.label.searchInFullText"));
		filterText = filterText.replace("${globalSearch.label.searchInBook}", localize("globalSearch.label.searchInBook"));
		filterText = filterText.replace("${globalSearch.label.searchInExercise}", localize("globalSearch.label.searchInExercise"));
		filterText = filterText.replace("${globalSearch.label.searchInNote}", localize("globalSearch.label.searchInNote"));
		
		return htmlTemplate.replace("${subHeaderViewFilter}", filterText);
	}

	/**
	 * Builds the search criteria aside with the section dropdown and the localized labels for the
	 * selection (or/and/equal) and display (title/text) options, then inserts it at
	 * ${subHeaderAside}.
	 */
	private String fillEnvironmentPlaceholders(String htmlTemplate) {
		
		String aside = "";
		
		String subHeaderAsideTemplate = loadTemplate("templates/globalSearch/globalSearchSubHeaderAsideSearchCriteriaTemplate.html");
		// Passing a non-empty template makes renderCourseDropdown fill ${criteriaDropdowns} in
		// place instead of returning the bare dropdown.
		subHeaderAsideTemplate = renderCourseDropdown(subHeaderAsideTemplate);
		subHeaderAsideTemplate = subHeaderAsideTemplate.replace("${globalSearch.label.contain}", localize("globalSearch.label.contain"));

		// Selection
		subHeaderAsideTemplate = subHeaderAsideTemplate.replace("${globalSearch.aria.label.selectionOr}", localize("globalSearch.aria.label.selectionOr"));
		subHeaderAsideTemplate = subHeaderAsideTemplate.replace("${globalSearch.label.selectionOr}", localize("globalSearch.label.selectionOr"));
		subHeaderAsideTemplate = subHeaderAsideTemplate.replace("${globalSearch.aria.label.selectionAnd}", localize("globalSearch.aria.label.selectionAnd"));
		subHeaderAsideTemplate = subHeaderAsideTemplate.replace("${globalSearch.label.selectionAnd}", localize("globalSearch.label.selectionAnd"));
		subHeaderAsideTemplate = subHeaderAsideTemplate.replace("${globalSearch.aria.label.selectionEqual}", localize("globalSearch.aria.label.selectionEqual"));
		subHeaderAsideTemplate = subHeaderAsideTemplate.replace("${globalSearch.label.selectionEqual}", localize("globalSearch.label.selectionEqual"));
		
		// Display Options
		subHeaderAsideTemplate = subHeaderAsideTemplate.replace("${label.display}", localize("label.display"));
		subHeaderAsideTemplate = subHeaderAsideTemplate.replace("${globalSearch.aria.label.displayTitle}", localize("globalSearch.aria.label.displayTitle"));
		subHeaderAsideTemplate = subHeaderAsideTemplate.replace("${globalSearch.label.displayTitle}", localize("globalSearch.label.displayTitle"));
		subHeaderAsideTemplate = subHeaderAsideTemplate.replace("${globalSearch.aria.label.displayText}", localize("globalSearch.aria.label.displayText"));
		subHeaderAsideTemplate = subHeaderAsideTemplate.replace("${globalSearch.label.displayText}", localize("globalSearch.label.displayText"));
				
		aside = subHeaderAsideTemplate;
		
		return (htmlTemplate.replace("${subHeaderAside}", aside));
	}	
	
	/**
	 * Builds the section (ASPECT classification) filter dropdown. When
	 * courses are selected, only aspects linked to those courses' classifications are offered;
	 * otherwise all aspects are offered. When there are no sections or the lookup fails, the empty
	 * dropdown template is used.
	 */
	String renderCourseDropdown(String htmlTemplate) {
		
		StringBuffer result = new StringBuffer(300);
		String dropdownTopTemplate01 = loadTemplate("templates/globalSearch/globalSearchCriteriaDropdownTemplate.html");
		String dropdownTopTemplate02 = loadTemplate("templates/globalSearch/globalSearchCriteriaDropdownEmptyTemplate.html");
		
		// Sections (Classification)
		// ASPECT only of selected eBooks
		List<ILPClassification> courseClassifications = (List)BookRepository.getInstance().getCoursesByPks(getView().getSelectedCourses());
		List<ILPClassification> sections = null;
		try {
			if (courseClassifications.size() > 0) {
				// A HashSet merges the topic and exercise lookups, so an aspect linked through
				// both appears once; the list order is unspecified, but buildCommands sorts by
				// name.
				Set<ILPClassification> temp = new HashSet<>();
				temp.addAll(BookRepository.getInstance().findTopicClassificationsOfCourses(ILPClassification.ClassificationType.CLASSIFICATION_TYPE_ASPECT, (List) courseClassifications, null));
				temp.addAll(BookRepository.getInstance().findExerciseClassificationsOfCourses(ILPClassification.ClassificationType.CLASSIFICATION_TYPE_ASPECT, (List) courseClassifications, null));
				sections = new ArrayList<>(temp);
				// fill in choices for criteria into objects
				for (ILPClassification section : sections) {
					// Each section is refreshed so that its name and related data are loaded
					// before the dropdown reads them.
					PersistenceManager.getInstance().refreshClassification(section);			
				}
			} else {
				sections = BookRepository.getInstance().findAllClassifications(ILPClassification.ClassificationType.CLASSIFICATION_TYPE_ASPECT);
			}
		} catch (MigrationException ae) {
			// On MigrationException, sections stays null and the empty dropdown template is used.
			log.warn("Could not fetchClassificationsOfType: " + ILPClassification.ClassificationType.CLASSIFICATION_TYPE_ASPECT);
		}

		// isNotEmpty is false for both null and an empty list.
		if (CollectionUtils.isNotEmpty(sections)) {
			String dropdown = dropdownTopTemplate01;
			String dropdownMainLabel = localize("portalV2.label.section");
			// The reset entry uses the main label as its value and the localized "all" as its
			// text.
			String dropdownResetValue = dropdownMainLabel;
			String dropdownResetLabel = localize("label.all");
			dropdown = dropdown.replace("${dropdownDataName}", "classification");
			dropdown = dropdown.replace("${dropdownMainLabel}", dropdownMainLabel);
			dropdown = dropdown.replace("${dropdownResetValue}", dropdownResetValue);
			dropdown = dropdown.replace("${dropdownResetLabel}", dropdownResetLabel);
			dropdown = buildCommands(dropdown, sections);
			result.append(dropdown);
		} else {
			result.append(dropdownTopTemplate02);
		}

		String resultLine = result.toString();
		
		if (htmlTemplate.length() == 0) {
			return resultLine;
		} else {
			return (htmlTemplate.replace("${criteriaDropdowns}", resultLine));
		}
	}

	/**
	 * Groups classifications by name in a TreeMap, so the items come out sorted by name in String
	 * order and each distinct name yields one dropdown entry. The entry value lists every pk
	 * sharing that name.
	 */
	private String buildCommands(String htmlTemplate, List<ILPClassification> fractions) {
		
		StringBuffer result = new StringBuffer(300);
		String listItemTemplate = loadTemplate("templates/globalSearch/globalSearchSimpleDropdownItemTemplate.html");
		
		// combine equal fractions
		// HashMap and TreeMap: TreeMap to sort items immediately when inserted
		Map<String, List<ILPClassification>> joinedFractions = new TreeMap<>();
		for (ILPClassification fraction : fractions) {
			// Refreshes each classification before reading its name; on the selected-course path
			// this repeats the refresh done in renderCourseDropdown.
			PersistenceManager.getInstance().refreshClassification(fraction);
			String text = fraction.getName();
			List<ILPClassification> currentValue = joinedFractions.get(text);
			if (currentValue == null) {
				currentValue = new ArrayList<ILPClassification>();
				joinedFractions.put(text, currentValue);
			}
			currentValue.add(fraction);
		}
			
		for (Map.Entry<String, List<ILPClassification>> entry : joinedFractions.entrySet()) {
			String dropdownItem = ""; 
			String dropdownValue = ""; 
			String labelValue = entry.getKey();
			String labelFull = ""; 
			List<ILPClassification> values = entry.getValue();
			for (ILPClassification value : values) {
				// Each pk is followed by a comma, e.g. two sections named alike with pks 4 and 9
				// give the value "4,9,".
				dropdownValue += value.getPk() + ",";
			}
			// Every group holds at least one element because a list is created only when a
			// fraction is added, so get(0) is safe; the full label comes from the first member.
			labelFull = values.get(0).localizedName();
			dropdownItem = listItemTemplate.replace("${dropdownValue}", dropdownValue);
			dropdownItem = dropdownItem.replace("${labelShort}", labelValue);
			dropdownItem = dropdownItem.replace("${labelFull}", labelFull);
			result.append(dropdownItem);
		}
		
		String resultLine = result.toString();

		// Returns the items alone for an empty template, otherwise fills ${simpleDropdownItems}.
		if (htmlTemplate.length() == 0) {
			return resultLine;
		} else {
			return (htmlTemplate.replace("${simpleDropdownItems}", resultLine));
		}
	}	
	
	/**
	 * Renders one selectable row for every course in the repository and
	 * inserts the rows at ${courseSelectionListItems}. A course is checked when nothing is
	 * selected at all, which means "all", or when its pk appears in the comma-separated selection
	 * string.
	 */
	String renderCourseSelectionGroup(String htmlTemplate) {
		
		StringBuffer result = new StringBuffer(300);
		String courseListItemTemplate = loadTemplate("templates/globalSearch/globalSearchSidePopCourseSelectionListItemTemplate.html");

		List<ILPCourseDef> courses = BookRepository.getInstance().getLoadedCourses();
		for (ILPCourseDef course : courses) {
			String item = courseListItemTemplate;
			String coursePk = String.valueOf(course.getPk());
			String subTitle = (course.getCourseProduct().getSubTitle()!=null) ? course.getCourseProduct().getSubTitle() : "";
			String srcIconImage = ViewerSettings.getInstance().getCourseProductSymbolUrl(course.getCourseProduct(), true);
			// The mandant name is looked up in the current profile's environment by the course's
			// mandant id.
			String mandant = ILPProfileManager.instance().getCurrentProfile().getEnvironment().mandantWithId(course.getMandantId()).getName();
			// The selection string is split on commas and compared as exact strings, e.g. "12,7"
			// marks pk 7 but not pk 1 or 2. countSelectedCourses is queried again for every
			// course.
			boolean selected = getView().countSelectedCourses() == 0 || ArrayUtils.contains(getView().getSelectedCourses().split(","), coursePk);
			String checked = (selected) ? "checked" : "";
			item = item.replace("${eProductPk}", "" + course.getEProduct().getPk());
			item = item.replace("${coursePk}", coursePk);
			item = item.replace("${courseId}", course.getCourseId());
			item = item.replace("${courseRef}", course.getReference());
			item = item.replace("${itemUniqueKey}", course.getEProduct().getUniqueKey());
			item = item.replace("${itemChecked}", checked);
			item = item.replace("${itemTitle}", course.getTitle());
			item = item.replace("${itemSubTitle}", subTitle);
			item = item.replace("${srcIconImage}", srcIconImage); 			
			item = item.replace("${itemMandant}", mandant); 			
			// The edition is formatted with Locale.ENGLISH so the digits stay ASCII.
			item = item.replace("${itemEdition}", String.format(Locale.ENGLISH, "%d", course.getEdition()));			
			item = item.replace("${itemEditionPrintCode}", course.getCourseProduct().getPrintCodeOrEdition());			
			item = item.replace("${portalV2.aria.label.selectBook}", localize("portalV2.aria.label.selectBook"));
			result.append(item);
		}
		
		String courseSelectionListItems = result.toString();

		if (htmlTemplate.length() == 0) {
			return courseSelectionListItems;
		} else {
			return htmlTemplate.replace("${courseSelectionListItems}", courseSelectionListItems);
		}
	}

	/**
	 * Any exception while building the dropdown is logged and an empty string is returned, so the
	 * results page still renders, just without the scenario dropdown.
	 */
	private String renderScenarioDropdown() {
		
		// IMPORTANT: no exception must be thrown
		String result = "";
		try {
			String htmlScenario = loadTemplate("templates/globalSearch/globalSearchScenarioDropdown.html");
			// The label for the static definition type is used as the dropdown's default caption.
			String dropDownMainValue = localize("scenario.label.definition.type.static");  // TODO (hier noch nicht richtig)
			htmlScenario = replacePlaceholder("${dropdownDataName}", "scenario", htmlScenario);
			htmlScenario = replacePlaceholder("${defaultLabel}", dropDownMainValue, htmlScenario);			
			String items = renderScenarioItems();
			htmlScenario = replacePlaceholder("${scenarioItems}", items, htmlScenario);
			result = htmlScenario;
		} catch (Exception ex) {
			log.error("Could not get scenario list for dropdown in globalSearch", ex);
		}
				
		return result;
	}

	/**
	 * Builds one dropdown item per static scenario definition whose model content is resource. A
	 * null or empty list returns "", and an item that throws is logged and skipped.
	 */
	private String renderScenarioItems() {
		
		String scenarioList = "";
		StringBuilder scenarioL = new StringBuilder();
		
		String scenarioItem = loadTemplate("templates/globalSearch/globalSearchSimpleDropdownItemTemplate.html");
		
		List<ILPScenarioDefinition> scenarioDefinitionList = ILPScenarioManager.getInstance().getStaticDefinitionsWithModelContent(ILPScenarioDefinition.ScenarioModelContent.SCENARIO_MODELCONTENT_RESOURCE);
		if (CollectionUtils.isEmpty(scenarioDefinitionList)) {
			// no scenarios
			return "";
		}
		
		for (ILPScenarioDefinition scenarioDefinition : scenarioDefinitionList) {
			
			try {
				String itemLine = scenarioItem;
				// Names are cut to 20 characters including the ellipsis, e.g. a 25-character name
				// becomes its first 17 characters plus "...".
				String title = StringUtils.abbreviate(scenarioDefinition.getName(), 20);
				itemLine= replacePlaceholder("${dropdownValue}", String.valueOf(scenarioDefinition.getPk()), itemLine);
				itemLine= replacePlaceholder("${labelShort}", title, itemLine);
				// The short and full labels both receive the abbreviated name, so the full name is
				// not shown.
				itemLine= replacePlaceholder("${labelFull}", title, itemLine);
				scenarioL.append(itemLine);
			} catch (Exception ex) {
				log.error("Could not create scenarioDef item for list in globalSearch. definition: " + scenarioDefinition, ex);
			}
		}
		scenarioList = scenarioL.toString();
		
		return scenarioList;
	}
	
	@Override
	protected String getTemplateKey() {
	
		// The page structure template serves as the starting HTML for renderPage.
		return loadTemplate("templates/globalSearch/globalSearchStructureTemplate.html");
	}

	/**
	 * Delegates to getView, which reads super.getPage(), so this override does not recurse and
	 * callers receive the same handler object.
	 */
	@Override
	public PortalPageController getPage() {
		
		return getView();
	}

}
