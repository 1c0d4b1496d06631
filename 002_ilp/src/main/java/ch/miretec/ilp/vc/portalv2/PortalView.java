package ch.miretec.ilp.vc.portalv2;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.webview.CourseViewApi;
import ch.miretec.ilp.base.webview.EProductScripts;
import ch.miretec.ilp.base.he.SystemHelper;
import ch.miretec.ilp.book.co.ILPAnnotationImporter;
import ch.miretec.ilp.book.co.ILPBookHelper;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.co.ILPBookTypes;
import ch.miretec.ilp.book.download.DownloadListener;
import ch.miretec.ilp.book.download2.AbstractResult;
import ch.miretec.ilp.book.download2.DetailResult;
import ch.miretec.ilp.book.mo.ILPAssetProduct;
import ch.miretec.ilp.book.mo.ILPClassification;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPCourseProduct;
import ch.miretec.ilp.book.mo.ILPEProduct;
import ch.miretec.ilp.book.mo.ILPExerciseProduct;
import ch.miretec.ilp.book.mo.ILPIssueProduct;
import ch.miretec.ilp.book.mo.ILPTopicProduct;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.view.ILPViewMediator;
import ch.miretec.ilp.viewcontroller.AbstractBookDetailViewController.ViewHost;
import ch.miretec.ilp.vc.webv2.PortalPageController;
import ch.miretec.ilp.vc.webv2.WebBoxMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A portal page: the page controller plus what the portal pages remember between requests, the
 * selected tab and the filters of the catalogue. The enums carry the values the pages send in
 * their urls and the settings store.
 */
public abstract class PortalView extends PortalPageController {
	private static ILogger logger = ILPLogManager.getLogger(PortalView.class);

	/**
	 * The portal opens on the download tab.
	 */
	private PortalTab currentTab = PortalTab.PORTAL_TAB_DOWNLOAD;
	private PortalEditionFilter editionFilter;
	private String languageFilter;
	private ILPClassification selectedClassification;
	private ILPClassification selectedSubclassification;
	private boolean detailShown;

	public PortalView(CourseViewApi view, ViewHost viewHost) {
		super(view, viewHost);
	}

	public PortalTab getCurrentTab() {
		return currentTab;
	}

	public void setCurrentTab(PortalTab currentTab) {
		this.currentTab = currentTab;
	}

	/**
	 * Null means the catalogue is not filtered by edition.
	 */
	public PortalEditionFilter getEditionFilter() {
		return editionFilter;
	}

	public void setEditionFilter(PortalEditionFilter editionFilter) {
		this.editionFilter = editionFilter;
	}

	public String getLanguageFilter() {
		return languageFilter;
	}

	public void setLanguageFilter(String languageFilter) {
		this.languageFilter = languageFilter;
	}

	/**
	 * The catalogue starts in the user's language.
	 */
	protected void initLanguageFilter() {
		setLanguageFilter(SystemHelper.userLanguageCode());
	}

	public ILPClassification getSelectedClassification() {
		return selectedClassification;
	}

	public void setSelectedClassification(ILPClassification selectedClassification) {
		this.selectedClassification = selectedClassification;
	}

	public ILPClassification getSelectedSubclassification() {
		return selectedSubclassification;
	}

	public void setSelectedSubclassification(ILPClassification selectedSubclassification) {
		this.selectedSubclassification = selectedSubclassification;
	}

	public boolean isDetailShown() {
		return detailShown;
	}

	public void setDetailShown(boolean detailShown) {
		this.detailShown = detailShown;
	}

	/**
	 * Shows the message in the page's processing overlay while work runs. Unlike showLoadingMessage
	 * it leaves the busy flag alone, which guards the operations (tryStartOperation): the progress
	 * is shown before an operation starts, and on pages that end in another page.
	 */
	protected void showProgress(final String message) {
		// The overlay belongs to the web view, so it is changed on the UI thread even when the
		// caller is a worker thread.
		ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
			@Override
			public void run() {
				getView().showOverlayProcessing(message);
			}
		});
	}

	// --------------------------------------------------------------------------------------------
	// Installing, updating and deleting products: each product goes through its own install,
	// update or uninstall (ILPInstallationManager) one after the other, until the user cancels.
	// --------------------------------------------------------------------------------------------

	/**
	 * The products of the list that can be installed: permission products are left out, and for
	 * an excerpt install only products that have an excerpt.
	 */
	protected List<ILPEProduct> prepareInstall(List<ILPEProduct> eProducts, boolean excerpt) {
		List<ILPEProduct> prepared = new ArrayList<ILPEProduct>();
		for (ILPEProduct eProduct : eProducts) {
			// Null entries are skipped, and the order of the input list is kept.
			if (eProduct == null || eProduct.isPermissionProduct()) {
				continue;
			}
			if (excerpt && !eProduct.hasExcerpt()) {
				continue;
			}
			prepared.add(eProduct);
		}
		return prepared;
	}

	/**
	 * The products of the list that have an update available.
	 */
	protected List<ILPEProduct> prepareUpdate(List<ILPEProduct> eProducts) {
		List<ILPEProduct> prepared = new ArrayList<ILPEProduct>();
		for (ILPEProduct eProduct : eProducts) {
			if (eProduct != null && !eProduct.isPermissionProduct() && eProduct.isUpdateAvailable()) {
				prepared.add(eProduct);
			}
		}
		return prepared;
	}

	/**
	 * The products of the list that have content on the device.
	 */
	protected List<ILPEProduct> prepareDelete(List<ILPEProduct> eProducts) {
		List<ILPEProduct> prepared = new ArrayList<ILPEProduct>();
		for (ILPEProduct eProduct : eProducts) {
			// Products never loaded or in an undefined state have nothing to delete and are left
			// out.
			if (eProduct != null && !eProduct.isPermissionProduct()
					&& eProduct.getContentStateEnum() != ILPBookTypes.ContentState.CONTENT_STATE_NOT_LOADED
					&& eProduct.getContentStateEnum() != ILPBookTypes.ContentState.CONTENT_STATE_UNDEFINED) {
				prepared.add(eProduct);
			}
		}
		return prepared;
	}

	protected void runInstall(List<ILPEProduct> eProducts, boolean keepAnnotations, boolean excerpt, boolean showNewCourseCover) {
		for (ILPEProduct eProduct : eProducts) {
			if (getCancelled()) {
				logger.info("Install cancelled before: " + eProduct);
				break;
			}
			// The result is not checked, so a failed product does not stop the loop. Only a cancel
			// does.
			installEProduct(eProduct, keepAnnotations, excerpt, showNewCourseCover, true);
		}
	}

	/**
	 * Installs one product; with waitForCompletion the call returns when the installation has
	 * ended. Returns false when the installation failed or was cancelled.
	 */
	protected boolean installEProduct(final ILPEProduct eProduct, boolean keepAnnotations, boolean excerpt, boolean showNewCourseCover,
			boolean waitForCompletion) {
		logger.info("Installing " + eProduct + (excerpt ? " (excerpt)" : "") + ", keepAnnotations: " + keepAnnotations
				+ ", showNewCourseCover: " + showNewCourseCover);
		ProductOperation operation = new ProductOperation(eProduct, ProductOperation.INSTALL);
		eProduct.install(operation);
		// Without waitForCompletion the call returns true at once, before any failure is known.
		return !waitForCompletion || operation.await();
	}

	protected void runUpdate(List<ILPEProduct> eProducts, boolean keepAnnotations, boolean excerpt, boolean showNewCourseCover) {
		for (ILPEProduct eProduct : eProducts) {
			if (getCancelled()) {
				logger.info("Update cancelled before: " + eProduct);
				break;
			}
			logger.info("Updating " + eProduct + ", keepAnnotations: " + keepAnnotations + ", showNewCourseCover: " + showNewCourseCover);
			ProductOperation operation = new ProductOperation(eProduct, ProductOperation.UPDATE);
			// The installation manager's update takes the backup flag: annotations are kept by
			// backing up the user data before the new content is installed.
			eProduct.update(keepAnnotations, operation);
			// Each update ends, or is abandoned on cancel, before the next product starts.
			operation.await();
		}
	}

	protected void deleteEProducts(List<ILPEProduct> eProducts, boolean keepAnnotations) {
		for (ILPEProduct eProduct : eProducts) {
			if (getCancelled()) {
				logger.info("Delete cancelled before: " + eProduct);
				break;
			}
			logger.info("Deleting " + eProduct + ", keepAnnotations: " + keepAnnotations);
			ProductOperation operation = new ProductOperation(eProduct, ProductOperation.DELETE);
			eProduct.uninstall(keepAnnotations, operation);
			// Deletes run one at a time. The next starts only after this one has ended or the user
			// has cancelled.
			operation.await();
		}
	}

	/**
	 * Shows the changed course in the open views: tab bar, labels and, for the current course,
	 * the master view.
	 */
	protected void refreshCourse(ILPCourseProduct courseProduct) {
		if (courseProduct == null) {
			return;
		}
		final ILPViewMediator mediator = ILPViewRegistry.getInstance().getViewMediator();
		mediator.refreshGUI();
		ILPCourseDef currentCourse = ILPBookRegistry.instance().getCurrentCourse();
		// The master view is refreshed only when the changed course is the one currently open. The
		// general GUI refresh above happens for every course.
		if (currentCourse != null && currentCourse.equals(courseProduct.getCourse())) {
			// The master view refresh runs on the UI thread, while refreshGUI is called from the
			// current thread.
			mediator.runInUIThread(new Runnable() {
				@Override
				public void run() {
					mediator.refreshMasterViewController();
				}
			});
		}
	}

	/**
	 * Takes the annotations of other editions with the same nodes over into the course and shows
	 * how many were taken over. Existing annotations are overwritten when they are older.
	 */
	protected void takeoverAnnotations(ILPCourseDef course) {
		ILPAnnotationImporter importer = new ILPAnnotationImporter();
		importer.takeoverAnnotationsFromAnyNodesIntoCourse(course, true, false);
		// The importer formats the count of taken-over annotations into the success box.
		addMessage(LocalizedStrings.localize("portalV2.message.takeoverAnnotationsFromSameNodes.title"), importer.formatResultString(),
				WebBoxMessage.MessageState.WEBV2_BOX_MESSAGE_STATE_SUCCESS, true);
		refreshMessages();
	}

	/**
	 * Shows the state of the product on its card in the page.
	 */
	protected void updateEProductState(final ILPEProduct eProduct) {
		// The state is read on the calling thread. Only the script on the page runs on the UI
		// thread.
		final ILPBookHelper.EProductState state = ILPBookHelper.getEProductState(eProduct, false);
		ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
			@Override
			public void run() {
				new EProductScripts(getView()).setEProductStatus(eProduct.getPk(), state.getCssClass(), LocalizedStrings.localize(state.getLocalizable()));
			}
		});
	}

	// The hooks below are called when a product has been installed, updated or deleted; the
	// portal pages extend them to refresh their labels and views.

	protected void onCourseProductInstalled(ILPCourseProduct courseProduct) {
		updateEProductState(courseProduct.getEProduct());
		refreshCourse(courseProduct);
	}

	protected void onIssueProductInstalled(ILPIssueProduct issueProduct) {
		updateEProductState(issueProduct.getEProduct());
		refreshCourse(issueProduct.getCourseProduct());
	}

	protected void onTopicProductInstalled(ILPTopicProduct topicProduct) {
		updateEProductState(topicProduct.getEProduct());
	}

	protected void onExerciseProductInstalled(ILPExerciseProduct exerciseProduct) {
		updateEProductState(exerciseProduct.getEProduct());
	}

	protected void onAssetProductInstalled(ILPAssetProduct assetProduct) {
		updateEProductState(assetProduct.getEProduct());
	}

	/**
	 * An update refreshes exactly like an install.
	 */
	protected void onCourseProductUpdated(ILPCourseProduct courseProduct) {
		onCourseProductInstalled(courseProduct);
	}

	protected void onIssueProductUpdated(ILPIssueProduct issueProduct) {
		onIssueProductInstalled(issueProduct);
	}

	protected void onTopicProductUpdated(ILPTopicProduct topicProduct) {
		onTopicProductInstalled(topicProduct);
	}

	protected void onExerciseProductUpdated(ILPExerciseProduct exerciseProduct) {
		onExerciseProductInstalled(exerciseProduct);
	}

	protected void onAssetProductUpdated(ILPAssetProduct assetProduct) {
		onAssetProductInstalled(assetProduct);
	}

	/**
	 * A delete also refreshes like an install: the card shows the new state, and courses and
	 * issues refresh their course.
	 */
	protected void onCourseProductDeleted(ILPCourseProduct courseProduct) {
		onCourseProductInstalled(courseProduct);
	}

	protected void onIssueProductDeleted(ILPIssueProduct issueProduct) {
		onIssueProductInstalled(issueProduct);
	}

	protected void onTopicProductDeleted(ILPTopicProduct topicProduct) {
		onTopicProductInstalled(topicProduct);
	}

	protected void onExerciseProductDeleted(ILPExerciseProduct exerciseProduct) {
		onExerciseProductInstalled(exerciseProduct);
	}

	protected void onAssetProductDeleted(ILPAssetProduct assetProduct) {
		onAssetProductInstalled(assetProduct);
	}

	/**
	 * Follows one install, update or uninstall of the installation manager: shows its progress,
	 * hands the finished product to the hook of its type and lets the driver wait for the end.
	 */
	private class ProductOperation implements DownloadListener {
		/**
		 * The kind decides which hook productDone calls and which failure title onResult shows.
		 */
		static final int INSTALL = 0;
		static final int UPDATE = 1;
		static final int DELETE = 2;

		private final ILPEProduct eProduct;
		private final int kind;
		private final CountDownLatch done = new CountDownLatch(1);
		/**
		 * Volatile because the listener callbacks write it and the waiting driver reads it.
		 */
		private volatile boolean failed;

		ProductOperation(ILPEProduct eProduct, int kind) {
			this.eProduct = eProduct;
			this.kind = kind;
		}

		/**
		 * Waits for the end the installation manager reports; a product it leaves alone reports
		 * none, so the wait also ends when the user cancels.
		 */
		boolean await() {
			try {
				// Polls in one-second steps, so a cancel is noticed within about a second even
				// when no end is ever reported. The latch alone would block the driver for good.
				while (!done.await(1, TimeUnit.SECONDS)) {
					if (getCancelled()) {
						logger.warn("Stopped waiting for " + eProduct + ", cancelled by the user");
						return false;
					}
				}
			} catch (InterruptedException e) {
				// Restores the interrupt flag for the caller. An interrupted wait counts as a
				// failure.
				Thread.currentThread().interrupt();
				return false;
			}
			// An error result from onResult sets failed without ending the wait. It only counts
			// here once onComplete, onError or onCancel has counted the latch down.
			return !failed;
		}

		@Override
		public void onProgress(float progress) {
			// Progress is a fraction, so 0.456 shows as the title followed by "46%".
			showLoadingMessage(eProduct.getTitle() + " " + Math.round(progress * 100f) + "%");
		}

		@Override
		public void onMessage(String message) {
			showLoadingMessage(message);
		}

		@Override
		public void onStart() {
			updateEProductState(eProduct);
		}

		@Override
		public void onComplete() {
			// The latch is released in finally, so a hook that throws from productDone cannot
			// leave the driver waiting until the user cancels.
			try {
				productDone();
			} finally {
				done.countDown();
			}
		}

		@Override
		public void onCancel() {
			// Besides ending this wait, the page is marked cancelled. The driver loops check
			// getCancelled before each further product.
			failed = true;
			markCancelled();
			updateEProductState(eProduct);
			done.countDown();
		}

		@Override
		public void onResult(AbstractResult result) {
			if (result != null && result.getResultState() == AbstractResult.ResultState.ResultStateError) {
				failed = true;
				logger.warn("Operation on " + eProduct + " failed: " + result);
				// the refusal the services gave (an unpaid order, a licence refused) is shown on the page
				if (kind != DELETE) {
					showMessageInCurrent(LocalizedStrings.localize(kind == INSTALL ? "portalV2.message.installAll.failed.title" : "portalV2.message.updateAll.failed.title"),
							result.getInternalResultMessage(), WebBoxMessage.MessageState.WEBV2_BOX_MESSAGE_STATE_ERROR);
				}
			}
		}

		@Override
		public void onItems(List<DetailResult> itemList) {
			// The items are only counted for the log.
			logger.info("Operation on " + eProduct + " reported " + itemList.size() + " items");
		}

		@Override
		public void onError() {
			failed = true;
			logger.error("Operation on " + eProduct + " failed");
			updateEProductState(eProduct);
			done.countDown();
		}

		private void productDone() {
			// Dispatches on the product type and the operation kind. Each type's getter gives the
			// product the hook expects.
			switch (eProduct.getProductTypeEnum()) {
			case PRODUCT_TYPE_COURSE_PRODUCT:
				if (kind == INSTALL) onCourseProductInstalled(eProduct.getCourseProduct());
				else if (kind == UPDATE) onCourseProductUpdated(eProduct.getCourseProduct());
				else onCourseProductDeleted(eProduct.getCourseProduct());
				break;
			case PRODUCT_TYPE_ISSUE_PRODUCT:
				if (kind == INSTALL) onIssueProductInstalled(eProduct.getIssueProduct());
				else if (kind == UPDATE) onIssueProductUpdated(eProduct.getIssueProduct());
				else onIssueProductDeleted(eProduct.getIssueProduct());
				break;
			case PRODUCT_TYPE_TOPIC_PRODUCT:
				if (kind == INSTALL) onTopicProductInstalled(eProduct.getTopicProduct());
				else if (kind == UPDATE) onTopicProductUpdated(eProduct.getTopicProduct());
				else onTopicProductDeleted(eProduct.getTopicProduct());
				break;
			case PRODUCT_TYPE_EXERCISE_PRODUCT:
				if (kind == INSTALL) onExerciseProductInstalled(eProduct.getExerciseProduct());
				else if (kind == UPDATE) onExerciseProductUpdated(eProduct.getExerciseProduct());
				else onExerciseProductDeleted(eProduct.getExerciseProduct());
				break;
			case PRODUCT_TYPE_ASSET_PRODUCT:
				if (kind == INSTALL) onAssetProductInstalled(eProduct.getAssetProduct());
				else if (kind == UPDATE) onAssetProductUpdated(eProduct.getAssetProduct());
				else onAssetProductDeleted(eProduct.getAssetProduct());
				break;
			// Product types without a hook only get their card refreshed.
			default:
				updateEProductState(eProduct);
				break;
			}
		}
	}

	/**
	 * How the products of the portal are laid out.
	 */
	public enum PortalPresentation {
		PORTAL_PRESENTATION_COVER_VIEW("cover"),
		PORTAL_PRESENTATION_LIST_VIEW("list"),
		PORTAL_PRESENTATION_SLIDESHOW_VIEW("slideshow");

		private final String value;

		private PortalPresentation(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}

		/**
		 * An unknown value gives the cover view.
		 */
		public static PortalPresentation fromValue(String value) {
			for (PortalPresentation presentation : values()) {
				// A null value matches no constant, because equals is called on the constant's
				// value, so it also gives the default.
				if (presentation.value.equals(value)) {
					return presentation;
				}
			}
			return PORTAL_PRESENTATION_COVER_VIEW;
		}
	}

	/**
	 * Which products the portal lists: the user's own or the whole catalogue.
	 */
	public enum PortalNavigation {
		PORTAL_NAVIGATION_MY_EBOOKS("myEbooks"),
		PORTAL_NAVIGATION_ALL_EBOOKS("allEbooks");

		private final String value;

		private PortalNavigation(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}

		/**
		 * An unknown value gives the user's own products.
		 */
		public static PortalNavigation fromValue(String value) {
			for (PortalNavigation navigation : values()) {
				// Null falls through to the default here as well.
				if (navigation.value.equals(value)) {
					return navigation;
				}
			}
			return PORTAL_NAVIGATION_MY_EBOOKS;
		}
	}

	/**
	 * Sort key and direction of the product lists.
	 */
	public enum PortalSortCriteria {
		/**
		 * Sort keys and directions are constants of the same enum, each with its own value.
		 */
		PORTAL_SORT_CRITERIA_TITLE("title"),
		PORTAL_SORT_CRITERIA_DATE("date"),
		PORTAL_SORT_CRITERIA_ASCENDING("asc"),
		PORTAL_SORT_CRITERIA_DESCENDING("desc");

		private final String value;

		private PortalSortCriteria(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}

		/**
		 * An unknown value sorts by title.
		 */
		public static PortalSortCriteria fromValue(String value) {
			for (PortalSortCriteria criteria : values()) {
				if (criteria.value.equals(value)) {
					return criteria;
				}
			}
			return PORTAL_SORT_CRITERIA_TITLE;
		}
	}

	public enum PortalTab {
		PORTAL_TAB_DOWNLOAD,
		PORTAL_TAB_HELP,
		PORTAL_TAB_FEEDBACK,
		PORTAL_TAB_ABOUT;
	}

	/**
	 * Filters of the catalogue by edition; the pages send the constant's name.
	 */
	public enum PortalEditionFilter {
		PORTAL_EDITION_FILTER_ALL,
		/**
		 * The pages send these names, so renaming a constant changes the filter values the pages
		 * use.
		 */
		PORTAL_EDITION_FILTER_ALLREADY_USED;
	}
}
