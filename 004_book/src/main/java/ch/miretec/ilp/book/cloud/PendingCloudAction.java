/*
 * Represents one deferred cloud operation, a path plus the action to run on it, as queued and
 * persisted by CloudService. The size is captured once at construction from the local file that
 * CloudService.toFullPath resolves, so the registry's cloud service must exist when an instance is
 * created.
 */
package ch.miretec.ilp.book.cloud;

import ch.miretec.ilp.book.co.ILPBookRegistry;

import java.io.File;

public class PendingCloudAction {
	
	public enum CloudActionType {
		CLOUD_ACTION_UNDEFINED, CLOUD_ACTION_DELETE, CLOUD_ACTION_DOWNLOAD, CLOUD_ACTION_UPLOAD
	}
	
	private String path;
	private long size;
	private CloudActionType action;
	
	public PendingCloudAction(String path, CloudActionType action) {
		super();
		this.path = path;
		this.action = action;
		String fullPath = ILPBookRegistry.instance().getCloudService().toFullPath(path);
		// File.length gives 0 when the local file does not exist, as for a path already deleted
		// locally.
		this.size = new File(fullPath).length();
	}
	public String getPath() {
		return path;
	}
	public long getSize() {
		return size;
	}
	public CloudActionType getAction() {
		return action;
	}
	/**
	 * Gives the verb used in the pending-list log lines written by CloudService.
	 */
	public String describeAction() {
		switch (action) {
		case CLOUD_ACTION_DELETE:
			return "Deleting";
		case CLOUD_ACTION_DOWNLOAD:
			return "Downloading";
		case CLOUD_ACTION_UNDEFINED:
			return "Undefined";
		case CLOUD_ACTION_UPLOAD:
			return "Uploading";
		default:
			return "Unknown";
		}
	}
}
