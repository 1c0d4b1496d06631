/*
 * Maps one row of a link table that joins an exercise to a classification through ORMLite
 * annotations. Each row holds a generated key and two indexed foreign columns. Both getters
 * refresh the linked object through PersistenceManager before returning it, so callers get its
 * loaded fields and not just the id that ORMLite puts into foreign fields.
 */
package ch.miretec.ilp.book.mo;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = ILPExercise_Classification.TABLE_NAME)
public class ILPExercise_Classification {

	private static ILogger logger = ILPLogManager.getLogger(ILPExercise_Classification.class);

	public static final String TABLE_NAME = "Z_4EXERCISES";
	public static final String EXERCISE_FK_FIELD_NAME = "Z_EXERCISES";
	public static final String CLASSIFICATION_FK_FIELD_NAME = "Z_CLASSIFICATIONS";
	public static final String PK_ID_FIELD_NAME = "Z_PK";

	@DatabaseField(columnName = PK_ID_FIELD_NAME, generatedId = true, index = true)
	Integer pk;

	@DatabaseField(columnName = EXERCISE_FK_FIELD_NAME, foreign = true, index = true)
	ILPExercise exercise;

	@DatabaseField(columnName = CLASSIFICATION_FK_FIELD_NAME, foreign = true, index = true)
	ILPClassification classification;

	/**
	 * Without foreignAutoRefresh the stored exercise carries only its id after a query, so it is
	 * refreshed here on every call.
	 */
	public ILPExercise getExercise() {
		PersistenceManager.getInstance().refreshExercise(exercise);
		return exercise;
	}

	public void setExercise(ILPExercise exercise) {
		this.exercise = exercise;
	}

	public ILPClassification getClassification() {
		PersistenceManager.getInstance().refreshClassification(classification);
		return classification;
	}

	public void setClassification(ILPClassification classification) {
		this.classification = classification;
	}

	/**
	 * persistence constructor
	 */
	ILPExercise_Classification() {

	}

	/**
	 * Only the ids of the two objects go into the foreign columns when this row is written.
	 */
	public ILPExercise_Classification(ILPExercise exercise, ILPClassification classification) {

		this.exercise = exercise;
		this.classification = classification;

	}

}
