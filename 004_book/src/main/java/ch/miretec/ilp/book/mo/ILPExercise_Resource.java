/*
 * Maps one row of a link table that joins an exercise to a resource, persisted by ORMLite with a
 * generated key and two indexed foreign columns. Both getters reload the referenced object through
 * PersistenceManager on each call, because a queried row's foreign fields hold only ids. The
 * setters and the two-argument constructor only store the references.
 */
package ch.miretec.ilp.book.mo;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = ILPExercise_Resource.TABLE_NAME)
public class ILPExercise_Resource {

	private static ILogger logger = ILPLogManager.getLogger(ILPExercise_Resource.class);

	public static final String TABLE_NAME = "Z_EXERCISE_RESOURCE";

	public static final String EXERCISE_FK_FIELD_NAME = "Z_EXERCISES";
	public static final String RESOURCE_FK_FIELD_NAME = "Z_RESOURCES";
	public static final String PK_FIELD_NAME = "Z_PK";

	@DatabaseField(columnName = PK_FIELD_NAME, generatedId = true, index = true)
	private Integer pk;

	@DatabaseField(columnName = EXERCISE_FK_FIELD_NAME, foreign = true, index = true)
	private ILPExercise exercise;

	@DatabaseField(columnName = RESOURCE_FK_FIELD_NAME, foreign = true, index = true)
	private ILPResource resource;

	/**
	 * ORMLite uses this public no-argument constructor to build instances from table rows.
	 */
	public ILPExercise_Resource() {

	}

	public ILPExercise_Resource(ILPExercise ex, ILPResource res) {
		super();
		this.exercise = ex;
		this.resource = res;
	}

	public ILPExercise getILPExercise() {
		PersistenceManager.getInstance().refreshExercise(exercise);
		return exercise;
	}

	public void setExercise(ILPExercise exercise) {
		this.exercise = exercise;
	}

	/**
	 * Each call triggers a refresh, so repeated reads repeat the lookup.
	 */
	public ILPResource getResource() {

		PersistenceManager.getInstance().refreshResource(resource);

		return resource;
	}

	public void setResource(ILPResource resource) {
		this.resource = resource;
	}



}
