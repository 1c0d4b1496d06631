package ch.miretec.ilp.base.webview;

import java.io.File;

/**
 * ILPResourceDescriptor represents a descriptor for a resource.
 * This descriptor contains the pluginId, directory and fileName to allow identifying a single file.
 */
public class ResourceDescriptor {

	private String pluginId;
	private String directory;
	private String filename;

	/** 
	 * Constructor.
	 * 
	 * @param directory
	 * @param filename
	 */
	public ResourceDescriptor(String directory, String filename) {
		this.directory = directory;
		this.filename = filename;
	}

	/** 
	 * Constructor.
	 * 
	 * @param pluginId
	 * @param directory
	 * @param filename
	 */
	public ResourceDescriptor(String pluginId, String directory, String filename) {
		this.pluginId = pluginId;
		this.directory = directory;
		this.filename = filename;
	}

	/** 
	 * @return the pluginId
	 */
	public String getPluginId() {
		return pluginId;
	}
	
	/** 
	 * @param pluginId the pluginId to set
	 */
	public void setPluginId(String pluginId) {
		this.pluginId = pluginId;
	}
	
	/** 
	 * @return the directory
	 */
	public String getDirectory() {
		return directory;
	}
	
	/** 
	 * @param directory the directory to set
	 */
	public void setDirectory(String directory) {
		this.directory = directory;
	}
	
	/** 
	 * @return the filename
	 */
	public String getFilename() {
		return filename;
	}
	
	/** 
	 * @param filename the filename to set
	 */
	public void setFilename(String filename) {
		this.filename = filename;
	}

	/**
	 * Custom toString.
	 */
	@Override
	public String toString() {
		// The label keeps the ILP prefix, unlike the class name.
		return new StringBuilder("ILPResourceDescriptor [pluginId=").append(this.pluginId)
				.append(", directory=").append(this.directory)
				.append(", filename=").append(this.filename)
				.append("]").toString();
	}
	
	/** 
	 * Checks if the Resource is available on disk.
	 * 
	 * @return true if the file exists.
	 */
	public boolean isOnDisk() {
		// A null directory resolves the filename against the working directory.
		File f = new File(this.directory, this.filename);
		return f.exists();
	}

}
