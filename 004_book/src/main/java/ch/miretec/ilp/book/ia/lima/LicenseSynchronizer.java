/*
 * Keeps this device's licenses in step with a remote licensing service through a generated
 * DeviceLicenseApi client, and mirrors the server's answers into the local database. configure
 * builds the HTTP client from app config, the auth token and the proxy; licenseApi stays null
 * until it runs, and every request method depends on it. Fetching licenses and obtaining license
 * usages both pass each returned license through storeMandantLicense and storeLicense. Those
 * methods create or update ILPLicense rows, link products and align user permission properties.
 * Pruning clears usage flags locally through logPrunedUsage. Server answers are turned into
 * GlobalResult objects by buildResult and handed to a callback interface, or returned directly by
 * the synchronous prune.
 */
package ch.miretec.ilp.book.ia.lima;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.he.SystemHelper;
import ch.miretec.ilp.book.co.IALicenseManager;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.download2.AbstractResult;
import ch.miretec.ilp.book.download2.BaseHttpClient;
import ch.miretec.ilp.book.download2.DetailResult;
import ch.miretec.ilp.book.download2.GlobalResult;
import ch.miretec.ilp.book.download2.IaUtils;
import ch.miretec.ilp.book.ia.auaservice.AuaService;
import ch.miretec.ilp.book.lima.ApiCallback;
import ch.miretec.ilp.book.lima.ApiClient;
import ch.miretec.ilp.book.lima.ApiException;
import ch.miretec.ilp.book.lima.api.DeviceLicenseApi;
import ch.miretec.ilp.book.osc.auth.ApiKeyAuth;
import ch.miretec.ilp.book.lima.model.DeviceInfoDto;
import ch.miretec.ilp.book.lima.model.DeviceUpdateForUserDto;
import ch.miretec.ilp.book.lima.model.DeviceUpdateForUserRequest;
import ch.miretec.ilp.book.lima.model.DeviceUpdateForUserResponse;
import ch.miretec.ilp.book.lima.model.DetailResultResponse;
import ch.miretec.ilp.book.lima.model.GlobalResultResponse;
import ch.miretec.ilp.book.lima.model.LicenseDTO;
import ch.miretec.ilp.book.lima.model.LicenseGetForUserAndDeviceDTO;
import ch.miretec.ilp.book.lima.model.LicenseGetForUserAndDeviceDetailDTO;
import ch.miretec.ilp.book.lima.model.LicenseGetForUserAndDeviceRequest;
import ch.miretec.ilp.book.lima.model.LicenseGetForUserAndDeviceResponse;
import ch.miretec.ilp.book.lima.model.LicenseObtainLicenseUsageDetail;
import ch.miretec.ilp.book.lima.model.LicenseObtainLicenseUsageDto;
import ch.miretec.ilp.book.lima.model.LicenseObtainLicenseUsageRequest;
import ch.miretec.ilp.book.lima.model.LicenseObtainLicenseUsageResponse;
import ch.miretec.ilp.book.lima.model.LicensePruneLicenseUsageDTO;
import ch.miretec.ilp.book.lima.model.LicensePruneLicenseUsageDetail;
import ch.miretec.ilp.book.lima.model.LicensePruneLicenseUsageRequest;
import ch.miretec.ilp.book.lima.model.LicensePruneLicenseUsageResponse;
import ch.miretec.ilp.book.lima.model.LicenseUsageDTO;
import ch.miretec.ilp.book.mo.ILPEProduct;
import ch.miretec.ilp.book.mo.ILPLicense;
import ch.miretec.ilp.book.mo.ILPPermissionDefinition;
import ch.miretec.ilp.book.mo.ILPProperty;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Takes the timeout, token, app key, authentication value and proxy helpers from BaseHttpClient.
 * The fields set in configure are shared by all calls, so one instance reuses a single configured
 * ApiClient for every request it sends.
 */
public class LicenseSynchronizer extends BaseHttpClient {
    private static ILogger LOGGER = ILPLogManager.getLogger(LicenseSynchronizer.class);

    /**
     * Carries the base path, connect timeout, default headers and API key. It is created only in
     * configure.
     */
    private ApiClient apiClient;

    /**
     * Typed facade over apiClient. Every request in this class goes through it, so it must be set
     * by configure before any public method is called.
     */
    private DeviceLicenseApi licenseApi;

    /**
     * Does no wiring itself. The client is built in configure, so a fresh instance cannot send
     * requests until that has run.
     */
    public LicenseSynchronizer() {
        // do nothing
    }

    @Override
    protected void configure() {
        // The client is fully set up with base path, timeout, headers and key before it is handed
        // to DeviceLicenseApi. Any request made afterwards therefore carries all of them.
        apiClient = new ApiClient();
        apiClient.setBasePath(AppConfig.getInstance().getLimaServerUrl());
        apiClient.setConnectTimeout(timeoutMillis);
        // Both headers become default headers, so they are sent with every request, not only with
        // license calls.
        apiClient.addDefaultHeader("X-App-Version", SystemHelper.programVersion());
        apiClient.addDefaultHeader("X-App-Agent", SystemHelper.userAgent());
        ((ApiKeyAuth) apiClient.getAuthentication("AuthorizationHeader")).setApiKey(getAuthorizationToken());
        // The proxy is applied to the client's underlying OkHttp instance, so synchronous and
        // callback calls both use it.
        applyOkHttpProxy(apiClient.getHttpClient());
        licenseApi = new DeviceLicenseApi();
        licenseApi.setApiClient(apiClient);
    }

    /**
     * Result sink for fetching licenses. Success receives a general AbstractResult, while failure
     * always receives a GlobalResult carrying the correlation id.
     */
    public interface LicenseCallback {
        void onSuccess(AbstractResult globalResult);
        void onFailure(GlobalResult globalResult);
    }

    /**
     * Asynchronous fetch of all licenses for the current user on this device. The method returns
     * at once, and the callback fires later on the HTTP client's worker thread.
     */
    public void getLicensesForUser(LicenseCallback callback) {

        LicenseGetForUserAndDeviceDTO licenseGetForUserAndDeviceDTO = new LicenseGetForUserAndDeviceDTO();
        // Each request gets a fresh random dtoId. The device is identified by the app key, and the
        // user by the authentication value.
        licenseGetForUserAndDeviceDTO.setDtoId(IaUtils.randomCode());
        licenseGetForUserAndDeviceDTO.setDeviceIdentifier(getAppKey());
        licenseGetForUserAndDeviceDTO.setSubject(getAuthenticationValue());

        LicenseGetForUserAndDeviceRequest request = new LicenseGetForUserAndDeviceRequest();
        request.setLicenseGetForUserAndDeviceDto(licenseGetForUserAndDeviceDTO);

        // The same correlation id appears in the log line and in every result passed to the
        // callback, so a response can be matched to its request.
        final String correlationId = getClientId();

        try {

            LOGGER.info("Getting licenses for user and device with correlationId: " + correlationId);

            // The caller's thread name is captured now because the success handler runs on a
            // different thread.
            final String threadName = Thread.currentThread().getName();
            licenseApi.licenseGetForUserAndDeviceWithCallback(correlationId, "", "", request, new ApiCallback<LicenseGetForUserAndDeviceResponse>() {
                @Override
                public void onUploadProgress(long bytesWritten, long contentLength, boolean done) {
                    // do nothing
                }

                @Override
                public void onSuccess(LicenseGetForUserAndDeviceResponse result, int statusCode, Map<String, List<String>> responseHeaders) {
                    // Gives the worker thread the caller's name before the response is stored, so
                    // anything that reads the thread name during handling sees the caller's name.
                    Thread.currentThread().setName(threadName);
                    handleLicenseResponse(result, callback, correlationId);
                }

                @Override
                public void onFailure(ApiException e, int statusCode, Map<String, List<String>> responseHeaders) {
                    // Transport or HTTP failures are wrapped with the exception and the
                    // correlation id. Nothing is stored on this path.
                    callback.onFailure(new GlobalResult(correlationId, e));
                }

                @Override
                public void onDownloadProgress(long bytesRead, long contentLength, boolean done) {
                    // do nothing
                }
            });

        } catch (ApiException e) {
            // An ApiException raised while starting the call is reported the same way as an
            // asynchronous failure.
            LOGGER.error("Could not get licenses for user and device, reason: ", e);

            callback.onFailure(new GlobalResult(correlationId, e));
        }
    }

    /**
     * Blocking twin of getLicensesForUser. It builds the same request, and the callback runs on
     * the calling thread before this method returns.
     */
    public void getLicensesForUserSync(LicenseCallback callback) {

        LicenseGetForUserAndDeviceDTO licenseGetForUserAndDeviceDTO = new LicenseGetForUserAndDeviceDTO();
        licenseGetForUserAndDeviceDTO.setDtoId(IaUtils.randomCode());
        licenseGetForUserAndDeviceDTO.setDeviceIdentifier(getAppKey());
        licenseGetForUserAndDeviceDTO.setSubject(getAuthenticationValue());

        LicenseGetForUserAndDeviceRequest request = new LicenseGetForUserAndDeviceRequest();
        request.setLicenseGetForUserAndDeviceDto(licenseGetForUserAndDeviceDTO);

        final String correlationId = getClientId();

        try {

            LOGGER.info("Getting licenses for user and device with correlationId: " + correlationId);

            LicenseGetForUserAndDeviceResponse response = licenseApi.licenseGetForUserAndDevice2(correlationId, "", "", request);

            // A null response is treated as an internal error with code RESPONSE_ERROR instead of
            // being handed to handleLicenseResponse, which would dereference it.
            if (response != null) {
                handleLicenseResponse(response, callback, correlationId);
            } else {
                LOGGER.error("Got no response from licenseGetForUserAndDevice");

                callback.onFailure(new GlobalResult(correlationId, AbstractResult.ResultState.ResultStateError,
                                                     "RESPONSE_ERROR", "message.internalError", "No result received from licenseGetForUserAndDevice", (String) null));
            }

        } catch (ApiException e) {
            LOGGER.error("Could not get licenses for user and device, reason: ", e);

            callback.onFailure(new GlobalResult(correlationId, e));
        }
    }

    /**
     * Stores licenses only when the global state is not an error. Storing errors are logged and
     * swallowed, so onSuccess is still called after a failed store, while an error global state
     * goes to onFailure without touching the database.
     */
    private void handleLicenseResponse(LicenseGetForUserAndDeviceResponse response, LicenseCallback callback, String correlationId) {
        if (!IaUtils.isError(response.getGlobalResponse().getResultState())) {

            try {
                // Holds the connection source's monitor for the whole transaction. Other code that
                // locks the same object cannot write in between.
                synchronized (PersistenceManager.getInstance().getConnectionSource()) {
                    TransactionManager.callInTransaction(PersistenceManager.getInstance().getConnectionSource(), new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            // The previous flag value is saved and restored in finally, so a
                            // surrounding long operation keeps its own setting once this one ends.
                            boolean oldIsLongDbOperation = ILPBookRegistry.instance().isLongDbOperationsIsRunning();
                            try {
                                ILPBookRegistry.instance().setLongDbOperationsIsRunning(true);

                                List<LicenseGetForUserAndDeviceDetailDTO> detailDTOS = response.getLicenseGetForUserAndDeviceDetail().getLicenseGetForUserAndDeviceDetailDtos();
                                for (LicenseGetForUserAndDeviceDetailDTO detailDTO : detailDTOS) {
                                    // Each license DTO is stored together with its usage DTO. A
                                    // null usage DTO leaves the license without an active usage
                                    // (see storeLicense).
                                    storeMandantLicense(detailDTO.getLicenseDto().getMandantConfigFileReference(), detailDTO.getLicenseDto(), detailDTO.getLicenseUsageDto());

                                    logLicenseItem(detailDTO);
                                }
                            } catch(Exception e) {
                                // An exception ends the loop, but call still returns normally. The
                                // transaction therefore commits the licenses stored before the
                                // failure.
                                LOGGER.error("Could not handleLicenseGetForUserAndDeviceResponse: " + e.getMessage(), e);
                            } finally {
                                ILPBookRegistry.instance().setLongDbOperationsIsRunning(oldIsLongDbOperation);
                            }
                            return null;
                        }
                    });
                }
            } catch (Exception e) {
                LOGGER.error("Could not store licences", e);
            }

            List<DetailResult> detailResults = new ArrayList<>();

            // Only a non-OK detail state is collected. buildResult discards it anyway when the
            // global state is OK.
            if (!IaUtils.isOk(response.getLicenseGetForUserAndDeviceDetail().getDetailResultResponse().getResultState())) {
                detailResults.add(toDetailResult(response.getLicenseGetForUserAndDeviceDetail().getDetailResultResponse()));
            }

            callback.onSuccess(buildResult(response.getGlobalResponse(), detailResults, correlationId));

        } else {
            // Details are passed as null, so a failure result carries only the global fields.
            callback.onFailure(buildResult(response.getGlobalResponse(), null, correlationId));
        }
    }

    /**
     * Logging aid only. It looks up the product by reference to add its short info, and prints
     * "null" when no product matches. Lookup errors are logged and do not affect storing.
     */
    private void logLicenseItem(LicenseGetForUserAndDeviceDetailDTO detailDTO) {
        LicenseDTO licenseDto = detailDTO.getLicenseDto();
        if (licenseDto != null) {
            try {
                ILPEProduct eProduct = BookRepository.getInstance().findEProductByReference(licenseDto.getProductReference());

                LOGGER.info("Got license, mandant: " + licenseDto.getMandantIdentifier() 
                        + ", licenseState: " + licenseDto.getLicenseState()
                        + ", "
                        + (eProduct != null ? eProduct.shortInfo() : eProduct));
            } catch (Exception e) {
                LOGGER.error("Could not log licenseDto: " + detailDTO, e);
            }
        }
    }

    /**
     * Result sink for obtaining license usages. Both paths receive an AbstractResult, which on
     * failure can be a plain exception wrapper rather than a GlobalResult.
     */
    public interface LicenseListCallback {
        void onSuccess(AbstractResult globalResult);
        void onFailure(AbstractResult globalResult);
    }

    /**
     * Blocking request that asks the server to grant usages on this device for the given licenses.
     * It sends one DTO per license, and all DTOs share the single DeviceInfoDto built here.
     */
    public void getLicenseUsages(List<ILPLicense> licenses, LicenseListCallback usagesCallback) {

        List<LicenseObtainLicenseUsageDto> licenseUsageDtos = new ArrayList<>();

        DeviceInfo deviceInfo = new DeviceInfo();
        DeviceInfoDto buildModel = deviceInfo.buildModel();

        for(ILPLicense license : licenses) {
            if (license == null) {
                LOGGER.error("Cannot get licenseUsage for null license");
                // A null entry ends the whole method before any request is sent, so none of the
                // licenses in the list is requested.
                return;
            }

            LicenseObtainLicenseUsageDto licenseObtainLicenseUsageDto = new LicenseObtainLicenseUsageDto();
            licenseObtainLicenseUsageDto.setDeviceInfoDto(buildModel);
            licenseObtainLicenseUsageDto.setDtoId(IaUtils.randomCode());
            licenseObtainLicenseUsageDto.setSubject(getAuthenticationValue());
            licenseObtainLicenseUsageDto.setLicenseCode(license.getLicenseCode());
            // The strategy is sent as the toString of the license's strategy type.
            licenseObtainLicenseUsageDto.setLicenseStrategy(license.getLicenseStrategyType().toString());

            licenseUsageDtos.add(licenseObtainLicenseUsageDto);
        }

        LicenseObtainLicenseUsageRequest request = new LicenseObtainLicenseUsageRequest();
        request.setLicenseObtainLicenseUsageDtos(licenseUsageDtos);

        // The long-operation flag covers both the network call and the storing that follows. It is
        // restored in finally, even when an ApiException is thrown.
        boolean oldIsLongDbOperation = ILPBookRegistry.instance().isLongDbOperationsIsRunning();

        // Uses a random UUID as correlation id, unlike getLicensesForUser, which uses getClientId.
        final String correlationId = IaUtils.randomUuid();
        try {
            ILPBookRegistry.instance().setLongDbOperationsIsRunning(true);

            LOGGER.info("Obtaining license usages with correlationId: " + correlationId);

            LicenseObtainLicenseUsageResponse response = licenseApi.licenseObtainLicenseUsage2(correlationId, "", "", request);

            if (!IaUtils.isError(response.getGlobalResponse().getResultState())) {
                try {
                    List<DetailResult> detailResults = new ArrayList<>();
                    for(LicenseObtainLicenseUsageDetail detail : response.getLicenseObtainLicenseUsageDetails()) {
                        // Only details with an OK state are stored, and all others are collected
                        // as detail results. Unlike handleLicenseResponse, these stores do not run
                        // inside a transaction.
                        if (IaUtils.isOk(detail.getDetailResultResponse().getResultState())) {
                            storeMandantLicense(detail.getLicenseDto().getMandantConfigFileReference(), detail.getLicenseDto(), detail.getLicenseUsageDto());
                        } else {
                            detailResults.add(toDetailResult(detail.getDetailResultResponse()));
                        }
                    }
                    
                    usagesCallback.onSuccess(buildResult(response.getGlobalResponse(), detailResults, correlationId));
                } catch (Exception e) {
                    // An exception while storing or building the result becomes a plain
                    // AbstractResult, without the correlation id.
                    usagesCallback.onFailure(new AbstractResult(e));
                }
            } else {
                // An error global state skips storing completely.
                usagesCallback.onFailure(buildResult(response.getGlobalResponse(), null, correlationId));
            }

        } catch (ApiException e) {
            LOGGER.error("Could not get licenses for user, reason: ", e);

            usagesCallback.onFailure(new GlobalResult(correlationId, e));
        } finally {
            ILPBookRegistry.instance().setLongDbOperationsIsRunning(oldIsLongDbOperation);
        }
    }

    /**
     * Result sink for asynchronous pruning, with prune-specific method names.
     */
    public interface UsageCallback {
        void onPruneSuccess(AbstractResult globalResult);
        void onPruneFailure(AbstractResult globalResult);
    }

    /**
     * Single-license convenience wrapper that sends one prune request for a one-element list.
     */
    public void pruneLicenseUsage(ILPLicense license, UsageCallback callback) {
        List<ILPLicense> licenses = new ArrayList<>();
        licenses.add(license);

        pruneLicenseUsages(licenses, callback);
    }

    /**
     * Asynchronous request to release usages of the given licenses on this device. The device
     * identifier is always this installation's app key.
     */
    public void pruneLicenseUsages(List<ILPLicense> licenses, UsageCallback callback) {
        List<LicensePruneLicenseUsageDTO> dtos = new ArrayList<>();

        for(ILPLicense license : licenses) {
            LicensePruneLicenseUsageDTO licensePruneLicenseUsageDTO = new LicensePruneLicenseUsageDTO();
            licensePruneLicenseUsageDTO.setDtoId(IaUtils.randomCode());
            licensePruneLicenseUsageDTO.setDeviceIdentifier(getAppKey());
            licensePruneLicenseUsageDTO.setLicenseCode(license.getLicenseCode());
            licensePruneLicenseUsageDTO.setSubject(getAuthenticationValue());

            dtos.add(licensePruneLicenseUsageDTO);
        }

        LicensePruneLicenseUsageRequest request = new LicensePruneLicenseUsageRequest();
        request.setLicensePruneLicenseUsageDtos(dtos);

        try {

            // Declared inside the try as a final local so the anonymous callback can read it.
            final String correlationId = IaUtils.randomUuid();

            LOGGER.info("Pruning license usages with correlationId: " + correlationId);

            licenseApi.licensePruneLicenseUsageWithCallback(correlationId, "", "", request, new ApiCallback<LicensePruneLicenseUsageResponse>() {
                @Override
                public void onUploadProgress(long bytesWritten, long contentLength, boolean done) {
                    // do nothing
                }

                @Override
                public void onSuccess(LicensePruneLicenseUsageResponse response, int statusCode, Map<String, List<String>> responseHeaders) {
                    // Any non-error global state counts as success here, even when some details
                    // failed. The failed details are returned inside the result.
                    if (!IaUtils.isError(response.getGlobalResponse().getResultState())) {
                        List<DetailResult> detailResults = new ArrayList<>();

                        for (LicensePruneLicenseUsageDetail detail : response.getLicensePruneLicenseUsageDetails()) {
                            // Runs for every detail, whatever its state, and updates the local
                            // license row (see logPrunedUsage).
                            logPrunedUsage(detail);

                            if (!IaUtils.isOk(detail.getDetailResultResponse().getResultState())) {
                                detailResults.add(toDetailResult(detail.getDetailResultResponse()));
                            }
                        }
                        GlobalResult result = buildResult(response.getGlobalResponse(), detailResults, correlationId);
                        callback.onPruneSuccess(result);
                    } else {
                        callback.onPruneFailure(buildResult(response.getGlobalResponse(), null, correlationId));
                    }
                }

                @Override
                public void onFailure(ApiException e, int statusCode, Map<String, List<String>> responseHeaders) {
                    callback.onPruneFailure(new GlobalResult(correlationId, e));
                }

                @Override
                public void onDownloadProgress(long bytesRead, long contentLength, boolean done) {
                    // do nothing
                }
            });

        } catch (ApiException e) {
            // An ApiException raised while starting the call is only logged here.
            LOGGER.error("Could not prune device for user and device, reason: ", e);
        }
    }

    /**
     * Wraps the license in a fixed-size one-element list and delegates.
     */
    public AbstractResult pruneLicenseUsageSync(ILPLicense license, String deviceIdentifier) {
        return pruneLicenseUsagesSync(Arrays.asList(license), deviceIdentifier);
    }

    /**
     * Blocking prune for an explicit device identifier, so usages of another device can be
     * released. It returns null when the initial profile is active or the list is null or empty,
     * so callers must handle a null result.
     */
    public AbstractResult pruneLicenseUsagesSync(List<ILPLicense> licenses, String deviceIdentifier) {
        if (ILPProfileManager.isInitialProfileActive()) {
            return null;
        }

        if (licenses == null || licenses.isEmpty()) {
            return null;
        }

        List<LicensePruneLicenseUsageDTO> dtos = new ArrayList<>();

        for(ILPLicense license : licenses) {
            LicensePruneLicenseUsageDTO licensePruneLicenseUsageDTO = new LicensePruneLicenseUsageDTO();
            licensePruneLicenseUsageDTO.setDtoId(IaUtils.randomCode());
            // Uses the device identifier passed in, not getAppKey, unlike pruneLicenseUsages.
            licensePruneLicenseUsageDTO.setDeviceIdentifier(deviceIdentifier);
            licensePruneLicenseUsageDTO.setLicenseCode(license.getLicenseCode());
            licensePruneLicenseUsageDTO.setSubject(getAuthenticationValue());

            dtos.add(licensePruneLicenseUsageDTO);
        }

        LicensePruneLicenseUsageRequest request = new LicensePruneLicenseUsageRequest();
        request.setLicensePruneLicenseUsageDtos(dtos);

        final String correlationId = IaUtils.randomUuid();
        try {
            LOGGER.info("Pruning license usages with correlationId: " + correlationId);

            LicensePruneLicenseUsageResponse response = licenseApi.licensePruneLicenseUsage2(correlationId, "", "", request);

            // Processing mirrors the asynchronous prune: every detail updates the local row, and
            // non-OK details go into the returned result.
            if (!IaUtils.isError(response.getGlobalResponse().getResultState())) {
                List<DetailResult> detailResults = new ArrayList<>();
                for (LicensePruneLicenseUsageDetail detail : response.getLicensePruneLicenseUsageDetails()) {
                    logPrunedUsage(detail);

                    if (!IaUtils.isOk(detail.getDetailResultResponse().getResultState())) {
                        detailResults.add(toDetailResult(detail.getDetailResultResponse()));
                    }
                }

                return buildResult(response.getGlobalResponse(), detailResults, correlationId);
            } else {
                return buildResult(response.getGlobalResponse(), null, correlationId);
            }
        } catch (ApiException e) {
            LOGGER.error("Could not prune device for user and device, reason: ", e);

            // Failures come back as a GlobalResult holding the exception, so this method returns
            // null only in the two early cases.
            return new GlobalResult(correlationId, e);
        }
    }

    /**
     * First calls downloadMissingMandantConfigs with the config file reference read from the
     * license DTO, then stores the license row.
     */
    private void storeMandantLicense(String licenseConfig, LicenseDTO licenseDto, LicenseUsageDTO licenseUsageDto) {
        IALicenseManager licenseManager = new IALicenseManager();
        licenseManager.downloadMissingMandantConfigs(licenseDto.getMandantConfigFileReference());

        storeLicense(licenseDto, licenseUsageDto);
    }

    /**
     * Despite its name, this also persists the prune. It looks the license up by code, copies the
     * server's used-device count, clears the usage flag and updates the row. Log output truncates
     * the license code to 8 characters and the app key to 7.
     */
    private void logPrunedUsage(LicensePruneLicenseUsageDetail detail) {
        ILPLicense license = null;
        try {
            String licenseCode = detail.getLicensePruneLicenseUsageDto().getLicenseCode();
            license = BookRepository.getInstance().findLicenseByCode(licenseCode);
            license.setUsedDevices(detail.getUsedDevices());
            license.setLicenseUsage(false);
            PersistenceManager.getInstance().getLicenseDao().update(license);

            LOGGER.info("LicenseUsage pruned for license with licenseCode: " + StringHelper.truncate_toLength(license.getLicenseCode(), 8) + ", and device identifier: " + StringHelper.truncate_toLength(getAppKey(), 7));
        } catch (SQLException e) {
            LOGGER.error("Could not update pruned license: " + license, e);
        }
    }

    /**
     * Upserts a license from server data, keyed by license code. A license not yet stored gets a
     * new row, while an existing one has its fields overwritten.
     */
    private void storeLicense(LicenseDTO licenseDto, LicenseUsageDTO licenseUsageDTO) {
        try {
            ILPLicense license = BookRepository.getInstance().findLicenseByCode(licenseDto.getLicenseCode());
            if (license == null) {
                license = new ILPLicense();
                license.setLicenseCode(licenseDto.getLicenseCode());
            }

            // Usage is reset first and set to true again only when a usage DTO is present.
            license.setLicenseUsage(false); // disable any leftover licenseUsage
            license.setLastConsolidationDate(IaUtils.toJodaDateTime(licenseDto.getLastConsolidationDate()));
            license.setMaxDevices(licenseDto.getMaxDevices());
            license.setExpirationDate(IaUtils.toJodaDateTime(licenseDto.getExpirationDate()));
            license.setUsedDevices(licenseDto.getUsedDevices());

            ILPLicense.LicenseStrategy licenseStrategy = ILPLicense.LicenseStrategy.getByName(licenseDto.getLicenseStrategy());
            // Strategy and policy names from the DTO are mapped to local enums, and their codes
            // are stored.
            license.setLicenseStrategy(licenseStrategy.getCode());

            ILPLicense.LicensePolicy licensePolicy = ILPLicense.LicensePolicy.getByName(licenseDto.getLicensePolicy());
            license.setLicensePolicy(licensePolicy.getCode());

            // set the latest license state!
            ILPLicense.LicenseState serverLicenseState = ILPLicense.LicenseState.getByName(licenseDto.getLicenseState());
            
            // The server state wins unless the license is in grace time and the server reports
            // EXCEEDED. For example, a license in grace time receiving EXCEEDED keeps its local
            // state, while any other server state is applied.
            if (!license.isInGraceTime(false) || serverLicenseState != ILPLicense.LicenseState.LICENSE_STATE_EXCEEDED) {
                license.setLicenseState(serverLicenseState);
            }


            if (licenseUsageDTO != null) {
                // An active usage clears the overdue date. It also overrides the expiration date,
                // policy and strategy taken from the license DTO with the usage's values.
                license.setOverdueDate(null);
                license.setLicenseUsage(true);
                license.setExpirationDate(IaUtils.toJodaDateTime(licenseUsageDTO.getExpirationDate()));
                license.setLicensePolicy(ILPLicense.LicensePolicy.getByName(licenseUsageDTO.getLicensePolicy()).getCode());
                license.setLicenseStrategy(ILPLicense.LicenseStrategy.getByName(licenseUsageDTO.getLicenseStrategy()).getCode());
            }

            ILPEProduct eProduct = license.getEProduct();
            // The product is looked up by reference only when a reference is given and the license
            // has none yet. Otherwise the product already linked to the license is reloaded from
            // the database.
            if (StringHelper.isNotBlank(licenseDto.getProductReference()) && eProduct == null) {
                // otherwise the eProduct is already connected to a license
                eProduct = BookRepository.getInstance().findEProductByReference(licenseDto.getProductReference());
            } else {
                PersistenceManager.getInstance().refreshEProduct(eProduct);
            }

            // New rows, and stored rows that have no user, are both linked to the current user.
            if (license.notInDatabase()) {
                // it's a new license, link it to the user
                license.setUser(ILPBookRegistry.instance().getCurrentUser());
            } else if (license.getUser() == null) {
                // stored license without a user, link it to the current user
                license.setUser(ILPBookRegistry.instance().getCurrentUser());
            }

            // When there is no current user either, nothing is written for this license, and no
            // product or permission is touched.
            if (license.getUser() == null) {
                LOGGER.warn("No user for license, database might be recreated, skipping");
                return;
            }

            // notInDatabase decides between insert and update, so the same method handles first
            // sync and later syncs.
            if (license.notInDatabase()) {
                PersistenceManager.getInstance().getLicenseDao().create(license);
            } else {
                PersistenceManager.getInstance().getLicenseDao().update(license);
            }

            // Runs after the license row is written, so the product is linked to a stored license.
            if (eProduct != null) {
                eProduct.setLicense(license);
                PersistenceManager.getInstance().getEProductDao().update(eProduct);
            } else {
                LOGGER.warn("No product found with product reference: " + licenseDto.getProductReference() + ". License does not have a product yet.");
            }

            // Permission handling has its own try. A failure here is logged while the license and
            // product updates already written stay in place.
            try {
                if (eProduct != null && eProduct.isPermissionProduct()) {
                    // Loops over a copy of the product's permission definitions rather than the
                    // product's own collection.
                    List<ILPPermissionDefinition> permissionsDefinitions = new ArrayList<>(eProduct.getPermissionProduct().getPermissionsDefinitions());
                    for(ILPPermissionDefinition permissionDefinition : permissionsDefinitions) {
                        // Each definition is checked against all three permission keys, and at
                        // most one of them can match that definition's key.
                        applyPermission(license, permissionDefinition, "permission.access.assetStage.qs");
                        applyPermission(license, permissionDefinition, "permission.access.assetStage.dev");
                        applyPermission(license, permissionDefinition, "permission.cloud.disallowed");
                    }
                }
            } catch (Exception e) {
                LOGGER.error("Could not handle permission products to set permissions on user", e);
            }
        } catch (Exception e) {
            LOGGER.error("Could not create license from dto: " + licenseDto, e);
        }
    }

    /**
     * Acts only when the definition's key equals permissionKey. The user's boolean property, which
     * defaults to false when missing, is compared with the license's authorization. An update is
     * sent only on a mismatch; for example, an authorized license with no user property sends
     * "true".
     */
    private void applyPermission(ILPLicense license, ILPPermissionDefinition permissionDefinition, final String permissionKey) {
        if (permissionKey.equals(permissionDefinition.getPermissionTypeDefinition().getPermissionKey())) {
            final boolean authorized = license.isLicenseAuthorized();

            if (license.getUser().propertyBooleanById_defaultValue(permissionKey, false) != authorized) {
                // align the user's permission property with the license authorization
                List<ILPProperty> properties = new ArrayList<>();
                AuaService auaService = new AuaService();
                ILPProperty qsAccessProperty = new ILPProperty();
                qsAccessProperty.setKey(permissionKey);
                qsAccessProperty.setTargetType(AppDirectories.TargetType.USER);
                // The value is sent as the string "true" or "false".
                qsAccessProperty.setValue("" + authorized);
                properties.add(qsAccessProperty);

                // Asynchronous update whose outcome is only logged. This method does not wait for
                // it, and failures do not reach the caller.
                auaService.updateUserProperties(properties, new AuaService.PropertyListCallback() {
                    @Override
                    public void onSuccess(List<ILPProperty> globalResult, AbstractResult subResult) {
                        LOGGER.info("Set permission property: " + permissionKey + " from license on user to: " + authorized + ". Result: " + subResult);
                    }

                    @Override
                    public void onFailure(GlobalResult globalResult) {
                        LOGGER.warn("Could not set permission property: " + permissionKey + " on user to: " + authorized + " due to: " + globalResult);
                    }
                });
            }
        }
    }

    /**
     * Result sink for the device update. Both paths receive an AbstractResult.
     */
    public interface DeviceUpdateCallback {
        void onSuccess(AbstractResult globalResult);
        void onFailure(AbstractResult globalResult);
    }

    /**
     * Blocking call that sends this device's info for the current user as a single DTO with a
     * fresh dtoId and a random UUID correlation id.
     */
    public void updateDeviceForUser(DeviceUpdateCallback deviceUpdateCallback) {
        // get the device
        DeviceInfo deviceInfo = new DeviceInfo();
        DeviceUpdateForUserDto deviceUpdateForUserDto = new DeviceUpdateForUserDto();
        deviceUpdateForUserDto.setDeviceInfoDto(deviceInfo.buildModel());
        deviceUpdateForUserDto.setSubject(getAuthenticationValue());
        deviceUpdateForUserDto.setDtoId(IaUtils.randomCode());

        List<DeviceUpdateForUserDto> dtos = new ArrayList<>();
        dtos.add(deviceUpdateForUserDto);

        DeviceUpdateForUserRequest request = new DeviceUpdateForUserRequest();
        request.setDeviceUpdateForUserDtos(dtos);

        final String correlationId = IaUtils.randomUuid();
        try {
            LOGGER.info("Update device for user with correlatinId: " + correlationId);

            DeviceUpdateForUserResponse response = licenseApi.deviceUpdateForUser2(correlationId, "", "", request);

            // A null response becomes an internal error with code RESPONSE_ERROR, matching
            // getLicensesForUserSync.
            if (response != null) {
                handleDeviceUpdateResponse(response, deviceUpdateCallback, correlationId);
            } else {
                LOGGER.error("Got no response from updateDeviceForUser");

                deviceUpdateCallback.onFailure(new GlobalResult(correlationId, AbstractResult.ResultState.ResultStateError,
                        "RESPONSE_ERROR", "message.internalError", "No result received from updateDeviceForUser", (String) null));
            }

        } catch (ApiException e) {
            LOGGER.error("Could not updateDeviceForUser, reason: ", e);

            deviceUpdateCallback.onFailure(new GlobalResult(correlationId, e));
        }
    }

    /**
     * Only the first device detail is examined, and its detail result is kept whatever its state.
     * buildResult drops it when the global state is OK.
     */
    private void handleDeviceUpdateResponse(DeviceUpdateForUserResponse response, DeviceUpdateCallback deviceUpdateCallback, String correlationId) {
        if (!IaUtils.isError(response.getGlobalResponse().getResultState())) {
            List<DetailResult> detailResults = new ArrayList<>();

            // Guards against a null list, an empty list and a missing detail response before
            // reading element 0.
            if (response.getDeviceUpdateForUserDetails() != null && !response.getDeviceUpdateForUserDetails().isEmpty() && response.getDeviceUpdateForUserDetails().get(0).getDetailResultResponse() != null) {
                detailResults.add(toDetailResult(response.getDeviceUpdateForUserDetails().get(0).getDetailResultResponse()));
            }

            deviceUpdateCallback.onSuccess(buildResult(response.getGlobalResponse(), detailResults, correlationId));
        } else {
            deviceUpdateCallback.onFailure(buildResult(response.getGlobalResponse(), null, correlationId));
        }
    }
    
    /**
     * Converts the server's global response into a GlobalResult tagged with the correlation id.
     * Details are attached only when the state is not OK; for example, an OK response with two
     * failed details returns no details, while a non-OK state with a non-null list keeps them.
     */
    private GlobalResult buildResult(GlobalResultResponse globalResultResponse, List<DetailResult> detailResults, String correlationId) {
        final AbstractResult.ResultState resultState = AbstractResult.ResultState.fromValue(globalResultResponse.getResultState());
        GlobalResult result = new GlobalResult(correlationId, 
                                               resultState, 
                                               globalResultResponse.getResultCode(),
                                               globalResultResponse.getLocalizableCode(),
                                               globalResultResponse.getResultMessage(),
                                               globalResultResponse.getResultAttributes());
        
        if (resultState == AbstractResult.ResultState.ResultStateOk) {
            return result;
        }
        
        // Error paths pass null, so they get no details at all.
        if (detailResults != null) {
            result.addDetails(detailResults);
        }
        
        return result;
    }
    
    /**
     * Copies the five detail fields one to one. The result state is passed through as the server
     * value, without conversion to ResultState.
     */
    private DetailResult toDetailResult(DetailResultResponse detailResult) {
        return new DetailResult(detailResult.getResultState(),
                                detailResult.getResultCode(),
                                detailResult.getLocalizableCode(),
                                detailResult.getResultMessage(),
                                detailResult.getResultAttributes());
    }
}
