package ch.miretec.ilp.vc.scenario;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.mo.ILPClassification;
import ch.miretec.ilp.book.mo.ILPScenario;
import ch.miretec.ilp.book.mo.ILPScenarioDefinition;
import ch.miretec.ilp.book.mo.ILPScenarioElement;
import ch.miretec.ilp.book.mo.ILPScenarioElementResult;
import ch.miretec.ilp.book.mo.ILPScenarioSpecification;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.vc.webv2.WebV2PageTemplate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * The pages of the scenario web page (ScenarioNavigator): overview, import, create/edit forms,
 * definition, scenario and landing pages. Links and forms use the "http://scenario/" commands the
 * navigator handles; the page reports "http://scenario/loaded" when it is shown.
 */
public class ScenarioPageTemplate extends WebV2PageTemplate {

    private static ILogger logger = ILPLogManager.getLogger(ScenarioPageTemplate.class);

    public ScenarioPageTemplate(ScenarioNavigator navigator) {
        super(navigator);
    }

    /**
     * The constructor accepts only a ScenarioNavigator and hands it to the superclass, so this
     * cast holds as long as getPage returns that same object.
     */
    public ScenarioNavigator getScenarioController() {
        return (ScenarioNavigator) getPage();
    }

    /**
     * The frame of a form page (templates/scenario/scenarioBaseTemplate.html): ${header}, the
     * message boxes and a form posting to "http://scenario/${formAction}" around ${content}.
     */
    protected String loadBaseTemplate() {
        return loadTemplate("templates/scenario/scenarioBaseTemplate.html");
    }

    /**
     * A page built on loadBaseTemplate, with its placeholders filled.
     */
    protected String wrapPage(String html) {
        return render(html);
    }

    /**
     * The fields of the definition form.
     */
    protected String renderForm(ILPScenarioDefinition definition) {
        return buildDefinitionBody(definition).toString();
    }

    protected StringBuilder buildDefinitionBody(ILPScenarioDefinition definition) {
        // Returns the builder rather than a string, so a caller can append more fields before
        // converting it. The definition fields come first, followed by the play mode radios.
        return new StringBuilder(renderDefinitionList(definition)).append(renderPlayModeBlock(definition));
    }

    /**
     * The name and description of the definition (a new one without a definition), the existing
     * definitions to pick from, and the save button.
     */
    protected String renderDefinitionList(ILPScenarioDefinition definition) {
        // With no definition the hidden pk is empty, which the form's receiver can read as a new
        // definition; name and description are then empty as well.
        String pk = definition != null ? String.valueOf(definition.getPk()) : "";
        return "<input type='hidden' name='pk' value='" + pk + "'/>"
                + input("name", definition != null ? definition.getName() : "")
                + input("description", definition != null ? definition.getDescription() : "")
                + "<button type='submit'>" + localize("scenario.label.save") + "</button>"
                + "<ul class='pOverviewListItems'>" + renderScenarioDefinitions() + "</ul>";
    }

    protected String renderScenarioDefinitions() {
        // Each active specification is listed through renderOverviewListItems, so specifications
        // without a definition are skipped here too.
        return renderOverviewListItems(BookRepository.getInstance().getActiveSpecifications());
    }

    /**
     * One choice per available play mode; the definition's mode is chosen, and none can be changed
     * when the definition does not allow it.
     */
    protected String renderPlayModeBlock(ILPScenarioDefinition currentDefinition) {
        // Example: a definition in exam mode that does not allow changes gives four radios with
        // exam checked and all four disabled. A null definition gives four unchecked radios that
        // can all be changed.
        boolean locked = currentDefinition != null && !currentDefinition.isPlayModeChangeable();
        StringBuilder options = new StringBuilder("<p class='pPlayModes'>");
        for (ILPScenarioDefinition.ScenarioPlayMode mode : getAvailablePlayModes(currentDefinition == null)) {
            // The radios share the name "mode", so the browser lets only one be selected and
            // submits only the checked one's code.
            options.append(renderPlayModeOption("mode", mode, currentDefinition != null && currentDefinition.getPlayMode() == mode, locked));
        }
        return options.append("</p>").toString();
    }

    /**
     * A radio button sending the play mode's code under the given name.
     */
    protected String renderPlayModeOption(String name, ILPScenarioDefinition.ScenarioPlayMode mode, boolean checked, boolean disabled) {
        return "<label><input type='radio' name='" + name + "' value='" + mode.getCode() + "'" + (checked ? " checked='checked'" : "")
                + (disabled ? " disabled='disabled'" : "") + "/> " + escape(localize(mode.getLocalizable())) + "</label><br/>";
    }

    /**
     * The play modes a user picks for a definition; a new definition (isDefaultDefinition) gets
     * the same choice.
     */
    protected List<ILPScenarioDefinition.ScenarioPlayMode> getAvailablePlayModes(boolean isDefaultDefinition) {
        // The argument does not affect the result: the same four modes come back, always in this
        // order, which is also the order of the radios.
        List<ILPScenarioDefinition.ScenarioPlayMode> modes = new ArrayList<>();
        modes.add(ILPScenarioDefinition.ScenarioPlayMode.SCENARIO_PLAYMODE_CORRECTION);
        modes.add(ILPScenarioDefinition.ScenarioPlayMode.SCENARIO_PLAYMODE_EDITONLY);
        modes.add(ILPScenarioDefinition.ScenarioPlayMode.SCENARIO_PLAYMODE_EXAM);
        modes.add(ILPScenarioDefinition.ScenarioPlayMode.SCENARIO_PLAYMODE_FREE_CHOICE);
        return modes;
    }

    @Override
    protected String getTemplateKey() {
        return "<!DOCTYPE html><html><head><meta charset='utf-8'/>"
                + "<link rel='stylesheet' href='http://bundle/webResources/scenarioplayer-default.css'/></head>"
                + "<body class='pScenario' onload=\"location.href='http://scenario/loaded'\">${messageBox}${content}</body></html>";
    }

    public String renderOverview(List<ILPScenarioSpecification> specifications) {
        // The type and play mode filters are built from all enum values, so a new constant there
        // adds a filter link without further changes.
        String filters = filterLinks("type", ILPScenarioDefinition.ScenarioType.values())
                + filterLinks("mode", ILPScenarioDefinition.ScenarioPlayMode.values());
        return page(localize("scenario.label"), link("create", localize("scenario.label.create")) + " "
                + link("import", localize("scenario.label.import")) + filters
                + "<ul class='pOverviewListItems'>" + renderOverviewListItems(specifications) + "</ul>");
    }

    public String renderOverviewListItems(List<ILPScenarioSpecification> specifications) {
        StringBuilder items = new StringBuilder();
        // All five links carry the definition's pk, not the specification's. An empty list gives
        // an empty string and so an empty ul.
        for (ILPScenarioSpecification spec : specifications) {
            ILPScenarioDefinition definition = spec.getScenarioDefinition();
            if (definition == null) {
                continue;
            }
            items.append("<li>").append(link("definition/view?pk=" + definition.getPk(), escape(spec.getName())))
                    .append(" ").append(link(startCommand(definition), localize("scenario.label.start")))
                    .append(" ").append(link("edit?pk=" + definition.getPk(), localize("scenario.label.edit")))
                    .append(" ").append(link("export?pk=" + definition.getPk(), localize("scenario.label.export")))
                    .append(" ").append(link("delete?pk=" + definition.getPk(), localize("scenario.label.delete")))
                    .append("</li>");
        }
        return items.toString();
    }

    public String renderImportView(List<ILPScenarioSpecification> specifications) {
        StringBuilder items = new StringBuilder("<ul>");
        for (ILPScenarioSpecification spec : specifications) {
            // The import link uses the array-style parameter "specificationPk[]" with a single
            // value, the same form as the link on the specification page.
            items.append("<li>").append(link("specification/view?pk=" + spec.getPk(), escape(spec.getName())))
                    .append(" ").append(link("specification/import?specificationPk[]=" + spec.getPk(), localize("scenario.label.import")))
                    .append("</li>");
        }
        return page(localize("scenario.label.import"), items.append("</ul>").toString() + link("create/import", localize("scenario.label.import.file")));
    }

    public String renderSpecification(ILPScenarioSpecification spec) {
        StringBuilder requirements = new StringBuilder("<ul>");
        for (ILPScenarioSpecification.ILPScenarioRequirement requirement : spec.getRequirements()) {
            // Each requirement is shown as course title then issue title; null titles show as
            // empty text because escape turns null into "".
            requirements.append("<li>").append(escape(requirement.getCourseTitle())).append(", ").append(escape(requirement.getIssueTitle())).append("</li>");
        }
        return page(escape(spec.getName()), "<p>" + escape(spec.getDescription()) + "</p>" + requirements.append("</ul>")
                + link("specification/import?specificationPk[]=" + spec.getPk(), localize("scenario.label.import")));
    }

    public String renderCreateView() {
        return page(localize("scenario.label.create"), link("create/static", localize("scenario.label.definition.type.static")) + " "
                + link("create/dynamic", localize("scenario.label.definition.type.dynamic")) + " "
                + link("create/import", localize("scenario.label.import.file")));
    }

    public String renderCreateStaticView() {
        return renderEditStaticView(null);
    }

    public String renderCreateDynamicView() {
        return renderEditDynamicView(null);
    }

    /**
     * Form posting to "save/static": pk, name, description, duration, mode, prolog, epilog and the
     * element order ("elementOrder[]", element ids separated by commas).
     */
    public String renderEditStaticView(ILPScenarioDefinition definition) {
        // Element ids are joined with commas and no leading comma. Example: elements with ids 4, 7
        // and 9 give "4,7,9", and a new definition gives "".
        StringBuilder order = new StringBuilder();
        if (definition != null) {
            for (ILPScenarioElement element : definition.getScenarioElements()) {
                order.append(order.length() > 0 ? "," : "").append(element.getId());
            }
        }
        // Prolog and epilog always start empty on this form, including when an existing definition
        // is edited.
        return page(localize("scenario.label.definition.type.static"), form("save/static", definition,
                input("prolog", "") + input("epilog", "") + input("elementOrder[]", order.toString())));
    }

    /**
     * Form posting to "save/dynamic"; the exercise filter of the navigator is set through
     * "dynamic/filter" and "classificationSelected".
     */
    public String renderEditDynamicView(ILPScenarioDefinition definition) {
        // The onchange sits on the form itself, so a change in any of its selects or checkboxes
        // submits the whole filter form.
        String filter = "<form action='http://scenario/dynamic/filter' method='get' onchange='this.submit()'>"
                + select("progress", "all", "solved", "unsolved") + select("rating", "all", "wrong", "correct")
                + checkbox("difficultyAll") + checkbox("difficultyEasy") + checkbox("difficultyModerate")
                + checkbox("difficultyDifficult") + checkbox("randomizeQuestions") + "</form>";
        // The classification container is empty in this markup; the save form carries only the
        // common definition fields.
        return page(localize("scenario.label.definition.type.dynamic"), filter + "<div class='pClassificationList'></div>"
                + form("save/dynamic", definition, ""));
    }

    public String renderDefinitionPage(ILPScenarioDefinition definition) {
        StringBuilder scenarios = new StringBuilder("<ul>");
        for (ILPScenario scenario : definition.getScenarios()) {
            // The link passes the scenario's pk under "scenarioPk", unlike the "pk" parameter used
            // elsewhere on this page.
            scenarios.append("<li>").append(link("view?scenarioPk=" + scenario.getPk(), escape(scenario.getName()))).append(" ")
                    .append(renderScenarioProgress(scenario)).append("</li>");
        }
        return page(escape(definition.getName()), "<p>" + escape(definition.getDescription()) + "</p>"
                + link(startCommand(definition), localize("scenario.label.start")) + " "
                + link("edit?pk=" + definition.getPk(), localize("scenario.label.edit")) + scenarios.append("</ul>"));
    }

    public String renderStaticDefinition(ILPScenarioDefinition definition) {
        return renderDefinitionPage(definition);
    }

    public String renderDynamicDefinition(ILPScenarioDefinition definition) {
        return renderDefinitionPage(definition);
    }

    public String renderScenario(ILPScenario scenario) {
        // The inline variant passes an empty close link, so nothing is appended after the check
        // links.
        return renderScenario(scenario, "");
    }

    /**
     * The scenario page opened on its own ("view/closeable"), with a link back to the overview.
     */
    public String renderScenarioFullscreen(ILPScenario scenario) {
        return renderScenario(scenario, " " + link("overview", localize("label.close")));
    }

    private String renderScenario(ILPScenario scenario, String closeLink) {
        StringBuilder results = new StringBuilder("<ol>");
        for (ILPScenarioElementResult result : scenario.getScenarioElementResults()) {
            results.append("<li>").append(elementTitle(result.getScenarioElement()))
                    .append(result.getRating() != null ? " (" + result.getRating() + ")" : "").append("</li>");
        }
        // The continue link appears only when the status is known and reports itself startable;
        // otherwise the page offers repeat and check actions only.
        String resume = scenario.getStatusEnum() != null && scenario.getStatusEnum().isStartable()
                ? link("continue?pk=" + scenario.getPk(), localize("scenario.label.continue")) + " " : "";
        // Unchecked checkboxes are not sent by the browser, so the repeat request carries "true"
        // only for the boxes the user ticked.
        return page(escape(scenario.getName()), renderScenarioProgress(scenario) + results.append("</ol>") + resume
                + "<form action='http://scenario/start/repeat' method='get'><input type='hidden' name='pk' value='" + scenario.getPk() + "'/>"
                + checkbox("repeatWrong") + checkbox("repeatCorrect") + checkbox("repeatUnanswered")
                + "<button type='submit'>" + localize("scenario.label.repeat") + "</button></form>"
                + link("check/incorrect?pk=" + scenario.getPk(), localize("scenario.label.check.incorrect")) + " "
                + link("check/all?pk=" + scenario.getPk(), localize("scenario.label.check.all")) + closeLink);
    }

    public String renderLandingPage(ILPScenario scenario) {
        return page(escape(scenario.getName()), renderScenarioProgress(scenario)
                + link("currentScenario/reviewAll", localize("scenario.label.check.all")) + " "
                + link(scenario.isETest() ? ScenarioNavigator.CONTEXT_REDIRECT_PATH : "overview/finishCurrentSzenario", localize("scenario.label.overview")));
    }

    /**
     * The course's own landing page (assets/scenarioLandingPage.html), with the page placeholders
     * filled like every other page.
     */
    public String renderCustomLandingPage(ILPScenario scenario, String customHtml) {
        // The custom markup goes straight to render without page(), so it gets neither the shell
        // nor an h1 title from this class.
        return render(customHtml);
    }

    public String getNoReferenceText() {
        return localize("scenario.element.noReference");
    }

    public String renderNoReferencePage(String text) {
        // The title is empty, so the page shows an empty h1 above the text.
        return page("", "<p>" + escape(text) + "</p>" + link("scenario/next", localize("scenario.label.next")));
    }

    /**
     * The overlay rows the page script ILP_injectOverlayData shows: one jump link per element result.
     */
    public String renderOverlayData(List<ILPScenarioElementResult> results) {
        StringBuilder rows = new StringBuilder("<ol class='pScenarioOverlay'>");
        for (ILPScenarioElementResult result : results) {
            // Each row's class is "processed" or "open" from the result's flag, and its link jumps
            // by the result's pk rather than the element's.
            rows.append("<li class='").append(result.isProcessed() ? "processed" : "open").append("'>")
                    .append(link("scenario/jumpTo?pk=" + result.getPk(), elementTitle(result.getScenarioElement()))).append("</li>");
        }
        return rows.append("</ol>").toString();
    }

    public String renderClassificationList(Collection<ILPClassification> classifications, List<ILPClassification> selected) {
        // The handler joins the values of all selected options with commas. Example: with
        // classifications 3 and 8 selected, the page requests "classificationSelected?value=3,8".
        StringBuilder options = new StringBuilder("<select multiple='multiple' onchange=\"location.href='http://scenario/classificationSelected?value='"
                + "+Array.from(this.selectedOptions).map(function(o){return o.value;}).join(',')\">");
        for (ILPClassification classification : classifications) {
            options.append("<option value='").append(classification.getPk()).append("'")
                    .append(selected != null && selected.contains(classification) ? " selected='selected'" : "").append(">")
                    .append(escape(classification.getName())).append("</option>");
        }
        return options.append("</select>").toString();
    }

    private String page(String title, String content) {
        // The title is inserted without escaping, so callers pass either a localized label or a
        // value they have already escaped.
        return render(replacePlaceholder("${content}", "<h1>" + title + "</h1>" + content, getTemplateKey()));
    }

    private String form(String command, ILPScenarioDefinition definition, String fields) {
        String pk = definition != null ? String.valueOf(definition.getPk()) : "";
        // A missing definition or missing duration gives an empty field, never the text "null";
        // the mode field gets the numeric code of the play mode.
        String duration = definition != null && definition.getMaxDuration() != null ? String.valueOf(definition.getMaxDuration()) : "";
        String mode = definition != null && definition.getPlayMode() != null ? String.valueOf(definition.getPlayMode().getCode()) : "";
        return "<form action='http://scenario/" + command + "' method='get'><input type='hidden' name='pk' value='" + pk + "'/>"
                + input("name", definition != null ? definition.getName() : "")
                + input("description", definition != null ? definition.getDescription() : "")
                + input("duration", duration) + input("mode", mode) + fields
                + "<button type='submit'>" + localize("scenario.label.save") + "</button></form>";
    }

    private String input(String name, String value) {
        // The label key drops "[]", so "elementOrder[]" uses "scenario.label.form.elementOrder".
        // escapeHtml4 leaves single quotes alone, so they become &#39; here, because the value
        // sits in a single-quoted attribute.
        return String.format(Locale.ENGLISH, "<label>%s <input type='text' name='%s' value='%s'/></label><br/>",
                localize("scenario.label.form." + name.replace("[]", "")), name, escape(value).replace("'", "&#39;"));
    }

    private String select(String name, String... values) {
        // Option labels use the key "scenario.label.form.<name>.<value>", for example
        // "scenario.label.form.progress.solved". No option is marked selected, so the browser
        // shows the first one.
        StringBuilder select = new StringBuilder("<label>" + localize("scenario.label.form." + name) + " <select name='" + name + "'>");
        for (String value : values) {
            select.append("<option value='").append(value).append("'>").append(localize("scenario.label.form." + name + "." + value)).append("</option>");
        }
        return select.append("</select></label><br/>").toString();
    }

    private String checkbox(String name) {
        // A checked box sends "name=true" and an unchecked one sends nothing.
        return "<label><input type='checkbox' name='" + name + "' value='true'/> " + localize("scenario.label.form." + name) + "</label><br/>";
    }

    private String filterLinks(String filter, Enum<?>[] values) {
        List<String> links = new ArrayList<>();
        for (Enum<?> value : values) {
            // Only ScenarioType and ScenarioPlayMode values can be handled; any other enum fails
            // the cast with a ClassCastException.
            int code = value instanceof ILPScenarioDefinition.ScenarioType ? ((ILPScenarioDefinition.ScenarioType) value).getCode()
                    : ((ILPScenarioDefinition.ScenarioPlayMode) value).getCode();
            String label = value instanceof ILPScenarioDefinition.ScenarioType ? ((ILPScenarioDefinition.ScenarioType) value).getLocalizable()
                    : ((ILPScenarioDefinition.ScenarioPlayMode) value).getLocalizable();
            // Example: a play mode with code 2 gives the command "overview/filter/mode?value=2",
            // labelled with its localized name.
            links.add(link("overview/filter/" + filter + "?value=" + code, localize(label)));
        }
        return "<p class='pFilter'>" + StringUtils.join(links, " ") + "</p>";
    }

    private String startCommand(ILPScenarioDefinition definition) {
        // Only the dynamic type selects "start/dynamic"; any other type, including null, starts
        // the static way.
        String start = definition.getType() == ILPScenarioDefinition.ScenarioType.SCENARIO_TYPE_DYNAMIC ? "start/dynamic" : "start/static";
        return start + "?pk=" + definition.getPk();
    }

    protected String renderScenarioProgress(ILPScenario scenario) {
        // %d requires integer percentages, and %% prints a literal percent sign. Example: progress
        // 40 and success 75 give "<progress label> 40% · <success label> 75%".
        return String.format(Locale.ENGLISH, "<p class='pScenarioStatus'>%s %d%% &middot; %s %d%%</p>",
                localize("scenario.tooltip.progress"), scenario.getProgressPercentage(),
                localize("scenario.tooltip.success"), scenario.getSuccessPercentage());
    }

    private String elementTitle(ILPScenarioElement element) {
        try {
            // The first non-null source wins in the order topic, exercise, resource, embedded
            // content, so an element with both a topic and an exercise shows the topic title.
            if (element.getTopic() != null) {
                return escape(element.getTopic().getTitle());
            } else if (element.getExercise() != null) {
                return escape(element.getExercise().getTitle());
            } else if (element.getResource() != null) {
                return escape(element.getResource().getTitle());
            } else if (element.getEmbeddedContent() != null) {
                return escape(element.getEmbeddedContent().getTitle());
            }
        } catch (Exception e) {
            // A failure while reading any of the sources is logged and the element falls back to
            // its order number, as it also does when all four sources are null.
            logger.error("Could not read the title of scenario element: " + element, e);
        }
        return String.valueOf(element.getOrder());
    }

    private String link(String command, String label) {
        // The command is inserted without URL encoding and the label as given, so callers escape
        // names before passing them.
        return "<a href='http://scenario/" + command + "'>" + label + "</a>";
    }

    private String escape(String text) {
        // defaultString turns null into "", so a missing name or title renders as empty text
        // rather than "null".
        return StringEscapeUtils.escapeHtml4(StringUtils.defaultString(text));
    }
}
