/*
 * A single lazily created instance serves the rest of the book code with settings and derived
 * values. Each kind of data has its own encrypter. Exercise, question, answer and property texts
 * use the catalog encrypter from AppSettings. Cloud ids use an encrypter keyed by the current
 * profile's subject. Group ids and strings use a cached encrypter built from the sharing key and
 * IV that start-up code sets through the setters. Most user settings are written to the profile
 * UserDefaults and saved at once, while the next profile number and the device info live in the
 * workspace defaults and the lesson task version lives in the database. Environment and agent
 * values are read from the current profile, so they change with the profile and fall back to
 * defaults when there is none.
 */
package ch.miretec.ilp.book.co;

import ch.miretec.ilp.base.core.LocalizedStrings;

import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.UserDefaults;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.webview.PlatformImage;
import ch.miretec.ilp.base.he.DESEncrypter;
import ch.miretec.ilp.base.he.HardwareInfo;
import ch.miretec.ilp.book.cloud.CloudConstants.CloudServiceType;
import ch.miretec.ilp.book.dto.ETest;
import ch.miretec.ilp.book.mo.ILPAgent;
import ch.miretec.ilp.book.mo.ILPAnswer;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPCourseProduct;
import ch.miretec.ilp.book.mo.ILPEnvironment;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPGroup;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPLicense;
import ch.miretec.ilp.book.mo.ILPNote.AnnotationColor;
import ch.miretec.ilp.book.mo.ILPProperty;
import ch.miretec.ilp.book.mo.ILPQuestion;
import ch.miretec.ilp.book.mo.ILPResource;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.mo.ILPUser;
import ch.miretec.ilp.book.mo.ILPSystemProperty;
import ch.miretec.ilp.book.persistence.BookRepository;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

/**
 * Book-level settings: the encryption of catalog, cloud and sharing data, user and workspace
 * settings (kept in the profile and workspace UserDefaults and the preference store), the
 * environment and agent properties of the current profile, and the local paths and URLs derived
 * from courses, issues and topics.
 */
public class ILPBookSettingsHelper {

	private static ILogger logger = ILPLogManager.getLogger(ILPBookSettingsHelper.class);

	/**
	 * Set once by instance() and then shared by every caller.
	 */
	private static ILPBookSettingsHelper instance;

	// profile and workspace settings
	private static final String CLOUD_SERVICE_TYPE_KEY = "cloud.service.linked";
	private static final String CLOUD_SYNC_MEDIA_KEY = "cloud.sync.media";
	private static final String CLOUD_SYNC_MEDIA_AUTOMATICALLY_KEY = "cloud.sync.media.automatically";
	private static final String CLOUD_ROOT_DIRECTORY_KEY = "cloud.root.directory";
	private static final String SYNCHRONIZE_KEY = "ebook.synchronize";
	private static final String OPEN_URLS_EXTERNALLY_KEY = "open.urls.externally";
	private static final String EXTERNAL_EMAIL_CLIENT_HINT_KEY = "email.client.hint.disabled";
	private static final String ALWAYS_SHRINK_IMAGES_KEY = "usertopic.images.always.shrink";
	/**
	 * The next profile number and the device info are read and saved through the workspace
	 * defaults. The other settings keys here go to the current profile's defaults.
	 */
	private static final String NEXT_PROFILE_NUMBER_KEY = "profile.next.number";
	/**
	 * Read back with Long.parseLong as epoch milliseconds; a blank value reads as time zero.
	 */
	private static final String GROUP_SERVER_LAST_SYNCH_DATE_KEY = "groupserver.last.synch.date";
	private static final String GROUP_SERVER_HIGHEST_TRANSACTION_INDEX_KEY = "groupserver.highest.transaction.index";
	private static final String DEVICE_INFO_KEY = "device.info";
	// stored in the database, DbMigrator resets it
	private static final String LESSONS_CURRENT_TASK_VERSION_KEY = "BEOOKLMS_HIGHEST_TASK_VERSION";

	// synchronize option values of the preference page
	public static final String SYNCHRONIZE_ON_LEAVE = "onLeave";
	/**
	 * The isSynchronize methods compare the stored option to these values with equals. Any other
	 * stored text, or none at all, makes all three checks false.
	 */
	public static final String SYNCHRONIZE_MANUALLY = "manually";
	public static final String SYNCHRONIZE_NEVER = "never";

	/**
	 * isSlaAccepted counts any non-blank value under this key as acceptance.
	 */
	private static final String SLA_ACCEPTED_PROPERTY = "user.accepted.sla-V1_3";

	private static final String ENCRYPTED_VALUE_PREFIX = "des:";

	/**
	 * Values set at start-up. cloudEncryptionIV is paired with the user subject, and the two
	 * sharing values build globalSharingEncrypter.
	 */
	private String cloudEncryptionIV;
	private String globalSharingEncryptionKey;
	private String globalSharingEncryptionIV;
	private String veledesEtestingClientSecret;
	private String mmtsEtestingApiKey;

	/**
	 * Cache for globalSharingDESEncrypter. Both sharing setters reset it to null, so the next call
	 * rebuilds it from the new values.
	 */
	private DESEncrypter globalSharingEncrypter;

	public static synchronized ILPBookSettingsHelper instance() {
		// Creation happens inside the synchronized method, so concurrent first calls still share
		// one object.
		if (instance == null) {
			instance = new ILPBookSettingsHelper();
		}
		return instance;
	}

	/**
	 * Call after the log manager is configured, because the static field was filled during class
	 * loading.
	 */
	public static void initLogger() {
		logger = ILPLogManager.getLogger(ILPBookSettingsHelper.class);
	}

	protected ILPBookSettingsHelper() {
	}

	// ---------------------------------------------------------------- keys set at start-up

	public void setCloudEncryptionIV(String cloudEncryptionIV) {
		this.cloudEncryptionIV = cloudEncryptionIV;
	}

	public void setGlobalSharingEncryptionKey(String globalSharingEncryptionKey) {
		this.globalSharingEncryptionKey = globalSharingEncryptionKey;
		this.globalSharingEncrypter = null;
	}

	public String getGlobalSharingEncryptionIV() {
		return globalSharingEncryptionIV;
	}

	public void setGlobalSharingEncryptionIV(String globalSharingEncryptionIV) {
		this.globalSharingEncryptionIV = globalSharingEncryptionIV;
		this.globalSharingEncrypter = null;
	}

	public String getVeledesEtestingClientSecret() {
		return veledesEtestingClientSecret;
	}

	public void setVeledesEtestingClientSecret(String veledesEtestingClientSecret) {
		this.veledesEtestingClientSecret = veledesEtestingClientSecret;
	}

	public String getMmtsEtestingApiKey() {
		return mmtsEtestingApiKey;
	}

	public void setMmtsEtestingApiKey(String mmtsEtestingApiKey) {
		this.mmtsEtestingApiKey = mmtsEtestingApiKey;
	}

	// ---------------------------------------------------------------- encryption

	/**
	 * Encrypter for the cloud copies of the user data: keyed with the current user's subject and
	 * the cloud IV; null without a logged-in subject.
	 */
	public DESEncrypter cloudDESEncrypter() {
		// A new encrypter is built on each call, so the key always follows the subject of the
		// current profile; switching profiles changes the key.
		String subject = currentUserSubject();
		if (StringUtils.isBlank(subject)) {
			logger.warn("No user subject, cloud data cannot be encrypted");
			return null;
		}
		try {
			return new DESEncrypter(subject, cloudEncryptionIV);
		} catch (Exception e) {
			// A failed construction is logged and turned into null, which encrypt and decrypt
			// treat as pass-through.
			logger.error("Could not create cloud encrypter", e);
			return null;
		}
	}

	/**
	 * Encrypter shared by all group members (group ids, group keys); null when the sharing key is
	 * not configured.
	 */
	public synchronized DESEncrypter globalSharingDESEncrypter() {
		// The encrypter is built only when the cache is empty and the key is set. If construction
		// throws, the cache stays null and the next call tries again.
		if (globalSharingEncrypter == null && globalSharingEncryptionKey != null) {
			try {
				globalSharingEncrypter = new DESEncrypter(globalSharingEncryptionKey, globalSharingEncryptionIV);
			} catch (Exception e) {
				logger.error("Could not create global sharing encrypter", e);
			}
		}
		return globalSharingEncrypter;
	}

	private DESEncrypter catalogEncrypter() {
		// Looked up from AppSettings on each use and not cached here.
		return AppSettings.getInstance().getEncrypter();
	}

	private boolean isEncryptedExercise(ILPExercise exercise) {
		// Every link from the exercise down to the encryption type must be present. A missing
		// link, or a type other than DES_EXERCISE, leaves the text unencrypted.
		return exercise != null && exercise.getExerciseDefinition() != null
				&& exercise.getExerciseDefinition().getExerciseTypeDefinition() != null
				&& exercise.getExerciseDefinition().getExerciseTypeDefinition().getEncryptionTypeEnum() == AppDirectories.EncryptionType.DES_EXERCISE;
	}

	private String encrypt(DESEncrypter encrypter, String text) {
		// Null text, or no encrypter, returns the input unchanged, so a missing key stores plain
		// text instead of failing.
		if (text == null || encrypter == null) {
			return text;
		}
		return encrypter.encryptString(text);
	}

	private String decrypt(DESEncrypter encrypter, String text) {
		// Empty strings are also passed through here. encrypt, by contrast, hands an empty string
		// to the encrypter.
		if (StringUtils.isEmpty(text) || encrypter == null) {
			return text;
		}
		return encrypter.decryptString(text);
	}

	public String encryptExerciseText_forExercise(String text, ILPExercise exercise) {
		// The explanation-text methods reuse this path, so all exercise texts share the catalog
		// key.
		return isEncryptedExercise(exercise) ? encrypt(catalogEncrypter(), text) : text;
	}

	public String decryptExerciseText_forExercise(String text, ILPExercise exercise) {
		return isEncryptedExercise(exercise) ? decrypt(catalogEncrypter(), text) : text;
	}

	public String encryptExerciseExplanationText_forExercise(String text, ILPExercise exercise) {
		return encryptExerciseText_forExercise(text, exercise);
	}

	public String decryptExerciseExplanationText_forExercise(String text, ILPExercise exercise) {
		return decryptExerciseText_forExercise(text, exercise);
	}

	public String encryptQuestionText_forQuestion(String text, ILPQuestion question) {
		// Questions and answers are checked through their owning exercise. A null question, a null
		// answer, or an answer without a question leaves the text as it is.
		return isEncryptedExercise(question != null ? question.getExercise() : null) ? encrypt(catalogEncrypter(), text) : text;
	}

	public String decryptQuestionText_forQuestion(String text, ILPQuestion question) {
		return isEncryptedExercise(question != null ? question.getExercise() : null) ? decrypt(catalogEncrypter(), text) : text;
	}

	public String encryptAnswerText_forAnswer(String text, ILPAnswer answer) {
		return isEncryptedExercise(answer != null && answer.getQuestion() != null ? answer.getQuestion().getExercise() : null) ? encrypt(catalogEncrypter(), text) : text;
	}

	public String decryptAnswerText_forAnswer(String text, ILPAnswer answer) {
		return isEncryptedExercise(answer != null && answer.getQuestion() != null ? answer.getQuestion().getExercise() : null) ? decrypt(catalogEncrypter(), text) : text;
	}

	/**
	 * Values set through setValueEncrypted carry ENCRYPTED_VALUE_PREFIX before the cipher text,
	 * so plain values (as they come from the server) are read unchanged.
	 */
	public String encryptPropertyValue_forProperty(String value, ILPProperty property) {
		// Example: with a catalog encrypter, the value abc is stored as the prefix followed by the
		// cipher text of abc. Without an encrypter, abc is stored plain and later read back
		// unchanged, because it lacks the prefix.
		if (value == null || catalogEncrypter() == null) {
			return value;
		}
		return ENCRYPTED_VALUE_PREFIX + catalogEncrypter().encryptString(value);
	}

	public String decryptPropertyValue_forProperty(String value, ILPProperty property) {
		if (value == null || !value.startsWith(ENCRYPTED_VALUE_PREFIX)) {
			return value;
		}
		// Only the part after the prefix is decrypted: a value of the prefix followed by XYZ
		// passes XYZ to decrypt. An empty remainder comes back as an empty string.
		return decrypt(catalogEncrypter(), value.substring(ENCRYPTED_VALUE_PREFIX.length()));
	}

	public String encryptCloudID_forUser(String cloudId, ILPUser user) {
		// Uses the subject-keyed encrypter, so a cloud id stored under one subject decrypts only
		// with that same subject.
		return encrypt(cloudDESEncrypter(), cloudId);
	}

	public String decryptCloudID_forUser(String cloudId, ILPUser user) {
		return decrypt(cloudDESEncrypter(), cloudId);
	}

	public String encryptGroupID_forGroup(String groupId, ILPGroup group) {
		// Group values use the shared key, so any installation with the same sharing key and IV
		// can read them.
		return encrypt(globalSharingDESEncrypter(), groupId);
	}

	public String decryptGroupID_forGroup(String groupId, ILPGroup group) {
		return decrypt(globalSharingDESEncrypter(), groupId);
	}

	public String encryptGroupString(String value) {
		return encrypt(globalSharingDESEncrypter(), value);
	}

	public String decryptGroupString(String value) {
		return decrypt(globalSharingDESEncrypter(), value);
	}

	// ---------------------------------------------------------------- user and login

	public boolean isLoggedIn() {
		// Having no authentication service counts as being logged out.
		return ILPBookRegistry.instance().getAuthenticationService() != null
				&& ILPBookRegistry.instance().getAuthenticationService().isAuthenticated();
	}

	public String currentUserSubject() {
		ILPProfile profile = ILPProfileManager.instance().getCurrentProfile();
		// Subject of the current profile, or null without one; it is the key for
		// cloudDESEncrypter.
		return profile != null ? profile.getSubject() : null;
	}

	/**
	 * The user accepted the current service level agreement when the acceptance property is
	 * stored for the current user.
	 */
	public boolean isSlaAccepted() {
		ILPUser user = ILPBookRegistry.instance().getCurrentUser();
		if (user == null) {
			return false;
		}
		ILPProperty property = BookRepository.getInstance().findUserProperty(user, SLA_ACCEPTED_PROPERTY);
		return property != null && StringUtils.isNotBlank(property.getValue());
	}

	// ---------------------------------------------------------------- cloud

	public CloudServiceType getCloudServiceType() {
		// setCloudServiceType stores the enum constant name, and valueOf needs that exact,
		// case-sensitive name.
		String name = UserDefaults.getProfile().getString(CLOUD_SERVICE_TYPE_KEY);
		if (StringUtils.isBlank(name)) {
			return CloudServiceType.CLOUD_SERVICE_NONE;
		}
		try {
			return CloudServiceType.valueOf(name);
		} catch (IllegalArgumentException e) {
			logger.warn("Unknown cloud service type stored: " + name);
			return CloudServiceType.CLOUD_SERVICE_NONE;
		}
	}

	public void setCloudServiceType(CloudServiceType cloudServiceType) {
		// Null is stored as the name of the none type, so after any set the read never finds a
		// blank value.
		saveProfileSetting(CLOUD_SERVICE_TYPE_KEY, cloudServiceType != null ? cloudServiceType.name() : CloudServiceType.CLOUD_SERVICE_NONE.name());
	}

	/**
	 * Cloud services the environment offers (CLOUD_AVAILABLE_SERVICES, codes separated by
	 * commas), optionally with the "none" entry first.
	 */
	public List<CloudServiceType> supportedCloudServices(boolean includeNone) {
		List<CloudServiceType> services = new ArrayList<>();
		if (includeNone) {
			services.add(CloudServiceType.CLOUD_SERVICE_NONE);
		}
		// Unlike the stored type, the environment lists numeric codes, which fromCode resolves.
		String available = environmentProperty("CLOUD_AVAILABLE_SERVICES", "");
		// Comma and space each act as separators, and a run of them counts as one. For example, 1,
		// 2 gives the codes 1 and 2, and an empty value gives no codes.
		for (String code : StringUtils.split(available, ", ")) {
			try {
				CloudServiceType type = CloudServiceType.fromCode(Integer.parseInt(code));
				// Unknown codes, the none code and repeats are skipped. Each type therefore
				// appears once, in list order, after the optional none entry.
				if (type != null && type != CloudServiceType.CLOUD_SERVICE_NONE && !services.contains(type)) {
					services.add(type);
				}
			} catch (NumberFormatException e) {
				// A non-numeric code is logged and skipped, and the rest of the list is still
				// read.
				logger.warn("Invalid cloud service code in CLOUD_AVAILABLE_SERVICES: " + code);
			}
		}
		return services;
	}

	public boolean supportsAnyCloud() {
		// Counts only real services, since none is excluded here.
		return !supportedCloudServices(false).isEmpty();
	}

	public String getCloudRootDirectory() {
		return UserDefaults.getProfile().getString(CLOUD_ROOT_DIRECTORY_KEY);
	}

	public void setCloudRootDirectory(String cloudRootDirectory) {
		saveProfileSetting(CLOUD_ROOT_DIRECTORY_KEY, cloudRootDirectory);
	}

	public boolean isCloudSyncMedia() {
		return UserDefaults.getProfile().getBoolean(CLOUD_SYNC_MEDIA_KEY);
	}

	public boolean isCloudSyncMediaAutomatically() {
		// A missing key reads as false.
		return UserDefaults.getProfile().getBooleanOrDefault(CLOUD_SYNC_MEDIA_AUTOMATICALLY_KEY, Boolean.FALSE).booleanValue();
	}

	public void setCloudSyncMediaAutomatically(boolean automatically) {
		saveProfileSetting(CLOUD_SYNC_MEDIA_AUTOMATICALLY_KEY, automatically);
	}

	private String synchronizeOption() {
		return UserDefaults.getProfile().getString(SYNCHRONIZE_KEY);
	}

	public boolean isSynchronizeOnLeave() {
		return SYNCHRONIZE_ON_LEAVE.equals(synchronizeOption());
	}

	public boolean isSynchronizeManually() {
		return SYNCHRONIZE_MANUALLY.equals(synchronizeOption());
	}

	public boolean isSynchronizeNever() {
		return SYNCHRONIZE_NEVER.equals(synchronizeOption());
	}

	// ---------------------------------------------------------------- other user settings

	public boolean isOpenUrlsExternally() {
		return UserDefaults.getProfile().getBoolean(OPEN_URLS_EXTERNALLY_KEY);
	}

	public boolean isExternalEmailClientHintDisabled() {
		return UserDefaults.getProfile().getBooleanOrDefault(EXTERNAL_EMAIL_CLIENT_HINT_KEY, Boolean.FALSE).booleanValue();
	}

	public void setExternalEmailClientHint(boolean disabled) {
		saveProfileSetting(EXTERNAL_EMAIL_CLIENT_HINT_KEY, disabled);
	}

	public boolean getAlwaysShrinkImagesExtendedUserTopic() {
		return UserDefaults.getProfile().getBooleanOrDefault(ALWAYS_SHRINK_IMAGES_KEY, Boolean.FALSE).booleanValue();
	}

	public void setAlwaysShrinkImagesExtendedUserTopic(boolean alwaysShrink) {
		saveProfileSetting(ALWAYS_SHRINK_IMAGES_KEY, alwaysShrink);
	}

	/**
	 * Kept in the workspace settings, since profile numbers are unique across the workspace;
	 * throws when it was never stored.
	 */
	public int getNextProfileNumber() {
		String value = UserDefaults.getWorkspace().getString(NEXT_PROFILE_NUMBER_KEY);
		// The value is trimmed before parsing, so surrounding spaces are accepted. Non-numeric
		// text throws NumberFormatException.
		return Integer.parseInt(value.trim());
	}

	public void setNextProfileNumber(int nextProfileNumber) {
		UserDefaults defaults = UserDefaults.getWorkspace();
		// Writes to the workspace defaults directly, because saveProfileSetting only targets the
		// profile.
		defaults.set(NEXT_PROFILE_NUMBER_KEY, nextProfileNumber);
		if (!defaults.save()) {
			logger.warn("Could not save workspace setting: " + NEXT_PROFILE_NUMBER_KEY);
		}
	}

	public DateTime getGroupServerLastSynchDate() {
		String value = UserDefaults.getProfile().getString(GROUP_SERVER_LAST_SYNCH_DATE_KEY);
		// A blank value reads as DateTime(0), the epoch, so a profile that was never synchronized
		// looks older than any real sync.
		return StringUtils.isBlank(value) ? new DateTime(0L) : new DateTime(Long.parseLong(value.trim()));
	}

	public void setGroupServerLastSynchDate(DateTime date) {
		// Null is stored as 0, which reads back as the epoch.
		saveProfileSetting(GROUP_SERVER_LAST_SYNCH_DATE_KEY, date != null ? date.getMillis() : 0L);
	}

	public Integer groupServerHighestTransactionIndex() {
		// A missing value reads as 0, and the setter also maps null to 0.
		return UserDefaults.getProfile().getIntOrDefault(GROUP_SERVER_HIGHEST_TRANSACTION_INDEX_KEY, 0);
	}

	public void setGroupServerHighestTransactionIndex(Integer index) {
		saveProfileSetting(GROUP_SERVER_HIGHEST_TRANSACTION_INDEX_KEY, index != null ? index : 0);
	}

	public Long getLessonsCurrentTaskVersion() {
		ILPSystemProperty property = BookRepository.getInstance().getSystemProperty(LESSONS_CURRENT_TASK_VERSION_KEY);
		if (property == null || StringUtils.isBlank(property.getValue())) {
			return 0L;
		}
		// The value is trimmed before parsing; a missing property or a blank value reads as 0.
		return Long.valueOf(property.getValue().trim());
	}

	public void setLessonsCurrentTaskVersion(Long version) {
		// Null is saved as the text 0.
		BookRepository.getInstance().saveSystemProperty(LESSONS_CURRENT_TASK_VERSION_KEY, String.valueOf(version != null ? version : 0L));
	}

	private void saveProfileSetting(String key, Object value) {
		UserDefaults defaults = UserDefaults.getProfile();
		defaults.set(key, value);
		// Every profile write is saved at once. A failed save is only logged, not thrown.
		if (!defaults.save()) {
			logger.warn("Could not save profile setting: " + key);
		}
	}

	private void removeProfileSettingsStartingWith(String prefix) {
		UserDefaults defaults = UserDefaults.getProfile();
		List<String> keys = new ArrayList<>();
		// Keys are collected first and removed afterwards, so the key set is not changed while it
		// is being iterated.
		for (Object key : defaults.getProperties().keySet()) {
			if (String.valueOf(key).startsWith(prefix)) {
				keys.add(String.valueOf(key));
			}
		}
		if (keys.isEmpty()) {
			// When nothing matched, the method returns without saving.
			return;
		}
		for (String key : keys) {
			defaults.remove(key);
		}
		if (!defaults.save()) {
			logger.warn("Could not save profile settings after removing " + prefix + "*");
		}
	}

	private static String etestCoursePrefix(ILPCourseDef course) {
		// Example: course id C1 with reference R gives etest.course.C1.reference.R. with a
		// trailing dot. The dots around the id and the reference keep it from also matching keys
		// of course C10 or reference R2.
		return String.format(Locale.ENGLISH, "etest.course.%s.reference.%s.", course.getCourseId(), course.getReference());
	}

	private static String etestIssuePrefix(ILPIssueDef issue) {
		// Extends the course prefix, for example to etest.course.C1.reference.R.issueId.I2., so
		// removing one issue's keys leaves the other issues of the course untouched.
		return etestCoursePrefix(issue.getCourse()) + String.format(Locale.ENGLISH, "issueId.%s.", issue.getIssueId());
	}

	/**
	 * Drops the settings kept for the course (e-test state, user names and times).
	 */
	public void removeSettingsForCourse(ILPCourseDef course) {
		if (course != null) {
			removeProfileSettingsStartingWith(etestCoursePrefix(course));
		}
	}

	public void removeETestSettingsForIssue(ILPIssueDef issue) {
		if (issue != null && issue.getCourse() != null) {
			removeProfileSettingsStartingWith(etestIssuePrefix(issue));
		}
	}

	public void removeETestSettingsForETest(ETest eTest) {
		if (eTest != null && eTest.getIssueDef() != null && eTest.getExerciseGroup() != null) {
			// Adds exerciseGroupCode, the code and a dot to the issue prefix. Locale.ENGLISH keeps
			// %d in ASCII digits whatever the default locale is.
			removeProfileSettingsStartingWith(etestIssuePrefix(eTest.getIssueDef())
					+ String.format(Locale.ENGLISH, "exerciseGroupCode.%d.", eTest.getExerciseGroup().getCode()));
		}
	}

	// ---------------------------------------------------------------- device and licences

	private String currentDeviceInfo() {
		// The hardware description and the app version are joined by a bar, so an app update also
		// counts as a device change.
		return HardwareInfo.getInstance().hexInfo() + "|" + AppConfig.getInstance().getAppVersion();
	}

	/**
	 * True when the device description differs from the one last reported.
	 */
	public boolean hasDeviceInfoChanged() {
		// Stays true until updateDeviceInfo stores the current text.
		return !currentDeviceInfo().equals(UserDefaults.getWorkspace().getString(DEVICE_INFO_KEY));
	}

	public void updateDeviceInfo() {
		UserDefaults defaults = UserDefaults.getWorkspace();
		defaults.set(DEVICE_INFO_KEY, currentDeviceInfo());
		if (!defaults.save()) {
			logger.warn("Could not save workspace setting: " + DEVICE_INFO_KEY);
		}
	}

	/**
	 * Floating licences may be released from this device when the environment allows switching
	 * devices (ALLOW_SWITCH_FLOATING_DEVICE, default true).
	 */
	public boolean isAllowedToSwitchForFloatingDevice() {
		// parseBoolean returns true only for the word true, in any case. For example, TRUE with
		// spaces gives true after trimming, while yes or 1 gives false.
		return Boolean.parseBoolean(environmentProperty("ALLOW_SWITCH_FLOATING_DEVICE", "true").trim());
	}

	/**
	 * One line per licence stored in the profile's database.
	 */
	public String formattedLicenseInfo() {
		StringBuilder info = new StringBuilder();
		List<ILPLicense> licenses = BookRepository.getInstance().getAllLicenses();
		// A null list gives an empty string. Each licence adds its toString followed by a newline.
		for (ILPLicense license : licenses != null ? licenses : new ArrayList<ILPLicense>()) {
			info.append(license.toString()).append("\n");
		}
		return info.toString();
	}

	// ---------------------------------------------------------------- environment and agent

	private ILPEnvironment currentEnvironment() {
		ILPProfile profile = ILPProfileManager.instance().getCurrentProfile();
		return profile != null ? profile.getEnvironment() : null;
	}

	private String environmentProperty(String key, String defaultValue) {
		ILPEnvironment environment = currentEnvironment();
		// Without a current profile or environment, the default is returned as given.
		return environment != null ? environment.propertyStringById_defaultValue(key, defaultValue) : defaultValue;
	}

	private String agentProperty(String key) {
		ILPAgent agent = currentAgent();
		// No agent, or no such property, yields null.
		return agent != null ? agent.propertyStringById_defaultValue(key, null) : null;
	}

	private String[] agentRecipients(String key) {
		String value = agentProperty(key);
		// Comma, semicolon and space all act as separators, and a run of them counts as one. For
		// example, a, b;c yields three entries. A blank value yields an empty array, never null.
		return StringUtils.isBlank(value) ? new String[0] : StringUtils.split(value, ",; ");
	}

	private URL agentUrl(String key) {
		String value = agentProperty(key);
		if (StringUtils.isBlank(value)) {
			return null;
		}
		try {
			// The value is trimmed first. A malformed value is logged and read as no URL, so
			// callers of the LMS URL methods must handle null.
			return new URL(value.trim());
		} catch (MalformedURLException e) {
			logger.warn("Invalid URL in agent property " + key + ": " + value);
			return null;
		}
	}

	public URL urlForLms() {
		return agentUrl("LMS_URL");
	}

	public URL urlForLmsLogin() {
		return agentUrl("LMS_LOGIN_URL");
	}

	public URL urlForLmsLogout() {
		return agentUrl("LMS_LOGOUT_URL");
	}

	public String[] recipientsContactTo() {
		return agentRecipients("RECIPIENTS_FEEDBACK_CONTACT_TO");
	}

	public String[] recipientsGeneralFeedbackTo() {
		return agentRecipients("RECIPIENTS_FEEDBACK_GENERAL_TO");
	}

	public String[] recipientsGeneralFeedbackCC() {
		return agentRecipients("RECIPIENTS_FEEDBACK_GENERAL_CC");
	}

	public String[] recipientsTechnicalFeedbackTo() {
		return agentRecipients("RECIPIENTS_FEEDBACK_TECHNICAL_TO");
	}

	public String[] recipientsTechnicalFeedbackCC() {
		return agentRecipients("RECIPIENTS_FEEDBACK_TECHNICAL_CC");
	}

	public String reviewAppUrl() {
		return environmentProperty("REVIEW_APP_URL", null);
	}

	public String downloadAppUrl() {
		return environmentProperty("DOWNLOAD_APP_URL", null);
	}

	public boolean trackingMatomoEnabled() {
		return Boolean.parseBoolean(environmentProperty("TRACKING_MATOMO_ENABLE", "false").trim());
	}

	public String trackingMatomoUrl() {
		return environmentProperty("TRACKING_MATOMO_URL", null);
	}

	public int trackingMatomoSiteId() {
		String value = environmentProperty("TRACKING_MATOMO_SITE_ID", "0");
		try {
			// The default is 0 when the property is unset. A non-numeric value also gives 0, after
			// a warning.
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			logger.warn("Invalid TRACKING_MATOMO_SITE_ID: " + value);
			return 0;
		}
	}

	/**
	 * APP_ALERT_MESSAGE of the environment, translated when it is a localizable key.
	 */
	public String getLocalizedAppAlertMessage() {
		String message = environmentProperty("APP_ALERT_MESSAGE", null);
		if (StringUtils.isBlank(message)) {
			return null;
		}
		String localized = LocalizedStrings.localize(message);
		// When localize gives a blank result, the raw message is shown instead.
		return StringUtils.isNotBlank(localized) ? localized : message;
	}

	// ---------------------------------------------------------------- colours and logo

	private static String colorNameForIndex(String key, AnnotationColor color) {
		String[] names = AppConfig.getInstance().getStringArray(key);
		// Colour codes start at 1, so code 1 takes entry 0 and code 3 takes entry 2. A null colour
		// takes entry 0, and an index outside the configured list gives null.
		int index = color != null ? color.getCode() - 1 : 0;
		if (names == null || index < 0 || index >= names.length) {
			return null;
		}
		return names[index].trim();
	}

	public String noteColorHtmlNameForIndex(AnnotationColor color) {
		return colorNameForIndex("ILPBook.note.html.colorNames", color);
	}

	public String markerColorHtmlNameForIndex(AnnotationColor color) {
		return colorNameForIndex("ILPBook.marker.html.colorNames", color);
	}

	private ILPAgent currentAgent() {
		ILPProfile profile = ILPProfileManager.instance().getCurrentProfile();
		return profile != null ? profile.getCurrentAgent() : null;
	}

	/**
	 * URL of the current agent's cover image as the local server delivers it; null without agent.
	 */
	public String logoImagePath() {
		ILPAgent agent = currentAgent();
		if (agent == null || agent.pathCoverImage() == null) {
			return null;
		}
		// The relative cover path is appended to the local server URL after imageresource/.
		return AppDirectories.getServerUrl() + "imageresource/" + agent.pathCoverImage();
	}

	/**
	 * The current agent's cover image, shown as mandant logo in the toolbars.
	 */
	public PlatformImage logoImage() {
		ILPAgent agent = currentAgent();
		if (agent == null || agent.pathCoverImage() == null) {
			return null;
		}
		// Unlike logoImagePath, this loads straight from the agent's path, without the server URL.
		return PlatformImage.fromPath(agent.pathCoverImage());
	}

	// ---------------------------------------------------------------- application URLs

	public String applicationUrlSchemeComplete() {
		// The configured scheme followed by ://; if the setting is missing, only :// remains.
		return AppConfig.getInstance().getString("ILPBase.application.url.scheme", "") + "://";
	}

	private String applicationUrlForIssue(ILPIssueDef issue) {
		ILPCourseDef course = issue.getCourse();
		// Example: course C1, reference R and issue I2 give
		// course/C1/courseReference/R/issueId/I2/ after the scheme. The trailing slash lets the
		// topic and exercise parts append directly.
		return String.format(Locale.ENGLISH, "%scourse/%s/courseReference/%s/issueId/%s/", applicationUrlSchemeComplete(),
				course.getCourseId(), course.getReference(), issue.getIssueId());
	}

	public String applicationUrlForTopic(ILPTopic topic) {
		// Needs the topic, its issue and the issue's course all set; a null anywhere in that chain
		// throws.
		return applicationUrlForIssue(topic.getIssue()) + "topicReference/" + topic.getReference();
	}

	public String applicationUrlForExercise(ILPExercise exercise) {
		return applicationUrlForIssue(exercise.getIssue()) + "exerciseReference/" + exercise.getReference();
	}

	/**
	 * Title and link, ready to paste into a message.
	 */
	public String applicationUrlFormattedForTopic(ILPTopic topic) {
		return topic.getTitle() + "\n" + applicationUrlForTopic(topic);
	}

	public String applicationUrlFormattedForExercise(ILPExercise exercise) {
		return exercise.getTitle() + "\n" + applicationUrlForExercise(exercise);
	}

	/**
	 * The internal link the topic views resolve by topic reference.
	 */
	public String localhostUrlForTopic(ILPTopic topic) {
		return "http://localhost/topic/" + topic.getReference();
	}

	/**
	 * The internal link the topic views resolve by primary key (WebViewUrlHandler).
	 */
	public String localhostPKUrlForTopic(ILPTopic topic) {
		return "http://pk/topic/" + topic.getPk();
	}

	// ---------------------------------------------------------------- local directories

	public String blobsDirForIssue(ILPIssueDef issue) {
		// The layout is data directory, then blobs, then course id, then issue id. The data and
		// plain files of each resource lie below this directory.
		return new File(new File(new File(AppDirectories.getDataDirectory(), "blobs"), issue.getCourse().getCourseId()), issue.getIssueId()).getAbsolutePath();
	}

	public File blobFilepathForResourceData(ILPResource resource) {
		return blobFilepathForResourceData(resource.getIssue(), resource.getHref());
	}

	public File blobFilepathForResourceData(ILPIssueDef issue, String href) {
		return new File(blobsDirForIssue(issue), href);
	}

	/**
	 * The plain (search) text of a resource lies beside its data.
	 */
	public File blobFilepathForResourcePlainData(ILPResource resource) {
		return blobFilepathForResourcePlainData(resource.getIssue(), resource.getHref());
	}

	public File blobFilepathForResourcePlainData(ILPIssueDef issue, String href) {
		// Example: href a/b.html gives a/b.html.plain in the same issue directory.
		return new File(blobsDirForIssue(issue), href + ".plain");
	}

	public String mappingsDirForCourse(ILPCourseProduct course) {
		// Keyed by the product's course identifier, not by a course id.
		return new File(new File(AppDirectories.getDataDirectory(), "mappings"), course.getCourseIdentifier()).getAbsolutePath();
	}

	public String topicTemplatesDirForCourse(ILPCourseDef course) {
		return new File(new File(AppDirectories.getDataDirectory(), "templates"), course.getCourseId()).getAbsolutePath();
	}

	public String resourceSynchDirForCourse(ILPCourseDef course) {
		// Course definitions use the course id, while the product overload uses the course
		// identifier. Both sit directly under the resource sync directory.
		return new File(AppDirectories.getResourceSynchDir(), course.getCourseId()).getAbsolutePath();
	}

	public String resourceSynchDirForCourse(ILPCourseProduct course) {
		return new File(AppDirectories.getResourceSynchDir(), course.getCourseIdentifier()).getAbsolutePath();
	}
}
