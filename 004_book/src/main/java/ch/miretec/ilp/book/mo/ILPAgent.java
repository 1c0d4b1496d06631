/*
 * Maps one agent row of table ZILPAGENT through ORMLite annotations. The row holds identity,
 * address and support contacts, a cover file name, a link to an image zip descriptor and a link to
 * a mandant. Key/value settings live in ILPProperty rows. propertyStringById_defaultValue reads
 * them through BookRepository, while getProperties attaches the ORMLite collection lazily through
 * the agent DAO when it is still null. The cover path joins the descriptor's file reference
 * directory with the stored cover filename, and coverImageForAgent hands that path to
 * PlatformImage. compareTo orders agents by their name strings.
 */
package ch.miretec.ilp.book.mo;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.webview.PlatformImage;
import ch.miretec.ilp.book.co.ILPAbstractPropertyModel;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;
import java.sql.SQLException;

@SuppressWarnings("serial")
@DatabaseTable(tableName = "ZILPAGENT")
public class ILPAgent extends ILPAbstractPropertyModel implements Comparable<ILPAgent> {

	/**
	 * Used only when getProperties fails to attach its collection.
	 */
	private static ILogger logger = ILPLogManager.getLogger(ILPAgent.class);

	/**
	 * Column-name constants shared by the field annotations below and public for use in queries;
	 * the mandant key further down is private, so only this class can refer to it.
	 */
	public static final String AGENT_IDENTIFIER_FIELD_NAME = "ZAGENTIDENTIFIER";
	public static final String NAME_FIELD_NAME = "ZNAME";
	public static final String DEFAULT_FIELD_NAME = "ZDEFAULT";
	public static final String ADDRESS_NAME_FIELD_NAME = "ZADDRESSNAME";
	public static final String STREET_FIELD_NAME = "ZSTREET";
	public static final String ZIPCODE_FIELD_NAME = "ZZIPCODE";
	public static final String CITY_FIELD_NAME = "ZCITY";
	public static final String COUNTRY_FIELD_NAME = "ZCOUNTRY";
	public static final String SUPPORT_MAIL_FIELD_NAME = "ZSUPPORTMAIL";
	public static final String SUPPORT_PHONE_FIELD_NAME = "ZSUPPORTPHONE";
	public static final String SUPPORT_WEBSITE_FIELD_NAME = "ZSUPPORTWEBSITE";
	public static final String IMAGE_ZIP_DESCRIPTOR_FK_FIELD_NAME = "ZIMAGEZIPDESCRIPTOR";
	public static final String COVER_FILENAME_FIELD_NAME = "ZCOVERFILENAME";
	private static final String MANDANT_FK_FIELD_NAME = "ZMANDANT";

	@DatabaseField(columnName = ILPAgent.AGENT_IDENTIFIER_FIELD_NAME, canBeNull = false)
	private String agentIdentifier;
	@DatabaseField(columnName = ILPAgent.NAME_FIELD_NAME, canBeNull = false)
	private String name;
	/**
	 * A primitive, so an agent is not the default until this is set to true.
	 */
	@DatabaseField(columnName = ILPAgent.DEFAULT_FIELD_NAME)
	private boolean defaultAgent;

	@DatabaseField(columnName = ILPAgent.ADDRESS_NAME_FIELD_NAME)
	private String addressName;
	@DatabaseField(columnName = ILPAgent.STREET_FIELD_NAME)
	private String street;
	@DatabaseField(columnName = ILPAgent.ZIPCODE_FIELD_NAME)
	private String zipCode;
	@DatabaseField(columnName = ILPAgent.CITY_FIELD_NAME)
	private String city;
	@DatabaseField(columnName = ILPAgent.COUNTRY_FIELD_NAME)
	private String country;

	@DatabaseField(columnName = ILPAgent.SUPPORT_MAIL_FIELD_NAME)
	private String supportMail;
	@DatabaseField(columnName = ILPAgent.SUPPORT_PHONE_FIELD_NAME)
	private String supportPhone;
	@DatabaseField(columnName = ILPAgent.SUPPORT_WEBSITE_FIELD_NAME)
	private String supportWebsite;

	@DatabaseField(columnName = ILPAgent.COVER_FILENAME_FIELD_NAME)
	private String coverFilename;

	/**
	 * Auto-refresh loads the descriptor together with the agent, nesting at most three levels, so
	 * pathCoverImage can read its file reference without a separate query.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, columnName = ILPAgent.IMAGE_ZIP_DESCRIPTOR_FK_FIELD_NAME)
	private ILPImageZipDescriptor imageZipDescriptor;

	/**
	 * ORMLite fills this when the agent is read through a DAO; on an instance built in code it
	 * stays null until getProperties assigns it.
	 */
	@ForeignCollectionField
	private ForeignCollection<ILPProperty> properties;

	/**
	 * Without auto-refresh only the key of the mandant is loaded; other fields of the returned
	 * object stay unset until it is refreshed. The index supports lookups of agents by mandant.
	 */
	@DatabaseField(foreign = true, columnName = MANDANT_FK_FIELD_NAME, index = true)
	private ILPMandant mandant;

	@Override
	public String propertyStringById_defaultValue(String id, String defaultValue) {
		// Reads through BookRepository for this agent and key, not through the properties field.
		// Only a missing property yields defaultValue; a property stored with a null value returns
		// null.
		ILPProperty property = BookRepository.getInstance().findAgentProperty(this, id);
		if (property != null) {
			return property.getValue();
		} else {
			return defaultValue;
		}
	}

	public String pathCoverImage() {
		// Stays null when no image zip descriptor is attached, and coverImageForAgent then passes
		// null on to PlatformImage.fromPath.
		String coverImagePath = null;
		if (this.getImageZipDescriptor() != null) {
			// Example: if the descriptor's file reference resolves to directory D and
			// coverFilename is "cover.png", the result is the absolute path of D/cover.png.
			coverImagePath = (new File(AppDirectories.directoryForFileReference(getImageZipDescriptor().getImageZipFileReference()),
					getCoverFilename())).getAbsolutePath();
		}
		return coverImagePath;
	}

	public PlatformImage coverImageForAgent() {
		return PlatformImage.fromPath(pathCoverImage());
	}

	/**
	 * Property keys meant for propertyStringById_defaultValue; they are matched against
	 * ILPProperty ids, not table columns.
	 */
	public static final String kAgentPropertyLmsNameKey = "LMS_NAME";
	public static final String kAgentPropertyLmsTypeKey = "LMS_TYPE";
	public static final String kAgentPropertyLmsUrlKey = "LMS_URL";
	public static final String kAgentPropertyLmsLoginUrlKey = "LMS_LOGIN_URL";
	public static final String kAgentPropertyLmsLogoutUrlKey = "LMS_LOGOUT_URL";
	public static final String kAgentPropertyLmsCookieKey = "LMS_COOKIE";
	public static final String kAgentPropertyWebshopUrlKey = "WEBSHOP_URL";
	public static final String kAgentPropertyPasswortResetUrl = "PASSWORD_RESET_URL";
	public static final String kAgentPropertyRecipientsContactTo = "RECIPIENTS_FEEDBACK_CONTACT_TO";
	public static final String kAgentPropertyRecipientsGeneralFeedbackTo = "RECIPIENTS_FEEDBACK_GENERAL_TO";
	public static final String kAgentPropertyRecipientsGeneralFeedbackCC = "RECIPIENTS_FEEDBACK_GENERAL_CC";
	public static final String kAgentPropertyRecipientsTechnicalFeedbackTo = "RECIPIENTS_FEEDBACK_TECHNICAL_TO";
	public static final String kAgentPropertyRecipientsTechnicalFeedbackCC = "RECIPIENTS_FEEDBACK_TECHNICAL_CC";

	// getter and setter

	public String getAgentIdentifier() {
		return agentIdentifier;
	}

	public void setAgentIdentifier(String agentIdentifier) {
		this.agentIdentifier = agentIdentifier;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isDefaultAgent() {
		return defaultAgent;
	}

	public void setDefaultAgent(boolean defaultAgent) {
		this.defaultAgent = defaultAgent;
	}

	public String getAddressName() {
		return addressName;
	}

	public void setAddressName(String addressName) {
		this.addressName = addressName;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getSupportMail() {
		return supportMail;
	}

	public void setSupportMail(String supportMail) {
		this.supportMail = supportMail;
	}

	public String getSupportPhone() {
		return supportPhone;
	}

	public void setSupportPhone(String supportPhone) {
		this.supportPhone = supportPhone;
	}

	public String getSupportWebsite() {
		return supportWebsite;
	}

	public void setSupportWebsite(String supportWebsite) {
		this.supportWebsite = supportWebsite;
	}

	public ILPImageZipDescriptor getImageZipDescriptor() {
		return imageZipDescriptor;
	}

	public void setImageZipDescriptor(ILPImageZipDescriptor imageZipDescriptor) {
		this.imageZipDescriptor = imageZipDescriptor;
	}

	public ForeignCollection<ILPProperty> getProperties() {
		// Lazily attaches the collection the first time it is needed on an agent that ORMLite did
		// not load.
		if (properties == null) {
			try {
				// assignEmptyForeignCollection sets the field by the name given, so the string
				// must match the field name. refreshCollection then loads the rows already stored
				// for this agent.
				PersistenceManager.getInstance().getAgentDao().assignEmptyForeignCollection(this, "properties");
				properties.refreshCollection();
			} catch (SQLException e) {
				// After logging and showing the notice, the method carries on and returns the
				// still-null field.
				logger.error("Could not create empty foreign collection for ilpagent.properties", e);
				AppConfig.getInstance().getViewHelper().displayNoticeCode("message.internalError");
			}
		}
		return properties;
	}

	public void setProperties(ForeignCollection<ILPProperty> properties) {
		this.properties = properties;
	}

	public String getCoverFilename() {
		return coverFilename;
	}

	public void setCoverFilename(String coverFilename) {
		this.coverFilename = coverFilename;
	}

	public ILPMandant getMandant() {
		return mandant;
	}

	public void setMandant(ILPMandant mandant) {
		this.mandant = mandant;
	}

	@Override
	public int compareTo(ILPAgent other) {
		// Case-sensitive comparison of names; both agents need a non-null name.
		return (this.getName().compareTo(other.getName()));
	}
}
