/*
 * Runs the sharing area of a web-view portal page. It decides which sharing page to show, builds
 * that page's HTML through the SharingModel2 translator, and puts it into the view. Cloud linking,
 * transaction import and group downloads mostly run on new background threads, and each finished
 * page goes back through the view mediator's runInUIThread before setContent or setAndShowDetail
 * is called. Clicks inside the page arrive as sharing URLs that handleNavigation decodes and
 * routes by path prefix to handle methods, which read their arguments from URL query parameters.
 * Shared state is the transaction limit, the inherited pageLoaded flag (cleared before a new page,
 * set when the page reports it has loaded) and the inherited cancel flag that many action handlers
 * use to refuse overlapping requests.
 */
package ch.miretec.ilp.vc.sharing;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.core.UserDefaults;
import ch.miretec.ilp.base.webview.ConnectivityChecker;
import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.base.webview.CourseViewApi;
import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.ExtendedHashMap;
import ch.miretec.ilp.base.he.Helper;
import ch.miretec.ilp.base.he.SendMailException;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.he.ViewHelper.OnResultCallback;
import ch.miretec.ilp.base.he.WebHelper.UIWebViewNavigationType;
import ch.miretec.ilp.book.cloud.CloudConstants;
import ch.miretec.ilp.book.cloud.CloudConstants.CloudServiceType;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.cloud.CloudSynchHelper;
import ch.miretec.ilp.book.co.IAUserManager;
import ch.miretec.ilp.book.co.ILPBookHelper;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPCourseProduct;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPGroup;
import ch.miretec.ilp.book.mo.ILPGroup.GroupAdminState;
import ch.miretec.ilp.book.mo.ILPGroup.GroupMemberState;
import ch.miretec.ilp.book.mo.ILPGroup_User;
import ch.miretec.ilp.book.mo.ILPGroup_User.MembershipRole;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.mo.ILPPermissionDefinition;
import ch.miretec.ilp.book.mo.ILPSharing;
import ch.miretec.ilp.book.mo.ILPSharing.SharedModelType;
import ch.miretec.ilp.book.mo.ILPSharingTransaction;
import ch.miretec.ilp.book.mo.ILPSharingTransaction.TransactionDirectionType;
import ch.miretec.ilp.book.mo.ILPSharingTransaction.TransactionState;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.mo.ILPUser;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.sharing.SharingService;
import ch.miretec.ilp.book.syn.SynchBackup;
import ch.miretec.ilp.book.syn.SyncManager;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.viewcontroller.AbstractBookDetailViewController.ViewHost;
import ch.miretec.ilp.vc.webv2.ActionLink;
import ch.miretec.ilp.vc.webv2.PortalPageController;
import ch.miretec.ilp.vc.webv2.WebBoxMessage;
import ch.miretec.ilp.vc.webv2.WebBoxMessage.MessageState;
import ch.miretec.ilp.vc.webv2.WebBoxMessage.MessageTarget;
import ch.miretec.ilp.vc.webv2.WebV2PageTemplate;

import java.net.ConnectException;
import java.net.URI;
import java.net.URISyntaxException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

public class SharingPresenter extends PortalPageController {
	
	/**
	 * Repository singleton kept as a field. Many methods also call BookRepository.getInstance()
	 * directly, so both reach the same instance.
	 */
	private BookRepository sharingData = BookRepository.getInstance();
	
	/**
	 * Transaction count used when no other limit is in force. It is assigned in the constructor
	 * and also used as the fallback for the navigation limit parameter.
	 */
	private static final Long DEFAULT_TRANSACTION_LIMIT = 10L;
	
	/**
	 * User-profile key read by loadJoinedGroups and written by handleDismissMigrationInfo. Once it
	 * is set to true, the member-side migration warning is no longer added.
	 */
	private static final String DISMISS_MIGRATION_INFO_KEY = "dismiss.migration.information";
	
	/**
	 * Set only by initialize and read only by isInitialized. Nothing in this class clears it.
	 */
	private boolean finishedLoadingInView = false;

	/**
	 * This reports the flag set by initialize. It stays false until that method is called
	 * and is never reset.
	 */
	public boolean isInitialized()
	{
		return finishedLoadingInView;
	}
	
	public void initialize()
	{
		finishedLoadingInView = true;
	}
	
	/**
	 * Builds the overview HTML, wraps it into a full page and sets it on the calling thread. The
	 * caller must already be on the thread that may touch the view, because unlike the loaders
	 * this method does not go through runInUIThread.
	 */
	public void showOverview()
	{
		String html = getSharingModel().buildOverviewContent();
		String page = getSharingModel().wrapInPage(html);
		view.setContent(page, null);
	}
	
	/**
	 * Does not navigate directly. It injects a script that waits for DOMContentLoaded and then
	 * replaces the location, so the redirect happens only once the current document has parsed.
	 * escapeEcmaScript keeps quotes and backslashes in the target from ending the single-quoted
	 * JavaScript literal.
	 */
	public void navigateTo(String pendingPageMessagePage)
	{
		 String script = "document.addEventListener(\"DOMContentLoaded\", () => { window.location.replace('" + StringEscapeUtils.escapeEcmaScript(pendingPageMessagePage) + "'); });";
		 view.executeScript(script);
	}
	/**
	 * Returns true as soon as one group is in the admin transition state. An empty list gives
	 * false. Several loaders use this check to show a migration page instead of their normal
	 * content.
	 */
	public boolean hasTransitioningGroups(List<ILPGroup> groups) {
		for (ILPGroup group : groups) {
			if (group.getGroupAdminState() == GroupAdminState.GROUP_ADMIN_STATE_TRANSITION)
				return true;
		}
		return false;
	}
	
	/**
	 * The translator must be set before anything calls getSharingModel, because getSharingModel
	 * casts whatever the superclass holds to SharingModel2. The transaction limit starts at the
	 * default of 10.
	 */
	public SharingPresenter(CourseViewApi context, ViewHost view) {
		super(context, view);
		setTranslator(new SharingModel2(this));
		transactionLimit = DEFAULT_TRANSACTION_LIMIT;
	}
	
	/**
	 * Reads through super.getTranslator() rather than this.getTranslator(). The override at the
	 * end of the class calls this method, so going through this class would recurse without end.
	 */
	public SharingModel2 getSharingModel()
	{
		return (SharingModel2) super.getTranslator();
	}
	
	/**
	 * Only permission-definition sharings can get a special class, and only for the two permission
	 * keys tested here. Any other permission key, and every other shared model type, falls back to
	 * the type's own CSS class.
	 */
	String getSharingIconClass(ILPSharing sharing)
	{
		SharedModelType sharedModelType = sharing.getSharedModelType();
		if (sharedModelType == SharedModelType.SHARED_MODEL_TYPE_PERMISSION_DEFINITION)
		{
			if (sharing.getPermissionDefinition().getPermissionTypeDefinition().getPermissionKey().equals("permission.sharing.exercise.correction"))
				return "permissionExerciseCorrection";
			else if (sharing.getPermissionDefinition().getPermissionTypeDefinition().getPermissionKey().equals("permission.sharing.exercise.solution"))
				return "permissionExerciseSolution";
		}

		return sharedModelType.getCssClass();
	}

	/**
	 * Chooses the start page from seven flags read once at entry. The branches are tested in order
	 * and the first match wins. For example, a logged-in user with sharing enabled, a connected
	 * cloud, a profile allowed to share, no unsent sharings and no owned groups skips the
	 * transaction branch and lands on the group-admin page. Each branch also posts which sidebar
	 * icon to highlight.
	 */
	public void refreshSharingView() {
		//show transactions, cloud or groups (admin or member)
		ILPUser currentUser = ILPBookRegistry.instance().getCurrentUser();
		boolean isLoggedIn = ILPBookSettingsHelper.instance().isLoggedIn();
		boolean isCloudConnected = ILPBookRegistry.instance().getCloudService().isOperational();
		boolean isCurrentProfileAllowedToShare = ILPProfileManager.instance().getCurrentProfile().getLicensePermissionManager().canShare();
		boolean hasPreparedTransaction = SharingService.getInstance().hasUnsentSharings();
		boolean hasImportedTransactions = BookRepository.getInstance().getReceivedTransactions().size() > 0;
		boolean isAdmin = CollectionUtils.isNotEmpty(BookRepository.getInstance().getOwnedSharingGroups(currentUser));
		boolean isSharingEnabled = AppConfig.getInstance().getBoolean("ILPBase.config.sharing", false);
		// Sharing switched off in the app configuration, or no login, always forces the cloud
		// page, whatever the cloud state is.
		if (!isLoggedIn || !isSharingEnabled) {
			showCloudView();
			postIconSelected("cloud");
		}
		else if (isCloudConnected && isCurrentProfileAllowedToShare && hasPreparedTransaction) {
			settings.resetLoadState();
			loadPreparedTransactions();
			postIconSelected("transactions");
		}
		else if (isCloudConnected && isCurrentProfileAllowedToShare && !isAdmin) {
			settings.resetLoadState();
			loadOwnedGroups(false);
			postIconSelected("groupAdmin");
		}
		else if (isCloudConnected && !isCurrentProfileAllowedToShare && !hasImportedTransactions) {
			settings.resetLoadState();
			loadJoinedGroups();
			postIconSelected("groupMember");
		}
		else if (isCloudConnected && !isCurrentProfileAllowedToShare && hasImportedTransactions) {
			settings.resetLoadState();
			loadTransactionsAsync(false);
			postIconSelected("transactions");
		}
		else if (isCloudConnected && isCurrentProfileAllowedToShare && hasImportedTransactions){
			loadTransactionsAsync(false);
			postIconSelected("transactions");
		}
		else {
			settings.resetLoadState();
			showCloudView();
			postIconSelected("cloud");
		}
	}
	
	/**
	 * Sends a sharingIconSelected event through the view mediator. The userInfo map carries one
	 * entry, item, naming the selected section, for example cloud or transactions.
	 */
	private void postIconSelected(String item) {
		Map<String, Object> userInfo = new HashMap<String, Object>();
		userInfo.put("item", item);
		ILPViewRegistry.getInstance().getViewMediator().postEvent("sharingIconSelected", userInfo);
	}
	
	public void loadTransactions() {
		loadTransactionsAsync(false);
	}
	
	/**
	 * On a background thread this links the cloud if needed, then picks one of four pages: the
	 * cloud service page when the cloud is unavailable, the migration page when an owned group is
	 * in transition, the cloud service page when there are no transactions, or the transaction
	 * list. force is passed to importNewTransactions; a refresh link sets it to true.
	 */
	public void loadTransactionsAsync(final boolean force) {
		final SharingPresenter inst = this;
		new Thread(new Runnable() {
            public void run() {
            	inst.syncCloudIfNeeded();
            	ILPUser currentUser = ILPBookRegistry.instance().getCurrentUser();
            	List<ILPGroup> ownedSharingGroups = sharingData.getOwnedSharingGroups(currentUser);
            	String page = "";
            	// The cloud and migration checks come before the import, so no import is attempted
            	// while groups are transitioning or the cloud cannot be used.
            	if (inst.isCloudUnavailable()) {
            		page = getSharingModel().buildCloudServicePage("transactions");
            	}
            	else if (hasTransitioningGroups(ownedSharingGroups)) {
            		page = getSharingModel().buildMigrationPendingTransactionsPage();
            	}
            	else {
            		// The loading message is shown only around the import. completeLoading in the
            		// finally block closes it even when the import throws. In that case the error
            		// is logged, page stays the empty string, and the view is set to empty
            		// content.
            		try {
		            	inst.showLoadingMessage(LocalizedStrings.localize("sharing.label.transactions.importing"));
		            	SharingService.getInstance().importNewTransactions(force);
		            	List<ILPSharingTransaction> transactions = sharingData.findNonDeletedTransactions(transactionLimit);
		            	// transactionLimit is passed straight to the repository query. The page
		            	// builder gets a flag that is false only when the limit is 0, which is how
		            	// the page knows whether the list was cut.
		            	if (transactions == null || transactions.size() < 1) {
			            	page = getSharingModel().buildCloudServicePage("transactions");
		            	}
		            	else
		            		page = getSharingModel().buildTransactionsPage(transactions, transactionLimit != 0);
            		} catch (Exception e) {
            			logger.error("Could not import transaction, reason: ", e);
            		} finally {
            			inst.completeLoading();
            		}
            	}
            	pageLoaded = false;
            	final String finalPage = page;
            	ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
            		public void run() {
                		view.setContent(finalPage, null);
                	}
            	});
            }
        }).start();
		
	}

	/**
	 * Shows the transaction currently being prepared. getOrCreateTransaction means a transaction
	 * always exists to render, even if nothing has been added yet. The same cloud and migration
	 * checks as in loadTransactionsAsync run first, and finishLoading runs on the UI thread right
	 * after the content is set.
	 */
	public void loadPreparedTransactions() {
		final SharingPresenter inst = this;
		new Thread(new Runnable() {
            public void run() {
            	inst.syncCloudIfNeeded();
            	ILPUser currentUser = ILPBookRegistry.instance().getCurrentUser();
            	List<ILPGroup> ownedSharingGroups = sharingData.getOwnedSharingGroups(currentUser);
            	String page;
            	if (inst.isCloudUnavailable()) {
            		page = getSharingModel().buildCloudServicePage("transactions");
            	}
            	else if (hasTransitioningGroups(ownedSharingGroups)) {
            		page = getSharingModel().buildMigrationPendingTransactionsPage();
            	}
            	else {
		            //get current Transaction
		        	ILPSharingTransaction transaction = SharingService.getInstance().getOrCreateTransaction();
		        	// A warning message is queued when the user owns no groups, but the prepared
		        	// transaction page is still built. The user can keep collecting items before
		        	// any group exists.
		        	if (ownedSharingGroups.isEmpty()) {
		        		String title = LocalizedStrings.localize("sharing.text.messageBox.transaction.nogroup.title");
		    			String message = LocalizedStrings.localize("sharing.text.messageBox.transaction.nogroup.text");
		    			WebBoxMessage boxMessage = new WebBoxMessage(title, message, MessageState.WEBV2_BOX_MESSAGE_STATE_WARN, MessageTarget.WEBV2_BOX_MESSAGE_TARGET_CURRENT, false);
		    			addMessage(boxMessage);
		        	}
		        	//page generation
		        	page = getSharingModel().buildPreparedTransactionPage(transaction, ownedSharingGroups);
            	}
	        	pageLoaded = false;
                final String finalPage = page;
            	ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
            		public void run() {
                		view.setContent(finalPage, null);
                		finishLoading();
                	}
            	});
            }
        }).start();
		
	}
	
	/**
	 * Loads the group-admin page on a background thread. The cloud service page is shown when the
	 * cloud is unavailable or the registry denies sharing, and the migration page when an owned
	 * group is transitioning. Otherwise admin groups are downloaded and the owned-groups page is
	 * built. Early returns still pass through the finally block, so the loading message opened at
	 * the start is always completed.
	 */
	public void loadOwnedGroups(final boolean force) {
		final SharingPresenter inst = this;
		new Thread(new Runnable() {
            public void run() {
	            try {
	            	inst.showLoadingMessage(LocalizedStrings.localize("label.load"));
	            	inst.syncCloudIfNeeded();
	            	
	            	ILPUser currentUser = ILPBookRegistry.instance().getCurrentUser();
	            	List<ILPGroup> ownedSharingGroups = sharingData.getOwnedSharingGroups(currentUser);

	            	// Both early exits post their page to the UI thread before returning. The
	            	// finally block below then completes the loading state.
	            	if (inst.isCloudUnavailable() || !ILPBookRegistry.instance().isAllowedToShare()) {
	            		String page = getSharingModel().buildCloudServicePage("ownedGroups");
	            		ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
	                		public void run() {
	                    		view.setContent(page, null);
	                    	}
	                	});
	            		return;
	            	}
	            	else if (hasTransitioningGroups(ownedSharingGroups)) {
	            		String page = getSharingModel().buildMigrationPendingGroupsPage();
	            		ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
	                		public void run() {
	                    		view.setContent(page, null);
	                    	}
	                	});
	            		return;
	            	}

	            	//admin groups generation of page
	            	downloadAdminGroups(ownedSharingGroups, force);
	            	// The page is built from the list read before downloadAdminGroups ran. force
	            	// becomes the full-download flag: a refresh link passes true, while ordinary
	            	// navigation and post-action reloads pass false.
	            	String page = getSharingModel().buildOwnedGroupsPage(ownedSharingGroups);
		            ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
	            		public void run() {
		            		view.setContent(page, null);
	            		}
	            	});
	            } finally {
        			inst.completeLoading();
        		}
            }

		}).start();
	}

	/**
	 * Download errors are only logged, so callers always go on to build their page from local
	 * data. When any of the given groups is transitioning, an info box is queued with one action
	 * that links to the admin migrateGroups handler and sends the user back to the owned-groups
	 * page afterwards.
	 */
	private void downloadAdminGroups(List<ILPGroup> ownedSharingGroups, boolean fullDownload) {
		try {
			// Download admin groups; a full download is requested when the user refreshes the view.
			SharingService.getInstance().downloadAndImportGroups(fullDownload);
		} catch (Exception e) {
			logger.error("Could not download existing admin groups & members", e);
		}
		
		if (hasTransitioningGroups(ownedSharingGroups)) {
			String title = LocalizedStrings.localize("sharing.text.migration.info.owner.title");
			String message = LocalizedStrings.localize("sharing.text.migration.info.owner.message");
			WebBoxMessage boxMessage = new WebBoxMessage(title, message, MessageState.WEBV2_BOX_MESSAGE_STATE_INFO, MessageTarget.WEBV2_BOX_MESSAGE_TARGET_CURRENT, true);
			String migrateGroupsURL = "admin/migrateGroups?location=ownedGroups";
			// The groups parameter lists the pk of every group passed in, joined with commas. For
			// groups with pks 4 and 7 the value is 4,7. handleMigrateGroups does not read this
			// parameter; it recomputes the transitioning groups itself.
			migrateGroupsURL = StringHelper.addURLParameterToString(migrateGroupsURL, "groups", ownedSharingGroups.stream().map(group -> String.valueOf(group.getPk())).collect(Collectors.joining(",")));
			ActionLink migrateAllAction = new ActionLink(migrateGroupsURL, LocalizedStrings.localize("migrate.all.groups"));
			boxMessage.addAction(migrateAllAction);
			addMessage(boxMessage);
		}
	}

	/**
	 * Loads the member-groups page on a background thread. The cloud service page is shown when
	 * the cloud is unavailable. Otherwise groups are downloaded (errors only logged), joined and
	 * pending groups are merged, an optional migration warning is queued, and groups the user owns
	 * are removed before the page is built.
	 */
	public void loadJoinedGroups() {
		final SharingPresenter inst = this;
		new Thread(new Runnable() {
            public void run() {
	            try {
	            	inst.showLoadingMessage(LocalizedStrings.localize("label.load"));
	            	inst.syncCloudIfNeeded();
	
	            	String page;
	            	if (inst.isCloudUnavailable()) {
	            		page = getSharingModel().buildCloudServicePage("joinedGroups");
	            	}
	            	else {
	            		try {
	            			SharingService.getInstance().downloadAndImportGroups(false);
	            		} catch (Exception e) {
	            			logger.error("Could not download existing member groups", e);
	            		}
			            ILPUser currentUser = ILPBookRegistry.instance().getCurrentUser();
			            List<ILPGroup> joinedGroups = currentUser.getJoinedGroups();
			            // Pending groups are appended to the list returned by getJoinedGroups, so
			            // the page shows groups whose membership is still waiting alongside joined
			            // ones.
			            joinedGroups.addAll(currentUser.getPendingGroups());
			            
			            // The warning is shown only while the profile flag is unset. Its action
			            // link, permDismissMigrationInfo, is routed by handleNavigation to
			            // handleDismissMigrationInfo, which sets that flag.
			            if (!UserDefaults.getProfile().getBoolean(DISMISS_MIGRATION_INFO_KEY) && hasTransitioningGroups(joinedGroups)) {
			            	String title = LocalizedStrings.localize("sharing.text.messageBox.group.migration.member.title");
			            	String message = LocalizedStrings.localize("sharing.text.messageBox.group.migration.member");
			            	WebBoxMessage boxMessage = new WebBoxMessage(title, message, MessageState.WEBV2_BOX_MESSAGE_STATE_WARN, MessageTarget.WEBV2_BOX_MESSAGE_TARGET_CURRENT, true);
			            	ActionLink dismissMigrationInfo = new ActionLink("permDismissMigrationInfo", LocalizedStrings.localize("label.dont.show.again"));
				            boxMessage.addAction(dismissMigrationInfo );
			            	addMessage(boxMessage );
			            }
			            
			            // Owner memberships are dropped from the member view by looking up each
			            // group-user link. The iterator's remove is used so the list can be
			            // changed while it is walked.
			            for (Iterator<ILPGroup> iterator = joinedGroups.iterator(); iterator.hasNext();) {
			            	ILPGroup group = iterator.next();
			            	ILPGroup_User existing = BookRepository.getInstance().findGroupUser(group, currentUser);
			            	if(existing != null && existing.getRole() == MembershipRole.MEMBERSHIP_ROLE_OWNER)
			            		iterator.remove();
						}
			            
		            	page = getSharingModel().buildJoinedGroupsPage(joinedGroups);
	            	}
		            ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
	            		public void run() {
		            		view.setContent(page, null);
	            		}
	            	});
	            } finally {
        			inst.completeLoading();
        		}
            }

		}).start();
	}
	
	/**
	 * Lists sync backups and sets the page on the calling thread. Backup handlers that run on
	 * worker threads post this call to the UI thread.
	 */
	public void showBackupList() {
		List<SynchBackup> backups = SyncManager.getInstance().listSynchBackups();
		String page = getSharingModel().buildBackupListPage(backups);
		view.setContent(page, null);
	}
	
	/**
	 * With no cloud service chosen, two independent threads start: one sets the cloud settings
	 * page as main content, the other builds the cloud detail page and hands it to
	 * showDetailAfterDelay. Their relative order is not fixed. With a cloud service chosen,
	 * syncCloudIfNeeded runs on the calling thread before the default page is posted.
	 */
	public void showCloudView() {
		boolean useCloud = ILPBookSettingsHelper.instance().getCloudServiceType() != CloudServiceType.CLOUD_SERVICE_NONE;
		if (!useCloud) {
			// The qualified SharingPresenter.this is needed because pageLoaded and settings are
			// fields of the enclosing presenter, not of the anonymous Runnable.
			new Thread(new Runnable() {
	            public void run() {
	            	SharingPresenter.this.pageLoaded = false;
	            	SharingPresenter.this.settings.resetLoadState();
	            	final String settingsPage = getSharingModel().buildCloudServicePage("cloud");
	            	
            		ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
	            		public void run() {
		            		view.setContent(settingsPage, null);
	            		}
	            	});
	            }
	
			}).start();
			
			new Thread(new Runnable() {
	            public void run() {
	            	
	            	final String detailPage = getSharingModel().buildCloudDetailPage();

            		showDetailAfterDelay(detailPage);
	            }
	
			}).start();
			
			return;
		}
		
		// This may link and sync the cloud over the network on the caller's thread. Callers from
		// handleNavigation reach it either through a worker thread or directly.
		syncCloudIfNeeded();
		final String page = getSharingModel().buildDefaultPage();
		ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
    		public void run() {
        		view.setContent(page, null);
        	}
    	});
	}
	
	/**
	 * Does nothing when no cloud service is set, when the network check fails, or when the service
	 * is already linked. Otherwise it links the service and then syncs the remote state, in that
	 * order.
	 */
	protected void syncCloudIfNeeded() {
		boolean useCloud = ILPBookSettingsHelper.instance().getCloudServiceType() != CloudServiceType.CLOUD_SERVICE_NONE;
		if (!useCloud)
			return;
		
		if (!ConnectivityChecker.getInstance().isNetworkAvailable(false))
			return;
		
		if (ILPBookRegistry.instance().getCloudService().isLinked())
			return;

		ILPBookRegistry.instance().getCloudService().linkService();
		ILPBookRegistry.instance().getCloudService().syncRemoteState();
	}

	/**
	 * Runs on the caller's thread up to the point where the page is posted. When the license limit
	 * on group count is reached, a warning box is shown and the page is reset instead of opening
	 * the create form.
	 */
	private void showCreateGroupView() {
		if (ILPProfileManager.instance().getCurrentProfile().getLicensePermissionManager().hasReachedMaxGroupCount()) {
			showLoadingSpinner();
			WebBoxMessage boxMessage = new WebBoxMessage(LocalizedStrings.localize("sharing.label.group.rejected"), LocalizedStrings.localize("sharing.text.messageBox.group.create.rejected.max.count"), WebBoxMessage.MessageState.WEBV2_BOX_MESSAGE_STATE_WARN);
			showLocalWebBox(boxMessage);
			resetPage();
			return;
		}
		
		// The create-group form is built from the loaded courses, which are the courses a new
		// group can be granted.
		List<ILPCourseDef> groupCourses = sharingData.getLoadedCourses();
		final String page = getSharingModel().buildCreateGroupPage(groupCourses);
		ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
    		public void run() {
        		view.setAndShowDetail(page);
        	}
    	});
	}

	private void showJoinGroupView() {
		final String page = getSharingModel().buildJoinGroupPage();
		ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
    		public void run() {
        		view.setAndShowDetail(page);
        	}
    	});
	}
	/**
	 * Queues a state-specific message and then opens the detail pane on a background thread. A
	 * transaction missing an accept gets two actions, force-import and add-to-granted-courses,
	 * which route back through handleNavigation to handleAcceptTransaction and
	 * handleAddMissingCourse. A missing-course warning is queued only when the network is
	 * available.
	 */
	private void showTransactionDetail(final ILPSharingTransaction transaction) {
		new Thread(new Runnable() {
            public void run() {
            	if (transaction.getTransactionState() == TransactionState.TRANSACTION_STATE_MISSING_ACCEPT) {
            		String title = LocalizedStrings.localize("sharing.label.transaction.state.missingAccept");
            		String message = LocalizedStrings.localize("sharing.message.missingAccept.text");
            		String acceptUrl = "member/acceptTransaction?transaction=" + transaction.getPk();
            		String missingCourseUrl = "member/addMissingGrantedCourse?transaction=" + transaction.getPk();
            		WebBoxMessage webBoxMessage = new WebBoxMessage(title, message, MessageState.WEBV2_BOX_MESSAGE_STATE_WARN);
            		
            		ActionLink acceptLink = new ActionLink(acceptUrl, LocalizedStrings.localize("sharing.label.forceImportAll"));
		            webBoxMessage.addAction(acceptLink);
		            webBoxMessage.addAction(new ActionLink(missingCourseUrl, LocalizedStrings.localize("sharing.label.addToGrantedCourses")));
		            addMessage(webBoxMessage);
            	}
            	else if (transaction.getTransactionState() == TransactionState.TRANSACTION_STATE_MISSING_COURSE) {
            		if (ConnectivityChecker.getInstance().isNetworkAvailable(false)) {
            			String message = "";
	            		WebBoxMessage webBoxMessage = new WebBoxMessage(message, LocalizedStrings.localize("sharing.message.missingCourse.text"), MessageState.WEBV2_BOX_MESSAGE_STATE_WARN);
	            		addMessage(webBoxMessage);
            		}
            	}
        		
            	String page;
	        	// The direction decides the builder. Outgoing transactions are shown with the
	        	// groups they were sent to; every other direction uses the incoming page.
	        	if (transaction.getTransactionType().equals(TransactionDirectionType.TRANSACTION_DIRECTION_OUT))
	        		page = getSharingModel().buildOutgoingTransactionPage(transaction, transaction.getGroups());
	        	else
	        		page = getSharingModel().buildIncomingTransactionPage(transaction);
		            
        		ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
            		public void run() {
                		view.setAndShowDetail(page);
            		}
            	});
            }

		}).start();
	}

	/**
	 * Asks the sharing service to inspect the group behind an invite code on a background thread.
	 * A ConnectException shows a network error and stops. A null result shows a join-failed box
	 * and also queues it as a message. A found group is rendered in the detail pane even if some
	 * granted courses are missing locally.
	 */
	private void discoverGroup(final String inviteCode) {
		final SharingPresenter inst = this;
		new Thread(new Runnable() {
            public void run(){
            	inst.showLoadingSpinner();
            	logger.info("Try to discover group with invite code "+inviteCode);
				ILPGroup discoveredGroup = null;
				try {
					discoveredGroup = SharingService.getInstance().inspectGroup(inviteCode);
				} catch (ConnectException e) {
					String title = LocalizedStrings.localize("sharing.text.messageBox.group.discover.failed");
					
					String message = LocalizedStrings.localize("message.network.notAvailable");
					WebBoxMessage boxMessage = new WebBoxMessage(title, message, MessageState.WEBV2_BOX_MESSAGE_STATE_ERROR, MessageTarget.WEBV2_BOX_MESSAGE_TARGET_CURRENT, true);
					showLocalWebBox(boxMessage);
					return;
				} finally {
					// The finally block resets the page on every path out of the try, including
					// the network-error return, before any discovered group is shown.
					inst.resetPage();
				}

				if (discoveredGroup == null) {
					logger.warn("Could not discover group with invite code "+inviteCode);
					String groupJoinRejectedTitle = LocalizedStrings.localize("sharing.text.messageBox.group.join.failed.title");
					String groupJoinRejectedMessage = LocalizedStrings.localize("sharing.text.messageBox.group.join.failed.message");
					WebBoxMessage boxMessage = new WebBoxMessage(groupJoinRejectedTitle, groupJoinRejectedMessage, MessageState.WEBV2_BOX_MESSAGE_STATE_ERROR, MessageTarget.WEBV2_BOX_MESSAGE_TARGET_CURRENT, true);
					showLocalWebBox(boxMessage);
					addMessage(boxMessage);
					return;
				} else {
					// checkGrantedCoursesLoaded queues its own warning listing the missing
					// courses. Here the false result only adds a log line, and the group page is
					// still opened.
					if (!inst.checkGrantedCoursesLoaded(discoveredGroup))
						logger.warn("Current user doesn't fullfil conditions for group "+discoveredGroup+", perhaps a missing course?");
				}
				String page = getSharingModel().buildDiscoveredGroupPage(discoveredGroup);

				ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
            		public void run() {
                		view.setAndShowDetail(page);
            		}
            	});
            }

		}).start();
	}
	
	
	/**
	 * Collects every granted course whose topics are not loaded. When there are any, it queues one
	 * warning whose text is the localized prefix followed by an HTML list; for missing courses
	 * titled A and B the list is <ul><li>A</li><li>B</li></ul>. It returns false then, and true
	 * when nothing is missing.
	 */
	private boolean checkGrantedCoursesLoaded(ILPGroup group) {
		List<ILPCourseDef> missingCourses = new ArrayList<>();
		for (ILPCourseDef courseDef : group.getGrantedCourses()) {
			if (!ILPBookHelper.hasCourseTopicsLoaded(courseDef))
				missingCourses.add(courseDef);
		}
		
		if (missingCourses.size() > 0) {
			String title = LocalizedStrings.localize("sharing.text.messageBox.group.join.missing.courses.title");
			String messagePrefix = LocalizedStrings.localize("sharing.text.messageBox.group.join.missing.courses.message");
			StringBuffer message = new StringBuffer();
			message.append(messagePrefix);
			message.append("<ul>");
			for (ILPCourseDef course : missingCourses) {
				message.append(String.format("<li>%s</li>" , course.getTitle()));
			}
			message.append("</ul>");
			addMessage(new WebBoxMessage(title, message.toString(), WebBoxMessage.MessageState.WEBV2_BOX_MESSAGE_STATE_WARN, WebBoxMessage.MessageTarget.WEBV2_BOX_MESSAGE_TARGET_CURRENT, true));
			return false;
		}
			
		return true;
	}
	
	/**
	 * Routes every request the web view makes. It returns false when the request was consumed here
	 * and true only when no branch recognised it. Matching is done on the percent-decoded URL with
	 * startsWith. Inside the sharing branch, a section prefix such as navigation/ is cut off
	 * before the sub-action is matched, and any exception in that branch is logged and the request
	 * still counts as consumed.
	 */
	@Override
	public boolean handleNavigation(WebView webview, Request request, UIWebViewNavigationType navigationType) {

		String requestString = request.getUrl().toExternalForm();
		// Decoding comes before any prefix test, so escaped characters in parameters such as a
		// group name or message reach the handlers decoded.
		String decoded = StringHelper.decodeFromPercentEscapeString(requestString);
		
		// In-page anchor links are consumed without action, so fragment navigation inside the
		// bundled page does not reach the handlers.
		if (decoded.startsWith("http://#") || decoded.startsWith("http://bundle/webResources/#") || decoded.startsWith("http://bundle/#")) {
			return (false);
		}
		else if (decoded.startsWith("http://logger")) {
			logJavaScriptMessage(requestString);
			return (false);
		}
		else if (decoded.startsWith("http://sharing/")) {
			decoded = decoded.replace("http://sharing/", "");
			try {
				// The page's loaded ping sets pageLoaded, which the loaders cleared before posting
				// new content.
				if (decoded.startsWith("loaded")) {
					pageLoaded = true;
					return false;
				}
				if (decoded.startsWith("navigateToDashboard")) {
					ILPViewRegistry.getInstance().getViewMediator().navigateToDashboard(false);
					return (false);
				}
				// Only cloud/synchronize is acted on here, on a worker thread because
				// synchronizeAll syncs every course. Any other cloud/ path leaves decoded without
				// its prefix and falls through to the later tests.
				if (decoded.startsWith("cloud")) {
					decoded = StringHelper.extractStringFrom_after(decoded, "cloud/");
					if (decoded.equals("synchronize"))
					{
						new Thread(new Runnable() {
				            public void run() {
				            	synchronizeAll();
				            }
				
						}).start();
						return (false);
					}
				}
				// The activate parameter is parsed in handleActivateCloud. The work runs on a
				// worker thread because it may activate the cloud and then rebuild the cloud view.
				if (decoded.startsWith("activateCloud")) {
					final String restoreUrl = decoded;
					new Thread(new Runnable() {
			            public void run() {
			            	handleActivateCloud(restoreUrl);
			            }
			
					}).start();
					return (false);
				}
				if (decoded.startsWith("permDismissMigrationInfo")) {
					handleDismissMigrationInfo(decoded);
					return (false);
				}
				// Backup creation and restore run on worker threads. Deletion first asks for
				// confirmation through a yes/no callback, and only onYes deletes; No and Cancel do
				// nothing.
				if (decoded.startsWith("recoveryManager")) {
					decoded = StringHelper.extractStringFrom_after(decoded, "recoveryManager/");
					if (decoded.startsWith("createFullBackup")) {
						new Thread(new Runnable() {
				            public void run() {
				            	handleCreateFullBackup();
				            }
				
						}).start();
						return (false);
					}
					else if (decoded.startsWith("restoreBackups")) {
						final String restoreUrl = decoded;
						new Thread(new Runnable() {
				            public void run() {
				            	handleRestoreBackups(restoreUrl);
				            }
				
						}).start();
						return (false);
					}
					else if (decoded.startsWith("deleteBackups")) {
						final String deleteBackupsUrl = decoded;
						AppConfig.getInstance().getViewHelper().askCodeWithResultCallback("sharing.message.confirm.deleteSelectedBackups",
							new OnResultCallback() {
								@Override
								public void onYes() {
									handleDeleteBackups(deleteBackupsUrl);
								}
								
								@Override
								public void onNo() {
								}

								@Override
								public void onCancel() {
								}
						});
						
						return (false);
					}
				}
				// Navigation links switch the main page. Most of these targets start their own
				// background threads, so they are called directly from here.
				if (decoded.startsWith("navigation")) {
					decoded = StringHelper.extractStringFrom_after(decoded, "navigation/");
					if (decoded.startsWith("transactions"))
					{
						ExtendedHashMap navigationURLParams = StringHelper.extractURLParametersFromURL(decoded);
						// The limit parameter defaults to the text of the default limit, so a
						// missing parameter gives 10. A value that is not a number makes
						// Long.valueOf throw, which the catch below logs.
						Long limit = Long.valueOf(navigationURLParams.get("limit", DEFAULT_TRANSACTION_LIMIT.toString()));
						// any non-zero limit falls back to the default, zero keeps all transactions
						if (limit != 0)
							limit = DEFAULT_TRANSACTION_LIMIT;
						transactionLimit = limit;
						loadTransactions();
						return (false);
					}
					else if (decoded.startsWith("overviewTransactions"))
					{
						loadTransactions();
						return (false);
					}
					else if (decoded.startsWith("preparedTransactions"))
					{
						loadPreparedTransactions();
						return (false);
					}
					else if (decoded.startsWith("groupAdmin"))
					{
						loadOwnedGroups(false);
						return (false);
					}
					else if (decoded.startsWith("groupMember"))
					{
						loadJoinedGroups();
						return (false);
					}
					else if (decoded.startsWith("cloud"))
					{
						showCloudView();
						return (false);
					}
					else if (decoded.startsWith("recoveryManager"))
					{
						showBackupList();
						return (false);
					}
				}
				// Detail links open the side detail pane. Transaction detail does a repository
				// lookup first, so it is started on a worker thread.
				if (decoded.startsWith("detail")) {
					decoded = StringHelper.extractStringFrom_after(decoded, "detail/");
					if (decoded.startsWith("createGroupView"))
					{
						showCreateGroupView();
						return (false);
					}
					else if (decoded.startsWith("groupView"))
					{
						handleGroupView(decoded);
						return (false);
					}
					else if (decoded.startsWith("joinGroupView"))
					{
						showJoinGroupView();
						return (false);
					}
					else if (decoded.startsWith("transactionView"))
					{
						// decoded is copied into a final local because the anonymous Runnable can
						// only capture effectively final variables, and decoded is reassigned
						// throughout this method.
						final String transactionDetailURL = decoded;
						new Thread(new Runnable() {
				            public void run()
				            {
				            	showTransactionView(transactionDetailURL);
				            }
				
						}).start();
						return (false);
					}
				}
				// refresh/transactionOverview passes force=true to the transaction import, and
				// refresh/groupAdminView asks for a full admin-group download. The member and
				// prepared-transaction refreshes call the same loaders as plain navigation.
				if (decoded.startsWith("refresh")) {
					decoded = StringHelper.extractStringFrom_after(decoded, "refresh/");
					if (decoded.startsWith("transactionOverview"))
					{
						loadTransactionsAsync(true);
						return (false);
					}
					else if (decoded.startsWith("preparedTransactions"))
					{
						loadPreparedTransactions();
						return (false);
					}
					else if (decoded.startsWith("groupAdminView"))
					{
						loadOwnedGroups(true);
						return (false);
					}
					else if (decoded.startsWith("groupMemberView"))
					{
						loadJoinedGroups();
						return (false);
					}
					else if (decoded.startsWith("transactionInDetail"))
					{
						final String reloadTransactionURL = decoded;
						new Thread(new Runnable() {
				            public void run()
				            {
				            	handleRefreshTransaction(reloadTransactionURL);
				            }
				
						}).start();
						return (false);
					}
				}
				// Member actions act on groups the user belongs to and on received transactions.
				// Both requestJoinGroup and joinGroup go to handleJoinGroup. Accepting a
				// transaction and adding missing courses import data, so they run on worker
				// threads.
				if (decoded.startsWith("member")) {
					decoded = StringHelper.extractStringFrom_after(decoded, "member/");
					if (decoded.startsWith("discoverGroup"))
					{
						handleDiscoverGroup(decoded);
						return (false);
					}
					else if (decoded.startsWith("requestJoinGroup")) {
						handleJoinGroup(decoded);
						return (false);
					}
					else if (decoded.startsWith("joinGroup")) {
						handleJoinGroup(decoded);
						return (false);
					}
					else if (decoded.startsWith("acceptTransaction"))
					{
						final String acceptTransactionURL = decoded;
						new Thread(new Runnable() {
				            public void run()
				            {
				            	handleAcceptTransaction(acceptTransactionURL);
				            }
				
						}).start();
						return (false);
					}
					else if (decoded.startsWith("addMissingGrantedCourse"))
					{
						final String addMissingCourseURL = decoded;
						new Thread(new Runnable() {
				            public void run()
				            {
				            	handleAddMissingCourse(addMissingCourseURL);
				            }
				
						}).start();
						return (false);
					}
					else if (decoded.startsWith("leaveGroup")) {
						handleLeaveGroups(decoded);
						return (false);
					}
					// auto accept sharings are not handled and end up in the warning below
					decoded.startsWith("deleteAutoAcceptSharing");
					logger.warn(String.format(Locale.ENGLISH, "Unable to handle %s", decoded));
				}
				// Admin actions manage owned groups, invitees and the outgoing transaction. These
				// handlers are called on the caller's thread, and an unknown admin action is only
				// logged as a warning.
				if (decoded.startsWith("admin")) {
					decoded = StringHelper.extractStringFrom_after(decoded, "admin/");
					if (decoded.startsWith("createGroup")) {
						handleCreateGroup(decoded);
						return (false);
					}
					else if (decoded.startsWith("leaveGroup")) {
						handleLeaveGroups(decoded);
						return (false);
					}
					else if (decoded.startsWith("acceptInvitees")) {
						handleAcceptInvitees(decoded);
						return (false);
					}
					else if (decoded.startsWith("rejectInvitees")) {
						handleRejectInvitees(decoded);
						return (false);
					}
					else if (decoded.startsWith("denyInvitees")) {
						handleDenyInvitees(decoded);

						return (false);
					}
					else if (decoded.startsWith("sendTransaction")) {
						handleSendTransaction(decoded);

						return (false);
					}
					else if (decoded.startsWith("updateTransaction")) {
						handleUpdateTransaction(decoded);

						return (false);
					}
					else if (decoded.startsWith("deleteItemFromTransaction")) {
						handleDeleteSharingItem(decoded);

						return (false);
					}
					else if (decoded.startsWith("deleteGroup")) {
						handleDeleteGroups(decoded);
						
						return (false);
					}
					else if (decoded.startsWith("migrateGroups")) {
						handleMigrateGroups(decoded);
						
						return (false);
					}
					else if (decoded.startsWith("resetTransaction"))
					{
						handleResetTransaction(decoded);
						
						return (false);
					}
					else if (decoded.startsWith("copyTransaction"))
					{
						handleCopyTransaction(decoded);
						
						return (false);
					}
					else
					{
						logger.warn(String.format(Locale.ENGLISH, "Unable to handle %s", decoded));
					}
				}
				// navigateToPortal must be tested before navigate, because navigateToPortal also
				// starts with navigate and would otherwise be routed to navigateToSharingItem.
				if (decoded.startsWith("navigateToPortal")) {
					navigateToCourse(StringHelper.extractURLParametersFromURL(decoded));
					return (false);
				}
				// The sharing-item navigation is posted to the UI thread with a 200 ms delay, so
				// this method returns before the navigation starts.
				if (decoded.startsWith("navigate")) {
					final String navigationURL = decoded;
					ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {
						@Override
						public void run() {
							navigateToSharingItem(navigationURL);
						}
					}, 200);
					return (false);
				}
			}
			catch (Exception e)
			{
				Helper.logActionText_withException(String.format(Locale.ENGLISH, "Could not handle or failed while handling url: %s", StringHelper.removeURLParams(decoded)), e);
				return (false);
			}
		}
		
		// Handles URLs outside the sharing prefix. The part after externalUrl/ is opened with the
		// system's external handler. A malformed URI is logged and then falls through to the later
		// checks.
		if (decoded.startsWith("http://externalUrl"))
		{
			// we're coming from an external URL
			String url = StringHelper.extractString_after(decoded, "externalUrl/");
			try
			{
				AppConfig.getInstance().getResourceHelper().openURIExternally(new URI(url));
				return (false);
			}
			catch (URISyntaxException e)
			{
				logger.error("External url: " + url + " could not be handled correctly", e);
			}
		}
		
		// A mailto link hands the address after mailto: to the mediator's mail function. A send
		// failure is logged, and the request is consumed either way.
		if (decoded.startsWith("mailto:"))
		{
			String email = decoded.replace("mailto:", "");
			try 
			{
				ILPViewRegistry.getInstance().getViewMediator().sendByMail(email);
			}
			catch (SendMailException e)
			{
				logger.error("Could not send email to " + email, e);
			}
			return (false);
		}
		
		// Course application URLs are passed to the view mediator's general URL handler.
		if (decoded.startsWith("http://course/"))
		{
			handleCourseUrl(decoded);
			return (false);
		}
		
		// The only path that returns true: a request no branch above consumed.
		logger.debug("Completely unhandled request " + decoded);
		return true;
		
	}

	/**
	 * Reads the transaction pk and up to six target pks from the URL. The first non-null target
	 * wins, tested in this order: topic, note, exercise, scenario specification, course, issue.
	 * Only the exercise navigation receives the transaction. A pk that is not a number, or any
	 * failure in the lookups, is logged and nothing happens.
	 */
	private void navigateToSharingItem(String decoded) {
		try {
			ExtendedHashMap params = StringHelper.extractURLParametersFromURL(decoded);
			String pkStr = params.get("transactionPk");
			ILPSharingTransaction transaction = BookRepository.getInstance().findSharingTransactionByPk(pkStr);
			String snkModelPk = params.get("topicPk", null);
			String noteModelPk = params.get("notePk", null);
			String assessmentPk = params.get("exercisePk", null);
			String scenarioSpecificationPk = params.get("scenarioSpecificationPk", null);
			String coursePk = params.get("coursePk", null);
			String issuePk = params.get("issuePk", null);
			if (snkModelPk != null) {
				ILPTopic model = BookRepository.getInstance().getTopicByPk(Integer.parseInt(snkModelPk));
				ILPViewRegistry.getInstance().getViewMediator().navigateAndLoadTopic(model, null);
			}
			else if (noteModelPk != null) {
				ILPNote noteModel = BookRepository.getInstance().findNoteByPk(Integer.parseInt(noteModelPk));
				ILPViewRegistry.getInstance().getViewMediator().navigateToNote(noteModel, true);
			}
			else if (assessmentPk != null) {
				ILPExercise exercise = BookRepository.getInstance().getExercise(Integer.parseInt(assessmentPk));
				ILPViewRegistry.getInstance().getViewMediator().navigateAndLoadExercise(exercise, transaction);
			}
			else if (scenarioSpecificationPk != null) {
				ILPViewRegistry.getInstance().getViewMediator().navigateToScenarios();
			}
			else if (coursePk != null) {
				ILPCourseDef course = BookRepository.getInstance().getCourseByPk(Integer.valueOf(coursePk));
				ILPViewRegistry.getInstance().getViewMediator().navigateFromPortalToCourse(course, true);
			}
			else if (issuePk != null) {
				ILPIssueDef issue = BookRepository.getInstance().getIssueByPk(Integer.valueOf(issuePk));
				ILPViewRegistry.getInstance().getViewMediator().navigateFromPortalToIssue(issue, true);
			}
			
		} catch (Exception e) {
			logger.error("Could not handle navigate to sharing, reason: " + e);
		}
	}

	/**
	 * Called on a worker thread. Looks up the transaction named by the transaction parameter and
	 * passes it to showTransactionDetail, which starts one more thread for the page.
	 */
	private void showTransactionView(String decoded) {
		Map<String, String> params = StringHelper.extractURLParametersFromURL(decoded);
		String pk = params.get("transaction");
		ILPSharingTransaction transaction = BookRepository.getInstance().findSharingTransactionByPk(pk);
		
		showTransactionDetail(transaction);
	}

	/**
	 * Uses the shared cancel flag. If it is already set, the request returns at once; otherwise it
	 * is set here, and the finally block clears it on every exit. discoverGroup starts its own
	 * thread, so the flag is cleared as soon as that thread is started, not when discovery ends.
	 */
	private void handleDiscoverGroup(String decoded) {
		try {
			if (getCancelled())
				return;

	        markCancelled();
	        
			if (!isCloudReady()) {
				logger.warn("Could not handle request discover group.");
				return;
			}
			
			Map<String, String> params = StringHelper.extractURLParametersFromURL(decoded);
			String inviteCode = params.get("inviteCode");
			discoverGroup(inviteCode);
		} catch (Exception e) {
			logger.error("Could not handleRequestDiscoverGroup", e);
		} finally {
	        clearCancelled();
		}
	}

	/**
	 * With the cloud ready, the group named by the group parameter is looked up and passed to
	 * updateGroup. On success the member-groups page is reloaded; on failure an error box with
	 * only a title is shown.
	 */
	private void handleJoinGroup(String decoded) {
		try {
			if (getCancelled())
				return;
	
	        markCancelled();
			
			if (!isCloudReady()) {
				logger.warn("Could not handle request join group.");
				return;
			}
			
			Map<String, String> params = StringHelper.extractURLParametersFromURL(decoded);
			String pk = params.get("group");
			ILPGroup group = BookRepository.getInstance().findGroupById(pk);
			// updateGroup's boolean result decides between reloading the member list and showing
			// the failure box.
			if (SharingService.getInstance().updateGroup(group)) {
				loadJoinedGroups();
			} else {
				String title = LocalizedStrings.localize("sharing.text.messageBox.group.join.failed");
				WebBoxMessage boxMessage = new WebBoxMessage(title, "", MessageState.WEBV2_BOX_MESSAGE_STATE_ERROR, MessageTarget.WEBV2_BOX_MESSAGE_TARGET_CURRENT, true);
				showLocalWebBox(boxMessage);
			}
		} catch (Exception e) {
			logger.error("Could not handleRequestRequestJoinGroup", e);
		} finally {
	        clearCancelled();
		}
	}

	/**
	 * Leaving is recorded only locally: each listed group gets the left member state and is saved
	 * through the group DAO. A failed save is logged for that group, and the loop continues with
	 * the next pk.
	 */
	private void handleLeaveGroups(String decoded) {
		try {
			if (getCancelled())
				return;
	
	        markCancelled();
			if (!isCloudReady()) {
				logger.warn("Could not handle request leave group.");
				return;
			}
			
			Map<String, String> params = StringHelper.extractURLParametersFromURL(decoded);
			String groupsPks = params.get("groups");
			List<String> pks = Arrays.asList(groupsPks.split(","));
			
			if (pks == null || pks.isEmpty())
				return;
			// The groups parameter is a comma-separated pk list. For groups=3,5 the loop runs
			// twice.
			for (String pk : pks) {
				ILPGroup group = BookRepository.getInstance().findGroupById(pk);
				group.setGroupMemberState(GroupMemberState.GROUP_MEMBER_STATE_LEFT);
				try {
					PersistenceManager.getInstance().getGroupDao().update(group);
				} catch (SQLException e) {
					logger.error("Could not set group " + group + " inactive, reason: " + e);
				}
			}
		} catch (Exception e) {
			logger.error("Could not handleRequestLeaveGroups", e);
		} finally {
	        clearCancelled();
		}
	}

	/**
	 * Needs a ready cloud, a non-empty groups list and a yes answer to the confirmation. Groups
	 * not found locally are skipped. syncGroupAdminStates returns the groups it deleted. Every
	 * requested group is then reported in either the success or the failure box, and the
	 * owned-groups page is reloaded.
	 */
	private void handleDeleteGroups(String decoded) {
		if (!isCloudReady()) {
			logger.warn("Could not handle request delete group.");
			return;
		}
		
		Map<String, String> params = StringHelper.extractURLParametersFromURL(decoded);
		String groupsPks = params.get("groups");
		List<String> pks = Arrays.asList(groupsPks.split(","));
		// String.split on an empty value returns one empty element, so groups= gives a single
		// empty string. That case is treated as nothing selected and returns before the
		// confirmation.
		if (pks == null || pks.isEmpty() || (pks.get(0).equals("") && pks.size() == 1)) {
			return;
		}
		
		// askCode blocks until the user answers. The two object entries are the label keys for the
		// yes and no buttons.
		boolean shouldDelete = AppConfig.getInstance().getViewHelper().askCode("sharing.question.group.delete",
				new Object[] { "label.yes", "label.no" } );

		if (!shouldDelete)
			return;
		
		List<ILPGroup> groups = new ArrayList<>(pks.size());
		for (String pk : pks) {
			ILPGroup group = BookRepository.getInstance().findGroupById(pk);
			if (group != null)
				groups.add(group);
		}
		
		// A group counts as deleted only if it appears in the returned list. Every other requested
		// group goes into the failure message.
		List<ILPGroup> deletedGroups = SharingService.getInstance().syncGroupAdminStates(groups);
		
		List<String> successfulDeletes = new ArrayList<>();
		List<String> failedDeletes = new ArrayList<>();
		for (ILPGroup group : groups) {
			if (deletedGroups.contains(group))
				successfulDeletes.add(group.getName());
			else
				failedDeletes.add(group.getName());
		}
		
		// Each box lists the affected group names after a localized heading, separated by <br>.
		// Either box, or both, may appear.
		if (!successfulDeletes.isEmpty()) {
			StringBuilder message = new StringBuilder();
			message.append(LocalizedStrings.localize("sharing.text.messageBox.group.delete.success.message"));
			for (String groupName : successfulDeletes) {
				message.append("<br>");
				message.append(groupName);
			}
			String text = message.toString();
			WebBoxMessage boxMessage = new WebBoxMessage("", text, WebBoxMessage.MessageState.WEBV2_BOX_MESSAGE_STATE_SUCCESS, MessageTarget.WEBV2_BOX_MESSAGE_TARGET_CURRENT, true);
			showLocalWebBox(boxMessage);
		}
		
		if (!failedDeletes.isEmpty()) {

			StringBuilder message = new StringBuilder();
			message.append(LocalizedStrings.localize("sharing.text.messageBox.group.delete.fail.message"));
			for (String groupName : failedDeletes) {
				message.append("<br>");
				message.append(groupName);
			}
			
			String text = message.toString();
			WebBoxMessage boxMessage = new WebBoxMessage("", text, WebBoxMessage.MessageState.WEBV2_BOX_MESSAGE_STATE_ERROR, MessageTarget.WEBV2_BOX_MESSAGE_TARGET_CURRENT, true);
			showLocalWebBox(boxMessage);
		}
		
		loadOwnedGroups(false);
	}
	
	/**
	 * Migrates every owned group that is currently in the transition state, whatever groups the
	 * link listed. A success message is queued when at least one group migrated, a warning when
	 * none did. Afterwards the page named by the location parameter is reloaded: transactions
	 * reloads the transaction list, and ownedGroups or any unknown value reloads owned groups.
	 */
	private void handleMigrateGroups(String decoded) {
		if (!isCloudReady()) {
			logger.warn("Could not handle request migrate group.");
			return;
		}
		
		Map<String, String> params = StringHelper.extractURLParametersFromURL(decoded);
		String locationCode = params.get("location");
		ILPUser currentUser = ILPBookRegistry.instance().getCurrentUser();
		// The transitioning set is recomputed from the repository. This is why the groups
		// parameter built in downloadAdminGroups is not needed here.
		List<ILPGroup> transitioningGroups = sharingData.getOwnedSharingGroups(currentUser).stream()
				.filter(group -> group.getGroupAdminState() == ILPGroup.GroupAdminState.GROUP_ADMIN_STATE_TRANSITION)
				.collect(Collectors.toList());
		
		if (transitioningGroups.size() == 0) {
			//do nothing
		}
		else {
			List<ILPGroup> migratedGroups = SharingService.getInstance().migrateGroups(transitioningGroups);
			if (migratedGroups.size() > 0) {
				String title = LocalizedStrings.localize("sharing.text.messageBox.group.migration.success");
				
				WebBoxMessage boxMessage = new WebBoxMessage(title, "", WebBoxMessage.MessageState.WEBV2_BOX_MESSAGE_STATE_SUCCESS, MessageTarget.WEBV2_BOX_MESSAGE_TARGET_CURRENT, true);
				addMessage(boxMessage);
			}
			else {
				String title = LocalizedStrings.localize("sharing.text.messageBox.group.migration.aborted");
				
				WebBoxMessage boxMessage = new WebBoxMessage(title, "", WebBoxMessage.MessageState.WEBV2_BOX_MESSAGE_STATE_WARN, MessageTarget.WEBV2_BOX_MESSAGE_TARGET_CURRENT, true);
				addMessage(boxMessage);
			}
		}
		
		// The location parameter must be present. A missing one makes equals throw, which
		// handleNavigation's catch logs.
		if (locationCode.equals("transactions"))
			loadTransactions();
		else if (locationCode.equals("ownedGroups"))
			loadOwnedGroups(false);
		else {
			logger.warn("Unknown location to navigate to after group migration");
			loadOwnedGroups(false);
		}
	}

	
	/**
	 * Removes the selected users from the group and refreshes the owned group detail. Empty pk
	 * entries and users not found are skipped, and nothing is sent when no user remains. This
	 * handler does not use the cancel flag.
	 */
	private void handleRejectInvitees(String decoded) {
		Map<String, String> params = StringHelper.extractURLParametersFromURL(decoded);
		String usersPks = params.get("users");
		List<String> pks = Arrays.asList(usersPks.split(","));
		if (pks.size() < 1)
			return;
		
		if (!isCloudReady()) {
			logger.warn("Could not handle request delete group.");
			return;
		}
			
		String groupPk = params.get("group");
		ILPGroup group = BookRepository.getInstance().findGroupById(groupPk);
		
		List<ILPUser> users = new ArrayList<>();
		for (String pk : pks) {
			// An empty pk comes from an empty users parameter or from stray commas, for example
			// users=,12 gives one empty entry and 12.
			if (StringUtils.isEmpty(pk))
				continue;
			ILPUser user = sharingData.findUserByPk(pk);
			if (user != null)
				users.add(user);
		}
		if (users.size() == 0)
			return;
		
		// After removal, showGroupDetailRefresh rebuilds the detail pane from local data without a
		// new download.
		SharingService.getInstance().removeGroupMembers(users, group);
		showGroupDetailRefresh(group);
		return;
	}
	
	/**
	 * Shows the spinner, collects the selected users and adds them to the group. A warning is
	 * shown when no pk was given at all. Success queues a message and refreshes the group detail;
	 * failure shows an error box. The finally block clears the cancel flag and resets the page on
	 * every exit, including early returns.
	 */
	private void handleAcceptInvitees(String decoded) {
		try {
			if (getCancelled())
				return;
	
	        markCancelled();
			showLoadingSpinner();
			Map<String, String> params = StringHelper.extractURLParametersFromURL(decoded);
			String usersPks = params.get("users");
			List<String> pks = Arrays.asList(usersPks.split(","));
			
			String groupPk = params.get("group");
			ILPGroup group = BookRepository.getInstance().findGroupById(groupPk);
			
			boolean hasUsersSelected = false;
			List<ILPUser> users = new ArrayList<>();
			// hasUsersSelected turns true for any non-empty pk, even one whose user is not found.
			// So users=99 with an unknown user 99 passes the selection check and calls
			// addGroupMembers with an empty list.
			for (String pk : pks) {
				if (StringUtils.isEmpty(pk))
					continue;
				hasUsersSelected = true;
				ILPUser user = sharingData.findUserByPk(pk);
				if (user != null)
					users.add(user);
			}
			
			if (!hasUsersSelected) {
				String title = LocalizedStrings.localize("sharing.text.messageBox.group.no.members.selected");
				WebBoxMessage boxMessage = new WebBoxMessage(title, "", WebBoxMessage.MessageState.WEBV2_BOX_MESSAGE_STATE_WARN, MessageTarget.WEBV2_BOX_MESSAGE_TARGET_CURRENT, true);
				showLocalWebBox(boxMessage);
				return;
			}
		
			if (SharingService.getInstance().addGroupMembers(users, group)) {
				String title = LocalizedStrings.localize("sharing.text.messageBox.group.member.accept.success");
				WebBoxMessage boxMessage = new WebBoxMessage(title, "", MessageState.WEBV2_BOX_MESSAGE_STATE_SUCCESS, MessageTarget.WEBV2_BOX_MESSAGE_TARGET_CURRENT, true);
				addMessage(boxMessage);
				showGroupDetailRefresh(group);
			} else {
				String title = LocalizedStrings.localize("sharing.text.messageBox.group.member.accept.failed");
				WebBoxMessage boxMessage = new WebBoxMessage(title, "", MessageState.WEBV2_BOX_MESSAGE_STATE_ERROR, MessageTarget.WEBV2_BOX_MESSAGE_TARGET_CURRENT, true);
				showLocalWebBox(boxMessage);
			}
		} catch (Exception e) {
			logger.error("Could not handleRequestAcceptInvitees", e);
		} finally {
	        clearCancelled();
			resetPage();
		}
	}
	

	private void handleDenyInvitees(String decoded) {
	}

	/**
	 * Saves the edits from the prepared-transaction form into the current transaction. It uses the
	 * cancel flag but does not require the cloud, because nothing is sent.
	 */
	private void handleUpdateTransaction(String decoded) {
		try {
			if (getCancelled())
				return;
	
	        markCancelled();
			//extract title, message, groups
			
			updateTransactionFromUrl(decoded);
		} catch (Exception e) {
			logger.error("Could not handleRequestUpdateTransaction", e);
		} finally {
	        clearCancelled();
		}
		
	}

	/**
	 * Writes title, message and groups into the transaction returned by getOrCreateTransaction and
	 * saves it. Group pks that are not found are dropped. A failure while setting groups is logged
	 * and the title and text are still saved. The groups parameter must be present, because its
	 * split result is used without a null check.
	 */
	private void updateTransactionFromUrl(String decoded) {
		Map<String, String> params = StringHelper.extractURLParametersFromURL(decoded);
		String title = params.get("title");
		String message = params.get("message");
		String[] groupPks = params.get("groups").split(",");
		
		ILPSharingTransaction transaction = SharingService.getInstance().getOrCreateTransaction();
		List<ILPGroup> groups = new ArrayList<>();
		for (String pk : groupPks) {
			ILPGroup group = BookRepository.getInstance().findGroupById(pk);
			if (group != null)
				groups.add(group);
		}
		
		try {
			transaction.setGroupObjects(groups);
		} catch (SQLException e) {
			logger.error("Could not set groups to transaction", e);
		}
		transaction.setTitle(title);
		transaction.setText(message);
		// The DAO update saves title and text. Its SQL failure is logged separately from the group
		// failure above.
		try {
			PersistenceManager.getInstance().getSharingTransactionDao().update(transaction);
		} catch (SQLException e) {
			logger.error("Could not update sharing transaction, reason: " + e);
		}
	}

	/**
	 * Saves the form first, then refuses to send when the user owns no groups or the transaction
	 * fails a check. Only a transaction that passes every check is shared. After a successful send
	 * the transaction list is reloaded. A network failure during the send shows a network error
	 * box.
	 */
	private void handleSendTransaction(String decoded) {
		try {
			if (getCancelled())
				return;
	
	        markCancelled();
	
			if (!isCloudReady()) {
				logger.warn("Could not handle request send transaction.");
				return;
			}
			
			// Because the form is saved before the checks, edits are kept even when the send is
			// refused.
			updateTransactionFromUrl(decoded);
			
			String problem = null;
			
			// Owning no groups at all is checked before the per-transaction checks and has its own
			// refusal message.
			if (BookRepository.getInstance().getOwnedSharingGroups(ILPBookRegistry.instance().getCurrentUser()).isEmpty()) {
				logger.warn("Refusing to send transaction: no groups.");
				String message = LocalizedStrings.localize("sharing.text.messageBox.send.transaction.refused.no.groups");
				WebBoxMessage boxMessage = new WebBoxMessage("", message, WebBoxMessage.MessageState.WEBV2_BOX_MESSAGE_STATE_ERROR, MessageTarget.WEBV2_BOX_MESSAGE_TARGET_CURRENT, true);
				showLocalWebBox(boxMessage);
				return;
			}
			// problem is overwritten by each later failing check, so only one reason is reported.
			// The order is empty sharings, then blank title, then groups. With an empty
			// transaction that also has no title, the reported reason is title.
			if (SharingService.getInstance().getOrCreateTransaction().getSharings().isEmpty()) {
				problem = "sharing";
			}
			if (StringUtils.isBlank(SharingService.getInstance().getOrCreateTransaction().getTitle())) {
				problem = "title";
			}
			
			List<ILPGroup> groups = SharingService.getInstance().getOrCreateTransaction().getGroups();
			boolean groupsReady = groups.stream()
					.allMatch(g -> g.getGroupAdminState() != ILPGroup.GroupAdminState.GROUP_ADMIN_STATE_TRANSITION);
			
			// An empty group list gives group. A non-empty list with any transitioning group gives
			// groupsInTransition. allMatch on an empty stream is true, which is why the size test
			// comes first.
			if (groups.size() <= 0)
				problem = "group";
			else if (!groupsReady)
				problem = "groupsInTransition";
				
			if (problem != null) {
				logger.warn("Refusing to send transaction: no groups set.");
				// The reason becomes the end of the message key. For example, problem title gives
				// sharing.text.messageBox.send.transaction.refused.missing.title.
				String message = LocalizedStrings.localize("sharing.text.messageBox.send.transaction.refused.missing." + problem);
				WebBoxMessage boxMessage = new WebBoxMessage("", message, WebBoxMessage.MessageState.WEBV2_BOX_MESSAGE_STATE_ERROR, MessageTarget.WEBV2_BOX_MESSAGE_TARGET_CURRENT, true);
				showLocalWebBox(boxMessage);
				return;
			}
			
			try {
				// shareTransaction returning false shows a generic failure box. A ConnectException
				// is handled separately below with a network message.
				if (SharingService.getInstance().shareTransaction())
					loadTransactions();
				else {
					String message = LocalizedStrings.localize("sharing.text.messageBox.send.transaction.failed");
					WebBoxMessage boxMessage = new WebBoxMessage("", message, WebBoxMessage.MessageState.WEBV2_BOX_MESSAGE_STATE_ERROR, MessageTarget.WEBV2_BOX_MESSAGE_TARGET_CURRENT, true);
					showLocalWebBox(boxMessage);
				}
			} catch (ConnectException e) {
				String title = LocalizedStrings.localize("sharing.text.messageBox.send.transaction.failed");
				String message = LocalizedStrings.localize("message.network.notAvailable");
				WebBoxMessage boxMessage = new WebBoxMessage(title, message, WebBoxMessage.MessageState.WEBV2_BOX_MESSAGE_STATE_ERROR, MessageTarget.WEBV2_BOX_MESSAGE_TARGET_CURRENT, true);
				showLocalWebBox(boxMessage);
			}
		} catch (Exception e) {
			logger.error("Could not handleRequestSendTransaction", e);
		} finally {
	        clearCancelled();
		}
	}

	/**
	 * Runs on a worker thread from the accept action of a missing-accept transaction. It imports
	 * the transaction with the first flag true and the second false, then reopens the transaction
	 * detail. The finally block clears the cancel flag and completes loading.
	 */
	private void handleAcceptTransaction(String decoded) {
		try {
			if (getCancelled())
				return;
	
	        markCancelled();
			showLoadingSpinner();
			Map<String, String> params = StringHelper.extractURLParametersFromURL(decoded);
			String pk = params.get("transaction");
			ILPSharingTransaction transaction = BookRepository.getInstance().findSharingTransactionByPk(pk);

			showLoadingMessage(LocalizedStrings.localize("sharing.label.transactions.importing") + " " + transaction.getTitle());
			logger.info("Accept transaction "+transaction+" for missing courses");
			// The two boolean flags are the only difference between this handler,
			// handleAddMissingCourse (false, true) and handleRefreshTransaction (false, false).
			SharingService.getInstance().importTransaction(transaction, true, false);
			showTransactionDetail(transaction);
		} catch (Exception e) {
			logger.error("Could not handleRequestAcceptTransaction", e);
		} finally {
	        clearCancelled();
			completeLoading();
		}
	}
	
	/**
	 * Removes one item from a transaction, found by the sharing parameter. An unknown pk does
	 * nothing. Removal depends on the item's kind. Only SQL failures from the deletes are caught
	 * here; they are logged with the item and transaction titles.
	 */
	private void handleDeleteSharingItem(String decoded) {
		try {
			if (getCancelled())
				return;

	        markCancelled();
	        
			if (!isCloudReady()) {
				logger.warn("Could not handle request delete item from transaction.");
				return;
			}
	
			Map<String, String> params = StringHelper.extractURLParametersFromURL(decoded);
			String pk = params.get("sharing");
			ILPSharing sharing = BookRepository.getInstance().findSharingByPk(pk);
			
			if (sharing != null) {
				ILPSharingTransaction transaction = sharing.getSharingTransaction();
				
				try {
					if (sharing.getAnswer() != null) { // answers are removed for the whole exercise
						
						ILPExercise exercise = sharing.getAnswer().getQuestion().getExercise();
						for (Iterator<ILPSharing> iterator = transaction.getSharings().iterator(); iterator.hasNext();) {
							ILPSharing check = iterator.next();
							if (check.getAnswer() != null && check.getAnswer().getQuestion().getExercise().equals(exercise)) {
								PersistenceManager.getInstance().getSharingDao().delete(check);
							}
						}
					} else if (sharing.getSharedModelType() == SharedModelType.SHARED_MODEL_TYPE_PERMISSION_DEFINITION) {
						
						// For a permission sharing, its permission definition is deleted first, if
						// it has one, and then the sharing itself.
						ILPPermissionDefinition permissionDefinition = sharing.getPermissionDefinition();
						if (permissionDefinition != null) {
							PersistenceManager.getInstance().getPermissionDefinitionDao().delete(permissionDefinition);
						}
						
						PersistenceManager.getInstance().getSharingDao().delete(sharing);
					} else {
						PersistenceManager.getInstance().getSharingDao().delete(sharing);
					}
					logger.info("Removed sharing: " + sharing.getTitle() + " from transaction: " + transaction.getTitle());
				} catch (SQLException e) {
					logger.error("Could not remove sharing: " + sharing.getTitle() + " from transaction: " + transaction.getTitle(), e);
				}
			}
		} catch (Exception e) {
			logger.error("Could not handleRequestDeleteItemFromTransaction", e);
		} finally {
	        clearCancelled();
		}
	}
	
	/**
	 * Runs on a worker thread from the add-to-granted-courses action. It needs a ready cloud,
	 * imports the transaction with the second flag set, and reopens the detail. Import failures
	 * are logged as warnings by the inner catch, so the outer catch is left for errors raised
	 * before the lookup.
	 */
	private void handleAddMissingCourse(String decoded) {
		try {
			if (getCancelled())
				return;
	
	        markCancelled();
			if (!isCloudReady()) {
				logger.warn("Could not handle request missing granted course.");
				return;
			}

			showLoadingSpinner();
			Map<String, String> params = StringHelper.extractURLParametersFromURL(decoded);
			String pk = params.get("transaction");
			try {
				ILPSharingTransaction transaction = BookRepository.getInstance().findSharingTransactionByPk(pk);
				
				showLoadingMessage(LocalizedStrings.localize("sharing.label.transactions.importing") + " " + transaction.getTitle());
				// showTransactionDetail starts its own thread, so the detail is built after this
				// handler's finally block has already completed loading.
				SharingService.getInstance().importTransaction(transaction, false, true);
				showTransactionDetail(transaction);
			} catch (Exception e) {
				logger.warn("Could not reimport transaction with pk " + pk + ", reason: " + e);
			}
			
		} catch (Exception e) {
			logger.error("Could not handleRequestMissingGrantedCourse", e);
		} finally {
	        clearCancelled();
			completeLoading();
		}
	}

	/**
	 * Reimports a received transaction and shows it again. A missing transaction parameter is
	 * logged and ignored.
	 */
	private void handleRefreshTransaction(String decoded) {
		try {
			if (getCancelled())
				return;
	
	        markCancelled();
	
			if (!isCloudReady()) {
				logger.warn("Could not handle request refresh transaction detail.");
				return;
			}
	
			Map<String, String> params = StringHelper.extractURLParametersFromURL(decoded);
			String pk = params.get("transaction");
			if (pk == null) {
				logger.warn("Could not reload transaction, pk is null");
				return;
			}
			ILPSharingTransaction transaction = BookRepository.getInstance().findSharingTransactionByPk(pk);
			showLoadingMessage(LocalizedStrings.localize("sharing.label.transactions.importing") + " " + transaction.getTitle());
			SharingService.getInstance().importTransaction(transaction, false, false);
			// The transaction is read again after the import, so the detail shows the state
			// written by the import rather than the object fetched before it.
			transaction = BookRepository.getInstance().findSharingTransactionByPk(pk);
			showTransactionDetail(transaction);
		} catch (Exception e) {
			logger.error("Could not handleRequestRefreshTransactionDetail", e);
		} finally {
	        clearCancelled();
			completeLoading();
		}
	}
	
	/**
	 * The activate parameter defaults to false when it is absent or cannot be converted. The cloud
	 * view is rebuilt in both cases, so the page reflects the current state whether or not
	 * activation ran.
	 */
	private void handleActivateCloud(String decoded) {
		ExtendedHashMap params = StringHelper.extractURLParametersFromURL(decoded);
		Boolean activate = ConverterUtil.convertToBoolean_defaultValue(params.get("activate", "false"), false);
		
		if (activate) {
			activateCloud();
		}
			
		showCloudView();
	}

	/**
	 * Persists the dismissal in the user profile right away. The box itself stays on the page
	 * until the next loadJoinedGroups, which then skips it.
	 */
	private void handleDismissMigrationInfo(String decoded) {
		UserDefaults.getProfile().set(DISMISS_MIGRATION_INFO_KEY, true);
		UserDefaults.getProfile().save();
	}

	private void handleCourseUrl(String decoded) {
		ILPViewRegistry.getInstance().getViewMediator().handleApplicationUrl(decoded, false);
	}
	
	/**
	 * The refresh parameter counts as true only for the text true, in any letter case. Anything
	 * else, or a missing value, gives false.
	 */
	private void handleGroupView(String decoded) {
		ExtendedHashMap params = StringHelper.extractURLParametersFromURL(decoded);
		
		String pk = params.get("group");
		boolean refresh = params.get("refresh", "false").equalsIgnoreCase("true");
		
		ILPGroup group = BookRepository.getInstance().findGroupById(pk);
		showGroupDetail(group, refresh);
	}

	/**
	 * Validates the form in order: a blank name gives a missing-name warning, and an empty course
	 * selection gives a missing-course warning. Only then is the group created. createGroup shows
	 * its own error and returns null on failure. On success the new group's detail is opened
	 * without a download.
	 */
	private void handleCreateGroup(String decoded) {
		try {
			if (getCancelled())
				return;
	
	        markCancelled();
			if (!isCloudReady()) {
				logger.warn("Could not connect to the cloud.");
				return;
			}
	
			Map<String, String> params = StringHelper.extractURLParametersFromURL(decoded);
			String groupName = params.get("groupName");
			// StringUtils.isBlank treats null, empty and whitespace-only names alike, so a missing
			// groupName parameter also shows the warning.
			if (StringUtils.isBlank(groupName)) {
				String title = LocalizedStrings.localize("sharing.text.messageBox.group.create.failed");
				String message = LocalizedStrings.localize("sharing.text.messageBox.create.group.failed.missingName");
				WebBoxMessage boxMessage = new WebBoxMessage(title, message, MessageState.WEBV2_BOX_MESSAGE_STATE_WARN, MessageTarget.WEBV2_BOX_MESSAGE_TARGET_CURRENT, true);
				showLocalWebBox(boxMessage);
				return;
			}
			String coursePks = params.get("courses");
			List<ILPCourseDef> courses = sharingData.getCoursesByPks(coursePks);
			// The course pks are resolved by the repository. An empty result means none of the
			// selected courses were found or none were sent.
			if (courses.isEmpty()) {
				String title = LocalizedStrings.localize("sharing.text.messageBox.group.create.failed");
				String message = LocalizedStrings.localize("sharing.text.messageBox.create.group.failed.missingCourse");
				WebBoxMessage boxMessage = new WebBoxMessage(title, message, MessageState.WEBV2_BOX_MESSAGE_STATE_WARN, MessageTarget.WEBV2_BOX_MESSAGE_TARGET_CURRENT, true);
				showLocalWebBox(boxMessage);
				return;
			}
			
			ILPGroup createdGroup = null;
			try {
				createdGroup = createGroup(groupName, courses);
			} catch (Exception e) {
				logger.warn("Could not create group, reason: " + e);
			}
			if (createdGroup == null)
				return;
			showGroupDetailRefresh(createdGroup);
		} catch (Exception e) {
			logger.error("Could not handleRequestCreateGroup", e);
		} finally {
	        clearCancelled();
		}

	}

	protected void addEntryForKey(String key) {
	}
	
	/**
	 * Clears the transaction being prepared through the sharing service and then reloads the
	 * prepared-transaction page, which shows a fresh transaction from getOrCreateTransaction.
	 */
	private void handleResetTransaction(String decoded) {
		try {
			if (getCancelled())
				return;
	
	        markCancelled();
	
			if (!isCloudReady()) {
				logger.warn("Could not handle request reset current transaction.");
				return;
			}
			
			SharingService.getInstance().clearCurrentTransaction();
			loadPreparedTransactions();
		} catch (Exception e) {
			logger.error("Could not handleRequestCurrentTransaction", e);
		} finally {
	        clearCancelled();
		}
	}
	
	/**
	 * Copies a received transaction into the current one, but only when there are no unsent
	 * sharings; otherwise it shows a warning and copies nothing. For a transaction in the
	 * missing-course state an alert is shown before the copy is tried. The result box is success
	 * or warning depending on copyTransaction.
	 */
	private void handleCopyTransaction(String decoded) {
		if (!isCloudReady()) {
			logger.warn("Could not connect to the cloud.");
			return;
		}
		
		String messageText;
		MessageState type = null;
		String text = LocalizedStrings.localize("sharing.text.messageBox.open.transaction");
		// The refusal reuses the open-transaction text as its message with the warn state. No
		// lookup or copy happens on this path.
		if (SharingService.getInstance().hasUnsentSharings()) {
			messageText = LocalizedStrings.localize("sharing.text.messageBox.open.transaction");
			type = WebBoxMessage.MessageState.WEBV2_BOX_MESSAGE_STATE_WARN;
		}
		else {
			Map<String, String> params = StringHelper.extractURLParametersFromURL(decoded);
			String pk = params.get("transaction");
			ILPSharingTransaction transaction = BookRepository.getInstance().findSharingTransactionByPk(pk);
			// The missing-course alert does not stop the copy; copyTransaction still runs
			// afterwards.
			if (transaction != null && transaction.getTransactionState() == TransactionState.TRANSACTION_STATE_MISSING_COURSE) {
				AppConfig.getInstance().getViewHelper().alertWarning("sharing.text.copy.missing.courses",
				new Object[] {});
			}
			if (SharingService.getInstance().copyTransaction(transaction)) { //import to current was successful
				messageText = LocalizedStrings.localize("sharing.text.messageBox.copy.transaction.success");
				type = WebBoxMessage.MessageState.WEBV2_BOX_MESSAGE_STATE_SUCCESS;
			} else {
				messageText = LocalizedStrings.localize("sharing.text.messageBox.copy.transaction.fail");
				type = WebBoxMessage.MessageState.WEBV2_BOX_MESSAGE_STATE_WARN;
			}
		}
		WebBoxMessage boxMessage = new WebBoxMessage("", messageText, type, MessageTarget.WEBV2_BOX_MESSAGE_TARGET_CURRENT, true);
		// The spinner is shown before the result box, the same order createGroup and
		// showCreateGroupView use before their boxes.
		showLoadingSpinner();
		showLocalWebBox(boxMessage);
	}
	
	/**
	 * Runs on a worker thread. It creates the full backup with a loading message, completes
	 * loading, and then shows the backup list on the UI thread. On an exception, loading is
	 * completed in the catch instead, and the list is not shown.
	 */
	private void handleCreateFullBackup() {
		try {
			if (getCancelled())
				return;
		
	        markCancelled();
			showLoadingMessage(LocalizedStrings.localize("backup.label.processing.createFullBackup"));
			prepareBackup();
			completeLoading();

			ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
        		public void run() {
        			showBackupList();
        		}
        	});
		} catch (Exception e) {
			logger.error("Could not handleRequestCurrentTransaction", e);
			completeLoading();
		} finally {
	        clearCancelled();
		}
	}
	
	/**
	 * Saves the open models first so the backup reflects unsaved edits, then creates the backup
	 * and exports all courses, in that order.
	 */
	private void prepareBackup() {
		Date oldestDate = new Date();
		ILPViewRegistry.getInstance().getViewMediator().saveCurrentModels();
		SyncManager.getInstance().createBackup();
		SyncManager.getInstance().exportAllCourses();
	}
	
	/**
	 * Runs on a worker thread. It requires a ready cloud and a finished sync, turns the selected
	 * backup pks into backups, backs up the current state, restores the selection in sorted order,
	 * backs up again and resyncs all courses. The outcome is reported on the UI thread. Any
	 * exception completes loading and shows the failure message.
	 */
	private void handleRestoreBackups(String decoded) {
		try {

			if (!isCloudReady())
				return;
	     
			// waitForSync returning false stops the restore quietly, without a message.
			if (!waitForSync())
				return;
			
			Map<String, String> params = StringHelper.extractURLParametersFromURL(decoded);
			// An empty or missing backups parameter gives null, which shows the no-selection
			// warning instead of starting a restore.
			List<String> pks = StringHelper.isEmpty(params.get("backups")) ? null : Arrays.asList(params.get("backups").split(","));
			List<SynchBackup> backups = new ArrayList<>();
			if (pks == null) {
				addActionMessage("sharing.title.restoreBackups.noSelection",
						"sharing.text.restoreBackups.noSelection",
						WebBoxMessage.MessageState.WEBV2_BOX_MESSAGE_STATE_WARN,
						WebBoxMessage.MessageTarget.WEBV2_BOX_MESSAGE_TARGET_CURRENT,
						true, true, null);
				return;
			}
			
			showLoadingMessage(LocalizedStrings.localize("backup.label.processing.restoreBackups"));
			// Each pk is parsed as a millisecond value and wrapped in a backup. A pk that does not
			// parse, such as abc, stays at -1, and a negative pk such as -5 also fails the check
			// below; both are skipped.
			for (String pk : pks) {
				long backupId = -1;
				try {
					backupId = Long.parseLong(pk);
				} catch (Exception e) {
					logger.warn("Could not parse backupPk to long: " + pk);
				}
				if (backupId < 0)
					continue;
				
				SynchBackup backup = new SynchBackup(new Date(backupId));
				backups.add(backup);
			}
			
			if (backups.size() < 1) {
				logger.warn("No valid synch backup selected.");
				ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
	        		public void run() {
						addActionMessage("backup.title.restoreBackups.failed",
								"backup.text.restoreBackups.failed",
								WebBoxMessage.MessageState.WEBV2_BOX_MESSAGE_STATE_WARN,
								WebBoxMessage.MessageTarget.WEBV2_BOX_MESSAGE_TARGET_CURRENT,
								true, true, null);
	        		}
	        	});
				completeLoading();
				return;
			}
			
			// The current state is backed up before the restore so it can be recovered if the
			// restore is unwanted.
			prepareBackup();
			
			// Sorting uses the backups' natural order, so they are restored in that order no
			// matter how they were selected.
			Collections.sort(backups);
			boolean success = SyncManager.getInstance().restoreSynchBackups(backups);
			// A second backup is taken after the restore, and all courses are then synchronized
			// with both flags true.
			SyncManager.getInstance().createBackup();
			SyncManager.getInstance().synchronizeAllCourses(true, true);
			
			completeLoading();
			ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
        		public void run() {
    				if (success)
    				{
    					showTranslatedMessage("backup.title.restoreBackups.success",
    							"backup.text.restoreBackups.success",
    							WebBoxMessage.MessageState.WEBV2_BOX_MESSAGE_STATE_SUCCESS,
    							WebBoxMessage.MessageTarget.WEBV2_BOX_MESSAGE_TARGET_CURRENT);
    				}
    				else
    				{
    					showTranslatedMessage("backup.title.restoreBackups.failed",
    							"backup.text.restoreBackups.failed",
    							WebBoxMessage.MessageState.WEBV2_BOX_MESSAGE_STATE_WARN,
    							WebBoxMessage.MessageTarget.WEBV2_BOX_MESSAGE_TARGET_CURRENT);
    				}
    				getView().removeOverlayPopup();
        		}
        	});
		} catch (Exception e) {
			// Unlike the success path, this failure message is shown on the worker thread, not
			// posted through runInUIThread.
			completeLoading();
			showTranslatedMessage("backup.title.restoreBackups.failed",
					"backup.text.restoreBackups.failed",
					WebBoxMessage.MessageState.WEBV2_BOX_MESSAGE_STATE_WARN,
					WebBoxMessage.MessageTarget.WEBV2_BOX_MESSAGE_TARGET_CURRENT);
			logger.error("Could not restore backups.", e);
		}
	}
	
	/**
	 * Runs only after the user confirms in handleNavigation. Each pk is turned into a timestamp
	 * string, and pks that give an empty string are skipped. The list is redrawn afterwards.
	 */
	private void handleDeleteBackups(String decoded) {
		Map<String, String> params = StringHelper.extractURLParametersFromURL(decoded);
		List<String> pks = Arrays.asList(params.get("backups").split(","));
		
		for (String pk : pks)
		{
			String dateStr = SynchBackup.formatTimestamp(pk);
			if (StringHelper.isEmpty(dateStr))
				continue;
			
			SyncManager.getInstance().removeSynchBackup(dateStr);
		}
		showBackupList();
	}
	
	/**
	 * Returns the created group, or null when creation failed. Three cases get their own message:
	 * ConnectException shows a network error, IllegalArgumentException shows the group-exists
	 * text, and any other exception shows an internal error. Each case also logs a warning.
	 */
	private ILPGroup createGroup(String groupName, List<ILPCourseDef> courseDefs) {
		ILPGroup group = null;

		try {
			group = SharingService.getInstance().createGroup(groupName, courseDefs);
		} catch (ConnectException e) {
			showLoadingSpinner();
			showTranslatedMessage("sharing.text.messageBox.group.create.failed",
					"message.network.notAvailable",
					WebBoxMessage.MessageState.WEBV2_BOX_MESSAGE_STATE_ERROR,
					WebBoxMessage.MessageTarget.WEBV2_BOX_MESSAGE_TARGET_CURRENT);
			logger.warn("Could not create group, reason: ", e);
		} catch (IllegalArgumentException e) {
			showLoadingSpinner();
			showTranslatedMessage("sharing.text.messageBox.group.create.failed",
					"sharing.text.messageBox.create.group.failed.exists",
					WebBoxMessage.MessageState.WEBV2_BOX_MESSAGE_STATE_ERROR,
					WebBoxMessage.MessageTarget.WEBV2_BOX_MESSAGE_TARGET_CURRENT);
			logger.warn("Could not create group, reason: ", e);
		} catch (Exception e) {
			showLoadingSpinner();
			showTranslatedMessage("sharing.text.messageBox.group.create.failed",
					"message.internalError",
					WebBoxMessage.MessageState.WEBV2_BOX_MESSAGE_STATE_ERROR,
					WebBoxMessage.MessageTarget.WEBV2_BOX_MESSAGE_TARGET_CURRENT);
			logger.warn("Could not create group, reason: ", e);
		}

		return group;
	}
	
	public ILPGroup findGroup(String pk)
	{
		ILPGroup group = sharingData.findGroupById(pk);
		return group;
	}
	
	
	/**
	 * The detail kind depends on who administers the group. When the current user equals the group
	 * admin, the owned detail is shown, with force meaning download first; otherwise the member
	 * detail is shown. force has no effect on the member path.
	 */
	private void showGroupDetail(ILPGroup group, boolean force) {
		if (ILPBookRegistry.instance().getCurrentUser().equals(group.getAdmin())) {
			showOwnedGroupDetail(group, force);
			return;
		}
		showMemberGroupDetail(group);
	}
	
	/**
	 * Builds the member group page on a background thread and posts it to the detail pane. No sync
	 * or download happens first.
	 */
	private void showMemberGroupDetail(final ILPGroup group)
	{
		new Thread(new Runnable() {
			public void run() {
        		String page = getSharingModel().buildMemberGroupPage(group);
				ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
            		public void run() {
                		getView().setAndShowDetail(page);
            		}
            	});
			}
		}).start();
	}
	
	/**
	 * Used after member changes and group creation. It opens the owned detail without syncing or
	 * downloading, so the page comes from local data.
	 */
	private void showGroupDetailRefresh(ILPGroup group) {
		showOwnedGroupDetail(group, false);
	}
	
	/**
	 * When login is true, the loading message is shown, the cloud is linked if needed and admin
	 * groups are downloaded before the page is built. Only then is loading completed in the
	 * finally block. Any failure is logged and shown as an internal-error warning.
	 */
	private void showOwnedGroupDetail(final ILPGroup group, final boolean login) {
		final SharingPresenter inst = this;
		new Thread(new Runnable() {
			public void run() {
				try {
	        		if (login) {
	    				inst.showLoadingMessage(LocalizedStrings.localize("label.load"));
	    				inst.syncCloudIfNeeded();
	    				downloadAdminGroups(Arrays.asList(group), false);
		            	
	        		}
	        		List<ILPCourseDef> courses = BookRepository.getInstance().getLoadedCourses();
	        		
	        		String page = getSharingModel().buildOwnedGroupPage(group, courses);
	        		ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
	            		public void run() {
		            		view.setAndShowDetail(page);
	            		}
	            	});
				} catch (Exception e) {
					logger.error("Could not showOwnedGroupDetail", e);
					AppConfig.getInstance().getViewHelper().displayWarningCode("message.internal.error", new Object[] {});
				} finally {
	        		// completeLoading is paired with the showLoadingMessage above, so it runs only
	        		// when login opened a loading message.
	        		if (login) {
	        			inst.completeLoading();
	        		}
				}
			}
		}).start();
	}
	
	/**
	 * Returns false only when the chosen service type is CLOUD_SERVICE_AMAZONS3 and the user is
	 * logged in. Every other service type, including no service, counts as unavailable.
	 */
	private boolean isCloudUnavailable() {
		boolean usesSharingCloud = ILPBookSettingsHelper.instance().getCloudServiceType() == ch.miretec.ilp.book.cloud.CloudConstants.CloudServiceType.CLOUD_SERVICE_AMAZONS3;
		if (usesSharingCloud && ILPBookSettingsHelper.instance().isLoggedIn())
			return false;
		
		return true;
	}

	/**
	 * Sets the default page on the calling thread. pageLoaded is cleared first so the page's
	 * loaded ping can set it again.
	 */
	public void showDefaultView() {
		String page = getSharingModel().buildDefaultPage();
		pageLoaded = false;
		view.setContent(page, null);
	}
	
	/**
	 * Called on a worker thread from cloud/synchronize. With no cloud service chosen, or a service
	 * that is not linked, it shows an async notice and returns. The finally block completes
	 * loading on those returns as well as after a full run.
	 */
	private void synchronizeAll() {
		try {
			showLoadingMessage(LocalizedStrings.localize("sharing.label.synchronize"));
			
			ch.miretec.ilp.book.cloud.CloudConstants.CloudServiceType cst = ILPBookSettingsHelper.instance().getCloudServiceType();
	    	if (cst.equals(ch.miretec.ilp.book.cloud.CloudConstants.CloudServiceType.CLOUD_SERVICE_NONE)) {
	    		logger.warn("Aborting synchronize all courses: no cloud service chosen.");
	    		AppConfig.getInstance().getViewHelper().alertNoticeCodeAsync("message.cloud.connection.refuse.no.service.chosen");
	    		return ;
	    	}
	    	
			if (!ILPBookRegistry.instance().getCloudService().isLinked()) {
	    		logger.warn("Aborting synchronize all courses");
	    		AppConfig.getInstance().getViewHelper().alertNoticeCodeAsync("message.cloud.connection.refuse.not.connected");
	    		return ;
	    	}

			// The cloud migration check runs before all courses are synchronized, and the cloud
			// view is rebuilt afterwards.
			IAUserManager.checkCloudMigration();
			SyncManager.getInstance().synchronizeAllCourses(true, true);
			showCloudView();
		} finally {
			completeLoading();
		}
	}
	
	/**
	 * Returns one course product per granted course, in the order of the granted courses. A group
	 * with null granted courses yields an empty list.
	 */
	public List<ILPCourseProduct> getGroupProducts(ILPGroup group)
	{
		List<ILPCourseProduct> products = new ArrayList<>();
		List<ILPCourseDef> courseDefs = group.getGrantedCourses();
		if (courseDefs != null)
		{
			for (ILPCourseDef courseDef : courseDefs)
			{
				products.add(courseDef.getCourseProduct());
			}
			return products;
		}
		
		return products;
	}
	
	/**
	 * The cloud is ready when the network check passes, the chosen service type is
	 * CLOUD_SERVICE_AMAZONS3 and the service is linked. The network check comes first and ends the
	 * test on failure.
	 */
	private boolean isCloudReady() {
		if (!checkNetwork())
			return false;
		else if (ILPBookSettingsHelper.instance().getCloudServiceType().equals(ch.miretec.ilp.book.cloud.CloudConstants.CloudServiceType.CLOUD_SERVICE_AMAZONS3) && ILPBookRegistry.instance().getCloudService().isLinked())
			return true;
		return false;
	}
	
	/**
	 * Returns true only when the cloud service is enabled, the user is logged in, the chosen
	 * service type is CLOUD_SERVICE_NONE and the registry allows cloud use. The checks run in that
	 * order, and the first failing one returns false.
	 */
	public boolean isCloudSharingAvailable()
	{
		if (!ILPBookRegistry.instance().getCloudService().isCloudEnabled())
		   return false;
		else if (!ILPBookSettingsHelper.instance().isLoggedIn())
		   return false;
		else if (!ILPBookSettingsHelper.instance().getCloudServiceType().equals(ch.miretec.ilp.book.cloud.CloudConstants.CloudServiceType.CLOUD_SERVICE_NONE))
		   return false;
		else if (!ILPBookRegistry.instance().isAllowedToUseCloud())
		   return false;
		
		return true;
	}
	
	/**
	 * The override returns the SharingModel2 instance the constructor installed. getSharingModel
	 * reads the superclass field, so this override does not call itself.
	 */
	@Override
	public WebV2PageTemplate getTranslator() {
		return (getSharingModel());
	}
	
	/**
	 * Maps each icon type to the CSS name used in the sharing pages and back again.
	 */
	public enum SharingIconType {
		
		SHARING_ICON_USER_TOPIC("userTopic"),
		SHARING_ICON_ANSWER("answer"),
		SHARING_ICON_NOTE("note"),
		SHARING_ICON_UNKNOWN("unknownSharingIconType"),
		;

		/**
		 * Filled once in the static block from every constant, keyed by CSS name. Later lookups
		 * only read it.
		 */
		private static final Map<String, SharingIconType> iconTypesByName;

		static {
			iconTypesByName = new HashMap<>();
			for (SharingIconType iconType : EnumSet.allOf(SharingIconType.class))
				iconTypesByName.put(iconType.getCssName(), iconType);
		}

		private String cssName;
		
		SharingIconType(String name) {
			this.cssName = name;
		}
		
		public String getCssName()
		{
			return this.cssName;
		}
		
		/**
		 * A name with no matching constant returns null from the map; it does not return
		 * SHARING_ICON_UNKNOWN. Callers must handle null.
		 */
		public static SharingIconType fromCssName(String iconName)
		{
			return iconTypesByName.get(iconName);
		}
	}

	/**
	 * Row limit for the transaction list. It starts at 10 in the constructor, and the navigation
	 * handler sets it to either 0 or 10.
	 */
	private Long transactionLimit;

}
