/*
 * Keeps the filter settings for one exercise list (issue, exercise group, difficulty, sort
 * direction, rating bound, search text) and uses them to query BookRepository, handing each loaded
 * list to an ExerciseFilterListener. The constructor loads the issue's tag list at once.
 * loadExercises turns ratingBound into a star bound and reads the sort field from a course
 * property, then searches by course or by issue. resetAnswers first asks the user to confirm; the
 * callback then deletes user answers, re-randomizes the group, updates the issue's touch date,
 * reloads the exercises and only then reports onResetDone.
 */
package ch.miretec.ilp.viewcontroller;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.ViewHelper;
import ch.miretec.ilp.book.co.ILPInitializer;
import ch.miretec.ilp.book.mo.ILPAnswer;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.BookRepository;

import java.util.ArrayList;
import java.util.List;

public class ExerciseFilter {

    private static ILogger logger = ILPLogManager.getLogger(ExerciseFilter.class);

    private ILPIssueDef issue;
    private ILPExercise.ExerciseGroup group;
    private ILPExercise.ExerciseDifficultyType difficulty;
    private Boolean ascending;
    /**
     * Null means no star bound; true sets only a lower bound and false sets only an upper bound,
     * both 0.95.
     */
    private Boolean ratingBound;
    private String searchText = null;
    private String[] tags = null;
    private List<ILPExercise> exercises = new ArrayList<>();

    private ExerciseFilterListener listener;


    public ExerciseFilter(ILPIssueDef issue, ILPExercise.ExerciseGroup group,ExerciseFilterListener listener) {
        this.issue = issue;
        this.group = group;
        this.listener = listener;

        BookRepository repo = BookRepository.getInstance();
        try {
            // Tags are always loaded per issue here; if the query fails, tags stay null. The cast
            // gives the null course argument a fixed parameter type.
            setTags(repo.getExerciseTags(this.issue, (ILPCourseDef) null));
        } catch (MigrationException e) {
            logger.error("Could not get categories. " + e.toString());
        }

    }


    public boolean isExclusive() {

        // Delegates to the difficulty setting alone, so both methods always return the same value.
        return isDifficultyExclusive();
    }

    public boolean isDifficultyExclusive() {

        // Reads a boolean course property that defaults to false, so issue and its course must be
        // set before this is called.
        return issue.getCourse().propertyBooleanWithName_defaultValue("exerciseFilterDifficultyExclusive", false);
    }


    public void loadExercises(boolean byCourse) {

        // Both bounds stay null unless ratingBound is set. For example, ratingBound = false gives
        // minStars = null and maxStars = 0.95.
        Float minStars = null;
        Float maxStars = null;

        if (ratingBound != null) {
            if (ratingBound)
                minStars = 1.0f * 0.95f;
            else
                maxStars = 1.0f * 0.95f;
        }

        // The sort field is a course property, defaulting to "order", with surrounding blanks
        // removed.
        String property = issue.getCourse().propertyStringWithName_defaultValue("exerciseSortField", "order").trim();
        // Without a group nothing is queried, and both the stored list and the listener are left
        // untouched.
        if (group != null) {
            try {
                BookRepository repo = BookRepository.getInstance();

                // The repository is queried either with a course and no issue or with an issue and
                // no course, never with both.
                if (byCourse) {
                    setExercises(repo.searchExercises(null, issue.getCourse(), group, property, difficulty, isDifficultyExclusive(), searchText, ascending, minStars, maxStars));
                } else {
                    setExercises(repo.searchExercises(issue, null, group, property, difficulty, isDifficultyExclusive(), searchText, ascending, minStars, maxStars));
                }
                // The listener is told of every result, an empty one included.
                if (exercises != null) {
                    listener.onExercisesLoaded(exercises);
                }


            } catch (Exception e) {

                // If the search throws, setExercises is never reached, so the previous list stays
                // and the listener is not called.
                logger.error("Could not get query exercises for issue: " + issue, e);
            }
        }

    }

    /**
     * byCourse is final so the anonymous callback can capture it for the later reload.
     */
    public void resetAnswers(final boolean byCourse) {

        AppConfig handle = AppConfig.getInstance();

        String[] buttons = new String[]{"label.ok", "label.cancel"};
        // The dialog is asynchronous, so this method returns before the user chooses and the reset
        // happens later in handleResult.
        handle.getViewHelper().askOptionCodeAsync(new ViewHelper.AsyncViewCallback() {
            @Override
            public void handleResult(int selection) {

                // Index 0 is the first button, "label.ok"; any other selection leaves everything
                // unchanged.
                if (selection == 0) {
                    // User answers are deleted for every exercise group of the issue, but only the
                    // current group is randomized again on the next line.
                    BookRepository.getInstance().deleteAnswers(issue, ILPAnswer.AnswerType.ANSWER_TYPE_USER, ILPExercise.ExerciseGroup.EXERCISE_GROUP_ANY);
                    ILPInitializer.instance().randomizeExercisesIfDefinedOfIssue_exerciseGroup(issue, group);
                    try {
                        // A failed touch-date update is only logged, and the reload below still
                        // runs.
                        BookRepository.getInstance().updateTouchDate(issue);
                    } catch (MigrationException e) {
                        logger.error("Could not touch issue " + issue, e);
                    }
                    // The reload comes before onResetDone, so the listener receives
                    // onExercisesLoaded with the fresh list before the reset is reported.
                    loadExercises(byCourse);

                    listener.onResetDone();
                }

            }
        }, "message.confirm.reset.answers", "title.confirmation", buttons);

    }

    public void loadTags(boolean byCourse) {

        BookRepository repo = BookRepository.getInstance();
        try {
            if (byCourse) {
                setTags(repo.getExerciseTags(null, issue.getCourse()));
            } else {

                // If the fetch fails, the previous tags stay and the error is logged.
                setTags(repo.getExerciseTags(issue, (ILPCourseDef) null));
            }
        } catch (MigrationException e) {
            logger.error("Could not fetch exercise tags of issue: " + ((issue != null) ? issue.getTitle() : ""), e);
        }
    }

    public ILPIssueDef getIssue() {
        return issue;
    }

    public void setIssue(ILPIssueDef issue) {
        this.issue = issue;
    }

    public ILPExercise.ExerciseGroup getGroup() {
        return group;
    }

    public void setGroup(ILPExercise.ExerciseGroup group) {
        this.group = group;
    }

    public ILPExercise.ExerciseDifficultyType getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(ILPExercise.ExerciseDifficultyType difficulty) {
        this.difficulty = difficulty;
    }

    public Boolean getAscending() {
        return ascending;
    }

    public void setAscending(Boolean ascending) {
        this.ascending = ascending;
    }

    public Boolean getRatingBound() {
        return ratingBound;
    }

    public void setRatingBound(Boolean ratingBound) {
        this.ratingBound = ratingBound;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public List<ILPExercise> getExercises() {
        return exercises;
    }

    public void setExercises(List<ILPExercise> exercises) {
        this.exercises = exercises;
    }

    /**
     * The filter calls onExercisesLoaded after a successful load and onResetDone after a confirmed
     * reset.
     */
    public interface ExerciseFilterListener {
         void onReloadRequested();
         void onExercisesLoaded(List<ILPExercise> exercises);
         void onResetDone();
    }
}
