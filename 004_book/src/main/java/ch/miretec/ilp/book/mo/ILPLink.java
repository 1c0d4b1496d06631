/*
 * Persistent link record that ties a URL or stored file to a topic, answer, note or scenario
 * element result, and turns it into display names, preview images and server URLs. The integer
 * type column is translated through the nested LinkType enum, whose static map resolves codes back
 * to constants. The URL-building methods branch on that type, choosing between asset-exchange
 * paths, user-content paths keyed by fileReference and version, and encoded image-resource paths.
 * The stored url is kept raw and normalized on each read by getUrl, which most derived methods go
 * through. Foreign parents are refreshed through PersistenceManager when read, except the scenario
 * element result.
 */
package ch.miretec.ilp.book.mo;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.he.SystemHelper;
import ch.miretec.ilp.book.download.BookUrlUtil;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Arrays;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

@DatabaseTable(tableName = ILPLink.TABLE_NAME)
public class ILPLink extends AbstractCoreDataModel {
	

	/**
	 * Each constant carries a fixed integer code, and that code is what the type column stores, so
	 * codes must stay unique and unchanged once rows exist; a duplicate code would leave the
	 * lookup map holding only the later constant with that code.
	 */
	public enum LinkType {

		LINK_TYPE_UNDEFINED(0),
		// link to web
		LINK_TYPE_WEBSITE(1),
		// link to external image
		LINK_TYPE_IMAGE_WEB(2),
		// link to local image
		LINK_TYPE_IMAGE_LOCAL(3),
		// OneNote link
		LINK_TYPE_ONENOTE(4),
		// file from asset exchange
		LINK_TYPE_ASSET_EXCHANGE(5),
		// file from user content service (UCS)
		LINK_TYPE_UCS(6);

		private int code;
		private static final Map<Integer, LinkType> lookup = new HashMap<Integer, LinkType>();
        static {
            // Filled once when the enum is initialized, after all constants exist, so both get
            // methods can resolve every defined code.
            for (LinkType linkType : EnumSet.allOf(LinkType.class))
                 lookup.put(linkType.getCode(), linkType);
        }


		LinkType(int code) {
            this.code = code;
        }

		public int getCode() {
			return this.code;
		}

		/**
		 * Returns null, not LINK_TYPE_UNDEFINED, for a code with no constant such as 9, and
		 * getLinkType passes that null on to its callers.
		 */
		public static LinkType get(int code) {
			return lookup.get(code);
		}
		
		/**
		 * Never returns null: an unknown numeric code such as "9" falls back to
		 * LINK_TYPE_UNDEFINED without logging, while text that does not parse, such as "abc" or a
		 * null string, is caught, logged and also mapped to LINK_TYPE_UNDEFINED.
		 */
		public static LinkType get(String code) {
			LinkType result = LinkType.LINK_TYPE_UNDEFINED;
			try {
				int parsedCode = Integer.parseInt(code);
				result = lookup.get(parsedCode);
				if (result == null) {
					result = LinkType.LINK_TYPE_UNDEFINED;
				}
			} catch (Exception e) {
				logger.error("Undefined LinkType code: " + code + ", defaulting to " + LinkType.LINK_TYPE_UNDEFINED.name());
				result = LinkType.LINK_TYPE_UNDEFINED;
			}
			return result;
		}
	}

	
	
	/**
	 * Shared with the nested enum, whose string lookup logs through it.
	 */
	private static ILogger logger = ILPLogManager.getLogger(ILPLink.class);
	
	/**
	 * These names feed the annotations below, so changing one changes the table or column the
	 * entity is mapped to.
	 */
	public static final String TABLE_NAME = "ZILPLINK";
	public static final String NAME_FIELD_NAME = "ZNAME";
	public static final String TYPE_FIELD_NAME = "ZTYPE";
	public static final String URL_FIELD_NAME = "ZURL";
	public static final String CREATION_DATE_FIELD_NAME = "ZCREATIONDATE";
	public static final String TOPIC_FK_FIELD_NAME = "ZTOPIC";
	public static final String ANSWER_FK_FIELD_NAME = "ZANSWER";
	public static final String NOTE_FK_FIELD_NAME = "ZNOTE";
	public static final String SCENARIO_ELEMENT_RESULT_FK_FIELD_NAME = "ZSCENARIOELEMENTRESULT";
	public static final String FILE_REFERNCE_FIELD_NAME = "ZFILEREFERENCE";
	public static final String LOCAL_STORE_ITEM_KEY_FIELD_NAME = "ZLOCALSTOREITEMKEY";
	public static final String MIME_TYPE_FIELD_NAME = "ZMIMETYPE";
	public static final String VERSION_FIELD_NAME = "ZVERSION";
	public static final String DELETED_FIELD_NAME = "ZDELETED";
		
	@DatabaseField(columnName = NAME_FIELD_NAME, canBeNull = false, index = true)
	private String name;

	/**
	 * Holds the raw LinkType code rather than the enum, so a row with a code LinkType does not
	 * know still loads; getLinkType resolves the code on each call.
	 */
	@DatabaseField(columnName = TYPE_FIELD_NAME, canBeNull = false, index = true)
	private Integer type;

	@DatabaseField(columnName = URL_FIELD_NAME, canBeNull = true)
	private String url;

	@DatabaseField(columnName = CREATION_DATE_FIELD_NAME, canBeNull = true)
	private DateTime creationDate;

	/**
	 * The four foreign references are stored as ids only; the getters for topic, answer and note
	 * refresh the referenced object before returning it.
	 */
	@DatabaseField(foreign = true, columnName = TOPIC_FK_FIELD_NAME, index = true)
	private ILPTopic topic;

	@DatabaseField(foreign = true, columnName = ANSWER_FK_FIELD_NAME, index = true)
	private ILPAnswer answer;

	@DatabaseField(foreign = true, columnName = NOTE_FK_FIELD_NAME, index = true)
	private ILPNote note;
	
	@DatabaseField(foreign = true, columnName = SCENARIO_ELEMENT_RESULT_FK_FIELD_NAME, index = true)
	private ILPScenarioElementResult scenarioElementResult;
	

	@DatabaseField(columnName = FILE_REFERNCE_FIELD_NAME, canBeNull = true)
	private String fileReference;

	@DatabaseField(columnName = LOCAL_STORE_ITEM_KEY_FIELD_NAME, canBeNull = true)
	private String localStoreItemKey;

	@DatabaseField(columnName = MIME_TYPE_FIELD_NAME, canBeNull = true)
	private String mimeType;

	@DatabaseField(columnName = VERSION_FIELD_NAME, canBeNull = true)
	private Integer version;

	@DatabaseField(columnName = DELETED_FIELD_NAME, canBeNull = true)
	private Boolean deleted;

	
	

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Prefers a non-empty name; otherwise it takes the last path component of the normalized URL,
	 * and falls back to an empty string when that is null, so callers never receive null.
	 */
	public String getDisplayName() {
		if (this.name != null && this.name.length() > 0) {
			return this.name;
		} else {
			String fn = StringHelper.lastPathComponent(this.getUrl());
			return fn != null ? fn : "";
		}
	}

	/**
	 * Shows the image itself for picture MIME types; otherwise it returns a bundled SVG icon
	 * picked by MIME type, checked in the order audio, PDF, video, Word document, PowerPoint, then
	 * a generic file icon.
	 */
	public String getPreviewImage() {
		String baseURL = AppDirectories.getBundleBaseUrl();

		String type = ConverterUtil.mimeTypeForFilename(this.getUrl());

		boolean isImage = SystemHelper.isPictureFormat(type)
				|| (SystemHelper.isAndroidSystem() && !this.getUrl().startsWith("/com.android.providers"));

		if (isImage && SystemHelper.isPictureFormat(type)) {
			// Asset-exchange pictures return the relative "assetExchange/<fileReference>" path
			// with no server URL prefix, unlike the other two picture cases.
			if (getLinkType() == LinkType.LINK_TYPE_ASSET_EXCHANGE) {
				return getAssetExchangeUrl();
			} else if (getLinkType() == LinkType.LINK_TYPE_UCS) {
				// User-content images are addressed by file reference and version, e.g.
				// fileReference "abc" and version 3 give the server URL followed by
				// "userContent/abc/3".
				return AppDirectories.getServerUrl() + "userContent/" + fileReference + "/" + version;
			} else {
				return AppDirectories.getServerUrl() + "imageresource/" + BookUrlUtil.encodeUrl(getUrl());
			}
		} else if (SystemHelper.isAudioFormat(type)) {
			return baseURL + "icons/common/file_audio_off.svg";
		} else if (SystemHelper.isPDFFormat(type)) {
			return baseURL + "icons/common/file_pdf.svg";
		} else if (SystemHelper.isVideoFormat(type)) {
			return baseURL + "icons/common/file_video_off.svg";
		} else if (SystemHelper.isDocxFormat(type)) {
			return baseURL + "icons/common/file_doc.svg";
		} else if (SystemHelper.isPowerpointFormat(type)) {
			return baseURL + "icons/common/file_ppt.svg";
		} else {
			return baseURL + "icons/common/file_other.svg";
		}
	}

	public Integer getTypeCode() {
		return type;
	}
	
	public void setType(Integer type) {
		this.type = type;
	}

	/**
	 * Relies on type being set, as the column is non-null; an unknown code yields null rather than
	 * LINK_TYPE_UNDEFINED.
	 */
	public LinkType getLinkType() {
		return LinkType.get(this.type.intValue());
	}

	public void setLinkType(LinkType type) {
		this.type = type.getCode();
	}

	/**
	 * Normalizes on every read and leaves the stored value untouched, so toString and
	 * getUrlSuffix, which read the field directly, see the raw URL.
	 */
	public String getUrl() {
		if (this.url != null) {
			return StringHelper.normalizeForFilePath(this.url);
		}
		return null;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public DateTime getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(DateTime creationDate) {
		this.creationDate = creationDate;
	}
	
	/**
	 * A null Date clears the creation date instead of being wrapped.
	 */
	public void setCreationDate(Date creationDate) {
		this.creationDate = (creationDate != null) ? new DateTime(creationDate) : null;
	}

	/**
	 * Reloads the topic through PersistenceManager before returning it, because the foreign field
	 * alone carries only the id; the answer and note getters work the same way.
	 */
	public ILPTopic getTopic() {
		PersistenceManager.getInstance().refreshTopic(this.topic);
		return topic;
	}

	public void setTopic(ILPTopic topic) {
		this.topic = topic;
	}

	public ILPAnswer getAnswer() {
		PersistenceManager.getInstance().refreshAnswer(this.answer);
		return answer;
	}

	public void setAnswer(ILPAnswer answer) {
		this.answer = answer;
	}

	public SharingModel getNote() {
		PersistenceManager.getInstance().refreshNote(this.note);
		return note;
	}

	public void setNote(ILPNote note) {
		this.note = note;
	}

	/**
	 * Unlike the other foreign getters, this returns the reference as loaded, without a refresh.
	 */
	public ILPScenarioElementResult getScenarioElementResult() {
		return scenarioElementResult;
	}

	public void setScenarioElementResult(ILPScenarioElementResult scenarioElementResult) {
		this.scenarioElementResult = scenarioElementResult;
	}

	public String getFileReference() {
		return fileReference;
	}

	public void setFileReference(String fileReference) {
		this.fileReference = fileReference;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}


	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}
	
	
	public String getLocalStoreItemKey() {
		return localStoreItemKey;
	}

	public void setLocalStoreItemKey(String localStoreItemKey) {
		this.localStoreItemKey = localStoreItemKey;
	}
	
	
	public Boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}

	/**
	 * Returns the suffix (e.g. png, pdf), which can be derived from the URL.
	 */
	public String getUrlSuffix() {
		// A null URL yields an empty suffix, which urlPointsToImage treats as not an image.
		if (this.url == null) {
			return "";
		}
		return StringHelper.extractPostfixAfter(this.url, ".");
	}

	/**
	 * Judges by the URL suffix alone, unlike getHTMLType, which uses the MIME type; the match is
	 * exact against lowercase entries, so a suffix returned as "PNG" does not count.
	 */
	public boolean urlPointsToImage() {
		List<String> pictureSuffixes = Arrays.asList("jpg", "jpeg", "png", "svg");

		if (StringHelper.isNotBlank(this.getUrlSuffix()) && pictureSuffixes.contains(this.getUrlSuffix())) {
			return true;
		}
		return false;
	}
	


	@Override
	public String toString() {
		return "ILPLink [name=" + name + ", type=" + type + ", url=" + url + ", pk=" + pk
				+ "]";
	}


	/**
	 * Needs a non-null URL, since the first test calls startsWith on it; the asset-exchange case
	 * is detected from the URL prefix rather than from the link type.
	 */
	public String getFullUrl() {
	   	if (this.getUrl().startsWith("assetExchange")) {
	   		return AppDirectories.getServerUrl() + BookUrlUtil.encodeUrl(this.getUrl());
    	} else if(getLinkType() == LinkType.LINK_TYPE_UCS) {
    		return AppDirectories.getServerUrl() + "userContent/" + fileReference + "/" + version;
    	} else {
    		return AppDirectories.getServerUrl() + "imageresource/" + BookUrlUtil.encodeUrl(this.getUrl());
    	}
    }
	
	/**
	 * Maps the MIME type derived from the URL's file name to one of the words image, audio or
	 * video, and to "unknown" for anything else.
	 */
	public String getHTMLType() {
		String mimeType = ConverterUtil.mimeTypeForFilename(this.getUrl());
		if (SystemHelper.isPictureFormat(mimeType)) {
			return "image";
		} else if (SystemHelper.isAudioFormat(mimeType)) {
			return "audio";
		} else if (SystemHelper.isVideoFormat(mimeType)) {
			return "video";
		} else {
			return "unknown";
		}
	}
	
	
	/**
	 * To be used only for {@link LinkType}s of {@link LinkType#LINK_TYPE_ASSET_EXCHANGE}!
	 */
	public String getAssetExchangeUrl() {
		// Any other type, including LINK_TYPE_UNDEFINED or an unknown code, throws instead of
		// building a path from an unrelated fileReference.
		if (getLinkType() != LinkType.LINK_TYPE_ASSET_EXCHANGE) {
			throw new UnsupportedOperationException("getAssetExchangeURL() is not supported for other link types than: LinkType.LINK_TYPE_ASSET_EXCHANGE.");
		}	
		return "assetExchange/" + fileReference;
	}
	
	/**
	 * To be used only for {@link LinkType}s of {@link LinkType#LINK_TYPE_UCS}!
	 */
	public String getUserContentUrl() {
		// Returns the same relative path that getFullUrl prefixes with the server URL for UCS
		// links, e.g. fileReference "abc" and version 3 give "userContent/abc/3".
		if (getLinkType() != LinkType.LINK_TYPE_UCS) {
			throw new UnsupportedOperationException("getUcsUrl() is not supported for other link types than: LinkType.LINK_TYPE_UCS.");
		}
		return "userContent/" + fileReference + "/" + version;
	}

	/**
	 * Copies the descriptive fields only; the target's pk, version, deleted flag and foreign
	 * references are left as they are.
	 */
	public void copyInto(ILPLink that) {
		that.setCreationDate(this.getCreationDate());
		that.setFileReference(this.getFileReference());
		that.setLinkType(this.getLinkType());
		that.setLocalStoreItemKey(this.getLocalStoreItemKey());
		that.setMimeType(this.getMimeType());
		that.setName(this.getName());
		// The raw code set here overwrites what setLinkType stored, so the target ends with
		// exactly this link's stored code.
		that.setType(this.getTypeCode());
		// Passes the normalized URL, not the raw stored one.
		that.setUrl(this.getUrl());
	}
}
