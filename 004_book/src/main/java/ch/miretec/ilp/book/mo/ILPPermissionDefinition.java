/*
 * Stores a permission row that ties a value and a scope value to a permission type and a
 * permission product, and decides whether that permission applies to an exercise, an issue
 * definition or a course definition. The setters for value, scope value and type each recompute a
 * hash over those three fields. Each accept method first recomputes the hash and compares it with
 * the stored one, and grants nothing on a mismatch or a null hash. The exercise check tries its
 * own scopes and then falls back to the issue check, which in turn covers product, course id and
 * mandant scopes. Exercise-reference and exercise-group scope values are dash-separated strings
 * that private helpers split apart, and sharing state lives in a lazily created ORMLite foreign
 * collection.
 */
package ch.miretec.ilp.book.mo;

import static ch.miretec.ilp.book.mo.ILPPermissionTypeDefinition.ScopeType.PERMISSION_SCOPE_COURSEID;
import static ch.miretec.ilp.book.mo.ILPPermissionTypeDefinition.ScopeType.PERMISSION_SCOPE_EXERCISEGROUP;
import static ch.miretec.ilp.book.mo.ILPPermissionTypeDefinition.ScopeType.PERMISSION_SCOPE_EXERCISEREFERENCE;
import static ch.miretec.ilp.book.mo.ILPPermissionTypeDefinition.ScopeType.PERMISSION_SCOPE_GLOBAL;
import static ch.miretec.ilp.book.mo.ILPPermissionTypeDefinition.ScopeType.PERMISSION_SCOPE_MANDANTID;
import static ch.miretec.ilp.book.mo.ILPPermissionTypeDefinition.ScopeType.PERMISSION_SCOPE_NODEID;
import static ch.miretec.ilp.book.mo.ILPPermissionTypeDefinition.ScopeType.PERMISSION_SCOPE_PRODUCTREFERENCE;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.mo.ILPExercise.ExerciseGroup;
import ch.miretec.ilp.book.mo.ILPPermissionTypeDefinition.ScopeType;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Locale;

/**
 *
 * This class is used for inserting and verifying a permission on client-side.
 *
 * Every accept(..) method can only return true if the md5 of the definition can be verified!
 * A definition has a PermissionType, which defines what a PermissionDefinition can be used for.
 * A definition can be used on:
 *   ILPCourse
 *   ILPIssue
 *   ILPExercise
 */
@DatabaseTable(tableName = ILPPermissionDefinition.TABLE_NAME)
public class ILPPermissionDefinition extends ILPAbstractDefinition implements SharingModel {
    private static ILogger logger = ILPLogManager.getLogger(ILPPermissionDefinition.class);

    /**
     * Table and column names used by the ORMLite annotations below; renaming one changes the
     * mapped schema.
     */
    public static final String TABLE_NAME = "ZILPPERMISSIONDEFINITION";
    public static final String PERMISSION_VALUE_FIELD_NAME = "ZPERMISSIONVALUE";
    public static final String PERMISSION_SCOPE_VALUE_FIELD_NAME = "ZPERMISSIONSCOPEVALUE";
    public static final String PERMISSION_PRODUCT_FK_FIELD_NAME = "ZPERMISSIONPRODUCT";
    public static final String PERMISSION_TYPE_DEFINITION_FK_FIELD_NAME = "ZPERMISSIONTYPEDEFINITION";
    public static final String MD5_FIELD_NAME = "ZMD5";
    public static final String SHARINGTYPE_FIELD_NAME = "ZSHARINGTYPE";
    public static final String SHARING_FK_FIELD_NAME = "ZSHARING";

    @DatabaseField(columnName = PERMISSION_VALUE_FIELD_NAME)
    private String permissionValue;

    @DatabaseField(columnName = PERMISSION_SCOPE_VALUE_FIELD_NAME)
    private String permissionScopeValue;

    /**
     * A null hash makes verifyMd5 fail, so every accept method returns false until updateMd5 or
     * setMd5 fills it.
     */
    @DatabaseField(columnName = MD5_FIELD_NAME, canBeNull = true)
    private String md5;

    /**
     * Required and auto-refreshed up to three levels on load, so hasLicenseAuthorized and the
     * warning in verifyMd5 can use it directly after a query.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, columnName = PERMISSION_PRODUCT_FK_FIELD_NAME, index = true, canBeNull = false)
    private ILPPermissionProduct permissionProduct;

    /**
     * Required; the accept methods dereference it without a null check, and its name is part of
     * the hash.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, columnName = PERMISSION_TYPE_DEFINITION_FK_FIELD_NAME, canBeNull = false)
    private ILPPermissionTypeDefinition permissionTypeDefinition;

    /**
     * Nullable code; null is reported as SHARING_TYPE_NONE by getSharingTypeEnum.
     */
    @DatabaseField (columnName = SHARINGTYPE_FIELD_NAME, canBeNull = true, index = true)
    protected Integer sharingType;
    /**
     * ORMLite fills this, ordered by the ZCREATIONDATE column, only for rows read from the
     * database; for new objects it stays null until getSharings assigns one.
     */
    @ForeignCollectionField(orderColumnName = "ZCREATIONDATE")
    protected ForeignCollection<ILPSharing> sharings;

    public String getPermissionValue() {
        return permissionValue;
    }

    /**
     * Each hashed setter overwrites md5, so a stored hash passed to setMd5 before these setters is
     * lost; call setMd5 last when rebuilding a stored row.
     */
    public void setPermissionValue(String permissionValue) {
        this.permissionValue = permissionValue;
        updateMd5();
    }

    public ILPPermissionProduct getPermissionProduct() {
        return permissionProduct;
    }

    /**
     * The product is not part of the hash, so this setter leaves md5 alone.
     */
    public void setPermissionProduct(ILPPermissionProduct aPermissionProduct) {
        this.permissionProduct = aPermissionProduct;
    }

    public ILPPermissionTypeDefinition getPermissionTypeDefinition() {
        return permissionTypeDefinition;
    }

    public void setPermissionTypeDefinition(ILPPermissionTypeDefinition permissionTypeDefinition) {
        this.permissionTypeDefinition = permissionTypeDefinition;
        updateMd5();
    }

    public String getPermissionScopeValue() {
        return permissionScopeValue;
    }

    public void setPermissionScopeValue(String permissionScopeValue) {
        this.permissionScopeValue = permissionScopeValue;
        updateMd5();
    }

    /**
     * Used for exercises
     */
    public boolean accept(ILPExercise exercise)
    {
        // The hash check comes first, so a row with a missing or altered hash is refused even for
        // global scope.
        if (!verifyMd5()) return false;
        // Global scope is checked before the null test, so a global permission accepts a null
        // exercise.
        if (PERMISSION_SCOPE_GLOBAL.equals(permissionTypeDefinition.getScopeTypeEnum()))
            return true;

        if (exercise == null) return false;

        // The whole scope value must equal the product reference of the exercise's definition
        // product.
        if (PERMISSION_SCOPE_PRODUCTREFERENCE.equals(permissionTypeDefinition.getScopeTypeEnum())
                && exercise.getExerciseDefinition().getExerciseProduct().getProductReference().equals(permissionScopeValue)){
            return true;
        }

        // The scope value is split around '-' separators by the helpers below into an issue
        // product reference, a group code and an exercise reference; the group part is taken from
        // between the two separators.
        if (PERMISSION_SCOPE_EXERCISEREFERENCE.equals(permissionTypeDefinition.getScopeTypeEnum())){
            String issueProductReference = getIssueProductReference();
            ExerciseGroup exerciseGroup = getExerciseGroup();
            String reference = getExerciseReference();
            // The reference, the group code and the product reference of the exercise's issue must
            // all match. A blank scope value yields a null reference, so the first equals fails.
            if(exercise.getReference() != null
                    && exercise.getReference().equals(reference)
                    && exercise.getExerciseGroup().getCode() == exerciseGroup.getCode()
                    && exercise.getIssue().getIssueProduct().getProductReference().equals(issueProductReference)){
                return true;
            }
        }

        // Matches either the exact node id or the part of the scope value before '_', treated as
        // the parent node id.
        if (PERMISSION_SCOPE_NODEID.equals(permissionTypeDefinition.getScopeTypeEnum())) {
            if (exercise.getNodeId() != null
                    && exercise.getNodeId().equals(permissionScopeValue))
                return true;

            String parentNodeId = StringHelper.extractStringFrom_until(permissionScopeValue, "_");
            if (exercise.getNodeId() != null
                    && exercise.getNodeId().equals(parentNodeId))
                return true;
        }

        // The numeric check keeps Integer.valueOf from throwing; for example, "3" matches an
        // exercise whose getGroup() equals Integer 3.
        if(PERMISSION_SCOPE_EXERCISEGROUP.equals(permissionTypeDefinition.getScopeTypeEnum())
                && StringHelper.isNumericString(permissionScopeValue)
                && exercise.getGroup() != null
                && exercise.getGroup().equals(Integer.valueOf(permissionScopeValue))){
            return true;
        }

        // When no exercise-level scope matches, the issue check decides; it verifies the hash
        // again and handles global, product, course id and mandant scopes.
        return accept(exercise.getIssue());
    }

    /**
     * Product-reference scope matches either the issue's own product or its course's product,
     * while course id and mandant id are read through the issue product's course product. A null
     * issue is accepted only under global scope.
     */
    public boolean accept(ILPIssueDef anIssueDef)
    {
        if (!verifyMd5())
            return false;

        if (PERMISSION_SCOPE_GLOBAL.equals(permissionTypeDefinition.getScopeTypeEnum()))
            return true;

        if(anIssueDef != null){
            if (PERMISSION_SCOPE_PRODUCTREFERENCE.equals(permissionTypeDefinition.getScopeTypeEnum())
                    && anIssueDef.getIssueProduct().getProductReference().equals(permissionScopeValue))
                return true;

            if (PERMISSION_SCOPE_PRODUCTREFERENCE.equals(permissionTypeDefinition.getScopeTypeEnum())
                    && anIssueDef.getCourse().getCourseProduct().getProductReference().equals(permissionScopeValue))
                return true;

            if (PERMISSION_SCOPE_COURSEID.equals(permissionTypeDefinition.getScopeTypeEnum())
                    && anIssueDef.getIssueProduct().getCourseProduct().getCourseIdentifier().equals(permissionScopeValue))
                return true;

            if (PERMISSION_SCOPE_MANDANTID.equals(permissionTypeDefinition.getScopeTypeEnum())
                    && anIssueDef.getIssueProduct().getCourseProduct().getMandantId().equals(permissionScopeValue))
                return true;
        }
        return false;
    }

    /**
     * Unlike the issue check, each matching scope type returns its comparison directly instead of
     * falling through to the next test.
     */
    public boolean accept(ILPCourseDef courseDef)
    {
        if (!verifyMd5())
            return false;

        if (PERMISSION_SCOPE_GLOBAL.equals(permissionTypeDefinition.getScopeTypeEnum()))
            return true;

        if(courseDef != null){
            if (PERMISSION_SCOPE_PRODUCTREFERENCE.equals(permissionTypeDefinition.getScopeTypeEnum()))
                return courseDef.getCourseProduct().getProductReference().equals(permissionScopeValue);

            if (PERMISSION_SCOPE_COURSEID.equals(permissionTypeDefinition.getScopeTypeEnum()))
                return courseDef.getCourseProduct().getCourseIdentifier().equals(permissionScopeValue);

            if (PERMISSION_SCOPE_MANDANTID.equals(permissionTypeDefinition.getScopeTypeEnum()))
                return courseDef.getCourseProduct().getMandantId().equals(permissionScopeValue);
        }

        return false;
    }

    /**
     * True only when the product has a licence and that licence reports itself authorized; a
     * missing licence yields false.
     */
    public boolean hasLicenseAuthorized()
    {
        ILPLicense license = getPermissionProduct().getLicense();
        if (license != null && license.isLicenseAuthorized())
            return true;

        return false;
    }


    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /**
     * The hash input is fixed strings joined with the value, the scope value (null becomes "") and
     * the type name (no type becomes 0). Locale.ENGLISH keeps the formatting independent of the
     * default locale, and a null value is written as "null". Changing any fixed part or format
     * invalidates every stored hash.
     */
    protected String buildMd5() {
        StringBuffer sb = new StringBuffer("Yj?d#s");
        sb.append(String.format(Locale.ENGLISH, "ZH;%s", permissionValue));
        sb.append(String.format(Locale.ENGLISH, "q%sPs", (permissionScopeValue != null ? permissionScopeValue : "")));
        sb.append(String.format(Locale.ENGLISH, "$s%sWq", (permissionTypeDefinition != null ? permissionTypeDefinition.getName() : 0)));
        sb.append("sAls68U");
        return StringHelper.md5hash(sb.toString());
    }

    /**
     * Public so callers can stamp a fresh hash after changing fields outside the setters.
     */
    public void updateMd5() {
        md5 = buildMd5();
    }

    /**
     * Node-id scope first looks up the full scope value and then its part before '_';
     * exercise-reference scope resolves the issue and searches by reference and group. Any other
     * scope returns null, and any exception, such as a lookup failure or a missing type, is logged
     * and yields null.
     */
    public ILPExercise getExercise(){
        ILPExercise targetExercise = null;
        try {
            if (getPermissionTypeDefinition().getScopeTypeEnum() == ScopeType.PERMISSION_SCOPE_NODEID){
                String nodeId = getPermissionScopeValue();
                targetExercise = BookRepository.getInstance().getExerciseByNodeIdInCourse(nodeId, null);
                if(targetExercise == null){
                    // suchet nach nodeId prefix
                    nodeId = StringHelper.extractStringFrom_until(getPermissionScopeValue(), "_");
                    targetExercise = BookRepository.getInstance().getExerciseByNodeIdInCourse(nodeId, null);
                }
            }else if (getPermissionTypeDefinition().getScopeTypeEnum() == ScopeType.PERMISSION_SCOPE_EXERCISEREFERENCE){
                ILPIssueDef targetIssue = getIssue();
                ExerciseGroup exerciseGroup = getExerciseGroup();
                String exerciseReference = getExerciseReference();
                // Without a resolved issue the reference search has no issue to search in, so the
                // method stops here with null.
                if (targetIssue == null) return null;
                targetExercise = BookRepository.getInstance().getExerciseByReferenceLike(exerciseReference, targetIssue, exerciseGroup);
            }
        } catch (Exception e) {
            logger.error("Could not fetch exercise from permissionDefinition: " + this, e);
        }
        return targetExercise;
    }

    /**
     * Extracts exerciseReference from permissionScopeValue-String
     */
    private String getExerciseReference(){
        // Only exercise-reference scope is allowed; the exercise branches call this only under
        // that scope, so the throw signals misuse.
        if (getPermissionTypeDefinition() == null
                || getPermissionTypeDefinition().getScopeTypeEnum() == null
                || getPermissionTypeDefinition().getScopeTypeEnum() != ScopeType.PERMISSION_SCOPE_EXERCISEREFERENCE){
            throw new UnsupportedOperationException("This method is only suppored on a definition with scopeType: ScopeType.PERMISSION_SCOPE_EXERCISEREFERENCE.");
        }

        // A blank scope value yields null rather than an empty reference.
        if(StringHelper.isNotBlank(permissionScopeValue)){
            return StringHelper.extractTrailingString_after(permissionScopeValue, "-");
        }
        return null;
    }

    /**
     * Extracts issueProductReference from permissionScopeValue-String
     */
    private String getIssueProductReference(){
        // Allowed for both exercise-reference and exercise-group scopes; a blank scope value
        // yields an empty string, not null.
        if (getPermissionTypeDefinition() == null
                || getPermissionTypeDefinition().getScopeTypeEnum() == null
                || (getPermissionTypeDefinition().getScopeTypeEnum() != ScopeType.PERMISSION_SCOPE_EXERCISEREFERENCE
                    && getPermissionTypeDefinition().getScopeTypeEnum() != ScopeType.PERMISSION_SCOPE_EXERCISEGROUP)){
            throw new UnsupportedOperationException("This method is only suppored on a definition with ScopeType: ScopeType.PERMISSION_SCOPE_EXERCISEREFERENCE and PERMISSION_SCOPE_EXERCISEGROUP");
        }

        if(StringHelper.isNotBlank(permissionScopeValue)){
            return StringHelper.extractStringFrom_until(permissionScopeValue, "-");
        }
        return "";
    }

    /**
     * Looks up the issue by the issueProductReference of the permissionScopeValue-String
     */
    public ILPIssueDef getIssue(){
        // Inherits the scope restriction of getIssueProductReference, so it throws
        // UnsupportedOperationException for other scope types.
        String issueReference = getIssueProductReference();

        ILPIssueProduct issueProduct = BookRepository.getInstance().findIssueProductByReference(issueReference);

        if(issueProduct != null){
            return issueProduct.getIssue();
        }

        return null;
    }

    /**
     * Extracts exerciseGroup from permissionScopeValue-String
     */
    private ExerciseGroup getExerciseGroup(){
        if (getPermissionTypeDefinition() == null
                || getPermissionTypeDefinition().getScopeTypeEnum() == null
                || (getPermissionTypeDefinition().getScopeTypeEnum() != ScopeType.PERMISSION_SCOPE_EXERCISEREFERENCE
                    && getPermissionTypeDefinition().getScopeTypeEnum() != ScopeType.PERMISSION_SCOPE_EXERCISEGROUP)){
            throw new UnsupportedOperationException("This method is only supported on a definition with scopeType: " +
                    "PERMISSION_SCOPE_EXERCISEREFERENCE and PERMISSION_SCOPE_EXERCISEGROUP");
        }

        // Exercise-reference values keep the group between the first two separators, while
        // exercise-group values take the text after the separator. A non-numeric part yields null.
        String exerciseGroup = "";
        if(getPermissionTypeDefinition().getScopeTypeEnum() == ScopeType.PERMISSION_SCOPE_EXERCISEREFERENCE){
            exerciseGroup = StringHelper.extractStringFrom_after_until(this.permissionScopeValue, "-", "-");
        }else{
            exerciseGroup = StringHelper.extractStringFrom_after(this.permissionScopeValue, "-");
        }
        if(StringHelper.isNumericString(exerciseGroup)){
            return ExerciseGroup.get(Integer.valueOf(exerciseGroup));
        }
        return null;
    }

    /**
     * Boolean.valueOf is true only for "true" in any letter case; null or any other text gives
     * false.
     */
    public boolean isPermissionValueTrue() {
        return Boolean.valueOf(permissionValue) ? true : false;
    }

    /**
     * A null hash fails silently, while a mismatch logs a warning naming the product.
     */
    public boolean verifyMd5()
    {
        if (md5 == null)
            return false;

        String genuineMd5 = buildMd5();
        boolean result = md5.equals(genuineMd5);
        if (!result) {
            logger.warn(String.format("Internal verification failed on permissionDefinition: %s", permissionProduct));
        }
        return result;
    }

    @Override
    public Integer getSharingType() {
        return this.sharingType;
    }
    @Override
    public void setSharingType(Integer sharingType){
        this.sharingType = sharingType;
    }

    /**
     * A null code maps to SHARING_TYPE_NONE instead of being passed to SharingType.get.
     */
    @Override
    public SharingType getSharingTypeEnum() {
        if(this.sharingType != null){
            return SharingType.get(this.sharingType);
        }else{
            return SharingType.SHARING_TYPE_NONE;
        }
    }

    /**
     * A null argument throws NullPointerException; use setSharingType(null) to clear the code.
     */
    @Override
    public void setSharingTypeEnum(SharingType value) {
        this.sharingType = value.getCode();
    }

    /**
     * The DAO attaches an empty collection by the field name "sharings", which must match the
     * field above. If that fails with SQLException, the error is logged, a notice is shown and
     * null may be returned.
     */
    @Override
    public ForeignCollection<ILPSharing> getSharings() {
        if(this.sharings == null){
            try {
                PersistenceManager.getInstance().getPermissionDefinitionDao().assignEmptyForeignCollection(this, "sharings");
                this.sharings.refreshCollection();
            } catch (SQLException e) {
                logger.error("Could not create empty foreign collection for sharings", e);
                AppConfig.getInstance().getViewHelper().displayNoticeCode("message.internalError", new Object[0]);
            }
        }
        return sharings;
    }

    @Override
    public void setSharings(ForeignCollection<ILPSharing> sharings) {
        this.sharings = sharings;
    }

    /**
     * Adding or removing through the ORMLite collection also writes the change through its DAO.
     */
    @Override
    public void addSharingsObject(ILPSharing sharing) {
        this.getSharings().add(sharing);
    }

    @Override
    public void removeSharingsObject(ILPSharing sharing) {
        this.getSharings().remove(sharing);
    }

    /**
     * Try-with-resources closes the database iterator even on the early return. Each sharing is
     * refreshed before the membership test, and the first sharing found in the transaction is
     * returned; an IOException on close is logged and yields null.
     */
    @Override
    public ILPSharing sharingInTransaction(ILPSharingTransaction transaction) {
        try(CloseableIterator<ILPSharing> sharingIterator = getSharings().closeableIterator()){
            while(sharingIterator.hasNext()){
                ILPSharing sharingFromTransaction = sharingIterator.next();
                PersistenceManager.getInstance().refreshSharing(sharingFromTransaction);
                if(transaction.getSharings().contains(sharingFromTransaction)){
                    return sharingFromTransaction;
                }
            }
        } catch (IOException e) {
            logger.error("Could not iterate over sharings. ", e);
        }
        return null;
    }

    @Override
    public boolean isReceived() {
        if (getSharingTypeEnum() == SharingType.SHARING_TYPE_RECEIVED) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isSent() {
        if (getSharingTypeEnum() == SharingType.SHARING_TYPE_SENT) {
            return true;
        }
        return false;
    }

    /**
     * Leaves out md5 and the product; getExercise uses this text in its error log.
     */
    @Override
    public String toString() {
        return "ILPPermissionDefinition [permissionValue=" + permissionValue + ", permissionScopeValue="
                + permissionScopeValue + ", permissionTypeDefinition=" + permissionTypeDefinition + "]";
    }



}
