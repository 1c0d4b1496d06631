package ch.miretec.ilp.viewcontroller;

import ch.miretec.ilp.vc.webv2.WebV2PageTemplate;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Base of the filter boards of a search controller: renders the list of matching words of the
 * last search and the selectable classification lists of the category blocks.
 */
public abstract class SearchMatchListRenderer extends WebV2PageTemplate {

    public SearchMatchListRenderer(SearchController controller) {
        super(controller);
    }

    /**
     * The match list on its own, as the controller injects it into the loaded page.
     */
    public String renderMatchList(List<String> matchWords, String selectedWord) {
        // The match list is built over an empty string and then passed through render.
        return render(buildMatchList("", matchWords, selectedWord));
    }

    /**
     * Puts the match list into the search block at ${matchList}.
     */
    protected String addClassificationTree(String searchBlock, List<String> matchWords, String selectedWord) {
        return buildMatchList(searchBlock, matchWords, selectedWord);
    }

    /**
     * Puts the selectable classification names into the category block at ${selectionList}.
     */
    protected String addClassificationSelection(String classificationBlock, List<String> names, List<String> selectedNames,
            String replaceSelector, String dataCommand) {
        // The block comes first here. replaceIn takes the text to change as its last argument;
        // replaceOrDefault takes it as its first.
        return replaceOrDefault(classificationBlock, "${selectionList}", renderMultiSelectionBlock(names, selectedNames, replaceSelector, dataCommand));
    }

    /**
     * One item per classification name, selected ones checked; a click sends dataCommand with the
     * selected names. replaceSelector is the class of the element the list replaces.
     */
    public String renderMultiSelectionBlock(List<String> names, List<String> selectedNames, String replaceSelector, String dataCommand) {
        // Both templates are loaded on every call.
        String listTemplate = loadTemplate("templates/board/boardBlockSelectionListTemplate.html");
        String itemTemplate = loadTemplate("templates/board/boardBlockSelectionListItemTemplate.html");
        StringBuilder items = new StringBuilder();

        for (String name : names) {
            // Only the name is HTML-escaped ("a<b" gives "a&lt;b"). dataCommand and
            // replaceSelector are inserted unchanged, so they must already be fit for HTML.
            String item = replaceIn("${itemValue}", StringEscapeUtils.escapeHtml4(name), itemTemplate);
            // An exact, case-sensitive match against the raw, unescaped name. A null selectedNames
            // throws.
            item = replaceIn("${checked}", selectedNames.contains(name) ? "checked" : "", item);
            item = replaceIn("${dataCommand}", dataCommand, item);
            items.append(item);
        }

        String list = replaceIn("${replaceSelector}", replaceSelector, listTemplate);
        list = replaceIn("${dataCommand}", dataCommand, list);
        return replaceOrDefault(list, "${selectionListItems}", items.toString());
    }

    private String buildMatchList(String html, List<String> matchWords, String selectedWord) {
        String listTemplate = loadTemplate("templates/board/boardBlockSearchMatchListTemplate.html");
        String itemTemplate = loadTemplate("templates/board/boardBlockSearchMatchListItemTemplate.html");
        StringBuilder items = new StringBuilder();

        for (String word : matchWords) {
            // Only the word equal to a non-blank selected word is marked.
            String cssSelectedWord = (!StringUtils.isBlank(selectedWord) && selectedWord.equals(word)) ? "highlight" : "";
            String item = replaceIn("${cssSelectedWord}", cssSelectedWord, itemTemplate);
            item = replaceIn("${matchValue}", StringEscapeUtils.escapeHtml4(word), item);
            items.append(item);
        }

        // With no match words the list template is still rendered, with no items in it.
        String list = replaceOrDefault(listTemplate, "${matchListItems}", items.toString());
        return replaceOrDefault(html, "${matchList}", list);
    }
}
