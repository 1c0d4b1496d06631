/*
 * Maps one join row that links a course definition to a group granted access to it, with a
 * generated primary key and two indexed foreign keys. ILPCourseDef.addGrantedGroupObject creates
 * these rows.
 */
package ch.miretec.ilp.book.mo;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "Z_COURSE_GROUP")
public class ILPCourseDef_Group {

    private static ILogger logger = ILPLogManager.getLogger(ILPCourseDef_Group.class);

    public final static String TABLE_NAME = "Z_4COURSES";
    public final static String COURSEDEF_FK_FIELD_NAME = "Z_FKCOURSES";
    public final static String GROUP_FK_FIELD_NAME = "Z_FKGROUPS";
    public final static String PK_ID_FIELD_NAME = "Z_PK";

    @DatabaseField(generatedId = true, columnName = PK_ID_FIELD_NAME, index = true)
    private Integer pk;

    /**
     * Neither foreign field is auto-refreshed, so a row loaded by ORMLite holds only the
     * referenced ids until the getters refresh them.
     */
    @DatabaseField(foreign = true, columnName = COURSEDEF_FK_FIELD_NAME, index = true)
    private ILPCourseDef courseDef;

    @DatabaseField(foreign = true, columnName = GROUP_FK_FIELD_NAME, index = true)
    private ILPGroup grantedGroup;

    public ILPCourseDef_Group() {}

    public ILPCourseDef_Group(ILPCourseDef courseDef, ILPGroup group) {
        this.courseDef = courseDef;
        this.grantedGroup = group;
    }

    /**
     * Refreshes the course definition through PersistenceManager before returning it, so callers
     * see its loaded fields rather than the id alone.
     */
    public ILPCourseDef getILPCourseDef() {
        PersistenceManager.getInstance().refreshCourseDef(courseDef);
        return courseDef;
    }

    public void setCourseDef(ILPCourseDef courseDef) {
        this.courseDef = courseDef;
    }

    /**
     * Refreshes the group in the same way before returning it.
     */
    public ILPGroup getGroup() {
        PersistenceManager.getInstance().refreshGroup(grantedGroup);
        return grantedGroup;
    }

    public void setGroup(ILPGroup group) {
        this.grantedGroup = group;
    }

}
