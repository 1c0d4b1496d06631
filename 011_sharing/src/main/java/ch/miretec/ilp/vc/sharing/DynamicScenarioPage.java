/*
 * Renders the dynamic-scenario pages as HTML by loading templates and filling placeholders:
 * overview and edit form, the block for the definition being edited, the play-mode choice, a start
 * form listing the active scenario specifications, and the finish or interruption page. Listing
 * specifications also installs them: a specification without a definition is imported, and its
 * elements are created, once its required courses are present. Missing requirements are gathered
 * into one info message. Start links carry a definition's play mode and encoded name, and the
 * internal default-configuration name is shown as a localized label. Errors in single blocks are
 * logged so the rest of the page still renders.
 */
package ch.miretec.ilp.vc.sharing;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPScenario;
import ch.miretec.ilp.book.mo.ILPScenarioDefinition;
import ch.miretec.ilp.book.mo.ILPScenarioDefinition.ScenarioPlayMode;
import ch.miretec.ilp.book.mo.ILPScenarioSpecification;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.scenario.ILPScenarioManager;
import ch.miretec.ilp.constants.ViewerSettings;
import ch.miretec.ilp.vc.scenario.ScenarioNavigator;
import ch.miretec.ilp.vc.scenario.ScenarioPageTemplate;
import ch.miretec.ilp.vc.webv2.ActionLink;
import ch.miretec.ilp.vc.webv2.WebBoxMessage;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class DynamicScenarioPage extends ScenarioPageTemplate {

	private static ILogger log = ILPLogManager.getLogger(DynamicScenarioPage.class);

	public DynamicScenarioPage(ScenarioNavigator parent) {
		super(parent);
	}

	@Override
	public String renderOverview(List<ILPScenarioSpecification> specifications) {
		String template = loadBaseTemplate();
		
		// The explanation box is added on each render until the user acknowledges it through the
		// attached action link.
		if(!ViewerSettings.getInstance().isScenarioExplanationExplained()) {
			WebBoxMessage messageExplain = new WebBoxMessage(LocalizedStrings.localize("message.scenario.explanation.title"), LocalizedStrings.localize("message.scenario.explanation.text"), WebBoxMessage.MessageState.WEBV2_BOX_MESSAGE_STATE_INFO, true);
			messageExplain.addAction(new ActionLink("acknowledgedExplanation/scenario", LocalizedStrings.localize("label.doNotShow")));
			getScenarioController().addMessage(messageExplain);
		}

		// The inner call fills the header first; both the overview and the edit view post to
		// save/dynamic.
		template = replacePlaceholder("${formAction}", "save/dynamic", replacePlaceholder("${header}", renderHeader(localize("scenario.label"), "overview"), template));
		// A null definition makes the form a blank creation form.
		return wrapPage(replacePlaceholder("${content}", renderForm(null), template));
	}

	@Override
	public String renderEditDynamicView(ILPScenarioDefinition definition){
		String template = loadBaseTemplate();
		template = replacePlaceholder("${formAction}", "save/dynamic", replacePlaceholder("${header}", renderHeader(localize("scenario.label"), "overview"), template));
		// Unlike the overview, this view adds no explanation box.
		return wrapPage(replacePlaceholder("${content}", renderForm(definition), template));
	}

	@Override
	protected StringBuilder buildDefinitionBody(ILPScenarioDefinition definition) {
		StringBuilder templateBuilder = new StringBuilder();

		// A failure in the editing block is only logged, and the creation form below is still
		// appended.
		try {
			// if there is an editing definition, it is shown first
			if(definition != null) {
				templateBuilder.append(renderEditingDefinition(definition));
			}
		}catch (Exception e) {
			log.error("Could not create editing definition item", e);
		}
		// add the view to create a new one
		templateBuilder.append(super.buildDefinitionBody(definition));
		
		return templateBuilder;
	}
	
	/**
	 * Renders the block for the definition currently being edited.
	 */
	private String renderEditingDefinition(ILPScenarioDefinition definition) {
		String template = loadTemplate("templates/scenario/scenarioDynamicFormItem.html");
		String editingTemplate = loadTemplate("templates/scenario/scenarioDynamicFormEditingDef.html");
		// The pk placed in the editing block (form field and links) is what later edit, start and
		// overview requests carry back as the identifier.
		editingTemplate = replaceIn("${scenarioDefPk}", String.valueOf(definition.getPk()), editingTemplate);
		editingTemplate = replaceStartParameters(definition, editingTemplate);
		// The stored default-configuration name is shown as its localized label.
		editingTemplate = replacePlaceholder("${scenarioDefName}", getDisplayName(definition.getName()), editingTemplate);
		// title of current editing definition
		template = replacePlaceholder("${blockTitle}", localize("scenario.label.editingDef.title"), template);
		template = replacePlaceholder("${blockContent}", editingTemplate, template);

		return template;
	}

	/**
	 * A start link sends the definition's play mode and name, as the save form does, so that
	 * starting keeps them; a static definition (an installed specification) starts as it is, with
	 * its elements and time limit.
	 */
	private String replaceStartParameters(ILPScenarioDefinition definition, String template) {
		// Example: a definition with no play mode yields an empty mode parameter, and a dynamic
		// definition links to start/dynamic.
		String mode = definition.getPlayMode() != null ? String.valueOf(definition.getPlayMode().getCode()) : "";
		template = replaceIn("${start}", definition.getType() == ILPScenarioDefinition.ScenarioType.SCENARIO_TYPE_STATIC ? "start/static" : "start/dynamic", template);
		template = replaceIn("${mode}", mode, template);
		// The name is percent-encoded so that spaces and special characters survive as a request
		// parameter.
		return replaceIn("${scenarioNameParam}", StringHelper.encodeToPercentEscapeString(definition.getName()), template);
	}

	/**
	 * Renders the play mode selection.
	 */
	@Override
	protected String renderPlayModeBlock(ILPScenarioDefinition currentDefinition) {
		StringBuilder content = new StringBuilder();
		String template = loadTemplate("templates/scenario/scenarioDynamicFormItem.html");
		String modeExplanation = loadTemplate("templates/scenario/scenarioDynamicFormModeExplanation.html");
		// title of the mode block
		template = replacePlaceholder("${blockTitle}", localize("scenario.label.form.mode.title"), template);

		// show only available playMode
		ScenarioPlayMode currentMode = currentDefinition != null ? currentDefinition.getPlayMode() : null;
		// getAvailablePlayModes ignores its argument here, so the options are always edit-only,
		// then exam; the option matching the definition's mode is preselected, and none is
		// preselected for a new definition.
		for (ScenarioPlayMode mode : getAvailablePlayModes(false)) {
			content.append(renderPlayModeOption("mode", mode, mode == currentMode, false));
		}

		// The mode explanation follows all the options.
		content.append(modeExplanation);
		template = replacePlaceholder("${blockContent}", content.toString(), template);
		return template;
	}

	/**
	 * Renders the start form for creating new dynamic scenarios.
	 */
	@Override
	protected String renderDefinitionList(ILPScenarioDefinition definition) {
		String template = loadTemplate("templates/scenario/scenarioDynamicFormItemNoTitle.html");
		String definitionTemplate = loadTemplate("templates/scenario/scenarioDynamicFormStart.html");
		// The name field is prefilled only when a definition is passed in.
		if (definition != null) {
			definitionTemplate = replacePlaceholder("${scenarioNameValue}", getDisplayName(definition.getName()), definitionTemplate);
		}

		// display number of exercises matching the current search
		int numExercises = 0;
		try {
			// The count reflects the controller's current exercise filter, which
			// navigateToEditView loads from the definition's rule.
			List<ILPExercise> matchingExercises = BookRepository.getInstance().searchExercises(getScenarioController().getExerciseFilter());
			// A null or empty result, or any search failure, shows 0.
			if(matchingExercises != null && !matchingExercises.isEmpty()) {
				numExercises = matchingExercises.size();
			}
		}catch (Exception e) {
			log.error("Could not get number of search results on page build", e);
		}
		definitionTemplate = replacePlaceholder("${numberOfResults}", String.valueOf(numExercises), definitionTemplate);

		template = replacePlaceholder("${blockContent}", replacePlaceholder("${scenarioDefinitions}", renderScenarioDefinitions(), definitionTemplate), template);
		return template;
	}

	/**
	 * Renders the list of scenario specifications, importing them where possible.
	 */
	@Override
	protected String renderScenarioDefinitions() {
		String itemTemplate = loadTemplate("templates/scenario/dihk_scenarioDefItem.html");
		StringBuilder itemListBuilder = new StringBuilder();
		
		List<ILPScenarioSpecification> specs = BookRepository.getInstance().getActiveSpecifications();
		Set<ILPScenarioSpecification.ILPScenarioRequirement> missingRequirements = new HashSet<>();
		// Each specification has its own try block, so a failing item is logged and left out
		// without stopping the list.
		for (ILPScenarioSpecification spec : specs) {
			try {
				// if we do not have any definition for a specification, we either inform the user of missing courses or we install it
				if(spec.getScenarioDefinition() == null) {
					// A specification whose courses are missing is skipped, and its requirements
					// are gathered for one combined message.
					if(!spec.hasRequirementsInstalled()) {
						missingRequirements.addAll(spec.getRequirements());
						continue;
					}

					// requirements are installed, try to import the specification
					boolean specImported = spec.importScenarioSpecification();
					// A failed import skips the item without any message.
					if(!specImported) { //could not import specification
						continue;
					}

					ILPScenarioDefinition scenarioDefinition = spec.getScenarioDefinition();
					if (scenarioDefinition == null) {
						log.warn("Cannot list scenarioDefinition from specification. definition is null");
						continue;
					}

					// Elements are built from the exercises the definition's rule currently
					// matches.
					ILPScenarioManager.getInstance().createScenarioElementsForDynamicDefinitionAndRebuildDependentRelations(scenarioDefinition, scenarioDefinition.fetchExerciseByRule());
				}
				// Installed and newly imported specifications both reach this point; the item
				// carries the definition's pk and start parameters but the specification's name.
				String itemListContent = replaceIn("${pk}", String.valueOf(spec.getScenarioDefinition().getPk()), itemTemplate);
				itemListContent = replaceStartParameters(spec.getScenarioDefinition(), itemListContent);
				itemListBuilder.append(replacePlaceholder("${scenarioName}", getDisplayName(spec.getName()), itemListContent));
			} catch (Exception e) {
				log.error("Could not create scenario definition list item: " + spec, e);
			}
		}

		// One info message lists all missing requirements; because they are in a set, a
		// requirement shared by several specifications appears once, as far as its equals allows.
		if(!missingRequirements.isEmpty()) {
			String messageTitle = LocalizedStrings.localize("message.scenario.install.requirements.missing.title");
			String messageText = LocalizedStrings.localize("message.scenario.install.requirements.missing") + renderRequirements(missingRequirements);
			WebBoxMessage message = new WebBoxMessage(messageTitle, messageText, WebBoxMessage.MessageState.WEBV2_BOX_MESSAGE_STATE_INFO, true);

			getScenarioController().addMessage(message);
		}

		return itemListBuilder.toString();
	}

	/**
	 * Renders an HTML list of the given requirements with course and issue title.
	 */
	private String renderRequirements(Set<ILPScenarioSpecification.ILPScenarioRequirement> requirements) {
		// Example: two requirements give <br/><ul><li>Course A, Issue 1</li><li>Course B, Issue
		// 2</li></ul>, in the set's iteration order.
		String list = "<br/>" +
							"<ul>";

		for(ILPScenarioSpecification.ILPScenarioRequirement requirement : requirements) {
			list += "<li>" + requirement.getCourseTitle() + ", " + requirement.getIssueTitle() + "</li>";
		}

		list +=	"</ul>";

		return list;
	}


	/**
	 * Renders the finish page or the interruption page of the given scenario.
	 */
	@Override
	public String renderScenario(ILPScenario scenario) {
		String template = loadBaseTemplate();
		// A finished scenario gets the finish page with progress and success rate; any other
		// status gets the interruption page. Both pages carry the scenario pk as identifier.
		if (scenario.isFinished()) {
			template = replacePlaceholder("${content}", renderFinishedScenario(scenario), template);
		}else {
			template = replacePlaceholder("${content}", renderInterruptedScenario(scenario), template);
		}
		return wrapPage(template);
	}

	private String renderFinishedScenario(ILPScenario scenario) {
		String template = loadTemplate("templates/scenario/scenarioFinishPage.html");
		template = replacePlaceholder("${scenarioStatus}", renderScenarioProgress(scenario), template);
		return replaceIn("${identifier}", String.valueOf(scenario.getPk()), template);
	}

	private String renderInterruptedScenario(ILPScenario scenario) {
		String template = loadTemplate("templates/scenario/scenarioInterruptedPage.html");
		return replaceIn("${identifier}", String.valueOf(scenario.getPk()), template);
	}

	@Override
	protected String renderScenarioProgress(ILPScenario scenario) {
		// A null scenario renders as an empty string.
		if(scenario != null) {
			StringBuilder template = new StringBuilder();
			String progressTemplate = loadTemplate("templates/scenario/scenarioStatusProgress.html");
			progressTemplate = replacePlaceholder("${scenario.tooltip.progress}", localize("scenario.tooltip.progress"), progressTemplate);
			// Float.toString keeps a decimal point; for example, 75.0f becomes 75.0.
			template.append(replacePlaceholder("${percentage}", Float.toString(scenario.getProgressPercentage()), progressTemplate));

			String successTemplate = loadTemplate("templates/scenario/scenarioStatusSuccessRate.html");
			successTemplate = replacePlaceholder("${scenario.tooltip.success}", localize("scenario.tooltip.success"), successTemplate);
			template.append(replacePlaceholder("${percentage}", Float.toString(scenario.getSuccessPercentage()), successTemplate));


			return template.toString();
		}else {
			return "";
		}
		
	}

	private String renderHeader(String headerTitle, String command) {
		String template = loadTemplate("templates/scenario/navigationHeader.html");
		// The header title is filled before the command.
		template = replacePlaceholder("${command}", command, replacePlaceholder("${header}", headerTitle, template));

		return template;
	}
	
	/**
	 * Offers only the edit-only and the exam play mode.
	 */
	@Override
	protected List<ScenarioPlayMode> getAvailablePlayModes(boolean isDefaultDefinition){
		// The argument is not consulted, and the order here is the order of the rendered options.
		List<ScenarioPlayMode> results = new LinkedList<>();
		results.add(ScenarioPlayMode.SCENARIO_PLAYMODE_EDITONLY);
		
		results.add(ScenarioPlayMode.SCENARIO_PLAYMODE_EXAM);
		return results;
	}

	private String getDisplayName(String name) {
		 // This literal must match DynamicScenarioController.defaultConfigName; a null name is
		 // returned unchanged.
		 if("dihk_dyn_scen_default_config".equals(name) ) {
			name = localize("scenario.label.definition.default");
		} 
		return name;
	}
}
