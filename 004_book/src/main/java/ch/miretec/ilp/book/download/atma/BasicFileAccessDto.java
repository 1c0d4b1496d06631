/*
 * Describes one remote file by its relative reference, its version and the absolute path where it
 * lives locally. The constructors derive these three values from different domain objects, and
 * most of them resolve the local path under the content directory. createAtmaModel and
 * createAssetRequest turn the reference and version into request DTOs and add the current asset
 * stage. Subclasses reuse the same fields through the setters.
 */
package ch.miretec.ilp.book.download.atma;

import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.book.atma.model.FileAccessBasicDto1;
import ch.miretec.ilp.book.atma.model.FileUserContentAccessDto;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.mo.ILPAgent;
import ch.miretec.ilp.book.mo.ILPCourseProduct;
import ch.miretec.ilp.book.mo.ILPEnvironmentConfig;
import ch.miretec.ilp.book.mo.ILPIdentityProvider;
import ch.miretec.ilp.book.mo.ILPMandant;
import ch.miretec.ilp.book.mo.ILPMandantConfig;
import ch.miretec.ilp.book.mo.ILPOrderSystem;

import java.io.File;

public class BasicFileAccessDto {

	private String relativeFilePath;
	private int version;
	private String localPath;
	
	public BasicFileAccessDto(){
		
	}
	
	/**
	 * Leaves localPath null; only the three-argument form and the domain-object constructors fill
	 * it.
	 */
	public BasicFileAccessDto(String relativeFilePath, int version){
		this.relativeFilePath = relativeFilePath;
		this.version = version;
	}
	
	public BasicFileAccessDto(String relativeFilePath, int version, String localPath){
		this.relativeFilePath = relativeFilePath;
		this.version = version;
		this.localPath = localPath;
	}
	
	/**
	 * Create based on an environment object
	 * @param environment
	 */
	public BasicFileAccessDto(ILPEnvironmentConfig environment){
		this.relativeFilePath = environment.getFileReference();
		this.version = environment.getLatestVersion();
		// Unlike the paths built in AtmaDownloadResult, this path has no trailing slash, e.g.
		// reference a/b gives the content directory's absolute path plus /a/b.
		this.localPath = new File(AppDirectories.getContentDirectory(), environment.getFileReference()).getAbsolutePath();
	}
	
	/**
	 * Create based on a mandant object
	 * @param mandant
	 */
	public BasicFileAccessDto(ILPMandant mandant){
		// Mandants, agents, order systems and identity providers all take the reference and latest
		// version from their image zip descriptor.
		this.relativeFilePath = mandant.getImageZipDescriptor().getImageZipFileReference();
		this.version = mandant.getImageZipDescriptor().getImagesZipLatestVersion();
		this.localPath = new File(AppDirectories.getContentDirectory(), mandant.getImageZipDescriptor().getImageZipFileReference()).getAbsolutePath();
	}
	
	/**
	 * Create based on a agent object
	 * @param agent
	 */
	public BasicFileAccessDto(ILPAgent agent){
		this.relativeFilePath = agent.getImageZipDescriptor().getImageZipFileReference();
		this.version = agent.getImageZipDescriptor().getImagesZipLatestVersion();
		this.localPath = new File(AppDirectories.getContentDirectory(), agent.getImageZipDescriptor().getImageZipFileReference()).getAbsolutePath();
	}
	
	/**
	 * Create based on an mandant config object
	 * @param mac
	 */
	public BasicFileAccessDto(ILPMandantConfig mac){
		this.relativeFilePath = mac.getFileReference();
		this.version = mac.getLatestVersion();
		this.localPath = new File(AppDirectories.getContentDirectory(), mac.getFileReference()).getAbsolutePath();
	}
	
	public BasicFileAccessDto(ILPCourseProduct product){
		this.relativeFilePath = product.getCourseConfigFileReference();
		this.version = product.getConfigLatestVersion();
		// getRelativeFilePath reads the field assigned two lines above, so that assignment must
		// come first or the path would be built from null.
		this.localPath = new File(AppDirectories.getContentDirectory(), getRelativeFilePath()).getAbsolutePath();
	}
	
	/**
	 * Create based on an order system object
	 * @param orderSystem
	 */
	public BasicFileAccessDto(ILPOrderSystem orderSystem){
		this.relativeFilePath = orderSystem.getImageZipDescriptor().getImageZipFileReference();
		this.version = orderSystem.getImageZipDescriptor().getImagesZipLatestVersion();
		this.localPath = new File(AppDirectories.getContentDirectory(), getRelativeFilePath()).getAbsolutePath();
	}

	public BasicFileAccessDto(ILPIdentityProvider identityProvider){
		this.relativeFilePath = identityProvider.getImageZipDescriptor().getImageZipFileReference();
		this.version = identityProvider.getImageZipDescriptor().getImagesZipLatestVersion();
		this.localPath = new File(AppDirectories.getContentDirectory(), getRelativeFilePath()).getAbsolutePath();
	}

	public String getRelativeFilePath() {
		return relativeFilePath;
	}

	public void setRelativeFilePath(String relativeFilePath) {
		this.relativeFilePath = relativeFilePath;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}
	
	public FileAccessBasicDto1 createAtmaModel(String dtoId){
		FileAccessBasicDto1 atmaModel = new FileAccessBasicDto1();
		atmaModel.setDtoId(dtoId);
		atmaModel.setFileReference(getRelativeFilePath());
		atmaModel.setVersion(getVersion());
		// Sends the stage as its enum name string, while createAssetRequest maps the stage to the
		// request's own enum.
		atmaModel.setAssetStage(AppSettings.getInstance().getAssetStage().toString());
		return atmaModel;
	}
	
	public FileUserContentAccessDto createAssetRequest(String requestId){
		FileUserContentAccessDto request = new FileUserContentAccessDto();
		request.setDtoId(requestId);
		request.setFileReference(getRelativeFilePath());
		request.setVersion(getVersion());
		// Maps PROD, QS and DEV one-to-one, and any other stage value falls back to PROD.
		request.setAssetStage(resolveEnvironment());
		// Every request built here is typed ASSET_TYPE_UCS, regardless of how this object was
		// constructed.
		request.setAssetType(FileUserContentAccessDto.AssetType.ASSET_TYPE_UCS);
		// Requires the profile manager to have a current profile with a current user at call time.
		request.setSubject(ILPProfileManager.instance().getCurrentProfile().getCurrentUser().getSubject());
		return request;
	}

	private FileUserContentAccessDto.AssetStage resolveEnvironment() {
		switch (AppSettings.getInstance().getAssetStage()) {
		case PROD:
			return FileUserContentAccessDto.AssetStage.PROD;
		case QS:
			return FileUserContentAccessDto.AssetStage.QS;
		case DEV:
			return FileUserContentAccessDto.AssetStage.DEV;
		default:
			return FileUserContentAccessDto.AssetStage.PROD;
		}
	}
	

	@Override
	public String toString() {
		return "ILPBasicFileAccessDTO [relativeFilePath=" + relativeFilePath
				+ ", version=" + version + ", localPath=" + localPath + "]";
	}
}
