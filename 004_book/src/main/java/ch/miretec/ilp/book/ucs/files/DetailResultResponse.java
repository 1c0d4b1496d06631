/*
 * Holds the details of one stored file as a mutable bean and builds it from a FileDto through
 * fromModel. fromModel copies the plain fields and converts the dto's file type, publish state and
 * asset stage into the nested enums and AppDirectories.AssetStage. Each nested enum keeps a static
 * reverse map from the dto enum to its own constants, filled once when the enum class initialises,
 * so a conversion is a single HashMap get. The URL, size and group fields are filled only through
 * their setters or addGroup, not by fromModel.
 */
package ch.miretec.ilp.book.ucs.files;

import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.ucs.model.FileDto;
import ch.miretec.ilp.book.ucs.model.FileType;
import ch.miretec.ilp.book.ucs.model.PublishState;

import java.net.URL;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DetailResultResponse {
	
	/**
	 * Shared by both nested enums, which log through it only when a lookup throws.
	 */
	private static ILogger logger = ILPLogManager.getLogger(DetailResultResponse.class);
	
	private String								ownerSubject; 
	private String								identityProvider;
	private String								fileReference; 
	private String								fileName; 
	private String								fileLabel;
	private UcsFileType							fileType;
	private String								mimeType;
	/**
	 * Unboxed from the dto's version in fromModel.
	 */
	private int									version;
	private UcsPublishState						publishState;
	/**
	 * Filled in fromModel by passing the constant name of the dto's asset stage to
	 * AssetStage.fromName.
	 */
	private AppDirectories.AssetStage			assetStage;
	/**
	 * Holds the text form of the dto's timestamp as produced by its toString, not a parsed date;
	 * the same holds for modifiedAt.
	 */
	private String								createdAt;
	private String								modifiedAt; 
	/**
	 * fromModel does not touch this field, fileSizeBytes or groups, so after it they stay null, 0
	 * and null until their setters or addGroup run.
	 */
	private URL									filePathTokenUrl;
	private long								fileSizeBytes;
	private List<UcsGroup>						groups;

	/**
	 * @return the ownerSubject
	 */
	public String getOwnerSubject() {
		return ownerSubject;
	}

	/**
	 * @param ownerSubject the ownerSubject to set
	 */
	public void setOwnerSubject(String ownerSubject) {
		this.ownerSubject = ownerSubject;
	}

	/**
	 * @return the identityProvider
	 */
	public String getIdentityProvider() {
		return identityProvider;
	}

	/**
	 * @param identityProvider the identityProvider to set
	 */
	public void setIdentityProvider(String identityProvider) {
		this.identityProvider = identityProvider;
	}

	/**
	 * @return the fileReference
	 */
	public String getFileReference() {
		return fileReference;
	}

	/**
	 * @param fileReference the fileReference to set
	 */
	public void setFileReference(String fileReference) {
		this.fileReference = fileReference;
	}

	/**
	 * @return the fileName
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * @param fileName the fileName to set
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * @return the fileLabel
	 */
	public String getFileLabel() {
		return fileLabel;
	}

	/**
	 * @param fileLabel the fileLabel to set
	 */
	public void setFileLabel(String fileLabel) {
		this.fileLabel = fileLabel;
	}

	/**
	 * @return the fileType
	 */
	public UcsFileType getFileType() {
		return fileType;
	}

	/**
	 * @param fileType the fileType to set
	 */
	public void setFileType(UcsFileType fileType) {
		this.fileType = fileType;
	}

	/**
	 * @return the mimeType
	 */
	public String getMimeType() {
		return mimeType;
	}

	/**
	 * @param mimeType the mimeType to set
	 */
	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	/**
	 * @return the version
	 */
	public int getVersion() {
		return version;
	}

	/**
	 * @param version the version to set
	 */
	public void setVersion(int version) {
		this.version = version;
	}

	/**
	 * @return the publishState
	 */
	public UcsPublishState getPublishState() {
		return publishState;
	}

	/**
	 * @param publishState the publishState to set
	 */
	public void setPublishState(UcsPublishState publishState) {
		this.publishState = publishState;
	}

	/**
	 * @return the assetStage
	 */
	public AppDirectories.AssetStage getAssetStage() {
		return assetStage;
	}

	/**
	 * @param assetStage the assetStage to set
	 */
	public void setAssetStage(AppDirectories.AssetStage assetStage) {
		this.assetStage = assetStage;
	}

	/**
	 * @return the createdAt
	 */
	public String getCreatedAt() {
		return createdAt;
	}

	/**
	 * @param createdAt the createdAt to set
	 */
	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	/**
	 * @return the modifiedAt
	 */
	public String getModifiedAt() {
		return modifiedAt;
	}

	/**
	 * @param modifiedAt the modifiedAt to set
	 */
	public void setModifiedAt(String modifiedAt) {
		this.modifiedAt = modifiedAt;
	}

	/**
	 * @return the filePathTokenUrl
	 */
	public URL getFilePathTokenUrl() {
		return filePathTokenUrl;
	}

	/**
	 * @param filePathTokenUrl the filePathTokenUrl to set
	 */
	public void setFilePathTokenUrl(URL filePathTokenUrl) {
		this.filePathTokenUrl = filePathTokenUrl;
	}

	/**
	 * @return the fileSizeBytes
	 */
	public long getFileSizeBytes() {
		return fileSizeBytes;
	}

	/**
	 * @param fileSizeBytes the fileSizeBytes to set
	 */
	public void setFileSizeBytes(long fileSizeBytes) {
		this.fileSizeBytes = fileSizeBytes;
	}

	/**
	 * @return the groups
	 */
	public List<UcsGroup> getGroups() {
		// Returns the field itself, so changes to the returned list change this object; it is null
		// until setGroups or addGroup runs.
		return groups;
	}

	/**
	 * @param groups the groups to set
	 */
	public void setGroups(List<UcsGroup> groups) {
		this.groups = groups;
	}
	
	/**
	 * Adds a group, creating the list on first use.
	 * @param group the group to add
	 */
	public void addGroup(UcsGroup group) {
		// The list is created lazily, so a response with no groups keeps groups null; a list
		// handed to setGroups is appended to in place.
		if (groups == null) {
			groups = new ArrayList<UcsGroup>();
		}
		
		groups.add(group);
	}

	/**
	 * Each dto getter result is dereferenced directly, so a null dto, version, asset stage,
	 * createdAt or modifiedAt throws NullPointerException instead of leaving the field empty.
	 */
	public static DetailResultResponse fromModel(FileDto dto) {
		final DetailResultResponse response = new DetailResultResponse();
		response.setOwnerSubject(dto.getOwnerSubject());
		response.setIdentityProvider(dto.getIdentityProvider());
		response.setFileReference(dto.getFileReference());
		response.setFileName(dto.getFileName());
		response.setFileLabel(dto.getFileLabel());
		// A FileType with no map entry, including null, leaves fileType null; FileType.OTHER
		// becomes UCS_FILE_TYPE_OTHER.
		response.setFileType(UcsFileType.fromDtoType(dto.getFileType()));
		response.setMimeType(dto.getMimeType());
		response.setVersion(dto.getVersion().intValue());
		// A null publish state becomes UCS_PUBLISH_STATE_UNDEFINED, because that constant's null
		// dtoState is stored under the null key that HashMap allows.
		response.setPublishState(UcsPublishState.fromDtoState(dto.getPublishState()));
		
		response.setAssetStage(AppDirectories.AssetStage.fromName(dto.getAssetStage().name()));
		response.setCreatedAt(dto.getCreatedAt().toString());
		response.setModifiedAt(dto.getModifiedAt().toString());
		
		return response;
	}
	
	/**
	 * Pairs each numeric code with the dto FileType it stands for; UNDEFINED and OTHER both pair
	 * with FileType.OTHER, so the reverse lookup can return only one of them.
	 */
	public static enum UcsFileType {
		UCS_FILE_TYPE_UNDEFINED(0, FileType.OTHER),
		UCS_FILE_TYPE_DOCUMENT(1, FileType.DOCUMENT),
		UCS_FILE_TYPE_AUDIO(2, FileType.AUDIO),
		UCS_FILE_TYPE_VIDEO(3, FileType.VIDEO),
		UCS_FILE_TYPE_IMAGE(4, FileType.IMAGE),
		UCS_FILE_TYPE_SCENARIO(5, FileType.SCENARIO),
		UCS_FILE_TYPE_OTHER(6, FileType.OTHER);
		
		private int code;
		private FileType dtoType;
		
		UcsFileType(int code, FileType dtoType) {
			this.code = code;
			this.dtoType = dtoType;
		}
		
		public int getCode() {
			return code;
		}
		
		public FileType getDtoType() {
			return dtoType;
		}
		
		/**
		 * Declared after the constants, so the map exists by the time the static block below fills
		 * it during class initialisation.
		 */
		private static final Map<FileType, UcsFileType> byDtoType = new HashMap<FileType, UcsFileType>();
		static {
			for (UcsFileType type : EnumSet.allOf(UcsFileType.class)) {
				// A later constant with the same key overwrites an earlier one: UNDEFINED is put
				// under FileType.OTHER first, then OTHER replaces it, so
				// fromDtoType(FileType.OTHER) gives UCS_FILE_TYPE_OTHER and never UNDEFINED.
				byDtoType.put(type.getDtoType(), type);
			}
		}
		
		public static UcsFileType fromDtoType(FileType dtoEnum) {
			try {
				// Returns the constant paired with dtoEnum, or null when the map holds no such
				// key.
				return byDtoType.get(dtoEnum);
			} catch (final Exception ex) {
				logger.error("Undefined UCSFileType dtoEnum: " + dtoEnum + ", defaulting to " + UcsFileType.UCS_FILE_TYPE_UNDEFINED.name());
				return UcsFileType.UCS_FILE_TYPE_UNDEFINED;
			}
		}
	}

	/**
	 * Codes 1 to 4 pair with the four dto states, while UNDEFINED carries code 0 and a null dto
	 * state.
	 */
	public static enum UcsPublishState {
		UCS_PUBLISH_STATE_UNDEFINED(0, null),
		UCS_PUBLISH_STATE_DRAFT(1, PublishState.DRAFT),
		UCS_PUBLISH_STATE_ARCHIVED(2, PublishState.ARCHIVED),
		UCS_PUBLISH_STATE_APPROVED(3, PublishState.APPROVED),
		UCS_PUBLISH_STATE_PUBLISHED(4, PublishState.PUBLISHED);
		
		private int code;
		private PublishState dtoState;
		
		UcsPublishState(int code, PublishState dtoState) {
			this.code = code;
			this.dtoState = dtoState;
		}
		
		public int getCode() {
			return code;
		}
		
		public PublishState getDtoState() {
			return dtoState;
		}
		
		private static final Map<PublishState, UcsPublishState> byDtoState = new HashMap<PublishState, UcsPublishState>();
		static {
			for (UcsPublishState state : EnumSet.allOf(UcsPublishState.class)) {
				// The dto states are all distinct, so each constant gets its own entry, with
				// UNDEFINED stored under the null key.
				byDtoState.put(state.getDtoState(), state);
			}
		}
		
		public static UcsPublishState fromDtoState(PublishState dtoEnum) {
			try {
				// A null argument returns UCS_PUBLISH_STATE_UNDEFINED through the null key; any
				// other state without an entry returns null.
				return byDtoState.get(dtoEnum);
			} catch (final Exception ex) {
				logger.error("Undefined UCSPublishState dtoEnum: " + dtoEnum + ", defaulting to " + UcsPublishState.UCS_PUBLISH_STATE_UNDEFINED.name());
				return UcsPublishState.UCS_PUBLISH_STATE_UNDEFINED;
			}
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// The groups part is the list's own text, which calls UcsGroup.toString on each element,
		// or prints null when no list was set.
		return "ILPUCSFile [ownerSubject=" + ownerSubject + ", identityProvider=" + identityProvider + ", fileReference=" + fileReference + ", fileName=" + fileName
				+ ", fileLabel=" + fileLabel + ", fileType=" + fileType + ", mimeType=" + mimeType + ", version=" + version + ", publishState=" + publishState
				+ ", assetStage=" + assetStage + ", createdAt=" + createdAt + ", modifiedAt=" + modifiedAt + ", filePathTokenUrl=" + filePathTokenUrl + ", fileSizeBytes="
				+ fileSizeBytes + ", groups=" + groups + "]";
	}

}
