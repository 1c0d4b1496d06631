/*
 * Shared behaviour for table-of-contents parts. Menu items are built through the MenuBuilder
 * interface, backed either by a dropdown selection listener or by an SWT menu, and items built by
 * the SWT variant hand their command id and parameters to onCommandEvent. The dashboard toolbar
 * toggle and the content filter state are kept in step: opening the dashboard turns the filter
 * off, and showing the filter settings marks the dashboard inactive. Scenario definitions can be
 * offered as a submenu, and the tree selection is added to a chosen definition before a reload
 * event is posted.
 */
package ch.miretec.ilp.rcp.masterview.parts.toc;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.co.ILPBookHelper;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.mo.ILPScenarioDefinition;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.scenario.ILPScenarioManager;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.rcp.base.helper.RCPApplicationConfig;
import ch.miretec.ilp.rcp.application.listeners.DropdownSelectionListener;
import ch.miretec.ilp.viewcontroller.IssueViewController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PreDestroy;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.SystemUtils;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public abstract class AbstractTocPart extends BaseSearchViewPart {



	private static ILogger logger = ILPLogManager.getLogger(AbstractTocPart.class);

	/**
	 * Menu builder backed by a dropdown selection listener.
	 */
	protected class DropdownMenuBuilder implements MenuBuilder {

		/**
		 * enableItem takes a label, so items are addressed by the text they were added with.
		 */
		private DropdownSelectionListener listener;

		public DropdownMenuBuilder(DropdownSelectionListener listener) {
			this.listener = listener;
		}

		@Override
		public void addItem(String label, String command, Map<String, Object> params, boolean enabled) {
			// A disabled item is first added and then switched off by its label.
			listener.add(label, command, params);
			if(!enabled) {
				listener.enableItem(label, false);
			}
		}

		@Override
		public void addLabel() {
			// A text row of dashes with no command serves as the separator in this builder.
			listener.add(SEPARATOR_LABEL, null);
		}

		@Override
		public void addDisabledLabel() {
			// Refers to the separator item added by addLabel, found by the same label.
			listener.enableItem(SEPARATOR_LABEL, false);
		}

		@Override
		public void createSubMenu(String label) {
			listener.createSubMenu(label);
		}

		@Override
		public void addToSubMenu(String label, String command, Map<String, Object> params) {
			listener.addToSubMenu(label, command, params);
		}

		@Override
		public void addSubMenuSeparator() {
			listener.addToSubMenu(SEPARATOR_LABEL, null);
		}
	}

	/**
	 * Menu builder backed by an SWT menu.
	 */
	protected class SwtMenuBuilder implements MenuBuilder {

		private Menu menu;
		/**
		 * Holds the most recently created submenu; it stays null until createSubMenu runs, and
		 * submenu calls made before that are ignored.
		 */
		private Menu subMenu;

		public SwtMenuBuilder(Menu menu) {
			this.menu = menu;
		}

		@Override
		public void addItem(String label, String command, Map<String, Object> params, boolean enabled) {
			addItem(label, command, params, enabled, menu);
		}

		private void addItem(String label, final String command, final Map<String, Object> params, boolean enabled, Menu parentMenu) {
			MenuItem item = new MenuItem(parentMenu, SWT.CASCADE);
			item.setText(label);
			if(!enabled) {
				item.setEnabled(false);
			}
			// Each item captures its own command and parameters and forwards them to
			// onCommandEvent when selected.
			item.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					onCommandEvent(command, params);
				}
			});
		}

		@Override
		public void addLabel() {
			new MenuItem(menu, SWT.SEPARATOR);
		}

		/**
		 * Separators here are real SWT SEPARATOR items, so this method does nothing.
		 */
		@Override
		public void addDisabledLabel() {}

		@Override
		public void createSubMenu(String label) {
			MenuItem item = new MenuItem(menu, SWT.CASCADE);
			item.setText(label);
			Menu newSubMenu = new Menu(item);
			item.setMenu(newSubMenu);
			// A later createSubMenu replaces this reference, so addToSubMenu always fills the
			// newest submenu.
			subMenu = newSubMenu;
		}

		@Override
		public void addToSubMenu(String label, String command, Map<String, Object> params) {
			if(subMenu != null) {
				addItem(label, command, params, true, subMenu);
			}
		}

		@Override
		public void addSubMenuSeparator() {
			if(subMenu != null) {
				new MenuItem(subMenu, SWT.SEPARATOR);
			}
		}
	}

	/**
	 * Command ids that menu items pass to onCommandEvent as commandId.
	 */
	protected static final String SHARE_COMMAND = "CMD_SHARE";
	protected static final String SEND_MAIL_COMMAND = "CMD_SEND_MAIL";
	protected static final String PRINT_COMMAND = "CMD_PRINT";
	protected static final String COPY_URL_COMMAND = "CMD_COPY_URL";
	protected static final String COPY_URL_FORMATTED_COMMAND = "CMD_COPY_URL_FORMATTED";

	protected static final String EXPAND_TREE_COMMAND = "CMD_EXPAND_TREE";
	protected static final String COLLAPSE_TREE_COMMAND = "CMD_COLLAPSE_TREE";

	protected static final String ADD_TO_SCENARIO_COMMAND = "CMD_ADD_TO_SCENARIO";

	protected static final String TOGGLE_ASSOCIATE_COMMAND = "CMD_TOGGLE_ASSOCIATE";

	/**
	 * Fourteen em dashes used as the text of separator items in the dropdown builder.
	 */
	protected static final String SEPARATOR_LABEL = "\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014";

    /**
     * Values handed to the tree when it is built: a top offset of 15 pixels on macOS and 45
     * elsewhere, and a width of 320 pixels.
     */
    protected static final int topOffset = SystemUtils.IS_OS_MAC ? 15 : 45;
    
	protected static final int viewerWidth = 320;

	/**
	 * Model interface for all items used in menus
	 *
	 */
	protected interface MenuBuilder {

		/**
		 * Add a labelled menuItem which can be enabled / disabled.
		 */
		public void addItem(String label, String command, Map<String,Object> params, boolean enabled);

		/**
		 * Adds a menu separator.
		 */
		public void addLabel();

		/**
		 * Disables the separator item where supported.
		 */
		public void addDisabledLabel();

		/**
		 * Only populated addToSubMenu() if createSubmenu() was called before
		 */
		public void createSubMenu(String label);

		/**
		 * Adds an enabled item to the submenu created by the last createSubMenu call.
		 */
		public void addToSubMenu(String label, String command, Map<String, Object> params);

		/**
		 * Adds a separator to the submenu.
		 */
		public void addSubMenuSeparator();

	}


	/**
	 * Filter state shared by the icon, cycling and dashboard logic; it starts as OFF.
	 */
	private ContentFilterState contentFilterState=ContentFilterState.CONTENT_FILTER_STATE_OFF;

	private Shell shell;

	protected boolean ready;

	protected abstract void onReset();

	public boolean getReady() {
		return ready;
	}


	public void setReady(boolean ready) {
		this.ready = ready;
	}

	protected abstract boolean isFilterable();


	protected abstract void onItemDoubleClicked(Object selectedObject);

	/**
	 * Takes the tree's auto-expand level from the perspective settings; parts with their own
	 * setting override this.
	 */
	@Override
	protected void initContent() {
		setAutoExpandLevel(RCPApplicationConfig.tocAutoExpandLevelForTopicsInPerspective(getPerspective()));
	}

	/**
	 * Returns from the dashboard to the current content of the issue.
	 */
	protected void selectCurrentTopic() {
		showDetailView();
	}

	/**
	 * Reloads what the tree shows for the current issue.
	 */
	protected void reloadCurrentTopic() {
		reloadTree();
	}

	/**
	 * Refreshes header and tree for the current issue and, if asked, selects its current entry.
	 */
	protected void reloadIssueContent(boolean selectCurrent) {
		refreshState(true);
		if(selectCurrent) {
			selectCurrentTopic();
		}
	}

	/**
	 * Creates one on-top shell lazily and returns the same instance on later calls.
	 */
	protected Shell getShell() {
		if(shell == null) {
			return shell = new Shell(SWT.ON_TOP);
		} else {
			return shell;
		}
	}

	@PreDestroy
	protected void disposeShell() {
		// Closes the shell only if it was created; the field still holds the reference afterwards.
		if(shell != null) {
			shell.close();
		}
	}

	private int autoExpandLevel;


	public int getAutoExpandLevel() {
		return autoExpandLevel;
	}

	public void setAutoExpandLevel(int autoExpandLevel) {
		this.autoExpandLevel = autoExpandLevel;
	}

	/**
	 * True only for the course bookmarks part, which topic sync handles differently.
	 */
	protected boolean isBookmarkView() {
		return this instanceof CourseBookmarksViewPart;
	}



	protected ToolItem filterToolItem;
	protected ToolItem dashboardToolItem;

	protected boolean dashboardActive=false;

	protected boolean filterApplied=false;

	protected IssueViewController contentHelper=new IssueViewController();



	protected void addDashboardButton(ToolBar toolBar, String dashboardTarget) {
		// The button exists only when the current course has a dashboard; otherwise
		// dashboardToolItem stays null and icon updates skip it.
		if(ILPBookHelper.hasCourseDashboard(currentCourse())) {
			dashboardToolItem=new ToolItem(toolBar, SWT.PUSH);
			dashboardToolItem.setImage((Image)AppConfig.getInstance().loadImage("icons/content/dashboard_on.png").getPlatformImage());
			dashboardToolItem.setToolTipText(LocalizedStrings.localize("label.dashboard"));
			dashboardToolItem.setEnabled(true);
			dashboardToolItem.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// One button toggles both ways: while the dashboard is shown it returns to the
					// current topic, otherwise it opens the dashboard for the given target.
					if(dashboardActive) {
						selectCurrentTopic();
					}
					else {
						openDashboard(dashboardTarget);
					}
				}
			});
		}
	}


	protected void openDashboard(String dashboardTarget) {
		Map<String, Object> map=new HashMap<String, Object>();


		map.put("issue", issue);

		map.put("target", dashboardTarget);
		// The event goes through the view mediator with the issue and target; after that, this
		// part marks the dashboard as active.
		ILPViewRegistry.getInstance().getViewMediator().postEvent("showDashboard", map);
		updateDashboardState(true);
	}


	protected void updateDashboardState(boolean dashboardActive) {
		this.dashboardActive=dashboardActive;
		// The flag is stored even when there is no button. The icon swap and the filter reset to
		// OFF happen only when the button exists.
		if(dashboardToolItem!=null) {
			String iconName="icons/content/dashboard_"+(dashboardActive?"on":"off")+".png";
			dashboardToolItem.setImage((Image)AppConfig.getInstance().loadImage(iconName).getPlatformImage());
			if(dashboardActive) {
				setFilterState(ContentFilterState.CONTENT_FILTER_STATE_OFF);
			}
		}
	}


	protected void postIssueEvent(String eventTopic, String searchWord) {
		Map<String, Object> map=new HashMap<String, Object>();

		map.put("issue", issue);

		// The searchWord key is left out of the event data when no word is given.
		if(searchWord!=null) {
			map.put("searchWord", searchWord);
		}

		eventBroker.post(eventTopic, map);
	}

	protected void updateFilterIcon(ContentFilterState filterState) {
		if(filterToolItem==null) {
			return;
		}

		// Each of the three states has its own icon; any other value leaves the current icon in
		// place.
		if(filterState==ContentFilterState.CONTENT_FILTER_STATE_ACTIVE) {
			filterToolItem.setImage((Image)AppConfig.getInstance().loadImage("icons/content/filter_settings_active.png").getPlatformImage());
		}
		else if(filterState==ContentFilterState.CONTENT_FILTER_STATE_OFF) {
			filterToolItem.setImage((Image)AppConfig.getInstance().loadImage("icons/content/filter_settings_off.png").getPlatformImage());
		}

		else if(filterState==ContentFilterState.CONTENT_FILTER_STATE_DISPLAYED) {
			filterToolItem.setImage((Image)AppConfig.getInstance().loadImage("icons/content/filter_settings_on.png").getPlatformImage());
		}
	}


	protected void cycleFilterState() {
		// ACTIVE and OFF both move to DISPLAYED. From DISPLAYED the state stays as it is, but the
		// topic and exercise settings filters of the registry's current issue are reset and the
		// tree is reloaded. For example, two calls starting from OFF first show the filter
		// settings, then reset both filters while the state stays DISPLAYED.
		if(contentFilterState==ContentFilterState.CONTENT_FILTER_STATE_ACTIVE) {
			applyFilterState(ContentFilterState.CONTENT_FILTER_STATE_DISPLAYED);
		} else if(contentFilterState==ContentFilterState.CONTENT_FILTER_STATE_OFF) {
			applyFilterState(ContentFilterState.CONTENT_FILTER_STATE_DISPLAYED);
		} else if(contentFilterState==ContentFilterState.CONTENT_FILTER_STATE_DISPLAYED){
			ILPViewRegistry.getInstance().getViewMediator().resetTopicSettingsFilter(ILPBookRegistry.instance().getCurrentIssue());
			ILPViewRegistry.getInstance().getViewMediator().resetExerciseSettingsFilter(ILPBookRegistry.instance().getCurrentIssue());
			reloadCurrentTopic();
		}
		// Redraws the icon for the resulting state, including the unchanged DISPLAYED case.
		updateFilterIcon(contentFilterState);
	}

	protected void applyFilterState(ContentFilterState newFilterState) {
		setFilterStateWithText(newFilterState, null);
		// Showing the filter settings marks the dashboard inactive and swaps its icon.
		if(contentFilterState==ContentFilterState.CONTENT_FILTER_STATE_DISPLAYED) {
			updateDashboardState(false);
		}
	}


	protected void setFilterStateWithText(ContentFilterState newFilterState, String filterText) {
		// The state is set before the hook runs, so onFilterTextCleared already sees the new
		// state.
		setFilterState(newFilterState);
		onFilterTextCleared(filterText);
	}


	public void setFilterState(ContentFilterState contentFilterState) {
		this.contentFilterState=contentFilterState;
		updateFilterIcon(contentFilterState);
	}

	public ContentFilterState getFilterState() {
		return contentFilterState;
	}


	/**
	 * Empty hooks for subclasses that react to changes in the filter text.
	 */
	protected void onFilterTextChanged(String filterText) {

	}


	protected void onFilterTextCleared(String filterText) {
	}


	public boolean getFilterApplied() {
		return filterApplied;
	}


	public void setFilterApplied(boolean filterApplied) {
		this.filterApplied=filterApplied;
	}




	/**
	 * Adds the current selection to the scenario definition given in the event data and posts a reload event.
	 */
	protected void addSelectionToScenario(TreeViewer viewer, Map<String, Object> eventData) {
		try {

			// A missing viewer, event data or definitionPk shows a warning, while an empty
			// selection returns without one.
			if(viewer==null || eventData==null) {
				AppConfig.getInstance().getViewHelper().displayWarningCode("message.scenario.addModels.error");

				return;
			}

			// A selection that is not a tree selection throws here and ends in the logged catch
			// below.
			ITreeSelection s=(ITreeSelection)viewer.getSelection();

			if(s==null || s.isEmpty()) {
				return;
			}


			ILPTopic selectedTopic=null;

			Integer definitionPk = (Integer)eventData.get("definitionPk");

			if(definitionPk==null) {
				AppConfig.getInstance().getViewHelper().displayWarningCode("message.scenario.addModels.error");
				return;
			}
			else {
				// All selected elements are passed to the scenario manager before the reload event
				// for that definition is posted.
				ILPScenarioManager.getInstance().addModelsArrayToScenarioDef(definitionPk, s.toArray());
				Map<String, Object> params=new HashMap<String, Object>();
				params.put("issue", issue);
				params.put("definitionPk", definitionPk);
				eventBroker.post("reloadElements", params);
			}






		} catch(Exception ex) {
			logger.error("Could not add selection to scenario definition with params: "+ArrayUtils.toString(eventData), ex);
		}
	}


	protected void addScenarioSubmenu(MenuBuilder mb, final List<ILPScenarioDefinition> defs) {

		try {

			// No submenu is built for zero or one definition; a null list throws and is logged by
			// the outer catch.
			if(defs.size()<=1) {
				return;
			}
			mb.createSubMenu(LocalizedStrings.localize("label.toolitem.addto.scenario.submenu"));
			for(ILPScenarioDefinition def:defs) {
				try {
					// Definitions whose specification has a task are skipped; if all of them are
					// skipped, the submenu stays empty.
					if(def.getScenarioSpecification().getTask()!=null) {
						continue;
					}
					else {
						Map<String, Object> eventData=new HashMap<String, Object>();
						eventData.put("definitionPk", def.getPk());

						// Names longer than 30 characters are cut to 27 plus an ellipsis, so a
						// 40-character name becomes 30 characters.
						String label=StringUtils.abbreviate(def.getName(), 30);
						mb.addToSubMenu(label, ADD_TO_SCENARIO_COMMAND, eventData);
					}

				} catch(Exception ex) {
					// A failing definition is logged and the loop goes on with the next one.
					AbstractTocPart.logger.error("Could not create scenario submenuItem for definition: "+def, ex);
				}
			}



		} catch(Exception ex) {
			AbstractTocPart.logger.error("Could not create scenario submenu with scenarioDefs: "+ArrayUtils.toString(defs), ex);
		}
	}


	/**
	 * Does nothing by default; SwtMenuBuilder items call this when selected.
	 */
	protected void onCommandEvent(String commandId, Map<String, Object> eventData) {}

}
