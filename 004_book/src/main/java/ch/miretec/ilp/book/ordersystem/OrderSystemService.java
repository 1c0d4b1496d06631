/*
 * Sends the current user's order-system work to a remote order system server through a generated
 * API client: registering the user's order systems, activating coupon codes, syncing orders and
 * creating a product order. configure builds one ApiClient that both API objects share, so base
 * path, headers, API key, proxy and timeouts set on it apply to every call. Each public method
 * builds a request of DTOs, each with its own random dtoId, sends it under a correlation id from
 * getClientId, and turns the server's global and detail results into an AbstractResult through
 * buildResult and toCouponResult. Registration and coupon activation answer through an async
 * OscListener, while sync and order creation block the calling thread and call their callback
 * before returning.
 */
package ch.miretec.ilp.book.ordersystem;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.he.SystemHelper;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.download2.AbstractResult;
import ch.miretec.ilp.book.download2.AbstractResult.ResultState;
import ch.miretec.ilp.book.download2.BaseHttpClient;
import ch.miretec.ilp.book.download2.DetailResult;
import ch.miretec.ilp.book.download2.GlobalResult;
import ch.miretec.ilp.book.download2.IaUtils;
import ch.miretec.ilp.book.mo.ILPAccount;
import ch.miretec.ilp.book.mo.ILPEProduct;
import ch.miretec.ilp.book.mo.ILPIdentityProvider;
import ch.miretec.ilp.book.mo.ILPOrderSystem;
import ch.miretec.ilp.book.mo.ILPUser;
import ch.miretec.ilp.book.osc.ApiClient;
import ch.miretec.ilp.book.osc.ApiException;
import ch.miretec.ilp.book.osc.OscListener;
import ch.miretec.ilp.book.osc.api.OrderSystemApi;
import ch.miretec.ilp.book.osc.api.OscApi;
import ch.miretec.ilp.book.osc.auth.ApiKeyAuth;
import ch.miretec.ilp.book.osc.model.CouponActivateDTO;
import ch.miretec.ilp.book.osc.model.CouponActivateDetail;
import ch.miretec.ilp.book.osc.model.CouponActivateRequest;
import ch.miretec.ilp.book.osc.model.CouponActivateResponse;
import ch.miretec.ilp.book.osc.model.CouponDTO;
import ch.miretec.ilp.book.osc.model.DetailResultResponse;
import ch.miretec.ilp.book.osc.model.GlobalResultResponse;
import ch.miretec.ilp.book.osc.model.OrderCreateForProductDto;
import ch.miretec.ilp.book.osc.model.OrderCreateForProductRequest;
import ch.miretec.ilp.book.osc.model.OrderCreateForProductResponse;
import ch.miretec.ilp.book.osc.model.OrderSyncForUserDTO;
import ch.miretec.ilp.book.osc.model.OrderSyncForUserDetail;
import ch.miretec.ilp.book.osc.model.OrderSyncForUserRequest;
import ch.miretec.ilp.book.osc.model.OrderSyncForUserResponse;
import ch.miretec.ilp.book.osc.model.OrderSystemDTO;
import ch.miretec.ilp.book.osc.model.OrderSystemRegisterDTO;
import ch.miretec.ilp.book.osc.model.OrderSystemRegisterRequest;
import ch.miretec.ilp.book.osc.model.OrderSystemRegisterResponse;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.MigrationException;

import com.j256.ormlite.dao.ForeignCollection;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;

public class OrderSystemService extends BaseHttpClient {
	private static ILogger logger = ILPLogManager.getLogger(OrderSystemService.class);
	/**
	 * Shared by orderSystemApi and registrationApi, so a timeout changed for one call stays in
	 * effect for every later call on either API; all three fields stay null until configure runs.
	 */
	private ApiClient apiClient;
	private OrderSystemApi orderSystemApi;
	private OscApi registrationApi;

	/**
	 * Static and not final, so the values are shared by every instance; they are passed to
	 * setConnectTimeout and setReadTimeout, the same setters configure feeds with timeoutMillis,
	 * and 90000 matches that unit.
	 */
	private static int couponConnectTimeout = 90000;
	private static int syncConnectTimeout = 90000;
	private static int couponReadTimeout = 90000;
	private static int syncReadTimeout = 90000;

	@Override
	protected void configure() {
		// The API key is read from getAuthorizationToken only here, so a later token change
		// reaches requests only if configure runs again; the cast assumes the
		// "AuthorizationHeader" scheme is an ApiKeyAuth, otherwise it throws before any API object
		// is built.
		apiClient = new ApiClient();
		apiClient.setBasePath(AppConfig.getInstance().getOscServerUrl());
		apiClient.setConnectTimeout(timeoutMillis);
		apiClient.addDefaultHeader("X-App-Version", SystemHelper.programVersion());
		apiClient.addDefaultHeader("X-App-Agent", SystemHelper.userAgent());
		ApiKeyAuth auth = (ApiKeyAuth) apiClient.getAuthentication("AuthorizationHeader");
		auth.setApiKey(getAuthorizationToken());
		orderSystemApi = new OrderSystemApi();
		orderSystemApi.setClient(apiClient);
		// The proxy is applied to the client's underlying HTTP client, which registrationApi also
		// uses below because it receives the same apiClient.
		applyOkHttpProxy(apiClient.getHttpClient());

		// For registering order systems:
		registrationApi = new OscApi();
		registrationApi.setApiClient(apiClient);
	}

	/**
	 * Gathers order systems through accounts, then their identity providers, then each provider's
	 * order systems, skipping nulls at every level; duplicates are not removed, so two accounts
	 * with the same provider yield one DTO per listed order system each time.
	 */
	public void registerOrderSystems(final ResultCallback callback) {
		logger.info("Register order system called. ");
		ILPUser currentUser = ILPBookRegistry.instance().getCurrentUser();
		// The accounts are cleared before being read and then refreshed from the database; a
		// failed refresh is only logged, and the loop runs on whatever the collection then holds.
		currentUser.setAccounts(null);
		ForeignCollection<ILPAccount> accounts = currentUser.getAccounts();
		try {
			accounts.refreshCollection();// force reload of collection from DB
		} catch (SQLException e) {
			logger.error("Could not refresh collection. ", e);
		}
		List<ILPIdentityProvider> identityProviders = new ArrayList<ILPIdentityProvider>();

		for (ILPAccount account : accounts) {
			if (account == null) {
				continue;
			}else {
				identityProviders.add(account.getIdentityProvider());
			}
		}
		List<ILPOrderSystem> orderSystems = new ArrayList<ILPOrderSystem>();
		for (ILPIdentityProvider identityProvider : identityProviders) {
			if(identityProvider == null){
				continue;
			}else{
				orderSystems.addAll(identityProvider.getOrderSystems());
			}			
		}
		List<OrderSystemRegisterDTO> orderSystemRegisterDTOs = new ArrayList<OrderSystemRegisterDTO>();
		for (ILPOrderSystem orderSystem : orderSystems) {
			if(orderSystem == null){
				continue;
			}else {
				OrderSystemRegisterDTO dto = new OrderSystemRegisterDTO();
				// Every DTO pairs one order system identifier with the current user's subject and
				// gets its own random id.
				dto.setDtoId(IaUtils.randomCode());
				dto.setOrderSystemIdentifier(orderSystem.getOrderSystemIdentifier());
				dto.setSubject(currentUser.getSubject());
				orderSystemRegisterDTOs.add(dto);
			}			
		}
		// With nothing to register no request is sent and onSuccess4 receives null, so an
		// implementation must accept a null result.
		if (orderSystemRegisterDTOs.isEmpty()) {
			callback.onSuccess4(null);
			return;
		}

		OrderSystemRegisterRequest orderSystemRegisterRequest = new OrderSystemRegisterRequest();
		orderSystemRegisterRequest.setOrderSystemRegisterDtos(orderSystemRegisterDTOs);
		// Final so the listener can put the same correlation id into the results it builds.
		final String correlationId = getClientId();
		try {
			registrationApi.orderSystemRegisterAsync(correlationId, "", "", orderSystemRegisterRequest,
					new OscListener<OrderSystemRegisterResponse>() {

						@Override
						public void onResponse(ApiException e, int statusCode, Map<String, List<String>> responseHeaders) {
							GlobalResult error = new GlobalResult(e);
							callback.onFailure4(error);
						}

						@Override
						public void onResponseBody(OrderSystemRegisterResponse response, int statusCode,
								Map<String, List<String>> responseHeaders) {
							// A non-error state may still be a warning; the single registration
							// detail is converted, but buildResult attaches it only when the
							// global state is not OK.
							if (!IaUtils.isError(response.getGlobalResponse().getResultState())) {
								List<DetailResult> results = new ArrayList<DetailResult>();
								DetailResultResponse detailResultResponse = response.getOrderSystemRegisterDetail()
										.getDetailResultResponse();
								DetailResult detailResult = toCouponResult(detailResultResponse);
								results.add(detailResult);
								AbstractResult result = buildResult(response.getGlobalResponse(), results,
										correlationId);
								// orderSystems is the list built above, so the log shows every
								// order system sent, including any duplicates.
								logger.info("Successfully registred order systems: " + orderSystems);
								callback.onSuccess4(result);
							} else {
								AbstractResult error = buildResult(response.getGlobalResponse(), null, correlationId);
								callback.onFailure4(error);
							}
						}

						@Override
						public void onUploadProgress(long bytesWritten, long contentLength, boolean done) {
							// NOP
						}

						@Override
						public void onProgress(long bytesRead, long contentLength, boolean done) {
							// NOP
						}
					});
		} catch (ApiException e) {
			// Covers an ApiException thrown while submitting the request, before any listener
			// method runs.
			GlobalResult error = new GlobalResult(e);
			callback.onFailure4(error);
		}
	}

	/**
	 * A null orderSystem throws at the log line and is reported through onFailure by the catch at
	 * the end; an empty or all-null code list still sends a request with no DTOs.
	 */
	public void activateCoupons(List<String> couponCodes, ILPOrderSystem orderSystem,
			final CouponActivationCallback callBack) {
		final String correlationId = getClientId();
		try {

			logger.info("Activate coupon called for order system id " + orderSystem.getOrderSystemIdentifier()
					+ " and coupons: " + Arrays.toString(couponCodes.toArray()));

			List<CouponActivateDTO> couponActivateDTOs = new ArrayList<CouponActivateDTO>();
			for (String couponCode : couponCodes) {
				if(couponCode == null){
					continue;
				}else {
					// Codes are trimmed before sending, so " ABC " goes out as "ABC"; the subject
					// comes from getAuthenticationValue and every nested DTO gets its own random
					// id.
					couponCode = couponCode.trim();
					CouponActivateDTO couponActivateDto = new CouponActivateDTO();
					CouponDTO couponDTO = new CouponDTO();
					couponDTO.setCouponCode(couponCode);
					couponDTO.setSubject(getAuthenticationValue());
					couponDTO.setDtoId(IaUtils.randomCode());
					couponActivateDto.setCouponDto(couponDTO);
					couponActivateDto.setDtoId(IaUtils.randomCode());
					OrderSystemDTO orderSystemDTO = new OrderSystemDTO();
					orderSystemDTO.dtoId(IaUtils.randomCode());
					orderSystemDTO.setOrderSystemIdentifier(orderSystem.getOrderSystemIdentifier());
					orderSystemDTO.setOrderSystemName(orderSystem.getName());
					couponActivateDto.setOrderSystemDto(orderSystemDTO);
					couponActivateDTOs.add(couponActivateDto);
				}				
			}
			CouponActivateRequest couponActivateRequest = new CouponActivateRequest();
			couponActivateRequest.setCouponActivateDtos(couponActivateDTOs);

			// Captured on the calling thread so the response handler can take over its name, which
			// makes its log lines carry the caller's thread name.
			final String currentThreadName = Thread.currentThread().getName();
			// Overwrites the shared client's timeouts; they remain 90000 for every later request
			// on this client, not only this one.
			orderSystemApi.getClient().setConnectTimeout(couponConnectTimeout);
			orderSystemApi.getClient().setReadTimeout(couponReadTimeout);
			orderSystemApi.couponActivateAsync(correlationId, "", "", couponActivateRequest,
					new OscListener<CouponActivateResponse>() {

						@Override
						public void onUploadProgress(long bytesWritten, long contentLength, boolean done) {
							// NOP
						}

						@Override
						public void onResponse(ApiException e, int statusCodeA, Map<String, List<String>> responseHeaders) {
							// Transport failures become a GlobalResult built from the exception
							// alone, with no correlation id.
							AbstractResult error = new GlobalResult(e);
							callBack.onFailure(error);
						}

						@Override
						public void onResponseBody(CouponActivateResponse response, int statusCodeA,
								Map<String, List<String>> responseHeaders) {
							Thread.currentThread().setName(currentThreadName);

							if (!IaUtils.isError(response.getGlobalResponse().getResultState())) {
								List<DetailResult> results = new ArrayList<DetailResult>();
								AbstractResult couponActivationResult;
								// One DetailResult per coupon detail, each tagged with its coupon
								// code under "couponCode" so the caller can tell which code it
								// belongs to; if any link in that chain is null, a warning is
								// logged and the detail is kept without the code.
								for (CouponActivateDetail detail : response.getCouponActivateDetails()) {
									DetailResultResponse detailResultResponse = detail.getDetailResultResponse();
									DetailResult detailResult = toCouponResult(detailResultResponse);
									results.add(detailResult);
									try {
										detailResult.getAttributes().put("couponCode",
												detail.getCouponActivateDto().getCouponDto().getCouponCode());
									} catch (Exception e) {
										logger.warn("Could not fill couponCode into resultAttributes");
									}
								}

								// With an OK global state buildResult drops these details, so
								// per-coupon results reach the callback only for non-OK, non-error
								// states such as warnings.
								couponActivationResult = buildResult(response.getGlobalResponse(), results, correlationId);
								callBack.onSuccess(couponActivationResult);
							} else {
								AbstractResult error = buildResult(response.getGlobalResponse(), null, correlationId);
								callBack.onFailure(error);
							}
						}

						@Override
						public void onProgress(long bytesRead, long contentLength, boolean done) {
							// NOP

						}
					});

		} catch (Exception e) {
			// Reached for failures while building or submitting the request; the result carries
			// the correlation id together with the exception.
			logger.error("Could not activate coupons: " + ArrayUtils.toString(couponCodes), e);
			AbstractResult result = new GlobalResult(correlationId, e);
			callBack.onFailure(result);
		}
	}

	/**
	 * Runs synchronously: the callback is called on the calling thread before this method returns.
	 */
	public void syncUser(final boolean forceSync, final SyncUserCallback callback) {
		final String correlationId = getClientId();
		logger.info("Sync user called, for all connected order systems of current user with correlationId: " + correlationId);
		// Sets the sync timeouts on the shared client, replacing whatever the last coupon call or
		// configure set.
		orderSystemApi.getClient().setConnectTimeout(syncConnectTimeout);
		orderSystemApi.getClient().setReadTimeout(syncReadTimeout);
		OrderSyncForUserRequest request = new OrderSyncForUserRequest();
		List<OrderSyncForUserDTO> dtos = new ArrayList<OrderSyncForUserDTO>();
		List<ILPOrderSystem> lOrderSystems = new ArrayList<ILPOrderSystem>();
		try {
			List<ILPOrderSystem> lUserOrderSystems = BookRepository.getInstance().getOrderSystemsByUser(ILPBookRegistry.instance().getCurrentUser(),
					false);
			// A user with no order systems gets an error result with code INTERNAL_ERROR and no
			// request is sent.
			if (lUserOrderSystems == null || lUserOrderSystems.isEmpty()) {
				String messageText = "User does not have any order systems. No synch possible for user: "
						+ ILPBookRegistry.instance().getCurrentUser();
				callback.onFailure(new GlobalResult(correlationId, ResultState.ResultStateError, "INTERNAL_ERROR",
						"message.internalError", messageText, (String) null));
				return;
			}
			lOrderSystems.addAll(lUserOrderSystems);
		} catch (MigrationException e1) {
			logger.error("Could not fetch order system of user: " + ILPBookRegistry.instance().getCurrentUser(), e1);
			final GlobalResult result = new GlobalResult(correlationId, e1);
			callback.onFailure(result);
			return;
		}
		// One DTO per order system, each carrying the same subject and forceSync flag.
		for (ILPOrderSystem orderSystem : lOrderSystems) {
			OrderSyncForUserDTO dto = new OrderSyncForUserDTO();
			dto.setDtoId(IaUtils.randomCode());
			dto.setSubject(getAuthenticationValue());
			dto.setForceSync(forceSync);
			OrderSystemDTO orderSystemdto = new OrderSystemDTO();
			orderSystemdto.setDtoId(IaUtils.randomCode());
			orderSystemdto.setOrderSystemIdentifier(orderSystem.getOrderSystemIdentifier());
			orderSystemdto.setOrderSystemName(orderSystem.getName());
			dto.setOrderSystemDto(orderSystemdto);
			dtos.add(dto);
		}

		request.setOrderSyncForUserDtos(dtos);
		AbstractResult syncResult;
		try {
			OrderSyncForUserResponse orderSyncForUserResponse = orderSystemApi.orderSyncForUser(correlationId, "", "", request);
			if (!IaUtils.isError(orderSyncForUserResponse.getGlobalResponse().getResultState())) {
				List<DetailResult> results = new ArrayList<DetailResult>();

				// Example: a warning global state with details OK, warning, error yields a result
				// with two details; under an OK global state buildResult discards them anyway.
				for (OrderSyncForUserDetail detail : orderSyncForUserResponse.getOrderSyncForUserDetails()) {
					// only details that are not OK are passed on
					if (!IaUtils.isOk(detail.getDetailResultResponse().getResultState())) {
						DetailResultResponse detailResultResponse = detail.getDetailResultResponse();
						DetailResult detailResult = toCouponResult(detailResultResponse);
						results.add(detailResult);

					}
				}
				syncResult = buildResult(orderSyncForUserResponse.getGlobalResponse(), results, correlationId);
				logger.info("Successfully called synch order system for order systems: " + lOrderSystems);
				callback.onSuccess(syncResult);
			} else {
				AbstractResult error = buildResult(orderSyncForUserResponse.getGlobalResponse(), null, correlationId);
				callback.onFailure(error);
			}
		} catch (Exception e) {
			logger.error("Could not sync for user, reason: ", e);
			final GlobalResult result = new GlobalResult(correlationId, e);
			callback.onFailure(result);
		}
	}

	/**
	 * Runs synchronously and orders exactly one product against the local order system.
	 */
	public void createOrder(ILPEProduct eProduct, final ProductOrderCallback callback) {
		logger.info("Create order called for eProduct: " + eProduct);
		ILPOrderSystem orderSystem = BookRepository.getInstance().findLocalOrderSystem();
		// Without a local order system the caller gets a warning result NO_LOCAL_ORDERSYSTEM
		// through onFailure and no request is sent.
		if (orderSystem == null) {
			logger.error("No local order system found. ");
			AbstractResult result = new AbstractResult(ResultState.ResultStateWarning,
					"NO_LOCAL_ORDERSYSTEM", "message.no.local.ordersystem", null, null);
			callback.onFailure(result);
			return;
		}
		OrderCreateForProductRequest orderCreateForProductRequest = new OrderCreateForProductRequest();
		OrderCreateForProductDto orderForProductDto = new OrderCreateForProductDto();
		orderForProductDto.setDtoId(IaUtils.randomCode());
		orderForProductDto.setSubject(getAuthenticationValue());
		orderForProductDto.setProductReference(eProduct.getProductReference());
		// A product type without a mapping sends a null product type.
		orderForProductDto.setProductType(getProductTypeCode(eProduct));
		OrderSystemDTO orderSystemDTO = new OrderSystemDTO();
		orderSystemDTO.setDtoId(IaUtils.randomCode());
		orderSystemDTO.setOrderSystemIdentifier(orderSystem.getOrderSystemIdentifier());
		orderSystemDTO.setOrderSystemName(orderSystem.getName());
		orderForProductDto.setOrderSystemDto(orderSystemDTO);
		List<OrderCreateForProductDto> dtos = new ArrayList<OrderCreateForProductDto>();
		dtos.add(orderForProductDto);
		orderCreateForProductRequest.setOrderCreateForProductDtos(dtos);
		final String correlationID = getClientId();
		try {
			OrderCreateForProductResponse orderCreateForProductResponse = orderSystemApi.orderCreateForProduct(correlationID,
					"", "", orderCreateForProductRequest);
			// Built without details, so the callback never gets per-item results for an order.
			AbstractResult result = buildResult(orderCreateForProductResponse.getGlobalResponse(), null,
					correlationID);

			// Only OK, warning and error states are handled; a state that is none of these calls
			// neither callback.
			if (IaUtils.isOk(orderCreateForProductResponse.getGlobalResponse().getResultState())) {
				// order done
				callback.onSuccess(result);
			} else if (IaUtils.isWarning(orderCreateForProductResponse.getGlobalResponse().getResultState())) {
				// if result code is not found in response codes, order was successfull
				if (ResponseCode.fromCode(result.getResultCode()) == ResponseCode.RESPONSE_CODE_UNDEFINED) {
					callback.onSuccess(result);
				} else {
					callback.onFailure(result);
				}
			} else if (IaUtils.isError(orderCreateForProductResponse.getGlobalResponse().getResultState())) {
				// error
				callback.onFailure(result);
			}

		} catch (ApiException e) {
			// Only ApiException is caught here; other runtime exceptions from the call propagate
			// to the caller of createOrder.
			logger.error("Could not create license order for eProduct: " + eProduct + ". correlationId: " + correlationID,
					e);
			AbstractResult result = new GlobalResult(correlationID, e);
			callback.onFailure(result);
		}
	}

	/**
	 * Maps six product type constants to the server's type strings; any other constant returns
	 * null, and a null type makes the switch throw.
	 */
	private String getProductTypeCode(ILPEProduct eProduct) {
		switch (eProduct.getProductTypeEnum()) {
		case PRODUCT_TYPE_COURSE_PRODUCT:
			return "EPRODUCT_TYPE_COURSE";
		case PRODUCT_TYPE_ISSUE_PRODUCT:
			return "EPRODUCT_TYPE_ISSUE";
		case PRODUCT_TYPE_TOPIC_PRODUCT:
			return "EPRODUCT_TYPE_TOPIC";
		case PRODUCT_TYPE_EXERCISE_PRODUCT:
			return "EPRODUCT_TYPE_EXERCISE";
		case PRODUCT_TYPE_ASSET_PRODUCT:
			return "EPRODUCT_TYPE_ASSET";
		case PRODUCT_TYPE_PERMISSION_PRODUCT:
			return "EPRODUCT_TYPE_PERMISSION";
		}
		return null;
	}

	/**
	 * Converts the state string through ResultState.fromValue and copies code, localizable code,
	 * message and attributes; details are attached only when the state is not OK and a list was
	 * given, so OK results never carry details.
	 */
	private AbstractResult buildResult(GlobalResultResponse globalResultRs, List<DetailResult> detailResults,
			String correlationId) {
		ResultState state = ResultState.fromValue(globalResultRs.getResultState());
		GlobalResult result = new GlobalResult(correlationId, state, globalResultRs.getResultCode(),
				globalResultRs.getLocalizableCode(), globalResultRs.getResultMessage(),
				globalResultRs.getResultAttributes());
		result.setCorrelationId(correlationId);
		if (state == ResultState.ResultStateOk) {
			return result;
		} else {
			if (detailResults != null) {
				result.addDetails(detailResults);
			}
			return result;
		}
	}

	/**
	 * Used for the detail results of registration, coupon activation and sync alike; it copies the
	 * five result fields one to one without checking them.
	 */
	private DetailResult toCouponResult(DetailResultResponse detailResultRs) {
		return new DetailResult(detailResultRs.getResultState(), detailResultRs.getResultCode(),
				detailResultRs.getLocalizableCode(), detailResultRs.getResultMessage(),
				detailResultRs.getResultAttributes());
	}

	/**
	 * Server result codes that createOrder knows, each with a message key for display.
	 */
	public enum ResponseCode {
		RESPONSE_CODE_UNDEFINED("UNDEFINED", "undefined"),
		RESPONSE_CODE_OSC_ERROR_API_EXCEPTION("OSC_ERROR_API_EXCEPTION", "portalV2.ioneaccess.notAvailable"),
		RESPONSE_CODE_OSC_WARNING_NO_IDENTITY_FOR_USER("OSC_WARNING_NO_IDENTITY_FOR_USER",
				"portalV2.ioneaccess.osc.no.identity.for.user");

		private final String code;
		private final String messageKey;

		/**
		 * Filled once in the static block from every constant, keyed by its code string.
		 */
		private static final Map<String, ResponseCode> codeLookup = new HashMap<String, ResponseCode>();
		static {
			for (ResponseCode responseCode : EnumSet.allOf(ResponseCode.class)) {
				codeLookup.put(responseCode.getCode(), responseCode);
			}
		}

		private ResponseCode(String code, String messageKey) {
			this.code = code;
			this.messageKey = messageKey;
		}

		public String getCode() {
			return this.code;
		}

		/**
		 * Unknown or null codes both return RESPONSE_CODE_UNDEFINED, since HashMap.get(null)
		 * yields null here.
		 */
		public static ResponseCode fromCode(String responseCode) {
			ResponseCode foundResponseCode = codeLookup.get(responseCode);
			if (foundResponseCode != null) {
				return foundResponseCode;
			}
			return RESPONSE_CODE_UNDEFINED;
		}

		/**
		 * @return the messageKey
		 */
		public String getMessageKey() {
			return this.messageKey;
		}

		/**
		 * Gets the localized message for the message key.
		 * 
		 * @return localized message
		 */
		public String getMessage() {
			// Looks the message key up through LocalizedStrings.
			return LocalizedStrings.localize(getMessageKey());
		}
	}

	/**
	 * Used by registerOrderSystems; onSuccess4 receives null when there is nothing to register.
	 */
	public interface ResultCallback {
		void onSuccess4(AbstractResult result);

		void onFailure4(AbstractResult result);
	}

	/**
	 * Called from the async listener, or directly from activateCoupons when the request cannot be
	 * built or sent.
	 */
	public interface CouponActivationCallback {

		void onSuccess(AbstractResult result);

		void onFailure(AbstractResult result);
	}

	/**
	 * Called on the thread that called syncUser, before syncUser returns.
	 */
	public interface SyncUserCallback {

		void onSuccess(AbstractResult result);

		void onFailure(AbstractResult result);

	}

	/**
	 * Called on the thread that called createOrder; for a result state that is not OK, warning or
	 * error neither method is called.
	 */
	public interface ProductOrderCallback {

		void onSuccess(AbstractResult result);

		void onFailure(AbstractResult result);
	}

}
