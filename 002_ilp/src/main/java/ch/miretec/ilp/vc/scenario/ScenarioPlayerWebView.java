package ch.miretec.ilp.vc.scenario;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.webview.ConnectivityChecker;
import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.base.webview.CourseViewApi;
import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.ExtendedHashMap;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.he.SystemHelper;
import ch.miretec.ilp.base.he.WebHelper;
import ch.miretec.ilp.book.cloud.CloudSynchHelper;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.ucs.files.UcsFileUploader;
import ch.miretec.ilp.book.mo.ILPCourseProduct;
import ch.miretec.ilp.book.mo.lr.ILPFeedback;
import ch.miretec.ilp.book.mo.ILPGroup;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPLink;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.mo.ILPResource;
import ch.miretec.ilp.book.mo.ILPScenarioElement;
import ch.miretec.ilp.book.mo.ILPScenarioElementResult;
import ch.miretec.ilp.book.mo.ILPScenarioEmbeddedContent;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.mo.lms.ILPLessonsTask;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.resource.ResourceManager;
import ch.miretec.ilp.book.scenario.ILPScenarioManager;
import ch.miretec.ilp.book.scenario.ScenarioPlayerRegistry;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.assetexchange.AssetExchangeUploader;
import ch.miretec.ilp.viewcontroller.AbstractBookDetailViewController;
import ch.miretec.ilp.vc.img.SvgUtils;
import ch.miretec.ilp.vc.webv2.PortalPageController;
import ch.miretec.ilp.vc.webv2.WebV2PageTemplate;

import com.j256.ormlite.misc.TransactionManager;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ScenarioPlayerWebView extends PortalPageController {

	/**
	 * Shared by all instances; only used to log failures, since almost every handler catches its
	 * exceptions instead of passing them to the web view.
	 */
	private static ILogger logger = ILPLogManager.getLogger(ScenarioPlayerWebView.class);
	/**
	 * Player given at construction; while it is non-null, the constructor also registers it as the
	 * registry's current player.
	 */
	private ScenarioPlayerRegistry.ScenarioPlayer scenarioPlayer;

	public ScenarioPlayerWebView(CourseViewApi webView, AbstractBookDetailViewController.ViewHost viewHost, ScenarioPlayerRegistry.ScenarioPlayer scenarioPlayer) {
		super(webView, viewHost);
		// Installs the renderer that getRenderer and getTranslator later cast back to
		// ScenarioPlayerRenderer, so it must stay a ScenarioPlayerRenderer.
		setTranslator(new ScenarioPlayerRenderer(this));
		this.scenarioPlayer = scenarioPlayer;
		// the player this view plays is the current one until the view leaves it ("navigateToPortal")
		if (scenarioPlayer != null) {
			ScenarioPlayerRegistry.getInstance().setCurrentPlayer(scenarioPlayer);
		}
	}
	
	public CourseViewApi getWebView() {
		return super.getView();
	}
	
	public ScenarioPlayerRenderer getRenderer() {
		// Works only because the constructor installed a ScenarioPlayerRenderer; any other
		// translator would make this cast throw ClassCastException.
		return (ScenarioPlayerRenderer) super.getTranslator();
	}

	public boolean shouldOverrideNavigation(WebView view, Request request, WebHelper.UIWebViewNavigationType navigationType, boolean isMainFrame) {
		String rawUrlString = request.getUrl().toExternalForm();
		// Checked on the raw URL before normalization, so field-store requests are never
		// interpreted as commands below.
		if (rawUrlString.contains("storeEditableField/")) {
			return false;
		}
		String urlString = AppDirectories.normalizeUrl(rawUrlString);

		if (urlString.startsWith("http://#")
				|| urlString.startsWith("http://bundle/#")
				|| urlString.startsWith("http://bundle/webResources/#")) {
			return false;
		} else if (urlString.startsWith("http://logger")) {
			this.logJavaScriptMessage(rawUrlString);
			return false;
		} else if (urlString.startsWith("http://scenarioPlayer")) {
			try {
				String command = StringHelper.extractCommandFromUrl_after(urlString, "http://scenarioPlayer/");
				// Uses startsWith rather than equals, so "loaded" followed by extra text still
				// marks the page as loaded.
				if (command.startsWith("loaded")) {
					this.pageLoaded = true;
					return false;
				} else if (command.equals("addFile")) {
					handleAddFile(urlString);
					return false;
				} else if (command.equals("navigateToPortal")) {
					// Tears down in this order: the scenario is finished, the registered player is
					// stopped and cleared, the manager is reset, and only then is the portal
					// shown.
					ILPScenarioManager.getInstance().finishCurrentScenario(0.0f, null);
					ScenarioPlayerRegistry.getInstance().getCurrentPlayer().stop();
					ScenarioPlayerRegistry.getInstance().setCurrentPlayer(null);
					ILPScenarioManager.reset();
					ILPViewRegistry.getInstance().getViewMediator().navigateToPortalMyEbooks();
					return false;
				} else if (command.equals("openUCSMedia")) {
					addEntryForKey(urlString);
					return false;
				} else if (command.equals("downloadResources")) {
					// The "resources" parameter holds a comma-separated list of resource
					// identifiers; downloadResources does the splitting.
					ExtendedHashMap<String, String> memResources = StringHelper.extractURLParametersFromURL(urlString);
					this.downloadResources(memResources);
					return false;
				}
				return false;
			} catch (Exception e) {
				logger.error("Could not handle scenarioPlayer request: " + urlString, e);
				return false;
			}
		} else if (urlString.startsWith("http://scenario")) {
			String command = StringHelper.extractCommandFromUrl_after(urlString, "http://scenario/");
			if (command.equals("loaded")) {
				return false;
			}
		} else if (urlString.startsWith("http://showMediaFromLink")) {
			ILPLink link = null;
			try {
				Map memResources = StringHelper.extractURLParametersFromURL(urlString);
				// The link is looked up by the "pk" URL parameter; when no link is found, nothing
				// is shown and the method still returns false.
				String pk = (String) memResources.get("pk");
				link = BookRepository.getInstance().findLinkByPk(pk);
				if (link != null) {
					String relativePath = link.getUrl();
					relativePath = SvgUtils.normalizeImagePath(relativePath);

					// The normalized image path is added to the same parameter map that is later
					// handed to showResourceFromLink.
					memResources.put("imagePath", relativePath);
					if (link != null && link.getLinkType() == ILPLink.LinkType.LINK_TYPE_ASSET_EXCHANGE && !AssetExchangeUploader.isLocalFileAvailable(link)) {
						// Video and audio asset-exchange links are not downloaded here; only other
						// formats trigger a download, and only while the network is reachable.
						boolean triggerDownload = SystemHelper.isVideoFormat(link.getMimeType()) || SystemHelper.isAudioFormat(link.getMimeType());
						if (!triggerDownload) {
							// try to Download link
							if (!ConnectivityChecker.getInstance().isNetworkAvailable(false)) {
								AppConfig.getInstance().getViewHelper()
									.displayWarningCode("message.network.notAvailable");
								// When offline, the warning replaces the media view entirely:
								// showResourceFromLink is not reached.
								return false;
							}
							AssetExchangeUploader.getInstance().downloadLinkFiles(Arrays.asList(link));
						}

					} else if (link != null && link.getLinkType() == ILPLink.LinkType.LINK_TYPE_UCS && !UcsFileUploader.isLocallyAvailable(link)) {
						// try to Download link
						if (!ConnectivityChecker.getInstance().isNetworkAvailable(false)) {
							AppConfig.getInstance().getViewHelper()
								.displayWarningCode("message.network.notAvailable");
							return false;
						}
						UcsFileUploader.getInstance().downloadFile(link);
					}
					
					// Runs for every found link, whether it was already local, was just
					// downloaded, or is a video or audio asset-exchange link that was skipped.
					ILPViewRegistry.getInstance().getViewMediator().showResourceFromLink(link, memResources, getWebView());
				}
			} catch (Exception e) {
				logger.error("Could not show media from link: " + link, e);
			}
			return false;
		} else if (urlString.startsWith("http://deleteLink")) {
			String urlWithParams = urlString;
			String linkKey = StringHelper.extractStringFrom_after_until(urlWithParams, "http://deleteLink/", "?");
			Map<String, String> memResources = StringHelper.extractURLParametersFromURL(urlWithParams);
			String annotationPK = memResources.get("deleteAnnotation");
			try {
				ILPLink link = null;
				// A key that holds the ILPLink class name is a managed-object URL and is resolved
				// by the PersistenceManager; any other key is parsed as an integer id, and a
				// non-numeric key throws and is logged.
				if (linkKey.contains("ch.miretec.ilp.book.mo.ILPLink")) {
					// handle tag of ILPLink
					link = (ILPLink) PersistenceManager.getInstance().getManagedObjectFromUrl(linkKey);
				} else {
					link = PersistenceManager.getInstance().getLinkDao().queryForId(Integer.valueOf(linkKey));
				}
				if (link != null) {
					// UCS links are only flagged as deleted and updated, so the row stays; all
					// other link types are removed from the table.
					if (link.getLinkType() == ILPLink.LinkType.LINK_TYPE_UCS) {
						link.setDeleted(true);
						PersistenceManager.getInstance().getLinkDao().update(link);
					} else {
						PersistenceManager.getInstance().getLinkDao().delete(link);
					}

					// When an annotation pk is given, that note's text is cleared and saved, but
					// only after a link was found.
					if (!StringHelper.isEmpty(annotationPK)) {
						ILPNote note = BookRepository.getInstance().findNoteByPk(Integer.parseInt(annotationPK));
						if (note != null) {
							note.setText("");
							BookRepository.getInstance().saveNote(note);
						}
					}
				}
			} catch (Exception e) {
				logger.error("Could not delete link with urlString: " + linkKey, e);
			}
			return false;
		}
		return true;
	}

	private void deleteUserDataFile(String urlString) {
		String localFilePath = urlString.replace("userData://", ILPBookRegistry.instance().getCloudService().getCacheDirectory().getAbsolutePath());
		File userDataFile = new File(localFilePath);
		// Falls back to FileUtils.forceDelete when the file is missing or File.delete fails; a
		// missing file makes forceDelete throw, which only logs a warning.
		if (!userDataFile.exists() || !userDataFile.delete()) {
			try {
				FileUtils.forceDelete(userDataFile);
			} catch (Exception e) {
				logger.warn("Could not delete " + userDataFile.getAbsolutePath());
			}
		}

		// The remote copy is deleted even if local deletion failed, using the path trimmed to its
		// root folder.
		String lmsFilePath = CloudSynchHelper.trimToRootFolder(localFilePath);
		ILPBookRegistry.instance().getCloudService().deleteRemote(lmsFilePath);
	}

	private void downloadResources(ExtendedHashMap<String, String> memResources) {
		try {
			String resourcesString = memResources.get("resources");
			// An absent or empty list returns without calling ILP_LoadEmbeddedResources, so the
			// page is not told to continue in that case.
			if (StringUtils.isEmpty(resourcesString))
				return;

			String[] resources = resourcesString.split(",");

			if (resources == null || resources.length == 0)
				return;

			final List<ILPResource> resourcesToDownload = new ArrayList<ILPResource>();
			for (String resourceIdentifier : resources) {
				try {
					ILPResource resource = BookRepository.getInstance().getResourceByIdentifier(resourceIdentifier);
					// Queues identifiers that resolve to no resource or to a resource on the UCS
					// server; resources at any other location count as available.
					if (resource == null || resource != null && resource.getResourceLocation() == ILPResource.ResourceLocation.RESOURCE_LOCATION_UCS_SERVER) {
						resourcesToDownload.add(resource);
					}
				} catch (Exception e) {
					logger.error("Could not download resource with identifier: " + resourceIdentifier, e);
				}
			}
			// With nothing to download, the page is told at once, on the UI thread, to load its
			// embedded resources.
			if (resourcesToDownload == null || resourcesToDownload.isEmpty()) {
				// immediately start loading resources
                ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            getWebView().executeScript("ILP_LoadEmbeddedResources()");
                        } catch (Exception e) {
                            logger.error("Could not call webView to start loading resouces", e);
                        }
                    }
                });
				return;
			}

			// Downloads run on a new thread so the navigation callback returns at once; each
			// resource is tried separately, so one failure does not stop the rest.
			Thread downloadThread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						showLoadingMessage(LocalizedStrings.localize("message.scenario.player.pa.loading.media"));
						for (ILPResource resource : resourcesToDownload) {
							try {
								ResourceManager.getInstance().downloadResource(resource, null);
							} catch (Exception e) {
								logger.error("Could not download resource", e);
							}
						}
					} finally {
						ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
							@Override
							public void run() {
								try {
									getWebView().executeScript("ILP_LoadEmbeddedResources()");
								} catch (Exception e) {
									logger.error("Could not call webView to start loading resouces", e);
								}
							}
						});
						completeLoading();
					}
				}
			});
			downloadThread.start();
		} catch (Exception e) {
			logger.error("Could not download resources", e);
		}
	}

	private void addEntryForKey(String urlString) {
		try {
			ExtendedHashMap<String, String> arguments = StringHelper.extractURLParametersFromURL(urlString);
			// Both parameters default to ""; an empty or non-numeric version makes parseInt throw,
			// which is caught and logged without opening anything.
			String objectId = arguments.get("fileReference", "");
			Integer version = Integer.parseInt(arguments.get("version", ""));

			String mediaFilePath = null;
			// A matching link wins and resolves under the shared data directory; otherwise the
			// resource identifier is built as fileReference + "_" + version, e.g. "abc" and 3 give
			// "abc_3".
			ILPLink link = BookRepository.getInstance().findLinkByFileReferenceAndVersion(objectId, version);
			if (link != null) {
				mediaFilePath = AppDirectories.getSharedDataDirectory() + "/" + link.getUrl();
			} else {
				ILPResource resource = BookRepository.getInstance().getResourceByIdentifier(objectId + "_" + version);
				if (resource != null) {
					mediaFilePath = String.valueOf(resource.getAbsolutPath());
				}
			}
			// If neither lookup found anything, mediaFilePath is still null, so the File
			// constructor throws, and the catch block only logs the failure.
			AppConfig.getInstance().getResourceHelper().openFileExternally(new File(mediaFilePath));
		} catch (Exception e) {
			logger.error("Could not open ucs media from urlString: " + urlString, e);
		}
	}

	private void handleAddFile(String urlString) {
		ExtendedHashMap<String, String> arguments = StringHelper.extractURLParametersFromURL(urlString);
		String nodeId = arguments.get("nodeId", "");
		Integer maxFileCount = this.parseMaxFileCount(arguments.get("maxFileCount", ""));

		// Each upload type is allowed when its parameter is missing, and otherwise only when it
		// equals "true" ignoring case, e.g. "TRUE" allows and "no" forbids.
		boolean allowUploadVideo = arguments.get("allowVideoUpload", "true").equalsIgnoreCase("true");
		boolean allowUploadPhoto = arguments.get("allowImageUpload", "true").equalsIgnoreCase("true");
		boolean allowUploadDocuments = arguments.get("allowDocumentUpload", "true").equalsIgnoreCase("true");
		boolean allowUploadAudio = arguments.get("allowAudioUpload", "true").equalsIgnoreCase("true");
		uploadMedia(nodeId, maxFileCount, allowUploadVideo, allowUploadPhoto, allowUploadDocuments, allowUploadAudio, new UcsFileUploader.UploadCallback() {

			@Override
			public void onStarted() {
				showLoadingMessage(LocalizedStrings.localize("message.media.widget.ucs.uploading"));
			}

			@Override
			public void onUploaded(ILPLink link, String filePath) {
				// The page is told about the new link first; a local copy is then kept only when
				// the current scenario does not load and save on the scenario itself, with the
				// node id as its key.
				notifyLinkAdded(nodeId, link);
				if (!ILPScenarioManager.getInstance().isCurrentScenarioLoadSaveOnScenario()) {
                    insertLocalFile(filePath, nodeId);
                }
                completeLoading();
			}

			@Override
			public void onError(String errorCode) {
				completeLoading();
				// Shows the localized text for the callback's error code, or the generic upload
				// error text when the bundle has none.
				String errorMsg = LocalizedStrings.getDefaultBundle().getStringOrDefault(errorCode, "message.media.widget.ucs.upload.error");
				AppConfig.getInstance().getViewHelper().displayWarning(errorMsg);
			}

		});
	}

	/**
	 * Returns null for a value that is missing, empty or unparsable, and uploadMedia treats null
	 * as no limit; e.g. "5" gives 5, and "2.5" passes isParsable but fails parseInt, so it is
	 * logged and gives null.
	 */
	private Integer parseMaxFileCount(String maxFileCountStr) {
		try {
			if (maxFileCountStr == null || maxFileCountStr.isEmpty()) {
				return null;
			}
			if (!NumberUtils.isParsable(maxFileCountStr)) {
				return null;
			}
			return Integer.parseInt(maxFileCountStr);
		} catch (Exception e) {
			logger.error("Could not parse maxFileCount to int: " + maxFileCountStr, e);
		}
		return null;
	}

	/**
	 * Issue, exercise, topic and copySolution URLs are refused with a notice; course URLs are
	 * refused without one, and any other URL returns false.
	 */
	private boolean isBlockedUrl(String urlString) {
		if (urlString.startsWith("http://issue") || urlString.startsWith("http://exercise")
			|| urlString.startsWith("http://topic") || urlString.startsWith("http://copySolution")) {
			AppConfig.getInstance().getViewHelper()
				.displayNoticeCode("message.scenario.exam.links.blocked");
			return true;
		}
		
		return isCourseUrl(urlString);
	}

	private boolean isCourseUrl(String urlString) {
		if (urlString.startsWith("http://course")) {
			return true;
		}
		return false;
	}

	public void showNoReferencePage() {
		try {
			// Missing course may be null when it can't be resolved; the renderer still receives
			// it.
			ILPCourseProduct missingCourse = this.fetchMissingCourse();
			String html = getRenderer().renderNoReferencePage(missingCourse);
			view.loadHtml(html);
		} catch (Exception e) {
			logger.error("Could not navigate to NoReference page", e);
		}
	}

	private ILPCourseProduct fetchMissingCourse() {
		try {
			// The course is the one the scenario specification references for the active element's
			// id; any failure along this chain gives null.
			ILPScenarioElement element = ILPScenarioManager.getInstance().getActiveElementResult().getScenarioElement();
			ILPCourseProduct course = element.getScenarioDefinition().getScenarioSpecification().fetchReferencedCourseFromScenarioElementWithId(element.getId());
			return course;
		} catch (Exception e) {
			logger.error("Could not fetch missing course for noReferencePage", e);
		}
		return null;
	}

	/**
	 * Returns "" when the active element has no feedback or the lookup fails, so callers can
	 * always concatenate the result.
	 */
	public String getFeedbackSection() {
		try {
			ILPScenarioElementResult activeElementResult = ILPScenarioManager.getInstance().getActiveElementResult();
			List<ILPFeedback> topicList = BookRepository.getInstance().findFeedbacksOfElement(activeElementResult.getScenarioElement());
			if (topicList == null || topicList.isEmpty()) {
				return "";
			}
			return getRenderer().renderFeedback(topicList);
		} catch (Exception e) {
			logger.error("Could not get feedback section for active element result", e);
		}
		return "";
	}

	public String getFeedbackHtml() {
		String borderSection = getFeedbackSection();
		// The same feedback section, after the renderer's socket placeholders have been replaced.
		return getRenderer().replaceSocketPlaceholders(borderSection);
	}

	public void loadEmbeddedContent(ILPScenarioEmbeddedContent embeddedContent, ILPScenarioElement embeddedContentElement) {
		try {
			String borderSection = getFeedbackSection();
			// The feedback section is built first and passed in as the border section of the
			// rendered embedded content.
			String html = getRenderer().renderEmbeddedContent(embeddedContent, embeddedContentElement, borderSection);
			view.loadHtml(html);
		} catch (Exception e) {
			logger.error("Could not load scenario embedded content: " + embeddedContent, e);
		}
	}

	/**
	 * Does nothing without a network or a linked cloud service; each case shows its own warning.
	 */
	public void uploadMedia(final String nodeId, final Integer maxFileCount, final boolean allowUploadVideo, final boolean allowUploadPhoto, final boolean allowUploadDocuments, final boolean allowUploadAudio, final UcsFileUploader.UploadCallback callback) {
		if (!ConnectivityChecker.getInstance().isNetworkAvailable(false)) {
			AppConfig.getInstance().getViewHelper()
				.displayWarningCode("message.network.notAvailable");
			return;
		}
		if (!ILPBookRegistry.instance().getCloudService().isLinked()) {
			AppConfig.getInstance().getViewHelper()
				.alertWarning("message.cloud.not.connected");
			return;
		}

		ILPGroup group = this.getGroup();
		ILPScenarioElementResult activeElementResult = ILPScenarioManager.getInstance().getActiveElementResult();
		// The active element result is refreshed from the database before its links are counted,
		// so the limit check sees uploads stored since it was loaded.
		PersistenceManager.getInstance().refreshScenarioElementResult(activeElementResult);
		if (maxFileCount != null) {
			List<ILPLink> allowedLinks = BookRepository.getInstance().findActiveLinksByScenarioElementResult(activeElementResult, nodeId);
			// With a limit, uploading stops once the node's active links reach it, e.g.
			// maxFileCount 3 and 3 existing links shows the warning and starts no upload.
			if (allowedLinks != null && allowedLinks.size() >= maxFileCount) {
				AppConfig.getInstance().getViewHelper()
					.displayWarningCode("message.media.widget.max.file.count.exceeded", maxFileCount);
				return;
			}
		}

		UcsFileUploader.getInstance().startUpload(activeElementResult, ILPBookRegistry.instance().getCurrentUser(), group, nodeId, callback, allowUploadVideo, allowUploadPhoto, allowUploadDocuments, allowUploadAudio);
	}

	public void uploadMediaAsLink(final String filePath, final boolean allowUploadVideo, final boolean allowUploadPhoto, final boolean allowUploadDocuments, final boolean allowUploadAudio, final AbstractBookDetailViewController viewController) {
		if (!ConnectivityChecker.getInstance().isNetworkAvailable(false)) {
			AppConfig.getInstance().getViewHelper()
				.displayWarningCode("message.network.notAvailable");
			return;
		}
		if (!ILPBookRegistry.instance().getCloudService().isLinked()) {
			AppConfig.getInstance().getViewHelper()
				.alertWarning("message.cloud.not.connected");
			return;
		}

		ILPGroup group = this.getGroup();
		final ILPScenarioElementResult activeElementResult = ILPScenarioManager.getInstance().getActiveElementResult();
		// The file path takes the place that uploadMedia fills with a node id, and no file-count
		// limit is checked here.
		UcsFileUploader.getInstance().startUpload(activeElementResult, ILPBookRegistry.instance().getCurrentUser(), group, filePath, new UcsFileUploader.UploadCallback() {

			@Override
			public void onStarted() {
				showLoadingMessage(LocalizedStrings.localize("message.media.widget.ucs.uploading"));
			}

			@Override
			public void onUploaded(final ILPLink link, String uploadedFilePath) {
				ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {

					@Override
					public void run() {
						// The link item markup is appended by the view controller and passed,
						// escaped, to the page's imageAddedAsLink; a link without a full URL skips
						// that call.
						final String fullUrl = link.getFullUrl();
						if (fullUrl != null) {
							StringBuffer sb = new StringBuffer();
							viewController.appendLinkItem(link, sb, false);
							viewController.getWebBridge()
								.executeJs(String.format("imageAddedAsLink('%s');", StringEscapeUtils.escapeJavaScript(sb.toString())));
						}

						if (!ILPScenarioManager.getInstance().isCurrentScenarioLoadSaveOnScenario()) {
                            // Here the link's full URL is the path to copy and the original file
                            // path is its key, the reverse of handleAddFile's nodeId use.
                            insertLocalFile(fullUrl, filePath);
                        }
                    }
				});
				// Called right after queueing the UI runnable, so the loading message may end
				// before that runnable has run.
				completeLoading();
			}

			@Override
			public void onError(String errorCode) {
				completeLoading();
				String errorMsg = LocalizedStrings.localizeFormat(errorCode, "message.media.widget.ucs.upload.error");
				AppConfig.getInstance().getViewHelper().displayWarning(errorMsg);
			}

		}, allowUploadVideo, allowUploadPhoto, allowUploadDocuments, allowUploadAudio);
	}

	public void insertLocalFile(String path, String identifier) {
		// copy to userData and create a media link

		if (path != null && ConverterUtil.containsBlockedExtensions(path)) {
			AppConfig.getInstance().getViewHelper()
				.displayWarningCode("message.filepicker.blocked.extension");
			return;
		}
		createTopicLink(path, identifier, true);
	}

	/**
	 * Returns null when there is no path, when the active element result has no topic, or when any
	 * step throws.
	 */
	public ILPLink createTopicLink(String path, String identifier, boolean keepFile) {
		try {
			if (path == null || ILPScenarioManager.getInstance().getTopicOfActiveElementResult() == null) {
				return null;
			}
			ILPTopic topic = ILPScenarioManager.getInstance().getTopicOfActiveElementResult();
			ILPIssueDef issue = topic.getIssue();
			// The new link is always of type LINK_TYPE_IMAGE_LOCAL, whatever the file type; its
			// URL is the copy placed in user data, and the identifier becomes its local store key.
			ILPLink link = BookRepository.getInstance().createLink(ILPLink.LinkType.LINK_TYPE_IMAGE_LOCAL, "");
			link.setTopic(topic);

			link.setUrl(ILPViewRegistry.getInstance().getViewMediator().copyResourceToUserData(path, issue, topic.getResource(), keepFile, true));
			link.setCreationDate(new Date());
			link.setLocalStoreItemKey(identifier);

			// The topic's update time, both saved rows and the issue's touch date are all written,
			// so the change is visible as an update of the topic and issue.
			topic.setLastUpdate(new Date());
			PersistenceManager.getInstance().getTopicDao().update(topic);
			PersistenceManager.getInstance().getLinkDao().update(link);
			BookRepository.getInstance().updateTouchDate(issue);

			return link;
		} catch (Exception e) {
			logger.warn("Could not create link for topic", e);
		}
		return null;
	}

	private ILPGroup getGroup() {
		// The group is the first one of the lessons task of the current scenario's specification.
		ILPLessonsTask task = ILPScenarioManager.getInstance().getCurrentScenario().getScenarioDefinition().getScenarioSpecification().getTask();
		List<ILPGroup> groups = null;
		try {
			groups = PersistenceManager.getInstance().getGroupsByLessonsTask(task);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		ILPGroup group = groups.get(0);
		return group;
	}

	private void notifyLinkAdded(final String nodeId, final ILPLink link) {
        ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
            @Override
            public void run() {
                // Calls ILP_MediaAddedAsLink with node id, full URL, MIME type, display name, pk
                // and preview image; every string except the numeric pk is escaped for JavaScript.
                getWebView().executeJs(String.format(Locale.ENGLISH, "ILP_MediaAddedAsLink('%s', '%s', '%s', '%s', '%s', '%s')",
                        StringEscapeUtils.escapeJavaScript(nodeId), StringEscapeUtils.escapeJavaScript(link.getFullUrl()),
                        StringEscapeUtils.escapeJavaScript(link.getMimeType()), StringEscapeUtils.escapeJavaScript(link.getDisplayName()),
                        String.valueOf(link.getPk()), StringEscapeUtils.escapeJavaScript(link.getPreviewImage())));
            }
        });
	}

	public void populateFields() {
		populateEditableFields();
	}

	/**
	 * Does nothing when the active element has no stored result or it is empty.
	 */
	private void populateEditableFields() {
		try {
			ILPScenarioElementResult activeElementResult = ILPScenarioManager.getInstance().getActiveElementResult();
			if (activeElementResult.getResult() == null || activeElementResult.getResult().isEmpty()) {
				return;
			}

			String escapedResultString = activeElementResult.getResult();
			// Doubles every backslash, then escapes each quote that followed one, e.g. a\"b
			// becomes a\\"b and then a\\\"b, before the page parses the string.
			escapedResultString = escapedResultString.replace("\\", "\\\\");
			escapedResultString = escapedResultString.replace("\\\"", "\\\\\"");

			getWebView().fillEditableFieldsWithJSON(escapedResultString, false);
		} catch (Exception e) {
			logger.error("Could not populate editableFields of embeddedContent", e);
		}
	}

	public void storeEditableFields() {
		// The page content is read before the transaction starts, on the caller's thread.
		final String json = getWebView().contentOfElementsWithClass("editableField", true);
		try {
			// Synchronizes on the shared connection source, so other code that locks the same
			// object cannot interleave with this transaction.
			synchronized (PersistenceManager.getInstance().getConnectionSource()) {
				TransactionManager.callInTransaction(PersistenceManager.getInstance().getConnectionSource(), new Callable<Void>() {

					@Override
					public Void call() throws Exception {
						try {
							BookRepository.getInstance();
							// A JSON text of three characters or fewer is taken as having no
							// fields, and nothing is stored.
							if (json == null || json.length() <= 3) {
								return null;
							}

							// Only the "data" object is read; each of its keys becomes one field
							// entry.
							JSONObject fieldJSONObject = new JSONObject(json).getJSONObject("data");
							JSONArray newFieldsJSONArray = new JSONArray();

							int updatedFields = 0;
							int sumCharCount = 0;
							Iterator<String> keysIterator = fieldJSONObject.keys();
							while (keysIterator.hasNext()) {
								String key = keysIterator.next();
								String value = fieldJSONObject.getString(key);
								// Empty values and a lone "<br>", in any case, are stored as "",
								// e.g. {"f1":"Hi","f2":"<br>"} gives two entries, 2 updated fields
								// and 2 counted chars.
								if (StringHelper.isEmpty(value)) {
									value = "";
								} else if (value.equalsIgnoreCase("<br>")) {
									value = "";
								}
								JSONObject fieldObject = new JSONObject();
								fieldObject.put("key", key);
								fieldObject.put("text", value);
								fieldObject.put("isSilentMode", 0);
								fieldObject.put("media", new JSONArray());
								newFieldsJSONArray.put(fieldObject);
								updatedFields = updatedFields + 1;
								sumCharCount = sumCharCount + value.length();
							}
							// The whole array replaces the active element result, with each field
							// given isSilentMode 0 and an empty media array.
							ILPScenarioManager.getInstance().storeResultOnActiveElementResult(newFieldsJSONArray.toString(), true);
							logger.info("Updated " + updatedFields + " editable fields with total size: " + sumCharCount + " chars in embeddedContent");
						} catch (Exception e) {
							logger.error("Could not store editableFields of embeddedContent", e);
						}
						return null;
					}
				});
			}
		} catch (SQLException e) {
			logger.error("Could not store editableFields of embeddedContent", e);
		}
	}

	/**
	 * Narrows the inherited view to the JavaScript web view returned by getWebView.
	 */
	@Override
	public CourseViewApi getView() {
		return this.getWebView();
	}
	
	@Override
	public WebV2PageTemplate getTranslator() {
		return this.getRenderer();
	}
}
