/*
 * Holds the string tags, keys and file name shared by the cloud sync code, plus two code-backed
 * enums for the selected cloud service and the connection state. Each enum fills a static
 * code-to-constant map once, when the class loads, and its fromCode falls back to a default
 * constant instead of returning null. Service types are also matched by their localized label, so
 * parseServiceType and fromLabel only find a type whose label matches in the current language.
 */
package ch.miretec.ilp.book.cloud;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudConstants {

	/**
	 * Shared by the nested CloudServiceType enum, which logs a warning when a label lookup fails.
	 */
	private static ILogger log = ILPLogManager.getLogger(CloudConstants.class);

	public static final String PENDING_LIST_FILE = "pendingCloudActions.txt";
	/**
	 * Each action tag begins with a space because it is appended directly after a path, giving one
	 * "path tag" line per entry in the pending list file.
	 */
	public static final String UPLOAD_TAG = " {#upload}";
	public static final String DOWNLOAD_TAG = " {#download}";
	public static final String CREATE_FOLDER_TAG = " {#createFolder}";
	public static final String META_TAG = " {#meta}";
	public static final String FILE_DATE_TAG = " {#fileDate}";
	public static final String FOLDER_TRANSFER_TAG = " {#FolderTransfer}";
	public static final String DELETE_TAG = " {#delete}";
	/**
	 * Marks a data location that is already absolute; CloudService.toFullPath strips it instead of
	 * prefixing the local root.
	 */
	public static final String FULL_PATH_PREFIX = "[fullPath]";

	public static final String SIZE_KEY = "size";
	public static final String PATH_KEY = "path";
	public static final String DATE_MODIFIED_KEY = "dateModified";

	/**
	 * Enum to describe the type of cloud service in use
	 */
	public enum CloudServiceType {
		/**
		 * Codes are not consecutive (0, 5, 6), so lookups go through the BY_CODE map and never
		 * through ordinal().
		 */
		CLOUD_SERVICE_NONE(0), CLOUD_SERVICE_OTHER(5), CLOUD_SERVICE_AMAZONS3(6);

		private int code;
		private static final Map<Integer, CloudServiceType> BY_CODE = new HashMap<>();

		static {
			for (CloudServiceType t : EnumSet.allOf(CloudServiceType.class))
				BY_CODE.put(t.getCode(), t);
		}

		private CloudServiceType(int code) {
			this.code = code;
		}

		public String getLabel() {
			return LocalizedStrings.localize(name());
		}

		@Override
		public String toString() {
			return "CloudServiceType:" + this.name();
		}

		public int getCode() {
			return code;
		}

		/**
		 * Unknown codes map to CLOUD_SERVICE_NONE, so fromCode(3) or fromCode(-1) both yield NONE
		 * and never null.
		 */
		public static CloudServiceType fromCode(int code) {
			CloudServiceType result = BY_CODE.get(code);
			if (result == null)
				result = CLOUD_SERVICE_NONE;
			return result;
		}

		/**
		 * Compares text against each type's localized label in the current language, so a label
		 * stored under another language matches nothing and falls back to CLOUD_SERVICE_NONE after
		 * a warning.
		 */
		public static CloudServiceType fromLabel(String text) {
			for (Integer i : BY_CODE.keySet()) {
				if (text.equals(BY_CODE.get(i).getLabel()))
					return BY_CODE.get(i);
			}
			log.warn(new StringBuilder().append("No cloud service type found with name ").append(text).toString());
			return CloudServiceType.CLOUD_SERVICE_NONE;
		}

	}

	/**
	 * Enum to describe the sate-notifications from the cloud object to any other
	 * module
	 */
	public enum CloudStateType {
		CLOUD_STATE_UNKNOWN(0), CLOUD_STATE_NOCLOUD(1), CLOUD_STATE_CONNECTED(2), CLOUD_STATE_DISCONNECTED(3);

		private static final Map<Integer, CloudStateType> BY_CODE = new HashMap<>();

		static {
			for (CloudStateType status : EnumSet.allOf(CloudStateType.class))
				BY_CODE.put(status.getCode(), status);
		}

		private int code;

		private CloudStateType(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}

		/**
		 * Any code outside 0 to 3 yields CLOUD_STATE_UNKNOWN rather than null.
		 */
		public static CloudStateType fromCode(int code) {
			CloudStateType result = BY_CODE.get(code);
			if (result == null)
				result = CloudStateType.CLOUD_STATE_UNKNOWN;
			return result;
		}

	}

	/**
	 * An empty source selects CLOUD_SERVICE_NONE without a label search; any other text goes
	 * through fromLabel.
	 */
	public static CloudServiceType parseServiceType(String soucre) {
		CloudServiceType type = null;
		if (soucre.length() == 0)
			type = CloudServiceType.CLOUD_SERVICE_NONE;
		else
			type = CloudServiceType.fromLabel(soucre);

		return type;

	}

	public static String getServiceTypeLabel(CloudServiceType type) {
		List<CloudServiceType> allTypes = new ArrayList<>(EnumSet.allOf(CloudServiceType.class));
		// The list lookup ends at the same constant that was passed in, so the result equals
		// type.getLabel().
		return allTypes.get(allTypes.indexOf(type)).getLabel();
	}

	public static String getServiceTypeTranslation(CloudServiceType type) {
		String typeString = getServiceTypeLabel(type);
		return LocalizedStrings.localize(typeString);
	}
}
