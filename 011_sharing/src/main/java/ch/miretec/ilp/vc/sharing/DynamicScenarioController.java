/*
 * Drives the dynamic-scenario screens. Each route to creation, or to the end of a scenario, leads
 * to the overview, which first resets the exercise filter; editing loads a definition's rule back
 * into that filter before rendering. Saving turns form parameters into a new or updated dynamic
 * definition and maps a blank name, or the localized default label, to a fixed
 * default-configuration name. Updated definitions are marked as editing so the post-save redirect
 * can reopen them. Failures are logged and fall back to the overview or to a warning.
 */
package ch.miretec.ilp.vc.sharing;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.webview.CourseViewApi;
import ch.miretec.ilp.base.he.ExtendedHashMap;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPScenario;
import ch.miretec.ilp.book.mo.ILPScenarioDefinition;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.scenario.ILPScenarioManager;
import ch.miretec.ilp.book.scenario.ScenarioException;
import ch.miretec.ilp.vc.scenario.ScenarioNavigator;
import ch.miretec.ilp.viewcontroller.AbstractBookDetailViewController.ViewHost;

import java.sql.SQLException;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class DynamicScenarioController extends ScenarioNavigator {
	private static ILogger log = ILPLogManager.getLogger(DynamicScenarioController.class);
	
	/**
	 * This is the stored name of the default configuration; DynamicScenarioPage shows it under the
	 * label of defaultLabelKey, and saving maps that label back to this name.
	 */
	protected static final String defaultConfigName = "dihk_dyn_scen_default_config";
	protected static final String defaultLabelKey = "scenario.label.definition.default";
	
	public DynamicScenarioController(CourseViewApi parentController, ViewHost context,ScenarioNavigator.ScenarioPageActions settings) {
		super(parentController, context,settings);
		this.setTranslator(new DynamicScenarioPage(this));
	}

	@Override
	public void returnToOverviewAfterFinish(){
		// Finishing a scenario, starting creation and starting dynamic creation all end at a
		// freshly reset overview.
		navigateToOverview();
	}

	@Override
	public void navigateToCreateView(){
		navigateToOverview();		
	}
	
	@Override
	public void navigateToOverview(){
		// The filter goes back to its defaults before the superclass shows the overview, so the
		// initial form is shown.
		this.resetExerciseFilter();
		// we simulate a reset for this page by showing the initial form.
		super.navigateToOverview();
	}
	
	@Override
	public void navigateToEditView(int pk) {
		try {
			// The page state and the search rule are set between the view reset and enabling
			// interaction, before the view is rendered.
			getActions().resetScenarioView();
			// The filter is reset after prepareRefresh and before the lookup, so a missing
			// definition leaves the default filter rather than the previous search.
			getActions().prepareRefresh(pk, ScenarioNavigator.ScenarioRefreshMode.SCENARIO_REFRESH_EDIT_VIEW);
			// reset model
			resetExerciseFilter();
			ILPScenarioDefinition definition = BookRepository.getInstance().getScenarioDefinitionByPk(pk);
			// A null definition is still rendered; only the rule step is skipped.
			if(definition != null) {
				// apply the rule of the definition to the search first
				getExerciseFilter().fromJson(definition.getRule());
			}
			getActions().enableInteraction();
			String content = getScenarioTemplate().renderEditDynamicView(definition);
			view.loadHtml(content);
			reshowMessages();
		}catch (Exception e) {
			log.error("Could not navigate to edit dynamic", e);
			// On any failure the user is shown a localized warning code.
			AppConfig.getInstance().getViewHelper().displayWarningCode("message.scenario.edit.error");
		}
	}
	

	@Override
	protected boolean createDynamicDefinition(ExtendedHashMap<String, String> params, List<ILPExercise> exercises) throws SQLException, ScenarioException{
		try {
			String pk = params.get("pk");
			String playModeName = params.get("mode");
			String name = params.get("scenarioName");
			// Review mode is on only when the mode name resolves to the edit-only play mode; any
			// other result leaves it off.
			boolean isReView = ILPScenarioDefinition.ScenarioPlayMode.get(playModeName) == ILPScenarioDefinition.ScenarioPlayMode.SCENARIO_PLAYMODE_EDITONLY;

			if(StringUtils.isBlank(pk)) {
				ILPScenarioDefinition defaultDefinition = null;
				// Only an unnamed new definition is matched with the stored default configuration;
				// a named new definition always goes to creation.
				if(StringUtils.isBlank(name)) {
					name = defaultConfigName;
					defaultDefinition = BookRepository.getInstance().getScenarioDefinitionByName(defaultConfigName);
				}

				// Updating keeps a single default configuration record, and marking it as editing
				// lets redirectToOverviewAfterSave find it.
				if(defaultDefinition != null) { // we already have the default configuration in DB and update
					ILPScenarioManager.getInstance().updateDynamicScenario(defaultDefinition, name, null, false, null
										, playModeName, isReView
										, exercises, getExerciseFilter().toJson());
					ILPScenarioManager.getInstance().setScenarioDefAsEditing(defaultDefinition);
					
				}else { // we create a new dynamic definition
					// The new definition stores the current exercise filter as JSON for its rule.
					ILPScenarioManager.getInstance().createDynamicDefinition(name, null, false, null
										, playModeName, isReView
										, exercises, getExerciseFilter().toJson());
				}
			}else {
				// the localized default label stands for the default configuration
				if(StringUtils.isBlank(name) || LocalizedStrings.localize(defaultLabelKey).equals(name)) {
					name = defaultConfigName;
				}

				// The pk must parse as an integer; otherwise the resulting NumberFormatException
				// is wrapped below.
				ILPScenarioDefinition scenarioDefinition = BookRepository.getInstance().getScenarioDefinitionByPk(Integer.valueOf(pk));
				ILPScenarioManager.getInstance().updateDynamicScenario(scenarioDefinition, name, null, false, null
									, playModeName, isReView
								 	, exercises, getExerciseFilter().toJson());
				ILPScenarioManager.getInstance().setScenarioDefAsEditing(scenarioDefinition);
				
			}

			return true;
		} catch (Exception e) {
			// Any failure becomes a ScenarioException that carries the received params; otherwise
			// the method returns true.
			throw new ScenarioException("Could not save/update dynamic scenario with received params: " + ArrayUtils.toString(params)
				, e);
		}
	}

	@Override
	protected void redirectToOverviewAfterSave() {
		final Integer pk;
		// Reopens the edit view of the definition marked as editing; without such a definition the
		// method only logs.
		if(!ILPScenarioManager.getInstance().hasEditingScenario()) {
			log.error("Could not redirect after create/update scenario. Pk is null and there is no editing scenarioDef");
		}else {
			pk = ILPScenarioManager.getInstance().getCurrentEditingScenarioDef().getPk();
			navigateToEditView(pk);
		}
	}

	@Override
	protected void navigateToDefinitionPageAfterSave(String identifier) {
		// The identifier must be a numeric pk; a non-numeric value throws before any navigation.
		Integer pk = Integer.valueOf(identifier);
		navigateToEditView(pk);
	}

	@Override
	public void navigateToCreateDynamicView() {
		returnToOverviewAfterFinish();
	}
	


	@Override
	public void navigateToLandingPage(){
		try {
			ILPScenario running = BookRepository.getInstance().findRunningScenario();

			// A running scenario is made current and its landing page is shown; when there is
			// none, or the lookup fails, the overview is shown.
			if(running == null){
				returnToOverviewAfterFinish();
			}else{
				ILPScenarioManager.getInstance().setScenarioAsCurrent(running);
				showLandingPage(running);
			}
		} catch (Exception e) {
			log.error("Could not search for running scenarios to restart", e);
			returnToOverviewAfterFinish();
		}

	}

	@Override
	protected void onScenarioFinishHook(){
		try {
			// The current scenario is set to finished and persisted; failures, including a null
			// current scenario, are only logged.
			ILPScenario zenario = ILPScenarioManager.getInstance().getCurrentScenario();
			zenario.setStatus(ILPScenario.ScenarioStatus.SCENARIO_STATUS_FINISHED);
			PersistenceManager.getInstance().getScenarioDao().update(zenario);
		} catch (Exception e) {
			log.error("Could not update status of current Scenario to FINISHED",e);
		}
	}
	
}
