/*
 * Talks to a remote file service through a generated FileApi, which configure wires to an
 * ApiClient with proxy, base URL, timeout, version and agent headers and an authorization token.
 * fileApi is only assigned there, so configure must have run before putFile or getPersonalFiles is
 * called. putFile uploads one local file, classified by its lowercased extension and tied to a
 * user and group, and converts the response into this package's DetailResultResponse.
 * getPersonalFiles asks for one owner's files in one stage and converts every entry that
 * succeeded. A static extension table, built once at class load, also fills four static
 * semicolon-separated patterns that getFileFilterPatterns combines for file pickers, with
 * getFilterLabels giving matching localized labels.
 */
package ch.miretec.ilp.book.ucs.files;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.SystemHelper;
import ch.miretec.ilp.book.download2.AbstractResult.ResultState;
import ch.miretec.ilp.book.download2.BaseHttpClient;
import ch.miretec.ilp.book.download2.DetailResult;
import ch.miretec.ilp.book.download2.IaUtils;
import ch.miretec.ilp.book.ucs.files.DetailResultResponse.UcsFileType;
import ch.miretec.ilp.book.mo.ILPGroup;
import ch.miretec.ilp.book.mo.ILPUser;
import ch.miretec.ilp.book.ucs.ApiClient;
import ch.miretec.ilp.book.ucs.api.FileApi;
import ch.miretec.ilp.book.ucs.auth.AuthorizationHeaderProvider;
import ch.miretec.ilp.book.ucs.model.AssetStage;
import ch.miretec.ilp.book.ucs.model.DetailResultResponse;
import ch.miretec.ilp.book.ucs.model.FileDto;
import ch.miretec.ilp.book.ucs.model.FileGetDetail;
import ch.miretec.ilp.book.ucs.model.FileGetDto;
import ch.miretec.ilp.book.ucs.model.FileGetRequest;
import ch.miretec.ilp.book.ucs.model.FileGetResponse;
import ch.miretec.ilp.book.ucs.model.FileOwnerDto;
import ch.miretec.ilp.book.ucs.model.FilePutResponse;
import ch.miretec.ilp.book.ucs.model.PublishState;

import jakarta.ws.rs.client.Client;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.io.FilenameUtils;

public class UcsFileService extends BaseHttpClient {
	private static ILogger logger = ILPLogManager.getLogger(UcsFileService.class);

	private ApiClient ucsClient;
	private FileApi fileApi;
	private static final int requestTimeoutMillis = 5000;

	@Override
	protected void configure() {
		ucsClient = new ApiClient();
		// The generated client's HTTP client is replaced by the result of applyProxy before the
		// other settings are applied to the ApiClient.
		Client configuredHttpClient = applyProxy(ucsClient.getHttpClient());
		ucsClient.setHttpClient(configuredHttpClient);
		ucsClient.setBasePath(AppConfig.getInstance().getUcsServerUrl());
		ucsClient.setTimeoutMillis(timeoutMillis);
		ucsClient.setDefaultHeader("X-App-Version", SystemHelper.programVersion());
		ucsClient.setDefaultHeader("X-App-Agent", SystemHelper.userAgent());

		// The scheme registered as "AuthorizationHeader" must be an AuthorizationHeaderProvider or
		// this cast throws ClassCastException; if none is registered, the next line throws
		// NullPointerException.
		AuthorizationHeaderProvider authentication = (AuthorizationHeaderProvider)ucsClient.getAuthentication("AuthorizationHeader");

		// The token is copied in once here; nothing else in this class sets it again, so a new
		// token needs another configure run.
		authentication.setAuthorizationToken(getAuthorizationToken());
		fileApi = new FileApi();
		fileApi.setApiClient(ucsClient);

	}



	/**
	 * Uploads one file and returns the stored file as built by DetailResultResponse.fromModel of this package. The extension is
	 * lowercased before lookup, so "Photo.JPG" matches "jpg".
	 */
	public ch.miretec.ilp.book.ucs.files.DetailResultResponse putFile(ILPUser user, ILPGroup group, File uploadFile) throws UcsException {
		String applicationId = "BEOOK_1";
		// FilenameUtils.getExtension returns an empty string for a name without an extension, so
		// the MIME lookup then gets "".
		String mimeType = ConverterUtil.getMimeTypeForFileExtension(FilenameUtils.getExtension(uploadFile.getName().toLowerCase()));
		// Returns null for any extension missing from the table, e.g. "backup.7z"; the getDtoType
		// call inside the try below then throws NullPointerException, which ends up as a
		// UcsException with a null error code.
		UcsFileType ucsFileType = getFileType(FilenameUtils.getExtension(uploadFile.getName().toLowerCase()));
		String ownerId = user.getSubject();
		String name = uploadFile.getName();
		String label =uploadFile.getName();
		// Maps the configured stage enum onto the model AssetStage by its constant name, so both
		// enums need matching names.
		AssetStage assetStage = AssetStage.fromValue(AppConfig.getInstance().getAssetStage().name());
		String id = group.getGroupID();
		String globalId = group.getGroupType().getProviderId();
		String clientId = getClientId();
		try {
			// Arguments are positional and must follow FileApi.filePut's order: two empty strings,
			// a fresh random code from IaUtils for each call, a null, and the group id in two
			// positions.
			FilePutResponse filePutResponse = fileApi.filePut(
					clientId,
					"",
					"",
					IaUtils.randomCode(),
					ownerId,
					applicationId,
					name,
					label,
					ucsFileType.getDtoType(),
					mimeType,
					PublishState.PUBLISHED,
					assetStage,
					uploadFile,
					null,
					id,
					globalId,
					id
			);

			// On a global error the localizable code from extractLocCode, possibly null, becomes
			// the error code; the catch below rewraps this exception and keeps that code.
			if (IaUtils.isError(filePutResponse.getGlobalResponse().getResultCode())) {
				throw new UcsException(extractLocCode(filePutResponse), "FilePutResponse GlobalResponse is ResultState ERROR, response: " + filePutResponse);
			}
			// Only the put detail DTO is converted; a missing detail here throws
			// NullPointerException, which falls to the generic catch.
			return ch.miretec.ilp.book.ucs.files.DetailResultResponse.fromModel(filePutResponse.getFilePutDetail().getFilePutDetailDto());
		} catch (UcsException e) {
			// pass the error code on to the caller
			throw new UcsException(e.getErrorCode(), "Could process putFile on UCS", e);
		} catch (Exception e) {
			// Every other failure, including NullPointerException from a missing response part or
			// unknown extension, is wrapped with no error code.
			throw new UcsException("Could process putFile on UCS", e);
		}
	}

	/**
	 * Walks the nested response to the localizable code; any exception along the chain, such as a
	 * missing put detail, is logged and turned into null, so the error path still throws
	 * UcsException instead of failing while building it.
	 */
	private String extractLocCode(FilePutResponse filePutResponse) {
		try {
			return filePutResponse.getFilePutDetail().getDetailResultResponse().getLocalizableCode();
		} catch (Exception ex) {
			logger.error("Could not get locCode from detailResult, reason: " + ex.getMessage());
			return null;
		}
	}

	/**
	 * Sends one query for a single owner (subject plus identity provider) in one stage and returns
	 * the converted files, which can be an empty list; failures are thrown as plain Exception, not
	 * UcsException.
	 */
	public List<ch.miretec.ilp.book.ucs.files.DetailResultResponse> getPersonalFiles(String ownerSubject, String identityProvider, AssetStage assetStage) throws Exception {
		FileGetRequest fileGetRequest = new FileGetRequest();
		FileGetDto fileGetDto = new FileGetDto();
		fileGetDto.setDtoId(IaUtils.randomCode());
		fileGetDto.setAssetStage(assetStage);
		FileOwnerDto fileOwnerDto = new FileOwnerDto();
		fileOwnerDto.setOwnerSubject(ownerSubject);
		fileOwnerDto.setIdentityProvider(identityProvider);
		fileGetDto.setFileOwnerDto(fileOwnerDto);
		// The request holds exactly one DTO, in the fixed-size list from Arrays.asList.
		fileGetRequest.setFileGetDtos(Arrays.asList(fileGetDto));
		String clientId = getClientId();
		try {
			FileGetResponse fileGetResponse = fileApi.fileGet(
					clientId,
					"",
					"",
					fileGetRequest);
			List<ch.miretec.ilp.book.ucs.files.DetailResultResponse> files = new ArrayList<>();
			// This throw happens inside the try, so the catch below wraps it a second time with
			// the request text added.
			if (IaUtils.isError(fileGetResponse.getGlobalResponse().getResultCode())) {
				throw new Exception("Global response from fileGetRequest returned an error: " + fileGetResponse.getGlobalResponse());
			} else {
				// Failed details are logged and skipped, so the result can be partial: with two
				// details where the first has an error and the second returns three DTOs of which
				// one fails conversion, two files come back.
				for (FileGetDetail detail : fileGetResponse.getFileGetDetails()) {
					DetailResult detailResult = toDetail(detail.getDetailResultResponse());
					if (detailResult.getResultState() != ResultState.ResultStateOk) {
						logger.error("Detail response from fileGet returned an error. " + detailResult + " for dto: " + detail.getFileGetDto());
						continue;
					}
					// Each DTO is converted and given its groups separately; one that throws is
					// logged and left out without stopping the loop.
					for (FileDto fileDto : detail.getFileGetDetailDtos()) {
						try {
							ch.miretec.ilp.book.ucs.files.DetailResultResponse ucsFile = ch.miretec.ilp.book.ucs.files.DetailResultResponse.fromModel(fileDto);
							ucsFile.setGroups(UcsGroup.fromModels(fileDto.getGroups()));
							files.add(ucsFile);
						} catch (Exception reportCodeException) {
							logger.error("Could not handle fileDto: " + fileDto, reportCodeException);
						}
					}
				}
			}
			return files;
		} catch (Exception ex) {
			// Wraps every failure, including NullPointerException from a null response or list,
			// and puts the request's text form in the message.
			throw new Exception("Could not getPersonalFiles with request: " + fileGetRequest, ex);
		}

	}


	/**
	 * Copies the five result fields of the model response into a DetailResult, so its ResultState
	 * can be compared with ResultStateOk.
	 */
	private DetailResult toDetail(DetailResultResponse detailResultResponse) {
		return new DetailResult(
				detailResultResponse.getResultState(),
				detailResultResponse.getResultCode(),
				detailResultResponse.getLocalizableCode(),
				detailResultResponse.getResultMessage(),
				detailResultResponse.getResultAttributes()
		);
	}

	/**
	 * Built once when the class loads; its initializer also sets the four pattern fields declared
	 * further down.
	 */
	private final static Map<String, UcsFileType> fileTypes = createFileTypes();

	/**
	 * Exact key lookup: every key is lowercase, so callers must lowercase first, and unmapped or
	 * empty extensions give null.
	 */
	private UcsFileType getFileType(String fileExt) {

		return fileTypes.get(fileExt) ;
	}

	/**
	 * Extensions map to their type; a later put for the same key replaces the earlier one, and
	 * OTHER entries land in no filter pattern.
	 */
	private static Map<String, UcsFileType> createFileTypes() {
		Map<String, UcsFileType> map = new HashMap<>();
		map.put("eot",UcsFileType.UCS_FILE_TYPE_OTHER);
		map.put("woff",UcsFileType.UCS_FILE_TYPE_OTHER);
		map.put("otf",UcsFileType.UCS_FILE_TYPE_OTHER);
		map.put("ttf",UcsFileType.UCS_FILE_TYPE_OTHER);
		map.put("ttc",UcsFileType.UCS_FILE_TYPE_OTHER);
		map.put("svg",UcsFileType.UCS_FILE_TYPE_IMAGE);
		map.put("hqx",UcsFileType.UCS_FILE_TYPE_OTHER);
		map.put("cpt",UcsFileType.UCS_FILE_TYPE_OTHER);
		map.put("doc",UcsFileType.UCS_FILE_TYPE_DOCUMENT);
		map.put("dot",UcsFileType.UCS_FILE_TYPE_DOCUMENT);
		map.put("docx",UcsFileType.UCS_FILE_TYPE_DOCUMENT);
		map.put("dotx",UcsFileType.UCS_FILE_TYPE_DOCUMENT);
		map.put("dotx",UcsFileType.UCS_FILE_TYPE_DOCUMENT);
		map.put("docm",UcsFileType.UCS_FILE_TYPE_DOCUMENT);
		map.put("dotm",UcsFileType.UCS_FILE_TYPE_DOCUMENT);
		map.put("xls",UcsFileType.UCS_FILE_TYPE_DOCUMENT);
		map.put("xlsx",UcsFileType.UCS_FILE_TYPE_DOCUMENT);
		map.put("xltx",UcsFileType.UCS_FILE_TYPE_DOCUMENT);
		map.put("xlsm",UcsFileType.UCS_FILE_TYPE_DOCUMENT);
		map.put("xltm",UcsFileType.UCS_FILE_TYPE_DOCUMENT);
		map.put("xlam",UcsFileType.UCS_FILE_TYPE_DOCUMENT);
		map.put("xlsb",UcsFileType.UCS_FILE_TYPE_DOCUMENT);
		map.put("ppt",UcsFileType.UCS_FILE_TYPE_DOCUMENT);
		map.put("pt",UcsFileType.UCS_FILE_TYPE_DOCUMENT);
		map.put("ot",UcsFileType.UCS_FILE_TYPE_DOCUMENT);
		map.put("ps",UcsFileType.UCS_FILE_TYPE_DOCUMENT);
		map.put("pa",UcsFileType.UCS_FILE_TYPE_DOCUMENT);
		map.put("ptx",UcsFileType.UCS_FILE_TYPE_DOCUMENT);
		map.put("xotx",UcsFileType.UCS_FILE_TYPE_DOCUMENT);
		map.put("xpsx",UcsFileType.UCS_FILE_TYPE_DOCUMENT);
		map.put("xpam",UcsFileType.UCS_FILE_TYPE_DOCUMENT);
		map.put("xptm",UcsFileType.UCS_FILE_TYPE_DOCUMENT);
		map.put("xotm",UcsFileType.UCS_FILE_TYPE_DOCUMENT);
		map.put("xpsm",UcsFileType.UCS_FILE_TYPE_DOCUMENT);
		map.put("bin",UcsFileType.UCS_FILE_TYPE_OTHER);
		map.put("dms",UcsFileType.UCS_FILE_TYPE_OTHER);
		map.put("lha",UcsFileType.UCS_FILE_TYPE_OTHER);
		map.put("lzh",UcsFileType.UCS_FILE_TYPE_OTHER);
		map.put("exe",UcsFileType.UCS_FILE_TYPE_OTHER);
		map.put("class",UcsFileType.UCS_FILE_TYPE_OTHER);
		map.put("psd",UcsFileType.UCS_FILE_TYPE_OTHER);
		map.put("so",UcsFileType.UCS_FILE_TYPE_OTHER);
		map.put("sea",UcsFileType.UCS_FILE_TYPE_OTHER);
		map.put("dll",UcsFileType.UCS_FILE_TYPE_OTHER);
		map.put("oda",UcsFileType.UCS_FILE_TYPE_OTHER);
		map.put("pdf",UcsFileType.UCS_FILE_TYPE_DOCUMENT);
		map.put("ai",UcsFileType.UCS_FILE_TYPE_OTHER);
		map.put("eps",UcsFileType.UCS_FILE_TYPE_OTHER);
		// This replaces the DOCUMENT entry for "ps" made above, so "ps" maps to OTHER and is left
		// out of the document pattern.
		map.put("ps",UcsFileType.UCS_FILE_TYPE_OTHER);
		map.put("smi",UcsFileType.UCS_FILE_TYPE_OTHER);
		map.put("smil",UcsFileType.UCS_FILE_TYPE_OTHER);
		map.put("mif",UcsFileType.UCS_FILE_TYPE_OTHER);
		map.put("wbxml",UcsFileType.UCS_FILE_TYPE_OTHER);
		map.put("wmlc",UcsFileType.UCS_FILE_TYPE_OTHER);
		map.put("dcr",UcsFileType.UCS_FILE_TYPE_OTHER);
		map.put("dir",UcsFileType.UCS_FILE_TYPE_OTHER);
		map.put("dxr",UcsFileType.UCS_FILE_TYPE_OTHER);
		map.put("dvi",UcsFileType.UCS_FILE_TYPE_OTHER);
		map.put("gtar",UcsFileType.UCS_FILE_TYPE_OTHER);
		map.put("php",UcsFileType.UCS_FILE_TYPE_OTHER);
		map.put("php4",UcsFileType.UCS_FILE_TYPE_OTHER);
		map.put("php3",UcsFileType.UCS_FILE_TYPE_OTHER);
		map.put("phtml",UcsFileType.UCS_FILE_TYPE_OTHER);
		map.put("phps",UcsFileType.UCS_FILE_TYPE_OTHER);
		map.put("swf",UcsFileType.UCS_FILE_TYPE_OTHER);
		map.put("sit",UcsFileType.UCS_FILE_TYPE_OTHER);
		map.put("tar",UcsFileType.UCS_FILE_TYPE_OTHER);
		map.put("tgz",UcsFileType.UCS_FILE_TYPE_OTHER);
		map.put("xhtml",UcsFileType.UCS_FILE_TYPE_DOCUMENT);
		map.put("xht",UcsFileType.UCS_FILE_TYPE_DOCUMENT);
		map.put("zip", UcsFileType.UCS_FILE_TYPE_OTHER);
		map.put("mid", UcsFileType.UCS_FILE_TYPE_AUDIO);
		map.put("midi", UcsFileType.UCS_FILE_TYPE_AUDIO);
		map.put("mpga", UcsFileType.UCS_FILE_TYPE_AUDIO);
		map.put("mp2", UcsFileType.UCS_FILE_TYPE_AUDIO);
		map.put("mp3", UcsFileType.UCS_FILE_TYPE_AUDIO);
		map.put("m4v", UcsFileType.UCS_FILE_TYPE_AUDIO);
		map.put("aif", UcsFileType.UCS_FILE_TYPE_AUDIO);
		map.put("aiff", UcsFileType.UCS_FILE_TYPE_AUDIO);
		map.put("aifc", UcsFileType.UCS_FILE_TYPE_AUDIO);
		map.put("ram", UcsFileType.UCS_FILE_TYPE_AUDIO);
		map.put("rm", UcsFileType.UCS_FILE_TYPE_AUDIO);
		map.put("rpm", UcsFileType.UCS_FILE_TYPE_AUDIO);
		map.put("ra", UcsFileType.UCS_FILE_TYPE_AUDIO);
		map.put("rv", UcsFileType.UCS_FILE_TYPE_VIDEO);
		map.put("wav", UcsFileType.UCS_FILE_TYPE_AUDIO);
		map.put("bmp", UcsFileType.UCS_FILE_TYPE_IMAGE);
		map.put("gif", UcsFileType.UCS_FILE_TYPE_IMAGE);
		map.put("jpeg", UcsFileType.UCS_FILE_TYPE_IMAGE);
		map.put("jpg", UcsFileType.UCS_FILE_TYPE_IMAGE);
		map.put("jpe", UcsFileType.UCS_FILE_TYPE_IMAGE);
		map.put("png", UcsFileType.UCS_FILE_TYPE_IMAGE);
		map.put("tiff", UcsFileType.UCS_FILE_TYPE_IMAGE);
		map.put("tif", UcsFileType.UCS_FILE_TYPE_IMAGE);
		map.put("js", UcsFileType.UCS_FILE_TYPE_DOCUMENT);
		map.put("css", UcsFileType.UCS_FILE_TYPE_DOCUMENT);
		map.put("html", UcsFileType.UCS_FILE_TYPE_DOCUMENT);
		map.put("htm", UcsFileType.UCS_FILE_TYPE_DOCUMENT);
		map.put("shtml", UcsFileType.UCS_FILE_TYPE_DOCUMENT);
		map.put("txt", UcsFileType.UCS_FILE_TYPE_DOCUMENT);
		map.put("text", UcsFileType.UCS_FILE_TYPE_DOCUMENT);
		map.put("log", UcsFileType.UCS_FILE_TYPE_DOCUMENT);
		map.put("strings", UcsFileType.UCS_FILE_TYPE_DOCUMENT);
		map.put("rtx", UcsFileType.UCS_FILE_TYPE_DOCUMENT);
		map.put("rtf", UcsFileType.UCS_FILE_TYPE_DOCUMENT);
		map.put("xml", UcsFileType.UCS_FILE_TYPE_DOCUMENT);
		map.put("xsl", UcsFileType.UCS_FILE_TYPE_DOCUMENT);
		map.put("csv", UcsFileType.UCS_FILE_TYPE_DOCUMENT);
		map.put("vtt", UcsFileType.UCS_FILE_TYPE_DOCUMENT);
		map.put("strings", UcsFileType.UCS_FILE_TYPE_DOCUMENT);
		map.put("mpeg", UcsFileType.UCS_FILE_TYPE_VIDEO);
		map.put("mpg", UcsFileType.UCS_FILE_TYPE_VIDEO);
		map.put("mpe", UcsFileType.UCS_FILE_TYPE_VIDEO);
		map.put("mp4", UcsFileType.UCS_FILE_TYPE_VIDEO);
		map.put("qt", UcsFileType.UCS_FILE_TYPE_VIDEO);
		map.put("mov", UcsFileType.UCS_FILE_TYPE_VIDEO);
		map.put("avi", UcsFileType.UCS_FILE_TYPE_VIDEO);
		map.put("movie", UcsFileType.UCS_FILE_TYPE_VIDEO);
		map.put("eml", UcsFileType.UCS_FILE_TYPE_OTHER);
		map.put("ncx", UcsFileType.UCS_FILE_TYPE_DOCUMENT);

		// extract the pattern out of the defined map.
		List<String> videoList = new ArrayList<String>();
		List<String> videoImages = new ArrayList<String>();
		List<String> documents = new ArrayList<String>();
		List<String> audios = new ArrayList<String>();
		// HashMap iteration order is unspecified, so extensions appear in the patterns in no fixed
		// order, not in the order they were put.
		for (Map.Entry<String, UcsFileType> actMap : map.entrySet()) {
			UcsFileType actValue = actMap.getValue();
			if (actValue == UcsFileType.UCS_FILE_TYPE_VIDEO) {
				videoList.add(actMap.getKey());
			} else if (actValue == UcsFileType.UCS_FILE_TYPE_DOCUMENT || actValue == UcsFileType.UCS_FILE_TYPE_SCENARIO) {
				documents.add(actMap.getKey());
			} else if (actValue == UcsFileType.UCS_FILE_TYPE_IMAGE) {
				videoImages.add(actMap.getKey());
			} else if (actValue == UcsFileType.UCS_FILE_TYPE_AUDIO) {
				audios.add(actMap.getKey());
			}
		}

		videoPattern = joinExtensions(videoList);
		documentPattern = joinExtensions(documents);
		imagePattern = joinExtensions(videoImages);
		audioPattern = joinExtensions(audios);
		// Callers only ever see this read-only view; writing to it throws
		// UnsupportedOperationException.
		return Collections.unmodifiableMap(map);
	}

	/**
	 * Joins with prefix "*.", separator ";*." and suffix ";", e.g. ["mp4","avi"] gives
	 * "*.mp4;*.avi;"; an empty list still gives "*.;".
	 */
	private static String joinExtensions(List<String> extensions) {
		return extensions.stream().map(String::valueOf)
				.collect(Collectors.joining(";*.", "*.", ";"));
	}

	/**
	 * These four have no initializer on purpose: static initializers run in text order, so an
	 * initializer here would run after fileTypes' initializer above and overwrite the value
	 * createFileTypes stored.
	 */
	private static String videoPattern;
	private static String imagePattern;
	private static String documentPattern;
	private static String audioPattern;

	/**
	 * Every pattern ends in ";", so appending them gives one valid list, e.g. videos and images
	 * give "*.mpeg;...;*.bmp;...;". The result is a single-element array holding one combined
	 * filter, and it is "" when all flags are false.
	 */
	public static String[] getFileFilterPatterns(boolean videos, boolean docs, boolean images, boolean audios) {
		String fileFilterPattern = "";
		if (videos) fileFilterPattern += videoPattern;
		if (docs) fileFilterPattern += documentPattern;
		if (images) fileFilterPattern += imagePattern;
		if (audios) fileFilterPattern += audioPattern;
		return new String[] {fileFilterPattern};
	}

	/**
	 * Joins the localized labels with commas into one element, in the same video, document, image,
	 * audio order as getFileFilterPatterns, so it matches that single combined filter; no flags
	 * give "".
	 */
	public static String[] getFilterLabels(boolean videos, boolean docs, boolean images, boolean audios) {
		List<String> labelList = new ArrayList<String>();
		if (videos) {
			labelList.add(LocalizedStrings.localize("label.media.widget.filepicker.label.video"));
		}
		if (docs) {
			labelList.add(LocalizedStrings.localize("label.media.widget.filepicker.label.document"));
		}
		if (images) {
			labelList.add(LocalizedStrings.localize("label.media.widget.filepicker.label.image"));
		}
		if (audios) {
			labelList.add(LocalizedStrings.localize("label.media.widget.filepicker.label.audio"));
		}
		return new String[] {String.join(",", labelList)};
	}
}
