/*
 * Shows the exercises of the current issue as a tree and narrows them to one exercise group,
 * chosen in a toolbar drop-down. The toolbar holds the group drop-down, an optional filter button,
 * an action drop-down and a percentage label. The action drop-down and the tree's context menu
 * both take their entries from fillActionMenu, and the chosen command IDs reach onCommandEvent.
 * The issue, exerciseGroup and selectedExercise fields are the state that menus, commands and
 * event handling all read. Most work with other parts goes out as events on the event broker and
 * comes back through the single handler registered in subscribeEvents.
 */
package ch.miretec.ilp.rcp.masterview.parts.toc;

import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.SendMailException;
import ch.miretec.ilp.base.he.SystemHelper;
import ch.miretec.ilp.base.he.ViewHelper;
import ch.miretec.ilp.book.analytics.AnalyticsService;
import ch.miretec.ilp.book.auth.LicenseAccessManager.FeatureAccess;
import ch.miretec.ilp.book.co.ILPBookHelper;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.co.ILPInitializer;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.mo.ILPAnswer;
import ch.miretec.ilp.book.mo.ILPClassification;
import ch.miretec.ilp.book.mo.ILPEProduct;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPScenarioDefinition;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.scenario.ILPScenarioManager;
import ch.miretec.ilp.book.search.SearchResult;
import ch.miretec.ilp.book.search.SearchResultIndex;
import ch.miretec.ilp.book.sharing.SharingService;
import ch.miretec.ilp.constants.ViewerSettings;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.rcp.application.listeners.DropdownSelectionListener;
import ch.miretec.ilp.rcp.base.dialogs.HtmlViewDialog;
import ch.miretec.ilp.rcp.base.dialogs.ExerciseFilterDialog;
import ch.miretec.ilp.rcp.base.dialogs.QuizDialog;
import ch.miretec.ilp.rcp.base.helper.RCPApplicationConfig;
import ch.miretec.ilp.rcp.base.helper.RCPMailHelper;
import ch.miretec.ilp.rcp.base.helper.RCPPerspectiveHelper;
import ch.miretec.ilp.rcp.base.helper.RCPResourceHelper;
import ch.miretec.ilp.rcp.masterview.parts.adapter.AbstractMasterTreeView;
import ch.miretec.ilp.rcp.masterview.parts.adapter.ExerciseTreeView;
import ch.miretec.ilp.rcp.masterview.parts.adapter.ILPExerciseTreeViewContentProvider;
import ch.miretec.ilp.rcp.masterview.parts.adapter.MasterViewLabelProvider;
import ch.miretec.ilp.rcp.masterview.parts.toc.BaseSearchViewPart.ContentFilterState;
import ch.miretec.ilp.viewcontroller.ExerciseFilter;
import ch.miretec.ilp.vc.exercises.ExerciseStrategy;
import ch.miretec.ilp.vc.exercises.ExerciseStrategy.AnswerMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.eclipse.e4.ui.di.Focus;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

/**
 * Acts as the callback for drop-down selections, for tree selection and double clicks, and for
 * exercise filter results. The issue, eventBroker, contentHelper, container and filterToolItem
 * fields it uses are inherited from its superclasses.
 */
public class ExerciseTocViewPart extends AbstractTocPart implements DropdownSelectionListener.DropdownSelectionDelegate,AbstractMasterTreeView.TreeCallback,ExerciseFilter.ExerciseFilterListener  {
	private static ILogger logger = ILPLogManager.getLogger(ExerciseTocViewPart.class);
	/**
	 * Command IDs passed as the command string of menu entries and compared again in
	 * onCommandEvent. Several other IDs there, such as CMD_SEND_MAIL and CMD_PRINT, are written as
	 * string literals instead.
	 */
	private static final String OPEN_EXERCISE_COMMAND = "CMD_OPEN_EXERCISE";
	private static final String OPEN_EXERCISE_SOLUTION_COMMAND = "CMD_OPEN_EXERCISE_SOLUTION";
	private static final String GOTO_NODE_COMMAND = "CMD_GOTO_NODE";
	private static final String DELETE_EXERCISE_COMMAND = "CMD_DELETE_EXERCISE";
	private static final String RESET_EXERCISES_GROUP_COMMAND = "CMD_RESET_EXERCISES_GROUP";
	private static final String RESET_EXERCISES_COMMAND = "CMD_RESET_EXERCISES";
	private static final String SHARE_EXERCISES_COMMAND = "CMD_SHARE_EXERCISES";
	private static final String COPY_EXERCISES_COMMAND = "CMD_COPY_EXERCISES";
	private static final String OPEN_STATISTIC_WINDOW_COMMAND = "CMD_OPEN_STATISTIC_WINDOW";
	/**
	 * The twelve share-permission commands cover three scopes (tree selection, whole issue, whole
	 * course), times correction or solution, times add or remove. onCommandEvent turns add into
	 * the string "true" and remove into "false".
	 */
	private static final String SHARE_CORRECTION_PER_EXERCISE_ADD_COMMAND = "CMD_SHARE_PERMISSION_TOGGLE_EXERCISE_CORRECTION_PER_EXERCISE_ADD";
	private static final String SHARE_CORRECTION_PER_EXERCISE_REMOVE_COMMAND = "CMD_SHARE_PERMISSION_TOGGLE_EXERCISE_CORRECTION_PER_EXERCISE_REMOVE";
	private static final String SHARE_SOLUTION_PER_EXERCISE_ADD_COMMAND = "CMD_SHARE_PERMISSION_TOGGLE_EXERCISE_SOLUTION_PER_EXERCISE_ADD";
	private static final String SHARE_SOLUTION_PER_EXERCISE_REMOVE_COMMAND = "CMD_SHARE_PERMISSION_TOGGLE_EXERCISE_SOLUTION_PER_EXERCISE_REMOVE";
	private static final String SHARE_CORRECTION_PER_ISSUE_ADD_COMMAND = "CMD_SHARE_PERMISSION_TOGGLE_EXERCISE_CORRECTION_PER_ISSUE_ADD";
	private static final String SHARE_CORRECTION_PER_ISSUE_REMOVE_COMMAND = "CMD_SHARE_PERMISSION_TOGGLE_EXERCISE_CORRECTION_PER_ISSUE_REMOVE";
	private static final String SHARE_SOLUTION_PER_ISSUE_ADD_COMMAND = "CMD_SHARE_PERMISSION_TOGGLE_EXERCISE_SOLUTION_PER_ISSUE_ADD";
	private static final String SHARE_SOLUTION_PER_ISSUE_REMOVE_COMMAND = "CMD_SHARE_PERMISSION_TOGGLE_EXERCISE_SOLUTION_PER_ISSUE_REMOVE";
	private static final String SHARE_CORRECTION_PER_COURSE_ADD_COMMAND = "CMD_SHARE_PERMISSION_TOGGLE_EXERCISE_CORRECTION_PER_COURSE_ADD";
	private static final String SHARE_CORRECTION_PER_COURSE_REMOVE_COMMAND = "CMD_SHARE_PERMISSION_TOGGLE_EXERCISE_CORRECTION_PER_COURSE_REMOVE";
	private static final String SHARE_SOLUTION_PER_COURSE_ADD_COMMAND = "CMD_SHARE_PERMISSION_TOGGLE_EXERCISE_SOLUTION_PER_COURSE_ADD";
	private static final String SHARE_SOLUTION_PER_COURSE_REMOVE_COMMAND = "CMD_SHARE_PERMISSION_TOGGLE_EXERCISE_SOLUTION_PER_COURSE_REMOVE";
	
	/**
	 * Group whose exercises the tree shows. It is null until a group is set, and only
	 * setExerciseGroup assigns it, so each change also posts exerciseGroupChanged.
	 */
	private // ################################# CLASS MEMBERS FROM MODEL COMPONENT #################################
	ILPExercise.ExerciseGroup exerciseGroup = null;
	/**
	 * Groups available for the current issue, refilled by reloadExerciseGroups. Their order
	 * decides which group is picked as the fallback.
	 */
	private List<ILPExercise.ExerciseGroup> 	exerciseGroups = new ArrayList<ILPExercise.ExerciseGroup>();
	private ToolItem spareToolItem;
	/**
	 * Shows the completion percentage written by onReset, or an empty text while the part is not
	 * ready.
	 */
	private ToolItem progressLabelItem;
	/**
	 * Drop-down for the action menu; its listener is replaced on every click by initActionMenu.
	 */
	private ToolItem actionMenuItem;
	/**
	 * Created only when the filter dialog feature is granted and exercise settings are turned off.
	 * Otherwise it stays null, which updateFilterEnabled checks before touching it.
	 */
	private ToolItem filterItem;
	/**
	 * Set after the filter dialog opens so that the event handler skips loadIssue events; setIssue
	 * clears it again.
	 */
	private boolean issueLoadSuppressed;
	
	/**
	 * Drop-down that shows the current group's plural name, with a localized sign in front when
	 * more than one group exists.
	 */
	private // ################################# CLASS MEMBERS FROM VIEW COMPONENT #################################
	ToolItem 	exerciseGroupDropdownItem;
	/**
	 * Rebuilt with the current group list in each reloadExerciseGroups. selectedCommand tells it
	 * apart from actionMenuListener by identity.
	 */
	private DropdownSelectionListener exerciseGroupDropdownListener;
	/**
	 * Manages the tree views
	 */
	private ExerciseTreeView treeManager;
	/**
	 * Replaced each time the action drop-down is clicked. selectedCommand compares against it to
	 * send commands to onCommandEvent.
	 */
	private DropdownSelectionListener actionMenuListener;
	
	/**
	 * Exercise last selected in the tree or jumped to, and null until then. Most menu entries and
	 * commands act on it.
	 */
	private ILPExercise selectedExercise;
	/**
	 * Position of the last mouse release on the tree. The context menu uses it when it opens to
	 * find the item under that point.
	 */
	private int mouseY;
	private int mouseX;

	@Override
	protected void initContent() {
		super.initContent();
		// The auto-expand level comes from the application config for the current perspective;
		// createViewer passes getAutoExpandLevel on to the tree it builds.
		setAutoExpandLevel(RCPApplicationConfig.tocAutoExpandLevelForExercisesInPerspective(getPerspective()));
	}
	
	/**
	 * Keeps the part's issue and the tree manager's issue in step. It also clears
	 * issueLoadSuppressed, so loadIssue events are handled again after any issue change.
	 */
	protected void setIssue(ILPIssueDef issue) {
		this.issue = issue;
		treeManager.setIssue(issue);
		issueLoadSuppressed = false;
	}
	
	/**
	 * Adds the toolbar items from left to right: group drop-down, filter dialog button, action
	 * drop-down, an empty progress label, then the filter-settings button. The config flag for
	 * exercise settings picks which filter button may appear, so at most one of the two exists.
	 */
	@Override
	protected ToolBar createToolBar(Composite parent) {
		ToolBar toolbar = new ToolBar(parent, SWT.FLAT|SWT.RIGHT);
		toolbar.setFont(RCPApplicationConfig.instance().getMasterViewToolbarFont());
		toolbar.setBounds(10, 129, 181, 22);
		toolbar.setBackground(RCPResourceHelper.asSWTColor(AppConfig.getInstance().getString("ILPView.master.view.toolbar.bg.color")));
		toolbar.setForeground(RCPResourceHelper.asSWTColor(AppConfig.getInstance().getString("ILPView.master.view.toolbar.fg.color")));
		// The layout data spans two columns, takes all spare width and centres the toolbar
		// vertically.
		final GridData gd_toolbar = new GridData();
		gd_toolbar.horizontalAlignment = SWT.FILL;
		gd_toolbar.verticalAlignment = GridData.CENTER;
		gd_toolbar.horizontalSpan = 2;
		gd_toolbar.grabExcessHorizontalSpace = true;
		toolbar.setLayoutData(gd_toolbar);
		
		exerciseGroupDropdownItem = new ToolItem(toolbar, SWT.DROP_DOWN);
		
		// getExerciseGroupLabel returns an empty string while no group is set; reloadTree writes
		// the real label later.
		exerciseGroupDropdownItem.setText(getExerciseGroupLabel());
		
		// filter ToolItem
		boolean showExerciseSettings = AppConfig.getInstance().getBoolean("ILPView.show.exercise.settings",false);
		
		// The config flag defaults to false, so by default only the feature access decides whether
		// the dialog button appears.
		if(ILPBookHelper.hasApplicationFeatureAccess(FeatureAccess.FEATURE_ACCESS_EXERCISE_FILTER_DIALOG) && !showExerciseSettings){
			filterItem = new ToolItem(toolbar, SWT.PUSH);
			filterItem.setToolTipText(LocalizedStrings.localize("label.filter"));
			
			filterItem.setImage((Image) AppConfig.getInstance().loadImage("icons/content/filter.png").getPlatformImage());
			filterItem.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent event) {
					// The current exercise is stored before the non-blocking dialog opens. The
					// flag is then raised so that loadIssue events do not reload the issue until
					// setIssue runs again.
					storeCurrentExercise();
					openFilterDialog();
					issueLoadSuppressed = true;
				}
			});
		}
		
		actionMenuItem = new ToolItem(toolbar, SWT.DROP_DOWN);
		
		actionMenuItem.setToolTipText(LocalizedStrings.localize("label.tooltip.action.external.menu"));
		actionMenuItem.setImage((Image) AppConfig.getInstance().loadImage("icons/common/action.png").getPlatformImage());
		actionMenuItem.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// Stores the current exercise first, then rebuilds the menu so its entries match
				// the selection and issue at the moment of the click.
				storeCurrentExercise();
				initActionMenu();
			}
		});
		
		progressLabelItem = new ToolItem(toolbar, SWT.PUSH);
		progressLabelItem.setText("");
		
		if (showExerciseSettings) 
			addFilterSettingsItem(toolbar);
			
		return toolbar;
	}
	
	/**
	 * Adds a button that steps through the inherited content filter states by calling
	 * cycleFilterState.
	 */
	private void addFilterSettingsItem(ToolBar toolbar) {
		filterToolItem = new ToolItem(toolbar, SWT.PUSH);
		
		filterToolItem.setImage((Image) AppConfig.getInstance().loadImage("icons/content/filter_settings_off.png").getPlatformImage());
		filterToolItem.setToolTipText(LocalizedStrings.localize("label.filter"));
		filterToolItem.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				cycleFilterState();
			}
		});
	}

	
	/**
	 * The old listener is removed before a new one is added, so only one listener is ever
	 * registered on the item. The new listener is filled through a DropdownMenuBuilder before it
	 * is attached.
	 */
	private void initActionMenu(){
		
		if(actionMenuListener != null){
			actionMenuItem.removeSelectionListener(actionMenuListener);
		}
		actionMenuListener = new DropdownSelectionListener(actionMenuItem, this);
		DropdownMenuBuilder dropdownMenu = new DropdownMenuBuilder(actionMenuListener);
		fillActionMenu(dropdownMenu);
		actionMenuItem.addSelectionListener(actionMenuListener);
	    
	}

	/**
	 * Builds the same entries for both the toolbar action menu and the tree context menu. It reads
	 * selectedExercise, issue and exerciseGroup. issue is dereferenced without a null
	 * check, so it must be set before the menu is opened.
	 */
	private void fillActionMenu(MenuBuilder menuBuilder) {
		// The last argument is true when no exercise is selected, or when the registry holds no
		// exercise view for the selected one.
		menuBuilder.addItem(LocalizedStrings.localize("label.toolitem.open.exercise.window"), OPEN_EXERCISE_COMMAND, null, selectedExercise == null || !ILPViewRegistry.getInstance().hasExerciseView(selectedExercise));

		// The solution entry needs a selected exercise for which feature access or a license
		// permission allows toggling between answer and solution.
		if(selectedExercise != null && ILPBookHelper.hasFeatureAccessOrLicensePermissionsToToggleExerciseAnswerSolution(selectedExercise)){
			menuBuilder.addItem(LocalizedStrings.localize("label.toolitem.open.exercise.window.solution"), OPEN_EXERCISE_SOLUTION_COMMAND, null, selectedExercise == null || !ILPViewRegistry.getInstance().hasExerciseView(selectedExercise));
		}
		if(selectedExercise != null){
			// Delete is offered only for a selected exercise whose content is not valid.
			if(!selectedExercise.hasValidContent()){
				menuBuilder.addItem(LocalizedStrings.localize("label.toolitem.deleteExercise"), DELETE_EXERCISE_COMMAND, null, true);
			}
		}
		
		// The statistics entry depends on feature access for the current issue and group, not on
		// the selection.
		if(ILPBookHelper.hasFeatureAccessToShowStatisticsPopup(issue, exerciseGroup)){			
			menuBuilder.addItem(LocalizedStrings.localize("label.tooltip.showStatistics"), OPEN_STATISTIC_WINDOW_COMMAND, null, true);
		}
		menuBuilder.addLabel();

		if (selectedExercise != null) {
			menuBuilder.addItem(LocalizedStrings.localize("label.toolitem.send"), "CMD_SEND_MAIL", null, true);
		}
		boolean optionPrintPageAction = false;
		boolean addSeperator = false;

		// The goto-node entry, followed by one more addLabel call, appears only when the issue
		// property toolbarGotoNodeId is true; it defaults to false.
		if(issue.propertyBooleanWithName_defaultValue("toolbarGotoNodeId", false)){
			optionPrintPageAction = true;
		}

		if(optionPrintPageAction){
			if(optionPrintPageAction)
				menuBuilder.addItem(LocalizedStrings.localize("label.toolitem.goto.node"), GOTO_NODE_COMMAND,null,true);
			addSeperator = true;
		}
		if(addSeperator){
			menuBuilder.addLabel();
		}
		
		if (selectedExercise != null) {
			// Print is offered when the issue enables toolbarPrintPage, or when the exercise
			// carries the feature classification for page printing.
			if(issue.propertyBooleanWithName_defaultValue("toolbarPrintPage", false) || selectedExercise.hasClassificationWithType_name(ILPClassification.ClassificationType.CLASSIFICATION_TYPE_FEATURE, ILPClassification.CLASSIFICATION_FEATURE_PRINT_PAGE)) {
				menuBuilder.addItem(LocalizedStrings.localize("label.print"), "CMD_PRINT", null, true);
			}
			
			// Both URL entries, plain and formatted, need a selected exercise, since the handlers
			// copy that exercise's URL.
			menuBuilder.addItem(LocalizedStrings.localize("label.toolitem.copy.exercise.application.url"), "CMD_COPY_URL", null, true);
			menuBuilder.addItem(LocalizedStrings.localize("label.toolitem.copy.exercise.application.url.formatted"), "CMD_COPY_URL_FORMATTED", null, true);
			menuBuilder.addLabel();
		}

		// Expand and collapse are offered only when the content provider reports that the tree has
		// child nodes.
		if(treeManager.getExerciseContentProvider().isChildrenFound()){
			menuBuilder.addItem(LocalizedStrings.localize("label.toolitem.expand.tree"), "CMD_EXPAND_TREE", null, true);
			menuBuilder.addItem(LocalizedStrings.localize("label.toolitem.collapse.tree"), "CMD_COLLAPSE_TREE", null, true);
			menuBuilder.addDisabledLabel();
		}
		
		// Both reset entries are added whether or not an exercise is selected.
		menuBuilder.addItem(LocalizedStrings.localize("label.exercises.reset"), RESET_EXERCISES_COMMAND, null, true);
		menuBuilder.addItem(LocalizedStrings.localize("label.exercisesFilter.reset"), RESET_EXERCISES_GROUP_COMMAND, null, true);
		
		// Sharing entries need sharing to be allowed. The copy entry also needs toggle permission
		// for the issue and group, the profile's canShare permission, and a non-null group.
		if(ILPBookRegistry.instance().isAllowedToShare()){
			boolean hasFeatureAccessOrLicensePermissionsToToggleExerciseAnswerSolution = ILPBookHelper.hasFeatureAccessOrLicensePermissionsToToggleExerciseAnswerSolution(issue, exerciseGroup);
			boolean canShare = ILPProfileManager.instance().getCurrentProfile().getLicensePermissionManager().canShare();
			
			if( hasFeatureAccessOrLicensePermissionsToToggleExerciseAnswerSolution && canShare){
				if(exerciseGroup != null)
					menuBuilder.addItem(LocalizedStrings.localizeFormat("label.exercises.copy.answers.issue", exerciseGroup.localizedPluralName()), COPY_EXERCISES_COMMAND ,null, true);
			}
			menuBuilder.addLabel();
			
			// The share-answers entry needs the sharing config flag. With a null group, only a
			// warning is logged and no entry is added.
			if(AppConfig.getInstance().getBoolean("ILPBase.config.sharing", false)){
				if(exerciseGroup != null)
					menuBuilder.addItem(LocalizedStrings.localizeFormat("label.exercises.share.answers.issue", exerciseGroup.localizedPluralName()), SHARE_EXERCISES_COMMAND ,null, true);
				else{
					logger.warn("Cannot add menu item to share exercise because the currentExerciseGroup is null. ");
				}
			}
			
			// The permission submenu needs the sharing flag and the license permission checked for
			// selectedExercise. Its three blocks of four entries are split by separators.
			if(AppConfig.getInstance().getBoolean("ILPBase.config.sharing", false) && ILPBookHelper.hasLicensePermissionToSendExerciseCorrectionPermission(selectedExercise)){
				menuBuilder.createSubMenu(LocalizedStrings.localize("label.exercises.share.permission"));
				menuBuilder.addToSubMenu(LocalizedStrings.localize("label.exercises.share.permission.exercise.correction.add"), SHARE_CORRECTION_PER_EXERCISE_ADD_COMMAND, null);
				menuBuilder.addToSubMenu(LocalizedStrings.localize("label.exercises.share.permission.exercise.solution.add"), SHARE_SOLUTION_PER_EXERCISE_ADD_COMMAND, null);		
				menuBuilder.addToSubMenu(LocalizedStrings.localize("label.exercises.share.permission.exercise.correction.remove"), SHARE_CORRECTION_PER_EXERCISE_REMOVE_COMMAND, null);
				menuBuilder.addToSubMenu(LocalizedStrings.localize("label.exercises.share.permission.exercise.solution.remove"), SHARE_SOLUTION_PER_EXERCISE_REMOVE_COMMAND, null);	
				menuBuilder.addSubMenuSeparator();
				menuBuilder.addToSubMenu(LocalizedStrings.localize("label.exercises.share.permission.exercise.correction.per.issue.add"), SHARE_CORRECTION_PER_ISSUE_ADD_COMMAND, null);
				menuBuilder.addToSubMenu(LocalizedStrings.localize("label.exercises.share.permission.exercise.solution.per.issue.add"), SHARE_SOLUTION_PER_ISSUE_ADD_COMMAND, null);
				menuBuilder.addToSubMenu(LocalizedStrings.localize("label.exercises.share.permission.exercise.correction.per.issue.remove"), SHARE_CORRECTION_PER_ISSUE_REMOVE_COMMAND, null);	
				menuBuilder.addToSubMenu(LocalizedStrings.localize("label.exercises.share.permission.exercise.solution.per.issue.remove"), SHARE_SOLUTION_PER_ISSUE_REMOVE_COMMAND, null);
				menuBuilder.addSubMenuSeparator();
				menuBuilder.addToSubMenu(LocalizedStrings.localize("label.exercises.share.permission.exercise.correction.per.course.add"), SHARE_CORRECTION_PER_COURSE_ADD_COMMAND, null);
				menuBuilder.addToSubMenu(LocalizedStrings.localize("label.exercises.share.permission.exercise.solution.per.course.add"), SHARE_SOLUTION_PER_COURSE_ADD_COMMAND, null);
				menuBuilder.addToSubMenu(LocalizedStrings.localize("label.exercises.share.permission.exercise.correction.per.course.remove"), SHARE_CORRECTION_PER_COURSE_REMOVE_COMMAND, null);	
				menuBuilder.addToSubMenu(LocalizedStrings.localize("label.exercises.share.permission.exercise.solution.per.course.remove"), SHARE_SOLUTION_PER_COURSE_REMOVE_COMMAND, null);	
			}
		}
		
		// Only the first exercise scenario definition gets a direct entry, with its primary key
		// passed in the params map. StringUtils.abbreviate limits the name to 20 characters
		// including "...", so a 30-character name shows as its first 17 characters plus "...". Any
		// failure is logged so the menu built so far stays usable.
		try{
			List<ILPScenarioDefinition> definitions = ILPScenarioManager.getInstance().getStaticDefinitionsWithModelContent(ILPScenarioDefinition.ScenarioModelContent.SCENARIO_MODELCONTENT_EXERCISE);
			if(!CollectionUtils.isEmpty(definitions)){
				menuBuilder.addLabel();
				Map<String,Object> p = new HashMap<String,Object>(); 
				p.put("definitionPk", definitions.get(0).getPk());
				menuBuilder.addItem(LocalizedStrings.localizeFormat("label.toolitem.addto.scenario", 
						StringUtils.abbreviate(definitions.get(0).getName(), 20)), 
						"CMD_ADD_TO_SCENARIO" ,p, true);
				
				addScenarioSubmenu(menuBuilder, definitions);
			}
		}catch (Exception e) {
			logger.error("Could not add scenario add to actionmenu", e);
		}
	}
	
	/**
	 * Runs the action for a command ID from either menu. Each non-null ID is first tracked with
	 * the analytics service, for example CMD_PRINT as action "ExerciseActionMenu: CMD_PRINT".
	 * Unknown IDs are tracked too and then only logged as errors.
	 */
	@Override
	protected void onCommandEvent(String commandID,  Map<String,Object> params) {
		if(commandID == null)
			return;
		
        // log user behavior
        String trackingCategory = "DetailExerciseAction";
        String trackingAction = "ExerciseActionMenu: " + commandID;
        AnalyticsService.getInstance().trackEvent(trackingCategory, trackingAction);
		
		if (commandID.equals("CMD_SEND_MAIL")) {
			sendExercisesMail();
		}
		else if (commandID.equals(OPEN_EXERCISE_COMMAND)) {
			openExerciseWindow(AnswerMode.EXERCISE_ANSWER_USER);
		}
		else if (commandID.equals(OPEN_EXERCISE_SOLUTION_COMMAND)) {
			openExerciseWindow(AnswerMode.EXERCISE_ANSWER_SOLUTION);
		}
		else if (commandID.equals(DELETE_EXERCISE_COMMAND)) {
			// The tree is refreshed after the delete so the row of the removed exercise
			// disappears.
			BookRepository.getInstance().deleteExercise(selectedExercise);
			refreshTreeView();
			
		}
		else if (commandID.equals("CMD_PRINT")) {
			contentHelper.printExercise(selectedExercise);
		}
		else if (commandID.equals(GOTO_NODE_COMMAND)) {
			// Print, the URL commands and delete act on selectedExercise, while goto-node and the
			// issue and course scopes act on the issue.
			contentHelper.askGotoNode(issue);
		}
		else if (commandID.equals("CMD_EXPAND_TREE")) {
			expandTree();
		} 
		else if (commandID.equals("CMD_COLLAPSE_TREE")) {
			// Collapsing sets the auto-expand level to 1, meaning only top-level items are shown;
			// expandTree uses 5. refresh is what applies the new level.
			getTreeViewer().setAutoExpandLevel(1);
			treeManager.refresh();
		}
		else if (commandID.equals("CMD_COPY_URL")) {
			contentHelper.copyExerciseUrl(selectedExercise);
		}
		else if (commandID.equals("CMD_COPY_URL_FORMATTED")) {
			contentHelper.copyExerciseFormattedUrl(selectedExercise);
		}
		else if (commandID.equals(RESET_EXERCISES_GROUP_COMMAND)) {
			confirmResetExerciseGroupAnswers();
		}
		else if (commandID.equals(RESET_EXERCISES_COMMAND)) {
			// The reset itself is done by whichever part receives the posted resetCurrentExercise
			// event.
			postResetExercise();
		}
		else if (commandID.equals(SHARE_EXERCISES_COMMAND)) {
			// storeCurrentExercise uses send, which is synchronous, so storing finishes before
			// shareExercises reads processed exercises from the repository.
			storeCurrentExercise();
			shareExercises();
		}
		else if (commandID.equals(COPY_EXERCISES_COMMAND)) {
			copyExerciseAnswers();
		}
		else if (commandID.equals(SHARE_CORRECTION_PER_EXERCISE_ADD_COMMAND)) {
			// Selection scope: the exercises are collected from the current tree selection. Issue
			// scope uses the issue's e-product, and course scope uses the e-product of the issue's
			// course.
			shareCorrectionPermissionOnSelection(getTreeViewer(), "true");
		}
		else if (commandID.equals(SHARE_CORRECTION_PER_EXERCISE_REMOVE_COMMAND)) {
			shareCorrectionPermissionOnSelection(getTreeViewer(), "false");
		}
		else if (commandID.equals(SHARE_SOLUTION_PER_EXERCISE_ADD_COMMAND)) {
			shareSolutionPermissionOnSelection(getTreeViewer(), "true");
		}
		else if (commandID.equals(SHARE_SOLUTION_PER_EXERCISE_REMOVE_COMMAND)) {
			shareSolutionPermissionOnSelection(getTreeViewer(), "false");
		}
		else if (commandID.equals(SHARE_CORRECTION_PER_ISSUE_ADD_COMMAND)) {
			shareCorrectionPermission(issue.getEProduct(), "true");
		}
		else if (commandID.equals(SHARE_CORRECTION_PER_ISSUE_REMOVE_COMMAND)) {
			shareCorrectionPermission(issue.getEProduct(), "false");
		}
		else if (commandID.equals(SHARE_SOLUTION_PER_ISSUE_ADD_COMMAND)) {
			shareSolutionPermission(issue.getEProduct(), "true");
		}
		else if (commandID.equals(SHARE_SOLUTION_PER_ISSUE_REMOVE_COMMAND)) {
			shareSolutionPermission(issue.getEProduct(), "false");
		}
		else if (commandID.equals(SHARE_CORRECTION_PER_COURSE_ADD_COMMAND)) {
			shareCorrectionPermission(issue.getCourse().getEProduct(), "true");
		}
		else if (commandID.equals(SHARE_CORRECTION_PER_COURSE_REMOVE_COMMAND)) {
			shareCorrectionPermission(issue.getCourse().getEProduct(), "false");
		}
		else if (commandID.equals(SHARE_SOLUTION_PER_COURSE_ADD_COMMAND)) {
			shareSolutionPermission(issue.getCourse().getEProduct(), "true");
		}
		else if (commandID.equals(SHARE_SOLUTION_PER_COURSE_REMOVE_COMMAND)) {
			shareSolutionPermission(issue.getCourse().getEProduct(), "false");
		}
		else if (commandID.equals(OPEN_STATISTIC_WINDOW_COMMAND)) {
			postShowStatistics();
		}
		else if (commandID.equals("CMD_ADD_TO_SCENARIO")) {
			// The params map carries the definitionPk set by fillActionMenu for the scenario that
			// was picked.
			storeCurrentExercise();
			addSelectionToScenario(getTreeViewer(), params);
		}
		else {
			logger.error("Undefined command, not handled: " + commandID);
		}
	}

	/**
	 * Level 5 is what the refresh applies. showExercises also uses this method before it shows an
	 * exercise list.
	 */
	private void expandTree() {
		getTreeViewer().setAutoExpandLevel(5);
		treeManager.refresh();
	}

	/**
	 * Posted asynchronously with only the issue; the part that receives showExerciseStatistics
	 * builds the display.
	 */
	private void postShowStatistics() {
		Map<String,Object> bundle = new HashMap<String,Object>();
		bundle.put("issue", issue);
		ILPViewRegistry.getInstance().getViewMediator().postEvent("showExerciseStatistics", bundle);
	}
	
	
	/**
	 * Builds statistics HTML for all exercises of the selected exercise's group in the current
	 * issue, sorted by that group's sort field. It shows the HTML read-only in a 700 by 800
	 * dialog. Any failure is logged and shown as an internal-error warning.
	 */
	private void showStatisticsDialog() {
		if( selectedExercise == null ) return;
		
		try{
			String sortField = ILPExercise.sortFieldForIssue_exerciseGroup(this.currentIssue(), selectedExercise.getExerciseGroup());
			List<ILPExercise> exercises = BookRepository.getInstance().getExercisesForIssue(this.currentIssue(), selectedExercise.getExerciseGroup(), null, sortField);
			String html = ExerciseStrategy.buildStatisticsHtml(this.currentIssue(), exercises);
			final String htmlValue = AppDirectories.normalizeUrl(html);
			
			Shell activeShell = Display.getDefault().getActiveShell();
			HtmlViewDialog dialog = new HtmlViewDialog(activeShell,700,800, true,true);
			dialog.setReadOnly(true);
			dialog.setContent(htmlValue,"");
			dialog.open();
		} catch (Exception e) {
			logger.error("Could not show statistics: "+e.getLocalizedMessage(), e);
			AppConfig.getInstance().getViewHelper().displayWarningCode("message.internalError", new Object[] {});
		}
	}
	
	/**
	 * Posts resetCurrentExercise with the issue; the reset is done by whichever part receives the
	 * event.
	 */
	private void postResetExercise() {
		Map<String,Object> bundle = new HashMap<String,Object>();
		bundle.put("issue", issue);
		ILPViewRegistry.getInstance().getViewMediator().postEvent("resetCurrentExercise", bundle);
	}
	
	/**
	 * Shares the answers of the processed exercises of the current issue and group, then navigates
	 * to the transaction preparation view. On failure only an info message is logged and no
	 * navigation happens.
	 */
	private void shareExercises() {
		logger.info("Share solutions from all supported exercise types in current exercise");
		try {
			List<ILPExercise> exercises = BookRepository.getInstance().getProcessedExercises(issue, exerciseGroup);
			SharingService.getInstance().shareExerciseAnswers(exercises);
			getViewMediator().navigateAndRefreshToPrepareTransaction();
		} catch (Exception e) {
			logger.info("Couldn't fetch exercises of current issue and exercises group");
		}
	}

	/**
	 * Asks with three buttons, whose indices follow the label array. Button 0 overrides all
	 * answers, button 1 only empty ones, and button 2 (cancel) posts nothing. Issue and group are
	 * put in the bundle before the question is asked, so later changes to the fields do not affect
	 * it.
	 */
	private void copyExerciseAnswers() {
		logger.info("Copy solutions from all supported exercise types in current exercise");
		final Map<String,Object> bundle = new HashMap<String,Object>();
		bundle.put("issue", issue);
		bundle.put("exerciseGroup", exerciseGroup);

		AppConfig.getInstance().getViewHelper().askOptionCodeAsync(new ViewHelper.AsyncViewCallback(){

			@Override
			public void handleResult(int buttonId) {
				switch(buttonId){
				case 0:
					bundle.put("onlyEmpty", false);
					eventBroker.post("exerciseShareAllAnswers", bundle);
					break;
				case 1:
					bundle.put("onlyEmpty", true);
					eventBroker.post("exerciseShareAllAnswers", bundle);
					break;
				}
			}
		},"message.confirm.copy.answers", "title.confirmation", new String[]{"label.override.all","label.override.empty","label.cancel"});
	}
	
	/**
	 * Sends the correction permission flag for a whole e-product, either an issue's or a course's.
	 * isPermitted is "true" or "false", as set by onCommandEvent.
	 */
	private void shareCorrectionPermission(ILPEProduct eProduct, String isPermitted) {
		if(eProduct == null){
			logger.warn("Could not share exerciseCorrectionToggle because eProduct is null. ");
		}
		logger.info("Share permission toggle exercise correction for: "+eProduct);
		SharingService.getInstance().shareEProductCorrection(eProduct, String.valueOf(isPermitted));
		getViewMediator().navigateAndRefreshToPrepareTransaction();
	}
	
	/**
	 * Acts only on a non-empty selection. The selection is expanded into exercises by
	 * collectExercises, and the permission is shared for each of them in one call.
	 */
	private void shareCorrectionPermissionOnSelection(final TreeViewer treeViewer , String isPermitted) {
		TreeSelection selection = (TreeSelection) treeViewer.getSelection();
		List<ILPExercise> exercises = null;
		
		if(selection != null && !selection.isEmpty()){
			exercises = collectExercises(selection);
			logger.info("Share permission toggle exercise correction on: "+exercises);
			SharingService.getInstance().shareExerciseCorrections(exercises, String.valueOf(isPermitted));
			getViewMediator().navigateAndRefreshToPrepareTransaction();
		}
	}

	/**
	 * Works like shareCorrectionPermission, but shares the solution permission of the e-product.
	 */
	private void shareSolutionPermission(ILPEProduct eProduct, String isPermitted) {
		if(eProduct == null){
			logger.warn("Could not share exerciseCorrectionToggle because eProduct is null. ");
		}
		logger.info("Share permission toggle exercise solution for: "+eProduct);
		SharingService.getInstance().shareEProductSolution(eProduct, String.valueOf(isPermitted));
		getViewMediator().navigateAndRefreshToPrepareTransaction();
	}

	/**
	 * Works like the correction variant, but shares the solution permission for the selected
	 * exercises.
	 */
	private void shareSolutionPermissionOnSelection(final TreeViewer treeViewer , String isPermitted) {
		ITreeSelection selection = (ITreeSelection) treeViewer.getSelection();
		List<ILPExercise> exercises = null;
		
		if(selection != null && !selection.isEmpty()){
			exercises = collectExercises(selection);
			logger.info("Share permission toggle exercise solution on: "+exercises);
			SharingService.getInstance().shareExerciseSolutions(exercises, String.valueOf(isPermitted));
			getViewMediator().navigateAndRefreshToPrepareTransaction();
		}
	}
	
	/**
	 * Turns a tree selection into exercises. A selected exercise adds itself, and an introduction
	 * exercise also adds its children. A classification adds each related exercise of the current
	 * group and issue, with the same child rule. Other objects are ignored and duplicates are
	 * kept: selecting an introduction and one of its children lists that child twice.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private List<ILPExercise> collectExercises(ITreeSelection selection) {
		List<ILPExercise> exercises = new ArrayList<ILPExercise>();
		for (Object selected : selection.toList()) {
			if(selected instanceof ILPExercise){
				ILPExercise exercise = (ILPExercise) selected;
				exercises.add((ILPExercise)selected);
				// collect child exercises to the selected parent introduction exercise
				if(exercise.getExerciseType() == ILPExercise.ExerciseType.EXERCISE_TYPE_INTRODUCTION && !exercise.getChildren().isEmpty()){
					exercises.addAll(exercise.getChildren());
				}
			}
			else if(selected instanceof ILPClassification){
				// The related exercises are cast through a raw List to List<ILPExercise>, which is
				// why the unchecked and rawtypes warnings are suppressed.
				List<ILPExercise> relatedExercises = (List<ILPExercise>) (List) (((ILPClassification)selected).getRelatedExercises(null, exerciseGroup, issue));
				for(ILPExercise relatedExercise : relatedExercises){
					exercises.add(relatedExercise);
					// collect child exercises to the selected parent introduction exercise
					if(relatedExercise.getExerciseType() == ILPExercise.ExerciseType.EXERCISE_TYPE_INTRODUCTION && !relatedExercise.getChildren().isEmpty()){
						exercises.addAll(relatedExercise.getChildren());
					}
				}
			}
		}
		return exercises;
	}

	/**
	 * Opens the selected exercise in a QuizDialog on a new shell, in user-answer or solution mode.
	 * In user mode a reloadExercise event with externalWindow set is sent synchronously first. If
	 * the exercise viewer part cannot be looked up, the dialog opens with its own default size and
	 * position. Nothing opens when no exercise is selected.
	 */
	private void openExerciseWindow(AnswerMode exerciseWindowMode) {
		storeCurrentExercise();
		
		Shell internalShell = new Shell();
		
		if(exerciseWindowMode == AnswerMode.EXERCISE_ANSWER_USER){
			Map<String,Object> bundle = new HashMap<String,Object>();
			bundle.put("issue", issue);
			bundle.put("externalWindow", true);
			eventBroker.send("reloadExercise", bundle);
		}

		Control exerciseControl = null;

		Point control2shellCoordinatesOfMasterPart = null;
		try{
			exerciseControl = (Control) ((RCPPerspectiveHelper)ILPViewRegistry.getInstance().getViewController()).
					partWithId("ch.miretec.ilp.rcp.application.part.exerciseviewer", 
							ILPViewRegistry.getInstance().getViewMediator().currentEbookHolder().getCode()).getWidget();
			// The control's location is converted to display coordinates. It is then shifted by 30
			// pixels per open exercise view, so two open views give an offset of 60 right and 60
			// down.
			control2shellCoordinatesOfMasterPart = exerciseControl.getLocation();
			control2shellCoordinatesOfMasterPart = exerciseControl.toDisplay(control2shellCoordinatesOfMasterPart);
			// offset each new window so that the windows do not lie on each other
			int countOpenWindows = ILPViewRegistry.getInstance().getExerciseViews().size();
			control2shellCoordinatesOfMasterPart.x += countOpenWindows*30;
			control2shellCoordinatesOfMasterPart.y += countOpenWindows*30;;
			
		} catch (Exception e) {
			logger.error("Could not get position from exercise detail view part. ", e);
		}
			
		if(exerciseControl != null && selectedExercise != null){
			// The dialog takes the width and height of the exercise viewer control.
			QuizDialog editorView = new QuizDialog(internalShell, selectedExercise.getTitle(), 
					exerciseControl.getSize().x, exerciseControl.getSize().y, 
					selectedExercise, control2shellCoordinatesOfMasterPart ,exerciseWindowMode);
			editorView.open();
		}
		else if(selectedExercise != null) {
			QuizDialog editorView = new QuizDialog(internalShell, selectedExercise.getTitle(), selectedExercise, exerciseWindowMode);
			editorView.open();
		}
	}
	
	/**
	 * Creates the tree manager with this part as tree callback, then builds and initializes the
	 * tree. The issue is passed as it is at this moment; setIssue later updates the manager.
	 */
	@Override
	protected void createViewer(Composite parent) {
		treeManager = new ExerciseTreeView(getPerspective(),createLabelProvider(), 
				createContentProvider(),issue,this);
		treeManager.createTree(parent, getAutoExpandLevel(), viewerWidth,isFilterable(),topOffset);
		treeManager.initialize();
	}
	
	protected IContentProvider createContentProvider() {
		return new ILPExerciseTreeViewContentProvider();
	}

	protected void updateView() {
		treeManager.refresh();
	}
	
	/**
	 * Reloads the groups of the issue and rebuilds the group drop-down with one entry per group.
	 * The label is the plural name and the command is the enum name, which selectedCommand turns
	 * back with valueOf. If the current group is missing from the list, the first group is chosen.
	 * The change is then posted and the tree is filtered again.
	 */
	protected void reloadExerciseGroups() {
		try {
			exerciseGroups = BookRepository.getInstance().findExerciseGroups(issue);

			if(exerciseGroupDropdownListener != null){
				exerciseGroupDropdownItem.removeSelectionListener(exerciseGroupDropdownListener);
			}
			exerciseGroupDropdownListener = new DropdownSelectionListener(exerciseGroupDropdownItem, this);
			exerciseGroupDropdownItem.addSelectionListener(exerciseGroupDropdownListener);

			for (ILPExercise.ExerciseGroup exerciseGroup : exerciseGroups) {
				exerciseGroupDropdownListener.add(exerciseGroup.localizedPluralName(), exerciseGroup.name());
			}
		} catch (Exception e) {
			// If loading fails, exerciseGroups keeps its previous list and the steps below still
			// use it.
			logger.error("Could not set dropdown list with exerciseGroups for issue: " + issue.getIssueId());
		}
		
		// For example, groups [A, B] with current group C switch to A. An empty list keeps the
		// current group.
		if(!exerciseGroups.isEmpty() && !exerciseGroups.contains(getCurrentExerciseGroup())){
			setExerciseGroup(exerciseGroups.get(0));
		}
		postExerciseGroupChanged();
		refreshTree();
		
		// While the tree shows no exercises, each group is tried in list order. The
		// loop stops at the first group whose filter leaves exercises in the tree; for every
		// other group it switches to that group and refreshes. With no such group, the last group
		// in the list ends up selected.
		try{
			if (!treeManager.hasExercises()) {
				for (ILPExercise.ExerciseGroup exerciseGroup : exerciseGroups) {
					treeManager.applyFilter(issue, exerciseGroup, sortField());
					if (treeManager.hasExercises()) {
						break;
					}
					else {
						setExerciseGroup(exerciseGroup);
						refreshTree();
					}
				}
			}
		}catch (Exception e) {
			logger.error("Could not configure exercise group dropdown", e);
		}
	}
	

	protected void deactivate() {
	}

	/**
	 * Posts asynchronously. The bundle holds the group and issue as they are at posting time.
	 */
	private void postExerciseGroupChanged() {
		Map<String,Object> bundle = new HashMap<String,Object>();
		bundle.put("exerciseGroup", exerciseGroup);
		bundle.put("issue", issue);
		eventBroker.post("exerciseGroupChanged", bundle);
	}
	
	
	/**
	 * Enables the filter button only when filter dialog access holds for the current issue and
	 * group; nothing happens when the button was never created.
	 */
	protected void updateFilterEnabled(){
		if(filterItem != null){
			if(ILPBookHelper.hasFeatureAccess_forIssue_exerciseGroup(FeatureAccess.FEATURE_ACCESS_EXERCISE_FILTER_DIALOG, issue, exerciseGroup, false)){
				filterItem.setEnabled(true);
			}
			else{
				filterItem.setEnabled(false);
			}		
		}
	}

	/**
	 * Reloads the groups and the filter button state, then labels the drop-down. With more than
	 * one group the text is the localized sign and the plural name joined by one space; with a
	 * single group it is the plural name alone.
	 */
	@Override
	protected void reloadTree() {
		reloadExerciseGroups();
		updateFilterEnabled();
		if (getCurrentExerciseGroup() != null) {
			int size = exerciseGroups.size();
			String exerciseGroupLabel = getCurrentExerciseGroup().localizedPluralName();
			if(size > 1){
				String signFormat = LocalizedStrings.localize("label.dropdown.sign");
				String exerciseGroupDropdownTooltip = String.format(Locale.ENGLISH, "%s %s", signFormat, exerciseGroupLabel);
				exerciseGroupDropdownItem.setText(exerciseGroupDropdownTooltip);
			}else{
				exerciseGroupDropdownItem.setText(exerciseGroupLabel);
			}
		}
	}
	
	/**
	 * The label provider gets the issue as it is when the viewer is created.
	 */
	private CellLabelProvider createLabelProvider() {
		return new MasterViewLabelProvider(issue);
	}

	private String sortField() {
		return ILPExercise.sortFieldForIssue_exerciseGroup(issue, getCurrentExerciseGroup());
	}
	
	@Override
	protected boolean isFilterable() {
		return true;
	}

	/**
	 * Filters the tree with the exerciseGroup field directly, while the sort field is taken
	 * through getCurrentExerciseGroup.
	 */
	public void refreshTree() {
		treeManager.applyFilter(issue, exerciseGroup, sortField());
	}
	
	
	/**
	 * Opens a non-blocking dialog whose ExerciseFilter reports back to this part as its listener.
	 * Display.getCurrent is null off the UI thread, so this must run there.
	 */
	protected void openFilterDialog() {
		Shell shell = Display.getCurrent().getActiveShell();
		ExerciseFilter exerciseFilter = new ExerciseFilter(issue, getCurrentExerciseGroup(), this);
		ExerciseFilterDialog dialog = new ExerciseFilterDialog(shell,exerciseFilter);
		dialog.setBlockOnOpen(false);
		dialog.open();
	}

	/**
	 * Falls back to a one-element list holding the comprehension group when the field is null.
	 */
	public List<ILPExercise.ExerciseGroup> getExerciseGroups() {
		if(exerciseGroups == null){
			exerciseGroups = new ArrayList<ILPExercise.ExerciseGroup>();
			exerciseGroups.add(ILPExercise.ExerciseGroup.EXERCISE_GROUP_COMPREHENSION);
		}
		return exerciseGroups;
	}

	/**
	 * Returns the field as it was. When it is null, the call to setExerciseGroup with that same
	 * null still posts exerciseGroupChanged. For ANY, setExerciseGroup returns at once.
	 */
	public ILPExercise.ExerciseGroup getCurrentExerciseGroup() {
		if(exerciseGroup == null || exerciseGroup.equals(ILPExercise.ExerciseGroup.EXERCISE_GROUP_ANY)){
			if(exerciseGroups.size() > 0){
				setExerciseGroup(exerciseGroup);
			}
			else{
				setExerciseGroup(exerciseGroup);
			}
		}

		return exerciseGroup;
	}
	
	/**
	 * Returns an empty string while no group is set, which createToolBar relies on at startup.
	 */
	public String getExerciseGroupLabel() {
		if (getCurrentExerciseGroup() != null) {
			return getCurrentExerciseGroup().localizedPluralName();
		}
		return "";
	}
	
	/**
	 * Returns an empty list instead of failing when the repository reports a migration error.
	 */
	private List<ILPExercise> fetchProcessedExercises() {
		try {
			return BookRepository.getInstance().getProcessedExercises(issue, getCurrentExerciseGroup());
		} 
		catch (MigrationException e) {
			logger.error("Could not fetch processed exercises", e);
		}
		return new ArrayList<>();
	}

	
	/**
	 * Collects exercises from the selected SWT tree items in selection order, skipping rows whose
	 * data is not an exercise and exercises already listed. A fresh copy of the list is returned.
	 */
	private List<ILPExercise> getSelectedExercises(){
		List<ILPExercise> exercises = new ArrayList<ILPExercise>();
		TreeItem[] selection = getTreeViewer().getTree().getSelection();

		// find selected exercises
		for(int i=0; i < selection.length; i++) {
			TreeItem treeItem = selection[i];
			if(treeItem.getData() instanceof ILPExercise) {
				ILPExercise exercise = (ILPExercise) treeItem.getData();
				if(!exercises.contains(exercise))
					exercises.add(exercise);
			}
		}

		return new ArrayList<>(exercises);
	}
	
	/**
	 * Handles both drop-downs. Commands from the action listener go to onCommandEvent. Any other
	 * listener is the group drop-down, whose command is a group's enum name; choosing one resets
	 * the exercise settings filter and reloads the issue content.
	 */
	@Override
	public void selectedCommand(DropdownSelectionListener dropdownSelectionListener, String command, Map<String, Object> paramMap) {
		if (dropdownSelectionListener == actionMenuListener){
			onCommandEvent(command, paramMap);
		}
		else {
			ILPExercise.ExerciseGroup group = ILPExercise.ExerciseGroup.valueOf(command);
			setExerciseGroup(group);
			ILPViewRegistry.getInstance().getViewMediator().resetExerciseSettingsFilter(issue);
			reloadIssueContent(true);
		}
	}

	/**
	 * Double-clicking an exercise does nothing while the filter is off. In any other filter state,
	 * and for a search result that has an exercise, it turns the filter off and jumps to that
	 * exercise.
	 */
	@Override
	public void onItemDoubleClicked(Object selected) {
		if(selected instanceof ILPExercise){
			if(getFilterState() == ContentFilterState.CONTENT_FILTER_STATE_OFF){
				// nothing
			}
			else {
				ILPExercise exercise = (ILPExercise) selected;
				changeToExercise(exercise);
			}
		}
		else if (selected instanceof SearchResult) {
			SearchResult searchItem = (SearchResult) selected;
			if(searchItem.getExercise() != null){
				ILPExercise exercise = searchItem.getExercise();
				changeToExercise(exercise);
			}
		}
	}

	/**
	 * Turns the filter off and switches to the exercise's issue when it differs. It then stores
	 * the selection and posts reloadExercise through reloadCurrentTopic.
	 */
	private void changeToExercise(ILPExercise exercise) {
		setFilterState(ContentFilterState.CONTENT_FILTER_STATE_OFF);
		if(!exercise.getIssue().equals(issue)){
			ILPViewRegistry.getInstance().getViewMediator().changeIssue_fromIssue(exercise.getIssue(), issue);
			contentHelper.setCurrentIssue(exercise.getIssue());
		}
		selectedExercise = exercise;
		reloadCurrentTopic();
	}
	
	protected void refreshTreeView() {
		treeManager.refresh();
	}

	/**
	 * Reacts to selecting an exercise or a search result. It marks the exercise in the repository,
	 * switches issue unless a filter is active or displayed, refreshes progress and sends
	 * exerciseChanged synchronously. Search results add force and searchItem to the event. A
	 * displayed filter becomes active after this first pick.
	 */
	@Override
	public void onItemSelected(Object selected) {
		ILPExercise exercise = null;
		SearchResult searchItem = null;
		if(selected instanceof SearchResult){
			searchItem = (SearchResult) selected;
			exercise = searchItem.getExercise();
		}
		else if(selected instanceof ILPExercise){
			exercise = (ILPExercise) selected;
		}
		if(exercise != null){
			
			selectedExercise = exercise;
			
			// The expand level is set before the event is sent, so the next refresh opens the tree
			// down to this exercise.
			expandToExerciseLevel(exercise);
			
			try{
				BookRepository.getInstance().selectExercise(exercise);
			}catch(MigrationException e){
				logger.error("Could not mark selected exercise: "+exercise);
			}
			boolean isDifferentIssue = !exercise.getIssue().equals(issue);
			
			if(isDifferentIssue && !
					(getFilterState() == ContentFilterState.CONTENT_FILTER_STATE_ACTIVE || 
					getFilterState() == ContentFilterState.CONTENT_FILTER_STATE_DISPLAYED)
					){
				ILPViewRegistry.getInstance().getViewMediator().changeIssue_fromIssue(exercise.getIssue(), issue);
			}
			
			onReset();

			Map<String,Object> bundle = new HashMap<String,Object>();
			bundle.put("exercise", exercise);
			bundle.put("issue", exercise.getIssue());
			if(searchItem != null){
				bundle.put("force", true);
				bundle.put("searchItem", searchItem);
			}

			eventBroker.send("exerciseChanged", bundle);

			updateDashboardState(false);
				
			if(getFilterState() == ContentFilterState.CONTENT_FILTER_STATE_DISPLAYED){
				setFilterState(ContentFilterState.CONTENT_FILTER_STATE_ACTIVE);
			}
			
		}
		else if (selected instanceof ILPClassification) {
		}

		// Focus moves to the tree only when the setting asks for it and no selectExercise event
		// raised the filter-applied flag. In every other case the flag is cleared, so it affects
		// exactly one selection.
		if(ViewerSettings.getInstance().isFocusTocOnSelect() && !getFilterApplied()){
			onFocus();
		}
		else{
			setFilterApplied(false);
		}
	}

	/**
	 * Sets both the part's and the viewer's auto-expand level to the exercise level, or one more
	 * when the exercise has any classification. For example, level 2 with a classification gives
	 * 3, and a null level counts as 1.
	 */
	private void expandToExerciseLevel(ILPExercise exercise) {
		int level = exercise.getLevel() != null ? exercise.getLevel() : 1;
		
		if(exercise.getClassifications() != null && exercise.getClassifications().size() > 0){
			setAutoExpandLevel(level + 1);
			getTreeViewer().setAutoExpandLevel(level + 1);
		}else{
			setAutoExpandLevel(level);
			getTreeViewer().setAutoExpandLevel(level);
		}
		
		
	}
	
	/**
	 * Posts an event asking the detail view to clear its exercise content for this issue.
	 */
	protected void clearDetailView() {
		Map<String,Object> bundle = new HashMap<String,Object>();
		bundle.put("issue", issue);
		bundle.put("type", "ILPExercise");
		
		eventBroker.post("clearDetailView", bundle);
	}
	
	/**
	 * Uses send, which is synchronous, so subscribers finish storing before the caller goes on,
	 * for example before a dialog opens or answers are shared.
	 */
	protected void storeCurrentExercise() {
		Map<String,Object> bundle = new HashMap<String,Object>();
		bundle.put("issue", issue);
		
		eventBroker.send("storeCurrentExercise", bundle);
	}

	/**
	 * Shows a given list in the fully expanded tree, then aligns issue and group with the first
	 * exercise and selects it. An empty list falls back to the stored selected exercise of the
	 * group. Each issue or group switch reloads the issue content before the selection is made.
	 */
	public void showExercises(List<ILPExercise> exercises) {
		expandTree();

		treeManager.setExercises(exercises);
		getTreeViewer().refresh();
		
		if(exercises.isEmpty() && exerciseGroup != null){
			try {
				// A single fetched value is wrapped into a one-element list. When no exercise is
				// stored as selected, the list stays empty.
				ILPExercise storedExercise = BookRepository.getInstance().findSelectedExercise(issue, exerciseGroup);
				if(storedExercise != null)
					exercises = Arrays.asList(storedExercise);
			} catch (Exception e) {
				logger.warn("Could not fetch exercises of group: "+exerciseGroup,e);
			}
		}
		
		if(!exercises.isEmpty()){
			ILPExercise exercise = exercises.get(0);
			if(!exercise.getIssue().equals(issue)){
				setIssue(exercise.getIssue());
				reloadIssueContent(false);
			}
			if(exerciseGroup == null || !exerciseGroup.equals(exercise.getExerciseGroup())){
				setExerciseGroup(exercise.getExerciseGroup());
				reloadIssueContent(false);
				
			}
			
			expandToExerciseLevel(exercise);
			selectExerciseInTree(exercise);
			ILPViewRegistry.getInstance().getViewMediator().showDetailViewExercises();
		}
	}
	

	/**
	 * Registers one handler for thirteen topics. Before checking the topic, the handler works out
	 * a course ID and reference from the event, falling back first to the issue's course and then
	 * to the exercise's course.
	 */
	@Override
	protected void subscribeEvents() {
		super.subscribeEvents();
		
		EventHandler handler =
				new EventHandler() {

					@SuppressWarnings("unchecked")
					@Override
					public void handleEvent(Event event) {
						
						// This local issue from the event hides the field;
						// ExerciseTocViewPart.this.issue refers to the part's own issue.
						ILPIssueDef issue = (ILPIssueDef) event.getProperty("issue");
						ILPExercise exercise = (ILPExercise) event.getProperty("exercise");
						String courseId = (String) event.getProperty("courseId");
						String courseReference = (String) event.getProperty("courseReference");

						// if string null or empty overwrite params with issue Entries
						if ( (StringUtils.isEmpty(courseId) || StringUtils.isEmpty(courseReference)) && issue!=null) {
							courseId = issue.getCourse().getCourseId();
							courseReference = issue.getCourse().getReference();
						}
						
						// otherwise fall back to the course of the exercise
						if ( (StringUtils.isEmpty(courseId) || StringUtils.isEmpty(courseReference)) && exercise!=null) {
							courseId = exercise.getIssue().getCourse().getCourseId();
							courseReference = exercise.getIssue().getCourse().getReference();
						}

						// ignore events that do not belong to the current course
						if ( currentCourse() == null || !currentCourse().getCourseId().equals(courseId) || !currentCourse().getReference().equals(courseReference) )
							return;
						
						if ("focusOnExercises".equals(event.getTopic())) {
							List<ILPExercise> exercises = (List<ILPExercise>) event.getProperty("exercises");
							showExercises(exercises);
						}
						else if ("loadExercises".equals(event.getTopic())) {
							setExerciseGroup( (ILPExercise.ExerciseGroup) event.getProperty("exerciseGroup"));
							reloadIssueContent(true);
						}
						else if ("refreshExerciseInTOC".equals(event.getTopic())) {
							ILPExercise refreshedExercise = (ILPExercise) event.getProperty("exercise");
							refreshExerciseRow(refreshedExercise);
						}
						else if ("synchToc".equals(event.getTopic())) {
							ILPExercise exerciseToSynchWith = (ILPExercise) event.getProperty("exercise");
							selectExerciseInTree(exerciseToSynchWith);
						}
						// This if starts a second chain, separate from the one above, so
						// selectExercise is tested even after one of the first four topics
						// matched.
						if ("selectExercise".equals(event.getTopic())) {
							ILPExercise exerciseToSelect = (ILPExercise) event.getProperty("exercise");
							Integer offset = (Integer) event.getProperty("offset");
							if(offset == null){
								offset = 0;
							}
							// A non-zero offset moves to a neighbouring exercise in tree order;
							// out-of-range moves keep the original exercise. The filter-applied
							// flag makes onItemSelected skip the focus change once.
							if(offset != 0){
								// The filter-applied flag is set before selecting, because setting
								// the selection leads to onItemSelected, which reads and clears
								// the flag.
								exerciseToSelect = findExerciseAtOffset(exerciseToSelect, offset);
							}
							setFilterApplied(true);
							getTreeViewer().setSelection(new StructuredSelection(exerciseToSelect), true);
						}
						else if ("issueChanged".equals(event.getTopic())) {
							// every filter gets deactivated
							setFilterState(ContentFilterState.CONTENT_FILTER_STATE_OFF);
							
							// Only a different, non-null issue resets and reloads the tree; the
							// same issue only turns the filter off.
							if (issue != null && !issue.equals(ExerciseTocViewPart.this.issue)) {						
								resetTreeContent();

	
								setIssue( issue );
								
								reloadIssueContent(true);
	
								relayoutTree();
							}
						}
						else if (event.getTopic().equals("exerciseFilterChanged")) {
							// Without a searchItemAggregator property the event changes nothing.
							if(event.getProperty("searchItemAggregator") != null){
								SearchResultIndex aggregator = (SearchResultIndex) event.getProperty("searchItemAggregator");
								applySearchFilter(issue, aggregator);
							}
						}
						else if (event.getTopic().equals("exerciseFilterReset")) {
							setFilterState(ContentFilterState.CONTENT_FILTER_STATE_OFF);
						}
						else if (!issueLoadSuppressed && "loadIssue".equals(event.getTopic())) {
							if(issue != null){
								setIssue(issue);
								reloadIssueContent(false);
							}
						}
						else if ("reloadIssue".equals(event.getTopic())) {
							//check for the property to be provided
							if(issue != null && issue.equals(ExerciseTocViewPart.this.issue)){
								reloadTree();
								selectCurrentTopic();
							}
						}
						else if ("search".equals(event.getTopic())) {
							if(ch.miretec.ilp.base.core.AppConfig.getInstance().getBoolean("ILPView.toc.show.search", true)){
								String search = (String) event.getProperty("searchText");
								Boolean ebook = (Boolean) event.getProperty("ebook");
								if (ebook==null) ebook=false;
								// The search text is shown as a displayed filter; this is skipped
								// when the config turns TOC search off.
								setFilterStateWithText(ContentFilterState.CONTENT_FILTER_STATE_DISPLAYED,search);
							}
						}
						// The enable and disable checks stand apart from both chains, so they run
						// for every topic.
						if (event.getTopic().equals("disableToc")) {
							treeManager.setEnabled(false);
						}
						if (event.getTopic().equals("enableToc")) {
							treeManager.setEnabled(true);
						}

					}

				};
				
		// Without an event broker nothing is subscribed and only a warning is logged.
		if(eventBroker != null){
			eventBroker.subscribe("issueChanged", handler);
			eventBroker.subscribe("reloadIssue", handler);
			eventBroker.subscribe("synchToc", handler);
			eventBroker.subscribe("loadIssue", handler);
			eventBroker.subscribe("focusOnExercises", handler);
			eventBroker.subscribe("loadExercises", handler);
			eventBroker.subscribe("refreshExerciseInTOC", handler);
			eventBroker.subscribe("selectExercise", handler);
			eventBroker.subscribe("exerciseFilterChanged",handler);
			eventBroker.subscribe("exerciseFilterReset", handler);
			eventBroker.subscribe("disableToc", handler);
			eventBroker.subscribe("enableToc", handler);
 			eventBroker.subscribe("search",handler);
		}
		else{
			logger.warn("Event broker null. Could not subscribe to events. Maybe a dangling object.");
		}
	}
	


	/**
	 * Restores the configured expand level, clears the exercise content provider and gives it the
	 * current group before refreshing.
	 */
	private void resetTreeContent() {
		getTreeViewer().setAutoExpandLevel(getAutoExpandLevel());

		if(getTreeViewer().getContentProvider() instanceof ILPExerciseTreeViewContentProvider){

			ILPExerciseTreeViewContentProvider contentProvider = (ILPExerciseTreeViewContentProvider) getTreeViewer().getContentProvider();
			contentProvider.reset();
			contentProvider.setExerciseGroup(exerciseGroup);
		}
		refreshTreeView();
	}

	/**
	 * Gives the search session to the content and label providers and clears the selection. The
	 * input becomes the issue's course when exercise criteria are enabled, and the issue
	 * otherwise. A null session leaves the tree unchanged.
	 */
	private void applySearchFilter(ILPIssueDef currentIssue, SearchResultIndex searchSession) {
		if(searchSession != null){
			treeManager.getExerciseContentProvider().setSearchSession(searchSession);
			treeManager.getMasterViewLabelProvider().setSearchSession(searchSession);

			getTreeViewer().setSelection(StructuredSelection.EMPTY);
			if (searchSession.getExerciseCriteria().isEnabled()) {
				getTreeViewer().setInput(currentIssue.getCourse());
			}
			else {
				getTreeViewer().setInput(currentIssue);
			}

			getTreeViewer().expandAll();
		}
	}

	/**
	 * Lays out from the container's grandparent down, then redraws and updates parent and
	 * container so the new tree shows at once.
	 */
	private void relayoutTree() {
		container.getParent().getParent().layout(true,true);
		container.getParent().redraw();
		container.getParent().update();
		container.getParent().layout(true,true);
		
		container.redraw();
		container.update(); 
	}

	/**
	 * Moves by offset in the manager's exercise list. For example, index 3 with offset -1 gives
	 * index 2. Index 0 with offset -1, an exercise missing from the list, or any failure returns
	 * the input exercise.
	 */
	private ILPExercise findExerciseAtOffset(ILPExercise currentExercise, Integer offset) {
		try {
			List<ILPExercise> exercises = treeManager.getExercises();
			int index = exercises.indexOf(currentExercise);
			if(index >= 0){
				int updatedIndex = index+offset;
				if(updatedIndex >= 0 && updatedIndex < exercises.size()){
					currentExercise = exercises.get(index+offset);
				}
			}
		} catch (Exception e) {
			logger.error("Could not detect exercise with offset: "+offset, e);
		}
		return currentExercise;
	}

	/**
	 * After OK (button 0) it deletes the user answers of the current group in this issue,
	 * randomizes its exercises again where defined, updates the issue's touch date and requests a
	 * reload. With no group, answers are not deleted, but the other steps still run. Cancel does
	 * nothing.
	 */
	public void confirmResetExerciseGroupAnswers() {

		AppConfig.getInstance().getViewHelper().askOptionCodeAsync(new ViewHelper.AsyncViewCallback(){

			@Override
			public void handleResult(int buttonId) {
				if(buttonId == 0){
					if(exerciseGroup != null){

						BookRepository.getInstance().deleteAnswers(issue, ILPAnswer.AnswerType.ANSWER_TYPE_USER, exerciseGroup);
					}				
					ILPInitializer.instance().randomizeExercisesIfDefinedOfIssue_exerciseGroup(issue, ExerciseTocViewPart.this.exerciseGroup);
					try {
						BookRepository.getInstance().updateTouchDate(issue);
					} catch (MigrationException e) {
						logger.error("Could not touch issue "+issue,e);
					}
					
					onReloadRequested();
				}
			}
		},"message.confirm.reset.answers", "title.confirmation", new String[]{"label.ok","label.cancel"});
	}

	/**
	 * Selects and reveals the exercise in the tree; a null exercise is ignored.
	 */
	protected void selectExerciseInTree(ILPExercise exercise) {
		if(exercise != null){
			treeManager.getProcessedIcon(exercise);
			getTreeViewer().setSelection(new StructuredSelection(exercise), true);
		}
	}

	/**
	 * Selects the exercise stored as selected for this issue and group, or else the data of the
	 * first top-level tree item. An empty tree or a first row that is not an exercise leaves it
	 * null, and the detail view is then cleared.
	 */
	@Override
	protected void selectCurrentTopic() {
		if (issue == null) 
			return;
		
		ILPExercise exercise = null;
		try {
			exercise = loadSelectedExercise();

			if (exercise == null) {
				try{
					exercise = (ILPExercise) getTreeViewer().getTree().getItems()[0].getData();
				} catch (Exception e) {
				}
			}
			
			if (exercise != null) {
				expandToExerciseLevel(exercise);
				getTreeViewer().setSelection(new StructuredSelection(exercise), true);
				onReset();
			}
			else
				clearDetailView();

		} catch (Exception e) {
			logger.error("Could not select recent row for currentIssue: "+issue.getIssueId(), e);
		}
	}
	

	/**
	 * Shows the loaded list, updates the progress label, then selects the stored or first
	 * exercise.
	 */
	public void onExercisesLoaded(List<ILPExercise> exercises) {
		treeManager.showExercises(exercises);
		onReset();
		selectCurrentTopic();
	}

	public void onResetDone() {
		getTreeViewer().refresh();
		onReset();
	}
	
	/**
	 * Refreshes only the row of this exercise; errors are logged and not passed on.
	 */
	public void refreshExerciseRow(ILPExercise exercise) {
		if(exercise != null){
			try {
				getTreeViewer().refresh(exercise);
			}catch (Exception e) {
				logger.error("Error refreshing exercises in Toc", e);
			}
		}
	}

	@Override
	protected void reloadCurrentTopic() {
		onReloadRequested();
	}
	
	
	/**
	 * Posts reloadExercise asynchronously with the issue; reloadCurrentTopic and the group reset
	 * both use this.
	 */
	public void onReloadRequested(){
		Map<String,Object> bundle = new HashMap<String,Object>();
		bundle.put("issue", issue);
		
		eventBroker.post("reloadExercise", bundle);
	}

	@Override
	@Focus
	public void onFocus() {
		super.onFocus();
		// Focus goes to the tree control only once the viewer exists.
		if(getTreeViewer() != null){
			getTreeViewer().getControl().setFocus();
		}
	}

	@Override
	protected void showDetailView() {
		if(ILPViewRegistry.getInstance().getViewMediator() != null){
			ILPViewRegistry.getInstance().getViewMediator().showDetailViewExercises(issue);
		}
	}

	/**
	 * Writes the completion ratio of the issue and group as a whole percentage. For example, a
	 * ratio of 0.4567 becomes 45.67 and shows "46%". Before the part is ready, the label is
	 * emptied.
	 */
	@Override
	public void onReset() {
		if (getReady()) {
			try {
				float value = BookRepository.getInstance().getCompletionRatio(issue, getCurrentExerciseGroup())*100f;
				
				progressLabelItem.setText(String.format(Locale.ENGLISH, "%.0f%%", value));
			} catch (MigrationException e) {
				logger.error("Could not fetch number of processed exercises in issue: " + issue.getIssueId());
			}
		}
		else
			progressLabelItem.setText("");
	}
	
	/**
	 * Exports answers as HTML, using all processed exercises of the group on Android and the
	 * selected tree rows elsewhere. With none, a notice is shown. The HTML goes to the mail
	 * client, or, if that setting is off, into a 500 by 500 dialog named after the subject. Only a
	 * mail failure is caught and shown as a warning.
	 */
	public void sendExercisesMail() {
		String subject = String.format(Locale.ENGLISH, "%s %s", getCurrentExerciseGroup().localizedPluralName(), issue.getTitle());

		try {
			List<ILPExercise> exercises = null;

			if (SystemHelper.isAndroidSystem()) {
				exercises = fetchProcessedExercises();
			}
			else {
				exercises = getSelectedExercises();
			}

			if (exercises.size() == 0) {
				AppConfig.getInstance().getViewHelper().displayNoticeCode("message.select.exercises", new Object[] {});
				return;
			}

			String recipient = ViewerSettings.getInstance().getMailRecipient();
			String html = ExerciseStrategy.buildAnswersExportHtml(exercises, getCurrentExerciseGroup(), issue);
			
			if(ch.miretec.ilp.constants.ViewerSettings.getInstance().isEmailUsingClient()){
				new RCPMailHelper().sendMail_subject_toRecipient(html, subject, recipient, true);
			}
			else{
				Shell activeShell = Display.getCurrent().getActiveShell();
				HtmlViewDialog dialog = 
						new HtmlViewDialog(activeShell,500, 500, true,true);
				dialog.setContent(html, subject+".html");
				dialog.open();
			}
		}
		catch (SendMailException e) {
			AppConfig.getInstance().getViewHelper().displayWarningCode("message.email.failed", new Object[] {});
		}
	}
	
	

	protected TreeViewer getTreeViewer() {
		return treeManager.getTreeViewer();
	}
	
	/**
	 * Appends the part's label in parentheses, or empty parentheses when there is no part.
	 */
	public String toString() {
		return super.toString() + "(" + (part != null ? part.getLabel() : "") + ")";
	}
	
	/**
	 * Ignores a repeat of the current non-null group. Any other value, including a change to or
	 * from null, is stored and posted as exerciseGroupChanged.
	 */
	private void setExerciseGroup(ILPExercise.ExerciseGroup exerciseGroup) {
		if(this.exerciseGroup != null && this.exerciseGroup.equals(exerciseGroup)){
			return;
		}
		
		this.exerciseGroup = exerciseGroup;
		postExerciseGroupChanged();
	}
	
	/**
	 * Posts the current group first, then the issue event showExerciseFilter carrying the text.
	 */
	@Override
	protected void onFilterTextChanged(String text){
		postExerciseGroupChanged();
		super.postIssueEvent("showExerciseFilter", text);
	}

	/**
	 * Falls back to the stored selected exercise when none is selected here. A displayed filter
	 * sends the text again, and an active one loads the exercise and synchronizes the tree. When
	 * the filter is off, the tree content is reset first.
	 */
	@Override
	protected void onFilterTextCleared(String text) {
		ILPExercise exercise = selectedExercise;
		if(exercise == null){
			exercise = loadSelectedExercise();
		}
		
		if (getFilterState() == ContentFilterState.CONTENT_FILTER_STATE_DISPLAYED) {
			onFilterTextChanged(text);
		}
		else if(getFilterState() == ContentFilterState.CONTENT_FILTER_STATE_ACTIVE){
			ILPViewRegistry.getInstance().getViewMediator().loadExerciseAndSynchToc(exercise);
		}
		else if(getFilterState() == ContentFilterState.CONTENT_FILTER_STATE_OFF){
			resetTreeContent();
			ILPViewRegistry.getInstance().getViewMediator().loadExerciseAndSynchToc(exercise);
		}
	}
	
	/**
	 * Returns null when nothing is stored as selected or when the repository reports a migration
	 * error.
	 */
	private ILPExercise loadSelectedExercise() {
		ILPExercise current = null;
		try {
			current = BookRepository.getInstance().findSelectedExercise(issue, getCurrentExerciseGroup());
		} catch (MigrationException e) {
			logger.warn("Could not fetch selected exercise", e);
		}
		return current;
	}
	
	/**
	 * The context menu is emptied each time it is shown. fillActionMenu refills it through a
	 * SwtMenuBuilder only when the last mouse release lies over a tree item; otherwise the menu
	 * stays empty.
	 */
	@Override
	protected void createMenus() {
		MenuManager manager = new MenuManager();
		manager.setRemoveAllWhenShown(true);
		Tree tree = getTreeViewer().getTree(); 
		Menu menu = manager.createContextMenu(tree);
		tree.setMenu(menu);
		
		tree.addMouseListener(new MouseListener() {
			
			@Override
			public void mouseUp(MouseEvent e) {
				// Only the release position is kept, because menuShown has no position of its own.
				mouseY = e.y;
				mouseX = e.x;
			}
			
			@Override
			public void mouseDown(MouseEvent e) {
			}
			
			@Override
			public void mouseDoubleClick(MouseEvent e) {
			}
		});

		menu.addMenuListener(new MenuAdapter() {
			
			@Override
			public void menuShown(MenuEvent e) {
				Point point = new Point(mouseX,mouseY);
				TreeItem treeItem = getTreeViewer().getTree().getItem(point);
				if(treeItem != null){
					fillActionMenu(new SwtMenuBuilder(menu));
				}
			}
		});
	}
}
