/*
 * Builds and shows the preference dialog from pages contributed to the standard preference-page
 * extension point. configurePreferences first runs the default-preference initializer. It then
 * turns each valid registry element into a preference node and nests it under its category node
 * when that node was added earlier. The dialog is created over the shared application store, its
 * tree is sorted and expanded, and then it is opened. After it closes, a restart may follow based
 * on a mode-specific message key.
 */
package ch.miretec.ilp.rcp.application.handlers;

import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.book.scenario.ILPScenarioManager;
import ch.miretec.ilp.rcp.application.preferences.ILPAbstractPreferenceInitializer;
import ch.miretec.ilp.rcp.base.helper.RCPApplicationConfig;

import jakarta.inject.Inject;
import jakarta.inject.Named;

import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.services.contributions.IContributionFactory;
import org.eclipse.e4.core.services.log.Logger;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.MDirtyable;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class ShowPreferencesDialogHandler {

	public static final String PREFS_PAGE_XP = "org.eclipse.ui.preferencePages"; //$NON-NLS-1$
	protected static final String ELMT_PAGE = "page"; //$NON-NLS-1$
	protected static final String ATTR_ID = "id"; //$NON-NLS-1$
	protected static final String ATTR_CATEGORY = "category"; //$NON-NLS-1$
	protected static final String ATTR_CLASS = "class"; //$NON-NLS-1$
	protected static final String ATTR_NAME = "name"; //$NON-NLS-1$
	
	/**
	 * Only class-backed pages whose platform URI contains this text are shown. The test runs on
	 * the whole URI, so a match in either the bundle id or the class name passes. Entries without
	 * a class are never filtered.
	 */
	protected static String filterPreferencesByPackageName = "ch.miretec.ilp";

	public ShowPreferencesDialogHandler() {
	}

	/**
	 * Injected from the active window so the dialog is parented to it.
	 */
	@Inject
	@Named(IServiceConstants.ACTIVE_SHELL)
	protected Shell shell;

	@Inject
	protected IEclipseContext context;

	@Inject
	protected Logger logger;

	@Inject
	protected IExtensionRegistry registry;

	@CanExecute
	public boolean canExecute(@Named(IServiceConstants.ACTIVE_PART) MDirtyable dirtyable) {
		try {
			// Disabled in E-testing mode; if the scenario manager lookup throws, the command stays
			// enabled.
			return !ILPScenarioManager.getInstance().isETestingMode();
		} catch (Exception e) {
			return true;
		}
	}

	@Execute
	public void execute(MApplication application) {
		PreferenceManager mgr = configurePreferences();
		PreferenceDialog dialog = new PreferenceDialog(this.shell, mgr);
		// Pages share the application-wide store when one exists; otherwise no explicit store is
		// set on the dialog.
		IPreferenceStore store = RCPApplicationConfig.instance().getPreferencesStore();
		if (store != null) {
			dialog.setPreferenceStore(store);
		}

		// The tree viewer is only built by create(), so the comparator and expansion must follow
		// this call; ViewerComparator orders nodes by label text.
		dialog.create();
		dialog.getTreeViewer().setComparator(new ViewerComparator());
		dialog.getTreeViewer().expandAll();

		// A JFace dialog blocks here until closed, so the restart check below sees the settings as
		// the user left them.
		dialog.open();
		
		//Restart the application if flagged the preference dialog
		RCPApplicationConfig.instance().restartIfRequired(
				"message.eclipse.preferences.restart." 
					+ AppSettings.getInstance().getMode());
	}

	/**
	 * Construct the preference manager from the registered preference page extensions.
	 * 
	 * @return PreferenceManager
	 */
	@SuppressWarnings("restriction")
	private PreferenceManager configurePreferences() {
		
		// Initialize default preferences
	    ILPAbstractPreferenceInitializer initializer = new ILPAbstractPreferenceInitializer();
	    // Runs on every open, so defaults are in place before any page reads the store.
	    initializer.initializeDefaultPreferences();
		
		PreferenceManager mgr = new PreferenceManager();
		// Use contribution factory to create the preference pages
		IContributionFactory contribFactory = this.context
				.get(IContributionFactory.class);

		// Elements are handled in registry order, which matters for nesting: a category parent is
		// only found if its element came earlier.
		for (IConfigurationElement element : this.registry.getConfigurationElementsFor(PREFS_PAGE_XP)) {
			// skip everything that is not a page node
			if (!element.getName().equals(ELMT_PAGE)) {
				this.logger.warn("unexpected element: {0}", element.getName()); //$NON-NLS-1$
				continue;
			}

			// skip invalid page nodes
			if (isEmpty(element.getAttribute(ATTR_ID)) || isEmpty(element.getAttribute(ATTR_NAME))) {
				this.logger.warn("missing id and/or name: {}", element.getNamespaceIdentifier()); //$NON-NLS-1$
				continue;
			}

			PreferenceNode node = null;
			if (element.getAttribute(ATTR_CLASS) != null) {
				IPreferencePage page = null;
				try {
					// Delegate class loading to Platform URI API
					String clsURI = getClassURI(element.getNamespaceIdentifier(),
							element.getAttribute(ATTR_CLASS));
					
					// Pages outside the package filter are dropped without a log entry.
					if(!clsURI.contains(filterPreferencesByPackageName) ) {
						continue;
					}
					
					final Object preferencePage = contribFactory.create(clsURI, this.context);

					if (!(preferencePage instanceof IPreferencePage)) {
						this.logger.error("Expected instance of IPreferencePage: {0}", //$NON-NLS-1$
								element.getAttribute(ATTR_CLASS));
						continue;
					}

					page = (IPreferencePage) preferencePage;
					// Fills the page's injected members from the handler's context before it is
					// shown.
					ContextInjectionFactory.inject(page, this.context);
					// A page that set no title of its own takes the extension's name attribute as
					// its title.
					if ((page.getTitle() == null || page.getTitle().isEmpty())
							&& element.getAttribute(ATTR_NAME) != null) {
						page.setTitle(element.getAttribute(ATTR_NAME));
					}
				} catch (ClassNotFoundException e) {
					this.logger.error(e);
					continue;
				}

				node = new PreferenceNode(element.getAttribute(ATTR_ID), page);
			} else {
				// Class-less entries become placeholder pages titled with the name, so they still
				// appear in the tree and can parent other pages.
				node = new PreferenceNode(element.getAttribute(ATTR_ID),
						new EmptyPreferencePage(element.getAttribute(ATTR_NAME)));
			}

			// add to root when no category
			if (isEmpty(element.getAttribute(ATTR_CATEGORY))) {
				mgr.addToRoot(node);
			} else {
				IPreferenceNode parent = findNode(mgr, element.getAttribute(ATTR_CATEGORY));
				// A category that names no node added so far falls back to the root, so the page
				// is still shown.
				if (parent == null) {
					mgr.addToRoot(node);
				} else {
					parent.add(node);
				}
			}
		}
		return mgr;
	}

	/**
	 * Find preference node for a given {@code id}
	 * 
	 * @param mgr
	 * @param id
	 * @return {@link IPreferenceNode} or {@code null} if none found
	 */
	private IPreferenceNode findNode(PreferenceManager mgr, String id) {
		// POST_ORDER yields every node in the tree, not just root children, so categories at any
		// depth match; the first node with an equal id wins.
		List<?> nodes = mgr.getElements(PreferenceManager.POST_ORDER);
		for (Object o : nodes) {
			if (o instanceof IPreferenceNode && ((IPreferenceNode) o).getId().equals(id)) {
				return (IPreferenceNode) o;
			}
		}
		return null;
	}

	/**
	 * Generate the class URI string for a given bundle and a class name.
	 * 
	 * @param bundle usually {@link IConfigurationElement#getNamespaceIdentifier()}
	 * @param className
	 * @return platform URI string
	 */
	private String getClassURI(String bundle, String className) throws ClassNotFoundException {

		// Values that are already platform URIs pass through unchanged; otherwise bundle a.b and
		// class a.b.Page become platform:/plugin/a.b/a.b.Page.
		if (className.startsWith("platform:")) { //$NON-NLS-1$
			return className;
		} else {
			StringBuilder builder = new StringBuilder();
			builder.append("platform:/plugin/").append(bundle).append("/").append(className); //$NON-NLS-1$ //$NON-NLS-2$
			return builder.toString();
		}
	}

	private boolean isEmpty(String input) {
		// Null and whitespace-only strings both count as empty.
		return input == null || input.trim().isEmpty();
	}

	/**
	 * Placeholder page for class-less entries: it shows only an empty label and hides the Defaults
	 * and Apply buttons because it holds no settings.
	 */
	static class EmptyPreferencePage extends PreferencePage {
		public EmptyPreferencePage(String title) {
			setTitle(title);
			noDefaultAndApplyButton();
		}

		@Override
		protected Control createContents(Composite parent) {
			return new Label(parent, SWT.NONE);
		}
	}

}
