/*
 * Synchronizes user profiles with a cloud store. The current profile is exported to XML and
 * uploaded. Remote profile XML files are downloaded to temporary files and parsed into transient
 * profiles, and a chosen one can be copied onto the current profile. All remote paths sit under
 * one folder built from the configured application code. A single shared instance keeps the parsed
 * list as a cache: listing fills it, and uploading, deleting or clearCache empty it so the next
 * lookup reads the cloud again.
 */
package ch.miretec.ilp.book.syn;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.gdata.XmlException;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.cloud.CloudService;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.co.ILPBookTypes;
import ch.miretec.ilp.book.co.ILPProfile;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.mo.ILPTransientProfile;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.syn.export.ProfileExport;
import ch.miretec.ilp.book.syn.importer.ProfileImporter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

public class CloudProfileSync {
	private static ILogger logger = ILPLogManager.getLogger(CloudProfileSync.class);
	
	private final String profilesDirName = "profiles";
	
	private static CloudProfileSync instance = null;
	
	/**
	 * Result of the last listCloudProfiles call; null means not loaded, and findProfile also
	 * reloads when the list is empty.
	 */
	private List<ILPTransientProfile> cachedProfiles = null;
	
	private CloudProfileSync() {
	}
	
	public void clearCache() {
		cachedProfiles = null;
	}
	
	/**
	 * Creates the single instance lazily on the first call; the private constructor keeps other
	 * code from making more.
	 */
	public static CloudProfileSync getInstance() {
		if(instance == null){
			instance = new CloudProfileSync();
		}
		return instance;
	}
	
	/**
	 * Returns true only when the cloud profile setting is on, the cloud service is operational and
	 * the profiles folder lists at least one entry; any exception along the way is logged and
	 * reported as false.
	 */
	public boolean hasCloudProfiles() {
		try{
			if(!AppConfig.getInstance().getBoolean(ILPBookTypes.kApplicationConfigCloudProfile, false)){
				return false;
			}
			
			CloudService cloudService = ILPBookRegistry.instance().getCloudService();
			if(!cloudService.isOperational()){
				return false;
			}
			
			String path = profilesFolderPath();
			List<String> remoteEntries = cloudService.getConnector().listFiles(path, false);
			if(remoteEntries == null || remoteEntries.isEmpty()){
				return false;
			}else{
				return true;
			}
			
		}catch(Exception e){
			logger.error("Could not check if there are any profiles in cloud: ", e);
			return false;
		}
	}
	
	/** List all profiles in the cloud.
	 * 
	 */
	public List<ILPTransientProfile> listCloudProfiles() throws XmlException, IOException{
		// A cached list is returned without contacting the cloud, even if remote files changed
		// meanwhile, until something sets the cache back to null.
		if(cachedProfiles != null){
			return cachedProfiles;
		}
        // Unlike hasCloudProfiles, this does not check the cloud profile setting; a
        // non-operational service yields null and leaves the cache unset.
        CloudService cloudService = ILPBookRegistry.instance().getCloudService();
        if(!cloudService.isOperational()){
            return null;
        }

        String path = profilesFolderPath();
        List<String> remoteEntries = cloudService.getConnector().listFiles(path, false);

		//copy profiles to temp files for importing them
		List<File> tempFiles = new ArrayList<File>();
		// Each remote entry is downloaded into its own randomly named temp file so the importer
		// can read local files.
		for(String pathProfile : remoteEntries){
			File tempFile = File.createTempFile(UUID.randomUUID().toString(), null);
			cloudService.getConnector().downloadTo(pathProfile, tempFile);
			tempFiles.add(tempFile);
		}
		
		//parse all downloaded profiles
		ProfileImporter profileImporter = new ProfileImporter();	
		// The parsed result is stored before returning, so later calls and findProfile reuse it.
		cachedProfiles = profileImporter.parseProfiles(tempFiles);
		return cachedProfiles;
	}
	
	public void writeCurrentProfileToCloud() throws IOException, MigrationException {
		// The upload is silently skipped when the setting is off, when the service is missing or
		// not operational, or when the current profile is not in the running state.
		if(!AppConfig.getInstance().getBoolean(ILPBookTypes.kApplicationConfigCloudProfile, false)){
			return;
		}
		
		logger.info("Request to write currentProfile to the cloud. ");
		
		CloudService cloudService = ILPBookRegistry.instance().getCloudService();
		if(cloudService == null || !cloudService.isOperational()){
			return;
		}else{
			ILPProfile profile = ILPProfileManager.instance().getCurrentProfile();
			if(!profile.getProfileState().equals(ILPProfileManager.ProfileState.PROFILE_STATE_RUNNING)){
				logger.info("Skip synch profile to cloud because of profile state: "+profile.getProfileState().name());
				return;
			}
			String remotePath = currentProfilePath();
			ProfileExport profileExport = new ProfileExport();
			File profile_xml = profileExport.exportProfile(profile);
			// Only the folder part of the remote path is kept and the exported file's own name is
			// appended; e.g. with app code X and reference r1, the path synch/profiles/X/r1.xml
			// gives the parent synch/profiles/X.
			String remoteParentPath = StringUtils.substringBeforeLast(remotePath, "/");
			cloudService.getConnector().uploadFrom(cloudService.getConnector().getRemoteKey(remoteParentPath + "/" + profile_xml.getName()), profile_xml);
			// Drops the cache so the next listing includes the uploaded profile.
			this.cachedProfiles = null;
			logger.info("Successfully wrote profile "+profile+" to the cloud: "+currentProfilePath());		
		}
	}
	
	public void deleteProfileFromCloud(ILPTransientProfile profile){
		CloudService cloudService = ILPBookRegistry.instance().getCloudService();
		if(!cloudService.isOperational()){
			return;
		}
		
		if(profile == null){
			return;
		}
		// Deletes the remote file named after the profile reference, then clears the cache so the
		// removed profile is no longer found.
		String pathCloud = profilePath(profile);
		cloudService.deleteRemoteFiles(Collections.singletonList(pathCloud));
		this.cachedProfiles = null;
	}
	
	/** Apply the given profile as current profile.
	 * Copies reference, creation date, name and color of the given profile
	 * and the current user's data to the current profile and saves it.
	 * 
	 * Filters are not applied here.
	 */
	public boolean applyProfile(ILPTransientProfile profile) throws XmlException, IOException{
		//we modify the existent profile. we do not switch to another one.		
		ILPProfile currentProfile = ILPProfileManager.instance().getCurrentProfile();
		// The current profile keeps its identity but takes the chosen profile's reference, so
		// currentProfilePath now points to that profile's remote file.
		currentProfile.setReference(profile.getReference());
		currentProfile.setCreationDate(profile.getCreationDate());
		currentProfile.setProfileName(profile.getName());
		currentProfile.setColorIndex(profile.getColorIndex());
		
		// Personal fields come from the logged-in user, not from the applied profile.
		currentProfile.setFirstname(ILPBookRegistry.instance().getCurrentUser().getFirstname());
		currentProfile.setLastname(ILPBookRegistry.instance().getCurrentUser().getLastname());	
		currentProfile.setContactEmail(ILPBookRegistry.instance().getCurrentUser().getEmail());
						
		ILPProfileManager.instance().saveCurrentProfile();

		return true;
	}
	
	/**
	 * Throws IllegalArgumentException for a blank reference. It loads the list when the cache is
	 * null or empty, then returns the first profile whose reference matches exactly, or null when
	 * none matches or the cloud is unavailable.
	 */
	public ILPTransientProfile findProfile(String profileReference) throws XmlException, IOException{
		if(StringHelper.isBlank(profileReference)){
			throw new IllegalArgumentException("ProfileReference could not be null or empty. ");
		}
		
		if(cachedProfiles == null || cachedProfiles.isEmpty()){
			listCloudProfiles();
		}
		if(cachedProfiles == null){
			return null;
		}
		for(ILPTransientProfile t : cachedProfiles){
			if(t.getReference().equals(profileReference)){
				return t;
			}
		}
		return null;
	}
	
	/**
	 * Remote file for the current profile: the folder path plus its reference plus .xml.
	 */
	private String currentProfilePath(){
		StringBuilder path = new StringBuilder(profilesFolderPath());
		path.append(ILPProfileManager.instance().getCurrentProfile().getReference());
		path.append(".xml");
		return path.toString();
	}
	
	private String profilePath(ILPTransientProfile profile){
		StringBuilder path = new StringBuilder(profilesFolderPath());
		path.append(profile.getReference());
		path.append(".xml");
		return path.toString();
	}
	
	/**
	 * Builds synch/profiles/<app code>/ with a trailing slash, so callers append a file name
	 * directly; the app code is read from configuration on every call.
	 */
	private String profilesFolderPath() {
		String softwareReference = AppConfig.getInstance().getString("ILPView.app.code");
		StringBuilder s = new StringBuilder();
		s.append("synch/");
		s.append(profilesDirName);
		s.append("/");		
		s.append(softwareReference);
		s.append("/");
		return s.toString();	
	}

}
