/*
 * Maps a row of the ZILPLICENSE table through ORMLite and decides from its stored fields whether a
 * license may be used. Three nested enums turn the stored integer codes for state, strategy and
 * policy into typed values, and each has lookup tables built once when the class loads. Most
 * checks start at isLicenseAuthorized, which first recomputes an MD5 over the hashed fields and
 * compares it with the stored md5 column, so any change to those fields must be followed by
 * updateMd5. Grace time is a five-day window that opens at overdueDate, and checking it can switch
 * the state to overdue as a side effect.
 */
package ch.miretec.ilp.book.mo;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.he.DateHelper;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.he.SystemHelper;
import ch.miretec.ilp.book.download2.IaUtils;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

/**
 * Object to store the information of the 'licenses' table in a local database.
 *
 */
@DatabaseTable(tableName = "ZILPLICENSE")
public class ILPLicense extends AbstractCoreDataModel {

    /** Generated serial version UID */
    private static final long serialVersionUID = 1L;

    /**
     * Allow this many days in offline for overdue license.
     */
    private final static int GRACE_TIME_PERIOD_DAYS = 5;

    /**
     * This class represents a License Policy and all it's known variations.
     */
    public enum LicensePolicy {
        /**
         * Up to now, no licensing policy has been assigned for this license
         */
        LICENSE_POLICY_UNDEFINED(0),
        /**
         * Unlimited usage is granted
         */
        LICENSE_POLICY_UNRESTRICTED(1),
        /**
         * Usage amount is restricted to a max_concurrent_usages value
         */
        LICENSE_POLICY_RESTRICTED(2),
        /**
         * Usage is granted
         */
        LICENSE_POLICY_GRANTED(3);

        /**
         * codeLookup is keyed by the numeric code and stringLookup by the constant name, which is
         * what the enum's default toString returns.
         */
        private static final Map<Integer, LicensePolicy> codeLookup = new HashMap<Integer, LicensePolicy>();
        private static final Map<String, LicensePolicy> stringLookup = new HashMap<String, LicensePolicy>();

        static {
            // The static block runs once at class initialization, after all constants exist, and
            // fills both maps from every constant.
            for (final LicensePolicy licensePolicy : EnumSet.allOf(LicensePolicy.class)) {
                codeLookup.put(licensePolicy.getCode(), licensePolicy);
                stringLookup.put(licensePolicy.toString(), licensePolicy);
            }
        }

        private final int code;

        LicensePolicy(int code) {
            this.code = code;
        }

        /**
         * An unknown code falls back to LICENSE_POLICY_UNDEFINED, so get(7) gives UNDEFINED and
         * get(3) gives LICENSE_POLICY_GRANTED.
         */
        public static LicensePolicy get(int code) {
            final LicensePolicy licensePolicy = codeLookup.get(code);
            if (licensePolicy != null) {
                return licensePolicy;
            }

            return LICENSE_POLICY_UNDEFINED;
        }

        /**
         * A blank string gives UNDEFINED at once, and text that isn't a number makes parseInt
         * throw, which is caught so that UNDEFINED is returned; "2" parses and maps to
         * LICENSE_POLICY_RESTRICTED.
         */
        public static LicensePolicy getByStringCode(String strCode) {
            try {
                if (StringUtils.isBlank(strCode)) {
                    return LICENSE_POLICY_UNDEFINED;
                }
                int hcp = Integer.parseInt(strCode);
                return codeLookup.get(hcp);
            } catch (Exception ex) {

            }
            return LICENSE_POLICY_UNDEFINED;
        }

        /**
         * The lookup is by exact, case-sensitive constant name such as "LICENSE_POLICY_GRANTED",
         * not by the numeric code.
         */
        public static LicensePolicy getByName(String name) {
            return stringLookup.get(name);
        }

        public int getCode() {
            return code;
        }

    }

    /**
     * This class represents a License State and all it's known variations.
     */
    public enum LicenseState {
        /**
         * Up to now, no license state has been assigned for this license
         */
        LICENSE_STATE_UNDEFINED(0, "undefined"),
        /**
         * authorized, can be taken
         */
        LICENSE_STATE_VALID(1, "valid"),
        /**
         * expired, cannot be taken
         */
        LICENSE_STATE_EXPIRED(2, "expired"),
        /**
         * withdrawn, cannot be taken
         */
        LICENSE_STATE_WITHDRAWN(3, "withdrawn"),
        /**
         * device amount is exceeded, cannot be taken
         */
        LICENSE_STATE_EXCEEDED(4, "exceeded"),
        /**
         * will be available later, cannot be taken now
         */
        LICENSE_STATE_NOT_YET_AVAILABLE(5, "notyetavailable"),
        /**
         * license is overdue, ...
         */
        LICENSE_STATE_OVERDUE(6, "overdue"),
        /**
         * license lead to device exceeding
         */
        LICENSE_STATE_DEVICE_FAILURE(10, "devicefailure"),
        ;

        /**
         * lookupCode is keyed by the short text code, lookupType by the numeric type that is
         * stored in the licenseState column, and lookupEnumString by the constant name.
         */
        private static final Map<String, LicenseState> lookupCode = new HashMap<String, LicenseState>();
        private static final Map<Integer, LicenseState> lookupType = new HashMap<Integer, LicenseState>();
        private static final Map<String, LicenseState> lookupEnumString = new HashMap<String, LicenseState>();

        static {
            for (final LicenseState eState : EnumSet.allOf(LicenseState.class)) {
                lookupCode.put(eState.getCode(), eState);
                lookupType.put(eState.getType(), eState);
                lookupEnumString.put(eState.toString(), eState);
            }
        }

        private String code;
        private int type;

        /**
         * The constructor takes the number first, so LICENSE_STATE_DEVICE_FAILURE has type 10 and
         * code "devicefailure"; types are not consecutive.
         */
        LicenseState(int type, String code) {
            this.type = type;
            this.code = code;
        }

        public String getCode() {
            return code;
        }

        public int getType() {
            return type;
        }

        /**
         * Blank or unknown names both map to LICENSE_STATE_UNDEFINED, so this never returns null.
         */
        public static LicenseState getByName(String name) {
            if (StringUtils.isBlank(name)) {
                return LICENSE_STATE_UNDEFINED;
            }

            LicenseState licenseState = lookupEnumString.get(name);
            if (licenseState == null) {
                licenseState = LICENSE_STATE_UNDEFINED;
            }
            return licenseState;
        }

        /**
         * Looks up by the short text code, so "overdue" gives LICENSE_STATE_OVERDUE, and blank or
         * unknown text gives UNDEFINED.
         */
        public static LicenseState get(String code) {
            if (StringUtils.isBlank(code)) {
                return LICENSE_STATE_UNDEFINED;
            }

            LicenseState licenseState = lookupCode.get(code);
            if (licenseState == null) {
                licenseState = LICENSE_STATE_UNDEFINED;
            }

            return licenseState;
        }

        /**
         * A null type reaches HashMap.get as a null key, finds nothing and gives UNDEFINED, so an
         * unset state column reads as undefined; the unknown type 7 does the same.
         */
        public static LicenseState get(Integer type) {
            LicenseState licenseState = lookupType.get(type);
            if (licenseState == null) {
                licenseState = LICENSE_STATE_UNDEFINED;
            }
            return licenseState;
        }

        /**
         * @return return the localized name
         */
        public String localizedName() {
            // The localization key is the bare constant name, for example "LICENSE_STATE_VALID".
            return LocalizedStrings.localize(name());
        }
    }

    /**
     * This class represents a License Strategy and all it's known variations.
     */
    public enum LicenseStrategy {
        /**
         * Up to now, no licensing strategy has been assigned for this license
         */
        LICENSE_STRATEGY_UNDEFINED(0, "undefined"),
        /**
         * License is bound to a device
         */
        LICENSE_STRATEGY_DEVICE(1, "device"),
        /**
         * Floating license
         */
        LICENSE_STRATEGY_FLOATING(2, "floating"),
        /**
         * Site license
         */
        LICENSE_STRATEGY_SITE(3, "site"),
        /**
         * License is bound to a named user
         */
        LICENSE_STRATEGY_USER(4, "user"),
        /**
         * Concurrent license
         */
        LICENSE_STRATEGY_CONCURRENT(5, "concurrent");

        /**
         * codeLookup holds the numeric code stored in the licenseStrategy column; stringLookup
         * holds constant names.
         */
        private static final Map<Integer, LicenseStrategy> codeLookup = new HashMap<Integer, LicenseStrategy>();
        private static final Map<String, LicenseStrategy> stringLookup = new HashMap<String, LicenseStrategy>();

        static {
            for (final LicenseStrategy licensingStrategy : EnumSet.allOf(LicenseStrategy.class)) {
                codeLookup.put(licensingStrategy.getCode(), licensingStrategy);
                stringLookup.put(licensingStrategy.toString(), licensingStrategy);
            }
        }

        private final int code;
        private final String shortName;

        LicenseStrategy(int code, String shortName) {
            this.code = code;
            this.shortName = shortName;
        }

        /**
         * Unlike the other lookups here, an unknown code gives null rather than UNDEFINED, which
         * is why isFloatingLicense checks for null.
         */
        public static LicenseStrategy get(int code) {
            return codeLookup.get(code);
        }

        /**
         * A null or non-numeric string makes parseInt throw, and that case is logged before
         * UNDEFINED is returned; a numeric code with no match returns UNDEFINED without logging.
         */
        public static LicenseStrategy getByStringCode(String strCode) {
            try {
                int hcp = Integer.parseInt(strCode);

                LicenseStrategy licensingStrategy = codeLookup.get(hcp);
                if (licensingStrategy != null) {
                    return licensingStrategy;
                }
            } catch (Exception ex) {
                IaUtils.LOGGER.error("LicenseStrategy not found: " + strCode + " return default. LICENSE_STRATEGY_UNDEFINED", ex);
            }

            return LICENSE_STRATEGY_UNDEFINED;
        }

        /**
         * An unknown name falls through to LICENSE_STRATEGY_UNDEFINED; the catch only logs when
         * the lookup itself throws.
         */
        public static LicenseStrategy getByName(String name) {
            try {
                LicenseStrategy licensingStrategy = stringLookup.get(name);
                if (licensingStrategy != null) {
                    return licensingStrategy;
                }
            } catch (Exception ex) {
                IaUtils.LOGGER.error("LicenseStrategy not found: " + name + " return default. LICENSE_STRATEGY_UNDEFINED", ex);
            }
            return LICENSE_STRATEGY_UNDEFINED;
        }

        public int getCode() {
            return code;
        }

        public String getShortName() {
            return shortName;
        }

        /**
         * @return return the localized name
         */
        public String localizedName() {
            // The key is built from the short name, so LICENSE_STRATEGY_FLOATING is localized
            // under "licensingStrategy.floating".
            return LocalizedStrings.localize("licensingStrategy." + shortName);
        }
    }

    private static ILogger logger = ILPLogManager.getLogger(ILPLicense.class);

    // - columns
    public static final String LICENSE_CODE_FIELD_NAME = "ZLICENSECODE";
    public static final String LICENSE_STATE_FIELD_NAME = "ZLICENSESTATE";
    public static final String VALID_FROM_FIELD_NAME = "ZVALIDFROM";
    public static final String EXPIRATION_DATE_FIELD_NAME = "ZEXPIRATIONDATE";
    public static final String MAX_DEVICES_FIELD_NAME = "ZMAXDEVICES";
    public static final String USED_DEVICES_FIELD_NAME = "ZUSEDDEVICES";
    public static final String MAX_CONCURRENT_USAGES_FIELD_NAME = "ZMAXCONCURRENTUSAGES";
    public static final String USED_CONCURRENT_USAGES_FIELD_NAME = "ZUSEDCONCURRENTUSAGES";
    public static final String LICENSE_USAGE_FIELD_NAME = "ZLICENSEUSAGE";
    /**
     * see {@link LicenseStrategy}
     */
    public static final String LICENSE_STRATEGY_FIELD_NAME = "ZLICENSESTRATEGY";
    /**
     * see {@link LicensePolicy}
     */
    public static final String LICENSE_POLICY_FIELD_NAME = "ZLICENSEPOLICY";
    /**
     * last consolidation
     */
    public static final String LAST_CONSOLIDATION_DATE_FIELD_NAME = "ZLASTCONSOLIDATIONDATE";
    /**
     * last verification
     */
    public static final String LAST_VERIFICATION_DATE_FIELD_NAME = "ZLASTVERIFICATIONDATE";
    /**
     * start of the grace time
     */
    public static final String OVERDUE_DATE_FIELD_NAME = "ZOVERDUEDATE";
    /**
     * lease date
     */
    public static final String LEASE_DATE_FIELD_NAME = "ZLEASEDATE";
    /**
     * user foreign key
     */
    public static final String USER_FK_FIELD_NAME = "ZUSER";

    /**
     * The md5 column holds the last hash from updateMd5, which verifyMd5 compares with a fresh
     * computation.
     */
    public static final String MD5_FIELD_NAME = "ZMD5";

    /**
     * ORMLite indexes this column and adds a unique constraint, so saving a second row with the
     * same license code fails in the database.
     */
    @DatabaseField(columnName = LICENSE_CODE_FIELD_NAME, index = true, unique = true)
    private String licenseCode;

    // - columns
    @DatabaseField(columnName = LICENSE_STATE_FIELD_NAME)
    private Integer licenseState;

    @DatabaseField(columnName = VALID_FROM_FIELD_NAME)
    private DateTime validFrom;

    @DatabaseField(columnName = EXPIRATION_DATE_FIELD_NAME)
    private DateTime expirationDate;

    /**
     * The device and concurrent-usage counters are only stored; they are left out of buildMd5, so
     * their setters don't refresh md5.
     */
    @DatabaseField(columnName = MAX_DEVICES_FIELD_NAME)
    private Integer maxDevices;

    @DatabaseField(columnName = USED_DEVICES_FIELD_NAME)
    private Integer usedDevices;

    @DatabaseField(columnName = MAX_CONCURRENT_USAGES_FIELD_NAME)
    private Integer maxConcurrentUsages;

    @DatabaseField(columnName = USED_CONCURRENT_USAGES_FIELD_NAME)
    private Integer usedConcurrentUsages;

    /**
     * Is the license usage granted?
     */
    @DatabaseField(columnName = LICENSE_USAGE_FIELD_NAME)
    private Boolean licenseUsage = false;

    /**
     * see {@link LicenseStrategy}
     */
    @DatabaseField(columnName = LICENSE_STRATEGY_FIELD_NAME)
    private Integer licenseStrategy;

    /**
     * see {@link LicensePolicy}
     */
    @DatabaseField(columnName = LICENSE_POLICY_FIELD_NAME)
    private Integer licensePolicy;

    /**
     * last consolidation
     */
    @DatabaseField(columnName = LAST_CONSOLIDATION_DATE_FIELD_NAME)
    private DateTime lastConsolidationDate;

    /**
     * last verification
     */
    @DatabaseField(columnName = LAST_VERIFICATION_DATE_FIELD_NAME)
    private DateTime lastVerificationDate;

    /**
     * start of the grace time
     */
    @DatabaseField(columnName = OVERDUE_DATE_FIELD_NAME)
    private DateTime overdueDate;

    /**
     * lease date
     */
    @DatabaseField(columnName = LEASE_DATE_FIELD_NAME)
    private DateTime leaseDate;

    /**
     * A null md5 is allowed in the table, but verifyMd5 then returns false, so such a license is
     * never authorized.
     */
    @DatabaseField(columnName = MD5_FIELD_NAME, canBeNull = true)
    private String md5;

    /**
     * field for the user relation; indexed.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, columnName = USER_FK_FIELD_NAME, index = true, canBeNull = false)
    private ILPUser user;


    /**
     * Returns true only when the stored hash matches and the state is LICENSE_STATE_VALID; a hash
     * mismatch returns false before the state is even read.
     */
    public boolean isLicenseAuthorized() {
        if (!verifyMd5()) {
            return false;
        }

        final LicenseState valueType = getLicenseStateType();
        
        // Every branch except VALID returns false, and so do UNDEFINED and DEVICE_FAILURE through
        // the final return.
        if (valueType == LicenseState.LICENSE_STATE_VALID) {
            return true;
        } else if (valueType == LicenseState.LICENSE_STATE_OVERDUE) {
            return false;
        } else if (valueType == LicenseState.LICENSE_STATE_WITHDRAWN) {
            return false;
        } else if (valueType == LicenseState.LICENSE_STATE_EXPIRED) {
            return false;
        } else if (valueType == LicenseState.LICENSE_STATE_NOT_YET_AVAILABLE) {
            return false;
        } else if (valueType == LicenseState.LICENSE_STATE_EXCEEDED) {
            return false;
        }

        return false;
    }

    /**
     * Needs both the authorization check, hash included, and a true usage flag, where a null flag
     * counts as false.
     */
    public boolean isLicenseUsageGranted() {
        if (isLicenseAuthorized() && hasLicenseUsage()) {
            return true;
        }
        return false;
    }

    /**
     * is verification granted of the usage or is in grace time
     */
    public boolean isLicenseUsageGrantedOrGraceTime() {
        // When authorization or usage fails, isInGraceTime(true) is tried with network time
        // required, and that call may set the state to overdue and refresh md5.
        if ((isLicenseAuthorized() && hasLicenseUsage()) || isInGraceTime(true)) {
            return true;
        }
        return false;
    }

    /**
     * is the policy granted and the usage granted or in grace time
     */
    public boolean isLicensePolicyGrantedAndUsageGranted() {
        // The policy check comes first and short-circuits, so the usage and grace-time checks,
        // with their possible state change, run only for LICENSE_POLICY_GRANTED.
        if (getLicensePolicyEnum() == LicensePolicy.LICENSE_POLICY_GRANTED && isLicenseUsageGrantedOrGraceTime()) {
            return true;
        }

        return false;
    }

    /**
     * A null expiration date means the license never expires.
     */
    public boolean isNotExpired() {
        if (expirationDate == null) {
            return true;
        }
        // context is current network time when synchronized, otherwise the
        // clock time of the device
        if (DateHelper.timeIntervalSinceNow(expirationDate.toDate()) > 0) {
            // Only a strictly positive interval counts as not expired, so an interval of exactly
            // zero makes the license expired.
            return true;
        }

        return false;
    }

    public boolean isExpired() {
        return !isNotExpired();
    }

    /**
     * expired but still authorized
     */
    public boolean isExpiredFreshly() {
        // True for a license whose expiration date has passed while its state is still VALID and
        // its hash matches, that is before a state update has caught up.
        if (isExpired() && isLicenseAuthorized()) {
            return true;
        }

        return false;
    }

    /**
     * A null strategy returns false before the lookup; only USER and SITE strategies need
     * verification at any time.
     */
    public boolean isVerificationNeededAnytime() {
        if (licenseStrategy == null) {
            return false;
        }

        if (getLicenseStrategyType() == LicenseStrategy.LICENSE_STRATEGY_USER
                || getLicenseStrategyType() == LicenseStrategy.LICENSE_STRATEGY_SITE) {
            return true;
        }

        return false;
    }

    /**
     * The exact inverse of the USER and SITE case in isVerificationNeededAnytime, so every other
     * strategy, UNDEFINED included, needs device verification.
     */
    public boolean needsDeviceVerification() {
        return getLicenseStrategyType() != LicenseStrategy.LICENSE_STRATEGY_SITE
                && getLicenseStrategyType() != LicenseStrategy.LICENSE_STRATEGY_USER;
    }

    /**
     * The null check covers an unknown code, because LicenseStrategy.get returns null for it.
     */
    public boolean isFloatingLicense() {
        if (getLicenseStrategyType() == null) {
            return false;
        }

        if (getLicenseStrategyType() == LicenseStrategy.LICENSE_STRATEGY_FLOATING) {
            return true;
        }

        return false;
    }

    /**
     * @param useNetworkTime
     *            is the network time needed, otherwise the network or clock time is used
     * @return true if grace time is active
     */
    public boolean isInGraceTime(boolean useNetworkTime) {

        // Four cases follow: no overdue date and state not overdue gives false; state overdue
        // without a date logs a warning and gives false; an overdue date with another state first
        // changes the state to overdue; otherwise the window is measured.
        if (overdueDate == null && LicenseState.LICENSE_STATE_OVERDUE != getLicenseStateType()) {
            return false;
        }

        if (getLicenseStateType().equals(LicenseState.LICENSE_STATE_OVERDUE) && overdueDate == null) {
            logger.warn("Cannot check if grace time is active on license: " + this);
            return false;
        }

        // setLicenseState(LicenseState) also refreshes md5, so this check writes to the object
        // even though it looks like a query.
        if (!getLicenseStateType().equals(LicenseState.LICENSE_STATE_OVERDUE)) {
            setLicenseState(LicenseState.LICENSE_STATE_OVERDUE);
        }

        Date nowDt;
        // With useNetworkTime true only network time counts; otherwise the device clock is
        // accepted when network time is missing.
        if (useNetworkTime) {
            nowDt = SystemHelper.currentNetworkTime();
        } else {
            nowDt = SystemHelper.currentNetworkOrClockTime();
        }

        if (nowDt == null) {
            // without a time the grace time counts as over
            logger.warn("Did not get networktime, so grace time will be over (temorarily)");
            nowDt = new Date(Long.MAX_VALUE);
        }
        // With overdueDate on day 10 at 12:00 the window lasts until day 15 at 12:00; at exactly
        // that moment isAfter is false, and the Long.MAX_VALUE fallback always makes it false.
        final DateTime now = new DateTime(nowDt);
        // can use grace time because last overdueDate was now before grace time exceeding (expressed in days)
        return overdueDate.plusDays(GRACE_TIME_PERIOD_DAYS).isAfter(now.getMillis());
    }

    /**
     * starts the grace time by marking the license overdue
     */
    public void putInGraceTime() {
        // Only the first call sets the date, so calling this again does not push back the start of
        // the grace window.
        if (overdueDate != null) {
            logger.warn("License has already in overdueDate set, ignoring: " + overdueDate);
            return;
        }

        // The start time comes from the device clock, unlike isInGraceTime, which may require
        // network time.
        final Date nwDt = new Date();

        // Each of the two setters calls updateMd5, so the stored hash matches the new overdue date
        // and state afterwards.
        setOverdueDate(new DateTime(nwDt));
        setLicenseState(LicenseState.LICENSE_STATE_OVERDUE);
    }

    // - Getters and Setters
    public String getLicenseCode() {
        return licenseCode;
    }

    /**
     * licenseCode is part of the hash but this setter doesn't refresh md5; call updateMd5
     * afterwards or verifyMd5 will fail.
     */
    public void setLicenseCode(String licenseCode) {
        this.licenseCode = licenseCode;
    }

    public DateTime getLastConsolidationDate() {
        return lastConsolidationDate;
    }

    public void setLastConsolidationDate(DateTime lastConsolidationDate) {
        this.lastConsolidationDate = lastConsolidationDate;
    }

    public Integer getMaxDevices() {
        return maxDevices;
    }

    public void setMaxDevices(Integer maxDevices) {
        this.maxDevices = maxDevices;
    }

    /**
     * The user is refreshed through PersistenceManager on every call, including the two calls
     * inside buildMd5.
     */
    public ILPUser getUser() {
        PersistenceManager.getInstance().refreshUser(user);
        return user;
    }

    /**
     * The user's subject is part of the hash, so md5 is recomputed at once.
     */
    public void setUser(ILPUser user) {
        this.user = user;
        updateMd5();
    }

    public ILPEProduct getEProduct() {
        // Nothing is cached: each call queries BookRepository for the product linked to this
        // license.
        ILPEProduct eProduct = BookRepository.getInstance().findEProductByLicense(this);
        return eProduct;
    }

    public Integer getUsedDevices() {
        return usedDevices;
    }

    public Integer getLicenseState() {
        return licenseState;
    }

    /**
     * This raw setter doesn't refresh md5, although the state is hashed; follow it with updateMd5
     * or authorization fails.
     */
    public void setLicenseState(Integer licenseState) {
        this.licenseState = licenseState;
    }

    public LicenseState getLicenseStateType() {
        // A null or unknown stored value maps to LICENSE_STATE_UNDEFINED.
        return LicenseState.get(getLicenseState());
    }

    /**
     * Stores the numeric type, not the text code, and refreshes md5.
     */
    public void setLicenseState(LicenseState licenseValueType) {
        this.licenseState = licenseValueType.type;
        updateMd5();
    }

    public void setUsedDevices(Integer usedDevices) {
        this.usedDevices = usedDevices;
    }

    public Integer getLicenseStrategy() {
        return licenseStrategy;
    }

    public void setLicenseStrategy(Integer licenseStrategy) {
        this.licenseStrategy = licenseStrategy;
        updateMd5();
    }

    public LicenseStrategy getLicenseStrategyType() {
        // An unknown stored code gives null here, because LicenseStrategy.get has no fallback.
        return LicenseStrategy.get(getLicenseStrategy());
    }

    public DateTime getLastVerificationDate() {
        return lastVerificationDate;
    }

    public void setLastVerificationDate(DateTime lastVerificationDate) {
        this.lastVerificationDate = lastVerificationDate;
    }

    public Boolean getLicenseUsage() {
        return licenseUsage;
    }

    public boolean hasLicenseUsage() {
        // A null flag counts as not granted.
        return licenseUsage != null ? licenseUsage : false;
    }

    public void setLicenseUsage(Boolean licenseUsage) {
        this.licenseUsage = licenseUsage;
        updateMd5();
    }

    public LicensePolicy getLicensePolicyEnum() {
        return LicensePolicy.get(licensePolicy);
    }

    public Integer getLicensePolicy() {
        return licensePolicy;
    }

    public void setLicensePolicy(Integer licensePolicy) {
        this.licensePolicy = licensePolicy;
        updateMd5();
    }

    public DateTime getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(DateTime validFrom) {
        this.validFrom = validFrom;
    }

    /**
     * @return the expiration date
     */
    public DateTime getExpirationDate() {
        return expirationDate;
    }

    /**
     * @param validUpTo
     *            the expiration date to set
     */
    public void setExpirationDate(DateTime validUpTo) {
        this.expirationDate = validUpTo;
        updateMd5();
    }

    public Integer getMaxConcurrentUsages() {
        return maxConcurrentUsages;
    }

    public void setMaxConcurrentUsages(Integer maxConcurrentUsages) {
        this.maxConcurrentUsages = maxConcurrentUsages;
    }

    public Integer getUsedConcurrentUsages() {
        return usedConcurrentUsages;
    }

    public void setUsedConcurrentUsages(Integer usedConcurrentUsages) {
        this.usedConcurrentUsages = usedConcurrentUsages;
    }

    public DateTime getOverdueDate() {
        return overdueDate;
    }

    public void setOverdueDate(DateTime overdueDt) {
        this.overdueDate = overdueDt;
        updateMd5();
    }

    public DateTime getLeaseDate() {
        return leaseDate;
    }

    public void setLeaseDate(DateTime leaseDt) {
        this.leaseDate = leaseDt;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /**
     * The hashed fields are appended in a fixed order with fixed literal separators, and
     * String.format writes null fields as "null". Changing the order, a format or a literal
     * changes every hash, so the md5 values already stored would no longer match and those
     * licenses would stop being authorized.
     */
    protected String buildMd5() {
        StringBuffer hashBase = new StringBuffer();
        hashBase.append("_:s\u00f6SN\u2211");
        hashBase.append(licenseCode);
        hashBase.append(String.format(Locale.ENGLISH, "nc;%d", licensePolicy));
        hashBase.append(String.format(Locale.ENGLISH, "\u00e9%dWS", licenseState));
        hashBase.append(String.format(Locale.ENGLISH, "-da%dW", licenseStrategy));
        hashBase.append(String.format(Locale.ENGLISH, "%s", licenseUsage));

        // boundary
        hashBase.append(String.format(Locale.ENGLISH, "S1%s", expirationDate));
        // boundary
        hashBase.append(String.format(Locale.ENGLISH, "?a%s", overdueDate)); // overdueDt

        // user subject
        hashBase.append(String.format(Locale.ENGLISH, "?a%s", getUser() != null ? getUser().getSubject() : ""));
        hashBase.append("=ow\u00f6S!\u00acs0l");

        return StringHelper.md5hash(hashBase.toString());
    }

    /**
     * Must run after any change to a hashed field; the enum state setter, the strategy, usage,
     * policy, expiration, overdue and user setters do it themselves, while setLicenseCode and the
     * Integer state setter do not.
     */
    public void updateMd5() {
        md5 = buildMd5();
    }

    /**
     * check internal state for md5 verification
     * 
     * @return true if ok
     */
    public boolean verifyMd5() {

        // A license whose md5 was never computed fails verification before any hashing is done.
        if (md5 == null) {
            return false;
        }

        // calculate at this moment
        String calculatedMd5 = buildMd5();
        boolean sameMd5 = md5.equals(calculatedMd5);

        if (!sameMd5) {
            // Building this message calls getEProduct, which adds a repository query to every
            // failed check.
            logger.warn(String.format("Internal verification failed on license: %s", getLicenseCode() + " of eProduct: " + getEProduct()));
        }

        return sameMd5;
    }

    /**
     * Returns the localized name of the licensing strategy.
     * 
     * @return the localized name of the licensing strategy.
     */
    public String getLocalizedLicensingStrategy() {
        return getLicenseStrategyType().localizedName();
    }

    /**
     * Returns the localized name of the license state.
     * 
     * @return the localized name of the license state.
     */
    public String getLocalizedLicenseState() {
        return getLicenseStateType().localizedName();
    }

    @Override
    public String toString() {
        // The license code, user and md5 are left out of this text.
        return "ILPLicense [licenseState=" + licenseState + ", expirationDate=" + expirationDate + ", maxDevices=" + maxDevices + ", usedDevices="
                + usedDevices + ", licenseStrategy=" + licenseStrategy + ", overdueDate=" + overdueDate + "]";
    }


}
