/*
 * Defines a data holder for one file's reference, path, title, size and type, nested inside an
 * otherwise empty outer class.
 */
package ch.miretec.ilp.book.download.atma;

public class AtmaFileExchange {

	/**
	 * This inner class is not static, so an instance needs an enclosing object, e.g. new
	 * AtmaFileExchange().new FileConfigExchangeSave().
	 */
	public class FileConfigExchangeSave {
		private String fileReference;
		private String filePath;
		private String title;
		/**
		 * Held as an int, so the largest size it can store is 2147483647.
		 */
		private int fileSize;
		private String fileType;
		
		public String getFileReference() {
			return fileReference;
		}
		public void setFileReference(String fileReference) {
			this.fileReference = fileReference;
		}
		public String getFilePath() {
			return filePath;
		}
		public void setFilePath(String filePath) {
			this.filePath = filePath;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public int getFileSize() {
			return fileSize;
		}
		public void setFileSize(int fileSize) {
			this.fileSize = fileSize;
		}
		public String getFileType() {
			return fileType;
		}
		public void setFileType(String fileType) {
			this.fileType = fileType;
		}
		
		@Override
		public String toString() {
			return "ATMAFileConfigExchangeSave [fileReference="
					+ fileReference + ", filePath=" + filePath
					+ ", title=" + title + ", fileSize="
					+ fileSize + "]";
		}
	}
	
}
