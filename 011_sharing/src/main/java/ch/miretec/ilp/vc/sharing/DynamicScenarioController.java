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
import ch.miretec.ilp.vc.context.ClientContext;
import ch.miretec.ilp.vc.scenario.ScenarioController;

import java.sql.SQLException;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class DynamicScenarioController extends ScenarioController {
	private static ILogger log = ILPLogManager.getLogger(DynamicScenarioController.class);
	
	/**
	 * This name marks the single default dynamic configuration; the page maps it to the label
	 * under defaultLabelKey.
	 */
	protected static final String defaultConfigName = "dihk_dyn_scen_default_config";
	protected static final String defaultLabelKey = "scenario.label.definition.default";
	
	public DynamicScenarioController(CourseViewApi parentController, ClientContext context,ScenarioController.Settings settings) {
		super(parentController, context,settings);
		this.setView(new DynamicScenarioPage(this));
	}

	@Override
	public void resetView(){
		reset();
	}

	@Override
	public void resetViewOnDisplay(){
		reset();		
	}
	
	@Override
	public void reset(){
		// The session state goes back to INITIAL before the superclass reset, so the initial form
		// is shown.
		this.getSession().setState(null, ScenarioController.State.INITIAL);
		// we simulate a reset for this page by showing the initial form.
		super.reset();
	}
	
	@Override
	protected void navigateToEdit(int pk) {
		try {
			// The state change and the search rule are applied between prepare and commit, before
			// the view is rendered.
			getSession().prepare();
			getSession().setState(null, ScenarioController.State.INITIAL);
			// reset model
			resetModel();
			ILPScenarioDefinition definition = BookRepository.getInstance().getScenarioDefinitionByPk(pk);
			// An unknown pk still renders the form, with a null definition and no rule applied.
			if(definition != null) {
				// apply the rule of the definition to the search first
				getSearch().applyRule(definition.getRule());
			}
			getSession().commit();
			String content = getView().renderDefinition(definition);
			display.setContent(content);
			refreshView();
		}catch (Exception e) {
			log.error("Could not navigate to edit dynamic", e);
			AppConfig.getInstance().getViewHelper().displayWarningCode("message.scenario.edit.error");
		}
	}
	

	@Override
	protected boolean saveDynamicScenario(ExtendedHashMap<String, String> params, List<ILPExercise> exercises) throws SQLException, ScenarioException{
		try {
			String pk = params.get("pk");
			String playModeName = params.get("mode");
			String name = params.get("scenarioName");
			boolean isReView = ILPScenarioDefinition.ScenarioPlayMode.get(playModeName) == ILPScenarioDefinition.ScenarioPlayMode.SCENARIO_PLAYMODE_EDITONLY;

			// Without a pk, a blank name means the default configuration: it is updated if it
			// exists, otherwise created under the default name.
			if(StringUtils.isBlank(pk)) {
				ILPScenarioDefinition defaultDefinition = null;
				if(StringUtils.isBlank(name)) {
					name = defaultConfigName;
					defaultDefinition = BookRepository.getInstance().getScenarioDefinitionByName(defaultConfigName);
				}

				if(defaultDefinition != null) { // we already have the default configuration in DB and update
					ILPScenarioManager.getInstance().updateDynamicScenario(defaultDefinition, name, null, false, null
										, playModeName, isReView
										, exercises, getSearch().getFilterSettings());
					ILPScenarioManager.getInstance().setScenarioDefAsEditing(defaultDefinition);
					
				}else { // we create a new dynamic definition
					ILPScenarioManager.getInstance().createDynamicDefinition(name, null, false, null
										, playModeName, isReView
										, exercises, getSearch().getFilterSettings());
				}
			}else {
				// the localized default label stands for the default configuration
				if(StringUtils.isBlank(name) || LocalizedStrings.localize(defaultLabelKey).equals(name)) {
					name = defaultConfigName;
				}

				// A non-numeric pk throws here, and the exception is rethrown as a
				// ScenarioException.
				ILPScenarioDefinition scenarioDefinition = BookRepository.getInstance().getScenarioDefinitionByPk(Integer.valueOf(pk));
				ILPScenarioManager.getInstance().updateDynamicScenario(scenarioDefinition, name, null, false, null
									, playModeName, isReView
								 	, exercises, getSearch().getFilterSettings());
				ILPScenarioManager.getInstance().setScenarioDefAsEditing(scenarioDefinition);
				
			}

			return true;
		} catch (Exception e) {
			throw new ScenarioException("Could not save/update dynamic scenario with received params: " + ArrayUtils.toString(params)
				, e);
		}
	}

	@Override
	protected void redirectAfterSave() {
		final Integer pk;
		// Redirecting depends on saveDynamicScenario having marked a definition as editing; when
		// none is editing, only an error is logged.
		if(!ILPScenarioManager.getInstance().hasEditingScenario()) {
			log.error("Could not redirect after create/update scenario. Pk is null and there is no editing scenarioDef");
		}else {
			pk = ILPScenarioManager.getInstance().getCurrentEditingScenarioDef().getPk();
			navigateToEdit(pk);
		}
	}

	@Override
	protected void navigateToEditById(String identifier) {
		// A non-numeric identifier throws NumberFormatException out of this method.
		Integer pk = Integer.valueOf(identifier);
		navigateToEdit(pk);
	}

	@Override
	public void showEditor() {
		resetView();
	}
	


	@Override
	public void restartRunningScenario(){
		try {
			ILPScenario running = BookRepository.getInstance().findRunningScenario();

			// Without a running scenario, or when the lookup fails, the editor form is shown
			// instead.
			if(running == null){
				resetView();
			}else{
				ILPScenarioManager.getInstance().setScenarioAsCurrent(running);
				showScenario(running);
			}
		} catch (Exception e) {
			log.error("Could not search for running scenarios to restart", e);
			resetView();
		}

	}

	@Override
	protected void finishCurrentScenario(){
		try {
			// A missing current scenario causes an exception here, which is caught and only
			// logged.
			ILPScenario zenario = ILPScenarioManager.getInstance().getCurrentScenario();
			zenario.setStatus(ILPScenario.ScenarioStatus.SCENARIO_STATUS_FINISHED);
			PersistenceManager.getInstance().getScenarioDao().update(zenario);
		} catch (Exception e) {
			log.error("Could not update status of current Scenario to FINISHED",e);
		}
	}
	
}
