/*
 * Extends the basic file access with the license, user, device id and product reference needed for
 * a licensed download. Each constructor takes an asset, topic or exercise definition together with
 * a license. It copies the definition's local path, reference, latest version and product
 * reference, and takes the user from the license. createLicenseRequest combines all of these into
 * a FileAccessDTO1, refreshing the license and user from persistence on the way.
 */
package ch.miretec.ilp.book.download.atma;

import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.atma.model.FileAccessDTO1;
import ch.miretec.ilp.book.mo.ILPAssetDefinition;
import ch.miretec.ilp.book.mo.ILPExerciseDefinition;
import ch.miretec.ilp.book.mo.ILPLicense;
import ch.miretec.ilp.book.mo.ILPTopicDefinition;
import ch.miretec.ilp.book.mo.ILPUser;
import ch.miretec.ilp.book.persistence.PersistenceManager;

public class ProductFileAccess extends BasicFileAccessDto {
	private static ILogger logger = ILPLogManager.getLogger(ProductFileAccess.class);
	
	private ILPLicense license;
	private ILPUser user;
	private String clientId;
	private String productReference;
	
	public ProductFileAccess(){
		
	}

	public ProductFileAccess(ILPAssetDefinition assetDefinition, ILPLicense license){
		// The client id is always the device id from the app settings, not a value taken from the
		// definition.
		this.setClientId(AppSettings.getInstance().getDeviceId());
		this.setLicense(license);
		// The local path comes from the definition itself rather than being resolved under the
		// content directory as in the parent constructors.
		this.setLocalPath(assetDefinition.getLocalFilePath().getAbsolutePath());
		this.setRelativeFilePath(assetDefinition.getFileReference());
		// The user is captured from the license once at construction and is not re-read from the
		// license later.
		this.setUser(license.getUser());
		this.setVersion(assetDefinition.getLatestVersion());
		this.setProductReference(assetDefinition.getAssetProduct().getEProduct().getProductReference());
	}

	public ProductFileAccess(ILPTopicDefinition topicDefinition, ILPLicense license){
		this.setClientId(AppSettings.getInstance().getDeviceId());
		this.setLicense(license);
		this.setLocalPath(topicDefinition.getLocalFilePath().getAbsolutePath());
		this.setRelativeFilePath(topicDefinition.getFileReference());
		this.setUser(license.getUser());
		this.setVersion(topicDefinition.getLatestVersion());
		this.setProductReference(topicDefinition.getTopicProduct().getEProduct().getProductReference());
	}

	public ProductFileAccess(ILPExerciseDefinition exerciseDefinition, ILPLicense license){
		this.setClientId(AppSettings.getInstance().getDeviceId());
		this.setLicense(license);
		this.setLocalPath(exerciseDefinition.getLocalFilePath().getAbsolutePath());
		this.setRelativeFilePath(exerciseDefinition.getFileReference());
		this.setUser(license.getUser());
		this.setVersion(exerciseDefinition.getLatestVersion());
		this.setProductReference(exerciseDefinition.getExerciseProduct().getEProduct().getProductReference());
	}

	//refreshes the license from persistence before handing it out
	public ILPLicense getLicense() {
		PersistenceManager.getInstance().refreshLicense(license);
		return license;
	}
	
	public void setLicense(ILPLicense license) {
		this.license = license;
	}
	
	/**
	 * Like getLicense, this refreshes the stored user through the persistence manager on each call
	 * before returning it.
	 */
	public ILPUser getUser() {
		PersistenceManager.getInstance().refreshUser(user);
		return user;
	}

	public void setUser(ILPUser user) {
		this.user = user;
	}
	
	public String getClientId() {
		return clientId;
	}
	
	public void setClientId(String clientId) {
		this.clientId = clientId;
	}
	
	public String getProductReference() {
		return productReference;
	}

	public void setProductReference(String productReference) {
		this.productReference = productReference;
	}

	/**
	 * Calls getUser and getLicense once each, so building one request triggers two persistence
	 * refreshes. The asset stage is sent as the enum's string form, as in createAtmaModel.
	 */
	public FileAccessDTO1 createLicenseRequest(String dtoId) {
		FileAccessDTO1 request = new FileAccessDTO1();
		request.setDtoId(dtoId);
		request.setFileReference(getRelativeFilePath());
		request.setVersion(getVersion());
		request.setAssetStage(AppSettings.getInstance().getAssetStage().toString());
		request.setSubject(getUser().getSubject());
		request.setLicenseCode(getLicense().getLicenseCode());
		request.setDeviceIdentifier(getClientId());
		request.setProductReference(getProductReference());
		return request;
	}

	
}
