package ch.miretec.ilp.rcp.base.cloud;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.cloud.LocalSynchStorage;

import java.io.File;

public class DirectoryCloudService extends LocalSynchStorage {

	/**
	 * Logs under the CloudServiceController name, not this class.
	 */
	private static ILogger logger = ILPLogManager.getLogger(CloudServiceController.class);

	/**
	 * The data lives in the chosen directory itself (a folder another program synchronizes), so
	 * there is nothing to transfer.
	 */
	@Override
	public boolean isLocalOnly() {
		return false;
	}

	@Override
	public String getRelativeRoot() {
		return "";
	}

	@Override
	public boolean isReady() {
		return true;
	}

	/**
	 * Connected while the chosen directory exists.
	 */
	@Override
	public boolean isConnected() {
		return rootDirectory != null && rootDirectory.isDirectory();
	}

	public DirectoryCloudService(File rootDirectory) {
		super();
		// Set directly from the constructor argument; the File is not checked for existence here.
		this.rootDirectory = rootDirectory;
	}
}
