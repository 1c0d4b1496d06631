package ch.miretec.ilp.book.learningrecord;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.download2.IaUtils;
import ch.miretec.ilp.book.lag.model.ActivityDataArrayInner;
import ch.miretec.ilp.book.lag.model.ActivityDataDTO;
import ch.miretec.ilp.book.lag.model.ActivityDataDTO.DataFormat;
import ch.miretec.ilp.book.lag.model.ExerciseModel;
import ch.miretec.ilp.book.lag.model.ExerciseResult;
import ch.miretec.ilp.book.lag.model.ExerciseResultScore;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPScenarioElementResult;
import ch.miretec.ilp.book.mo.lms.ILPLessonsTask;

import java.math.BigDecimal;

import org.apache.commons.lang3.StringUtils;

/**
 * Statement holder for one exercise, keeping a snapshot of the exercise fields and of its result
 * (points and the answer JSON).
 */
public class ExerciseLearningRecord extends ScenarioElementResultHolder {

	private static ILogger logger = ILPLogManager.getLogger(ExerciseLearningRecord.class);

	/**
	 * Both snapshots copy values at construction, so later changes to the exercise or result do
	 * not reach this record.
	 */
	private ExerciseData exerciseData;
	private ResultData resultData;

	public ExerciseLearningRecord(ILPLessonsTask task, ILPScenarioElementResult result, ILPExercise exercise) {
		super(task, result, exercise);

		// Both snapshots are taken when the record is built, like the topic record.
		this.exerciseData = new ExerciseData(exercise);
		this.resultData = new ResultData(result);
	}

	/**
	 * A non-static inner class: each instance keeps a reference to its enclosing record.
	 */
	public class ExerciseData {

		private String exerciseId;
		private Integer exerciseGroup;
		private String title;
		private String type;
		private String difficulty;

		public ExerciseData(ILPExercise exercise) {
			this.exerciseId = exercise.getExerciseId();
			// The group is kept by its code; an exercise without a group gives null.
			this.exerciseGroup = exercise.getExerciseGroup() != null ? exercise.getExerciseGroup().getCode() : null;
			this.title = exercise.getTitle();
			// Kept as the enum name, because getExerciseModel maps it back by that name.
			this.type = exercise.getExerciseType() != null ? exercise.getExerciseType().name() : null;
			this.difficulty = exercise.getExerciseDifficultyType() != null ? exercise.getExerciseDifficultyType().name() : null;
		}

		/**
		 * The type and difficulty labels are the names of the exercise's enums; a name the
		 * analytics model does not know is left out.
		 */
		public ExerciseModel getExerciseModel() {
			ExerciseModel exerciseModel = new ExerciseModel();
			exerciseModel.setExerciseId(this.exerciseId);
			exerciseModel.setExerciseGroup(this.exerciseGroup);
			exerciseModel.setTitle(this.title);
			// One try covers both labels: if the type is unknown, the difficulty is not set
			// either, even when it would be valid.
			try {
				if (this.type != null) {
					exerciseModel.setType(ExerciseModel.ExerciseType.fromLabel(this.type));
				}
				if (this.difficulty != null) {
					exerciseModel.setDifficulty(ExerciseModel.ExerciseDifficulty.fromLabel(this.difficulty));
				}
			} catch (IllegalArgumentException e) {
				logger.warn("Exercise " + this.exerciseId + " has a type or difficulty the analytics model does not know", e);
			}
			return exerciseModel;
		}
	}

	public class ResultData {

		private float maxPoints;
		private float reachedPoints;
		private String resultJson;

		public ResultData(ILPScenarioElementResult result) {
			this.maxPoints = result.getMaxPointsFromExercise();
			this.reachedPoints = result.getReachedPointsWithPrecision(0.01f);
			// A null result becomes "", the same as an empty answer.
			this.resultJson = StringUtils.defaultIfEmpty(result.getResult(), "");
		}

		/**
		 * Score from 0 to the exercise's max points, and the answer as one JSON data item.
		 */
		public ExerciseResult getExerciseResult() {
			ExerciseResultScore score = new ExerciseResultScore();
			score.setMin(BigDecimal.ZERO);
			// valueOf widens the float to double first, so 2.5f gives 2.5 but 0.1f gives
			// 0.10000000149011612.
			score.setMax(BigDecimal.valueOf(this.maxPoints));
			score.setRaw(BigDecimal.valueOf(this.reachedPoints));

			ActivityDataDTO dataModel = new ActivityDataDTO();
			// The whole answer goes out as a single JSON item rather than in parts.
			dataModel.setDataFormat(DataFormat.WHOLE);
			ActivityDataArrayInner dataArrayModel = new ActivityDataArrayInner();
			// A new random id on every call, so two calls on the same record give items with
			// different ids.
			dataArrayModel.setId(IaUtils.randomCode());
			dataArrayModel.setFormat(ActivityDataArrayInner.DataFormat.JSON);
			dataArrayModel.setDataEntry(this.resultJson);
			dataModel.addDataArrayItem(dataArrayModel);

			ExerciseResult exerciseResult = new ExerciseResult();
			exerciseResult.setScore(score);
			exerciseResult.setData(dataModel);
			return exerciseResult;
		}
	}

	public ExerciseData getExerciseData() {
		return exerciseData;
	}

	public ResultData getResultData() {
		return resultData;
	}
}
