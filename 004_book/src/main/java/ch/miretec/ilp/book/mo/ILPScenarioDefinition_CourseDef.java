/*
 * Maps one row of the link table joining scenario definitions and course definitions, identified
 * by a generated primary key. Its two foreign fields are not refreshed automatically, so after a
 * query they hold only their ids; each getter asks PersistenceManager to refresh the referenced
 * object before returning it, which triggers database work on every call. The setters store the
 * given objects as they are, and the two-argument constructor links a pair for insertion.
 */
package ch.miretec.ilp.book.mo;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = ILPScenarioDefinition_CourseDef.TABLE_NAME)
public class ILPScenarioDefinition_CourseDef {

	private static ILogger logger = ILPLogManager.getLogger(ILPScenarioDefinition_CourseDef.class);

	public static final String TABLE_NAME = "Z_SCENARIODEFINITION_COURSEDEF";

	public static final String SCENARIO_DEFINITION_FK_FIELD_NAME = "Z_SCENARIODEFINITIONS";

	public static final String COURSEDEF_FK_FIELD_NAME = "Z_COURSEDEFS";

	public static final String PK_ID_FIELD_NAME = "Z_PK";

	@DatabaseField(generatedId = true, columnName = ILPScenarioDefinition_CourseDef.PK_ID_FIELD_NAME, index = true)
	Integer pk;

	@DatabaseField(foreign = true, columnName = ILPScenarioDefinition_CourseDef.SCENARIO_DEFINITION_FK_FIELD_NAME, index = true)
	ILPScenarioDefinition scenarioDefinition;

	@DatabaseField(foreign = true, columnName = ILPScenarioDefinition_CourseDef.COURSEDEF_FK_FIELD_NAME, index = true)
	ILPCourseDef courseDef;

	public ILPScenarioDefinition_CourseDef() {
		super();
	}

	public ILPScenarioDefinition_CourseDef(ILPScenarioDefinition scenarioDefinition, ILPCourseDef courseDef) {
		super();
		this.scenarioDefinition = scenarioDefinition;
		this.courseDef = courseDef;
	}

	public ILPScenarioDefinition getScenarioDefinition() {
		PersistenceManager.getInstance().refreshScenarioDefinition(scenarioDefinition);
		return scenarioDefinition;
	}

	public void setScenarioDefinition(ILPScenarioDefinition scenarioDefinition) {
		this.scenarioDefinition = scenarioDefinition;
	}

	public ILPCourseDef getCourseDef() {
		PersistenceManager.getInstance().refreshCourseDef(courseDef);
		return courseDef;
	}

	public void setCourseDef(ILPCourseDef courseDef) {
		this.courseDef = courseDef;
	}

	@Override
	public String toString() {
		return "ILPScenarioDefinition_CourseDef [pk=" + pk + ", scenarioDefinition=" + scenarioDefinition + ", courseDef=" + courseDef + "]";
	}
}
