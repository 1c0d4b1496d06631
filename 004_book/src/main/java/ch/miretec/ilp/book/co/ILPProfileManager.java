package ch.miretec.ilp.book.co;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.UserDefaults;
import ch.miretec.ilp.base.webview.ResourceDescriptor;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.FileHelper;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.analytics.AnalyticsService;
import ch.miretec.ilp.book.auth.ILPAuthenticationResult;
import ch.miretec.ilp.book.auth.LicenseAccessManager;
import ch.miretec.ilp.book.cloud.CloudConstants;
import ch.miretec.ilp.book.cloud.InvitationSharingManager;
import ch.miretec.ilp.book.mo.ILPAccount;
import ch.miretec.ilp.book.mo.ILPUser;
import ch.miretec.ilp.book.msg.MessagingManager;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.scenario.ILPScenarioManager;
import ch.miretec.ilp.book.syn.CloudProfileSync;
import ch.miretec.ilp.book.syn.SyncManager;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class ILPProfileManager {

    /**
     * ProfileState declares different profile states.
     * PROFILE_STATE_UNDEFINED (0) undefined
     * PROFILE_STATE_INITIAL (1) initial profile
     * PROFILE_STATE_CREATING (2) creating new profile
     * PROFILE_STATE_CREATING_LINK_ACCOUNT (3) creating new profile and linking an account
     * PROFILE_STATE_EXISTING (4) profile already existing
     * PROFILE_STATE_RUNNING (5) the current profile is active
     * PROFILE_STATE_RUNNING_LINK_ACCOUNT (6) the current profile is active and linking an account
     * PROFILE_STATE_CREATING_NEXT_STEPS (7) creating new profile
     *
     */
    public enum ProfileState {
        PROFILE_STATE_UNDEFINED(0),
        PROFILE_STATE_INITIAL(1),
        PROFILE_STATE_CREATING(2),
        PROFILE_STATE_CREATING_LINK_ACCOUNT(3),
        PROFILE_STATE_EXISTING(4),
        PROFILE_STATE_RUNNING(5),
        PROFILE_STATE_RUNNING_LINK_ACCOUNT(6),
        PROFILE_STATE_CREATING_NEXT_STEPS(7),
        ;

        private int type;
        private static final Map<Integer,ProfileState> lookupType = new HashMap<Integer,ProfileState>();

        static {
            for(ProfileState state : EnumSet.allOf(ProfileState.class)) {
                lookupType.put(state.getType(), state);
            }
        }

        ProfileState(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * Unknown codes map to PROFILE_STATE_UNDEFINED instead of null.
         */
        public static ProfileState get(int type) {
            ProfileState state = lookupType.get(type);
            if (state == null){
                return PROFILE_STATE_UNDEFINED;
            } else {
                return state;
            }
        }

        @Override
        public String toString() {
            return new StringBuilder("ProfileState ").append(this.name()).toString();
        }

    }

    //region variables
    private static ILogger logger = ILPLogManager.getLogger(ILPProfileManager.class);

    private static ILPProfileManager profileManager = null;
    private ILPProfile currentProfile;
    private ILPWorkspace workspace;
    private ClientInformation clientInformation = null;
    //endregion

    //region factories
    public static synchronized ILPProfileManager instance() {
        if (profileManager == null) {
            profileManager = new ILPProfileManager();
            return profileManager;
        } else {
            return profileManager;
        }
    }
    //endregion

    //region class methods
    /**
     * First initialization of application
     *
     */
    public void init() {

        // Init workspace
        if (!FileHelper.fileExistsAtPath(AppDirectories.workspaceFile().getAbsolutePath())) {
            setWorkspace(new ILPWorkspace());
        } else {
            setWorkspace(loadWorkspaceFromJson());
        }

        setCurrentProfile(detectCurrentProfile());

        // Initialize current profile, if any. Otherwise initial profile will be initialized
        initializeCurrentProfile();

        logger.info(String.format(Locale.ENGLISH, "Current Profile has AssetStage: %s", AppSettings.getInstance().getAssetStage()));
    }

    private ILPProfile detectCurrentProfile() {
        ILPProfile profile = null;

        // Id "0" is reserved for the initial profile, so a workspace pointing at "0" or listing no
        // profiles starts on the initial profile without reading any profile file.
        if (countExistingProfiles() == 0 || getWorkspace().getCurrentProfileId().equals("0")) {
            profile = getInitialProfile();
        } else {
            profile = loadProfileFromJson(getWorkspace().getCurrentProfileId());

            if (profile != null){
                profile.setProfileState(ProfileState.PROFILE_STATE_RUNNING);
            }
        }

        // A profile that does not allow staying logged in is never resumed at startup. A failed
        // load cannot yield null here, because loadProfileFromJson returns an empty profile
        // instead of null.
        if (profile == null || !profile.isStayLoggedIn()) {
            logger.warn("Current profile did not allow to stay logged in, resetting to initial profile");
            profile = getInitialProfile();
        }

        return profile;
    }

    /**
     * Initialize application with current profile.
     *
     */
    private void initializeCurrentProfile() {
        logger.info(new StringBuilder("Initializing profile: ").append(currentProfile.getId())
                .append(" with subject: ").append(currentProfile.getSubject())
                .append(", contact email: ").append(StringHelper.maskEmail(currentProfile.getContactEmail())).toString());

        // Initialize AuthorizationManager
        initializeAuthorizationManager();

        // Reconnect database
        reconnectDatabase();

        // Migrate keychain to secure store before the properties are initialized
        currentProfile.migrateKeychainToSecureStore();

        // Initialize AuthenticationService
        initializeAuthenticationService();

        // Load and parse properties files and apply
        initializeProperties();

        // Reset keystore
        resetKeystore();

        // Verify all licenses
        ILPBookRegistry.instance().authorizationManager().verifyAllLicenses();

        FileHelper.assureDirectoryExistsForPath(AppDirectories.getLogsDir());
        FileHelper.assureDirectoryExistsForPath(AppDirectories.cacheDirectory());
    }

    /**
     * Initialize cloud service with the cloud setting of the current profile, then sharing service.
     *
     */
    public void initializeCloudAndSharingService() {
        initializeCloud(currentProfile.isUseCloud());
        ILPInitializer.instance().initializeSharingAndSynchronizeGroups();
    }

    /**
     * Initialize Cloud service. The cloud service type is set to CLOUD_SERVICE_AMAZONS3 when the current profile
     * is not the initial profile and the cloud is used, otherwise to CLOUD_SERVICE_NONE.
     *
     * @param useCloud whether the current profile uses the cloud
     */
    public void initializeCloud(boolean useCloud) {
        // The cloud service is disconnected first, and the cloud flag is saved before the service
        // type is chosen and the cloud services are reinitialized.
        ILPBookRegistry.instance().getCloudService().disconnect();
        currentProfile.setUseCloud(useCloud);
        writeProfileToJson(currentProfile);

        // The cloud is only enabled when the profile is not the initial profile and cloud use is
        // requested; every other case selects no cloud service.
        if ((!currentProfile.isInitialProfile() && useCloud)) {
            // Set global property to cloud service type Amazon S3 service
            ILPBookSettingsHelper.instance().setCloudServiceType(CloudConstants.CloudServiceType.CLOUD_SERVICE_AMAZONS3);
        } else {
            ILPBookSettingsHelper.instance().setCloudServiceType(CloudConstants.CloudServiceType.CLOUD_SERVICE_NONE);
        }
        logger.info(new StringBuilder("Initializing cloud to: ").append(ILPBookSettingsHelper.instance().getCloudServiceType()).toString());

        ILPInitializer.instance().initializeCloudServices();

        if (ILPBookRegistry.instance().getCloudService().isLinked()) {
            // Update course products with cloud data
            try {
                // A failed cloud refresh is only logged, so the cloud migration check below still
                // runs.
                ILPBookRegistry.instance().getCloudService().updateCourseProductCloudFlags();
            } catch (Exception exception) {
                logger.error("Could not updateCoursesProductsWithCloudData", exception);
            }

            // Check Cloud migration
            IAUserManager.checkCloudMigration();
        } else {
            if (currentProfile.isUseCloud()) {
                logger.error("Could not update course product cloud data and check cloud migration");
            }
            // The warning is shown whenever the cloud is not connected, including when the profile
            // does not use the cloud at all.
            AppConfig.getInstance().getViewHelper().displayWarningCode("message.cloud.not.connected");
        }
    }

    private void initializeAuthenticationService() {
        ILPBookRegistry.instance().getAuthenticationService().init();
    }

    private void initializeAuthorizationManager() {
        ILPBookRegistry.instance().setAuthorizationManager(LicenseAccessManager.createDefault());
    }

    /**
     * Creates the initial profile with id "0".
     *
     * @return the initial profile
     */
    private ILPProfile getInitialProfile() {
        ILPProfile profile = new ILPProfile();
        profile.setId("0");
        profile.setProfileState(ProfileState.PROFILE_STATE_INITIAL);
        profile.setAssetStage(AppDirectories.AssetStage.PROD);
        return profile;
    }

    /**
     * Creates a new profile for a new user. Explicitly not reloading existing profile from JSON again, but instantiate a new one.
     *
     */
    public void createNewProfile() {
        ILPProfile newProfile = new ILPProfile(new Date());
        newProfile.setId(getNewProfileId());
        newProfile.setReference(UUID.randomUUID().toString());
        newProfile.setProfileState(ProfileState.PROFILE_STATE_CREATING);

        // The cloud profile cache is cleared before switching, so data from the previous profile
        // is not carried over.
        CloudProfileSync.getInstance().clearCache();

        logger.info(new StringBuilder("Creating new profile: ").append(newProfile).toString());
        newProfile.setStayLoggedIn(true);
        reconnectProfile(newProfile);
    }

    /**
     * Initializes the application with the initial profile
     *
     */
    public void resetToInitialProfile() {
        logger.info("Reset to initial profile");

        // Close all external shells
        AppConfig.getInstance().getViewHelper().closeAllExternalShells();

        // Stop Messaging
        MessagingManager.getInstance().stop();

        // Reset Invitations
        InvitationSharingManager.reset();

        // Reconnect the profile, which will apply properties and reconnect database too
        reconnectProfile(getInitialProfile());
    }

    /**
     * Reset and reconnect the profile, properties, keychain and database.
     * Licenses are not verified here.
     *
     * @param profile the profile to become the current profile
     */
    private void reconnectProfile(ILPProfile profile) {
        // Properties and keystore depend on the current profile, so the profile is set before they
        // are reset. Licenses are not verified here.
        setCurrentProfile(profile);

        initializeProperties();

        // Reset keychain
        resetKeystore();

        // Reconnect database
        reconnectDatabase();
    }

    /**
     * Persist workspace and current profile
     *
     */
    public void saveCurrentProfile() {
        persistWorkspace();

        // The workspace is always written, but the profile file is only written once a subject is
        // set, so a profile still being created leaves no file on disk.
        if (StringHelper.isBlank(currentProfile.getSubject())) {
            logger.info("Did not save current profile, no subject set (yet).");
        } else {
            persistCurrentProfile();
        }
    }

    /**
     * Soft restart with current profile. Stops messaging manager, reloads configuration and reconnects the database.
     *
     */
    public void softRestartWithCurrentProfile(IAUserManager.OnUpdateUserProfileCallback onUpdateUserProfileCallback) {
        // Stop Messaging
        MessagingManager.getInstance().stop();

        // Close running external shells
        AppConfig.getInstance().getViewHelper().closeAllExternalShells();

        initializeProperties();

        // Reset keychain
        resetKeystore();

        // Reinitialize authentication service
        initializeAuthenticationService();

        // Reconnect database
        reconnectDatabase();

        // Ask for SLA
        IAUserManager.askForSLA(false,false);

        // Verify all licenses
        ILPBookRegistry.instance().authorizationManager().verifyAllLicenses();

        // Configuration Sync with synchronization server (if required)
        ILPConfigurationManager configurationManager = new ILPConfigurationManager();
        // This local name hides the field. It reads the singleton's current profile, which is the
        // same object when this instance is the singleton.
        ILPProfile currentProfile = ILPProfileManager.instance().getCurrentProfile();
        // When no resynchronization is required, the configuration is only checked asynchronously.
        // A required resynchronization runs in full and then clears the flag, which is saved.
        if (!currentProfile.isResynchConfig()) {
            // Asynchronous check synchronization server main configuration
            configurationManager.synchronizeConfigurationFiles(false, false, true);
        } else {
            // Synchronize synchronization server main configuration when a resynch is required
            configurationManager.synchronizeConfigurationFiles(true, true, true);
            currentProfile.setResynchConfig(false);
            ILPProfileManager.instance().saveCurrentProfile();
        }

        // Reinitialize cloud and sharing service
        initializeCloudAndSharingService();

        // Finalize Database migration
        ILPInitializer.instance().finalizeDBMigration();

        // Update user and his associated licenses with server
        new IAUserManager().updateUserAndLicensesSynch(false, onUpdateUserProfileCallback);

        // Initialize the application permissions
        ILPInitializer.instance().initializeApplicationPermissions();

        // Update Portal Icon
        HashMap<String,Object> tags = new HashMap<>();
        // The portal icon check is not forced after a soft restart.
        tags.put("forcePortalIconCheck", false);
        ILPBookRegistry.instance().getPlatformFactory().postEvent("updateNotificationIcon", tags);

        // Start Messaging and reimport feedbacks
        MessagingManager.getInstance().start();
        MessagingManager.getInstance().reimportFeedbacks();

        ILPLessonsManager.getInstance().synchronizeTasks();

        // Updates the advertisements html file
        ILPAdvertisementController.instance().downloadAdvertisementHTMLFile();

        // Reset the loaded scenario content
        ILPScenarioManager.reset();
    }

    private void persistCurrentProfile() {
        // Create profile directory for .profile.json
        if (!FileHelper.fileExistsAtPath(AppDirectories.profileFile(currentProfile.getId()).getParent())) {
            FileHelper.createDirectory(AppDirectories.profileFile(currentProfile.getId()).getParent());
        }
        writeProfileToJson(currentProfile);
    }

    private void persistWorkspace() {
        if (currentProfile != null) {
            // The initial profile "0" is never added to the list of existing profiles, but it can
            // still be recorded as the current profile id.
            if (!currentProfile.getId().equals("0")) {
                getWorkspace().addExistingProfileId(currentProfile.getId());
            }
            getWorkspace().setCurrentProfileId(currentProfile.getId());
        }
        // Reset the verification token before writing the workspace
        getWorkspace().setVerificationToken("");
        writeWorkspaceToJson(getWorkspace());
    }

    private void reconnectDatabase() {
        logger.info("Disconnect database");
        PersistenceManager.getInstance().close();

        File databaseDir = AppDirectories.databaseDirectory();
        AppConfig.getInstance().setDatabaseDir(databaseDir.getAbsolutePath());
        ResourceDescriptor databaseDescriptor = ILPBookRegistry.instance().getDatabaseDescriptor();
        ILPBookRegistry.instance().setDatabaseDir(databaseDir);
        ILPInitializer.instance().configureDatabase(databaseDescriptor, databaseDir);
        // The object cache is cleared so that no objects from the previous database remain after
        // the reconnect.
        PersistenceManager.getInstance().getObjectCache().clearAll();

        logger.info(new StringBuilder("Reconfigured database to dir: ").append(databaseDir.getAbsolutePath()).toString());
    }

    /**
     * Reload and reapply properties
     *
     */
    private void initializeProperties() {
        UserDefaults.resetProfile();
        UserDefaults.getProfile();
    }

    private void resetKeystore() {
        try {
            getCurrentProfile().resetProfileKeychain();
            // The authentication keychain is reset only for a profile other than the initial one:
            // the tokens are read again from the current profile's store. Any failure is only
            // logged, so profile switching continues.
            if (!ILPProfileManager.isInitialProfileActive()) {
                ILPBookRegistry.instance().getAuthenticationService().loadTokensFromStore();
            }
        } catch (Exception exception) {
            logger.error("Could not reset keychain", exception);
        }
    }


    //region getters & setters

    /**
     * Get all existing profiles
     *
     * @return List<ILPProfile>
     */
    public List<ILPProfile> getAllProfiles() {
        List<ILPProfile> profiles = new ArrayList<>();
        List<String> exisitngProfileIds = new ArrayList<>();

        // To avoid ConcurrentModificationExceptions during getting all existing ids and removing wrong/deleted ids of profiles
        exisitngProfileIds.addAll(getWorkspace().getExistingProfileIds());

        // Loading can remove ids from the workspace list, so the loop runs over the copy made
        // above.
        for (String profileId : exisitngProfileIds) {
            ILPProfile profile = loadProfileFromJson(profileId);
            if (profile != null) {
                profiles.add(profile);
            }
        }

        return profiles;
    }

    /**
     * Return the existing profile with given ID or the current profile if
     * the profile to be reteived equal to the current profile.
     *
     * @param profileId
     * @return ILPProfile
     */
    public ILPProfile fetchProfile(String profileId) {
        // The live current profile object is returned instead of being reloaded from disk, so
        // unsaved in-memory changes stay visible.
        if (currentProfile.getId().equals(profileId)){
            return currentProfile;
        } else {
            return loadProfileFromJson(profileId);
        }
    }

    /**
     * Count all existing profiles
     *
     * @return the number of existing profiles
     */
    public int countExistingProfiles() {
        return getWorkspace().getExistingProfileIds().size();
    }

    /***
     * Verify whether profile names for the default and test environment should be displayed with and without the environment stage identifier or not
     *
     * @return Boolean is true, when the default and test environment stages are existing, otherwise it is false
     */
    public boolean shallDisplayAssetStageForProfiles() {
        boolean exists = false;
        List<ILPProfile> profiles = getAllProfiles();

        for (ILPProfile profile : profiles) {
            // This returns true as soon as any stored profile uses the DEFAULT or TEST asset
            // stage.
            if (profile != null && (profile.getAssetStage().equals(AppDirectories.AssetStage.DEV) ||
                    profile.getAssetStage().equals(AppDirectories.AssetStage.QS))) {
                exists = true;
                break;
            }
        }

        return exists;
    }

    /**
     * Update current profile with relevant data and saves data to JSON afterwards.
     *
     * @param profileName
     * @param subject
     * @param firstname
     * @param lastname
     * @param contactEmail
     * @param assetStage hint: do not change assetStage after profile has been created!
     * @param colorIndex
     * @param stayLoggedIn
     */
    public void updateCurrentProfile(String profileName, String subject, String firstname, String lastname, String contactEmail, AppDirectories.AssetStage assetStage, String colorIndex, boolean stayLoggedIn) {

        // Set to ILPProfile
        if (StringHelper.isNotBlank(profileName)) {
            ILPProfileManager.instance().getCurrentProfile().setProfileName(profileName);
        }

        if (StringHelper.isNotBlank(subject)){
            ILPProfileManager.instance().getCurrentProfile().setSubject(subject);
        }

        if (StringHelper.isNotBlank(firstname)){
            ILPProfileManager.instance().getCurrentProfile().setFirstname(firstname);
        }

        if (StringHelper.isNotBlank(lastname)){
            ILPProfileManager.instance().getCurrentProfile().setLastname(lastname);
        }

        if (StringHelper.isNotBlank(contactEmail)){
            ILPProfileManager.instance().getCurrentProfile().setContactEmail(contactEmail);
        }

        if (StringHelper.isNotBlank(colorIndex)){
            ILPProfileManager.instance().getCurrentProfile().setColorIndex(colorIndex);
        }

        // The asset stage is always set on the profile, but it is only copied into AppConfig
        // while the profile is in the creating state. The mismatch check that follows compares
        // against the value just set, so it never logs.
        if (assetStage != null) {
            ILPProfileManager.instance().getCurrentProfile().setAssetStage(assetStage);
            if (ILPProfileManager.instance().getCurrentProfile().getProfileState().equals(ProfileState.PROFILE_STATE_CREATING)) {
                // Store assetStage to AppConfig
                AppConfig.getInstance().setAssetStage(currentProfile.getAssetStage());
            } else if (!ILPProfileManager.instance().getCurrentProfile().getAssetStage().equals(assetStage)) {
                // Change of asset stage is only possible while the profile is being created
                logger.error("Could not updatechange current asset stage. Possible only in profile state creating.");
            }
        }
        // Stay-logged-in is always overwritten, unlike the text fields, which are kept when the
        // value passed in is blank.
        ILPProfileManager.instance().getCurrentProfile().setStayLoggedIn(stayLoggedIn);

        // Save profile
        try {
            ILPProfileManager.instance().saveCurrentProfile();
        } catch (Exception exception) {
            logger.error("Could not save current profile and update workspace.", exception);
        }
    }

    /**
     * Upates a profile regarding given parameters.
     *
     * @param profileId
     * @param profileName
     * @param useCloud
     * @param stayLOggedIn
     * @param softRestartRequired
     */
    public void updateProfile(String profileId, String profileName, boolean useCloud, boolean stayLOggedIn, boolean softRestartRequired) {
        // For an id other than the current one, this works on a fresh copy loaded from disk, and
        // that copy is written back below.
        ILPProfile profile = fetchProfile(profileId);

        if (StringHelper.isNotBlank(profileName)){
            profile.setProfileName(profileName);
        }

        logger.info(String.format("Updating profile %s, %s with useCloud: %b, stayLoggedIn: %b, softRestartRequired: %b", profileId, profileName, useCloud, stayLOggedIn, softRestartRequired));
        profile.setUseCloud(useCloud);
        profile.setStayLoggedIn(stayLOggedIn);

        try {
            // Write profiles to JSon
            writeProfileToJson(profile);
            logger.info(String.format(Locale.ENGLISH, "Profile %s, with name %s updated", profileId, profileName));
            if (softRestartRequired) {
                softRestartWithCurrentProfile(new IAUserManager.OnUpdateUserProfileCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailure(ILPAuthenticationResult authenticationResult) {
                    }
                });
            }
        } catch (Exception any) {
            logger.error("Could not update profile", any);
        }
    }

    /**
     * Activate profile with given profileId;
     *
     * @param profileId
     */
    public void activateProfile(String profileId) {
        logger.info(new StringBuilder("Activating profile: ").append(profileId).toString());
        AnalyticsService.getInstance().trackAction("ChangeProfile");
        clearClientInformation();
        // A missing or unreadable profile file yields an empty profile instead of null, and that
        // empty profile becomes the current one.
        ILPProfile profile = loadProfileFromJson(profileId);
        profile.setProfileState(ProfileState.PROFILE_STATE_EXISTING);
        setCurrentProfile(profile);

        // Migrate keychain to secure store
        currentProfile.migrateKeychainToSecureStore();

        // AuthenticationService reinitialising
        initializeAuthenticationService();
    }

    /**
     * Delete profile with given id. Delete profile directory, remove from workspace and persist.
     *
     * @param profileId
     */
    public void deleteProfile(String profileId) {
        // Before the current profile is deleted, its courses are synchronized with the cloud. The
        // workspace entry is removed before the directory is deleted.
        if (ILPProfileManager.instance().getCurrentProfile().getId().equals(profileId)) {
            synchronizeCloud();
        }

        try {
            getWorkspace().removeExistingProfileId(profileId);
            writeWorkspaceToJson(getWorkspace());

            File profileDirectory = AppDirectories.profileDirectory(profileId);

            FileHelper.removeDirectory(profileDirectory);
            logger.info(String.format(Locale.ENGLISH, "Deleted profile directory %s", profileDirectory.getAbsolutePath()));
        } catch (Exception exception) {
            logger.error(String.format(Locale.ENGLISH, "Could not delete profile with id %s", profileId), exception);
        }
    }

    private void synchronizeCloud() {
        logger.info("Synchronizing cloud");
        try {
            if (ILPBookRegistry.instance().getCloudService().isOperational()) {
                SyncManager.getInstance().synchronizeAllCourses(true, false);
            }
        } catch (Exception exception) {
            logger.error("Could not synchronize cloud", exception);
        }
    }

    public ILPProfile getCurrentProfile() {
        return currentProfile;
    }

    private void setCurrentProfile(ILPProfile currentProfile) {
        logger.info(new StringBuilder("Setting profile to ").append(currentProfile).toString());
        this.currentProfile = currentProfile;
        // The profile must not be null. Its id and asset stage are copied into AppConfig before
        // the profile is saved.
        AppConfig.getInstance().setCurrentProfileId(currentProfile.getId());
        AppConfig.getInstance().setAssetStage(currentProfile.getAssetStage());
        // Every switch of the current profile persists the workspace at once, so the current
        // profile id on disk follows the in-memory profile.
        saveCurrentProfile();
    }

    public String getNewProfileId() {
        int newId = -1;

        try {
            // May not be set yet on first start or after a backup restore
            newId = ILPBookSettingsHelper.instance().getNextProfileNumber();
        } catch (Exception exception) {
            logger.warn("Could not get highest profile number from workspace properties. May not be set yet. (First start or backup restore)");
        }

        // The stored next number is used only when it is non-negative and its profile directory
        // does not exist yet; otherwise it is recomputed. Example: existing ids "1", "3", "x" give
        // 4, since "x" counts as 0, and if directory 4 is already on disk the loop moves on to 5.
        if (newId < 0 || FileHelper.fileExistsAtPath(AppDirectories.profileFile(String.valueOf(newId)).getParent())) {
            // Not all profile directories are existing or value given for profile.number is wrong, thus get profileID manually via profile directories
            logger.info("Try to determine the profile number by counting the folders. ");
            newId = 1;
            for (String profileId : getWorkspace().getExistingProfileIds()) {
                // Ids that are not decimal numbers count as 0, so they never raise the next id.
                int profileIdNumber = ConverterUtil.convertDecimalStringToInteger_defaultValue(profileId, 0);
                if (newId <= profileIdNumber) {
                    newId = profileIdNumber + 1;
                }
            }

            // Directories can exist for ids no longer listed in the workspace, so the number is
            // also bumped past any profile directory that is still on disk.
            while (FileHelper.fileExistsAtPath(AppDirectories.profileFile(String.valueOf(newId)).getParent())) {
                newId = newId + 1;
            }
        }

        // Store the profile number in the settings for the next call of getNewProfileId()
        ILPBookSettingsHelper.instance().setNextProfileNumber(newId);

        return String.valueOf(newId);
    }

    //endregion

    //region private methods
    private ILPWorkspace loadWorkspaceFromJson() {
        ILPWorkspace workspace = new ILPWorkspace();
        try {
            byte[] workspaceJsonData = FileHelper.readFile(AppDirectories.workspaceFile());

            ObjectMapper mapper = new ObjectMapper();
            // Root wrapping must match the wrapping that writeWorkspaceToJson uses when writing
            // the file.
            mapper.configure(DeserializationFeature.UNWRAP_ROOT_VALUE, true);
            workspace = mapper.readValue(workspaceJsonData, ILPWorkspace.class);
        } catch (Exception exception) {
            logger.error(new StringBuilder("Could not load workspace.json: ").append(AppDirectories.workspaceFile().getAbsolutePath()).toString(), exception);
        }

        return workspace;
    }

    /**
     * Writes the workspace to the workspace JSON file, creating the workspace directory if needed.
     *
     * @param workspace the workspace to write
     */
    public void writeWorkspaceToJson(ILPWorkspace workspace) {
        try {
            File workspaceDirectory = AppDirectories.getWorkspaceDirectory();
            if (!workspaceDirectory.exists()) {
                FileHelper.createDirectory(workspaceDirectory);
            }
            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(SerializationFeature.WRAP_ROOT_VALUE, true);
            mapper.writeValue(AppDirectories.workspaceFile(), workspace);
        } catch (IOException exception) {
            logger.error(new StringBuilder("Could not write workspace.json to ").append(AppDirectories.workspaceFile()).toString(), exception);
        }
    }

    public ILPWorkspace getWorkspace() {
        return workspace;
    }

    public void setWorkspace(ILPWorkspace workspace) {
        this.workspace = workspace;
    }

    /**
     * Returns boolean true, when current profile has environment, otherwise false
     *
     * @return boolean
     */
    public boolean hasProfileWithEnvironment() {
        if (getCurrentProfile() != null && getCurrentProfile().hasEnvironment()) {
            return true;
        }
        return false;
    }

    /**
     * Loads the profile with the given id. If its file is missing, the id is removed from the workspace.
     *
     * @param profileId the profile id
     * @return the loaded profile, or an empty profile if it could not be loaded
     */
    private ILPProfile loadProfileFromJson(String profileId) {
        ILPProfile profile = new ILPProfile();

        try {
            File profileFile = AppDirectories.profileFile(profileId);
            if (profileFile.exists()) {
                profile = ILPProfile.parse(FileHelper.contentsOfFile(profileFile));
            } else {
                logger.warn(new StringBuilder("Could not find .profile.json for profile ID ").append(profileId).append(", remove profile entry from .workspace.json").toString());
                // A missing profile file removes its id from the workspace and rewrites it.
                // Callers that loop over the id list therefore iterate over a copy of it.
                getWorkspace().removeExistingProfileId(profileId);
                persistWorkspace();
            }
        } catch (Exception exception) {
            logger.error(new StringBuilder("Could not find .profile.json: ").append(AppDirectories.profileFile(profileId).getAbsolutePath()).append(", ").append(exception).toString());
        }

        // This never returns null. When the file is missing or unreadable, the result is a fresh,
        // empty ILPProfile.
        return profile;
    }

    private void writeProfileToJson(ILPProfile profile) {
        try {
            profile.serializeIntoFile(AppDirectories.profileFile(profile.getId()));
        } catch (Exception exception) {
            logger.error(new StringBuilder("Could not write .profile.json to ").
                    append(AppDirectories.profileFile(profile.getId()).getAbsolutePath()).toString(), exception);
        }
    }

    /**
     * Check current profile, if it is the initial profile
     *
     * @return boolean true, when current profile is the initial profile, otherwise false
     */
    public static boolean isInitialProfileActive() {
        return ILPProfileManager.instance().getCurrentProfile().isInitialProfile();
    }

    /**
     * Set clientInformation to  null in order to trigger recreation with updated values
     *
     */
    private void clearClientInformation() {
        clientInformation = null;
    }

    //region private static methods

    /**
     * Method to log all important profile information
     * - ID
     * - Profile name
     * - Subject
     * - Asset stage
     * - Stay logged in
     * - Creation date
     * - Use cloud
     * - Cloud encryption key
     * - Deleted
     *
     */
    public static void logProfileStatus() {
        logger.info("Profile Status - - - - - - - - - - - - - - - - - - - - - - - - - - - -");

        try {
            ILPProfile currentProfile = ILPProfileManager.instance().getCurrentProfile();
            if (currentProfile != null && ILPProfileManager.isInitialProfileActive()) {
                logger.info("Current profile is initial profile");
            } else if (currentProfile != null) {
                logger.info(new StringBuilder("Current profile id: ").append(currentProfile.getId()).toString());
                logger.info(new StringBuilder("Current profile name: ").append(currentProfile.getProfileName()).toString());
                logger.info(new StringBuilder("Current profile subject: ").append(currentProfile.getSubject()).toString());
                logger.info(new StringBuilder("Current profile assetStage: ").append(currentProfile.getAssetStage().name()).toString());
                logger.info(new StringBuilder("Current profile stayLoggedIn: ").append(currentProfile.isStayLoggedIn() ? "true" : "false").toString());
                logger.info(new StringBuilder("Current profile creationDate: ").append(currentProfile.getCreationDate()).toString());
                logger.info(new StringBuilder("Current profile useCloud: ").append(currentProfile.isUseCloud() ? "true" : "false").toString());
                // Only the first two characters of the cloud encryption key are logged.
                logger.info(new StringBuilder("Current profile cloudEncryptionKey: ").append(StringHelper.truncate_toLength(currentProfile.getCloudEncryptionKey(), 2)).toString());
                logger.info(new StringBuilder("Current profile deleted: ").append(currentProfile.isDeleted() ? "true" : "false").toString());
            } else {
                logger.warn("Current profile is null");
            }

            logger.info(new StringBuilder("Total number of existing profiles noted in workspace: ").append(instance().countExistingProfiles()).toString());

        } catch (Exception exception) {
            logger.error("Could not log profile status", exception);
        }
    }

    /**
     * Method to log all important account information
     * - deviceID
     * - current user subject
     * - current user firstname
     * - current user lastname
     * - current user contactEmail
     * - current user accounts
     *
     */
    public static void logAccountStatus() {
        logger.info("Account Status - - - - - - - - - - - - - - - - - - - - - - - - - - - -");

        ILPUser currentUser = ILPBookRegistry.instance().getCurrentUser();

        try {
            if (currentUser != null) {
                logger.info(String.format(Locale.ENGLISH, "Current deviceId: %s", AppSettings.getInstance().getDeviceId()));
                logger.info(new StringBuilder("Current user subject: ").append(currentUser.getSubject()).toString());
                logger.info(new StringBuilder("Current user firstname: ").append(currentUser.getFirstname()).toString());
                logger.info(new StringBuilder("Current user lastname: ").append(currentUser.getLastname()).toString());
                logger.info(new StringBuilder("Current user contactEmail: ").append(currentUser.getEmail()).toString());
                logger.info("Current user accounts: ");
                for (ILPAccount account : currentUser.getAccounts()) {
                    logger.info(new StringBuilder("  identity provider: ").append(account.getIdentityProvider().getIdentityProviderIdentifier()).append(", login name: ").append(account.getLoginNameOrExternalId()).toString());
                }
            } else {
                logger.info("No user logged in");
            }
        } catch (Exception exception) {
            logger.error("Could not log account status", exception);
        }
    }

    /**
     * Deletes all profiles with given subject
     * 
     * @param subject
     */
    public void deleteProfileBySubject(String subject) {
        List<ILPProfile> profiles = getAllProfiles();
        for (ILPProfile profile : profiles) {
            // A profile whose subject is null makes this throw. Every profile with a matching
            // subject is deleted, the current one included.
            if (profile.getSubject().equals(subject)) {
                deleteProfile(profile.getId());
            }
        }
    }
    //endregion
}
//endregion
