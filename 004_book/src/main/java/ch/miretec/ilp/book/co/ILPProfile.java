/*
 * Holds one user profile whose persisted values all live in a single JSONObject: getters read keys
 * with defaults, and setters write through put, which drops a key on null. parse and
 * serializeIntoFile move that JSON to and from a file. Choosing a course or issue keeps the object
 * in memory, records its ids in the JSON and saves through ILPProfileManager.saveCurrentProfile.
 * Lookups of environment, user, mandant, agent, course and issue go through PersistenceManager and
 * BookRepository, and most of them log a warning and return null on failure. Tokens and LMS
 * credentials go to a SecureStore that is opened lazily and cached until setId or
 * resetProfileKeychain drops it.
 */
package ch.miretec.ilp.book.co;

import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.FileHelper;
import ch.miretec.ilp.base.he.SecureStore;
import ch.miretec.ilp.book.auth.LicensePermissionManager;
import ch.miretec.ilp.book.mo.ILPAgent;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPEnvironment;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPMandant;
import ch.miretec.ilp.book.mo.ILPScenario;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.mo.ILPUser;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * One user profile of the workspace, kept as <profileDir>/.profile.json: identity of the user,
 * state, cloud and login choices, linked accounts, and the course, issue, mandant and agent last
 * used. Tokens and LMS credentials are kept in the profile's secure store, not in the JSON.
 */
public class ILPProfile {

    /**
     * Shared by all profiles; used for warnings when a database read fails and for the note
     * written after migrating LMS passwords.
     */
    private static ILogger logger = ILPLogManager.getLogger(ILPProfile.class);

    /**
     * Secure store entries are addressed by key plus entity. Tokens use fixed keys under
     * TOKEN_ENTITY, while LMS usernames and passwords are both keyed by agent id under separate
     * entities, so one agent id holds both without clashing.
     */
    private static final String SECURE_STORE_FILE = ".profile.keystore";
    private static final String TOKEN_ENTITY = "oauth2";
    private static final String LMS_USERNAME_ENTITY = "lms.username";
    private static final String LMS_PASSWORD_ENTITY = "lms.password";

    /**
     * The only state serializeIntoFile writes. The course, issue, store and permission fields
     * below live in memory only and start out null after parse.
     */
    private final JSONObject json;

    /**
     * In-memory selection only; its persisted counterpart is the
     * currentCourseId/currentCourseReference keys, which currentCourseFromSettings turns back into
     * a course after a reload.
     */
    private ILPCourseDef currentCourse;
    private ILPIssueDef currentIssue;
    /**
     * Opened on first use by getProfileSecureStore and cleared by setId and resetProfileKeychain,
     * so the next access opens it again for the current id.
     */
    private SecureStore secureStore;
    private LicensePermissionManager licensePermissionManager;

    /**
     * A fresh profile has no keys, so getters give their defaults: cloud on, asset stage PROD,
     * state undefined, empty profile name.
     */
    public ILPProfile() {
        this.json = new JSONObject();
    }

    /**
     * The date is kept as epoch milliseconds under "creationDate".
     */
    public ILPProfile(Date creationDate) {
        this();
        setCreationDate(creationDate);
    }

    /**
     * Wraps the given object directly; later setters change that same JSONObject.
     */
    private ILPProfile(JSONObject json) {
        this.json = json;
    }

    /**
     * org.json throws JSONException when the text is not a JSON object.
     */
    public static ILPProfile parse(String jsonText) {
        return new ILPProfile(new JSONObject(jsonText));
    }

    public static ILPProfile parse(File file) throws IOException {
        // Reads the whole file at once as UTF-8, the same charset serializeIntoFile writes.
        return parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    public void serializeIntoFile(File file) throws IOException {
        // Creates missing parent directories first. The mkdirs result is not checked, so a
        // directory that cannot be made surfaces as the IOException from Files.write.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        // Files.write with no options creates or truncates the file; toString(2) indents nested
        // objects by two spaces.
        Files.write(file.toPath(), json.toString(2).getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- plain values

    private String string(String key) {
        // Gives null for a missing key or a JSON null, and the text form of a non-string value
        // such as a number.
        return json.optString(key, null);
    }

    /**
     * Every setter goes through here. A null removes the key, so a cleared value and one never set
     * read back the same way and the file holds no null entries.
     */
    private void put(String key, Object value) {
        if (value == null) {
            json.remove(key);
        } else {
            json.put(key, value);
        }
    }

    public String getId() {
        return string("id");
    }

    public void setId(String id) {
        put("id", id);
        // The cached store belongs to the old id's profile directory, so it is dropped and
        // reopened under the new id on next use.
        secureStore = null;
    }

    /** A profile is the same profile as another with its id, e.g. loaded again from its file. */
    @Override
    public boolean equals(Object other) {
        // Identity is the id alone, so two profiles without an id are equal; hashCode hashes the
        // same value, keeping both consistent in sets and maps.
        return other instanceof ILPProfile && Objects.equals(getId(), ((ILPProfile) other).getId());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(getId());
    }

    public String getReference() {
        return string("reference");
    }

    public void setReference(String reference) {
        put("reference", reference);
    }

    /**
     * The name the user gave the profile, empty when none was given (the profile menu shows the
     * e-mail or subject then).
     */
    public String getProfileName() {
        // defaultString turns a missing name into "" so callers never get null.
        return StringUtils.defaultString(string("profileName"));
    }

    public void setProfileName(String profileName) {
        put("profileName", profileName);
    }

    public String getSubject() {
        return string("subject");
    }

    public void setSubject(String subject) {
        put("subject", subject);
    }

    public String getFirstname() {
        return string("firstname");
    }

    public void setFirstname(String firstname) {
        put("firstname", firstname);
    }

    public String getLastname() {
        return string("lastname");
    }

    public void setLastname(String lastname) {
        put("lastname", lastname);
    }

    /**
     * First letters of first and last name, e.g. "AM"; the profile name's first letter without
     * names.
     */
    public String getInitials() {
        // Example: firstname " anna " and lastname "meier" give "AM"; with no names and profile
        // name "zoe" the result is "Z"; with all three blank it is "".
        StringBuilder initials = new StringBuilder();
        if (StringUtils.isNotBlank(getFirstname())) {
            // isNotBlank guarantees a non-space character, so charAt(0) after trim cannot fail and
            // a leading space is skipped.
            initials.append(getFirstname().trim().charAt(0));
        }
        if (StringUtils.isNotBlank(getLastname())) {
            initials.append(getLastname().trim().charAt(0));
        }
        // The profile name is used only when neither name contributed a letter.
        if (initials.length() == 0 && StringUtils.isNotBlank(getProfileName())) {
            initials.append(getProfileName().trim().charAt(0));
        }
        // Upper-casing uses the default locale.
        return initials.toString().toUpperCase();
    }

    public String getContactEmail() {
        return string("contactEmail");
    }

    public void setContactEmail(String contactEmail) {
        put("contactEmail", contactEmail);
    }

    public String getColorIndex() {
        return string("colorIndex");
    }

    public void setColorIndex(String colorIndex) {
        put("colorIndex", colorIndex);
    }

    public String getBannerFilename() {
        return string("bannerFilename");
    }

    public void setBannerFilename(String bannerFilename) {
        put("bannerFilename", bannerFilename);
    }

    public String getCloudEncryptionKey() {
        return string("cloudEncryptionKey");
    }

    public AppDirectories.AssetStage getAssetStage() {
        String name = string("assetStage");
        // A missing key means PROD; a stored name that matches no constant makes valueOf throw
        // IllegalArgumentException.
        return name == null ? AppDirectories.AssetStage.PROD : AppDirectories.AssetStage.valueOf(name);
    }

    public void setAssetStage(AppDirectories.AssetStage assetStage) {
        put("assetStage", assetStage != null ? assetStage.name() : null);
    }

    public ILPProfileManager.ProfileState getProfileState() {
        // The state is stored as its integer type; a missing key falls back to the undefined
        // state's type before ProfileState.get maps it back.
        return ILPProfileManager.ProfileState.get(json.optInt("profileState", ILPProfileManager.ProfileState.PROFILE_STATE_UNDEFINED.getType()));
    }

    public void setProfileState(ILPProfileManager.ProfileState profileState) {
        put("profileState", profileState != null ? profileState.getType() : null);
    }

    public boolean isInitialProfile() {
        // Id "0" counts as initial whatever the stored state says.
        return "0".equals(getId()) || getProfileState() == ILPProfileManager.ProfileState.PROFILE_STATE_INITIAL;
    }

    /**
     * A profile uses the cloud until it is turned off; the cloud service is chosen for it once the
     * sign-in's SLA is accepted or the user activates the cloud (ILPProfileManager.initializeCloud).
     */
    public boolean isUseCloud() {
        return json.optBoolean("useCloud", true);
    }

    public void setUseCloud(boolean useCloud) {
        // A boolean is never null, so setting the flag always writes the key, even to the default.
        put("useCloud", useCloud);
    }

    public boolean isStayLoggedIn() {
        return json.optBoolean("stayLoggedIn", false);
    }

    public void setStayLoggedIn(boolean stayLoggedIn) {
        put("stayLoggedIn", stayLoggedIn);
    }

    public boolean isResynchConfig() {
        return json.optBoolean("resynchConfig", false);
    }

    public void setResynchConfig(boolean resynchConfig) {
        put("resynchConfig", resynchConfig);
    }

    public boolean isDeleted() {
        return json.optBoolean("deleted", false);
    }

    public Date getCreationDate() {
        // Returns null when never set; a non-numeric value makes getLong throw JSONException.
        return json.has("creationDate") ? new Date(json.getLong("creationDate")) : null;
    }

    public void setCreationDate(Date creationDate) {
        put("creationDate", creationDate != null ? creationDate.getTime() : null);
    }

    // ---------------------------------------------------------------- linked accounts

    /**
     * Linked login accounts: identity provider name to login name.
     */
    public Map<String, String> getAccounts() {
        // Builds a copy in the stored object's key iteration order; changing the returned map does
        // not change the profile.
        Map<String, String> accounts = new LinkedHashMap<>();
        JSONObject stored = json.optJSONObject("accounts");
        if (stored != null) {
            for (String provider : stored.keySet()) {
                // A JSON null or missing value reads as "" here.
                accounts.put(provider, stored.optString(provider));
            }
        }
        return accounts;
    }

    public void addAccount(String provider, String loginName) {
        JSONObject stored = json.optJSONObject("accounts");
        // The nested "accounts" object is created on the first link, and the same object is
        // updated in place afterwards.
        if (stored == null) {
            stored = new JSONObject();
            json.put("accounts", stored);
        }
        // A second login for the same provider replaces the first; a null login name is stored as
        // "" so the provider stays listed.
        stored.put(provider, loginName != null ? loginName : "");
    }

    public void removeAllAccounts() {
        json.remove("accounts");
    }

    /**
     * The profile's user e-mail, else its OAuth subject (menu label of a profile without a name).
     * The user is read from the open database, the current profile's; another profile gives the
     * contact e-mail it keeps.
     */
    public String getEmailOrSubject() {
        // getCurrentUser queries the open database by subject; when that gives no user, the values
        // kept in this profile's JSON are used instead.
        ILPUser user = getCurrentUser();
        if (user != null) {
            return user.getEmailOrSubject();
        }
        // Example: blank contact e-mail and subject "abc" give "abc"; with neither set the result
        // is "" rather than null.
        return StringUtils.defaultIfBlank(getContactEmail(), StringUtils.defaultString(getSubject()));
    }

    /**
     * "provider: login name" of the first linked account, else the e-mail or subject.
     */
    public String getProviderNameAndUsername() {
        // Returns on the first entry; with no accounts the loop body never runs and the e-mail or
        // subject is used.
        for (Map.Entry<String, String> account : getAccounts().entrySet()) {
            return account.getKey() + ": " + account.getValue();
        }
        return getEmailOrSubject();
    }

    public List<String> getProviders() {
        return new ArrayList<>(getAccounts().keySet());
    }

    /**
     * Writes the linked accounts (kept in this profile's JSON) to the profile file.
     */
    public void addProvidersToJson() {
        // Saves through the manager's current profile instead of serializing this object itself.
        ILPProfileManager.instance().saveCurrentProfile();
    }

    // ---------------------------------------------------------------- database objects

    public boolean hasEnvironment() {
        return getEnvironment() != null;
    }

    /**
     * The environment configuration stored in the profile's database; null before it is loaded.
     */
    public ILPEnvironment getEnvironment() {
        try {
            // Reads every environment row and uses the first; an empty table means no environment.
            List<ILPEnvironment> environments = PersistenceManager.getInstance().getEnvironmentDao().queryForAll();
            return environments == null || environments.isEmpty() ? null : environments.get(0);
        } catch (Exception e) {
            logger.warn("Could not read the environment of profile " + getId(), e);
            return null;
        }
    }

    public ILPUser getCurrentUser() {
        // With no subject stored, no database query is made.
        if (StringUtils.isBlank(getSubject())) {
            return null;
        }
        try {
            return BookRepository.getInstance().findUserBySubject(getSubject());
        } catch (Exception e) {
            logger.warn("Could not read the user of profile " + getId(), e);
            return null;
        }
    }

    public String currentMandantId() {
        String mandantId = string("currentMandantId");
        // A stored mandant id wins; otherwise the environment's default mandant is used.
        // getEnvironment runs its query again on each call in this condition.
        if (mandantId == null && getEnvironment() != null && getEnvironment().defaultMandant() != null) {
            mandantId = getEnvironment().defaultMandant().getMandantIdentifier();
        }
        return mandantId;
    }

    public void setCurrentMandantId(String mandantId) {
        put("currentMandantId", mandantId);
    }

    public void setCurrentMandant(ILPMandant mandant) {
        setCurrentMandantId(mandant != null ? mandant.getMandantIdentifier() : null);
    }

    public ILPMandant currentMandant() {
        String mandantId = currentMandantId();
        // Resolves the id within the current environment, so the result is null when no
        // environment is loaded.
        return mandantId == null ? null : getMandantWithId(mandantId);
    }

    public ILPMandant getMandantWithId(String mandantId) {
        ILPEnvironment environment = getEnvironment();
        return environment != null ? environment.mandantWithId(mandantId) : null;
    }

    public ILPAgent currentAgent() {
        String agentId = string("currentAgentId");
        if (agentId != null) {
            // A stored agent id that the repository no longer finds falls through to the mandant's
            // default agent. This lookup is not wrapped in a try, unlike the other repository
            // reads here.
            ILPAgent agent = BookRepository.getInstance().getAgentByIdentifier(agentId);
            if (agent != null) {
                return agent;
            }
        }
        ILPMandant mandant = currentMandant();
        return mandant != null ? mandant.defaultAgent() : null;
    }

    public ILPAgent getCurrentAgent() {
        return currentAgent();
    }

    public void setCurrentAgent(ILPAgent agent) {
        put("currentAgentId", agent != null ? agent.getAgentIdentifier() : null);
    }

    // ---------------------------------------------------------------- current course and issue

    private static String courseKey(String courseId, String courseReference) {
        // Example: course "ABC" with reference "3" gives "ABC_3"; a null reference gives
        // "ABC_null".
        return courseId + "_" + courseReference;
    }

    /**
     * With create false the JSON is never changed and null comes back when either level is
     * missing; with create true both levels are built as needed.
     */
    private JSONObject courseSettings(String courseId, String courseReference, boolean create) {
        JSONObject all = json.optJSONObject("courseSettings");
        if (all == null) {
            if (!create) {
                return null;
            }
            all = new JSONObject();
            json.put("courseSettings", all);
        }
        JSONObject settings = all.optJSONObject(courseKey(courseId, courseReference));
        if (settings == null && create) {
            settings = new JSONObject();
            all.put(courseKey(courseId, courseReference), settings);
        }
        return settings;
    }

    public ILPCourseDef getCurrentCourse() {
        return currentCourse;
    }

    public void setCurrentCourse(ILPCourseDef course) {
        this.currentCourse = course;
        // A null course clears only the in-memory field; the stored course ids stay as they were.
        if (course != null) {
            updateSettingsForCurrentCourse(course);
        }
    }

    public ILPIssueDef getCurrentIssue() {
        return currentIssue;
    }

    public void setCurrentIssue(ILPIssueDef issue) {
        this.currentIssue = issue;
        if (issue != null) {
            // The course follows the issue, so both fields stay consistent; a null issue leaves
            // the course untouched.
            this.currentCourse = issue.getCourse();
            updateSettingsForCurrentIssue(issue);
        }
    }

    /**
     * The settings are written to the profile file at once: the next start opens the course and
     * the dashboard lists it as last visited.
     */
    public void updateSettingsForCurrentCourse(ILPCourseDef course) {
        // A null course id or reference removes that key. The save runs right after, so the
        // profile file records the choice.
        put("currentCourseId", course.getCourseId());
        put("currentCourseReference", course.getReference());
        ILPProfileManager.instance().saveCurrentProfile();
    }

    public void updateSettingsForCurrentIssue(ILPIssueDef issue) {
        // The issue's course must be non-null. The issue id is written before
        // updateSettingsForCurrentCourse runs, so its single save also covers it.
        courseSettings(issue.getCourse().getCourseId(), issue.getCourse().getReference(), true).put("issueId", issue.getIssueId());
        updateSettingsForCurrentCourse(issue.getCourse());
    }

    public String currentCourseId() {
        return string("currentCourseId");
    }

    public String currentCourseReference() {
        return string("currentCourseReference");
    }

    public ILPCourseDef currentCourseFromSettings() {
        // Without a stored course id no query is made.
        if (currentCourseId() == null) {
            return null;
        }
        try {
            return BookRepository.getInstance().getCourseByIdAndReference(currentCourseId(), currentCourseReference());
        } catch (Exception e) {
            logger.warn("Could not read the current course " + currentCourseId(), e);
            return null;
        }
    }

    public String currentIssueIdForCourseId_courseReference(String courseId, String courseReference) {
        JSONObject settings = courseSettings(courseId, courseReference, false);
        // Looks up without creating, so reading never adds an empty course entry.
        return settings != null ? settings.optString("issueId", null) : null;
    }

    /**
     * The issue last used in the course; with no stored one, the given default issue id (or,
     * without that, the course's first issue).
     */
    public ILPIssueDef currentIssueFromSettingsForCourseId_courseReference_defaultIssueId(String courseId, String courseReference, String defaultIssueId) {
        // Fallback order: the stored issue, then the given default, then the course's first issue.
        // Example: stored "I7" that the repository no longer finds leads to the first issue of the
        // course.
        String issueId = currentIssueIdForCourseId_courseReference(courseId, courseReference);
        if (issueId == null) {
            issueId = defaultIssueId;
        }
        try {
            if (issueId != null) {
                ILPIssueDef issue = BookRepository.getInstance().findIssueById(issueId, courseId, courseReference);
                if (issue != null) {
                    return issue;
                }
            }
            ILPCourseDef course = BookRepository.getInstance().getCourseByIdAndReference(courseId, courseReference);
            return course != null ? BookRepository.getInstance().getFirstIssue(course) : null;
        } catch (Exception e) {
            // Repository failures end in null, the same result as a course with no issues.
            logger.warn("Could not read the current issue of course " + courseId, e);
            return null;
        }
    }

    public ILPIssueDef currentIssueFromSettingsForCourse(ILPCourseDef course) {
        // course must not be null, since its id and reference are read directly.
        return currentIssueFromSettingsForCourseId_courseReference_defaultIssueId(course.getCourseId(), course.getReference(), null);
    }

    public ILPIssueDef currentIssueFromSettings() {
        // Uses the stored course ids, not the in-memory currentCourse field.
        return currentCourseId() == null ? null
                : currentIssueFromSettingsForCourseId_courseReference_defaultIssueId(currentCourseId(), currentCourseReference(), null);
    }

    /**
     * The issue last used in the course; when none is stored, the first issue if useFirstIssue
     * is set, else null.
     */
    public ILPIssueDef currentIssueForCourseId_courseReference(String courseId, String courseReference, boolean useFirstIssue) {
        // Only the case of no stored id with useFirstIssue false returns null early. A stored id
        // that is no longer found still falls back to the first issue through the delegate.
        if (currentIssueIdForCourseId_courseReference(courseId, courseReference) == null && !useFirstIssue) {
            return null;
        }
        return currentIssueFromSettingsForCourseId_courseReference_defaultIssueId(courseId, courseReference, null);
    }

    /**
     * The first topic of the course's current issue (see currentIssueForCourseId_courseReference).
     */
    public ILPTopic currentTopicForCourseId_courseReference(String courseId, String courseReference, boolean useFirstIssue) {
        // The same useFirstIssue rule applies; with no issue no topic query is made.
        ILPIssueDef issue = currentIssueForCourseId_courseReference(courseId, courseReference, useFirstIssue);
        if (issue == null) {
            return null;
        }
        try {
            return BookRepository.getInstance().getFirstTopic(issue);
        } catch (Exception e) {
            logger.warn("Could not read the first topic of issue " + issue, e);
            return null;
        }
    }

    // ---------------------------------------------------------------- e-test state

    public String getCurrentETestingUser() {
        return string("currentETestingUser");
    }

    public void setCurrentETestingUser(String username) {
        put("currentETestingUser", username);
    }

    /**
     * Elapsed e-test seconds, keyed by the scenario's primary key as text, in a nested object
     * created only when a time is written.
     */
    private JSONObject etestTimes(boolean create) {
        JSONObject times = json.optJSONObject("etestTimes");
        if (times == null && create) {
            times = new JSONObject();
            json.put("etestTimes", times);
        }
        return times;
    }

    public boolean hasUserETestTimeSetForScenario(ILPScenario scenario) {
        JSONObject times = etestTimes(false);
        // Tells a stored 0 apart from no time at all, which getCurrentETestingTime cannot.
        return times != null && times.has(String.valueOf(scenario.getPk()));
    }

    /**
     * Seconds the user already spent in the e-test scenario; 0 when none are stored.
     */
    public int getCurrentETestingTime(ILPScenario scenario) {
        JSONObject times = etestTimes(false);
        // Example: scenario pk 12 with stored 95 gives 95; with nothing stored for 12 the result
        // is 0.
        return times != null ? times.optInt(String.valueOf(scenario.getPk()), 0) : 0;
    }

    public void setCurrentETestingTime(int seconds, ILPScenario scenario) {
        // Replaces any earlier value for the scenario; nothing is saved to the file here.
        etestTimes(true).put(String.valueOf(scenario.getPk()), seconds);
    }

    // ---------------------------------------------------------------- secure store

    /**
     * The profile's encrypted store for tokens and credentials, bound to this device.
     */
    public synchronized SecureStore getProfileSecureStore() {
        // Synchronized on this, like resetProfileKeychain, so at most one store is opened when
        // several threads ask at once.
        if (secureStore == null) {
            // The store lives in the profile directory of the current id; mkdirs also creates the
            // .profile.keystore path itself as a directory.
            File file = new File(AppDirectories.profileDirectory(getId()), SECURE_STORE_FILE);
            file.mkdirs();
            // The second argument joins device id and profile reference. A reference changed after
            // the store is cached has no effect until resetProfileKeychain or setId drops it.
            secureStore = SecureStore.configureSecureStore(file, AppSettings.getInstance().getDeviceId() + ":" + getReference());
        }
        return secureStore;
    }

    private String loadEntry(String key, String entity) {
        return getProfileSecureStore().getEntry(key, entity);
    }

    private void storeEntry(String key, String entity, String value) {
        // Mirrors put: a null value removes the entry instead of storing an empty one.
        if (value == null) {
            getProfileSecureStore().removeEntry(key, entity);
        } else {
            getProfileSecureStore().addEntry(key, entity, value);
        }
    }

    public String loadIdToken() {
        return loadEntry("idToken", TOKEN_ENTITY);
    }

    public void storeIdToken(String idToken) {
        storeEntry("idToken", TOKEN_ENTITY, idToken);
    }

    public String loadRefreshToken() {
        return loadEntry("refreshToken", TOKEN_ENTITY);
    }

    public void storeRefreshToken(String refreshToken) {
        storeEntry("refreshToken", TOKEN_ENTITY, refreshToken);
    }

    public String loadSubject() {
        return loadEntry("subject", TOKEN_ENTITY);
    }

    public void storeSubject(String subject) {
        storeEntry("subject", TOKEN_ENTITY, subject);
    }

    public void deleteTokensFromStore() {
        // Removes only the three token entries; LMS usernames and passwords stay in the store.
        for (String key : new String[] { "idToken", "refreshToken", "subject" }) {
            getProfileSecureStore().removeEntry(key, TOKEN_ENTITY);
        }
    }

    /**
     * Drops the profile's keychain held in memory; the next use reads it again from the profile's
     * secure store file, which keeps the stored credentials and tokens.
     */
    public void resetProfileKeychain() {
        // Same monitor as getProfileSecureStore, so a reset cannot interleave with opening the
        // store.
        synchronized (this) {
            secureStore = null;
        }
    }

    /**
     * Older profiles kept the LMS passwords in the JSON ("lmsPasswords"); they move to the secure
     * store and leave the JSON.
     */
    public void migrateKeychainToSecureStore() {
        // Returns at once when there is nothing to migrate, so calling this on every load is
        // harmless.
        JSONObject old = json.optJSONObject("lmsPasswords");
        if (old == null) {
            return;
        }
        for (Iterator<String> agentIds = old.keys(); agentIds.hasNext();) {
            String agentId = agentIds.next();
            // Each agent id keeps its key and gets the password entity; a JSON null value is
            // stored as "".
            storeEntry(agentId, LMS_PASSWORD_ENTITY, old.optString(agentId));
        }
        // Only the in-memory JSON changes here; the profile file keeps the old passwords until it
        // is serialized again.
        json.remove("lmsPasswords");
        logger.info("Moved the LMS passwords of profile " + getId() + " to its secure store");
    }

    // ---------------------------------------------------------------- LMS login of the agents

    private String currentAgentId() {
        // Same resolution as currentAgent: the stored agent, else the current mandant's default
        // agent.
        ILPAgent agent = currentAgent();
        return agent != null ? agent.getAgentIdentifier() : null;
    }

    public String lmsUsernameForCurrentAgent() {
        String agentId = currentAgentId();
        // Null when no agent can be resolved, without opening the secure store.
        return agentId == null ? null : loadEntry(agentId, LMS_USERNAME_ENTITY);
    }

    public String lmsPasswordForCurrentAgent() {
        String agentId = currentAgentId();
        return agentId == null ? null : loadEntry(agentId, LMS_PASSWORD_ENTITY);
    }

    public void setLmsUsernameForCurrentAgent(String username) {
        setLmsUsernameForAgentId(username, currentAgentId());
    }

    public void setLmsPasswordForCurrentAgent(String password) {
        setLmsPasswordForAgentId(password, currentAgentId());
    }

    public void setLmsUsernameForAgentId(String username, String agentId) {
        // With no agent id the value is silently not stored; a null username removes the stored
        // one.
        if (agentId != null) {
            storeEntry(agentId, LMS_USERNAME_ENTITY, username);
        }
    }

    public void setLmsPasswordForAgentId(String password, String agentId) {
        if (agentId != null) {
            storeEntry(agentId, LMS_PASSWORD_ENTITY, password);
        }
    }

    /**
     * The cookie the current agent's LMS sets after a successful login (agent property LMS_COOKIE).
     */
    public String lmsSuccessfullLoginCookie() {
        ILPAgent agent = currentAgent();
        // Read from the agent's properties, not from the profile or its secure store.
        return agent != null ? agent.propertyStringById_defaultValue("LMS_COOKIE", null) : null;
    }

    @Override
    public String toString() {
        // Reads only JSON values, so it never touches the database or the secure store.
        return "ILPProfile [id=" + getId() + ", name=" + getProfileName() + ", state=" + getProfileState() + "]";
    }

    public LicensePermissionManager getLicensePermissionManager() {
        // Created on first call and kept for the life of this object; it is not written to the
        // profile file.
        if (licensePermissionManager == null) {
            licensePermissionManager = new LicensePermissionManager();
        }
        return licensePermissionManager;
    }
}
