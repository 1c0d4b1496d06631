package ch.miretec.ilp.rcp.base.cloud;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.cl.AbstractCloudService;

import java.io.File;

public class DirectoryCloudService extends AbstractCloudService {

	/**
	 * Logs under the CloudServiceController name, not this class.
	 */
	private static ILogger logger = ILPLogManager.getLogger(CloudServiceController.class);

	@Override
	public boolean usesCloudStorage() {
		return true;
	}

	@Override
	public String getRootPath() {
		return "";
	}

	@Override
	public boolean isSyncSupported() {
		return true;
	}

	public DirectoryCloudService(File rootDirectory) {
		super();
		// Set directly from the constructor argument; the File is not checked for existence here.
		this.rootDirectory = rootDirectory;
	}
}
