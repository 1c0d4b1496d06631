/*
 * Installs, uninstalls and updates e-products at five levels (course, issue, topic, exercise,
 * asset) and reports progress and outcome to a DownloadListener. The install, uninstall and update
 * entry calls store the requested level in installationScope. The recursive helpers then handle
 * every child product, but only the helper whose level matches that scope links resources,
 * rebuilds content states, synchronizes and signals completion, so a course install finalizes once
 * rather than once per issue. Installing first secures a license, ordering one for free products,
 * and a granted usage through callbacks, then fetches tokenized URLs from AtmaFileManager and
 * imports definitions through their strategies. Updating uninstalls and reinstalls each product
 * that reports an available update.
 */
package ch.miretec.ilp.book.co;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.he.ILPLogHelper;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.cloud.CloudSynchHelper;
import ch.miretec.ilp.book.download.DownloadListener;
import ch.miretec.ilp.book.download2.AbstractResult;
import ch.miretec.ilp.book.download2.DetailResult;
import ch.miretec.ilp.book.download.atma.AtmaDownloadResult;
import ch.miretec.ilp.book.download.atma.AtmaFileManager;
import ch.miretec.ilp.book.download.atma.ProductFileAccess;
import ch.miretec.ilp.book.ia.lima.LicenseSynchronizer;
import ch.miretec.ilp.book.mo.ILPAssetDefinition;
import ch.miretec.ilp.book.mo.ILPAssetProduct;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPCourseProduct;
import ch.miretec.ilp.book.mo.ILPEProduct;
import ch.miretec.ilp.book.mo.ILPExerciseDefinition;
import ch.miretec.ilp.book.mo.ILPExerciseProduct;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPIssueProduct;
import ch.miretec.ilp.book.mo.ILPLicense;
import ch.miretec.ilp.book.mo.ILPResource;
import ch.miretec.ilp.book.mo.ILPScenarioDefinition;
import ch.miretec.ilp.book.mo.ILPScenarioSpecification;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.mo.ILPTopicDefinition;
import ch.miretec.ilp.book.mo.ILPTopicProduct;
import ch.miretec.ilp.book.courseconfig.ExerciseDefinitionStrategy;
import ch.miretec.ilp.book.courseconfig.TopicDefinitionStrategy;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.resource.ResourceManager;
import ch.miretec.ilp.book.scenario.ILPScenarioManager;
import ch.miretec.ilp.book.syn.CloudProfileSync;
import ch.miretec.ilp.book.syn.SyncManager;

import com.j256.ormlite.dao.ForeignCollection;

import java.io.File;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

public class ILPInstallationManager {

    /**
     * Level set by the latest install, uninstall or update entry call on this instance and read
     * later, also from license callbacks, to decide which nested helper finalizes; helpers compare
     * it with their own level, so while it is null none of them reports completion.
     */
    private InstallationScope installationScope;

    /**
     * One static logger shared by all instances.
     */
    private static ILogger logger = ILPLogManager.getLogger(ILPInstallationManager.class);

    /**
     * The listener receives onProgress(0) and onStart before any license step; completion or error
     * arrives later from the install chain, possibly from inside a license or order callback.
     * Course and issue products take the order path when free or offering an excerpt and no
     * license is found; topic, exercise and asset products take it unless explicitly marked
     * non-free or already licensed.
     */
    public void installEProduct(ILPEProduct eProduct, DownloadListener downloadListener) {
        downloadListener.onProgress(0f);
        downloadListener.onStart();

        ILPEProduct.ProductType productType = eProduct.getProductTypeEnum();
        switch (productType) {
            case PRODUCT_TYPE_COURSE_PRODUCT:
                installationScope = InstallationScope.COURSE;
                // Example: a free course without any license creates an order; the same course
                // once licensed goes to the else branch and reuses its license for the usage step.
                if ((eProduct.getCourseProduct().isAvailableForFree() || eProduct.getCourseProduct().hasExcerpt())
                        && eProduct.determineLicense() == null) {
                    createLicenseOrderAndInstallCourse(eProduct.getCourseProduct(), downloadListener);
                } else {
                    if (eProduct.getLicense() != null) {
                        obtainLicenseUsageAndInstallCourse(eProduct.getCourseProduct(), downloadListener);
                    }
                }
                break;
            case PRODUCT_TYPE_ISSUE_PRODUCT:
                installationScope = InstallationScope.ISSUE;
                if ((eProduct.getIssueProduct().isAvailableForFree() || eProduct.getIssueProduct().hasExcerpt())
                        && eProduct.determineLicense() == null) {
                    createLicenseOrderAndInstallIssue(eProduct.getIssueProduct(), downloadListener);
                } else {
                    if (eProduct.determineLicense() != null) {
                        obtainLicenseUsageAndInstallIssue(eProduct.getIssueProduct(), downloadListener);
                    }
                }
                break;
            case PRODUCT_TYPE_TOPIC_PRODUCT:
                installationScope = InstallationScope.TOPIC;
                // Traces: availableForFree null with no license creates an order; any license
                // found goes to the usage path whatever the flag says; availableForFree false with
                // no license passes the outer test but not the inner one, so no install method
                // runs.
                if ((eProduct.getAvailableForFree() != null && !eProduct.getAvailableForFree())
                        || eProduct.determineLicense() != null) {
                    if (eProduct.determineLicense() != null) {
                        obtainLicenseUsageAndInstallTopic(eProduct.getTopicProduct(), downloadListener);
                    }
                } else {
                    createLicenseOrderAndInstallTopic(eProduct.getTopicProduct(), downloadListener);
                }
                break;
            case PRODUCT_TYPE_EXERCISE_PRODUCT:
                installationScope = InstallationScope.EXERCISE;
                // Same decision as for topic products, applied to the exercise product.
                if ((eProduct.getAvailableForFree() != null && !eProduct.getAvailableForFree())
                        || eProduct.determineLicense() != null) {
                    if (eProduct.determineLicense() != null) {
                        obtainLicenseUsageAndInstallExercise(eProduct.getExerciseProduct(), downloadListener);
                    }
                } else {
                    createLicenseOrderAndInstallExercise(eProduct.getExerciseProduct(), downloadListener);
                }
                break;
            case PRODUCT_TYPE_ASSET_PRODUCT:
                installationScope = InstallationScope.ASSET;
                // Same decision as for topic products, applied to the asset product.
                if ((eProduct.getAvailableForFree() != null && !eProduct.getAvailableForFree())
                        || eProduct.determineLicense() != null) {
                    if (eProduct.determineLicense() != null) {
                        obtainLicenseUsageAndInstallAsset(eProduct.getAssetProduct(), downloadListener);
                    }
                } else {
                    createLicenseOrderAndInstallAsset(eProduct.getAssetProduct(), downloadListener);
                }
                break;
            // Permission products carry no content to install, so nothing follows the start
            // notification.
            case PRODUCT_TYPE_PERMISSION_PRODUCT:
                break;
            default:
                // Types not listed above are only logged.
                logger.error("No product type defined to install eproduct: " + eProduct);
        }
    }

    /**
     * Used when the issue may be had for free but has no license yet. The order manager reports
     * through the callback; on success the chain continues with obtaining usage, so nothing is
     * installed before the order succeeds. On failure the order result is passed to onResult
     * before onError so the listener can show its cause.
     */
    private void createLicenseOrderAndInstallIssue(final ILPIssueProduct issueProduct, final
    DownloadListener downloadListener) {
        downloadListener.onMessage(LocalizedStrings.localize("installation.manager.label.generateLicense"));
        // Progress 0.5 marks the license-order step; later install steps report their own
        // progress.
        downloadListener.onProgress(0.5f);
        ILPOrderSystemManager orderSystemManager = new ILPOrderSystemManager();
        orderSystemManager.createLicenseOrderAndGetLicense(issueProduct.getEProduct(),
                new ILPOrderSystemManager.OnCreateLicenseOrderCallback() {
                    @Override
                    public void onSuccess(AbstractResult result) {
                        logger.info("Successfully created a license for free eProduct. ");
                        // The success result is not read; the usage step looks the new license up
                        // again through determineLicense.
                        obtainLicenseUsageAndInstallIssue(issueProduct, downloadListener);
                    }

                    @Override
                    public void onFailure(AbstractResult result) {
                        logger.error("Could not create license order for issueProduct: " + issueProduct +
                                ". Abort issue installation: " + result);
                        downloadListener.onResult(result);
                        downloadListener.onError();
                    }
                });
    }

    /**
     * Course variant of the free-license flow: after a successful order it obtains usage and then
     * installs the course with all its licensed issues, exercises and assets.
     */
    private void createLicenseOrderAndInstallCourse(final ILPCourseProduct courseProduct, final
    DownloadListener downloadListener) {
        downloadListener.onMessage(LocalizedStrings.localize("installation.manager.label.generateLicense"));
        downloadListener.onProgress(0.5f);
        ILPOrderSystemManager orderSystemManager = new ILPOrderSystemManager();
        orderSystemManager.createLicenseOrderAndGetLicense(courseProduct.getEProduct(),
                new ILPOrderSystemManager.OnCreateLicenseOrderCallback() {
                    @Override
                    public void onSuccess(AbstractResult result) {
                        logger.info("Successfully created a license for free eProduct. ");
                        obtainLicenseUsageAndInstallCourse(courseProduct, downloadListener);
                    }

                    @Override
                    public void onFailure(AbstractResult result) {
                        logger.error("Could not create license order for courseProduct: " + courseProduct +
                                ". Abort course installation: " + result);
                        downloadListener.onResult(result);
                        downloadListener.onError();
                    }
                });
    }

    /**
     * Asset variant: on success the asset product is installed through the usage step; failure
     * ends the flow with onResult and onError.
     */
    private void createLicenseOrderAndInstallAsset(final ILPAssetProduct assetProduct, final
    DownloadListener downloadListener) {
        downloadListener.onMessage(LocalizedStrings.localize("installation.manager.label.generateLicense"));
        downloadListener.onProgress(0.5f);
        ILPOrderSystemManager orderSystemManager = new ILPOrderSystemManager();
        orderSystemManager.createLicenseOrderAndGetLicense(assetProduct.getEProduct(),
                new ILPOrderSystemManager.OnCreateLicenseOrderCallback() {
                    @Override
                    public void onSuccess(AbstractResult result) {
                        logger.info("Successfully created a license for free eProduct. ");
                        obtainLicenseUsageAndInstallAsset(assetProduct, downloadListener);
                    }

                    @Override
                    public void onFailure(AbstractResult result) {
                        logger.error("Could not create license order for exerciseProduct: " + assetProduct +
                                ". Abort exerciseProduct installation: " + result);
                        downloadListener.onResult(result);
                        downloadListener.onError();
                    }
                });
    }

    /**
     * Exercise variant of the free-license flow; the created license is found again by
     * determineLicense in the usage step rather than taken from the result.
     */
    private void createLicenseOrderAndInstallExercise(final ILPExerciseProduct exerciseProduct, final
    DownloadListener downloadListener) {
        downloadListener.onMessage(LocalizedStrings.localize("installation.manager.label.generateLicense"));
        downloadListener.onProgress(0.5f);
        ILPOrderSystemManager orderSystemManager = new ILPOrderSystemManager();
        orderSystemManager.createLicenseOrderAndGetLicense(exerciseProduct.getEProduct(),
                new ILPOrderSystemManager.OnCreateLicenseOrderCallback() {
                    @Override
                    public void onSuccess(AbstractResult result) {
                        logger.info("Successfully created a license for free eProduct. ");
                        obtainLicenseUsageAndInstallExercise(exerciseProduct, downloadListener);
                    }

                    @Override
                    public void onFailure(AbstractResult result) {
                        logger.error("Could not create license order for exerciseProduct: " + exerciseProduct +
                                ". Abort exerciseProduct installation: " + result);
                        downloadListener.onResult(result);
                        downloadListener.onError();
                    }
                });
    }

    /**
     * Topic variant; the topic installation that follows finalizes only when the scope is TOPIC,
     * which installEProduct set before the order.
     */
    private void createLicenseOrderAndInstallTopic(final ILPTopicProduct topicProduct, final
    DownloadListener downloadListener) {
        downloadListener.onMessage(LocalizedStrings.localize("installation.manager.label.generateLicense"));
        downloadListener.onProgress(0.5f);
        ILPOrderSystemManager orderSystemManager = new ILPOrderSystemManager();
        orderSystemManager.createLicenseOrderAndGetLicense(topicProduct.getEProduct(),
                new ILPOrderSystemManager.OnCreateLicenseOrderCallback() {
                    @Override
                    public void onSuccess(AbstractResult result) {
                        logger.info("Successfully created a license for free eProduct. ");
                        obtainLicenseUsageAndInstallTopic(topicProduct, downloadListener);
                    }

                    @Override
                    public void onFailure(AbstractResult result) {
                        logger.error("Could not create license order for topicProduct: " + topicProduct +
                                ". Abort topic installation: " + result);
                        downloadListener.onResult(result);
                        downloadListener.onError();
                    }
                });
    }

    /**
     * Installs directly when usage is already granted, otherwise asks IALicenseManager for usage
     * and installs from its onSuccess. Unlike the other product kinds, a null license stops here:
     * a generic internal-error warning is shown through the view helper and the listener receives
     * no outcome.
     */
    private void obtainLicenseUsageAndInstallCourse(final ILPCourseProduct courseProduct, final
    DownloadListener downloadListener) {
        final ILPLicense license = courseProduct.determineLicense();
        if (license == null) {
            logger.error("Cannot get licenseUsage for null license of eProduct: " + courseProduct);
            AppConfig.getInstance().getViewHelper().displayWarningCode("message.internalError");
            return;
        }
        // Granted usage means no license manager call is made.
        if (license.isLicenseUsageGranted()) {
            installCourseProduct(courseProduct, downloadListener);
        } else {
            logger.info("Obtain license usage for course product: " + courseProduct);
            obtainLicenseUsage(license, new IALicenseManager.LicenseManagerCallBack() {
                @Override
                public void onSuccess() {
                    installCourseProduct(courseProduct, downloadListener);
                }

                @Override
                public void onFailure(AbstractResult result) {
                    logger.error("Could not obtain license usage for courseProduct: " + courseProduct +
                            ". Abort course installation: " + result);
                    downloadListener.onResult(result);
                    downloadListener.onError();
                }

                // onWarning forwards the per-item details to onItems; it neither installs nor
                // calls onError, so the course is not installed on a partial grant.
                @Override
                public void onWarning(List<DetailResult> result) {
                    logger.error("Could not obtain all license usage for courseProduct: " + courseProduct +
                            ". Abort course installation: " + result);
                    downloadListener.onItems(result);
                }
            });
        }
    }

    /**
     * Same flow as for courses; here a null license is not caught and goes to obtainLicenseUsage
     * as null, so the license manager decides the outcome.
     */
    private void obtainLicenseUsageAndInstallIssue(final ILPIssueProduct issueProduct, final
    DownloadListener downloadListener) {
        ILPLicense license = issueProduct.determineLicense();
        if (license != null && license.isLicenseUsageGranted()) {
            installIssueProduct(issueProduct, downloadListener);
        } else {
            logger.info("Obtain license usage for issue product: " + issueProduct);
            obtainLicenseUsage(license, new IALicenseManager.LicenseManagerCallBack() {
                @Override
                public void onSuccess() {
                    installIssueProduct(issueProduct, downloadListener);
                }

                @Override
                public void onFailure(AbstractResult result) {
                    logger.error("Could not obtain license usage for issueProduct: " + issueProduct +
                            ". Abort issue installation: " + result);
                    downloadListener.onResult(result);
                    downloadListener.onError();
                }

                @Override
                public void onWarning(List<DetailResult> result) {
                    logger.error("Could not obtain all license usage for issueProduct: " + issueProduct +
                            ". Abort issue installation: " + result);
                    downloadListener.onItems(result);
                }
            });
        }
    }

    /**
     * Asset variant of the usage step; installation, and finalization under scope ASSET, run
     * inside installAssetProduct either directly or from onSuccess.
     */
    private void obtainLicenseUsageAndInstallAsset(final ILPAssetProduct assetProduct, final
    DownloadListener downloadListener) {
        ILPLicense license = assetProduct.determineLicense();
        if (license != null && license.isLicenseUsageGranted()) {
            installAssetProduct(assetProduct, downloadListener);
        } else {
            logger.info("Obtain license usage for asset product: " + assetProduct);
            obtainLicenseUsage(license, new IALicenseManager.LicenseManagerCallBack() {
                @Override
                public void onSuccess() {
                    installAssetProduct(assetProduct, downloadListener);
                }

                @Override
                public void onFailure(AbstractResult result) {
                    logger.error("Could not obtain license usage for assetProduct: " + assetProduct +
                            ". Abort asset installation: " + result);
                    downloadListener.onResult(result);
                    downloadListener.onError();
                }

                @Override
                public void onWarning(List<DetailResult> result) {
                    logger.error("Could not obtain all license usage for assetProduct: " + assetProduct +
                            ". Abort asset installation: " + result);
                    downloadListener.onItems(result);
                }
            });
        }
    }

    /**
     * Only the standalone exercise flow reaches this; course and issue installs install their
     * exercises directly without a usage check per exercise product.
     */
    private void obtainLicenseUsageAndInstallExercise(final ILPExerciseProduct exerciseProduct, final
    DownloadListener downloadListener) {
        ILPLicense license = exerciseProduct.determineLicense();
        if (license != null && license.isLicenseUsageGranted()) {
            installExerciseProduct(exerciseProduct, downloadListener);
        } else {
            logger.info("Obtain license usage for exercise product: " + exerciseProduct);
            obtainLicenseUsage(license, new IALicenseManager.LicenseManagerCallBack() {
                @Override
                public void onSuccess() {
                    installExerciseProduct(exerciseProduct, downloadListener);
                }

                @Override
                public void onFailure(AbstractResult result) {
                    logger.error("Could not obtain license usage for exerciseProduct: " + exerciseProduct +
                            ". Abort exercise installation: " + result);
                    downloadListener.onResult(result);
                    downloadListener.onError();
                }

                @Override
                public void onWarning(List<DetailResult> result) {
                    logger.error("Could not obtain all license usage for exerciseProduct: " + exerciseProduct +
                            ". Abort exercise installation: " + result);
                    downloadListener.onItems(result);
                }
            });
        }
    }

    /**
     * Topic variant; after usage is granted the product is installed as a single-element list and
     * finalized under scope TOPIC.
     */
    private void obtainLicenseUsageAndInstallTopic(final ILPTopicProduct topicProduct, final
    DownloadListener downloadListener) {
        ILPLicense license = topicProduct.determineLicense();
        if (license != null && license.isLicenseUsageGranted()) {
            installTopicProduct(topicProduct, downloadListener);
        } else {
            logger.info("Obtain license usage for topic product: " + topicProduct);
            obtainLicenseUsage(license, new IALicenseManager.LicenseManagerCallBack() {
                @Override
                public void onSuccess() {
                    installTopicProduct(topicProduct, downloadListener);
                }

                @Override
                public void onFailure(AbstractResult result) {
                    logger.error("Could not obtain license usage for topicProduct: " + topicProduct +
                            ". Abort issue installation: " + result);
                    downloadListener.onResult(result);
                    downloadListener.onError();
                }

                @Override
                public void onWarning(List<DetailResult> result) {
                    logger.error("Could not obtain all license usage for topicProduct: " + topicProduct +
                            ". Abort issue installation: " + result);
                    downloadListener.onItems(result);
                }
            });
        }
    }

    /**
     * Installs only the licensed children returned by BookRepository, in the order issues,
     * exercises, assets; each child call sees scope COURSE and so does not finalize itself.
     * Resource linking and finalization then run once for the whole course. Progress is reset to 0
     * with a new onStart after the license step may have reported 0.5.
     */
    private void installCourseProduct(ILPCourseProduct courseProduct, DownloadListener downloadListener) {
        logger.info("Starting install course: " + courseProduct);
        downloadListener.onProgress(0f);
        downloadListener.onStart();

        // Null or empty lists are skipped, so a course without licensed issues still goes on to
        // exercises and assets.
        List<ILPIssueProduct> issueProducts = BookRepository.getInstance().findLicensedIssueProductsOfCourse(courseProduct);
        if (issueProducts != null && !issueProducts.isEmpty()) {
            installIssueProducts(issueProducts, downloadListener);
        }

        List<ILPExerciseProduct> exerciseProducts = BookRepository.getInstance().findLicensedExerciseProductsOfCourse(courseProduct);
        if (exerciseProducts != null && !exerciseProducts.isEmpty()) {
            installExerciseProducts(exerciseProducts, downloadListener);
        }

        List<ILPAssetProduct> assetProducts = BookRepository.getInstance().findLicensedAssetProductsOfCourse(courseProduct);
        if (assetProducts != null && !assetProducts.isEmpty()) {
            installAssetProducts(assetProducts, downloadListener);
        }

        // Link resources of course
        if (installationScope == InstallationScope.COURSE) {
            // Linking runs after all children are installed, so it sees the resources that the
            // asset installs created.
            ILPInitializer.instance().linkResourcesOfCourse(courseProduct.getCourse(), downloadListener);

            finalizeCourseInstallation(courseProduct, downloadListener);
        }
    }

    /**
     * Closes a course install or update: refresh, optional embedding, content state rebuild,
     * forced sync, cloud profile write, then the outcome. Failures in refresh, embedding or the
     * profile write are logged only and do not change the outcome, which depends solely on the
     * stored content state.
     */
    private void finalizeCourseInstallation(ILPCourseProduct courseProduct, DownloadListener
            downloadListener) {

        ILPEProduct eProduct = courseProduct.getEProduct();
        try {
            // Reloads the course product and definition from the database so the embedder works on
            // rows written during installation rather than stale in-memory objects.
            PersistenceManager.getInstance().refreshCourseProduct(courseProduct);
            PersistenceManager.getInstance().refreshCourseDef(courseProduct.getCourse());

            // Embedding is skipped when the helper reports disableResourceEmbedder for the course.
            if(!ILPBookHelper.hasPropertyInherited_forCourse("disableResourceEmbedder",
                    courseProduct.getCourse(), false)) {
                ILPInitializer.instance().embedResourcesOfCourse(courseProduct.getCourse(), downloadListener);
            }
        } catch (Exception e) {
            logger.error("Could not resource embedd installed course: " + courseProduct.getCourse(), e);
        }

        // Update eProduct
        rebuildContentStates(eProduct);

        // Force synchronize
        downloadListener.onMessage(LocalizedStrings.localize("label.progress.synchronizing"));
        // The course sync is forced and pending sync jobs are processed before the outcome is
        // reported.
        SyncManager.getInstance().synchronizeCourse(courseProduct.getCourse(), true, true);
        SyncManager.getInstance().processPendingJobs(true);

        // Finish progressbar
        downloadListener.onProgress(1f);

        // Reloads the e-product so the check below reads the content state that
        // rebuildContentStates stored, not the in-memory value.
        PersistenceManager.getInstance().refreshEProduct(eProduct);
        try {
            // A failing profile write is logged and does not turn a loaded course into an error.
            CloudProfileSync.getInstance().writeCurrentProfileToCloud();
        } catch (Exception e) {
            logger.error("Could not write profile to cloud after installing course: " +
                    courseProduct, e);
        }

        // Check content state and set result accordingly
        if (eProduct.getContentStateEnum() == ILPBookTypes.ContentState.CONTENT_STATE_FULLY_LOADED
                || eProduct.getContentStateEnum() == ILPBookTypes.ContentState.CONTENT_STATE_PARTIALLY_LOADED) {
            downloadListener.onComplete();
        } else {
            downloadListener.onResult(new AbstractResult());
            downloadListener.onError();
        }
    }

    /**
     * Installs the issues one by one on the calling thread; each decides from installationScope
     * whether to finalize.
     */
    private void installIssueProducts(List<ILPIssueProduct> issueProducts, DownloadListener downloadListener) {
        for (ILPIssueProduct issueProduct : issueProducts) {
            installIssueProduct(issueProduct, downloadListener);
        }
    }

    /**
     * Installs the licensed topics, exercises and assets of one issue, then, only under scope
     * ISSUE, links its resources and finalizes it. Under scope COURSE the course caller finalizes
     * instead, after all issues.
     */
    private void installIssueProduct(ILPIssueProduct issueProduct, DownloadListener downloadListener) {
        List<ILPTopicProduct> topicProducts = BookRepository.getInstance().findLicensedTopicProductsOfIssue(issueProduct);
        if (topicProducts != null && !topicProducts.isEmpty()) {
            installTopicProducts(topicProducts, downloadListener);
        }

        List<ILPExerciseProduct> exerciseProducts = BookRepository.getInstance().findLicensedExerciseProductsOfIssue(issueProduct);
        if (exerciseProducts != null && !exerciseProducts.isEmpty()) {
            installExerciseProducts(exerciseProducts, downloadListener);
        }

        List<ILPAssetProduct> assetProducts = BookRepository.getInstance().findLicensedAssetProductsOfIssue(issueProduct);
        if (assetProducts != null && !assetProducts.isEmpty()) {
            installAssetProducts(assetProducts, downloadListener);
        }

        // Also true when updateEProduct updates a single issue, so that update path finalizes here
        // as well.
        if (installationScope == InstallationScope.ISSUE) {
            ILPInitializer.instance().linkResourcesOfIssue(issueProduct.getIssue(), downloadListener);

            finalizeIssueInstallation(issueProduct, downloadListener);
        }
    }

    /**
     * Same sequence as the course finalization without the cloud profile write; the sync covers
     * this issue only, and a state that is neither fully nor partially loaded is logged as a
     * warning before onError.
     */
    private void finalizeIssueInstallation(ILPIssueProduct issueProduct, DownloadListener
            downloadListener) {
        ILPEProduct eProduct = issueProduct.getEProduct();
        try {
            // Reloads the issue product and definition so the embedder sees the topics written
            // during import.
            PersistenceManager.getInstance().refreshIssueProduct(issueProduct);
            PersistenceManager.getInstance().refreshIssueDef(issueProduct.getIssue());

            if(!ILPBookHelper.hasPropertyInherited_forIssue("disableResourceEmbedder",
                    issueProduct.getIssue(), false)) {
                ILPInitializer.instance().embedResourcesOfIssue(issueProduct.getIssue(), downloadListener);
            }
        } catch (Exception e) {
            logger.error("Could not resource embedd installed issue: " + issueProduct.getIssue(),
                    e);
        }

        // Update eProduct
        rebuildContentStates(eProduct);

        // Force synchronize
        downloadListener.onMessage(LocalizedStrings.localize("label.progress.synchronizing"));
        // Forced sync of the issue, followed by pending job processing, before the progress bar is
        // completed.
        SyncManager.getInstance().synchronizeIssue(issueProduct.getIssue(), true, true);
        SyncManager.getInstance().processPendingJobs(true);

        // Finish progressbar
        downloadListener.onProgress(1f);

        PersistenceManager.getInstance().refreshEProduct(eProduct);

        // Check content state and set result accordingly
        if (eProduct.getContentStateEnum() == ILPBookTypes.ContentState.CONTENT_STATE_FULLY_LOADED
                || eProduct.getContentStateEnum() == ILPBookTypes.ContentState.CONTENT_STATE_PARTIALLY_LOADED) {
            downloadListener.onComplete();
        } else {
            logger.warn("Issue is not fully loaded: " + issueProduct);
            downloadListener.onResult(new AbstractResult());
            downloadListener.onError();
        }
    }

    /**
     * Gathers one ProductFileAccess per unloaded topic definition of every topic product whose
     * e-product is not fully loaded, requests all of them in a single AtmaFileManager call and
     * imports each returned EPUB through its definition's strategy. A map keyed by file reference
     * connects results back to definitions. Errors are contained per file: a missing URL or a
     * failing import is logged and the rest continue.
     */
    private void installTopicProducts(List<ILPTopicProduct> topicProducts, DownloadListener downloadListener) {

        Map<String, ILPTopicDefinition> definitionMap = new HashMap<String, ILPTopicDefinition>();
        List<ProductFileAccess> fileAccesses = new ArrayList<ProductFileAccess>();

        for (ILPTopicProduct topicProduct : topicProducts) {
            // Fully loaded products are skipped entirely, so repeating an install downloads
            // nothing for them.
            if (!topicProduct.getEProduct().isFullyLoaded()) {
                // Clear the cached topic definitions so they are reloaded
                topicProduct.setTopicDefinitions(null);
                ForeignCollection topicDefinitions = topicProduct.getTopicDefinitions();
                if (topicDefinitions != null && !topicDefinitions.isEmpty()) {
                    for (Iterator definitionsIterator = topicDefinitions.iterator(); definitionsIterator
                            .hasNext(); ) {
                        ILPTopicDefinition topicDefinition = (ILPTopicDefinition) definitionsIterator
                                .next();
                        // Definitions already marked loaded are left as they are.
                        if (!topicDefinition.getContentLoaded()) {
                            // The license is looked up per definition; with none, the definition
                            // is skipped with a warning instead of failing the product.
                            ILPLicense license = topicProduct.determineLicenseWithValidUsage();
                            if (license == null) {
                                logger.warn("No license with a valid usage found for topicProduct: " +
                                        topicProduct);
                            } else {
                                fileAccesses.add(new ProductFileAccess(topicDefinition, license));
                                // The key must equal the relative path that the download result's
                                // file access reports, since results are matched back by that
                                // path.
                                definitionMap.put(topicDefinition.getFileReference(),
                                        topicDefinition);
                            }
                        }
                    }
                } else {
                    logger.warn("Topic product has no topicDefinition: " + topicProduct);
                    logger.warn("This should not happen on a book that has topicDefinisions defined in pros. " +
                            "Maybe the courseConfig is not loaded.");
                    // Logs the current thread's stack so the caller that reached a product without
                    // definitions shows up in the log.
                    ILPLogHelper.printStackTrace(Thread.currentThread(), logger);
                }
            }
        }

        // Returns without any listener call; in a topic-scoped install finalizeTopicInstallation
        // still runs afterwards.
        if (fileAccesses.isEmpty()) {
            logger.warn("Nothing to download for topic products (might already be loaded): " + topicProducts);
            return;
        }

        // One request covers all collected files.
        List<AtmaDownloadResult> downloadResults = new AtmaFileManager()
                .requestFileAccess(fileAccesses);

        if (downloadResults != null && !downloadResults.isEmpty()) {
            for (AtmaDownloadResult downloadResult : downloadResults) {
                // A result without a tokenized URL leaves its definition unloaded; the log names
                // the local file and the file name.
                if (!downloadResult.hasTokenizedUrl()) {
                    logger.error("Could not download topic file: " + downloadResult.getLocalFile() +
                            ", errorCode: " + downloadResult.getFileName());
                } else {
                    ILPTopicDefinition topicDefinition = null;
                    try {
                        // If the lookup finds nothing, a null definition goes to the import, and
                        // any exception it causes is caught and logged below.
                        topicDefinition = definitionMap.get(downloadResult.getFileAccess()
                                .getRelativeFilePath());
                        downloadAndImportEPub(topicDefinition, new URL(downloadResult.getTokenizedUrl
                                ()), downloadListener);
                    } catch (Exception e) {
                        logger.error("Could not import epub: " + downloadResult.getLocalFile() +
                                " of topicDefinition: " + topicDefinition, e);
                    }
                }
            }
        }
    }

    /**
     * Single-topic entry used by the standalone topic flow and by updates; wraps the product in a
     * list for the batch installer and finalizes only under scope TOPIC.
     */
    private void installTopicProduct(ILPTopicProduct topicProduct, DownloadListener downloadListener) {
        ArrayList<ILPTopicProduct> topicProducts = new ArrayList<ILPTopicProduct>();
        topicProducts.add(topicProduct);
        installTopicProducts(topicProducts, downloadListener);

        if (installationScope == InstallationScope.TOPIC) {
            finalizeTopicInstallation(topicProduct, downloadListener);
        }
    }

    /**
     * Links and optionally embeds resources of each definition's exercises, then rebuilds states,
     * syncs and reports the result. The embedder check and the sync below read the issue of the
     * exercise product, or its course for products without an issue.
     */
    private void finalizeExerciseInstallation(ILPExerciseProduct exerciseProduct, DownloadListener
            downloadListener) {
        ILPEProduct eProduct = exerciseProduct.getEProduct();

        // Definitions come from the repository; for each, its exercises are linked first and
        // embedded afterwards.
        List<ILPExerciseDefinition> exerciseDefinitionList = BookRepository.getInstance().findExerciseDefinitionsByProduct(exerciseProduct);
        for (ILPExerciseDefinition exerciseDefinition : exerciseDefinitionList) {
            List exercisesList = BookRepository.getInstance().findExercisesByDefinition(exerciseDefinition);
            ILPInitializer.instance().linkResourcesOfExercises(exercisesList, downloadListener);

            // Traces: with an issue product the issue's property decides; without one but with a
            // course product the course's property decides; with neither the value is false and
            // embedding runs.
            boolean embedderDisabled = exerciseProduct.getIssueProduct() != null
                    ? ILPBookHelper.hasPropertyInherited_forIssue("disableResourceEmbedder",
                            exerciseProduct.getIssueProduct().getIssue(), false)
                    : eProduct.determineCourseProduct() != null
                            && ILPBookHelper.hasPropertyInherited_forCourse("disableResourceEmbedder",
                            eProduct.determineCourseProduct().getCourse(), false);
            if (!embedderDisabled) {
                ILPInitializer.instance().embedResourcesOfExercises(exercisesList, downloadListener);
            }
        }

        // Update eProduct
        rebuildContentStates(eProduct);

        // Force synchronize
        downloadListener.onMessage(LocalizedStrings.localize("label.progress.synchronizing"));
        // With neither an issue nor a course product only the pending jobs are processed.
        if(exerciseProduct.getIssueProduct() != null) {
            SyncManager.getInstance().synchronizeIssue(exerciseProduct.getIssueProduct().getIssue(), true, true);
        } else if (exerciseProduct.getEProduct() != null &&
                exerciseProduct.getEProduct().determineCourseProduct() != null) {
            SyncManager.getInstance().synchronizeCourse(exerciseProduct.getEProduct().determineCourseProduct().getCourse(),
                    true, true);
        }
        SyncManager.getInstance().processPendingJobs(true);

        // Finish progressbar
        downloadListener.onProgress(1f);

        // Reload so the check reads the state stored by the rebuild.
        PersistenceManager.getInstance().refreshEProduct(eProduct);

        // Check content state and set result accordingly
        if (eProduct.getContentStateEnum() == ILPBookTypes.ContentState.CONTENT_STATE_FULLY_LOADED
                || eProduct.getContentStateEnum() == ILPBookTypes.ContentState.CONTENT_STATE_PARTIALLY_LOADED) {
            downloadListener.onComplete();
        } else {
            downloadListener.onResult(new AbstractResult());
            downloadListener.onError();
        }
    }

    /**
     * Links and embeds the resources of each topic definition's topics, rebuilds states, syncs the
     * issue and reports the outcome. The topic product must belong to an issue product, since both
     * the embedder check and the sync dereference getIssueProduct.
     */
    private void finalizeTopicInstallation(ILPTopicProduct topicProduct, DownloadListener
            downloadListener) {
        ILPEProduct eProduct = topicProduct.getEProduct();

        for (ILPTopicDefinition topicDefinition : topicProduct.getTopicDefinitions()) {
            List topicList = BookRepository.getInstance().findTopicsByDefinition(topicDefinition);
            ILPInitializer.instance().linkResourcesOfTopics(topicList, downloadListener);

            // The embedder setting is read once per definition and always from the owning issue.
            if (!ILPBookHelper.hasPropertyInherited_forIssue("disableResourceEmbedder",
                    topicProduct.getIssueProduct().getIssue(), false)) {

                ILPInitializer.instance().embedResourcesOfTopics(topicList, downloadListener);
            }
        }

        // Update eProduct
        rebuildContentStates(eProduct);

        // Force synchronize
        downloadListener.onMessage(LocalizedStrings.localize("label.progress.synchronizing"));
        SyncManager.getInstance().synchronizeIssue(topicProduct.getIssueProduct().getIssue(), true, true);
        SyncManager.getInstance().processPendingJobs(true);

        // Finish progressbar
        downloadListener.onProgress(1f);

        PersistenceManager.getInstance().refreshEProduct(eProduct);

        // Check content state and set result accordingly
        if (eProduct.getContentStateEnum() == ILPBookTypes.ContentState.CONTENT_STATE_FULLY_LOADED
                || eProduct.getContentStateEnum() == ILPBookTypes.ContentState.CONTENT_STATE_PARTIALLY_LOADED) {
            downloadListener.onComplete();
        } else {
            downloadListener.onResult(new AbstractResult());
            downloadListener.onError();
        }
    }

    /**
     * Collects the unloaded exercise definitions of all given products, requests them in one
     * AtmaFileManager call and imports each through its strategy. After a successful import the
     * definition is marked loaded, its current version set to the latest one and the row updated,
     * so a later install or update fetches only what is still missing.
     */
    private void installExerciseProducts(List<ILPExerciseProduct> exerciseProducts, DownloadListener
            downloadListener) {

        Map<String, ILPExerciseDefinition> definitionMap = new HashMap<String,
                ILPExerciseDefinition>();
        List<ProductFileAccess> fileAccesses = new ArrayList<ProductFileAccess>();

        for (ILPExerciseProduct exerciseProduct : exerciseProducts) {
            // Forcing live computing of exercise definition lists
            exerciseProduct.setExerciseDefinitions(null);
            // Definitions are read from the repository per product, after the cached list was
            // cleared.
            List<ILPExerciseDefinition> exerciseDefinitions = BookRepository.getInstance().findExerciseDefinitionsByProduct(exerciseProduct);
            if (exerciseDefinitions != null && !exerciseDefinitions.isEmpty()) {
                for (ILPExerciseDefinition exerciseDefinition : exerciseDefinitions) {
                    if (!exerciseDefinition.getContentLoaded()) {
                        fileAccesses.add(new ProductFileAccess(exerciseDefinition, exerciseProduct
                                .determineLicenseWithValidUsage()));
                        definitionMap.put(exerciseDefinition.getFileReference(), exerciseDefinition);
                    }
                }
            }
        }

        // No unloaded definitions means no download request and no listener message.
        if (definitionMap.isEmpty())
            return;
        AtmaFileManager atmaFileManager = new AtmaFileManager();
        // The download message is sent once for the whole batch; each import later shows its
        // definition's label.
        downloadListener.onMessage(LocalizedStrings.localize("resourceDetail.label.download"));
        List<AtmaDownloadResult> downloadResults = atmaFileManager.requestFileAccess
                (fileAccesses);

        if (downloadResults != null && !downloadResults.isEmpty()) {
            for (AtmaDownloadResult downloadResult : downloadResults) {
                if (!downloadResult.hasTokenizedUrl()) {
                    logger.error("Could not download exercise file: " + downloadResult.getLocalFile() +
                            ", errorCode: " + downloadResult.getFileName());
                } else {
                    ILPExerciseDefinition exerciseDefinition = null;
                    try {
                        exerciseDefinition = definitionMap.get(downloadResult.getFileAccess()
                                .getRelativeFilePath());
                        importExercisesFromDefinition(exerciseDefinition, new URL(downloadResult
                                .getTokenizedUrl()), downloadListener);
                        // These steps run only after importExercisesFromDefinition returns
                        // normally; an exception leaves the definition unloaded with its old
                        // version.
                        exerciseDefinition.setContentLoaded(true);
                        exerciseDefinition.setCurrentVersion(exerciseDefinition.getLatestVersion());
                        PersistenceManager.getInstance().getExerciseDefinitionDao().update(exerciseDefinition);
                    } catch (Exception e) {
                        logger.error("Could not import exercises from: " + downloadResult.getLocalFile() +
                                " of exerciseDefinition: " + exerciseDefinition, e);
                    }
                }
            }
        }
    }

    /**
     * Single-exercise wrapper; finalization runs only under scope EXERCISE, which the standalone
     * install and the exercise update set.
     */
    private void installExerciseProduct(ILPExerciseProduct exerciseProduct,
                                        DownloadListener downloadListener) {
        ArrayList<ILPExerciseProduct> exerciseProducts = new ArrayList<ILPExerciseProduct>();
        exerciseProducts.add(exerciseProduct);
        installExerciseProducts(exerciseProducts, downloadListener);

        if (installationScope == InstallationScope.EXERCISE) {
            finalizeExerciseInstallation(exerciseProduct, downloadListener);
        }
    }

    /**
     * Installs each asset product in turn; each one finalizes only under scope ASSET.
     */
    private void installAssetProducts(List<ILPAssetProduct> assetProducts, DownloadListener
            downloadListener) {
        for (ILPAssetProduct assetProduct : assetProducts) {
            installAssetProduct(assetProduct, downloadListener);
        }
    }

    /**
     * Registers each asset definition as an ILPResource, creating it in the owning issue or
     * updating the one stored there under the same identifier, and marks the definition loaded
     * with its latest version. Only asset types flagged for preload are downloaded, after all
     * database work, and then processed by their type's strategy. Content state follows the count
     * handled without exception: 4 of 4 gives fully loaded, 2 of 4 partially loaded, 0 of 4 leaves
     * the previous state.
     */
    private void installAssetProduct(ILPAssetProduct assetProduct,
                                     DownloadListener downloadListener) {

        int assetCount = 0;
        int assetCountDone = 0;

        // Clears the cached collection, as the topic installer does, so the definitions are read
        // anew.
        assetProduct.setAssetDefinitions(null);

        downloadListener.onMessage(LocalizedStrings.localize("label.progress.installing") + " " + assetProduct
                .getEProduct().getTitle());
        ForeignCollection assetDefinitions = assetProduct.getAssetDefinitions();
        assetCount = assetDefinitions.size();

        Map<ILPResource, ILPAssetDefinition> resourceAssetDefinitionMap = new HashMap<>();

        if (assetDefinitions != null && !assetDefinitions.isEmpty()) {
            for (Iterator definitionsIterator = assetDefinitions.iterator(); definitionsIterator
                    .hasNext(); ) {
                ILPAssetDefinition assetDefinition = (ILPAssetDefinition) definitionsIterator
                        .next();
                try {
                    // issueDef stays null when the asset product has neither an issue nor a course
                    // product; the lookup and a new resource then use null.
                    ILPIssueDef issueDef = null;
                    if (assetDefinition.getAssetProduct().getIssueProduct() != null) {
                        issueDef = assetDefinition.getAssetProduct().getIssueProduct().getIssue();
                    } else if (assetDefinition.getAssetProduct().getCourseProduct() != null) {
                        // Assets bound to a course default to the first issue.
                        issueDef = assetDefinition.getAssetProduct().getCourseProduct().getCourse
                                ().firstIssue();
                    }

                    // Reusing a stored resource keeps its row, so reinstalling an asset updates it
                    // instead of adding a second one.
                    ILPResource resource = BookRepository.getInstance().getResourceByIdentifierInIssue(assetDefinition.getIdentifier(), issueDef);
                    if(resource == null) {
                        // New resources take their location from the definition: media-edit server
                        // when isMediaEdit is true, asset server otherwise.
                        if (assetDefinition.isMediaEdit()) {
                            resource = new ILPResource(ILPResource.ResourceLocation
                                    .RESOURCE_LOCATION_MEDIA_EDIT_SERVER);
                        } else {
                            resource = new ILPResource(ILPResource.ResourceLocation
                                    .RESOURCE_LOCATION_ASSET_SERVER);
                        }
                        resource.setIssue(issueDef);
                        resource.setIdentifier(assetDefinition.getIdentifier());
                    }
                    // Media type, definition link and size are set on every run, also for existing
                    // resources.
                    resource.setMediaType(assetDefinition.getMediaType());

                    resource.setAssetDefinition(assetDefinition);

                    resource.setSizeBytes(assetDefinition.getFileSizeBytes());

                    // The label wins when not blank; otherwise a title is derived from the
                    // relative file path; with both blank the title stays as it was.
                    if (StringUtils.isNotBlank(assetDefinition.getLabel())) {
                        resource.setTitle(assetDefinition.getLabel());
                    } else if (StringUtils.isNotBlank(assetDefinition.getRelativeFilePath())) {
                        resource.setTitle(StringHelper.extractTrailingString_after(assetDefinition
                                .getRelativeFilePath(), "/"));
                    }

                    // The definition is saved as loaded before the resource is written; if the
                    // resource write throws, the stored flag stays set but the item does not count
                    // toward assetCountDone.
                    assetDefinition.setContentLoaded(true);
                    assetDefinition.setCurrentVersion(assetDefinition.getLatestVersion());
                    PersistenceManager.getInstance().getAssetDefinitionDao().update(assetDefinition);
                    // isInDatabase chooses between update and create, so the same code handles new
                    // and existing resources.
                    if(resource.isInDatabase())
                        PersistenceManager.getInstance().getResourceDao().update(resource);
                    else
                        PersistenceManager.getInstance().getResourceDao().create(resource);

                    // Preload entries are collected and downloaded after the loop.
                    if (assetDefinition.getAssetTypeDefinition().getPreload()) {
                        resourceAssetDefinitionMap.put(resource, assetDefinition);
                    }
                    // Counted only when every step above succeeded.
                    assetCountDone += 1;
                } catch (Exception e) {
                    logger.error("Could not create resource for assetDefinition: " + assetDefinition, e);
                }
            }

            if(assetCountDone == assetCount) {
                assetProduct.getEProduct().setContentState(ILPBookTypes.ContentState.CONTENT_STATE_FULLY_LOADED);
            } else if(assetCountDone > 0){
                assetProduct.getEProduct().setContentState(ILPBookTypes.ContentState.CONTENT_STATE_PARTIALLY_LOADED);
            }

            // Both the asset product and its e-product are written; a SQL failure is logged and
            // the install goes on with the preload downloads.
            try {
                PersistenceManager.getInstance().getAssetProductDao().update(assetProduct);
                PersistenceManager.getInstance().getEProductDao().update(assetProduct.getEProduct());
            } catch (SQLException e) {
                logger.error("Could not update eProduct: " + assetProduct.getEProduct() +
                        " of assetProduct: " + assetDefinitions, e);
            }
        }

        //Start downloads of preloaded assets
        for (ILPResource resource: resourceAssetDefinitionMap.keySet()) {
            // Downloads run one after another; HashMap iteration order is unspecified, so
            // preloaded assets are not fetched in definition order.
            ResourceManager.getInstance().downloadResource(resource, downloadListener);

            // Process preload assets.
            ILPAssetDefinition assetDefinition = resourceAssetDefinitionMap.get(resource);
            // The strategy is chosen by asset type and processes the definition with its resource
            // after the download call returns.
            ILPAbstractAssetProcessStrategy strategy = ILPAbstractAssetProcessStrategy.getStrategy
                    (assetDefinition.getAssetTypeDefinition());
            strategy.processAssetDefinition(assetDefinition, resource);
        }

        // Under other scopes the caller finalizes, such as the course linking its resources after
        // all assets.
        if (installationScope == InstallationScope.ASSET) {
            finalizeAssetInstallation(assetProduct, downloadListener);
        }
    }

    /**
     * Asset installs run synchronously, so completion can be reported directly. No content state
     * rebuild or sync happens here. The chapters and exercises are linked to the new media: when
     * the products are installed one by one (Install all), the media come after them.
     */
    private void finalizeAssetInstallation(ILPAssetProduct assetProduct, DownloadListener
            downloadListener) {
        // Requires that the asset product's e-product resolves to a course product; the whole
        // course is relinked, not just this asset.
        ILPInitializer.instance().linkResourcesOfCourse(assetProduct.getEProduct().determineCourseProduct().getCourse(), downloadListener);
        // Finish progressbar
        downloadListener.onProgress(1f);
        downloadListener.onComplete();
    }

    /**
     * A new IALicenseManager per request; the callback outcome decides whether the install
     * continues.
     */
    private void obtainLicenseUsage(final ILPLicense license, final IALicenseManager.LicenseManagerCallBack callBack) {
        IALicenseManager licenseManager = new IALicenseManager();
        licenseManager.obtainLicenseUsage(license, callBack);
    }

    /**
     * The strategy created for the definition loads the EPUB from the tokenized URL and reports
     * through the listener.
     */
    private void downloadAndImportEPub(ILPTopicDefinition topicDefinition, URL epubUrl,
                                       DownloadListener downloadListener) {
        TopicDefinitionStrategy topicDefinitionStrategy = TopicDefinitionStrategy.create(topicDefinition);
        logger.info("Installing " + topicDefinition);
        topicDefinitionStrategy.load(epubUrl, downloadListener);
    }

    /**
     * Shows the definition's label as progress message, then lets the exercise strategy load from
     * the tokenized URL; exceptions reach the caller, which then does not mark the definition
     * loaded.
     */
    private void importExercisesFromDefinition(ILPExerciseDefinition exerciseDefinition, URL
            exerciseUrl, DownloadListener downloadListener) throws SQLException {

        downloadListener.onMessage(exerciseDefinition.getLabel());

        logger.info("Installing " + exerciseDefinition);

        ExerciseDefinitionStrategy exerciseDefinitionStrategy = ExerciseDefinitionStrategy
                .create(exerciseDefinition);
        exerciseDefinitionStrategy.load(exerciseUrl, downloadListener);
    }

    /**
     * Uninstall an eproduct. Uninstall product and all probably installed childProducts.
     * <b>Uninstall is propagated</b>
     *
     * @param eProduct the product to uninstall
     * @param backupData is a parameter defining if all user data should be synced and backuped.
     */
    public void uninstallEProduct(ILPEProduct eProduct, boolean backupData, DownloadListener downloadListener) {
        ILPEProduct.ProductType productType = eProduct.getProductTypeEnum();

        downloadListener.onProgress(0f);
        downloadListener.onStart();

        // The license is determined after each uninstall and used at the end to prune usages of
        // this device.
        ILPLicense license = null;
        switch (productType) {
            case PRODUCT_TYPE_COURSE_PRODUCT:
                installationScope = InstallationScope.COURSE;
                // User data is backed up or removed before content is deleted, while the course's
                // records still exist.
                backupAndSynchronizeCourseProduct(eProduct.getCourseProduct(), backupData, downloadListener);

                // Here deleteRecord is false, which in uninstallIssueProducts deletes each issue
                // definition row; the single-issue case below passes true, which keeps the row and
                // clears its last sync time.
                uninstallCourseProduct(eProduct.getCourseProduct(), false, false, backupData,
                        downloadListener);

                license = eProduct.getCourseProduct().determineLicenseWithValidUsage();
                break;
            case PRODUCT_TYPE_ISSUE_PRODUCT:
                installationScope = InstallationScope.ISSUE;
                backupAndSynchronizeIssueProduct(eProduct.getIssueProduct(), backupData, downloadListener);

                uninstallIssueProduct(eProduct.getIssueProduct(), false, true, downloadListener);

                license = eProduct.getIssueProduct().determineLicenseWithValidUsage();
                break;
            case PRODUCT_TYPE_TOPIC_PRODUCT:
                installationScope = InstallationScope.TOPIC;
                // Topic, exercise and asset products back up the data of their issue product; a
                // product without one skips the backup step.
                backupAndSynchronizeIssueProduct(eProduct.getTopicProduct().getIssueProduct(),
                        backupData, downloadListener);

                uninstallTopicProduct(eProduct.getTopicProduct(), false, true, downloadListener);

                license = eProduct.getTopicProduct().determineLicenseWithValidUsage();
                break;
            case PRODUCT_TYPE_EXERCISE_PRODUCT:
                // Backup user data
                installationScope = InstallationScope.EXERCISE;
                backupAndSynchronizeIssueProduct(eProduct.getExerciseProduct().getIssueProduct(),
                        backupData, downloadListener);

                uninstallExerciseProduct(eProduct.getExerciseProduct(), false, true, downloadListener);

                license = eProduct.getExerciseProduct().determineLicenseWithValidUsage();
                break;
            case PRODUCT_TYPE_ASSET_PRODUCT:
                installationScope = InstallationScope.ASSET;
                backupAndSynchronizeIssueProduct(eProduct.getAssetProduct().getIssueProduct(),
                        backupData, downloadListener);

                uninstallAssetProduct(eProduct.getAssetProduct(), false, true, downloadListener);

                license = eProduct.getAssetProduct().determineLicenseWithValidUsage();
                break;
            case PRODUCT_TYPE_PERMISSION_PRODUCT:
                license = eProduct.getPermissionProduct().determineLicenseWithValidUsage();
            default:
                logger.error("No product type defined to uninstall eproduct: " + eProduct);
        }

        // Prune all not used usages of license
        if (license != null) {
            // Prunes unused usages of the license for this device synchronously; the outcome is
            // only logged.
            AbstractResult result = new LicenseSynchronizer().pruneLicenseUsageSync(license, AppSettings.getInstance().getDeviceId());
            if (result.getResultState() == AbstractResult.ResultState.ResultStateOk)
                logger.info("Licenses succefully pruned. : " + result);
            else
                logger.error("Licenses succefully pruned. : " + result);

        }
    }

    /**
     * Removes course content in order: issue products, course-level exercise and asset products,
     * the resource sync folder, scenario specifications, then the course itself, and resets config
     * version and content state. Children get the same flags; under scope COURSE none of them
     * reports completion, so the listener gets one onComplete at the end. Deinstall and profile
     * write errors are logged only; a SQL failure saving the course product is reported through
     * onError.
     */
    private void uninstallCourseProduct(ILPCourseProduct courseProduct,
                                        boolean suppressCompletion,
                                        boolean deleteRecord,
                                        boolean backupData,
                                        DownloadListener downloadListener) {
        downloadListener.onProgress(0f);
        downloadListener.onStart();

        ILPCourseDef courseDef = courseProduct.getCourse();

        downloadListener.onProgress(0.5f);
        downloadListener.onMessage(LocalizedStrings.localize("label.progress.deinstalling") + " " + courseDef.getTitle());

        // Remove all issue products
        List<ILPIssueProduct> issueProducts = BookRepository.getInstance().findIssueProductsOfCourseProduct(courseProduct);
        uninstallIssueProducts(issueProducts, suppressCompletion, deleteRecord, downloadListener);

        List<ILPExerciseProduct> exerciseProducts = BookRepository.getInstance().findExerciseProductsOfCourseProduct(courseProduct);
        uninstallExerciseProducts(exerciseProducts, suppressCompletion, deleteRecord, downloadListener);

        List<ILPAssetProduct> assetProducts = BookRepository.getInstance().findAllAssetProductsOfCourseProduct(courseProduct);
        uninstallAssetProducts(assetProducts, suppressCompletion, deleteRecord, downloadListener);

        // Clean up synch folder
        uninstallResourceSynch(courseProduct);

        //Remove scenario specifications of eBooks
        uninstallScenariosFromEBook(courseProduct);

        try {
            BookRepository.getInstance().deinstallCourse(courseProduct.getCourse(), downloadListener);
        } catch (Exception e) {

            logger.error("Could not finish deinstallation of course: " + courseProduct.getCourse(), e);
        }

        try {
            // setContentStateOfEProduct then refreshes the e-product and stores the not-loaded
            // state again on the reloaded object.
            courseProduct.setConfigCurrentVersion(null);
            courseProduct.getEProduct().setContentState(ILPBookTypes.ContentState.CONTENT_STATE_NOT_LOADED);
            PersistenceManager.getInstance().getCourseProductDao().update(courseProduct);
            setContentStateOfEProduct(courseProduct.getEProduct(), ILPBookTypes.ContentState
                    .CONTENT_STATE_NOT_LOADED);

            try {
                CloudProfileSync.getInstance().writeCurrentProfileToCloud();
            } catch (Exception e) {
                logger.error("Could not write profile to cloud after uninstall course: " +
                        courseProduct, e);
            }

            // Course settings are removed only when the whole course was the target.
            if (installationScope == InstallationScope.COURSE) {
                ILPBookSettingsHelper.instance().removeSettingsForCourse(courseDef);

                downloadListener.onProgress(1f);
                downloadListener.onComplete();
            }
        } catch (SQLException e) {
            // Only a SQLException from these updates reaches the listener, wrapped in an
            // AbstractResult.
            logger.error("Could update courseProduct. ");
            downloadListener.onResult(new AbstractResult(e));
            downloadListener.onError();
        }
    }

    /**
     * Single-issue wrapper. Completion needs scope ISSUE and suppressCompletion false; updates
     * pass true, and the reinstall that follows reports the outcome.
     */
    private void uninstallIssueProduct(ILPIssueProduct issueProduct,
                                       boolean suppressCompletion,
                                       boolean deleteRecord,
                                       DownloadListener downloadListener) {
        List<ILPIssueProduct> issueProducts = new ArrayList<ILPIssueProduct>();
        issueProducts.add(issueProduct);
        uninstallIssueProducts(issueProducts, suppressCompletion, deleteRecord, downloadListener);

        if(installationScope == InstallationScope.ISSUE && !suppressCompletion) {
            ILPCourseDef course = issueProduct.getCourseProduct().getCourse();
            // Course settings go only when ILPBookHelper reports no loaded topics for the course,
            // so uninstalling one of several installed issues keeps them.
            if(course != null && !ILPBookHelper.hasCourseTopicsLoaded(course)) {
                ILPBookSettingsHelper.instance().removeSettingsForCourse(course);
            }
            downloadListener.onProgress(1f);
            downloadListener.onComplete();
        }
    }

    /**
     * For each issue: removes its topics and issue content, then its topic, exercise and asset
     * products, then deletes or keeps the issue definition row and marks the e-product not loaded.
     * Each issue runs in its own try block; a failure shows the internal-error warning and the
     * loop continues with the next issue. This method never reports completion itself.
     */
    public void uninstallIssueProducts(List<ILPIssueProduct> issueProducts, boolean
            suppressCompletion, boolean deleteRecord, DownloadListener downloadListener) {
        if (issueProducts != null && !issueProducts.isEmpty()) {
            for (ILPIssueProduct issueProduct : issueProducts) {
                logger.info("Deleting issue: " + issueProduct);
                try {
                    downloadListener.onMessage(LocalizedStrings.localize("label.progress.deinstalling") + " " +
                            issueProduct.getTitle());
                    downloadListener.onProgress(0.5f);

                    ILPIssueDef issueDef = issueProduct.getIssue();

                    // Delete chapters (the book's static topics) and all other topics first.
                    BookRepository.getInstance().deleteTopicsOfIssueOfType(issueDef, ILPTopic.TopicType.TOPIC_TYPE_STATIC_HTML);
                    BookRepository.getInstance().deleteAllTopicsOfIssue(issueDef);

                    // deinstallIssue runs after the topics are gone and before the child products
                    // are uninstalled.
                    BookRepository.getInstance().deinstallIssue(issueDef);

                    ForeignCollection topicProducts = issueProduct.getTopicProducts();
                    if (topicProducts != null && !topicProducts.isEmpty()) {
                        // The ForeignCollection is copied into a plain list for the list-based
                        // uninstall helpers.
                        List<ILPTopicProduct> topicProductsList = new ArrayList<ILPTopicProduct>
                                (topicProducts);
                        uninstallTopicProducts(topicProductsList, suppressCompletion, deleteRecord,
                                downloadListener);
                    }

                    ForeignCollection exerciseProducts = issueProduct.getExerciseProducts();
                    if (exerciseProducts != null && !exerciseProducts.isEmpty()) {
                        List<ILPExerciseProduct> exerciseProductsList = new ArrayList<ILPExerciseProduct>
                                (exerciseProducts);
                        uninstallExerciseProducts(exerciseProductsList, suppressCompletion,
                                deleteRecord, downloadListener);
                    }

                    ForeignCollection assetProducts = issueProduct.getAssetProducts();
                    if (assetProducts != null && !assetProducts.isEmpty()) {
                        List<ILPAssetProduct> assetProductsList = new ArrayList<ILPAssetProduct>
                                (assetProducts);
                        uninstallAssetProducts(assetProductsList, suppressCompletion,
                                deleteRecord, downloadListener);
                    }

                    // deleteRecord false deletes the IssueDef row; true keeps the row and clears
                    // its last sync time. Updates and single-issue uninstalls pass true; course
                    // uninstalls pass false.
                    if(!deleteRecord) {
                        PersistenceManager.getInstance().getIssueDefDao().delete(issueDef);
                    } else {
                        // The cast selects the DateTime overload of setLastSync for the null
                        // argument.
                        issueDef.setLastSync((DateTime) null);
                        PersistenceManager.getInstance().getIssueDefDao().update(issueDef);
                    }
                    // The e-product is marked not loaded whether the row was deleted or kept.
                    setContentStateOfEProduct(issueProduct.getEProduct(), ILPBookTypes.ContentState
                      .CONTENT_STATE_NOT_LOADED);
                } catch (Exception e) {
                    logger.error("Could not delete issueProduct: " + issueProduct, e);

                    AppConfig.getInstance().getViewHelper().displayWarningCode("message.internalError");
                }
            }
        }
    }

    /**
     * With backupData, progress 0.3 is reported, the course is synchronized, its synchronized data
     * removed and its sync state cleared; without it, the synchronized data is removed with no
     * prior sync and no listener call.
     */
    private void backupAndSynchronizeCourseProduct(ILPCourseProduct courseProduct,
                                                   boolean backupData,
                                                   DownloadListener downloadListener) {
        ILPCourseDef courseDef = courseProduct.getCourse();
        if (backupData) {
            logger.info(String.format(Locale.ENGLISH,
                    "Exporting user data for course: %s", courseDef.getCourseId()));
            downloadListener.onMessage(LocalizedStrings.localize("label.progress.synchronizing"));
            downloadListener.onProgress(0.3f);

            // The sync runs before the removal, so current user data is exported first.
            SyncManager.getInstance().synchronizeCourse(courseDef, true, false);
            SyncManager.getInstance().removeSynchronizedData(courseDef);

            SyncManager.getInstance().clearSyncState(courseDef);
        } else {
            logger.info(String.format(Locale.ENGLISH,
                    "Deleting user data for course: %s", courseDef.getCourseId()));
            SyncManager.getInstance().removeSynchronizedData(courseDef);
        }
    }

    /**
     * Backs up the issue's user data in both branches into the backup folder for the current time;
     * with backupData the issue is synchronized first and its sync state cleared afterwards. ETest
     * settings of the issue are removed either way. A null issue product returns at once, which
     * covers topic, exercise and asset products without an issue.
     */
    private void backupAndSynchronizeIssueProduct(ILPIssueProduct issueProduct,
                                                  boolean backupData,
                                                  DownloadListener downloadListener) {
        if (issueProduct == null) {
            return;
        }

        ILPIssueDef issueDef = issueProduct.getIssue();
        // One Date serves both the log line and the backup, so the logged folder is the one
        // written.
        Date dueDate = new Date();
        if (backupData) {
            logger.info(String.format(Locale.ENGLISH,
                    "Exporting user data for issue: %s", issueProduct.getIssueIdentifier()));
            downloadListener.onMessage(LocalizedStrings.localize("label.progress.synchronizing"));
            downloadListener.onProgress(0.3f);

            logger.info("Creating backup of synched data into " + CloudSynchHelper.backupFolderFor
                    (dueDate));
            SyncManager.getInstance().synchronizeIssue(issueDef, true, false);
            SyncManager.getInstance().backupIssueData(issueDef, dueDate);

            SyncManager.getInstance().clearSyncState(issueDef);
        } else {
            logger.info(String.format(Locale.ENGLISH,
                    "Deleting user data for issue: %s", issueProduct.getIssueIdentifier()));
            logger.info("Creating backup of synched data into " + CloudSynchHelper.backupFolderFor(dueDate));
            SyncManager.getInstance().backupIssueData(issueDef, dueDate);
        }

        // Do some data removal
        ILPBookSettingsHelper.instance().removeETestSettingsForIssue(issueDef);
    }

    /**
     * The repository receives the inverse of deleteRecord; an update passes true, so false goes
     * on. The content state becomes not loaded, and completion is reported only under scope TOPIC
     * when not suppressed. A SQL failure is only logged and the listener receives no outcome.
     */
    private void uninstallTopicProduct(ILPTopicProduct topicProduct, boolean suppressCompletion, boolean deleteRecord, DownloadListener downloadListener) {
        try {
            BookRepository.getInstance().deleteTopicDefinitionsOfProduct(topicProduct, !deleteRecord);

            setContentStateOfEProduct(topicProduct.getEProduct(), ILPBookTypes.ContentState
                    .CONTENT_STATE_NOT_LOADED);

            if(installationScope == InstallationScope.TOPIC && !suppressCompletion) {
                downloadListener.onProgress(1f);
                downloadListener.onComplete();
            }
        } catch (SQLException e) {
            logger.error("Could not delete topicProduct: " + topicProduct, e);
        }
    }


    /**
     * Uninstalls each topic product with the same flags; null or empty lists do nothing.
     */
    private void uninstallTopicProducts(List<ILPTopicProduct> topicProducts, boolean
            suppressCompletion, boolean deleteRecord, DownloadListener downloadListener) {
        if (topicProducts != null && !topicProducts.isEmpty()) {
            for (ILPTopicProduct topicProduct : topicProducts) {
                uninstallTopicProduct(topicProduct, suppressCompletion, deleteRecord, downloadListener);
            }
        }
    }

    /**
     * Same scheme as the topic uninstall, applied to exercise definitions.
     */
    private void uninstallExerciseProduct(ILPExerciseProduct exerciseProduct,
                                          boolean suppressCompletion,
                                          boolean deleteRecord, DownloadListener downloadListener) {
        try {
            BookRepository.getInstance().deleteExerciseDefinitionsOfProduct(exerciseProduct, !deleteRecord);
            setContentStateOfEProduct(exerciseProduct.getEProduct(), ILPBookTypes.ContentState
                    .CONTENT_STATE_NOT_LOADED);

            if(installationScope == InstallationScope.EXERCISE && !suppressCompletion) {
                downloadListener.onProgress(1f);
                downloadListener.onComplete();
            }
        } catch (SQLException e) {
            logger.error("Could not delete exercise of exerciseProduct: " + exerciseProduct, e);
        }
    }

    /**
     * Uninstalls each exercise product with the same flags; null or empty lists do nothing.
     */
    private void uninstallExerciseProducts(List<ILPExerciseProduct> exerciseProducts, boolean
            suppressCompletion, boolean deleteRecord, DownloadListener downloadListener) {
        if (exerciseProducts != null && !exerciseProducts.isEmpty()) {
            for (ILPExerciseProduct exerciseProduct : exerciseProducts) {
                uninstallExerciseProduct(exerciseProduct, suppressCompletion, deleteRecord,
                        downloadListener);
            }
        }
    }

    /**
     * Clears asset content through the repository with the inverse of deleteRecord, marks the
     * e-product not loaded and completes only under scope ASSET when not suppressed; SQL failures
     * are only logged.
     */
    private void uninstallAssetProduct(
            ILPAssetProduct assetProduct,
            boolean suppressCompletion,
            boolean deleteRecord, DownloadListener downloadListener) {
        try {
            BookRepository.getInstance().clearAssetContent(assetProduct, !deleteRecord);
            setContentStateOfEProduct(assetProduct.getEProduct(), ILPBookTypes.ContentState
                    .CONTENT_STATE_NOT_LOADED);


            if(installationScope == InstallationScope.ASSET && !suppressCompletion) {
                downloadListener.onProgress(1f);
                downloadListener.onComplete();
            }
        } catch (SQLException e) {
            logger.error("Could not delete assets of assetProduct: " + assetProduct, e);
        }
    }



    /**
     * Uninstalls each asset product with the same flags; null or empty lists do nothing.
     */
    private void uninstallAssetProducts(List<ILPAssetProduct> assetProducts, boolean
            suppressCompletion, boolean deleteRecord, DownloadListener downloadListener) {
        if (assetProducts != null && !assetProducts.isEmpty()) {
            for (ILPAssetProduct assetProduct : assetProducts) {
                uninstallAssetProduct(assetProduct, suppressCompletion, deleteRecord,
                        downloadListener);
            }
        }
    }

    /**
     * The course's resource sync directory is removed recursively; deleteQuietly ignores a missing
     * directory and never throws.
     */
    private void uninstallResourceSynch(ILPCourseProduct courseProduct) {
        String resourceSynchDirName = ILPBookSettingsHelper.instance()
                .resourceSynchDirForCourse(courseProduct);
        FileUtils.deleteQuietly(new File(resourceSynchDirName));
    }

    /**
     * Remove scenario specifications that are linked to the course of the product. Specifications of
     * version 2 are skipped.
     */
    private void uninstallScenariosFromEBook(ILPCourseProduct courseProduct) {
        List<ILPScenarioSpecification> scenarioSpecifications = BookRepository.getInstance()
                .findSpecificationsOfCourse(courseProduct.getCourse());


        // The size is read before the loop, so the repository is expected to return a list, empty
        // when there are none.
        int specificationCount = scenarioSpecifications.size();
        if(specificationCount > 0) {
            logger.info("Remove " + specificationCount + " scenario specifications of course.");
        }

        for (ILPScenarioSpecification scenarioSpecification : scenarioSpecifications) {
            try {
                // A null version or any version other than 2 leads to deletion: version 1 is
                // deleted, version 2 is kept.
                if (scenarioSpecification.getVersion() != null && scenarioSpecification.getVersion
                        () == 2) {
                    logger.info("Skipped delete of scenarioDefinition on course uninstall --> " +
                            "definition is related to task specification");
                    continue;
                }
                ILPScenarioDefinition scenarioDefinition = scenarioSpecification
                        .getScenarioDefinition();
                if (scenarioDefinition != null) {
                    // Delete definition from internal table before deleting from ORM database
                    ILPScenarioManager.getInstance().deleteScenarioDefinitionFromDatabase
                            (scenarioDefinition);
                }
                // The specification row is deleted even when it had no scenario definition.
                PersistenceManager.getInstance().getScenarioSpecificationDao().delete(scenarioSpecification);
            } catch (Exception e) {
                // A failure for one specification is logged and the rest are still processed.
                logger.error("Could not delete scenario spcecification: " + scenarioSpecification, e);
            }
        }
    }

    /**
     * Sets the scope, backs up or removes user data for the affected course or issue, then
     * updates. Each update step reinstalls only products whose isUpdateAvailable is true; unknown
     * types are only logged.
     */
    public void updateEProduct(ILPEProduct eProduct, boolean backupData,
                               DownloadListener downloadListener) {
        downloadListener.onProgress(0f);
        downloadListener.onStart();
        ILPEProduct.ProductType productType = eProduct.getProductTypeEnum();
        switch (productType) {
            case PRODUCT_TYPE_COURSE_PRODUCT:
                installationScope = InstallationScope.COURSE;
                backupAndSynchronizeCourseProduct(eProduct.getCourseProduct(), backupData, downloadListener);

                updateCourseProduct(eProduct.getCourseProduct(), downloadListener);
                break;
            case PRODUCT_TYPE_ISSUE_PRODUCT:
                installationScope = InstallationScope.ISSUE;
                backupAndSynchronizeIssueProduct(eProduct.getIssueProduct(), backupData, downloadListener);

                ILPConfigurationManager configurationManager = new ILPConfigurationManager();
                // When the owning course has an update, its course config is downloaded and
                // installed before the issue is updated.
                if (eProduct.getIssueProduct().getCourseProduct().isUpdateAvailable()) {
                    logger.info("Updating courseConfig for course: "
                            + eProduct.getIssueProduct().getCourseProduct());
                    configurationManager.downloadAndInstallCourseConfig(eProduct.getIssueProduct()
                            .getCourseProduct(), downloadListener);
                }

                updateIssueProduct(eProduct.getIssueProduct(), downloadListener);
                break;
            case PRODUCT_TYPE_TOPIC_PRODUCT:
                installationScope = InstallationScope.TOPIC;
                backupAndSynchronizeIssueProduct(eProduct.getTopicProduct().getIssueProduct(), backupData, downloadListener);

                updateTopicProduct(eProduct.getTopicProduct(), downloadListener);
                break;
            case PRODUCT_TYPE_EXERCISE_PRODUCT:
                // Update exercise product
                installationScope = InstallationScope.EXERCISE;
                backupAndSynchronizeIssueProduct(eProduct.getExerciseProduct().getIssueProduct(), backupData, downloadListener);

                updateExerciseProduct(eProduct.getExerciseProduct(), downloadListener);
                break;
            case PRODUCT_TYPE_ASSET_PRODUCT:
                // Update asset product
                installationScope = InstallationScope.ASSET;
                backupAndSynchronizeIssueProduct(eProduct.getAssetProduct().getIssueProduct(), backupData, downloadListener);

                updateAssetProduct(eProduct.getAssetProduct(), downloadListener);
                break;
            default:
                logger.error("No product type defined to update eproduct: " + eProduct);
        }
    }

    /**
     * Installs the current course config, then updates each issue, the course's asset products and
     * its exercise products, each only if it reports an available update. The scope is COURSE, so
     * the children do not finalize; resources are linked and the course finalized once at the end.
     */
    private void updateCourseProduct(ILPCourseProduct courseProduct, DownloadListener downloadListener) {
        int sub = 0;
        int total = courseProduct.getIssueProducts().size();
        int weight = 1;

        // Update course
        ILPConfigurationManager configurationManager = new ILPConfigurationManager();
        logger.info("Updating courseConfig for course: " + courseProduct);
        configurationManager.downloadAndInstallCourseConfig(courseProduct, downloadListener);

        for (ILPIssueProduct issueProduct : courseProduct.getIssueProducts()) {
            downloadListener.onProgress((sub * weight) / total);
            updateIssueProduct(issueProduct, downloadListener);
        }

        // 0.9 marks the end of the issue updates, before assets and exercises.
        downloadListener.onProgress(0.9f);
        // Update assets
        for (ILPAssetProduct assetProduct : courseProduct.getAssetProducts()) {
            updateAssetProduct(assetProduct, downloadListener);
        }

        for (ILPExerciseProduct exerciseProduct : courseProduct.getExerciseProducts()) {
            updateExerciseProduct(exerciseProduct, downloadListener);
        }

        // Link resources
        ILPInitializer.instance().linkResourcesOfCourse(courseProduct.getCourse(),
                downloadListener);
        // finalizeCourseInstallation reports completion or an error.
        finalizeCourseInstallation(courseProduct, downloadListener);

        downloadListener.onProgress(1f);
    }

    /**
     * Uninstalls with suppressCompletion and deleteRecord true, keeping the issue definition row,
     * then installs again; nothing happens without an available update. Under scope ISSUE the
     * reinstall finalizes, under COURSE the course does.
     */
    private void updateIssueProduct(ILPIssueProduct issueProduct, DownloadListener downloadListener) {
        if(issueProduct.isUpdateAvailable()) {
            uninstallIssueProduct(issueProduct, true, true, downloadListener);
            installIssueProduct(issueProduct, downloadListener);
        }
    }

    /**
     * Removes the topic's definitions and installs the topic anew; the outcome comes from the
     * install, which finalizes under scope TOPIC.
     */
    private void updateTopicProduct(ILPTopicProduct topicProduct, DownloadListener
            downloadListener) {
        if (topicProduct.isUpdateAvailable()) {
            uninstallTopicProduct(topicProduct, true, true, downloadListener);
            installTopicProduct(topicProduct, downloadListener);
        }
    }

    /**
     * Exercise variant: remove definitions, then install anew; installExerciseProduct finalizes
     * under scope EXERCISE.
     */
    private void updateExerciseProduct(ILPExerciseProduct exerciseProduct, DownloadListener
            downloadListener) {
        if (exerciseProduct.isUpdateAvailable()) {
            uninstallExerciseProduct(exerciseProduct, true, true, downloadListener);
            installExerciseProduct(exerciseProduct, downloadListener);
        }
    }

    /**
     * Asset variant: clear the assets, then register them again; installAssetProduct finalizes
     * under scope ASSET.
     */
    private void updateAssetProduct(ILPAssetProduct assetProduct, DownloadListener
            downloadListener) {
        if (assetProduct.isUpdateAvailable()) {
            uninstallAssetProduct(assetProduct, true, true, downloadListener);
            installAssetProduct(assetProduct, downloadListener);
        }
    }

    /**
     * Rebuild state properties of eProduct.
     */
    public void rebuildContentStates(ILPEProduct eProduct) {
        // Always rebuilds the whole course the e-product belongs to, whatever level the e-product
        // itself is.
        ILPCourseProduct courseProduct = eProduct.determineCourseProduct();
        rebuildContentStateOfCourseProduct(courseProduct);
    }

    /**
     * Rebuilds bottom up: each issue product (which handles its own topics and exercises), then
     * the course's exercise products, then the course state read from the repository and stored on
     * its e-product. A failing refresh is logged and the rebuild goes on with the in-memory
     * object.
     */
    private void rebuildContentStateOfCourseProduct(ILPCourseProduct courseProduct) {

        try {
            PersistenceManager.getInstance().getCourseProductDao().refresh(courseProduct);
        } catch (SQLException e) {
            logger.error("Could not refresh courseProduct: " + courseProduct);
        }

        // Issue products
        List<ILPIssueProduct> issueProducts = BookRepository.getInstance().findIssueProductsOfCourseProduct(courseProduct);
        if (issueProducts != null && !issueProducts.isEmpty()) {
            for (ILPIssueProduct issueProduct : issueProducts) {
                rebuildContentStateOfIssueProduct(issueProduct);
            }
        }

        List<ILPExerciseProduct> exerciseProducts = BookRepository.getInstance().findExerciseProductsOfCourseProduct(courseProduct);
        if (exerciseProducts != null && !exerciseProducts.isEmpty()) {
            for (ILPExerciseProduct exerciseProduct : exerciseProducts) {
                rebuildContentStateOfExerciseProduct(exerciseProduct);
            }
        }


        try {
            // Refreshed again after the children were rebuilt, before the course state is
            // computed.
            PersistenceManager.getInstance().refreshCourseProduct(courseProduct);
            ILPBookTypes.ContentState contentState = BookRepository.getInstance().getCourseContentState(courseProduct);
            ILPEProduct eProduct = courseProduct.getEProduct();
            eProduct.setContentState(contentState);

            PersistenceManager.getInstance().getEProductDao().update(eProduct);
            // A course not fully loaded only causes a warning; the stored state is whatever the
            // repository computed.
            if (contentState != ILPBookTypes.ContentState.CONTENT_STATE_FULLY_LOADED) {
                logger.warn("CourseProduct: " + courseProduct +
                        ", seems not to be fully loaded: " + contentState);
            }
        } catch (Exception e) {
            logger.error("Could not update eProduct: " + courseProduct.getEProduct(), e);
        }
    }

    /**
     * Refreshes, rebuilds its topic and exercise products, then stores the issue state from the
     * repository on its e-product; a state other than fully loaded only logs a warning.
     */
    private void rebuildContentStateOfIssueProduct(ILPIssueProduct issueProduct) {
        try {
            PersistenceManager.getInstance().getIssueProductDao().refresh(issueProduct);
        } catch (SQLException e) {
            logger.error("Could not refresh issueProduct: " + issueProduct);
        }

        ForeignCollection topicProducts = issueProduct.getTopicProducts();
        if (topicProducts != null && !topicProducts.isEmpty()) {
            for (Iterator topicProductsIterator = topicProducts.iterator(); topicProductsIterator
                    .hasNext(); ) {
                ILPTopicProduct topicProduct = (ILPTopicProduct) topicProductsIterator.next();
                rebuildContentStateOfTopicProduct(topicProduct);
            }
        }

        ForeignCollection exerciseProducts = issueProduct.getExerciseProducts();
        if (exerciseProducts != null && !exerciseProducts.isEmpty()) {
            for (Iterator exerciseProductsIterator = exerciseProducts.iterator(); exerciseProductsIterator
                    .hasNext(); ) {
                ILPExerciseProduct exerciseProduct = (ILPExerciseProduct) exerciseProductsIterator.next();
                rebuildContentStateOfExerciseProduct(exerciseProduct);
            }
        }

        ILPBookTypes.ContentState contentState = BookRepository.getInstance().getIssueContentState(issueProduct);
        ILPEProduct eProduct = issueProduct.getEProduct();
        if (contentState != ILPBookTypes.ContentState.CONTENT_STATE_FULLY_LOADED) {
            logger.warn("IssueProduct: " + issueProduct +
                    ", seems not to be fully loaded: " + contentState);
        }
        // Stored through the Integer overload with the enum's type code, whereas the other levels
        // pass the enum itself.
        eProduct.setContentState(Integer.valueOf(contentState.getType()));
        try {
            PersistenceManager.getInstance().getEProductDao().update(eProduct);
        } catch (SQLException e) {
            logger.error("Could not update eProduct: " + issueProduct.getEProduct(), e);
        }
    }

    /**
     * Reads the exercise product's state from the repository and stores it on its e-product;
     * update errors are logged without the exception.
     */
    private void rebuildContentStateOfExerciseProduct(ILPExerciseProduct exerciseProduct) {
        try {
            PersistenceManager.getInstance().getExerciseProductDao().refresh(exerciseProduct);
        } catch (SQLException e) {
            logger.error("Could not refresh exerciseProduct: " + exerciseProduct);
        }

        ILPBookTypes.ContentState contentState = BookRepository.getInstance().getExerciseContentState(exerciseProduct);
        ILPEProduct eProduct = exerciseProduct.getEProduct();
        if (contentState != ILPBookTypes.ContentState.CONTENT_STATE_FULLY_LOADED) {
            logger.warn("ExerciseProduct: " + exerciseProduct +
                    ", seems not to be fully loaded: " + contentState);
        }
        eProduct.setContentState(contentState);
        try {
            PersistenceManager.getInstance().getEProductDao().update(eProduct);
        } catch (SQLException e) {
            logger.error("Could not update content state of eProduct: " + exerciseProduct.getEProduct());
        }
    }

    /**
     * Topic counterpart of the exercise rebuild: refresh, read state, warn when not fully loaded,
     * store.
     */
    private void rebuildContentStateOfTopicProduct(ILPTopicProduct topicProduct) {
        try {
            PersistenceManager.getInstance().getTopicProductDao().refresh(topicProduct);
        } catch (SQLException e) {
            logger.error("Could not refresh topicProduct: " + topicProduct);
        }

        ILPBookTypes.ContentState contentState = BookRepository.getInstance().getTopicContentState(topicProduct);
        ILPEProduct eProduct = topicProduct.getEProduct();
        if (contentState != ILPBookTypes.ContentState.CONTENT_STATE_FULLY_LOADED) {
            logger.warn("TopicProduct: " + topicProduct +
                    ", seems not to be fully loaded: " + contentState);
        }
        eProduct.setContentState(contentState);
        try {
            PersistenceManager.getInstance().getEProductDao().update(eProduct);
        } catch (SQLException e) {
            logger.error("Could not update content state of eProduct: " + topicProduct.getEProduct());
        }
    }

    /**
     * Refreshes before setting the state so the update writes current database values for the
     * other fields instead of stale in-memory ones; any exception is logged and swallowed.
     */
    private void setContentStateOfEProduct(ILPEProduct eProduct, ILPBookTypes.ContentState contentState) {
        try {
            PersistenceManager.getInstance().refreshEProduct(eProduct);
            eProduct.setContentState(contentState);
            PersistenceManager.getInstance().getEProductDao().update(eProduct);
        } catch (Exception e) {
            logger.error("Could not update eProduct: " + eProduct, e);
        }
    }

    /**
     * Levels an operation can start at; compared with installationScope to decide which helper
     * finalizes or reports completion.
     */
    public static enum InstallationScope {
        COURSE,
        ISSUE,
        TOPIC,
        EXERCISE,
        ASSET;
    }
}
