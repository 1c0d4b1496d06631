/*
 * Aggregates a list of exercises into progress and scoring figures. Callers set the exercises,
 * then call calculate with the rating thresholds and precision. The getters report the figures
 * from the last calculate, and the reset at its start keeps repeated calls from accumulating.
 * getGrade derives a 1 to 6 grade from the same reached and max points, so it relies on calculate
 * having run.
 */
package ch.miretec.ilp.vc.exercises;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPIssueDef;

import java.util.ArrayList;
import java.util.List;

public class ExerciseStatistics {
	private static ILogger logger = ILPLogManager.getLogger(ExerciseStatistics.class);
	
	static String ISSUE_TITLE_PLACEHOLDER = "${issueTitle}";
	static String HINT_TEXT_PLACEHOLDER = "${hintText}";
	
	private int processedCount;
	private int unprocessedCount;
	private int passedCount;
	private int failedCount;
	private float reachedPoints;
	private float percentage;
	private float maxPoints;
	private float processedPercent;
	private float unprocessedPercent;
	private float passedPercent;
	private float failedPercent;
	
	//-----------------------------------
	// private data
	//-----------------------------------

	private ILPExercise.ExerciseGroup exerciseGroup;
	/**
	 * calculate reads whichever list is held when it is called; setExercises replaces the
	 * reference.
	 */
	private List<ILPExercise> exercises = new ArrayList<ILPExercise>();
	private ILPIssueDef issueDef;
	
			
	//-----------------
	// methods
	//-----------------
	private void reset()
	{
		processedCount = 0;
		unprocessedCount = 0;
		passedCount = 0;
		failedCount = 0;
		maxPoints = 0;
		reachedPoints = 0;
		percentage = 0;
		processedPercent = 0;
		unprocessedPercent = 0;
		passedPercent = 0;
		failedPercent = 0;
	}
	
	public void calculate(float passedRating, float failedRating, float precision)
	{
		reset();
		for (ILPExercise exercise : exercises)
		{
			//-------------------
			// count processed or unprocessed
			//-------------------
			
			if (exercise.isProcessed()) processedCount++;
			else unprocessedCount++;
			
			//-------------------
			// count passed or failed
			//-------------------
			
			if (exercise.getRating() != null) 
			{
				// A rating between failedRating and passedRating, or a null rating, counts as
				// neither, so passed plus failed can be below the list size.
				if (exercise.getRating() >= passedRating) passedCount++;
				
				else if (exercise.getRating() < failedRating) failedCount++;
			}
			
			//-------------------
			// count points
			//-------------------
			
			if (exercise.isSupportAutoRating())
			{
				// Only auto-rated exercises add points; one without max points counts as 1 max
				// point.
				reachedPoints += exercise.getReachedPointsWithPrecision(precision);
				maxPoints += (exercise.getMaxPoints() != null ? exercise.getMaxPoints() : 1);
			}
		}
		
		//-------------------
		// calculate the percent values
		//-------------------
		
		float v = exercises.size() / 100.0f;
		// v is the list size over 100, so count / v is a percentage: with 8 exercises v is 0.08
		// and 2 processed give 25. An empty list leaves all percents at 0.
		if (v > 0)
		{
			processedPercent = processedCount / v;
			unprocessedPercent = unprocessedCount / v;
			passedPercent = passedCount / v;
			failedPercent = failedCount / v;
		}
		
		// Snaps float drift to a whole number when the fraction is within about 0.01 of it: 7.995
		// becomes 8 and 7.004 becomes 7, while 7.5 is kept.
		float v2 = reachedPoints % 1f;
		
		if (v2 >= 0.9899 || v2 <= 0.01)
			reachedPoints = Math.round(reachedPoints);
		
		// Percentage stays 0 when no auto-rated exercise contributed max points.
		if (maxPoints > 0)
			percentage = 100.0f * reachedPoints / maxPoints;
	}
	
	public float getGrade(float precision) 
	{
		// grade from 1 to 6 by the ratio of reached to max points
		return ConverterUtil.roundFloatWithPrecision((5 * (reachedPoints) / maxPoints + 1),precision);
	}
	
	// ---------------------------------------
	// Getters / Setters
	// ---------------------------------------	
		
	
	public int getProcessedCount()
	{
		return processedCount;
	}

	public int getUnprocessedCount()
	{
		return unprocessedCount;
	}

	public int getPassedCount()
	{
		return passedCount;
	}

	public int getFailedCount()
	{
		return failedCount;
	}

	public float getReachedPoints()
	{
		return reachedPoints;
	}

	public float getMaxPoints()
	{
		return maxPoints;
	}
	
	public float getPercentage()
	{
		return percentage;
	}

	public float getProcessedPercent()
	{
		return processedPercent;
	}


	public float getUnprocessedPercent()
	{
		return unprocessedPercent;
	}


	public float getPassedPercent()
	{
		return passedPercent;
	}

	public float getFailedPercent()
	{
		return failedPercent;
	}

	public ILPExercise.ExerciseGroup getExerciseGroup()
	{
		return exerciseGroup;
	}

	public void setExerciseGroup(ILPExercise.ExerciseGroup exerciseGroup)
	{
		this.exerciseGroup = exerciseGroup;
	}

	public List<ILPExercise> getExercises()
	{
		return exercises;
	}

	public void setExercises(List<ILPExercise> exercises)
	{
		this.exercises = exercises;
	}

	public ILPIssueDef getIssueDef()
	{
		return issueDef;
	}

	public void setIssueDef(ILPIssueDef issueDef)
	{
		this.issueDef = issueDef;
	}
	
}
