/*
 * Holds one persisted definition of a message destination. It records how to find the destination
 * (a uid, an alias with a domain, or a name with an owner), which permission and content type to
 * use, polling and send/receive intervals, a lifecycle status, and links to an environment, a
 * mandant and a course product. Enum-valued settings are stored as Integer codes; the getters turn
 * them back into enums and read null as the matching UNDEFINED constant. The predicate methods
 * combine these fields to decide whether the destination can be discovered, joined or created, and
 * whether a join or a create is pending. updateDefintionWithDestination copies the identity fields
 * back from a live MessageDestination, and equals and hashCode compare those same identity fields
 * in the same order of preference.
 */
package ch.miretec.ilp.book.mo;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.msg.MessageDestination;
import ch.miretec.ilp.book.msg.MessageDestination.DestinationType;
import ch.miretec.ilp.book.msg.MessageDestination.JoinPolicy;
import ch.miretec.ilp.book.msg.ContentType;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

@DatabaseTable(tableName = ILPDestinationDefinition.TABLE_NAME)
public class ILPDestinationDefinition extends AbstractCoreDataModel {

	public static final String TABLE_NAME = "ZILPDESTINATIONDEFINITION";
	public static final String ID_FIELD_NAME = "ZID";
	public static final String INITIAL_POLLING_INTERVAL_FIELD_NAME = "ZINIINTERVAL";
	public static final String MINIMAL_POLLING_INTERVAL_FIELD_NAME = "ZMININTERVAL";
	public static final String MAXIMAL_POLLING_INTERVAL_FIELD_NAME = "ZMAXINTERVAL";
	public static final String PERMISSION_FIELD_NAME = "ZPERMISSION";
	public static final String SELECTOR_FIELD_NAME = "ZSELECTOR";
	public static final String CONSUME_MESSAGES_FIELD_NAME = "ZCONSUMEMESSAGES";
	public static final String MESSAGE_CONTENT_TYPE_FIELD_NAME = "ZMESSAGECONTENTTYPE";
	public static final String SLEEP_INTERVAL_FIELD_NAME = "ZSLEEPINTERVAL";
	public static final String DESTINATION_TITLE_FIELD_NAME = "ZDESTINATIONTITLE";
	public static final String DESTINATION_DESCRIPTION_FIELD_NAME = "ZDESTINATIONDESCRIPTION";
	public static final String DESTINATION_OWNER_FIELD_NAME = "ZDESTINATIONOWNER";
	public static final String DESTINATION_UID_FIELD_NAME = "ZDESTINATIONUID";
	public static final String DESTINATION_NAME_FIELD_NAME = "ZDESTINATIONNAME";
	public static final String DESTINATION_ALIAS_FIELD_NAME = "ZDESTINATIONALIAS";
	public static final String DESTINATION_DOMAIN_FIELD_NAME = "ZDESTINATIONDOMAIN";
	public static final String DESTINATION_JOIN_POLICY_FIELD_NAME = "ZDESTINATIONJOINPOLICY";
	public static final String DESTINATION_TYPE_FIELD_NAME = "ZDESTINATIONTYPE";
	public static final String DESTINATION_SEND_INTERVAL_FIELD_NAME = "ZDESTINATIONSENDINTERVAL";
	public static final String DESTINATION_RECEIVE_INTERVAL_FIELD_NAME = "ZDESTINATIONRECEIVEINTERVAL";
	public static final String STATUS_FIELD_NAME = "ZSTATUS";

	/**
	 * Column names for the three foreign-key columns; ORMLite stores the id of the referenced row
	 * in each of them.
	 */
	public static final String ENVIRONMENT_FK_FIELD_NAME = "ZENVIRONMENT";
	public static final String MANDANT_FK_FIELD_NAME = "ZMANDANT";
	public static final String COURSE_PRODUCT_FK_FIELD_NAME = "ZCOURSEPRODUCT";

	/**
	 * Lifecycle states of a definition. The integer code is what the status column stores, so
	 * changing an existing code changes how rows already saved are read back.
	 */
	public enum ILPDestinationDefinitionStatus {
		DESTINATION_DEFINITION_STATUS_UNDEFINED(0),
		DESTINATION_DEFINITION_STATUS_JOIN_WAITING(1),
		DESTINATION_DEFINITION_STATUS_JOIN_SUCCESSFUL(2),
		DESTINATION_DEFINITION_STATUS_CREATE_WAITING(3),
		DESTINATION_DEFINITION_STATUS_CREATE_SUCCESSFUL(4);

		/**
		 * Reverse index from stored code to constant, filled once when the enum class initialises.
		 * Codes must be unique, or a later constant would overwrite an earlier one in the map.
		 */
		private static final Map<Integer, ILPDestinationDefinitionStatus> lookup = new HashMap<Integer, ILPDestinationDefinitionStatus>();

		static {
			for (ILPDestinationDefinitionStatus code : EnumSet.allOf(ILPDestinationDefinitionStatus.class))
				lookup.put(code.getCode(), code);
		}

		private Integer code;

		ILPDestinationDefinitionStatus(Integer code) {
			this.code = code;
		}

		public Integer getCode() {
			return code;
		}

		/**
		 * Resolves a stored code through the lookup map; for example, get(2) gives
		 * DESTINATION_DEFINITION_STATUS_JOIN_SUCCESSFUL and get(3) gives
		 * DESTINATION_DEFINITION_STATUS_CREATE_WAITING.
		 */
		public static ILPDestinationDefinitionStatus get(int code) {
			try {
				return lookup.get(code);
			} catch (Exception e) {
				logger.error("Undefined DestinationDefinitionStatus code: " + code + ", defaulting to "
						+ DESTINATION_DEFINITION_STATUS_UNDEFINED.name());
				return DESTINATION_DEFINITION_STATUS_UNDEFINED;
			}
		}

		/**
		 * Parses the text as a decimal integer first. Integer.parseInt throws
		 * NumberFormatException for null, empty or non-numeric text, and that exception reaches
		 * the caller. The text "4" returns DESTINATION_DEFINITION_STATUS_CREATE_SUCCESSFUL.
		 */
		public static ILPDestinationDefinitionStatus get(String codeString) {
			int code = Integer.parseInt(codeString);
			return lookup.get(code);
		}

		/**
		 * Matches the exact, case-sensitive constant name. valueOf throws IllegalArgumentException
		 * for an unknown name and NullPointerException for null; both are logged here and the
		 * method falls back to DESTINATION_DEFINITION_STATUS_UNDEFINED. For example,
		 * "JOIN_WAITING" without the prefix yields UNDEFINED.
		 */
		public static ILPDestinationDefinitionStatus getByName(String destinationDefinitionStatusString) {

			try {
				ILPDestinationDefinitionStatus destinationDefinitionStatus = ILPDestinationDefinitionStatus
						.valueOf(destinationDefinitionStatusString);
				if (destinationDefinitionStatus != null) {
					return destinationDefinitionStatus;
				}
			} catch (Exception e) {
				logger.error("ILPDestinationDefinitionStatus not found: " + destinationDefinitionStatusString
						+ " return default. UNDEFINED", e);
			}
			return DESTINATION_DEFINITION_STATUS_UNDEFINED;
		}

	}

	/**
	 * Access rights on a destination. code is what the permission column stores, and iaValue is
	 * the text form resolved by getByIaValue; the undefined constant has no text form.
	 */
	public enum ILPDestinationPermission {
		PERMISSION_UNDEFINED(0, null),
		PERMISSION_READ(1, "READ"),
		PERMISSION_WRITE(2, "WRITE"),
		PERMISSION_READWRITE(3, "READWRITE");

		/**
		 * codeLookup resolves stored codes and valueLookup resolves text forms. valueLookup holds
		 * a null key for PERMISSION_UNDEFINED, because that constant's iaValue is null and HashMap
		 * accepts a null key.
		 */
		private static final Map<Integer, ILPDestinationPermission> codeLookup = new HashMap<Integer, ILPDestinationPermission>();
		private static final Map<String, ILPDestinationPermission> valueLookup = new HashMap<String, ILPDestinationPermission>();

		static {
			// Both maps are filled from the same set of constants while the enum class
			// initialises, so they always cover the same four constants.
			for (ILPDestinationPermission code : EnumSet.allOf(ILPDestinationPermission.class))
				codeLookup.put(code.getCode(), code);

			for (ILPDestinationPermission code : EnumSet.allOf(ILPDestinationPermission.class))
				valueLookup.put(code.getIaValue(), code);

		}

		private Integer code;
		private String iaValue;

		ILPDestinationPermission(Integer code, String iaValue) {
			this.code = code;
			this.iaValue = iaValue;
		}

		public Integer getCode() {
			return code;
		}

		public String getIaValue() {
			return iaValue;
		}

		/**
		 * Resolves a stored permission code; for example, 3 gives PERMISSION_READWRITE and 0 gives
		 * PERMISSION_UNDEFINED.
		 */
		public static ILPDestinationPermission get(int code) {
			try {
				return codeLookup.get(code);
			} catch (Exception e) {
				logger.error("Undefined DestinationPermission code: " + code + ", defaulting to "
						+ PERMISSION_UNDEFINED.name());
				return PERMISSION_UNDEFINED;
			}
		}

		/**
		 * As with the status enum, the text is parsed with Integer.parseInt first, so non-numeric
		 * input throws NumberFormatException to the caller; "1" gives PERMISSION_READ.
		 */
		public static ILPDestinationPermission get(String codeString) {
			int code = Integer.parseInt(codeString);
			return codeLookup.get(code);
		}

		/**
		 * Expects the constant name, not the text form. "PERMISSION_READ" gives PERMISSION_READ,
		 * but "READ" throws inside valueOf, is logged, and yields PERMISSION_UNDEFINED.
		 */
		public static ILPDestinationPermission getByName(String destinationPermissionString) {
			try {
				ILPDestinationPermission destinationPermission = ILPDestinationPermission
						.valueOf(destinationPermissionString);
				if (destinationPermission != null) {
					return destinationPermission;
				}
			} catch (Exception e) {
				logger.error("ILPDestinationPermission not found: " + destinationPermissionString
						+ " return default. UNDEFINED", e);
			}
			return PERMISSION_UNDEFINED;
		}

		/**
		 * Case-sensitive text lookup: "WRITE" gives PERMISSION_WRITE, while "write" or any unknown
		 * text gives PERMISSION_UNDEFINED. A null argument matches the null key and also gives
		 * PERMISSION_UNDEFINED.
		 */
		public static ILPDestinationPermission getByIaValue(String iaValue) {
			ILPDestinationPermission destinationPermission = valueLookup.get(iaValue);
			if (destinationPermission == null) {
				return PERMISSION_UNDEFINED;
			}
			return destinationPermission;
		}

	}

	/**
	 * Shared with the nested enums, whose lookup methods log through this outer-class logger.
	 */
	private static ILogger logger = ILPLogManager.getLogger(ILPDestinationDefinition.class);

	/**
	 * Required (NOT NULL) and indexed, so a row cannot be saved without this id and lookups by it
	 * use the index.
	 */
	@DatabaseField(columnName = ID_FIELD_NAME, canBeNull = false, index = true)
	private String id;

	/**
	 * Initial polling interval of the message destination, in seconds
	 */
	@DatabaseField(columnName = INITIAL_POLLING_INTERVAL_FIELD_NAME)
	private Integer iniPollingIntervalSec;

	/**
	 * Minimal poll interval of the polling mechanism, in seconds
	 */
	@DatabaseField(columnName = MINIMAL_POLLING_INTERVAL_FIELD_NAME)
	private Integer minPollingIntervalSec;

	/**
	 * Maximal poll interval of the polling mechanism, in seconds
	 */
	@DatabaseField(columnName = MAXIMAL_POLLING_INTERVAL_FIELD_NAME)
	private Integer maxPollingIntervalSec;

	/**
	 * <ul>
	 * Permission on Message Destination, code of ILPDestinationPermission
	 * <li>null -> no permission defined -> default: PERMISSION_UNDEFINED
	 * </ul>
	 */
	@DatabaseField(columnName = PERMISSION_FIELD_NAME)
	private Integer permission;

	@DatabaseField(columnName = SELECTOR_FIELD_NAME)
	private String selector;

	@DatabaseField(columnName = CONSUME_MESSAGES_FIELD_NAME)
	private Boolean consumeMessages;

	/**
	 * Mandatory: code of the content type of the message content
	 */
	@DatabaseField(columnName = MESSAGE_CONTENT_TYPE_FIELD_NAME, canBeNull = false)
	private Integer messageContentType;

	/**
	 * Sleep interval, in seconds
	 */
	@DatabaseField(columnName = SLEEP_INTERVAL_FIELD_NAME)
	private Integer sleepIntervalSec;

	@DatabaseField(columnName = DESTINATION_TITLE_FIELD_NAME)
	private String destinationTitle;

	@DatabaseField(columnName = DESTINATION_DESCRIPTION_FIELD_NAME)
	private String destinationDescription;

	/**
	 * <ul>
	 * Optional: Owner of Destination
	 * <li>alternative way of discovery by destinationName, destinationOwner
	 * </ul>
	 */
	@DatabaseField(columnName = DESTINATION_OWNER_FIELD_NAME)
	private String destinationOwner;

	/**
	 * <ul>
	 * Optional Unique Id of Message Destination
	 * <li>null -> discovery by alternative means using name + owner or alias + domain
	 * </ul>
	 */
	@DatabaseField(columnName = DESTINATION_UID_FIELD_NAME)
	private String destinationUid;

	/**
	 * <ul>
	 * Mandatory, when {@link #getDestinationUid()} is null:
	 * <li>Name of Destination (discovery by name, owner)
	 * <li>needed to create a destination
	 * </ul>
	 */
	@DatabaseField(columnName = DESTINATION_NAME_FIELD_NAME)
	private String destinationName;

	/**
	 * <ul>
	 * Mandatory, when {@link #getDestinationUid()} is null:
	 * <li>Alias of Destination (alternative way of discovery by alias, domain)
	 * </ul>
	 */
	@DatabaseField(columnName = DESTINATION_ALIAS_FIELD_NAME)
	private String destinationAlias;

	/**
	 * <ul>
	 * Mandatory, when {@link #getDestinationUid()} is null:
	 * <li>Domain of Destination (alternative way of discovery by alias, domain)
	 * </ul>
	 */
	@DatabaseField(columnName = DESTINATION_DOMAIN_FIELD_NAME)
	private String destinationDomain;

	/**
	 * Join policy, code of {@link JoinPolicy}
	 */
	@DatabaseField(columnName = DESTINATION_JOIN_POLICY_FIELD_NAME)
	private Integer destinationJoinPolicy;

	/**
	 * Type of Destination, code of {@link DestinationType}
	 */
	@DatabaseField(columnName = DESTINATION_TYPE_FIELD_NAME)
	private Integer destinationType;

	@DatabaseField(columnName = DESTINATION_SEND_INTERVAL_FIELD_NAME)
	private Integer destinationSendIntervalSec;

	@DatabaseField(columnName = DESTINATION_RECEIVE_INTERVAL_FIELD_NAME)
	private Integer destinationReceiveIntervalSec;

	/**
	 * Status of Destination, code of ILPDestinationDefinitionStatus
	 */
	@DatabaseField(columnName = STATUS_FIELD_NAME)
	private Integer status;

	/**
	 * Foreign key to Environment
	 */
	@DatabaseField(foreign = true, columnName = ENVIRONMENT_FK_FIELD_NAME, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3)
	private ILPEnvironment environment;

	/**
	 * Foreign key to Mandant
	 */
	@DatabaseField(foreign = true, columnName = MANDANT_FK_FIELD_NAME, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3)
	private ILPMandant mandant;

	/**
	 * Foreign key to course product
	 */
	@DatabaseField(foreign = true, columnName = COURSE_PRODUCT_FK_FIELD_NAME, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3)
	private ILPCourseProduct courseProduct;

	/* ***************** GETTERS / SETTERS ********************* */

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Integer getIniPollingIntervalSec() {
		return iniPollingIntervalSec;
	}

	public void setIniPollingIntervalSec(Integer iniPollingIntervalSec) {
		this.iniPollingIntervalSec = iniPollingIntervalSec;
	}

	public Integer getMinPollingIntervalSec() {
		return minPollingIntervalSec;
	}

	public void setMinPollingIntervalSec(Integer minPollingIntervalSec) {
		this.minPollingIntervalSec = minPollingIntervalSec;
	}

	public Integer getMaxPollingIntervalSec() {
		return maxPollingIntervalSec;
	}

	public void setMaxPollingIntervalSec(Integer maxPollingIntervalSec) {
		this.maxPollingIntervalSec = maxPollingIntervalSec;
	}

	/**
	 * Maps the stored code back to the enum. A null code means no permission was ever set and
	 * yields PERMISSION_UNDEFINED, which isDestinationJoinable treats as not joinable.
	 */
	public ILPDestinationPermission getPermission() {
		if (permission == null) {
			return ILPDestinationPermission.PERMISSION_UNDEFINED;
		}
		return ILPDestinationPermission.get(permission);
	}

	/**
	 * Stores only the numeric code, and a null argument throws NullPointerException. To express
	 * "no permission", pass PERMISSION_UNDEFINED: it stores 0, which reads back as
	 * PERMISSION_UNDEFINED.
	 */
	public void setPermission(ILPDestinationPermission permission) {
		this.permission = permission.getCode();
	}

	public String getSelector() {
		return selector;
	}

	public void setSelector(String selector) {
		this.selector = selector;
	}

	public Boolean getConsumeMessages() {
		return consumeMessages;
	}

	public void setConsumeMessages(Boolean consumeMessages) {
		this.consumeMessages = consumeMessages;
	}

	/**
	 * A null column reads as CONTENT_TYPE_UNDEFINED; any other code is resolved by
	 * ContentType.fromCode, which decides what an unknown code maps to.
	 */
	public ContentType getMessageContentType() {
		if (messageContentType == null) {
			return ContentType.CONTENT_TYPE_UNDEFINED;
		}
		return ContentType.fromCode(messageContentType);
	}

	/**
	 * The column is NOT NULL, so a content type must be set before the definition is saved; a null
	 * argument throws NullPointerException.
	 */
	public void setMessageContentType(ContentType messageContentType) {
		this.messageContentType = messageContentType.getCode();
	}

	public Integer getSleepIntervalSec() {
		return sleepIntervalSec;
	}

	public void setSleepIntervalSec(Integer sleepIntervalSec) {
		this.sleepIntervalSec = sleepIntervalSec;
	}

	public String getDestinationTitle() {
		return destinationTitle;
	}

	public void setDestinationTitle(String destinationTitle) {
		this.destinationTitle = destinationTitle;
	}

	public String getDestinationDescription() {
		return destinationDescription;
	}

	public void setDestinationDescription(String destinationDescription) {
		this.destinationDescription = destinationDescription;
	}

	public String getDestinationOwner() {
		return destinationOwner;
	}

	public void setDestinationOwner(String destinationOwner) {
		this.destinationOwner = destinationOwner;
	}

	public String getDestinationUid() {
		return destinationUid;
	}

	public void setDestinationUid(String destinationUid) {
		this.destinationUid = destinationUid;
	}

	public String getDestinationName() {
		return destinationName;
	}

	public void setDestinationName(String destinationName) {
		this.destinationName = destinationName;
	}

	public String getDestinationAlias() {
		return destinationAlias;
	}

	public void setDestinationAlias(String destinationAlias) {
		this.destinationAlias = destinationAlias;
	}

	public String getDestinationDomain() {
		return destinationDomain;
	}

	public void setDestinationDomain(String destinationDomain) {
		this.destinationDomain = destinationDomain;
	}

	/**
	 * A null code reads as JOIN_POLICY_UNDEFINED, which makes isDestinationCreateable return
	 * false.
	 */
	public JoinPolicy getJoinPolicy() {
		if (destinationJoinPolicy == null) {
			return JoinPolicy.JOIN_POLICY_UNDEFINED;
		}
		return JoinPolicy.fromCode(destinationJoinPolicy);
	}

	/**
	 * Stores only the code of the policy, so the argument must not be null.
	 */
	public void setJoinPolicy(JoinPolicy joinPolicy) {
		this.destinationJoinPolicy = joinPolicy.getCode();
	}

	/**
	 * A null code reads as DESTINATION_TYPE_UNDEFINED, which also makes isDestinationCreateable
	 * return false.
	 */
	public DestinationType getDestinationType() {
		if (destinationType == null) {
			return DestinationType.DESTINATION_TYPE_UNDEFINED;
		}
		return DestinationType.fromCode(destinationType);
	}

	/**
	 * Stores only the code of the type, so the argument must not be null.
	 */
	public void setDestinationType(DestinationType destinationType) {
		this.destinationType = destinationType.getCode();
	}

	public Integer getDestinationSendIntervalSec() {
		return destinationSendIntervalSec;
	}

	public void setDestinationSendIntervalSec(Integer destinationSendIntervalSec) {
		this.destinationSendIntervalSec = destinationSendIntervalSec;
	}

	public Integer getDestinationReceiveIntervalSec() {
		return destinationReceiveIntervalSec;
	}

	public void setDestinationReceiveIntervalSec(Integer destinationReceiveIntervalSec) {
		this.destinationReceiveIntervalSec = destinationReceiveIntervalSec;
	}

	/**
	 * A null code reads as DESTINATION_DEFINITION_STATUS_UNDEFINED. shouldJoinDestination and
	 * shouldCreateDestination compare this result by identity, which works because enum constants
	 * are singletons.
	 */
	public ILPDestinationDefinitionStatus getStatus() {
		if (status == null) {
			return ILPDestinationDefinitionStatus.DESTINATION_DEFINITION_STATUS_UNDEFINED;
		}
		return ILPDestinationDefinitionStatus.get(status);
	}

	public void setStatus(ILPDestinationDefinitionStatus status) {
		// Stores the code, so setStatus(DESTINATION_DEFINITION_STATUS_CREATE_WAITING) writes 3 and
		// shouldCreateDestination then returns true.
		this.status = status.getCode();
	}

	public ILPEnvironment getEnvironment() {
		return environment;
	}

	public void setEnvironment(ILPEnvironment environment) {
		this.environment = environment;
	}

	public ILPMandant getMandant() {
		return mandant;
	}

	public void setMandant(ILPMandant mandant) {
		this.mandant = mandant;
	}

	public ILPCourseProduct getCourseProduct() {
		return courseProduct;
	}

	public void setCourseProduct(ILPCourseProduct courseProduct) {
		this.courseProduct = courseProduct;
	}

	/* ***************** OTHERS ********************* */

	/**
	 * Checks whether a MessageDestination can be discovered
	 * 
	 * @return true if a MessageDestination can be discovered, false else
	 */
	public boolean isDestinationDiscoverable() {
		// discovery via alias, domain
		if (StringUtils.isNotBlank(destinationAlias) && StringUtils.isNotBlank(destinationDomain)) {
			// Alias and domain must both be non-blank. Whitespace-only text counts as blank, so an
			// alias of " " with any domain falls through to the next check.
			return true;
		}
		// discovery via owner, name
		if (StringUtils.isNotBlank(destinationOwner) && StringUtils.isNotBlank(destinationName)) {
			// Owner and name form the second identity pair, and both must be non-blank.
			return true;
		}
		// discovery with uid
		if (StringUtils.isNotBlank(destinationUid)) {
			// A non-blank uid is enough on its own. For example, uid null, name "x", owner blank,
			// and alias set with domain null together give false.
			return true;
		}
		return false;
	}

	/**
	 * Checks whether a MessageDestination may be joined
	 * <ul>
	 * <li>Is joinable if it can be discovered, and has a Permission defined
	 * </ul>
	 * 
	 * @return true if the MessageDestination may be joined, false else
	 */
	public boolean isDestinationJoinable() {
		// Discoverability is checked first, so a definition that has a permission but no
		// identifying fields is not joinable.
		if (!isDestinationDiscoverable()) {
			return false;
		}
		// Any defined permission (READ, WRITE or READWRITE) is enough; join policy, status and
		// destination type play no part here.
		if (getPermission() != ILPDestinationPermission.PERMISSION_UNDEFINED) {
			return true;
		}
		return false;
	}

	/**
	 * Checks whether a MessageDestination may be created
	 * <ul>
	 * <li>Needs at least Name, Domain, JoinPolicy and DestinationType
	 * </ul>
	 * 
	 * @return true if the MessageDestination may be created, false else
	 */
	public boolean isDestinationCreateable() {

		// Creation needs name and domain together, not alias or owner, plus a defined join policy
		// and destination type. A uid does not count, so a definition known only by uid is
		// discoverable but not creatable.
		if (StringUtils.isNotBlank(destinationName)
				&& StringUtils.isNotBlank(destinationDomain)
				&& getJoinPolicy() != JoinPolicy.JOIN_POLICY_UNDEFINED
				&& getDestinationType() != DestinationType.DESTINATION_TYPE_UNDEFINED
		) {
			return true;
		}
		return false;
	}

	/**
	 * Checks whether a MessageDestination should be joined
	 * <ul>
	 * <li>That is: Status in
	 * ILPDestinationDefinitionStatus.DESTINATION_DEFINITION_STATUS_JOIN_WAITING
	 * </ul>
	 * 
	 * @return true if the MessageDestination should be joined, false else
	 */
	public boolean shouldJoinDestination() {
		// Only the JOIN_WAITING status returns true; a null status reads as UNDEFINED and gives
		// false.
		if (this.getStatus() == ILPDestinationDefinitionStatus.DESTINATION_DEFINITION_STATUS_JOIN_WAITING) {
			return true;
		}
		return false;
	}

	/**
	 * Checks whether a MessageDestination should be created
	 * <ul>
	 * <li>That is: Status in
	 * ILPDestinationDefinitionStatus.DESTINATION_DEFINITION_STATUS_CREATE_WAITING
	 * </ul>
	 * 
	 * @return true if the MessageDestination should be created, false else
	 */
	public boolean shouldCreateDestination() {
		// Only the CREATE_WAITING status (code 3) returns true; the create-successful status does
		// not.
		if (this.getStatus() == ILPDestinationDefinitionStatus.DESTINATION_DEFINITION_STATUS_CREATE_WAITING) {
			return true;
		}
		return false;
	}

	/**
	 * Takes all relevant information from Message Destination and populates the
	 * information in Definition.
	 * 
	 * @param messageDestination the destination to copy uid, name, title, alias, domain and owner from
	 */
	public void updateDefintionWithDestination(MessageDestination messageDestination) {
		// Overwrites all six identity fields, copying nulls from the destination as well, so an
		// empty field there clears the stored value. Status, permission, intervals and the foreign
		// references stay untouched.
		setDestinationUid(messageDestination.getUid());
		setDestinationName(messageDestination.getName());
		setDestinationTitle(messageDestination.getTitle());
		setDestinationAlias(messageDestination.getAlias());
		setDestinationDomain(messageDestination.getDomain());
		setDestinationOwner(messageDestination.getOwner());
	}

	@Override
	public int hashCode() {
		// Hashes only the first identity that is present: the uid if set, else alias and domain if
		// both are set, else name and owner if both are set. With none of them present the hash is
		// 1. For a uid of "u", whose String hash is 117, the result is 31 * 1 + 117 = 148.
		final int prime = 31;
		int result = 1;
		if (this.getDestinationUid() != null) {
			result = prime * result + ((destinationUid == null) ? 0 : destinationUid.hashCode());
		} else if (destinationAlias != null
				&& destinationDomain != null) {
			result = prime * result + ((destinationAlias == null) ? 0 : destinationAlias.hashCode());
			result = prime * result + ((destinationDomain == null) ? 0 : destinationDomain.hashCode());
		} else if (destinationName != null
				&& destinationOwner != null) {
			result = prime * result + ((destinationName == null) ? 0 : destinationName.hashCode());
			result = prime * result + ((destinationOwner == null) ? 0 : destinationOwner.hashCode());
		}
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Equality in the superclass must hold before any identity field is compared;
		// AbstractCoreDataModel decides what that check covers.
		if (!super.equals(obj))
			return false;
		// Requires the exact same runtime class, so a subclass instance never equals a plain
		// definition.
		if (getClass() != obj.getClass())
			return false;
		ILPDestinationDefinition other = (ILPDestinationDefinition) obj;
		// Tries the uid pair, then alias with domain, then owner with name. The first pair that is
		// set on both sides and equal gives true. A mismatch in one pair does not stop the next
		// check, so two definitions with different uids but the same alias and domain compare
		// equal.
		if (this.destinationUid != null
				&& other.destinationUid != null
				&& this.destinationUid.equals(other.destinationUid)) {
			return true;
		} else if (this.destinationAlias != null
				&& other.destinationAlias != null
				&& this.destinationDomain != null
				&& other.destinationDomain != null
				&& this.destinationAlias.equals(other.destinationAlias)
				&& this.destinationDomain.equals(other.destinationDomain)) {
			return true;
		} else if (this.destinationOwner != null
				&& other.destinationOwner != null
				&& this.destinationName != null
				&& other.destinationName != null
				&& this.destinationOwner.equals(other.destinationOwner)
				&& this.destinationName.equals(other.destinationName)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public String toString() {
		// Prints the raw content type code rather than the enum, and leaves out permission,
		// status, intervals and the foreign references.
		return "ILPDestinationDefinition [id=" + id + ", messageContentType=" + messageContentType
				+ ", destinationOwner=" + destinationOwner + ", destinationUid=" + destinationUid
				+ ", destinationName=" + destinationName + ", destinationAlias=" + destinationAlias
				+ ", destinationDomain=" + destinationDomain + "]";
	}

}
