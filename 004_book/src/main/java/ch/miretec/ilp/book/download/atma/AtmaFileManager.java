/*
 * Talks to the ATMA server for this client: it requests tokenized download URLs, saves and deletes
 * file configurations, and downloads the files behind those URLs into local folders. configure
 * builds one ApiClient and both API objects on top of it, so accessApi and configApi stay null
 * until it has run. Download paths first call isNewDtoList to choose the request. Product file
 * accesses go through fileAccess and every other dto goes through fileAccessBasic. Each returned
 * result whose URL passes IaUtils.isTokenizedUrlOk is then downloaded and flagged. Save, delete
 * and token lookups turn the global response and each non-OK detail into GlobalResult and
 * DetailResult objects, which are handed to a callback or a TokenizedResult.
 */
package ch.miretec.ilp.book.download.atma;

import static ch.miretec.ilp.base.he.StringHelper.isBlank;
import static ch.miretec.ilp.base.he.StringHelper.truncateUUIDsFromString;
import static ch.miretec.ilp.book.download2.IaUtils.isError;
import static ch.miretec.ilp.book.download2.IaUtils.isOk;
import static ch.miretec.ilp.book.download2.IaUtils.isWarning;
import static ch.miretec.ilp.book.download2.IaUtils.randomCode;
import static ch.miretec.ilp.book.download2.IaUtils.randomUuid;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.he.DESEncrypter;
import ch.miretec.ilp.base.he.SystemHelper;
import ch.miretec.ilp.book.atma.ApiClient;
import ch.miretec.ilp.book.atma.ApiException;
import ch.miretec.ilp.book.atma.api.AtmaApi;
import ch.miretec.ilp.book.atma.api.UserContentApi;
import ch.miretec.ilp.book.msg.auth.ApiKeyAuth;
import ch.miretec.ilp.book.atma.model.DetailResultResponse;
import ch.miretec.ilp.book.atma.model.FileAccessBasicBody;
import ch.miretec.ilp.book.atma.model.FileAccessBasicDetail1;
import ch.miretec.ilp.book.atma.model.FileAccessBasicResponse1;
import ch.miretec.ilp.book.atma.model.FileAccessBody;
import ch.miretec.ilp.book.atma.model.FileAccessDetail;
import ch.miretec.ilp.book.atma.model.FileAccessResponse;
import ch.miretec.ilp.book.atma.model.FileConfigExchangeDeleteBody;
import ch.miretec.ilp.book.atma.model.FileConfigExchangeDeleteDetail;
import ch.miretec.ilp.book.atma.model.FileConfigExchangeDeleteDto;
import ch.miretec.ilp.book.atma.model.FileConfigExchangeDeleteResponse;
import ch.miretec.ilp.book.atma.model.FileConfigExchangeSaveBody;
import ch.miretec.ilp.book.atma.model.FileConfigExchangeSaveDetail1;
import ch.miretec.ilp.book.atma.model.FileConfigExchangeSaveDto1;
import ch.miretec.ilp.book.atma.model.FileConfigExchangeSaveResponse1;
import ch.miretec.ilp.book.atma.model.FileExchangeAccessBody;
import ch.miretec.ilp.book.atma.model.FileExchangeAccessDetail;
import ch.miretec.ilp.book.atma.model.FileExchangeAccessDtoBasic;
import ch.miretec.ilp.book.atma.model.FileExchangeAccessResponse;
import ch.miretec.ilp.book.atma.model.FileUserContentAccessBody;
import ch.miretec.ilp.book.atma.model.FileUserContentAccessDetail;
import ch.miretec.ilp.book.atma.model.FileUserContentAccessResponse;
import ch.miretec.ilp.book.atma.model.GlobalResultResponse;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.download.DownloadListener;
import ch.miretec.ilp.book.download.Downloader;
import ch.miretec.ilp.book.download2.AbstractResult;
import ch.miretec.ilp.book.download2.AbstractResult.ResultState;
import ch.miretec.ilp.book.download2.BaseHttpClient;
import ch.miretec.ilp.book.download2.DetailResult;
import ch.miretec.ilp.book.download2.GlobalResult;
import ch.miretec.ilp.book.download2.IaUtils;
import ch.miretec.ilp.book.download.atma.AtmaFileExchange.FileConfigExchangeSave;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;

public class AtmaFileManager extends BaseHttpClient
{
	public interface FileCallback
	{
		void onSuccess(AbstractResult result);
		void onFailure(AbstractResult result);
	}

	public interface ListCallback
	{
		void onSuccess(List<AtmaDownloadResult> downloads);
		void onFailure(List<AtmaDownloadResult> downloads);
	}

	public interface SaveCallback
	{
		void onSuccess(AbstractResult result);
		void onFailure(AbstractResult result);
	}

	public interface DeleteCallback
	{
		void onSuccess(AbstractResult result);
		void onFailure(AbstractResult result);
	}

	/**
	 * Marker type. When the callback passed to downloadFilesAsync implements it, the work runs
	 * through the resource helper's synchExecute instead of on a newly started thread.
	 */
	public interface SyncListCallback extends ListCallback
	{
	}

	/**
	 * Pairs the outcome of getTokenizedUrls with a map from file reference to tokenized URL. This
	 * is an inner (non-static) class, so it can only be created from an AtmaFileManager instance.
	 */
	public class TokenizedResult
	{
		private AbstractResult result;
		private Map<String, String> urls;

		public TokenizedResult(AbstractResult result, Map<String, String> urls)
		{
			super();
			this.result = result;
			this.urls = urls;
		}

		/**
		 * Used on the error paths of getTokenizedUrls, where urls stays null rather than becoming
		 * an empty map.
		 */
		public TokenizedResult(AbstractResult result)
		{
			super();
			this.result = result;
		}

		public Map<String, String> getUrls()
		{
			return urls;
		}

		public AbstractResult getResult()
		{
			return result;
		}
	}

	private static ch.miretec.ilp.base.core.ILogger logger = ILPLogManager.getLogger(AtmaFileManager.class);

	/**
	 * ATMA file access api.
	 */
	private AtmaApi accessApi;

    /**
     * ATMA user content api.
     */
    private UserContentApi configApi;

    /**
     * ATMA Api Client.
     */
    private ApiClient client;

    /**
     * Configures the api client.
     */
    @Override
	protected void configure()
	{
        // A fresh ApiClient is built each time configure runs, and the API objects created below
        // are bound to that instance.
        this.client = new ApiClient();
        this.client.setBasePath(AppConfig.getInstance().getAtmaServerUrl());
        this.client.setTimeout(timeoutMillis);
        this.client.addDefaultHeader("X-App-Version", SystemHelper.programVersion());
        this.client.addDefaultHeader("X-App-Agent", SystemHelper.userAgent());

        // Configure with current profile.
        final ApiKeyAuth authorizationHeader = (ApiKeyAuth) this.client.getAuthentication("AuthorizationHeader");
        // The authorization header only gets a token when the initial profile is not active.
        // Otherwise the header value is left as the new ApiClient provides it.
        if (!ILPProfileManager.isInitialProfileActive())
        {
            authorizationHeader.setValue(getAuthorizationToken());
        }
        // The proxy is applied before the API objects are created, and both of them go through
        // this same HTTP client.
        applyOkHttpProxy(client.getHttpClient());

        // Init APIs.
    	accessApi = new AtmaApi(client);
        // Both APIs share the one client, so the base path, timeout, default headers, auth value
        // and proxy set above apply to both.
        configApi = new UserContentApi(client);
	}

    /**
     * Throws IllegalArgumentException for a null or empty list. Blank entries are skipped with a
     * warning, so a list holding only blanks still sends a request, with no dtos in it.
     */
    public TokenizedResult getTokenizedUrls(final List<String> fileReferences)
	{
    	logger.debug("Get tokenized urls for file references: " + fileReferences);
    	if (fileReferences == null || fileReferences.isEmpty())
    	{
    		throw new IllegalArgumentException("FileReference cannot be null.");
    	}

		// Build request.
		final List<FileExchangeAccessDtoBasic> accessDtos = new ArrayList<FileExchangeAccessDtoBasic>();
		FileExchangeAccessDtoBasic dto = null;
		for (final String fileReference : fileReferences)
		{
			if (isBlank(fileReference))
			{
				logger.warn("Skip file reference, fileReference cannot be null or empty.");
				continue;
			}
			dto = new FileExchangeAccessDtoBasic();
			// Each dto gets a fresh random id from randomCode.
			dto.setDtoId(randomCode());
			dto.setFileReference(fileReference);
			accessDtos.add(dto);
		}

    	final FileExchangeAccessBody body = new FileExchangeAccessBody();
    	body.setFileExchangeAccessBasicDtos(accessDtos);

    	final String correlationId = randomUuid();
		try
		{
			final FileExchangeAccessResponse response = this.accessApi.fileExchangeAccess(body, correlationId, "", "");
			// When the global state is not an error, each detail goes to exactly one of two
			// places. A detail with an OK state puts its URL into the map under its file
			// reference; any other detail becomes a DetailResult. Example: for references A and B
			// where only A is OK, urls holds A alone and details holds one entry for B.
			if (!isError(response.getGlobalResponse().getResultState()))
			{
				final Map<String, String> urls = new HashMap<String, String>();
				final List<DetailResult> details = new ArrayList<DetailResult>();

				for (final FileExchangeAccessDetail detail : response.getFileExchangeAccessDetails())
				{
					// Collect the exchange detail errors.
					if (!isOk(detail.getDetailResultResponse().getResultState()))
						details.add(toFileConfigDto(detail.getDetailResultResponse()));
					else
					urls.put(detail.getFileAccessDto().getFileReference(), detail.getFilePathTokenUrl());
				}

				// toResult discards the details when the global state is Ok, so per-item failures
				// only show up in the result for non-Ok global states. They are still missing from
				// the urls map either way.
				return new TokenizedResult(toResult(response.getGlobalResponse(), details, correlationId), urls);
			}
			else
			{
				// On a global error the details are ignored and no URL map is attached.
				return new TokenizedResult(toResult(response.getGlobalResponse(), null, correlationId));
			}
		}
		catch (final ApiException e)
		{
			logger.error("Could not get tokenized exchange urls from atma: ", e);
			// Transport or API failures are reported as a GlobalResult built from the exception
			// and the correlation id of this request.
			return new TokenizedResult(new GlobalResult(correlationId, e));
		}
	}

	/**
	 * The callback is invoked synchronously on the caller's thread, exactly once per call that
	 * gets past the argument check. A null or empty list throws before anything is sent.
	 */
	public void saveFileConfigs(final List<FileConfigExchangeSave> fileConfigs, final SaveCallback callback)
	{
		if (fileConfigs == null || fileConfigs.isEmpty())
		{
			throw new IllegalArgumentException("FileConfigs are null or empty.");
		}

		final List<FileConfigExchangeSaveDto1> saveDtos = new ArrayList<FileConfigExchangeSaveDto1>();
		FileConfigExchangeSaveDto1 dto = null;
		for (final FileConfigExchangeSave save : fileConfigs)
		{
			// Path and reference are both required. Title, size and mime type are copied as given,
			// even when null.
			if (isBlank(save.getFilePath()) || isBlank(save.getFileReference()))
			{
				logger.warn("Skip entry, either filePath or fileReference is empty.");
				continue;
			}

			dto = new FileConfigExchangeSaveDto1();
			dto.setDtoId(randomCode());
			dto.setFileReference(save.getFileReference());
			dto.setFilePath(save.getFilePath());
			dto.setFileTitle(save.getTitle());
			dto.setFileSize(save.getFileSize());
			dto.setMimeType(save.getFileType());
			saveDtos.add(dto);

			logger.debug("Start fileConfig exchange save with file: " +
					truncateUUIDsFromString(save.getFilePath()));
		}

		// If every entry was skipped, no request is made and onFailure receives an empty
		// AbstractResult without a correlation id.
		if (saveDtos.isEmpty())
		{
			// No valid exchange entries are found in input list.
			callback.onFailure(new AbstractResult());
			return;
		}

		// Perform request.
		final FileConfigExchangeSaveBody body = new FileConfigExchangeSaveBody();
		body.setFileConfigExchangeSaveDtos(saveDtos);

		final String correlationId = randomUuid();
		try
		{
			final FileConfigExchangeSaveResponse1 response = this.accessApi.fileConfigSave(body, correlationId, "", "");
			if (!isError(response.getGlobalResponse().getResultState()))
			{
				// Collect the exchange detail errors.
				final List<DetailResult> errors = new ArrayList<DetailResult>();
				for (final FileConfigExchangeSaveDetail1 detail : response.getFileConfigExchangeSaveDetails())
				{
					if (!isOk(detail.getDetailResultResponse().getResultState()))
						errors.add(toFileConfigDto(detail.getDetailResultResponse()));
				}
				// onSuccess is also used when some items failed; those failures travel inside the
				// result unless the global state is Ok.
				callback.onSuccess(toResult(response.getGlobalResponse(), errors, correlationId));
			}
			else
			{
				callback.onFailure(toResult(response.getGlobalResponse(), null, correlationId));
			}
		}
		catch (final ApiException e)
		{
			logger.error("Could not save file config exchange on atma: ", e);
			callback.onFailure(new GlobalResult(correlationId, e));
		}
	}

	/**
	 * Mirrors saveFileConfigs: null or empty input throws, blank references are skipped, and if
	 * none are left onFailure gets an empty AbstractResult without a request being sent.
	 */
	public void deleteFileConfigs(final List<String> fileReferences, final DeleteCallback callback)
	{
		logger.debug("Start fileConfigExchange delete with fileReferences. " + fileReferences);
		if (fileReferences == null || fileReferences.isEmpty()) throw new IllegalArgumentException("FileReferences are null or empty. ");

		final List<FileConfigExchangeDeleteDto> deleteDtos = new ArrayList<FileConfigExchangeDeleteDto>();
		FileConfigExchangeDeleteDto dto = null;
		for (final String fileReference : fileReferences)
		{
			if (isBlank(fileReference))
			{
				logger.warn("Skip entry fileReference is null or empty.");
				continue;
			}

			dto = new FileConfigExchangeDeleteDto();
			dto.withDtoId(randomCode());
			dto.setFileReference(fileReference);
			deleteDtos.add(dto);
		}

		if (deleteDtos.isEmpty())
		{
			callback.onFailure(new AbstractResult());
			return;
		}

		final FileConfigExchangeDeleteBody body = new FileConfigExchangeDeleteBody();
		body.setFileConfigExchangeDeleteDtos(deleteDtos);

		final String correlationId = randomUuid();
		try
		{
			final FileConfigExchangeDeleteResponse response = accessApi.fileConfigDelete(body, correlationId, "", "");
			if (!isError(response.getGlobalResponse().getResultState()))
			{
				// Collect the exchange detail errors.
				final List<DetailResult> errors = new ArrayList<DetailResult>();
				for (final FileConfigExchangeDeleteDetail detail : response.getFileConfigExchangeDeleteDetails())
				{
					if (!isOk(detail.getDetailResultResponse().getResultState()))
						errors.add(toFileConfigDto(detail.getDetailResultResponse()));
				}
				// A non-error global state leads to onSuccess even if individual deletes were not
				// OK; those details are attached by toResult unless the global state is Ok.
				callback.onSuccess(toResult(response.getGlobalResponse(), errors, correlationId));
			}
			else
			{
				callback.onFailure(toResult(response.getGlobalResponse(), null, correlationId));
			}
		}
		catch (final ApiException e)
		{
			logger.error("Could not delete file config exchange on atma: ", e);
			callback.onFailure(new GlobalResult(correlationId, e));
		}
	}

	/**
	 * Requests download access for the given dtos.
	 * Product file access dtos are sent to the license api, all others to the basic api.
	 *
	 * @param atmaFileAccessDto List of requested file accesses.
	 * @return List of file access information. Empty if no dtos are given, NULL if the request failed.
	 */
	public List<AtmaDownloadResult> requestFileAccess(final List<? extends BasicFileAccessDto> atmaFileAccessDto)
	{
		// An empty list comes back for missing input, while the request helpers return null on
		// failure. Callers can therefore tell "nothing asked" apart from "request failed".
		if (atmaFileAccessDto == null || atmaFileAccessDto.isEmpty())
		{
			logger.error("Empty file access dtos.");
			return new ArrayList<AtmaDownloadResult>();
		}

		if (isNewDtoList(atmaFileAccessDto))
			return this.requestTokenizedUrls(atmaFileAccessDto);
		else
			return this.requestAccessUrls(atmaFileAccessDto);
	}

	/**
	 * Returns at once. Results and failures arrive only through the callback, on whichever thread
	 * runs the work.
	 */
	public void downloadFilesAsync(final List<? extends BasicFileAccessDto> dtos,
			final DownloadListener listener, final ListCallback callback, final DESEncrypter encrypter)
	{
		if (callback instanceof SyncListCallback)
		{
			AppConfig.getInstance().getResourceHelper().synchExecute(new Runnable()
			{
				@Override
				public void run()
				{
					AtmaFileManager.this.downloadFilesAndNotify(dtos, listener, callback, encrypter);
				}
			});
		}
		else
		{
			// Each call starts its own unnamed thread, so the callback and the listener are
			// invoked off the caller's thread.
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					AtmaFileManager.this.downloadFilesAndNotify(dtos, listener, callback, encrypter);
				}
			}).start();
		}
	}

	/**
	 * Blocks until every download has been attempted. Returns null when no access results could be
	 * obtained.
	 */
	public List<AtmaDownloadResult> downloadFiles(final List<? extends BasicFileAccessDto> dtos,
			final DownloadListener listener, final DESEncrypter encrypter)
	{
		return this.downloadAndCollect(dtos, listener, encrypter);
	}

	public List<AtmaDownloadResult> downloadFile(final BasicFileAccessDto dto,
			final DownloadListener listener, final DESEncrypter encrypter)
	{
		// Wrapping the single dto in a list makes downloadAndCollect pass the listener straight to
		// the Downloader, so it gets fine-grained progress for this file.
		final List<BasicFileAccessDto> list = new ArrayList<BasicFileAccessDto>();
		list.add(dto);
		return this.downloadAndCollect(list, listener, encrypter);
	}

	private void downloadFilesAndNotify(final List<? extends BasicFileAccessDto> dtos,
			final DownloadListener listener, final ListCallback callback, final DESEncrypter encrypter)
	{
		final List<AtmaDownloadResult> tokens;
		// Same flavour choice as requestFileAccess: the first element decides which ATMA endpoint
		// is asked.
		if (isNewDtoList(dtos))
		{
			tokens = this.requestTokenizedUrls(dtos);
		}
		else
		{
			tokens = this.requestAccessUrls(dtos);
		}

		// The failure callback receives the null or empty list as is, so implementations must
		// accept null.
		if (tokens == null || tokens.isEmpty())
		{
			callback.onFailure(tokens);
			return;
		}

		for (final AtmaDownloadResult accessResult : tokens)
		{
			// Results without a usable tokenized URL are left unflagged and skipped; they remain
			// in the list handed to onSuccess.
			if (!IaUtils.isTokenizedUrlOk(accessResult))
			{
				continue;
			}

			try
			{
				// Download the file.
				final Downloader downloader = new Downloader();
				downloader.setEncrypter(encrypter);
				// The local path is created as a directory before the download is written to that
				// same path.
				FileUtils.forceMkdir(new File(accessResult.getFileAccess().getLocalPath()));
				if (downloader.download(new URL(accessResult.getTokenizedUrl()), accessResult.getFileAccess().getLocalPath(), listener, 30))
				{
					accessResult.setSuccessfullyDownloaded(true);
				}
				else
				{
					logger.error("Could not download file: " + accessResult.getFileAccess().getRelativeFilePath());
				}
			}
			catch (final IOException e)
			{
				// An IOException ends only the current file; the loop carries on with the
				// remaining results.
				logger.error("Could not download file: " + accessResult.getFileAccess().getRelativeFilePath(), e);
			}
		}

		// onSuccess is called even when every download failed. The per-result
		// successfullyDownloaded flag is the only sign of which files arrived.
		callback.onSuccess(tokens);
	}

	/**
	 * Fetches access results and then downloads each usable one in list order. Returns the full
	 * list including skipped and failed entries, or null when no results came back.
	 */
	private List<AtmaDownloadResult> downloadAndCollect(final List<? extends BasicFileAccessDto> atmaFileAccessDto,
			final DownloadListener listener, final DESEncrypter encrypter)
	{
		final List<AtmaDownloadResult> tokens;
		if (isNewDtoList(atmaFileAccessDto))
			tokens = this.requestTokenizedUrls(atmaFileAccessDto);
		else
			tokens = this.requestAccessUrls(atmaFileAccessDto);

		if (tokens == null || tokens.isEmpty())
		{
			logger.warn("Could not get tokens for n files: " + (atmaFileAccessDto != null ? atmaFileAccessDto.size() : "null"));
			return null;
		}

		// With exactly one dto the listener receives the Downloader's own progress. With more, the
		// Downloader gets no listener and progress is reported per file below instead.
		final DownloadListener singleFileListener = atmaFileAccessDto.size() == 1 ? listener : null;
		for (final AtmaDownloadResult accessResult : tokens)
		{
			if (!IaUtils.isTokenizedUrlOk(accessResult))
			{
				continue;
			}

			try
			{
				// Download the file.
				final Downloader downloader = new Downloader();
				downloader.setEncrypter(encrypter);

				// Make sure path exists.
				final File localFilePath = new File(accessResult.getFileAccess().getLocalPath());
				// A plain file sitting where the directory should be is deleted first, because
				// FileUtils.forceMkdir throws when a non-directory already exists at that path.
				if (localFilePath.exists() && !localFilePath.isDirectory()) localFilePath.delete();
				FileUtils.forceMkdir(localFilePath);

				// Download the file.
				if (downloader.download(new URL(accessResult.getTokenizedUrl()), accessResult.getFileAccess().getLocalPath(), singleFileListener, 30))
				{
					accessResult.setSuccessfullyDownloaded(true);
				}
				else
				{
					// Download failed.
					logger.warn("Could not download file: " + accessResult.getFileAccess().getRelativeFilePath() + ", status: " + downloader.getResponseCode() +
							", error: " + downloader.getErrorMessage());
				}
			}
			catch (final Exception e)
			{
				logger.error("Could not download file: " + accessResult.getFileAccess().getRelativeFilePath(), e);
			}

			// Each processed result, whether downloaded, failed or skipped, reports 1/n with n the
			// number of requested dtos. Example: with 4 dtos, onProgress(0.25) is called once per
			// returned result.
			if (singleFileListener == null && listener != null)
				listener.onProgress(1F / atmaFileAccessDto.size());
		}

		return tokens;
	}

	/**
	 * Asks ATMA for tokenized file download urls.
	 *
	 * @param atmaFileAccessDto Requested file accesses.
	 * @return Download results with a download url or the associated error information, NULL if the request failed.
	 */
	@SuppressWarnings("unchecked")
	private List<AtmaDownloadResult> requestTokenizedUrls(final List<? extends BasicFileAccessDto> atmaFileAccessDto)
	{
		// Dtos are numbered "i0", "i1" and so on in input order, and these numbers serve as their
		// ids in the request. The basic key and secret from AppConfig travel in the body, and only
		// the correlation id is passed beside it.
		final FileAccessBasicBody body = new FileAccessBasicBody();
		final List fileAccessBasicDto = new ArrayList();
		int counter = 0;
		for (final BasicFileAccessDto file : atmaFileAccessDto)
		{
			fileAccessBasicDto.add(file.createAtmaModel("i" + counter++));
		}
		body.setFileAccessBasicDtos(fileAccessBasicDto);
		body.setBasicKey(AppConfig.getInstance().getAtmaBasicAuthKey());
		body.setBasicSecret(AppConfig.getInstance().getAtmaBasicAuthSecret());

		FileAccessBasicResponse1 accessResponse = null;

		final String correlationId = randomUuid();
		try
		{
			accessResponse = this.accessApi.fileAccessBasic(body, correlationId);
		}
		catch (final ApiException e)
		{
			logger.error("Could not get tokenized urls from atma: " + fileAccessBasicDto + " with correlationid: " + correlationId, e);
			final boolean timeoutError = e.getCause() instanceof SocketTimeoutException;
			return null;
		}
		catch (final Exception e)
		{
			logger.error("Could not get tokenized urls from atma: " + fileAccessBasicDto + " with correlationid: " + correlationId, e);
			return null;
		}

		// A global error is only logged. Any details that came back are still converted, so
		// per-item errors reach the caller through AtmaDownloadResult.
		if (isError(accessResponse.getGlobalResponse().getResultState()))
		{
			logger.error("Could not get tokenized urls from atma: " + fileAccessBasicDto + " with correlationid: " + correlationId + ". GlobalResult: " + accessResponse.getGlobalResponse());
		}

		// No details means null, the same signal used for a failed request.
		if (accessResponse.getFileAccessBasicDetails() == null || accessResponse.getFileAccessBasicDetails().isEmpty())
			return null;

		try
		{
			final List<AtmaDownloadResult> downloads = new ArrayList<AtmaDownloadResult>();
			AtmaDownloadResult download = null;
			// One AtmaDownloadResult is built per detail, in response order. If any conversion
			// throws, the whole list is dropped and null is returned.
			for (final FileAccessBasicDetail1 accessDetails : accessResponse.getFileAccessBasicDetails())
			{
				download = new AtmaDownloadResult(accessDetails);
				downloads.add(download);
			}
			return downloads;
		}
		catch (final Exception e)
		{
			logger.error("Could not parse access result from atma. " + accessResponse + " reason: ", e);
		}
		return null;
	}

	/**
	 * Asks ATMA user content for tokenized file download urls.
	 *
	 * @param dtos Requested file accesses.
	 * @return Download results with a download url or the associated error information, NULL if the request failed.
	 */
	public List<AtmaDownloadResult> getAccessUrls(final List<BasicFileAccessDto> dtos)
	{
		// Unlike the private helpers, this goes through the user content API. Both warning and
		// error global states are logged, yet details are still returned when present.
		final String correlationId = randomUuid();
		try
		{
			final FileUserContentAccessBody body = new FileUserContentAccessBody();
			for (final BasicFileAccessDto dto : dtos)
			{
				// Each dto builds its own asset request item, keyed by a fresh random code.
				body.addFileUserContentAccessDtosItem(dto.createAssetRequest(randomCode()));
			}

			final FileUserContentAccessResponse accessResponse = configApi.access(body, correlationId, "", "");
			if (isError(accessResponse.getGlobalResponse().getResultState()) ||
					isWarning(accessResponse.getGlobalResponse().getResultState()))
			{
				// Could not get urls.
				logger.error("Could not get tokenized urls from atma: " + dtos + " with correlationid: "
						+ correlationId + ". GlobalResult: " + accessResponse.getGlobalResponse());
			}

			// A missing or empty detail list gives null. Any exception inside this try, including
			// one from building the request, also ends in null.
			if (accessResponse.getFileUserContentAccessDetails() == null || accessResponse.getFileUserContentAccessDetails().isEmpty())
				return null;

			final List<AtmaDownloadResult> downloads = new ArrayList<AtmaDownloadResult>();
			AtmaDownloadResult download = null;
			for (final FileUserContentAccessDetail detail : accessResponse.getFileUserContentAccessDetails())
			{
				download = new AtmaDownloadResult(detail);
				downloads.add(download);
			}
			return downloads;
		}
		catch (final Exception e)
		{
			logger.error("Could not get tokenized urls from atma: " + dtos + " with correlationid: " + correlationId, e);
			return null;
		}
	}

	/**
	 * Asks ATMA license for tokenized file download urls.
	 *
	 * @param atmaFileAccessDto Requested product file accesses.
	 * @return Download results with a download url or the associated error information, NULL if the request failed.
	 */
	private List<AtmaDownloadResult> requestAccessUrls(final List<? extends BasicFileAccessDto> atmaFileAccessDto)
	{
        // Build request.
        final FileAccessBody body = new FileAccessBody();
        final List dtos = new ArrayList();
        for (final BasicFileAccessDto file : atmaFileAccessDto)
        {
            // Every element must be a ProductFileAccess, since isNewDtoList only checks the first
            // one. The cast sits outside any try, so a mismatch propagates to the caller.
            dtos.add(((ProductFileAccess)file).createLicenseRequest(randomCode()));
        }
        body.setFileAccessDtos(dtos);

		final String correlationId = randomUuid();
		FileAccessResponse accessResponse = null;
		try
		{
			accessResponse = this.accessApi.fileAccess(body, correlationId, "", "");
		}
		catch (final ApiException e)
		{
			logger.error("Could not get tokenized urls from atma with correlationid: " + correlationId +
					", responseCode: " + e.getCode() +
					", responseBody: " + e.getResponseBody() +
					", fileAccessDtos: " + dtos, e);
			// A timeout is recognised by a SocketTimeoutException cause. It shows a warning to the
			// user before returning null; other API errors are only logged.
			final boolean timeoutError = e.getCause() instanceof SocketTimeoutException;
			if (timeoutError)
				AppConfig.getInstance().getViewHelper().displayWarningCode("message.course.download.timeout");
			return null;
		}
		catch (final Exception e)
		{
			logger.error("Could not get tokenized urls from atma with correlationid: " + correlationId +
					", fileAccessDtos: " + dtos, e);
			return null;
		}

		// The error is logged but not returned. Details, when present, are still turned into
		// results below.
		if (isError(accessResponse.getGlobalResponse().getResultState()))
		{
			// Could not get urls.
			logger.error("Could not get tokenized urls from atma: " + dtos + " with correlationid: "
					+ correlationId + ". GlobalResult: " + accessResponse.getGlobalResponse());
		}

		if (accessResponse.getFileAccessDetails() == null || accessResponse.getFileAccessDetails().isEmpty())
			return null;

		try
		{
			final List<AtmaDownloadResult> downloads = new ArrayList<AtmaDownloadResult>();
			AtmaDownloadResult download = null;
			for (final FileAccessDetail detail : accessResponse.getFileAccessDetails())
			{
				download = new AtmaDownloadResult(detail);
				downloads.add(download);
			}
			return downloads;
		}
		catch (final Exception e)
		{
			logger.error("Could not parse access result from atma. " + accessResponse + " reason: ", e);
		}
		return null;
	}

	/**
	 * Only the first element is inspected. Example: a list starting with a ProductFileAccess gives
	 * false, whatever follows. A null or empty list also gives false.
	 */
	private boolean isNewDtoList(final List<? extends BasicFileAccessDto> dtos)
	{
		if (dtos != null && !dtos.isEmpty())
		{
			// Product file accesses go through the license api.
			if (dtos.get(0) instanceof ProductFileAccess)
			{
				return false;
			}
			else
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds a GlobalResult from the response fields and the correlation id.
	 */
	private AbstractResult toResult(final GlobalResultResponse response, final List<DetailResult> details, final String correlationId)
	{
		final ResultState state = ResultState.fromValue(response.getResultState());
		final GlobalResult result = new GlobalResult(correlationId, state,
				response.getResultCode(), response.getLocalizableCode(), response.getResultMessage(),
				response.getResultAttributes());
		result.setCorrelationId(correlationId);
		// Details are attached only for non-Ok states. Example: an Ok response with two failed
		// items yields a result with no details.
		if (state == ResultState.ResultStateOk) return result;
		if (details != null)
		{
			result.addDetails(details);
		}
		return result;
	}

	/**
	 * Copies the state, code, localizable code, message and attributes of one detail response into
	 * a DetailResult.
	 */
	private DetailResult toFileConfigDto(final DetailResultResponse detail)
	{
		return new DetailResult(detail.getResultState(), detail.getResultCode(),
				detail.getLocalizableCode(), detail.getResultMessage(), detail.getResultAttributes());
	}

	/**
	 * Maps the result codes reported by ATMA to localization keys for display.
	 */
	public enum ResponseCode
	{
		// Known error codes
		RESPONSE_CODE_UNDEFINED("UNDEFINED", "undefined"),
		RESPONSE_CODE_ATMA_ERROR_ASSET_SERVER_ACTION_FAILED("ATMA_ERROR_ASSET_SERVER_ACTION_FAILED", "label.response.code.atma.error.asset.server.action.failed"),
		RESPONSE_CODE_ATMA_ERROR_FILE_CONFIGURATION_NOT_FOUND("ATMA_ERROR_FILE_CONFIGURATION_NOT_FOUND", "label.response.code.atma.error.file.configuration.not.found"),
		RESPONSE_CODE_ATMA_ERROR_TARGET_ASSET_SERVICE_NOT_FOUND("ATMA_ERROR_TARGET_ASSET_SERVICE_NOT_FOUND", "label.response.code.atma.error.target.asset.service.not.found"),
		RESPONSE_CODE_ATMA_ERROR_FILE_ACCESS_NOT_AUTHORIZED("ATMA_ERROR_FILE_ACCESS_NOT_AUTHORIZED", "label.response.code.atma.error.file.access.not.authorized");

		private final static Map<String, ResponseCode> codeLookup = new HashMap<String, ResponseCode>();
		private final String labelKey;
		private final String code;

		/**
		 * The enum constants and codeLookup are initialised before this block runs, so every
		 * constant is registered by its code.
		 */
		static
		{
			for (final ResponseCode systemCode : EnumSet.allOf(ResponseCode.class))
			{
				codeLookup.put(systemCode.getCode(), systemCode);
			}
		}

		ResponseCode(final String code, final String labelKey)
		{
			this.code = code;
			this.labelKey = labelKey;
		}

		public String getCode()
		{
			return this.code;
		}

		/**
		 * If system code is unknown then {@code #RESPONSE_CODE_UNDEFINED}
		 */
		public static ResponseCode fromCode(final String code)
		{
			// An unknown code, or null, finds no entry and resolves to RESPONSE_CODE_UNDEFINED.
			final ResponseCode systemCode = codeLookup.get(code);
			return systemCode != null ? systemCode : RESPONSE_CODE_UNDEFINED;
		}

		public String getLabel()
		{
			// Resolves the stored label key through LocalizedStrings each time it is called.
			return LocalizedStrings.localize(this.labelKey);
		}
	}
}
