/*
 * Resolves the quiz courses and issues named in the viewer settings through the book repository
 * and selects their exercises by repetition mode. In the SUPERMEMO mode the exercises of every
 * quiz issue are fetched with the current time, in the LEARNING_BOX mode chooseSubGroup first
 * picks one of four boxes from per-box counts and then that box is fetched, and in the USER mode a
 * caller-given subgroup is fetched. Dashboard helpers run these same paths to build a mode text
 * and a has-work flag. Statistics helpers turn answers and ratings into a fastest time and three
 * rounded percentages. Every method is static and reads the ViewerSettings and BookRepository
 * singletons afresh, and a MigrationException mostly drops only the course, issue or answer list
 * it concerns.
 */
package ch.miretec.ilp.viewcontroller;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.book.mo.ILPAnswer;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.constants.ViewerSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;

/**
 * Holds only static helpers with no instance state; everything they read lives in the
 * ViewerSettings and BookRepository singletons, so results follow any change to those settings or
 * stored exercises.
 */
public class QuizHelper {

    /**
     * Within this class only getExercisePksInGroups writes to this logger; the other messages go
     * to QuizController.LOG.
     */
    public static ILogger log = ILPLogManager.getLogger(QuizHelper.class);

    /**
     * Resolves each configured quiz course entry to a course definition in configuration order; an
     * empty configuration gives an empty list, and entries the repository cannot load are left
     * out.
     */
    public static List<ILPCourseDef> getCourseDefs() {
        List<ILPCourseDef> courseDefs = new ArrayList<>();

        String[] quizCourseStrings = ViewerSettings.getInstance().getQuizCourses();

        // No quiz courses configured
        if (quizCourseStrings.length == 0) {
            return courseDefs;
        }

        // Parse course ids and references from quizCourseStrings ("id:reference")
        for (String s : quizCourseStrings) {
            // Each entry must contain a colon: "12:abc" yields id "12" and reference "abc", and
            // any text after a second colon is dropped.
            String courseId = s.split(":")[0];
            String courseRef = s.split(":")[1];
            // A MigrationException skips only this course, so the returned list can be shorter
            // than the configured one.
            try {
                ILPCourseDef c = BookRepository.getInstance().getCourseByIdAndReference(courseId, courseRef);
                courseDefs.add(c);
            } catch (MigrationException e) {
                // Fall through
            }
        }

        return courseDefs;
    }

    /**
     * Concatenates the issue lists of all quiz courses in course order; the definitions are
     * resolved again on every call and duplicates are kept.
     */
    public static List<ILPIssueDef> getAllIssueDefs() {
        List<ILPIssueDef> issueDefs = new ArrayList<>();
        for (ILPCourseDef cd : getCourseDefs()) {
            issueDefs.addAll(getIssueDefsForCourse(cd));
        }
        return issueDefs;
    }

    public static List<ILPIssueDef> getIssueDefsForCourse(
            ILPCourseDef courseDef) {
        List<ILPIssueDef> issueDefs = new ArrayList<>();

        // The stored issue ids are looked up together with this course's id and reference.
        for (String idRef : ViewerSettings.getInstance().getQuizIssues(courseDef)) {
            // A failed lookup skips only this issue id.
            try {
                ILPIssueDef issueDef = BookRepository.getInstance()
                        .findIssueById(idRef, courseDef.getCourseId(), courseDef.getReference());
                issueDefs.add(issueDef);
            } catch (MigrationException e) {
                // Fall through
            }
        }
        return issueDefs;
    }

    /**
     * Applies chooseSubGroup to every quiz issue of every configured course.
     */
    public static ILPExercise.ExerciseSubGroup getCurrentSubGroup() {
        return chooseSubGroup(getAllIssueDefs());
    }

    /**
     * Determines which ExerciseSubGroup should be displayed next. This depends
     * on the status of the exercises. Groups are selected from all the
     * exercises that belong to the given `issueDefs`. The SubGroup will be one
     * of ILPExercise.ExerciseSubGroup.
     */
    public static ILPExercise.ExerciseSubGroup chooseSubGroup(List<ILPIssueDef> issueDefs) {
        // Works in two passes: first it counts exercises per box and tracks the highest box seen,
        // then the user's box setting or the default rule picks the result.
        BookRepository ao = BookRepository.getInstance();
        List<ILPExercise> allExercises = new ArrayList<>();

        /*
         * Find the most advanced box group that contains at least one
         * exercise. Exercises outside the four box groups are ignored.
         */
        // Box group that is most advanced in all exercises
        ILPExercise.ExerciseSubGroup maxGroup = ILPExercise.ExerciseSubGroup.EXERCISE_SUBGROUP_QUIZ_BOX0;
        // How many exercises are counted in each group
        Map<ILPExercise.ExerciseSubGroup, Integer> groupCount = new HashMap<>();
        // Populate count map with zeros
        groupCount.put(ILPExercise.ExerciseSubGroup.EXERCISE_SUBGROUP_QUIZ_BOX0, 0);
        // Only these four keys exist in the map, which is why exercises in other subgroups are
        // skipped below before groupCount.get is unboxed.
        groupCount.put(ILPExercise.ExerciseSubGroup.EXERCISE_SUBGROUP_QUIZ_BOX1, 0);
        groupCount.put(ILPExercise.ExerciseSubGroup.EXERCISE_SUBGROUP_QUIZ_BOX2, 0);
        groupCount.put(ILPExercise.ExerciseSubGroup.EXERCISE_SUBGROUP_QUIZ_BOX3, 0);

        for (ILPIssueDef issueDef : issueDefs) {
            // Get exercises for issue. Skip this issue if
            // the exercises could not be read.
            List<ILPExercise> issueExercises;
            try {
                // A failed read skips only this issue, and the counts then reflect the remaining
                // issues.
                issueExercises = ao.findExercisesByIssue(issueDef);
            } catch (MigrationException e) {
                continue;
            }

            for (ILPExercise ex : issueExercises) {
                ILPExercise.ExerciseSubGroup subgroup = ex.getSubGroup();
                // An exercise with subgroup ANY is counted as box 0.
                if (subgroup == ILPExercise.ExerciseSubGroup.EXERCISE_SUBGROUP_ANY) {
                    subgroup = ILPExercise.ExerciseSubGroup.EXERCISE_SUBGROUP_QUIZ_BOX0;
                }

                // Any other subgroup, such as DONE, is left out of both the counts and the
                // maximum.
                if (subgroup != ILPExercise.ExerciseSubGroup.EXERCISE_SUBGROUP_QUIZ_BOX0 &&
                        subgroup != ILPExercise.ExerciseSubGroup.EXERCISE_SUBGROUP_QUIZ_BOX1 &&
                        subgroup != ILPExercise.ExerciseSubGroup.EXERCISE_SUBGROUP_QUIZ_BOX2 &&
                        subgroup != ILPExercise.ExerciseSubGroup.EXERCISE_SUBGROUP_QUIZ_BOX3)
                    continue;
                groupCount.put(subgroup, groupCount.get(subgroup) + 1);

                // Increase maximum group if the current exercise is
                // more advanced
                if (getBoxLevel(subgroup) > getBoxLevel(maxGroup)) {
                    maxGroup = subgroup;
                }
            }
        }

        /*
         * Check whether the user selected a defined box to train.
         */
        ILPExercise.ExerciseSubGroup selectedSubgroup = ViewerSettings.getInstance().getLearningBoxSubGroup();
        // A concrete box chosen in settings starts the search one box below it and walks downward,
        // wrapping from BOX0 to BOX3.
        if (selectedSubgroup != ILPExercise.ExerciseSubGroup.EXERCISE_SUBGROUP_ANY) {
            // Start with the subgroup before the selected one and count
            // backwards until we find the first nonempty subgroup
            ILPExercise.ExerciseSubGroup preferredGroup = getPreviousSubGroup(selectedSubgroup);
            // Stops at the first nonempty box or on returning to the selected one. With BOX2
            // selected and counts BOX1=0, BOX0=3, it goes to BOX1, then to BOX0 and stops; with
            // all boxes empty it cycles BOX1, BOX0, BOX3 and ends at BOX2 itself. Counts are read
            // only for the four box keys, so this relies on the selected value being one of them.
            while (groupCount.get(preferredGroup) == 0 && preferredGroup != selectedSubgroup) {
                preferredGroup = getPreviousSubGroup(preferredGroup);
            }

            // Use temporary subgroup if it's of lower level
            if (getBoxLevel(preferredGroup) <= getBoxLevel(maxGroup))
                maxGroup = preferredGroup;

        } else {
            // Default repetition mode.

            // Find the highest box with entries and store that as our
            // repetition candidate. If no entries are found, the
            // candidate is EXERCISE_SUBGROUP_ANY.
            if (groupCount.get(ILPExercise.ExerciseSubGroup.EXERCISE_SUBGROUP_QUIZ_BOX3) > 0) {
                maxGroup = ILPExercise.ExerciseSubGroup.EXERCISE_SUBGROUP_QUIZ_BOX3;
            } else if (groupCount.get(ILPExercise.ExerciseSubGroup.EXERCISE_SUBGROUP_QUIZ_BOX2) > 0) {
                maxGroup = ILPExercise.ExerciseSubGroup.EXERCISE_SUBGROUP_QUIZ_BOX2;
            } else if (groupCount.get(ILPExercise.ExerciseSubGroup.EXERCISE_SUBGROUP_QUIZ_BOX1) > 0) {
                maxGroup = ILPExercise.ExerciseSubGroup.EXERCISE_SUBGROUP_QUIZ_BOX1;
            } else if (groupCount.get(ILPExercise.ExerciseSubGroup.EXERCISE_SUBGROUP_QUIZ_BOX0) > 0) {
                maxGroup = ILPExercise.ExerciseSubGroup.EXERCISE_SUBGROUP_QUIZ_BOX0;
            } else {
                maxGroup = ILPExercise.ExerciseSubGroup.EXERCISE_SUBGROUP_ANY;
            }
        }

        return maxGroup;
    }

    /**
     * Returns the next due date of the exercises of all quiz issues, or null
     * if it could not be read.
     */
    public static DateTime getNextDueDate(int courseId) {
        // The given courseId goes to the repository together with the issues of every configured
        // quiz course, not only those of that course; a MigrationException yields null, which
        // callers must handle.
        try {
            return BookRepository.getInstance().findEarliestDueDate(courseId, getAllIssueDefs());
        } catch (MigrationException e) {
            return null;
        }
    }

    /**
     * Returns the exercises of the supplied `issueDefs` that are selected by
     * the given repetition mode.
     */
    public static List<ILPExercise> getExercisesForMode(List<ILPIssueDef> issueDefs,
                                                        QuizController.RepetitionMode repetitionType,
                                                        ILPExercise.ExerciseSubGroup subGroup) {
        BookRepository ao = BookRepository.getInstance();
        List<ILPExercise> exercisesAll = new ArrayList<>();

        // Perform the requested quiz mode on all selected courses.
        if (repetitionType == QuizController.RepetitionMode.QUIZ_REPETITION_MODE_TYPE_SUPERMEMO) {
            // Process due exercises on all courses
            for (ILPIssueDef issueDef : issueDefs) {
                try {
                    // SUPERMEMO mode ignores subGroup: it requests every subgroup and passes the
                    // current time as the last argument, which the other modes leave null.
                    List<ILPExercise> exercisesCourse = ao.fetchExercisesForIssue(issueDef, null, "", null, null,
                            ILPExercise.ExerciseSubGroup.EXERCISE_SUBGROUP_ANY, new DateTime());
                    exercisesAll.addAll(exercisesCourse);
                } catch (MigrationException e) {
                    // Fall through
                }
            }

        } else if (repetitionType == QuizController.RepetitionMode.QUIZ_REPETITION_MODE_TYPE_LEARNING_BOX) {
            // Get the subgroup to process next
            ILPExercise.ExerciseSubGroup subgroupNext = chooseSubGroup(issueDefs);

            // Process the next learning box on all courses
            for (ILPIssueDef issueDef : issueDefs) {
                try {
                    // LEARNING_BOX mode also ignores the subGroup argument; one box, chosen before
                    // the loop by chooseSubGroup from these same issueDefs, is fetched for every
                    // issue, so all courses work on the same box.
                    List<ILPExercise> exercisesCourse = ao.fetchExercisesForIssue(issueDef, null, "", null, null,
                            subgroupNext, null);
                    exercisesAll.addAll(exercisesCourse);
                } catch (MigrationException e) {
                    // Fall through
                }
            }

        } else if (repetitionType == QuizController.RepetitionMode.QUIZ_REPETITION_MODE_TYPE_USER) {
            // Prepare quiz on all courses
            for (ILPIssueDef issueDef : issueDefs) {
                try {
                    // USER mode fetches exactly the caller's subGroup.
                    List<ILPExercise> exercisesCourse = ao.fetchExercisesForIssue(
                            issueDef, null, "", null, null, subGroup, null
                    );
                    exercisesAll.addAll(exercisesCourse);
                } catch (MigrationException e) {
                    // Fall through
                }
            }
        } else {
            QuizController.LOG.debug(String.format(Locale.ENGLISH, "Undefined repetitionType: %d", repetitionType));
        }

        // Each mode concatenates per-issue results in issueDefs order, and issues whose fetch
        // fails add nothing.
        return exercisesAll;
    }

    /**
     * Uses the same selection as getExercisesForMode, reduced to primary keys in the same order;
     * the list is presized to the exercise count.
     */
    public static List<Integer> getExercisePks(List<ILPIssueDef> issueDefs,
                                               QuizController.RepetitionMode repetitionType,
                                               ILPExercise.ExerciseSubGroup subGroup) {
        List<ILPExercise> exercises = getExercisesForMode(issueDefs, repetitionType, subGroup);
        List<Integer> exercisePks = new ArrayList<>(exercises.size());

        for (ILPExercise ex : exercises) {
            exercisePks.add(ex.getPk());
        }

        return exercisePks;
    }

    /**
     * Collects exercise ids per issue for the given groups; unlike the other fetchers, a failure
     * here is logged with the issue title before the issue is skipped.
     */
    public static List<Integer> getExercisePksInGroups(List<ILPIssueDef> issueDefs,
                                                       List<ILPExercise.ExerciseGroup> groups) {
        BookRepository ao = BookRepository.getInstance();
        List<Integer> allExerciseIds = new ArrayList<>();

        for (ILPIssueDef issueDef : issueDefs) {
            List<Integer> exByIssue;
            try {
                exByIssue = ao.findExerciseIds(issueDef, null, groups, null);

                // Process the ids for each course
                allExerciseIds.addAll(exByIssue);

            } catch (MigrationException e) {
                log.error("Could not fetch exercise pks from issue: " + issueDef.getTitle(), e);
            }
        }

        return allExerciseIds;
    }

    /**
     * Returns all exercises of the quiz issues that are in the given
     * `subGroup`.
     */
    public static List<ILPExercise> getExercisesInSubGroup(ILPExercise.ExerciseSubGroup subGroup) {
        // Reads all quiz issues anew on each call and fetches the given subgroup from each; with
        // ANY, every subgroup is requested.
        BookRepository ao = BookRepository.getInstance();
        List<ILPExercise> exercisesAll = new ArrayList<>();

        // Prepare quiz on all courses
        for (ILPIssueDef issueDef : getAllIssueDefs()) {
            try {
                List<ILPExercise> exercisesCourse = ao.fetchExercisesForIssue(
                        issueDef, null, "", null, null, subGroup, null
                );
                exercisesAll.addAll(exercisesCourse);
            } catch (MigrationException e) {
                // Fall through
            }
        }

        return exercisesAll;
    }

    /**
     * Runs the SUPERMEMO selection over every quiz issue; the ANY argument is not used by that
     * mode.
     */
    public static List<ILPExercise> getDueExercises() {
        return getExercisesForMode(
                getAllIssueDefs(),
                QuizController.RepetitionMode.QUIZ_REPETITION_MODE_TYPE_SUPERMEMO,
                ILPExercise.ExerciseSubGroup.EXERCISE_SUBGROUP_ANY);
    }

    // DASHBOARD info (mode and progress)
    public static String getModeDescription(boolean html) {
        // Builds a localized mode label, followed in the SUPERMEMO and LEARNING_BOX modes by a
        // progress line; USER mode gives the label alone, and any other mode gives an empty
        // string.
        StringBuilder sb = new StringBuilder(200);
        // Plain text uses "\n\r" and HTML uses a break tag between the two lines.
        String lineFeed = "\n\r";
        if (html) {
            lineFeed = "<br />";
        }

        QuizController.RepetitionMode repetitionType = ViewerSettings.getInstance().getRepetitionMode();
        if (repetitionType == QuizController.RepetitionMode.QUIZ_REPETITION_MODE_TYPE_SUPERMEMO) {
            String highPrioProgress;
            String pendingReps = "";

            // Check if there are pending, due exercises
            List<ILPExercise> due = QuizHelper.getDueExercises();

            // With due exercises the line shows their count, such as "label: 5"; otherwise it
            // shows the next due date, or nothing after the colon when that date is null.
            if (due.size() > 0) {
                highPrioProgress = String.format("%s: %d", LocalizedStrings.localize("quiz.label.readyToProcessNow"), due.size());
            } else {
                int nextIn = 3;
                // The value 3 reaches getNextDueDate as its courseId argument.
                DateTime nextDue = QuizHelper.getNextDueDate(nextIn);
                String nextDate = nextDue == null ? "" : ConverterUtil.formatTimestampNicely(
                        nextDue.toDate()
                );
                highPrioProgress = String.format("%s: %s", LocalizedStrings.localize("quiz.label.nextExercisesDue"), nextDate);
            }

            sb.append(LocalizedStrings.localize("quiz.label.mode.time"));
            sb.append(lineFeed);
            sb.append(highPrioProgress);


        } else if (repetitionType == QuizController.RepetitionMode.QUIZ_REPETITION_MODE_TYPE_LEARNING_BOX) {
            // Find current subgroup and fetch all exercises in that group
            ILPExercise.ExerciseSubGroup currentSubGroup = QuizHelper.getCurrentSubGroup();
            // If chooseSubGroup returned ANY, this fetch requests every subgroup and the label
            // shows the ANY box text.
            List<ILPExercise> exerciseList = getExercisesInSubGroup(currentSubGroup);

            // Count exercises in selected groups
            String highPrioProgress = String.format(
                    "%s: %s (%d)",
                    LocalizedStrings.localize("quiz.label.plannedSeries"),
                    QuizHelper.getBoxLabel(currentSubGroup),
                    exerciseList.size());

            sb.append(LocalizedStrings.localize("quiz.label.mode.repeat"));
            sb.append(lineFeed);
            sb.append(highPrioProgress);

        } else if (repetitionType == QuizController.RepetitionMode.QUIZ_REPETITION_MODE_TYPE_USER) {
            sb.append(LocalizedStrings.localize("quiz.label.mode.custom"));
        }

        return sb.toString();
    }

    /**
     * Follows getModeDescription's branching: true when SUPERMEMO has due exercises or the current
     * box holds any, always true in USER mode, and false for any other mode.
     */
    public static boolean hasExercisesToRepeat() {
        boolean hasExercises = false;

        QuizController.RepetitionMode repetitionType = ViewerSettings.getInstance().getRepetitionMode();
        if (repetitionType == QuizController.RepetitionMode.QUIZ_REPETITION_MODE_TYPE_SUPERMEMO) {
            List<ILPExercise> due = QuizHelper.getDueExercises();
            if (due.size() > 0) {
                hasExercises = true;
            }


        } else if (repetitionType == QuizController.RepetitionMode.QUIZ_REPETITION_MODE_TYPE_LEARNING_BOX) {
            // Find current subgroup and fetch all exercises in that group
            ILPExercise.ExerciseSubGroup currentSubGroup = QuizHelper.getCurrentSubGroup();
            List<ILPExercise> exerciseList = getExercisesInSubGroup(currentSubGroup);
            if (exerciseList.size() > 0) {
                hasExercises = true;
            }

        } else if (repetitionType == QuizController.RepetitionMode.QUIZ_REPETITION_MODE_TYPE_USER) {
            hasExercises = true;
        }

        return hasExercises;
    }


    /**
     * Returns the duration from the answer that was given in the shortest time.
     *
     * @return The lowest duration in seconds
     */
    public static float getFastestAnswerTime(List<ILPExercise> exercises) {
        // Zero is both the start value and the marker for no answer yet, so the method returns 0
        // when no user answer has a positive duration.
        float fastestTimeSecs = 0f;
        for (ILPExercise ex : exercises) {
            List<ILPAnswer> exAnswers;
            try {
                exAnswers = BookRepository.getInstance().listAnswersForExercise(ILPAnswer.AnswerType.ANSWER_TYPE_USER, ex);
            } catch (MigrationException e) {
                // An unreadable answer list counts as empty instead of aborting the scan.
                exAnswers = new ArrayList<>();
            }
            for (ILPAnswer an : exAnswers) {
                float answerDuration = 0f;
                if (an.getAnswerTimeSecs() != null) {
                    answerDuration = an.getAnswerTimeSecs().floatValue();
                }
                // Null, zero and negative durations are skipped; durations 0, 4.5 and 2.0 give
                // 2.0.
                if (answerDuration > 0f && (fastestTimeSecs == 0f || fastestTimeSecs > answerDuration)) {
                    fastestTimeSecs = answerDuration;
                }
            }
        }

        return fastestTimeSecs;
    }

    public static List<Integer> getRatingPercentages(List<ILPExercise> exercises) {
        int correct = 0, unsure = 0, failed = 0;
        for (ILPExercise ex : exercises) {
            // A missing rating counts as 0 and so lands in failed.
            float rating = 0f;
            if (ex.getRating() != null) {
                rating = ex.getRating().floatValue();
            }

            // Ratings are sorted with a 0.001 tolerance: about 1 is correct, about 0 is failed,
            // and anything else, such as 0.5, is unsure; the percentages come back in the order
            // correct, unsure, failed.
            if (Math.abs(1 - rating) < 0.001) {
                correct += 1;
            } else if (Math.abs(rating) < 0.001) {
                failed += 1;
            } else {
                unsure += 1;
            }
        }

        return toPercentages(correct, unsure, failed);
    }

    /**
     * Returns three percentages in argument order; counts 1, 2, 5 give 12.5, 25 and 62.5, which
     * roundToHundred turns into 13, 24, 63.
     */
    public static List<Integer> toPercentages(int correct, int unsure, int failed) {
        int total = correct + unsure + failed;

        List<Integer> result = new ArrayList<>();
        if (total != 0) {
            result.addAll(roundToHundred(correct * 100f / total, unsure * 100f / total, failed * 100f / total));
        } else {
            // A zero total would divide by zero, so an error is logged and three zeros are
            // returned.
            QuizController.LOG.error("Total of given correct, unsure and failed exercises is 0.");
            result.add(0);
            result.add(0);
            result.add(0);
        }

        return result;
    }

    /**
     * Rounds each value with Math.round (halves go up), then adjusts one value so the sum is 100.
     * The exception is when all three round alike: 33.3 each stays 33, 33, 33, which sums to 99.
     */
    public static List<Integer> roundToHundred(float a, float b, float c) {
        List<Integer> roundedValues = new ArrayList<>();
        int aR = Math.round(a);
        int bR = Math.round(b);
        int cR = Math.round(c);
        // We don't need to do anything when all three are the same. All three are 33%
        if (aR == bR && bR == cR) {
            roundedValues.add(aR);
            roundedValues.add(bR);
            roundedValues.add(cR);
            return roundedValues;

        } else if (aR == bR && bR != cR) {
            // When two rounded values match, the third is derived from them: 42.86, 42.86, 14.29
            // round to 43, 43, 14, and C becomes 100 - 86 = 14.
            cR = 100 - aR - bR;
            roundedValues.add(aR);
            roundedValues.add(bR);
            roundedValues.add(cR);
            return roundedValues;

        } else if (aR == cR && aR != bR) {
            // Same rule with A and C equal: B takes the remainder.
            bR = 100 - aR - cR;
            roundedValues.add(aR);
            roundedValues.add(bR);
            roundedValues.add(cR);
            return roundedValues;

        } else if (bR == cR && aR != bR) {
            // Same rule with B and C equal: A takes the remainder.
            aR = 100 - bR - cR;
            roundedValues.add(aR);
            roundedValues.add(bR);
            roundedValues.add(cR);
            return roundedValues;

        } else {
            // With all three different, missing is what the rounded sum lacks from 100 and is
            // negative when the sum overshoots; 13 + 25 + 63 = 101 gives -1. The first matching
            // rule below takes the whole difference: B whenever B is nonzero, otherwise A or C
            // within their bounds checks. So 13, 25, 63 becomes 13, 24, 63, and a zero difference
            // changes nothing.
            int missing = 100 - (aR + bR + cR);

            // Easy cases
            if (bR != 0 && missing != 0) {
                // Add missing points to B
                bR += missing;

            } else if (missing > 0 && aR < 100) {
                // Add points to A
                aR += missing;

            } else if (missing < 0 && cR > 0) {
                // Remove points from C
                cR += missing;

            } else if (missing > 0 && cR < 100) {
                // Add points to C
                cR += missing;

            } else if (missing < 0 && aR > 0) {
                // Remove points from A
                aR += missing;
            }
            // Return the newly constructed list
            roundedValues.add(aR);
            roundedValues.add(bR);
            roundedValues.add(cR);
        }

        return roundedValues;
    }

    /**
     * Maps a box number to its subgroup: -1 is DONE, 0 to 3 are the boxes, and any other number
     * gives ANY; for those values it inverts getBoxLevel.
     */
    public static ILPExercise.ExerciseSubGroup subGroupFromBox(int box) {
        ILPExercise.ExerciseSubGroup subGroup;
        switch (box) {
            case -1:
                subGroup = ILPExercise.ExerciseSubGroup.EXERCISE_SUBGROUP_QUIZ_DONE;
                break;
            case 0:
                subGroup = ILPExercise.ExerciseSubGroup.EXERCISE_SUBGROUP_QUIZ_BOX0;
                break;
            case 1:
                subGroup = ILPExercise.ExerciseSubGroup.EXERCISE_SUBGROUP_QUIZ_BOX1;
                break;
            case 2:
                subGroup = ILPExercise.ExerciseSubGroup.EXERCISE_SUBGROUP_QUIZ_BOX2;
                break;
            case 3:
                subGroup = ILPExercise.ExerciseSubGroup.EXERCISE_SUBGROUP_QUIZ_BOX3;
                break;
            default:
                subGroup = ILPExercise.ExerciseSubGroup.EXERCISE_SUBGROUP_ANY;
        }
        return subGroup;
    }

    /**
     * Looks up the localized label key for each known subgroup; any other constant gets an empty
     * string.
     */
    public static String getBoxLabel(ILPExercise.ExerciseSubGroup subGroup) {
        switch (subGroup) {
            case EXERCISE_SUBGROUP_ANY:
                return LocalizedStrings.localize("quiz.label.repetition.quizBox.any");
            case EXERCISE_SUBGROUP_QUIZ_DONE:
                return LocalizedStrings.localize("quiz.label.repetition.quizBox.done");
            case EXERCISE_SUBGROUP_QUIZ_BOX0:
                return LocalizedStrings.localize("quiz.label.repetition.quizBox.0");
            case EXERCISE_SUBGROUP_QUIZ_BOX1:
                return LocalizedStrings.localize("quiz.label.repetition.quizBox.1");
            case EXERCISE_SUBGROUP_QUIZ_BOX2:
                return LocalizedStrings.localize("quiz.label.repetition.quizBox.2");
            case EXERCISE_SUBGROUP_QUIZ_BOX3:
                return LocalizedStrings.localize("quiz.label.repetition.quizBox.3");
            default:
                return "";
        }
    }

    /**
     * Ranks boxes 0 to 3 by number and DONE as -1; ANY and any other constant rank 0, so they
     * compare equal to BOX0.
     */
    public static int getBoxLevel(ILPExercise.ExerciseSubGroup subGroup) {
        int level;
        switch (subGroup) {
            case EXERCISE_SUBGROUP_QUIZ_BOX0:
                level = 0;
                break;
            case EXERCISE_SUBGROUP_QUIZ_BOX1:
                level = 1;
                break;
            case EXERCISE_SUBGROUP_QUIZ_BOX2:
                level = 2;
                break;
            case EXERCISE_SUBGROUP_QUIZ_BOX3:
                level = 3;
                break;
            case EXERCISE_SUBGROUP_QUIZ_DONE:
                level = -1;
                break;
            default:
                level = 0;
                break;
        }
        return level;
    }

    /**
     * Steps one box down, wrapping from BOX0 to BOX3, so repeated calls cycle through all four
     * boxes; any non-box subgroup is returned unchanged.
     */
    public static ILPExercise.ExerciseSubGroup getPreviousSubGroup(ILPExercise.ExerciseSubGroup subGroup) {
        switch (subGroup) {
            case EXERCISE_SUBGROUP_QUIZ_BOX0:
                return ILPExercise.ExerciseSubGroup.EXERCISE_SUBGROUP_QUIZ_BOX3;
            case EXERCISE_SUBGROUP_QUIZ_BOX1:
                return ILPExercise.ExerciseSubGroup.EXERCISE_SUBGROUP_QUIZ_BOX0;
            case EXERCISE_SUBGROUP_QUIZ_BOX2:
                return ILPExercise.ExerciseSubGroup.EXERCISE_SUBGROUP_QUIZ_BOX1;
            case EXERCISE_SUBGROUP_QUIZ_BOX3:
                return ILPExercise.ExerciseSubGroup.EXERCISE_SUBGROUP_QUIZ_BOX2;
            default:
                return subGroup;
        }
    }

    public static void resetAllQuiz() {
        // Order matters: the issue lists are cleared while the course list is still set, because
        // getCourseDefs reads that list; clearing the courses first would leave the per-course
        // issue settings in place.
        for (ILPCourseDef courseDef : getCourseDefs()) {
            // Clear the quiz issues of the course
            ViewerSettings.getInstance().setQuizIssues(new ArrayList<String>(), courseDef);
        }
        ViewerSettings.getInstance().setQuizCourses(new ArrayList<String>());

        ViewerSettings.getInstance().resetQuizSettings();
    }

    /**
     * Parses the course's "exerciseGroupsForQuiz" property as comma-separated group numbers;
     * "2,x,5" yields groups 2 and 5, and an empty or absent property yields an empty list.
     */
    public static List<ILPExercise.ExerciseGroup> getQuizExerciseGroups(ILPCourseDef courseDef) {
        ViewerSettings.getInstance().dashboardWidgetsOf(courseDef);

        // Find out exercise groups that belong to this course
        String exerciseGroupsCsv = courseDef.propertyStringWithName_defaultValue(
                "exerciseGroupsForQuiz",
                ""
        );

        // Convert the csv string into a list of exercise groups
        List<ILPExercise.ExerciseGroup> exerciseGroups = new ArrayList<>();
        for (String exGroupStr : exerciseGroupsCsv.split(",")) {
            // Text that does not convert becomes -1 and is dropped, like any negative number.
            int exGroup = ConverterUtil.convertToInteger_defaultValue(exGroupStr, -1);
            if (exGroup >= 0) {
                exerciseGroups.add(ILPExercise.ExerciseGroup.get(exGroup));
            }
        }

        return exerciseGroups;
    }

    /**
     * Finds an issue in the course that has exercises within the given groups.
     *
     * @return The first matching ILPIssueDef, or null
     */
    public static ILPIssueDef findIssueWithGroups(ILPCourseDef courseDef, List<ILPExercise.ExerciseGroup> groups) {
        // Get the issue defs for the course, ordered by touch date
        List<ILPIssueDef> issueDefs = (List<ILPIssueDef>) (List) BookRepository.getInstance().findIssuesOrdered(
                courseDef,
                "ZTOUCHDATE",
                false,
                null);

        // Issues are checked in the order returned for the touch-date column with the flag false;
        // the first with a matching exercise wins, and null means none matched.
        ILPIssueDef issueDef = null;
        for (ILPIssueDef idf : issueDefs) {
            if (issueHasGroup(idf, groups)) {
                issueDef = idf;
                break;
            }
        }

        return issueDef;
    }

    /**
     * The issues of the list, in their order, that have an exercise in one of the groups.
     */
    public static List<ILPIssueDef> selectQuizIssues(List<ILPIssueDef> issueDefs, List<ILPExercise.ExerciseGroup> groups) {
        List<ILPIssueDef> quizIssues = new ArrayList<>();
        // An empty groups list selects nothing, since no exercise group can be contained in it.
        for (ILPIssueDef idf : issueDefs) {
            if (issueHasGroup(idf, groups)) {
                quizIssues.add(idf);
            }
        }
        return quizIssues;
    }

    /**
     * Scans the issue's exercises and stops at the first whose group is in the list; an issue
     * without exercises gives false.
     */
    public static boolean issueHasGroup(ILPIssueDef issueDef, List<ILPExercise.ExerciseGroup> groups) {
        // Get exercise groups from the issue def
        boolean hasGroup = false;
        for (ILPExercise ex : issueDef.getExercises()) {
            if (groups.contains(ex.getExerciseGroup())) {
                hasGroup = true;
                break;
            }
        }
        return hasGroup;
    }

}
