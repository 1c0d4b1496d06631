/*
 * Calls the eTesting service through a generated EtestingApi to fetch today's authorizations for a
 * user and to submit ratings. The constructor checks the base path and then runs configure, which
 * builds one ApiClient with base path, connect timeout and version and agent headers, binds it to
 * the EtestingApi and applies the proxy settings from BaseHttpClient. Both request methods set the
 * LMS Authorization header on that shared ApiClient just before their call, so each call must pass
 * its own value. authorizeUser reports failure by throwing ETestingException; sendRating never
 * throws and returns false instead.
 */
package ch.miretec.ilp.book.etesting;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.ILPLogHelper;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.he.SystemHelper;
import ch.miretec.ilp.book.download2.AbstractResult;
import ch.miretec.ilp.book.download2.BaseHttpClient;
import ch.miretec.ilp.book.download2.DetailResult;
import ch.miretec.ilp.book.download2.IaUtils;
import ch.miretec.ilp.book.etesting.api.EtestingApi;
import ch.miretec.ilp.book.etesting.model.AuthorizedItemDTO;
import ch.miretec.ilp.book.etesting.model.ETestingAuthorizationDetail;
import ch.miretec.ilp.book.etesting.model.ETestingAuthorizationResponse;
import ch.miretec.ilp.book.etesting.model.ETestingRatingDTO;
import ch.miretec.ilp.book.etesting.model.ETestingRatingRequest;
import ch.miretec.ilp.book.etesting.model.ETestingRatingResponse;
import ch.miretec.ilp.book.ves.lms.model.DetailResultResponse;
import ch.miretec.ilp.book.ves.lms.model.ETestingAuthorizationDTO;
import ch.miretec.ilp.book.ves.lms.model.ETestingAuthorizationRequest;

import java.util.ArrayList;
import java.util.List;

import org.threeten.bp.LocalDate;

public class ETestingClient extends BaseHttpClient {

	private static ILogger logger = ILPLogManager.getLogger(ETestingClient.class);

	private ApiClient apiClient;
	private EtestingApi eTestingApi;
	/**
	 * Connect timeout in milliseconds (10000 = 10 s), shared by every instance.
	 */
	private static int timeoutMillis = 10000;
	private String basePath = "";

	public ETestingClient(String basePath) {
		if (StringHelper.isBlank(basePath)) {
			throw new IllegalArgumentException("Could not set basePath of ETesting client, because property: eTestBaseUrl is not set.");
		}
		// Assigned before configure runs, because configure reads basePath to set up the
		// ApiClient.
		this.basePath = basePath;
		configure();
	}

	@Override
	protected void configure() {
		apiClient = new ApiClient();
		apiClient.setBasePath(basePath);
		apiClient.setConnectTimeout(timeoutMillis);
		apiClient.addDefaultHeader("X-App-Version", SystemHelper.programVersion());
		apiClient.addDefaultHeader("X-App-Agent", SystemHelper.userAgent());
		eTestingApi = new EtestingApi();
		eTestingApi.setApiClient(apiClient);
		applyOkHttpProxy(apiClient.getHttpClient());
	}

	/**
	 * Asks for one day only, because dateFrom and dateUntil are both today, and sends the secure
	 * code in the password field. A global error aborts the call and a warning is only logged.
	 * Each item of each detail whose detail result is Ok becomes one ETestingAuthorization.
	 */
	public List<ETestingAuthorization> authorizeUser(String username, String secureCode, String lmsAuthorization) throws ETestingException {

		final ETestingAuthorizationDTO dto = new ETestingAuthorizationDTO();
		dto.setLogin(username);
		dto.setPassword(secureCode);
		dto.setDateFrom(LocalDate.now());
		dto.setDateUntil(LocalDate.now());

		final ETestingAuthorizationRequest request = new ETestingAuthorizationRequest();
		request.addEtestingAuthorizationDto(dto);

		try {
			apiClient.addDefaultHeader("Authorization", lmsAuthorization);
			final ETestingAuthorizationResponse response = eTestingApi.etestingAuthorization(request);

			/*
			 * If the globalResponse is an error, we will throw, else log a
			 * warning if its a warning response.
			 */
			if (IaUtils.isError(response.getGlobalResponse().getResultState())) {
				throw new ETestingException("Global response from authorizeRequest returned an error. " + response.getGlobalResponse());
			} else if (IaUtils.isWarning(response.getGlobalResponse().getResultState())) {
				logger.info("AuthorizationRequest returned a warning: " + response.getGlobalResponse());
			}

			final List<ETestingAuthorization> authorizations = new ArrayList<>();
			for (final ETestingAuthorizationDetail detail : response.getEtestingAuthorizationDetails()) {
				// A null detail or a detail without an item list is skipped instead of failing the
				// whole response.
				if (detail == null || detail.getEtestingAuthorizedItemDtos() == null) {
					continue;
				}
				for (final AuthorizedItemDTO authItem : detail.getEtestingAuthorizedItemDtos()) {
					// The result belongs to the detail, so every item of one detail gets the same
					// verdict: if it is not Ok, all of its items are logged and dropped.
					final DetailResult result = convertDetail(detail.getDetailResultResponse());
					if (result.getResultState() != AbstractResult.ResultState.ResultStateOk) {
						logger.error("Detail response from authorizeRequest returned an error: " + result);
					} else {
						final ETestingAuthorization authorization = new ETestingAuthorization();
						authorization.setDate(authItem.getDate());
						authorization.setItemReference(authItem.getItemReference());
						authorization.setScenarioReference(authItem.getScenarioReference());
						authorization.setRatingState(authItem.getState());
						authorizations.add(authorization);
					}
				}
			}
			return authorizations;
		} catch (final Exception e) {
			throw new ETestingException("Could authorize user " + username, e);
		}
	}

	/**
	 * Logs the caller's stack first, then sends one rating with the secure code as password.
	 * Returns true only if the call succeeds and the global result is neither error nor warning;
	 * unlike authorizeUser, a warning counts as failure here.
	 */
	public boolean sendRating(String itemReference, String username, String secureCode, String ratingId, float reachedPoints, float maxPoints,
			String scenarioSyncFile, String lmsAuthorization) {
		try {
			ILPLogHelper.printStackTrace(Thread.currentThread(), logger);
		} catch (final Exception e) {
			logger.error("Could not printStackTrace in ILPETestingClient.sendRating(..)", e);
		}

		final ETestingRatingDTO dto = new ETestingRatingDTO();
		dto.setItemReference(itemReference);
		dto.setLogin(username);
		dto.setPassword(secureCode);
		dto.setRating(ratingId);
		dto.setReachedPoints(reachedPoints);
		dto.setMaxPoints(maxPoints);
		dto.setScenarioSyncFile(scenarioSyncFile);

		final ETestingRatingRequest request = new ETestingRatingRequest();
		request.addEtestingRatingDto(dto);

		try {
			apiClient.addDefaultHeader("Authorization", lmsAuthorization);
			final ETestingRatingResponse resultResponse = eTestingApi.etestingRating(request);

			// This line is written before the result state below is checked.
			logger.info("Successfully submitted rating: " + dto);
			if (IaUtils.isError(resultResponse.getGlobalResponse().getResultState()) || IaUtils.isWarning(resultResponse.getGlobalResponse().getResultState())) {
				logger.error("Could not submit rating, resultResponse: " + resultResponse.getGlobalResponse());
				return false;
			}
			return true;

		} catch (final Exception e) {
			// Any failure, including a transport error, is logged with item, login and rating, and
			// becomes false.
			logger.error("Could not send Rating. itemReference: " + itemReference + ". login: " + username + ". rating: " + ratingId, e);
			return false;
		}
	}

	/**
	 * Copies the five fields of the API detail response into the DetailResult that the Ok check
	 * uses.
	 */
	private DetailResult convertDetail(DetailResultResponse detail) {
		return new DetailResult(detail.getResultState(), detail.getResultCode(), detail.getLocalizableCode(), detail.getResultMessage(), detail.getResultAttributes());
	}
}
