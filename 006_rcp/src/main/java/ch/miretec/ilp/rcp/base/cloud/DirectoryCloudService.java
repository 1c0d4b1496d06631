package ch.miretec.ilp.rcp.base.cloud;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.cloud.LocalSynchStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.joda.time.DateTime;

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

	/**
	 * The files below the path of the chosen directory (relative to it, with "/"), only those
	 * changed after the date when one is given; a synchronization imports what another
	 * installation wrote there.
	 */
	@Override
	public List<String> listFilesSince(String path, boolean recursive, DateTime sinceDate) {
		List<String> files = new ArrayList<>();
		File folder = new File(getLocalDirectory(), path);
		if (folder.isDirectory()) {
			for (File file : FileUtils.listFiles(folder, null, recursive)) {
				if (sinceDate == null || file.lastModified() > sinceDate.getMillis()) {
					files.add(getLocalDirectory().toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/'));
				}
			}
		}
		return files;
	}

	@Override
	public List<String> listFiles(String path, boolean recursive) {
		return listFilesSince(path, recursive, null);
	}

	public DirectoryCloudService(File rootDirectory) {
		super();
		// Set directly from the constructor argument; the File is not checked for existence here.
		this.rootDirectory = rootDirectory;
	}
}
