/*
 * Persists a named classification row through ORMLite, holding a numeric type code and an optional
 * mandant id, language code and sort order, and maps that code to the nested ClassificationType
 * enum. Reads of type, mandant id and language code, and localizedName, first ask
 * PersistenceManager to refresh the row. The name and order getters, and the raw field reads in
 * localizedType and toString, do not refresh. Display text comes from LocalizedStrings under
 * label.classification keys. Related exercises, topics and e-products are fetched by passing this
 * object to PersistenceManager queries.
 */
package ch.miretec.ilp.book.mo;

import ch.miretec.ilp.base.core.LocalizedStrings;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@DatabaseTable(tableName = ILPClassification.TABLE_NAME)
public class ILPClassification extends AbstractCoreDataModel implements Comparable<ILPClassification> {

    public static String CLASSIFICATION_FEATURE_PRINT_PAGE = "printPage";

    /**
     * Each constant carries a fixed integer code that is stored in the ZTYPE column. The codes 0
     * to 7 are distinct, so the lookup map below holds one entry per constant.
     */
    public static enum ClassificationType {
        CLASSIFICATION_TYPE_NONE(0),
        CLASSIFICATION_TYPE_ASPECT(1),
        CLASSIFICATION_TYPE_CATEGORY(2),
        CLASSIFICATION_TYPE_LOCATION(3),
        CLASSIFICATION_TYPE_EXERCISE_CATEGORY(4),
        CLASSIFICATION_TYPE_FEATURE(5),
        CLASSIFICATION_TYPE_COMPETENCE_NUMBER(6),
        CLASSIFICATION_TYPE_ASPECT_FILTER_2(7),
        ;

        private int code;
        private static final Map<Integer, ClassificationType> lookup = new HashMap<Integer, ILPClassification.ClassificationType>();
        static {
            for (ClassificationType ct: EnumSet.allOf(ClassificationType.class)) {
                lookup.put(ct.getCode(), ct);
            }
        }

        private ClassificationType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Unknown codes map to CLASSIFICATION_TYPE_NONE, and so does null, because no null key is
         * ever stored. For example, get(9) gives NONE and get(4) gives
         * CLASSIFICATION_TYPE_EXERCISE_CATEGORY.
         */
        public static ClassificationType get(Integer integer) {
            if (lookup.containsKey(integer)) {
                return lookup.get(integer);
            } else {
                return CLASSIFICATION_TYPE_NONE;
            }
        }

        /**
         * Only a string that fails to parse, including null, reaches the catch and yields NONE
         * with an error log. A numeric string such as "9" parses and returns whatever the map
         * holds for that code, which is null for codes outside 0 to 7.
         */
        public static ClassificationType get(String value) {
            try {
                final int iValue = Integer.parseInt(value);
                return lookup.get(iValue);
            } catch (NumberFormatException e) {
                logger.error("Unknown classification type: " + value);
                return CLASSIFICATION_TYPE_NONE;
            }
        }

        /**
         * Matches constant names ignoring case. Unknown names come back as CLASSIFICATION_TYPE_NONE
         * with a warning.
         */
        public static ClassificationType getByName(String string) {
            // A null argument matches none of these checks, since equalsIgnoreCase returns false
            // for null, so it ends at the warning.
            if("CLASSIFICATION_TYPE_NONE".equalsIgnoreCase(string)) {
                return ClassificationType.CLASSIFICATION_TYPE_NONE;
            }
            if("CLASSIFICATION_TYPE_ASPECT".equalsIgnoreCase(string)) {
                return ClassificationType.CLASSIFICATION_TYPE_ASPECT;
            }
            if("CLASSIFICATION_TYPE_CATEGORY".equalsIgnoreCase(string)) {
                return ClassificationType.CLASSIFICATION_TYPE_CATEGORY;
            }
            if("CLASSIFICATION_TYPE_LOCATION".equalsIgnoreCase(string)) {
                return ClassificationType.CLASSIFICATION_TYPE_LOCATION;
            }
            if("CLASSIFICATION_TYPE_EXERCISE_CATEGORY".equalsIgnoreCase(string)) {
                return ClassificationType.CLASSIFICATION_TYPE_EXERCISE_CATEGORY;
            }
            if("CLASSIFICATION_TYPE_FEATURE".equalsIgnoreCase(string)) {
                return ClassificationType.CLASSIFICATION_TYPE_FEATURE;
            }
            if("CLASSIFICATION_TYPE_COMPETENCE_NUMBER".equalsIgnoreCase(string)) {
                return ClassificationType.CLASSIFICATION_TYPE_COMPETENCE_NUMBER;
            }
            if("CLASSIFICATION_TYPE_ASPECT_FILTER_2".equalsIgnoreCase(string)) {
                return ClassificationType.CLASSIFICATION_TYPE_ASPECT_FILTER_2;
            }
            
            logger.warn("No classificationType found for string: " + string);
            return ClassificationType.CLASSIFICATION_TYPE_NONE;
        }
    }

    /**
     * Shared by the enum's lookup methods and by the failure logging of the related-object
     * fetches.
     */
    private static ILogger logger = ILPLogManager.getLogger(ILPClassification.class);

    public static final String CLASSIFICATION_TYPE_XML_EXPORT_PREFIX = "classificationType_";
    public static final String TABLE_NAME = "ZILPCLASSIFICATION";
    public static final String TYPE_FIELD_NAME = "ZTYPE";
    public static final String NAME_FIELD_NAME = "ZNAME";
    public static final String MANDANTID_FIELD_NAME = "ZMANDANTID";
    public static final String LANGUAGECODE_FIELD_NAME = "ZLANGUAGECODE";
    public static final String ORDER_FIELD_NAME = "ZORDER";
    
    /**
     * The upper bound on the characters that localizedTypeAbbrev keeps from the localized type
     * label.
     */
    private static final int MAX_LOCALIZED_TYPE_LENGTH = 5;

    /**
     * The raw ClassificationType code. It is required, so a row cannot be stored without a type.
     */
    @DatabaseField(columnName = TYPE_FIELD_NAME, canBeNull = false, index = true)
    private Integer type;
    
    @DatabaseField(columnName = NAME_FIELD_NAME, canBeNull = false, index = true)
    private String name;
    
    @DatabaseField(columnName = MANDANTID_FIELD_NAME, canBeNull = true, index = true)
    private String mandantId;
    
    @DatabaseField(columnName = LANGUAGECODE_FIELD_NAME, canBeNull = true, index = true)
    private String languageCode;

    @DatabaseField(columnName = ORDER_FIELD_NAME, canBeNull = true, index = true)
    private Integer order;
    
    public ILPClassification() {}

    /**
     * Asks PersistenceManager to refresh this row before reading; getName and getOrder return
     * their fields without this step.
     */
    public Integer getType() {
        PersistenceManager.getInstance().refreshClassification(this);
        return type;
    }

    /**
     * Goes through get(Integer), so a null or unknown stored code yields CLASSIFICATION_TYPE_NONE
     * rather than null.
     */
    public ClassificationType getClassificationType() {
        return ClassificationType.get(getType());
    }

    public void setType(Integer type) {
        this.type = type;
    }

    /**
     * Stores only the integer code; a null argument throws NullPointerException at getCode.
     */
    public void setClassificationType(ClassificationType classificationType) {
        this.type = classificationType.getCode();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMandantId() {
        PersistenceManager.getInstance().refreshClassification(this);
        return mandantId;
    }

    public void setMandantId(String mandantId) {
        this.mandantId = mandantId;
    }

    public String getLanguageCode() {
        PersistenceManager.getInstance().refreshClassification(this);
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }
    
    public String localizedName() {
        PersistenceManager.getInstance().refreshClassification(this);
        // The key is built from the raw name, so a name "x" is looked up as
        // label.classification.x.
        String label = LocalizedStrings.localize("label.classification." + this.name);
        // an unresolved label comes back as its key
        if(label.startsWith("label.classification")) {
            return this.name;
        }
        return label;
    }
    
    /**
     * Builds the key from the type field without a refresh. Type 3 gives label.classification.3,
     * and a null type gives label.classification.null.
     */
    public String localizedType() {
        return LocalizedStrings.localize("label.classification." + String.format(Locale.ENGLISH, "%s", this.type));
    }

    /**
     * Keeps at most the first five characters. An eight-character label such as "Location" becomes
     * "Locat", and labels of five or fewer characters come back unchanged.
     */
    public String localizedTypeAbbrev() {
        String abbrev = localizedType();
        if (abbrev.length() > MAX_LOCALIZED_TYPE_LENGTH) {
            abbrev = abbrev.substring(0, MAX_LOCALIZED_TYPE_LENGTH);
        }
        return abbrev;
    }

    /**
     * Entries with an order sort before entries without one, in ascending order, and names decide
     * only when neither has an order. For example, orders 2 and null compare as -1, and two null
     * orders fall back to comparing names.
     */
    @Override
    public int compareTo(ILPClassification other) {
        if (this.getOrder() != null) {
            if (other.getOrder() == null) {
                return -1;
            }
            return this.getOrder().compareTo(other.getOrder());
        }
        if (other.getOrder() != null) {
            return 1;
        }
        return this.getName().compareTo(other.getName());
    }

    /**
     * Returns null, not an empty list, when the query throws SQLException, so callers must check
     * for null.
     */
    public List<ILPExercise> getRelatedExercises(String regEx, ILPExercise.ExerciseGroup group, ILPIssueDef issue) {
        try {
            return PersistenceManager.getInstance().getExercisesByClassification(this, regEx, group, issue);
        } catch (SQLException e) {
            logger.error("Could not fetch exercises of classification: " + this, e);
            return null;
        }
    }

    /**
     * Follows the same rule as getRelatedExercises: it logs and returns null on SQLException.
     */
    public List<ILPTopic> getRelatedTopics(ILPIssueDef issue) {
        try {
            return PersistenceManager.getInstance().getTopicsByClassificationAndIssue(this, issue);
        } catch (SQLException e) {
            logger.error("Could not fetch topics of classification: " + this, e);
            return null;
        }
    }

    /**
     * Also returns null after logging when the e-product query fails.
     */
    public List<ILPEProduct> getRelatedEProducts() {
        try {
            return PersistenceManager.getInstance().getEProductsByClassification(this);
        } catch (SQLException e) {
            logger.error("Could not fetch eProducts of classification: " + this, e);
            return null;
        }
    }

    /**
     * Reads the fields directly without a refresh, and leaves out order.
     */
    @Override
    public String toString() {
        return "ILPClassification [type=" + type + ", name=" + name + ", mandantId=" + mandantId + ", languageCode="
                + languageCode + "]";
    }
    
}
