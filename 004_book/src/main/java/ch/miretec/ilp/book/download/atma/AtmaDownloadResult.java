/*
 * Wraps the outcome of a file access lookup. Each constructor copies the response's result fields
 * into a DetailResult and builds a BasicFileAccessDto from the reference and version. It also sets
 * a local folder path and keeps the token URL when it is non-empty. getLocalFile later joins that
 * folder's relative path with the last segment of the token URL. The download flag and file name
 * start unset and are changed only through their setters.
 */
package ch.miretec.ilp.book.download.atma;

import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.atma.model.FileAccessBasicDetail1;
import ch.miretec.ilp.book.atma.model.FileAccessDetail;
import ch.miretec.ilp.book.atma.model.FileUserContentAccessDetail;
import ch.miretec.ilp.book.download2.DetailResult;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

public class AtmaDownloadResult {
	private DetailResult atmaDetailResult;
	private BasicFileAccessDto fileAccess;
	private String tokenizedUrl;
	private boolean successfullyDownloaded = false;
	private String fileName;
	/**
	 * Set to true only by the user-content constructor, and getLocalFile reads it to choose the
	 * user-content directory over the content directory.
	 */
	private boolean userContent = false;
	
	public AtmaDownloadResult(FileAccessBasicDetail1 source){
		atmaDetailResult = new DetailResult(source.getDetailResultResponse().getResultState(), source.getDetailResultResponse().getResultCode(), source.getDetailResultResponse().getResultMessage(), source.getDetailResultResponse().getLocalizableCode(), source.getDetailResultResponse().getResultAttributes());
		// fileAccess stays null when the response carries no access DTO, so getFileAccess can
		// return null for results built this way.
		if(source.getFileAccessBasicDto() != null){
			fileAccess = new BasicFileAccessDto();
			fileAccess.setRelativeFilePath(source.getFileAccessBasicDto().getFileReference());
			fileAccess.setVersion(source.getFileAccessBasicDto().getVersion());
			// Reads the relative path back through the getter, so this line must come after
			// setRelativeFilePath. The stored path ends with a slash, e.g. reference a/b gives the
			// content directory's absolute path plus /a/b/.
			fileAccess.setLocalPath(new File(AppDirectories.getContentDirectory(), getFileAccess().getRelativeFilePath()).getAbsolutePath() + "/");
		}
		// A null or empty token URL is not copied and leaves tokenizedUrl null, which getLocalFile
		// and hasTokenizedUrl treat as having no token.
		if(StringUtils.isNotEmpty(source.getFilePathTokenUrl())){
			tokenizedUrl = source.getFilePathTokenUrl();
		}
	}
	
	public AtmaDownloadResult(FileAccessDetail source){
		atmaDetailResult = new DetailResult(source.getDetailResultResponse().getResultState(), source.getDetailResultResponse().getResultCode(), source.getDetailResultResponse().getResultMessage(), source.getDetailResultResponse().getLocalizableCode(), source.getDetailResultResponse().getResultAttributes());
		if(source.getFileAccessDto() != null){
			fileAccess = new BasicFileAccessDto();
			fileAccess.setRelativeFilePath(source.getFileAccessDto().getFileReference());
			fileAccess.setVersion(source.getFileAccessDto().getVersion());
			fileAccess.setLocalPath(new File(AppDirectories.getContentDirectory(), getFileAccess().getRelativeFilePath()).getAbsolutePath() + "/");
		}
		if(StringUtils.isNotEmpty(source.getFilePathTokenUrl())){
			tokenizedUrl = source.getFilePathTokenUrl();
		}
	}
	
	public AtmaDownloadResult(FileUserContentAccessDetail source){
		atmaDetailResult = new DetailResult(source.getDetailResultResponse().getResultState(), source.getDetailResultResponse().getResultCode(), source.getDetailResultResponse().getResultMessage(), source.getDetailResultResponse().getLocalizableCode(), source.getDetailResultResponse().getResultAttributes());
		// Unlike the other two constructors, this one reads the access DTO without a null check,
		// so this kind of source must carry one.
		fileAccess = new BasicFileAccessDto();
		fileAccess.setRelativeFilePath(source.getFileUserContentAccessDto().getFileReference());
		fileAccess.setVersion(source.getFileUserContentAccessDto().getVersion());
		fileAccess.setLocalPath(new File(AppDirectories.getUserContentDirectory(), getFileAccess().getRelativeFilePath()).getAbsolutePath() + "/");
		userContent = true;
		if(StringUtils.isNotEmpty(source.getFilePathTokenUrl())){
			tokenizedUrl = source.getFilePathTokenUrl();
		}
	}
	
	/**
	 * When a token is present the relative path is read from fileAccess, so fileAccess must be set
	 * at that point.
	 */
	public File getLocalFile(){
		//the token may be null. we return a file that will return false for exists() and thus no crash happen
		if(tokenizedUrl == null){
			return new File("placeholder");
		}
		
		String tmpName = tokenizedUrl.substring(tokenizedUrl.lastIndexOf("/")+1, tokenizedUrl.length());
		String strippedName = StringHelper.removeURLParams(tmpName);
		// Resolves against the user-content directory for results built from user content,
		// otherwise against the content directory.
		if(userContent){
			return new File(AppDirectories.getUserContentDirectory(), getFileAccess().getRelativeFilePath() + "/" + strippedName);
		}
		return new File(AppDirectories.getContentDirectory(), getFileAccess().getRelativeFilePath() + "/" + strippedName);	
	}
	
	public DetailResult getAtmaDetailResult() {
		return atmaDetailResult;
	}

	public void setAtmaDetailResult(DetailResult atmaDetailResult) {
		this.atmaDetailResult = atmaDetailResult;
	}

	public BasicFileAccessDto getFileAccess() {
		return fileAccess;
	}

	public void setFileAccess(BasicFileAccessDto fileAccess) {
		this.fileAccess = fileAccess;
	}
	public String getTokenizedUrl() {
		return tokenizedUrl;
	}

	public void setTokenizedUrl(String tokenizedUrl) {
		this.tokenizedUrl = tokenizedUrl;
	}

	public boolean isSuccessfullyDownloaded() {
		return successfullyDownloaded;
	}

	public void setSuccessfullyDownloaded(boolean successfullyDownloaded) {
		this.successfullyDownloaded = successfullyDownloaded;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	@Override
	public String toString() {
		return "ILPAtmaDownloadResult [atmaDetailResult=" + atmaDetailResult
				+ ", fileAccessDTO=" + fileAccess + ", tokenizedUrl="
				+ tokenizedUrl + ", sucessfullyDownloaded="
				+ successfullyDownloaded + "]";
	}

	/**
	 * Returns false for both null and empty, matching the constructors, which store only non-empty
	 * tokens.
	 */
	public boolean hasTokenizedUrl() {
		return StringUtils.isNotEmpty(getTokenizedUrl());
	}
}
