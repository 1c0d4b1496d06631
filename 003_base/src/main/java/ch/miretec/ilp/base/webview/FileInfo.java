package ch.miretec.ilp.base.webview;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.DateHelper;
import ch.miretec.ilp.base.he.FileHelper;

import java.util.Date;

/**
 * Describes a cached file with its path, id, display name, extension, size and caching date.
 */
public class FileInfo {

	private static ILogger logger = ILPLogManager.getLogger(FileInfo.class);

	private String filePath;
	private String id;
	private String fileExtension;
	private Long fileSize;
	private Date cachedAt;
	private String displayName;

	/**
	 * Returns this so that creation and population can be chained.
	 */
	public FileInfo populate(String filePath, String id, String displayName, String extension, Long fileSize, Date cachedAt) {
		this.filePath = filePath;
		this.id = id;
		this.fileExtension = extension;
		this.fileSize = fileSize;
		this.cachedAt = cachedAt;
		this.displayName = displayName;
		return this;
	}

	public static FileInfo create(String filePath, String id, String displayName, String extension, Long fileSize, Date cachedAt) {
		FileInfo fileObject = new FileInfo();
		fileObject.populate(filePath, id, displayName, extension, fileSize, cachedAt);
		return fileObject;
	}

	public String getFilePath() {
		return this.filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getExtension() {
		return this.fileExtension;
	}

	public void setExtension(String extension) {
		this.fileExtension = extension;
	}

	public Long getFileSize() {
		return this.fileSize;
	}

	public void setFileSize(Long fileSize) {
		this.fileSize = fileSize;
	}

	public Date getCachedAt() {
		return this.cachedAt;
	}

	public void setCachedAt(Date cachedAt) {
		this.cachedAt = cachedAt;
	}

	public String getDisplayName() {
		return this.displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * Compares the modification date of the file at the given location with the cached date.
	 * @param location 
	 * @return true if the file at the location was last modified after the cached date
	 * 	
	 */
	public boolean isCacheStale(String location) {
		Date cachedAt = this.getCachedAt();
		Date lastModifiedAtOriginal = FileHelper.getFileModificationDate(location);
		// an unknown modification date counts as the distant past
		if (lastModifiedAtOriginal==null) {
			lastModifiedAtOriginal = DateHelper.distantPast();
		}
		// Without a cached date, now is used, so the original must postdate the current time.
		if (cachedAt==null) {
			cachedAt = new Date();
		}
		// Equal dates give false, because compareTo returns 0 and only a positive result counts.
		return lastModifiedAtOriginal.compareTo(cachedAt) > 0; // true if the original was modified after the cached date
	}


	/**
	 * Produces a human-readable representation of a {@link FileInfo} object.
	 */
	@Override
	public String toString() {
		return new StringBuilder()
				.append("FileInfo, id=").append(this.id)
				.append(", displayName=").append(this.displayName)
				.append(", filePath=").append(this.filePath)
				.toString();
	}
}
