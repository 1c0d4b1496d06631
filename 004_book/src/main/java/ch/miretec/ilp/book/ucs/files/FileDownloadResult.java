package ch.miretec.ilp.book.ucs.files;

/**
 * Result of a single file download, pairing the file details with a success flag and an optional
 * error message.
 */
public class FileDownloadResult {

	private DetailResultResponse file;
	private boolean downloaded;
	private String errorMessage;
	
	/**
	 * A new result starts as not downloaded until a caller marks it otherwise.
	 */
	public FileDownloadResult() {
		this.setDownloaded(false);
	}
	
	/**
	 * @return the file
	 */
	public DetailResultResponse getFile() {
		return file;
	}
	
	/**
	 * @param file the file to set
	 */
	public void setFile(DetailResultResponse file) {
		this.file = file;
	}
	
	/**
	 * @return the downloaded
	 */
	public boolean isDownloaded() {
		return downloaded;
	}
	
	/**
	 * @param downloaded the downloaded to set
	 */
	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}

	/**
	 * @return the errorMessage
	 */
	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * @param errorMessage the errorMessage to set
	 */
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "ILPUCSFileDownloadResult [file=" + file + ", downloaded=" + downloaded + ", errorMessage=" + errorMessage + "]";
	}

}
