/*
 * Copies a user's annotations into a target course from other courses whose content has the same
 * node id. These annotations are notes, the bookmark and progress fields of topics and exercises,
 * user answers, and user-created topics with their local store items. The public entry point
 * stores the target course and the overwrite flags in fields, then imports each issue in its own
 * transaction and records every source course it draws from. Afterwards, in one more transaction,
 * it carries over the user topics of those recorded courses. Counter fields tally the outcomes for
 * formatResultString, and nothing resets them or the course list, so a fresh instance is needed
 * for fresh totals.
 */
package ch.miretec.ilp.book.co;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.he.DateHelper;
import ch.miretec.ilp.book.mo.ILPAnswer;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPLocalStoreItem;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.mo.ILPQuestion;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.misc.TransactionManager;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.commons.lang3.StringUtils;

public class ILPAnnotationImporter
{
    private static ILogger logger = ILPLogManager.getLogger(ILPAnnotationImporter.class);

    /**
     * Counts notes and answers copied into a target, whether new or overwritten. User topics never
     * add to this counter, though they do add to the new and overwritten counters.
     */
    private int numImportedAnnotations;
    /**
     * Counts targets that did not exist and were created from a source: notes, answers and user
     * topics.
     */
    private int numNotExistingAnnotations;
    /**
     * Counts overwrites of existing targets where DateHelper.isNewer(target date, source date) was
     * false.
     */
    private int numOverwrittenOlderAnnotations;
    /**
     * Counts overwrites where DateHelper.isNewer(target date, source date) was true; these only
     * happen when overwriteNewerAlso is set.
     */
    private int numOverwrittenNewerAnnotations;
    /**
     * Counts notes and answers whose import threw. Each failure is logged and the loop goes on
     * with the next item.
     */
    private int numFailedAnnotations;
    /**
     * The target course, set by the public entry point and used by the user topic and issue
     * lookups.
     */
    private ILPCourseDef course;
    /**
     * Distinct source courses that had a topic or exercise with a matching node id, kept in
     * first-seen order. They are read by importUserTopics and formatResultString.
     */
    private List<ILPCourseDef> importedCourses;
    /**
     * When false, existing notes in the target are left as they are. Answers and user topics do
     * not consult this flag.
     */
    private boolean overwriteExisting;
    /**
     * When false, existing targets that DateHelper.isNewer reports as newer than the source are
     * skipped. For notes, this is checked only after overwriteExisting allowed the overwrite.
     */
    private boolean overwriteNewerAlso;

    public ILPAnnotationImporter() {
        super();
        this.numImportedAnnotations = 0;
        this.numNotExistingAnnotations = 0;
        this.numOverwrittenOlderAnnotations = 0;
        this.numOverwrittenNewerAnnotations = 0;
        this.numFailedAnnotations = 0;
        this.importedCourses = new ArrayList<ILPCourseDef>();
    }

    /**
     * The issue phase must run before importUserTopics, because importUserTopics only visits the
     * courses that the issue phase recorded in importedCourses. An exception escaping one issue's
     * transaction is logged, shows an internal-error warning, and leaves later issues to be
     * processed.
     */
    public void takeoverAnnotationsFromAnyNodesIntoCourse(final ILPCourseDef course, final boolean overwriteExisting, final boolean overwriteNewerAlso) {
        logger.info("Importing annotations with same nodeId into course: " + course);
        this.course = course;
        this.overwriteExisting = overwriteExisting;
        this.overwriteNewerAlso = overwriteNewerAlso;

        for(ILPIssueDef issue : course.getIssues()) {
            logger.info("Searching annotations that match into issue: " + issue);

            try {
                importAnnotationsIntoIssue(issue);
            }
            catch (Exception e) {
                logger.error("Could not import annotations into issue: " + issue, e);
                AppConfig.getInstance().getViewHelper().displayWarningCode("message.internalError");
            }
        }

        try {
            importUserTopics();
        }
        catch (SQLException e) {
            logger.error("Could not import annotations into course: " + course, e);
            AppConfig.getInstance().getViewHelper().displayWarningCode("message.internalError");
        }

        logger.info("Finished importing annotations");
    }

    private void importAnnotationsIntoIssue(final ILPIssueDef issue) throws SQLException {
        // Synchronizing on the shared connection source keeps other code that locks the same
        // object waiting. TransactionManager.callInTransaction commits when call returns and rolls
        // back when it throws.
        synchronized(PersistenceManager.getInstance().getConnectionSource()) {
            TransactionManager.callInTransaction(PersistenceManager.getInstance().getConnectionSource(), new Callable<Void>() {
                public Void call() throws Exception {
                    // Topics without a node id cannot be matched and are skipped. Every topic with
                    // a node id is updated in the database after the source fields were copied in,
                    // even if no source matched.
                    for(ILPTopic topic : issue.getTopics()) {
                        if(StringUtils.isEmpty(topic.getNodeId())) {
                            logger.warn("Topic has no nodeId and can therefore not be updated with annotations: " + topic);
                            continue;
                        }

                        importAnnotationsIntoTopic(topic);
                        PersistenceManager.getInstance().getTopicDao().update(topic);
                    }

                    for(ILPExercise exercise : issue.getExercises()) {
                        if(StringUtils.isEmpty(exercise.getNodeId())) {
                            logger.warn("Exercise has no nodeId and can therefore not be updated with annotations: " + exercise);
                            continue;
                        }

                        importAnnotationsIntoExercise(exercise);
                        PersistenceManager.getInstance().getExerciseDao().update(exercise);
                    }

                    // Answers are imported in a pass of their own after all exercises of the issue
                    // were updated. Each imported answer updates its exercise again itself.
                    for(ILPExercise exercise : issue.getExercises()) {
                        if(StringUtils.isEmpty(exercise.getNodeId())) {
                            logger.warn("Exercise has no nodeId and can therefore not be updated with annotations: " + exercise);
                            continue;
                        }

                        importAnswersIntoExercise(exercise);
                    }

                    return null;
                }
            });
        }
    }

    /**
     * Every other topic in the repository with the same node id is a source; the target itself is
     * excluded by equals. Notes from all sources are merged, but bookmark, colour, access, update,
     * processed and selected values end up as those of the last source iterated. For example, with
     * two sources, the second one's bookmark wins.
     */
    private void importAnnotationsIntoTopic(ILPTopic targetTopic) {
        for(ILPTopic sourceTopic : BookRepository.getInstance().getTopicsByNodeId(targetTopic.getNodeId())) {
            if(sourceTopic.equals(targetTopic))
                continue;

            addToImportedCourse(sourceTopic.getIssue().getCourse());

            for(ILPNote warehouseNote : sourceTopic.getNotes())
               importNoteIntoTopic(warehouseNote, targetTopic);

            targetTopic.setBookmarked(sourceTopic.getBookmarked());
            targetTopic.setBookmarkColorIndex(sourceTopic.getBookmarkColorIndex());
            targetTopic.setLastAccess(sourceTopic.getLastAccess());
            targetTopic.setLastUpdate(sourceTopic.getLastUpdate());
            targetTopic.setProcessed(sourceTopic.getProcessed());
            targetTopic.setSelected(sourceTopic.getSelected());
        }
    }


    private void importNoteIntoTopic(ILPNote sourceNote, ILPTopic targetTopic) {
        try {
            // Notes are matched by key within the target topic. A note is skipped without counting
            // when it exists and overwriteExisting is false, or when the target copy is newer and
            // overwriteNewerAlso is false.
            ILPNote targetNote = BookRepository.getInstance().findTopicNoteByKey(targetTopic, sourceNote.getKey());
            if(targetNote != null) {
                if(overwriteExisting == false)
                    return;
                if(DateHelper.isNewer(targetNote.getLastUpdate(), sourceNote.getLastUpdate())) {
                    if(overwriteNewerAlso == false)
                        return;

                    numOverwrittenNewerAnnotations++;
                }
                else
                    numOverwrittenOlderAnnotations++;
            }
            else {
                targetNote = new ILPNote();
                targetNote.setTopic(targetTopic);
                numNotExistingAnnotations++;
            }

            // Counters are only incremented after copyInto returns. A copy that throws therefore
            // lands only in the failed counter, although the new or overwritten counter may
            // already have been incremented.
            sourceNote.copyInto(targetNote);
            numImportedAnnotations++;
        }
        catch (Exception e) {
            logger.warn("Could not import note: " + sourceNote + " into topic: " + targetTopic, e);
            numFailedAnnotations = getNumFailedAnnotations() + 1;
        }
    }

    /**
     * Same scheme as for topics. With several sources, the last one sets bookmark colour, last
     * access, processed, processed date, rating and selected.
     */
    private void importAnnotationsIntoExercise(ILPExercise targetExercise) {
        for(ILPExercise sourceExercise : BookRepository.getInstance().getExercisesByNodeId(targetExercise.getNodeId())) {
            if(sourceExercise.equals(targetExercise))
                continue;

            addToImportedCourse(sourceExercise.getIssue().getCourse());

            for(ILPNote sourceNote : sourceExercise.getNotes())
               importNoteIntoExercise(sourceNote, targetExercise);

            targetExercise.setBookmarkColorIndex(sourceExercise.getBookmarkColorIndex());
            targetExercise.setLastAccess(sourceExercise.getLastAccess());
            targetExercise.setProcessed(sourceExercise.getProcessed());
            targetExercise.setProcessedDate(sourceExercise.getProcessedDate());
            targetExercise.setRating(sourceExercise.getRating());
            targetExercise.setSelected(sourceExercise.getSelected());
        }
    }

    private void importNoteIntoExercise(ILPNote sourceNote, ILPExercise targetExercise) {
        try {
            // Notes are matched by key within the target exercise, with the same skip and count
            // rules as topic notes.
            ILPNote targetNote = BookRepository.getInstance().findExerciseNoteByKey(targetExercise, sourceNote.getKey());
            if(targetNote != null) {
                if(overwriteExisting == false)
                    return;
                if(DateHelper.isNewer(targetNote.getLastUpdate(), sourceNote.getLastUpdate())) {
                    if(overwriteNewerAlso == false)
                        return;

                    numOverwrittenNewerAnnotations++;
                }
                else
                    numOverwrittenOlderAnnotations++;
            }
            else {
                targetNote = new ILPNote();
                targetNote.setExercise(targetExercise);
                numNotExistingAnnotations++;
            }

            sourceNote.copyInto(targetNote);
            numImportedAnnotations++;
        }
        catch (Exception e) {
            logger.warn("Could not import note: " + sourceNote + " into exercise: " + targetExercise, e);
            numFailedAnnotations = getNumFailedAnnotations() + 1;
        }
    }

    /**
     * Takes only user-type answers of each other exercise with the same node id. A
     * MigrationException from listing them is not caught here, so it aborts and rolls back the
     * whole issue's transaction.
     */
    private void importAnswersIntoExercise(ILPExercise targetExercise) throws MigrationException {
        for(ILPExercise sourceExercise : BookRepository.getInstance().getExercisesByNodeId(targetExercise.getNodeId())) {
            if(sourceExercise.equals(targetExercise))
                continue;

            addToImportedCourse(sourceExercise.getIssue().getCourse());

            for(ILPAnswer sourceAnswer : BookRepository.getInstance().listAnswersForExercise(ILPAnswer.AnswerType.ANSWER_TYPE_USER, sourceExercise))
              importAnswerIntoExercise(sourceAnswer, targetExercise);
        }
    }

    private void importAnswerIntoExercise(ILPAnswer sourceAnswer, ILPExercise targetExercise) {
        try {
            // Answers whose source question is not marked answered are skipped without being
            // counted.
            if(sourceAnswer.getQuestion().isAnswered() == false)
                return;

            // The target question is found by the source question's number within the target
            // exercise. For example, the answer to source question 3 goes to question 3 of the
            // target exercise, and it is skipped if the target has no question 3.
            ILPQuestion targetQuestion = BookRepository.getInstance().getQuestionByNumber(sourceAnswer.getQuestion().getNumber(), targetExercise);
            if(targetQuestion == null) {
                logger.warn("Question of answer: " + sourceAnswer + " does not match in targetExercise");
                return;
            }

            // The answer is matched by answer type and number under the target question. Unlike
            // notes, an existing answer is overwritten regardless of overwriteExisting, unless the
            // target is newer and overwriteNewerAlso is false.
            ILPAnswer targetAnswer = BookRepository.getInstance().getAnswerByNumber(
                    sourceAnswer.getAnswerType(), sourceAnswer.getNumber(), targetQuestion);

            if(targetAnswer != null) {
                if(DateHelper.isNewer(targetAnswer.getLastUpdate(), sourceAnswer.getLastUpdate())) {
                    if(overwriteNewerAlso == false)
                        return;

                    numOverwrittenNewerAnnotations++;
                }
                else
                    numOverwrittenOlderAnnotations++;
            }
            else {
                targetAnswer = new ILPAnswer();
                targetAnswer.setQuestion(targetQuestion);
                numNotExistingAnnotations++;
            }

            sourceAnswer.copyInto(targetAnswer);

            // The answered flag, and the exercise's processed state and date, follow the source.
            // So the last imported answer of an exercise decides these values.
            targetQuestion.setAnswered(sourceAnswer.getQuestion().getAnswered());
            targetExercise.setProcessed(sourceAnswer.getQuestion().getExercise().getProcessed());
            targetExercise.setProcessedDate(sourceAnswer.getQuestion().getExercise().getProcessedDate());

            // isInDatabase chooses update for a matched answer and create for a newly built one.
            // The question and exercise are then written too, because their fields were just
            // changed.
            if(targetAnswer.isInDatabase())
                PersistenceManager.getInstance().getAnswerDao().update(targetAnswer);
            else
                PersistenceManager.getInstance().getAnswerDao().create(targetAnswer);

            PersistenceManager.getInstance().getQuestionDao().update(targetQuestion);
            PersistenceManager.getInstance().getExerciseDao().update(targetExercise);
            numImportedAnnotations++;
        }
        catch (Exception e) {
            logger.warn("Could not import note: " + sourceAnswer + " into exercise: " + targetExercise, e);
            numFailedAnnotations = getNumFailedAnnotations() + 1;
        }
    }

    /**
     * One transaction covers all recorded courses. An exception for one source issue is caught
     * inside the loop, so the remaining issues still run and the transaction is not rolled back by
     * that failure.
     */
    private void importUserTopics() throws SQLException {
        synchronized(PersistenceManager.getInstance().getConnectionSource()) {
            TransactionManager.callInTransaction(PersistenceManager.getInstance().getConnectionSource(), new Callable<Void>() {
                public Void call() throws Exception {
                    for(ILPCourseDef importedCourse : importedCourses) {
                        for(final ILPIssueDef sourceIssue : importedCourse.getIssues()) {
                            try {
                                for(ILPTopic sourceUserTopic : BookRepository.getInstance().getUserTopics(sourceIssue)) {
                                    // The target issue is searched in three steps. First comes the
                                    // issue of the target topic that matches the source parent's
                                    // node id. Then comes an issue with the same issue id in the
                                    // target course. Last comes any target issue holding a topic
                                    // with a node id found in the source issue. If all three fail,
                                    // the user topic is skipped.
                                    ILPTopic targetParentTopic = null;
                                    ILPIssueDef targetIssue = null;
                                    ILPTopic sourceParentTopic = sourceUserTopic.getParent();
                                    if(sourceParentTopic != null) {
                                        targetParentTopic = BookRepository.getInstance().getTopicByNodeId(sourceParentTopic.getNodeId(), course);
                                        if(targetParentTopic != null)
                                            targetIssue = targetParentTopic.getIssue();
                                    }

                                    if(targetIssue == null) {
                                        targetIssue = BookRepository.getInstance().findIssueById(sourceIssue.getIssueId(), course.getCourseId(), course.getReference());
                                        if(targetIssue == null) {
                                            // Last trial to find target issue for source user topic by searching into target course for any topic that matches
                                            // any of the source issue's topics with same node ID:
                                            targetIssue = detectIssueWithAnyNodeInOtherIssue(sourceUserTopic.getIssue());
                                            if(targetIssue == null) {
                                                logger.warn("Cannot takeover userTopic: " + sourceUserTopic + " due to no matching issue found");
                                                continue;
                                            }
                                        }
                                    }

                                    ILPTopic targetTopic = null;
                                    // A target user topic is matched by reference when the source
                                    // has one, and otherwise by title, access path and tag within
                                    // the target issue.
                                    if(StringUtils.isNotEmpty(sourceUserTopic.getReference()))
                                        targetTopic = BookRepository.getInstance().findTopicByReference(sourceUserTopic.getReference(), targetIssue);
                                    else
                                        targetTopic = BookRepository.getInstance().findTopicByCriteria(sourceUserTopic.getTitle(),
                                                sourceUserTopic.getAccessPath(), sourceUserTopic.getTag(), true, targetIssue);

                                    if(targetTopic != null) {
                                        // Here newness compares the last update of the two topics'
                                        // resources, and overwriteExisting is not consulted.
                                        if(DateHelper.isNewer(targetTopic.getResource().getLastUpdate(), sourceUserTopic.getResource().getLastUpdate())) {
                                            if(overwriteNewerAlso == false)
                                                continue;

                                            numOverwrittenNewerAnnotations++;
                                        }
                                        else
                                            numOverwrittenOlderAnnotations++;
                                    }
                                    else {
                                        // A new topic gets the found issue and the matched parent.
                                        // The parent stays null when the source has no parent or
                                        // when no target parent matched.
                                        targetTopic = new ILPTopic();
                                        targetTopic.setIssue(targetIssue);
                                        targetTopic.setParent(targetParentTopic);
                                        numNotExistingAnnotations++;
                                    }

                                    sourceUserTopic.copyIntoUserTopic(targetTopic);

                                    // Each local store item is looked up or created on the target
                                    // topic by segment and key, takes the source value, and is
                                    // updated or created depending on isInDatabase.
                                    for(ILPLocalStoreItem property : sourceUserTopic.getLocalStoreItems()) {
                                        ILPLocalStoreItem targetProperty = BookRepository.getInstance().getOrCreateLocalStoreItem(targetTopic, property.getSegment(), property.getKey());
                                        targetProperty.setValue(property.getValue());
                                        if(targetProperty.isInDatabase())
                                            PersistenceManager.getInstance().getLocalStoreItemDao().update(targetProperty);
                                        else
                                            PersistenceManager.getInstance().getLocalStoreItemDao().create(targetProperty);
                                    }

                                    // isInDatabase chooses update for a matched topic and create
                                    // for a new one.
                                    if(targetTopic.isInDatabase())
                                        PersistenceManager.getInstance().getTopicDao().update(targetTopic);
                                    else
                                        PersistenceManager.getInstance().getTopicDao().create(targetTopic);
                                }
                            }
                            catch (Exception e) {
                                logger.error("Could not fetch userTopics on issue: " + sourceIssue, e);
                            }
                        }
                    }

                    return null;
                }
            });
        }
    }

    private ILPIssueDef detectIssueWithAnyNodeInOtherIssue(ILPIssueDef issue) {
        // The closeable iterator is closed in the finally block on every exit, including the early
        // return when a match is found. A failure to close is only logged.
        CloseableIterator<ILPTopic> iterator = issue.getTopics().closeableIterator();

        try {
            while(iterator.hasNext()) {
                ILPTopic topic = iterator.next();
                // Topics without a node id are skipped. The first topic in iteration order that
                // has a match in the target course decides the issue.
                if(topic.getNodeId() == null)
                    continue;

                ILPTopic targetTopic = BookRepository.getInstance().getTopicByNodeId(topic.getNodeId(), course);
                if(targetTopic != null)
                    return targetTopic.getIssue();
            }

            return null;
        }
        finally {
            try {
                if (iterator != null)
                    iterator.close();
            } catch (IOException e) {
                logger.warn("Could not close topics: " + e.getMessage());
            }
        }
    }

    private void addToImportedCourse(ILPCourseDef course) {
        // contains relies on the course's equals, so each course is kept once, in the order it was
        // first seen.
        if(importedCourses.contains(course) == false)
            importedCourses.add(course);
    }

    public String formatResultString() {
        StringBuffer courseTitles = new StringBuffer();

        // Course titles are joined as "title, code" pairs separated by " / ". For example, courses
        // A with edition 2 and B with edition 3 give "A, 2 / B, 3".
        for(Iterator<ILPCourseDef> i = importedCourses.iterator(); i.hasNext(); ) {
            ILPCourseDef c = i.next();
            courseTitles.append(c.getTitle() + ", " + c.getPrintCodeOrEdition());
            if(i.hasNext())
                courseTitles.append(" / ");
        }

        // The arguments fill the localized pattern in this order: imported, course list, new,
        // overwritten older, overwritten newer, failed.
        return LocalizedStrings.localizeFormat("portalV2.message.takeoverAnnotationsFromSameNodes.result",
                new Object[] {
                    getNumImportedAnnotations(), courseTitles, getNumNotExistingAnnotations(), getNumOverwrittenOlderAnnotations(),
                    getNumOverwrittenNewerAnnotations(), getNumFailedAnnotations()
                });
    }

    public int getNumImportedAnnotations() {
        return numImportedAnnotations;
    }

    public int getNumNotExistingAnnotations() {
        return numNotExistingAnnotations;
    }

    public int getNumOverwrittenOlderAnnotations() {
        return numOverwrittenOlderAnnotations;
    }

    public int getNumOverwrittenNewerAnnotations() {
        return numOverwrittenNewerAnnotations;
    }

    public int getNumFailedAnnotations() {
        return numFailedAnnotations;
    }
}
