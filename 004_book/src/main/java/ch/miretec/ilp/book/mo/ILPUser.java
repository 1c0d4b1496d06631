/*
 * Maps one user row of the ZILPUSER table through ORMLite: profile fields, a unique subject, an
 * encrypted cloud id, a privilege code and several child collections. The display helpers build
 * names and initials from the nullable name and email fields and fall back to the email or the
 * subject. The collection getters attach an empty foreign collection through the user DAO when
 * ORMLite has not set one. Custom properties are read and written through BookRepository and the
 * property DAO and carry the current profile's asset stage. Equality uses the superclass's result
 * plus the subject.
 */
package ch.miretec.ilp.book.mo;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.co.ILPAbstractPropertyModel;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

@DatabaseTable(tableName = "ZILPUSER")
public class ILPUser extends ILPAbstractPropertyModel {

  /**
   * Turns the integer in the privilege column into a named level; get returns null for any code
   * that no constant declares.
   */
  public enum UserPrivilege {

    USER_PRIVILEGE_APP(0), USER_PRIVILEGE_SYSTEM(1);

    private int code;

    UserPrivilege(int code) {
      this.code = code;
    }

    public int getCode() {
      return this.code;
    }

    public static UserPrivilege get(int code) {
      return codeLookup.get(code);
    }

    /**
     * The static block below fills this once from every constant, keyed by its code, so get(0)
     * gives USER_PRIVILEGE_APP and get(1) gives USER_PRIVILEGE_SYSTEM.
     */
    private static final Map<Integer, UserPrivilege> codeLookup = new HashMap<Integer, UserPrivilege>();
    static {
      for (UserPrivilege type : EnumSet.allOf(UserPrivilege.class))
        codeLookup.put(type.getCode(), type);
    }
  }

  private static ILogger logger = ILPLogManager.getLogger(ILPUser.class);

  /**
   * Column names used by the field annotations below.
   */
  public final static String SUBJECT_FIELD_NAME = "ZSUBJECT";
  public final static String FIRSTNAME_FIELD_NAME = "ZFIRSTNAME";
  public final static String LASTNAME_FIELD_NAME = "ZLASTNAME";
  public final static String EMAIL_FIELD_NAME = "ZEMAIL";
  public final static String GENDER_FIELD_NAME = "ZGENDER";
  public final static String AVATAR_FIELD_NAME = "ZAVATAR";
  public final static String CLOUD_ID_FIELD_NAME = "ZCLOUDID";
  public final static String PUBLIC_KEY_FIELD_NAME = "ZPUBLICKEY";
  public final static String CREATION_DATE_FIELD_NAME = "ZCREATIONDATE";
  public final static String LASTUPDATE_FIELD_NAME = "ZLASTUPDATE";
  public final static String PRIVILEGE_FIELD_NAME = "ZPRIVILEGE";

  /**
   * Stored by setAvatar when it is passed null and no avatar has been set yet.
   */
  private static final String AVATAR_DEFAULT_VALUE = "a4c844";

  /**
   * The subject is the natural key: required, indexed and unique. It is the only field that equals
   * and hashCode add to the superclass's.
   */
  @DatabaseField(columnName = SUBJECT_FIELD_NAME, canBeNull = false, index = true, unique = true)
  private String subject;

  @DatabaseField(columnName = FIRSTNAME_FIELD_NAME, canBeNull = true)
  private String firstname;

  @DatabaseField(columnName = LASTNAME_FIELD_NAME, canBeNull = true)
  private String lastname;

  @DatabaseField(columnName = EMAIL_FIELD_NAME, canBeNull = true)
  private String email;

  @DatabaseField(columnName = GENDER_FIELD_NAME, canBeNull = true)
  private String gender;

  @DatabaseField(columnName = AVATAR_FIELD_NAME, canBeNull = true)
  private String avatar;

  /**
   * Holds only the encrypted form. getCloudID and setCloudID convert through the settings helper,
   * and getEncryptedCloudID returns it unchanged.
   */
  @DatabaseField(columnName = CLOUD_ID_FIELD_NAME, canBeNull = true)
  private String cloudID;

  @DatabaseField(columnName = PUBLIC_KEY_FIELD_NAME, canBeNull = true)
  private String publicKey;

  /**
   * Nullable but unique, so two users cannot store the same privilege code.
   */
  @DatabaseField(columnName = PRIVILEGE_FIELD_NAME, canBeNull = true, unique = true)
  private Integer privilege;

  @DatabaseField(columnName = CREATION_DATE_FIELD_NAME, canBeNull = false)
  private DateTime creationDate;

  @DatabaseField(columnName = LASTUPDATE_FIELD_NAME, canBeNull = true)
  private DateTime lastUpdate;

  /**
   * Each of these collections is ordered by the column named in its annotation.
   */
  @ForeignCollectionField(orderColumnName = "ZADMIN")
  private ForeignCollection<ILPGroup> adminGroups;

  @ForeignCollectionField(orderColumnName = "ZOWNER")
  private ForeignCollection<ILPSharingTransaction> ownedTransactions;

  @ForeignCollectionField(orderColumnName = "ZUSER")
  private ForeignCollection<ILPScenarioSpecification> scenarioSpecifications;

  @ForeignCollectionField
  private ForeignCollection<ILPLicense> licenseUsages;

  @ForeignCollectionField
  private ForeignCollection<ILPProperty> properties;

  @ForeignCollectionField
  private ForeignCollection<ILPAccount> accounts;

  /**
   * ORMLite builds rows through this constructor, so creationDate stays null here until it is
   * loaded or set.
   */
  public ILPUser() {
  }

  /**
   * Stamps creationDate with the current instant, which satisfies the non-null column for new
   * users.
   */
  public ILPUser(String subject) {
    this.creationDate = DateTime.now();
    this.subject = subject;
  }

  public String getAvatar() {
    return this.avatar;
  }

  /**
   * A null argument never clears an avatar. On a user with no avatar it stores the default; on a
   * user that has one it changes nothing.
   */
  public void setAvatar(String avatar) {
    if(avatar != null){
      this.avatar = avatar;
    }else if(this.avatar == null){
      this.avatar = AVATAR_DEFAULT_VALUE;
    }
  }

  /**
   * Decrypts the stored value with the settings helper, passing this user together with the
   * ciphertext.
   */
  public String getCloudID() {
    return ILPBookSettingsHelper.instance().decryptCloudID_forUser(this.cloudID, this);
  }

  /**
   * Only the encrypted result is kept on the object.
   */
  public void setCloudID(String cloudId) {
    this.cloudID = ILPBookSettingsHelper.instance().encryptCloudID_forUser(cloudId, this);
  }

  public String getEncryptedCloudID() {
    return this.cloudID;
  }

  /**
   * Applies StringHelper's truncation to the decrypted id, not to the stored ciphertext.
   */
  public String getCloudIDTruncated() {
    return StringHelper.truncateCIIDsFromString(getCloudID());
  }

  public DateTime getCreationDate() {
    return this.creationDate;
  }

  public void setCreationDate(DateTime creationDate) {
    this.creationDate = creationDate;
  }

  /**
   * This getter and the two name getters return "" instead of null, which the name helpers below
   * rely on.
   */
  public String getEmail() {
    return this.email != null ? this.email : "";
  }

  public void setEmail(String email) {
    this.email = email;
  }

  /**
   * Checks the email first, then the subject, then returns "". An empty-string email still wins
   * over the subject, because only null is tested.
   */
  public String getEmailOrSubject() {
    return this.email != null ? this.email : this.subject != null ? this.subject : "";
  }

  public String getFirstname() {
    return this.firstname != null ? this.firstname : "";
  }

  public void setFirstname(String firstname) {
    this.firstname = firstname;
  }

  public String getLastname() {
    return this.lastname != null ? this.lastname : "";
  }

  public void setLastname(String lastname) {
    this.lastname = lastname;
  }

  /**
   * The name getters never return null, so both parts are appended and then trimmed. Firstname
   * "Ann" with no lastname gives "Ann". When both are empty, the email is used, e.g. "a@b".
   */
  public String getName() {
    StringBuffer buffer = new StringBuffer();
    if (getFirstname() != null) {
      buffer.append(getFirstname());
      buffer.append(" ");
    }
    if (getLastname() != null) {
      buffer.append(getLastname());
    }
    if (buffer.toString().trim().length() == 0) {
      buffer.append(getEmail());
    }
    return buffer.toString().trim();

  }

  public ForeignCollection<ILPLicense> getLicenseUsages() {
    return this.licenseUsages;
  }

  public void setLicenseUsages(ForeignCollection<ILPLicense> licenseUsages) {
    this.licenseUsages = licenseUsages;
  }

  /**
   * Needs both names to be non-blank, and rejects the pair when both are the literal "unknown" or
   * both are the literal "null". Otherwise it returns the email, which may be "". "unknown"/"Lee"
   * still gives "unknown Lee".
   */
  public String getFullname() {
    if (StringUtils.isNotBlank(getFirstname()) && StringUtils.isNotBlank(getLastname())
        && !(getFirstname().equals("unknown") && getLastname().equals("unknown"))
        && !(getFirstname().equals("null") && getLastname().equals("null"))) {
      return getFirstname() + " " + getLastname();
    } else {
      return getEmail();
    }

  }

  /**
   * Uses the same test as getFullname and appends ", " and the email, e.g. "Ann Lee, ann@x". With
   * no email set the result ends in ", ".
   */
  public String getFullNameSharing() {
    if (StringUtils.isNotBlank(getFirstname()) && StringUtils.isNotBlank(getLastname())
        && !(getFirstname().equals("unknown") && getLastname().equals("unknown"))
        && !(getFirstname().equals("null") && getLastname().equals("null"))) {
      return getFirstname() + " " + getLastname() + ", " + getEmail();
    } else {
      return getEmail();
    }

  }

  /**
   * Reads the raw fields and yields at most two capitals: "ann"/"lee" gives "AL". With no names it
   * takes the first character of getEmailOrSubject, so "x@y" gives "X". It returns "" when all of
   * these are blank.
   */
  public String userInitials() {
    String initials = "";
    if (!StringHelper.isBlank(this.firstname)) {
      initials += this.firstname.substring(0, 1).toUpperCase();
    }
    if (!StringHelper.isBlank(this.lastname)) {
      initials += this.lastname.substring(0, 1).toUpperCase();
    }
    if (initials.length() == 0 && !StringHelper.isBlank(this.getEmailOrSubject())) {
      initials += this.getEmailOrSubject().substring(0, 1).toUpperCase();
    }
    return initials;
  }

  public String getGender() {
    return this.gender;
  }

  public void setGender(String gender) {
    this.gender = gender;
  }

  public DateTime getLastUpdate() {
    return this.lastUpdate;
  }

  public void setLastUpdate(DateTime lastUpdate) {
    this.lastUpdate = lastUpdate;
  }

  public String getPublicKey() {
    return this.publicKey;
  }

  public void setPublicKey(String publicKey) {
    this.publicKey = publicKey;
  }

  public String getSubject() {
    return this.subject;
  }

  public void setSubject(String subject) {
    this.subject = subject;
  }

  public Integer getPrivilege() {
    return this.privilege;
  }

  /**
   * Returns null both when the column is null and when the stored code has no matching constant.
   */
  public UserPrivilege getPrivilegeEnum() {
    if (this.privilege == null) {
      return null;
    }
    return ILPUser.UserPrivilege.get(privilege);
  }

  public void setPrivilege(Integer privilege) {
    this.privilege = privilege;
  }

  /**
   * When ORMLite has not assigned the collection, asks the user DAO to attach an empty one under
   * the field name "adminGroups", which must match the field, and then refreshes it to load rows.
   * On SQLException it logs the error, shows an internal-error notice and returns whatever was
   * assigned, possibly null.
   */
  public ForeignCollection<ILPGroup> getAdminGroups() {
    if (adminGroups == null) {
      try {
        PersistenceManager.getInstance().getUserDao().assignEmptyForeignCollection(this, "adminGroups");
        adminGroups.refreshCollection();
      } catch (SQLException e) {
        logger.error("Could not create empty foreign collection for user.adminGroups", e);
        AppConfig.getInstance().getViewHelper().displayNoticeCode("message.internalError");
      }
    }
    return adminGroups;
  }

  public void setAdminGroups(ForeignCollection<ILPGroup> adminGroups) {
    this.adminGroups = adminGroups;
  }

  /**
   * Same lazy attach-and-refresh as getAdminGroups, for the accounts field.
   */
  public ForeignCollection<ILPAccount> getAccounts() {
    if (accounts == null) {
      try {
        PersistenceManager.getInstance().getUserDao().assignEmptyForeignCollection(this, "accounts");
        accounts.refreshCollection();
      } catch (SQLException e) {
        logger.error("Could not create empty foreign collection for user.accounts", e);
        AppConfig.getInstance().getViewHelper().displayNoticeCode("message.internalError");
      }
    }
    return accounts;
  }

  public void setAccounts(ForeignCollection<ILPAccount> accounts) {
    this.accounts = accounts;
  }

  /**
   * Same lazy attach-and-refresh as getAdminGroups, for the properties field.
   */
  public ForeignCollection<ILPProperty> getProperties() {
    if (properties == null) {
      try {
        PersistenceManager.getInstance().getUserDao().assignEmptyForeignCollection(this, "properties");
        properties.refreshCollection();
      } catch (SQLException e) {
        logger.error("Could not create empty foreign collection for user.properties", e);
        AppConfig.getInstance().getViewHelper().displayNoticeCode("message.internalError");
      }
    }
    return properties;
  }

  public void setProperties(ForeignCollection<ILPProperty> properties) {
    this.properties = properties;
  }

  /**
   * Queries BookRepository on every call; nothing is cached on the user.
   */
  public List<ILPGroup> getJoinedGroups() {
    return BookRepository.getInstance().getJoinedGroups(this);
  }

  public List<ILPGroup> getPendingGroups() {
    return BookRepository.getInstance().getPendingGroups(this);
  }

  /**
   * Same lazy pattern, for the ownedTransactions field.
   */
  public ForeignCollection<ILPSharingTransaction> getOwnedTransactions() {
    if (ownedTransactions == null) {
      try {
        PersistenceManager.getInstance().getUserDao().assignEmptyForeignCollection(this, "ownedTransactions");
        ownedTransactions.refreshCollection();
      } catch (SQLException e) {
        logger.error("Could not create empty foreign collection for user.ownedSharingTransactions", e);
        AppConfig.getInstance().getViewHelper().displayNoticeCode("message.internalError");
      }
    }
    return ownedTransactions;
  }

  public void setOwnedTransactions(ForeignCollection<ILPSharingTransaction> ownedSharingTransactions) {
    this.ownedTransactions = ownedSharingTransactions;
  }

  /**
   * Same lazy pattern, but a failure is only logged and no notice is shown.
   */
  public ForeignCollection<ILPScenarioSpecification> getScenarioSpecifications() {
    if (scenarioSpecifications == null) {
      try {
        PersistenceManager.getInstance().getUserDao().assignEmptyForeignCollection(this, "scenarioSpecifications");
        scenarioSpecifications.refreshCollection();
      } catch (SQLException e) {
        logger.error("Could not create empty foreign collection for user.scenarioSpecifications", e);
      }
    }
    return scenarioSpecifications;
  }

  public void setScenarioSpecifications(
      ForeignCollection<ILPScenarioSpecification> scenarioSpecifications) {
    this.scenarioSpecifications = scenarioSpecifications;
  }

  /**
   * Inserts a join row that links this user to the group. SQLException from the DAO reaches the
   * caller.
   */
  public void addGroupObject(ILPGroup group) throws SQLException {
    ILPGroup_User ilpGroup_User = new ILPGroup_User(group, this);
    PersistenceManager.getInstance().getGroupUserDao().create(ilpGroup_User);
  }

  /**
   * Inserts a join row that links this user to the sharing transaction as a participant.
   * SQLException reaches the caller.
   */
  public void addParticipatedSharingTransactionObject(ILPSharingTransaction sharingTransaction)
      throws SQLException {
    ILPSharingTransaction_User ilpSharingTransaction_User =
        new ILPSharingTransaction_User(sharingTransaction, this);
    PersistenceManager.getInstance().getSharingTransactionUserDao()
        .create(ilpSharingTransaction_User);
  }

  /**************************** Custom properties **************************************************/

  @Override
  public String propertyStringById_defaultValue(String propertyId, String defaultValue) {
    // Returns the decrypted value of this user's property with that id, or defaultValue when none
    // exists.
    ILPProperty property = BookRepository.getInstance().findUserProperty(this, propertyId);
    if (property != null)
      return property.getValueDecrypted();
    return defaultValue;
  }

  /**
   * Creates the property or updates it in place. A new one gets the target type, the current
   * profile's asset stage, the key, the value and this user. An existing one is changed only when
   * its value differs, and then its target and stage are brought up to date as well. Any exception
   * is logged and null is returned.
   */
  public ILPProperty addPropertyInDatabase(String key, String value,
      AppDirectories.TargetType targetForThisProperty) {
    ILPProperty property = null;
    try {
      property = BookRepository.getInstance().findUserProperty(this, key);
      AppDirectories.AssetStage targetAssetStage =
          ILPProfileManager.instance().getCurrentProfile().getAssetStage();

      if (property == null) {
        property = new ILPProperty();
        property.setTargetType(targetForThisProperty);
        property.setAssetStageType(targetAssetStage);
        property.setKey(key);
        property.setValue(value);
        property.setUser(this);
      } else if (!property.getValue().equals(value)) {
        property.setValue(value);
        if (!targetForThisProperty.equals(property.getTargetType()))
          property.setTargetType(targetForThisProperty);
        if (!targetAssetStage.equals(property.getAssetStageType()))
          property.setAssetStageType(targetAssetStage);
      }
      // notInDatabase decides between an insert and an update. An unchanged existing property is
      // still written back.
      if (property.notInDatabase())
        PersistenceManager.getInstance().getPropertyDao().create(property);
      else
        PersistenceManager.getInstance().getPropertyDao().update(property);

    } catch (Exception e) {
      logger.error("Could not add property: " + key, e);
      return null;
    }

    return property;
  }

  /**
   * Combines the superclass hash with the subject hash, matching the fields that equals compares.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = super.hashCode();
    result = prime * result + ((subject == null) ? 0 : subject.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    // The superclass must agree first. The getClass check then rejects subclasses, so only exact
    // ILPUser instances with the same subject are equal.
    if (!super.equals(obj))
      return false;
    if (getClass() != obj.getClass())
      return false;
    ILPUser other = (ILPUser) obj;
    if (subject == null) {
      if (other.subject != null)
        return false;
    } else if (!subject.equals(other.subject))
      return false;
    return true;
  }

  @Override
  public String toString() {
    // Shows only the subject and the two name fields. The email and cloud id are left out.
    return "ILPUser [Subject=" + subject + ", firstname=" + firstname + ", lastname=" + lastname
        + "]";
  }

}
