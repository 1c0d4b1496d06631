/*
 * Scores a set of exercise answers as a fraction of the total. Callers feed the three counters
 * through the increment or set methods, and getRating then combines the correct and wrong counts
 * according to the chosen ExerciseRatingType and divides by the total. The total is a separate
 * counter, never derived from correct plus wrong, so callers must advance it themselves for each
 * answer.
 */
package ch.miretec.ilp.book.mo;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;

public class ILPExerciseAnswerRating
{
    @SuppressWarnings("unused")
    private static ILogger logger = ILPLogManager.getLogger(ILPExerciseAnswerRating.class);
    
    /**
     * Strategies read by getRating: Bonus counts only correct answers, Malus subtracts wrong
     * answers from correct ones, and AllIn scores zero as soon as any answer is wrong.
     */
    public static enum ExerciseRatingType
    {
        ExerciseRatingTypeBonus, ExerciseRatingTypeMalus, ExerciseRatingTypeAllIn;
        
        /**
         * Fallback used by the string constructor when the given name matches no constant.
         */
        public static ExerciseRatingType kExerciseRatingTypeDefault = ExerciseRatingTypeBonus;
    }
    
    /**
     * The counters are floats, so the division in getRating is floating-point and the public float
     * increment can add fractional amounts.
     */
    private float numTotalAnswers;
    private float numCorrectAnswers;
    private float numWrongAnswers;

    private ExerciseRatingType ratingType;
    
    public ILPExerciseAnswerRating(ExerciseRatingType ratingType)
    {
        this.ratingType = ratingType;
    }

    public ILPExerciseAnswerRating(String ratingTypeName)
    {
        try
        {
            // valueOf needs the exact constant name, e.g. "ExerciseRatingTypeMalus". An unknown
            // name throws IllegalArgumentException and a null name throws NullPointerException;
            // both are caught below.
            this.ratingType = ExerciseRatingType.valueOf(ratingTypeName);
        }
        catch(Exception e)
        {
            logger.error("Undefined ExerciseRatingType: " + ratingTypeName + ", defaulting to " + ExerciseRatingType.kExerciseRatingTypeDefault);

            this.ratingType = ExerciseRatingType.kExerciseRatingTypeDefault;
        }
    }
    
    public Float getRating()
    {       
        float rating = 0;

        switch (ratingType)
        {
            case ExerciseRatingTypeBonus:
                rating = numCorrectAnswers;
                break;
                
            case ExerciseRatingTypeMalus:
                rating = numCorrectAnswers - numWrongAnswers;
                break;
                
            case ExerciseRatingTypeAllIn:
                if (numWrongAnswers == 0)
                {
                    rating = numCorrectAnswers;
                }
                else
                {
                    rating = 0;
                }
                break;
                
            default:
                logger.error("Undefined rating type, using " + ExerciseRatingType.ExerciseRatingTypeBonus);
                rating = numCorrectAnswers;
                break;
        }
        
        // Only Malus can go negative. For example, 3 correct and 5 wrong gives -2, which is
        // clamped to 0, so the returned fraction is never negative.
        if (rating < 0)
        {
            rating = 0;
        }

        // Examples: Bonus with 7 correct of 10 total returns 0.7, and AllIn with 7 correct and 1
        // wrong returns 0.0. When no total has been counted, the method returns null instead of
        // dividing by zero.
        if (numTotalAnswers > 0)
        {
            return (rating / numTotalAnswers);
        }
        else
        {
            return null;
        }
    }
    
    public void incrementNumTotalAnswers()
    {
        incrementNumTotalAnswers(1f);
    }

    /**
     * Public, unlike the correct and wrong variants, so the total can be advanced by any amount.
     */
    public void incrementNumTotalAnswers(float increment)
    {
        setNumTotalAnswers(getNumTotalAnswers()+increment);
    }
    
    public void incrementNumCorrectAnswers()
    {
        incrementNumCorrectAnswers(1f);
    }
    
    private void incrementNumCorrectAnswers(float increment)
    {
        setNumCorrectAnswers(getNumCorrectAnswers()+increment);
    }

    public void incrementNumWrongAnswers()
    {
        incrementNumWrongAnswers(1f);
    }

    private void incrementNumWrongAnswers(float increment)
    {
        setNumWrongAnswers(getNumWrongAnswers()+increment);
    }
    
    public float getNumTotalAnswers()
    {
        return numTotalAnswers;
    }

    public void setNumTotalAnswers(float numTotalAnswers)
    {
        this.numTotalAnswers = numTotalAnswers;
    }

    public float getNumCorrectAnswers()
    {
        return numCorrectAnswers;
    }

    public void setNumCorrectAnswers(float numCorrectAnswers)
    {
        this.numCorrectAnswers = numCorrectAnswers;
    }
    
    @Override
    public String toString()
    {
        // Shows null as the rating while the total is still zero.
        return "ILPExerciseAnswerRating (" + numCorrectAnswers + "/" + numTotalAnswers + ") = " + getRating();
    }

    public float getNumWrongAnswers()
    {
        return numWrongAnswers;
    }

    public void setNumWrongAnswers(float numWrongAnswers)
    {
        this.numWrongAnswers = numWrongAnswers;
    }
    
}
