package ch.miretec.ilp.book.syn.importer;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.exception.ExceptionFormatter;
import ch.miretec.ilp.base.ex.ILPException;
import ch.miretec.ilp.base.gdata.XmlDocument;
import ch.miretec.ilp.base.gdata.XmlElement;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;
import ch.miretec.ilp.book.co.ILPMigrationManager;
import ch.miretec.ilp.book.mo.ILPAnswer;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPCourseProduct;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPLink;
import ch.miretec.ilp.book.mo.ILPLocalStoreItem;
import ch.miretec.ilp.book.mo.ILPQuestion;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.misc.TransactionManager;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.apache.commons.lang3.StringUtils;

public class ILPAnswerImporter extends SyncImportBase {

    private static ILogger logger = ILPLogManager.getLogger(ILPAnswerImporter.class);

    /**
     * Imports the answers of the given issue from importString into the
     * database.
     * 
     * @param sourceIssue
     *            issue the answers belong to
     * @param group
     *            exercise group
     * @param importString
     *            encrypted import data
     * @param defaultImport
     *            passed on when saving the issue
     * @param course
     *            course to import into
     * @param isForcedImport
     *            import even if the issue is not outdated
     * @throws ILPException
     */
    public void importIssue(final ILPIssueDef sourceIssue, final ILPExercise.ExerciseGroup group, final String importString, boolean defaultImport, ILPCourseDef course, boolean isForcedImport) throws ILPException {
        setCourse(course);

        // A null document means the import string could not be decrypted or parsed. The method
        // then returns without an error and writes nothing.
        final XmlDocument document = super.parseFile(importString, ILPBookSettingsHelper.instance().cloudDESEncrypter());
        boolean parsed = (document != null);

        if (!parsed) {
            return;
        }

        boolean headerRead = readHeader(document);
        if (!headerRead) {
            return;
        }

        if (!isForcedImport && !isIssueOutdated(sourceIssue)) {
            return;
        }

        logger.info(String.format(Locale.ENGLISH, "Importing %s for issue: %s", type, sourceIssue.getIssueId())); //$NON-NLS-1$

        // Without a course, a null course product is passed to the migration mapping.
        final ILPCourseProduct courseProduct = (getCourse() == null) ? null : (getCourse().getCourseProduct());
        final ILPIssueDef targetIssue = ILPMigrationManager.instance().determineIssueForImportIntoCourse(courseProduct, sourceIssue);

        try {
            // Holds the connection source's monitor for the whole transaction. Other code that
            // synchronises on the same object waits until this import commits.
            synchronized (PersistenceManager.getInstance().getConnectionSource()) {
                TransactionManager.callInTransaction(PersistenceManager.getInstance().getConnectionSource(), new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        // Every exception in here is logged and swallowed, so callInTransaction
                        // sees a normal return and commits whatever was written up to that point.
                        // Only failures outside this block reach the outer catch.
                        try {
                            List<XmlElement> answerElements = getAnswers(document.getRoot(), sourceIssue);
                            if (answerElements != null) {

                                int importCount = 0;
                                for (XmlElement answerElement : answerElements) {
                                    // Each answer is imported on its own. A failing element is
                                    // logged and skipped, and it does not count towards
                                    // importCount.
                                    try {
                                        ILPAnswer answer = importAnswer(answerElement, sourceIssue, targetIssue);
                                        if (answer != null) {
                                            importCount++;
                                        }
                                    } catch (Exception e) {
                                        logger.error("Could not import answerElement: " + answerElement, e); //$NON-NLS-1$
                                        //continue with next answerElement on error
                                    }
                                }

                                logger.info(String.format(Locale.ENGLISH, "Imported %d answers of issue: %s / %s into %s / %s", importCount, sourceIssue.getIssueId(), sourceIssue.getReference(),
                                    targetIssue.getIssueId(), targetIssue.getReference()));
                            }

                            List<XmlElement> exerciseElements = fetchGroup("exercisesLocalStoreItems", "exercise", document.getRoot(), sourceIssue); //$NON-NLS-1$ //$NON-NLS-2$
                            if (exerciseElements != null && exerciseElements.size() > 0) {
                                for (XmlElement exerciseElement : exerciseElements) {
                                    try {
                                        importLocalStoreItems(exerciseElement, sourceIssue, targetIssue);
                                    } catch (Exception e) {
                                        logger.error("Could not create localStoreItem from exerciseElement: " + exerciseElement, e); //$NON-NLS-1$
                                        //continue with next exerciseElement on error
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            logger.error("Could not import answers of issue: " + sourceIssue, ex); //$NON-NLS-1$
                        }
                        return null;
                    }
                });
            }
        } catch (Exception e) {
            String error = ExceptionFormatter.formatException("Could not parse answers of issue " + sourceIssue.getIssueId() + ": " + e.getMessage(), e);
            logger.error(error, e);
            // Raised when the transaction itself fails, for example when it cannot start or
            // commit. The cause is kept.
            throw new ILPException("Error parsing answers", e);
        }

        // Reached only when the transaction call returned normally. If it threw, ILPException
        // propagates and the issue is not saved.
        saveIssue(targetIssue, defaultImport);
    }

    /**
     * Imports a single answer element.
     * 
     * @param answerElement
     *            element of the answer
     * @param sourceIssue
     *            issue the answer belongs to
     * @param targetIssue
     *            issue the answer is imported into
     * @return the imported answer, or null if it was skipped
     * @throws MigrationException
     * @throws IOException
     * @throws SQLException
     */
    public ILPAnswer importAnswer(final XmlElement answerElement, final ILPIssueDef sourceIssue, final ILPIssueDef targetIssue) throws MigrationException, SQLException, IOException {
        // find mapped exercise for import into current course
        ILPExercise importExercise = resolveExercise(answerElement, sourceIssue, targetIssue);
        final ILPCourseProduct courseProduct = (getCourse() == null) ? null : (getCourse().getCourseProduct());
        final ILPExercise exercise = ILPMigrationManager.instance().determineExerciseForImportIntoCourse(courseProduct, importExercise);

        // Exercise does not exist skip it
        if (exercise == null) {
            logger.warn("Could not find a mapping for exercise: " + importExercise); //$NON-NLS-1$
            return null;
        }

        // find original question
        ILPQuestion question = findQuestionForElement(answerElement, exercise);
        if (question == null) {
            // If the question does not exist, but the exercise
            // does, we need to find a question with the same number
            if (!importExercise.equals(exercise)) {
                ILPQuestion importQuestion = findQuestionForElement(answerElement, importExercise);
                question = BookRepository.getInstance().getQuestionByNumber(importQuestion.getNumber(), exercise);
            }

            if (question == null) {
                // If the question still does not exist, skip this answer
                logger.warn("Skipping orphaned answerElement: " + answerElement); //$NON-NLS-1$
                return null;
            }
        }

        // A missing answerType attribute is read as ANSWER_TYPE_USER.
        ILPAnswer.AnswerType answerType = ILPAnswer.AnswerType.get(answerElement.getIntegerAttribute("answerType", ILPAnswer.AnswerType.ANSWER_TYPE_USER.getCode())); //$NON-NLS-1$

        // Find original answer
        Integer answerNumber = answerElement.getIntegerAttribute("number", 0); //$NON-NLS-1$
        ILPAnswer answer = BookRepository.getInstance().getAnswerByNumber(answerType, answerNumber, question);
        if (answer == null) {
            // Create new Answer in Database
            answer = new ILPAnswer();
            answer.setQuestion(question);
            answer.setAnswerType(answerType);
            answer.setNumber(answerNumber);
            PersistenceManager.getInstance().getAnswerDao().create(answer);
        }

        // Only update the answer if the imported one is newer
        Date answerUpdate = answerElement.getDateAttribute("lastUpdate", (Date) null); //$NON-NLS-1$

        if (isAnswerNewer(answer, answerUpdate)) {
            // Update all values
            answer.setReference(answerElement.getAttributeValue("reference", null)); //$NON-NLS-1$
            answer.setCorrect(answerElement.getBooleanAttribute("correct", (Boolean) null)); //$NON-NLS-1$
            answer.setText(answerElement.getAttributeValue("text", null)); //$NON-NLS-1$
            answer.setFeedbackText(answerElement.getAttributeValue("feedbackText", null)); //$NON-NLS-1$
            answer.setLastUpdate(answerUpdate);
            answer.setScore(answerElement.getFloatAttribute("score", (Float) null)); //$NON-NLS-1$
            answer.setEasyness(answerElement.getFloatAttribute("easyness", (Float) null)); //$NON-NLS-1$
            answer.setAnswerTimeSecs(answerElement.getFloatAttribute("answerTimeSecs", (Float) null)); //$NON-NLS-1$
            answer.setRepetitionInDays(answerElement.getFloatAttribute("repetitionInDays", (Float) null)); //$NON-NLS-1$
            answer.setAnswerDeleted(answerElement.getBooleanAttribute("deleted", (Boolean) null)); //$NON-NLS-1$
            // These exercise and question fields come from each answer element. With several newer
            // answers for one exercise, the last one processed wins. A missing exerciseSubGroup
            // sets the code to 0, while other missing attributes set null.
            exercise.setProcessed(answerElement.getBooleanAttribute("exerciseProcessed", (Boolean) null)); //$NON-NLS-1$
            exercise.setRating(answerElement.getFloatAttribute("exerciseRating", (Float) null)); //$NON-NLS-1$
            exercise.setSubGroupCode(answerElement.getIntegerAttribute("exerciseSubGroup", 0)); //$NON-NLS-1$
            exercise.setProcessedDate(answerElement.getDateAttribute("exerciseProcessedDate", (Date) null)); //$NON-NLS-1$
            exercise.setDueDate(answerElement.getDateAttribute("exerciseDueDate", (Date) null)); //$NON-NLS-1$
            exercise.setLastAccess(answerElement.getDateAttribute("exerciseLastAccess", (Date) null)); //$NON-NLS-1$
            exercise.setBookmarkColorIndex(answerElement.getIntegerAttribute("bookmarkColorIndex", (Integer) null)); //$NON-NLS-1$
            question.setAnswered(answerElement.getBooleanAttribute("questionAnswered", (Boolean) null)); //$NON-NLS-1$
            List<XmlElement> linkElements = getLinks(answerElement);

            // delete all old links of answer
            if (answer.getLinks() != null) {
                // The answer is updated after each removed link. Links are then recreated from the
                // import rather than merged, so an element without links leaves the answer with
                // none.
                CloseableIterator<ILPLink> linksIterator = answer.getLinks().closeableIterator();
                while (linksIterator.hasNext()) {
                    ILPLink link = linksIterator.next();
                    answer.removeLinksObject(link);
                    PersistenceManager.getInstance().getAnswerDao().update(answer);
                }
                if (linksIterator != null) {
                    linksIterator.close();
                }
            }

            // Recreate the links from the import
            for (XmlElement linkElement : linkElements) {
                ILPLink link = new ILPLink();
                // Missing attributes default to an empty name and URL and to
                // LINK_TYPE_IMAGE_LOCAL.
                link.setName(linkElement.getAttributeValue("name", "")); //$NON-NLS-1$ //$NON-NLS-2$
                link.setLinkType(ILPLink.LinkType.get(linkElement.getIntegerAttribute("type", ILPLink.LinkType.LINK_TYPE_IMAGE_LOCAL.getCode()))); //$NON-NLS-1$
                link.setUrl(linkElement.getAttributeValue("url", "")); //$NON-NLS-1$ //$NON-NLS-2$
                link.setLocalStoreItemKey(linkElement.getAttributeValue("localStoreItemKey", null)); //$NON-NLS-1$
                Date creationDate = linkElement.getDateAttribute("creationDate", (Date) null); //$NON-NLS-1$
                link.setCreationDate(creationDate);
                link.setAnswer(answer);

                PersistenceManager.getInstance().getLinkDao().create(link);
            }
        }

        // Update Database
        PersistenceManager.getInstance().getAnswerDao().update(answer);
        PersistenceManager.getInstance().getExerciseDao().update(exercise);
        PersistenceManager.getInstance().getQuestionDao().update(question);

        logger.debug(String.format(Locale.ENGLISH, "Updated answer %d for exercise: %s", answerNumber, exercise.getExerciseId())); //$NON-NLS-1$
        // The cached answer and question collections are cleared only after the rows above have
        // been written.
        question.setAnswers(null);
        exercise.setQuestions(null);
        return answer;
    }

    /**
     * Imports the local store items of an exercise element.
     * 
     * @param exerciseElement
     *            element of the exercise
     * @param sourceIssue
     *            issue the exercise belongs to
     * @param targetIssue
     *            issue the items are imported into
     * @throws IOException
     * @throws SQLException
     * @throws MigrationException
     */
    public void importLocalStoreItems(final XmlElement exerciseElement, final ILPIssueDef sourceIssue, final ILPIssueDef targetIssue) throws MigrationException, SQLException, IOException {
        // find mapped exercise for import into current course
        final ILPExercise importExercise = resolveExercise(exerciseElement, sourceIssue, targetIssue);
        final ILPCourseProduct courseProduct = (getCourse() == null) ? null : (getCourse().getCourseProduct());
        final ILPExercise exercise = ILPMigrationManager.instance().determineExerciseForImportIntoCourse(courseProduct, importExercise);

        // Exercise does not exist skip it
        if (exercise == null) {
            logger.warn("Could not find a mapping for exercise: " + importExercise); //$NON-NLS-1$
            return;
        }

        // An exercise element without localStoreItems children yields an empty list, and nothing
        // is written.
        List<XmlElement> localStoreElementList = exerciseElement.selectElements("localStoreItems/localStoreItem"); //$NON-NLS-1$

        if (localStoreElementList.size() > 0) {
            for (XmlElement storeElement : localStoreElementList) {
                // A missing segment, key or value is read as an empty string. Items are matched by
                // exercise, segment and key, so a later element with the same segment and key
                // overwrites the earlier value.
                String segment = storeElement.getAttributeValue("segment", ""); //$NON-NLS-1$ //$NON-NLS-2$
                String key = storeElement.getAttributeValue("key", ""); //$NON-NLS-1$ //$NON-NLS-2$
                String value = storeElement.getAttributeValue("value", ""); //$NON-NLS-1$ //$NON-NLS-2$
                // The result is used without a null check. isInDatabase then decides between
                // update and create.
                ILPLocalStoreItem localStoreItem = BookRepository.getInstance().getLocalStoreItem(exercise, segment, key);
                localStoreItem.setValue(value);
                if (localStoreItem.isInDatabase()) {
                    PersistenceManager.getInstance().getLocalStoreItemDao().update(localStoreItem);
                } else {
                    PersistenceManager.getInstance().getLocalStoreItemDao().create(localStoreItem);
                }
            }
        }
    }

    /**
     * Returns the exercise for the given answer element.
     * 
     * @param answerElement
     * @param sourceIssue
     * @param targetIssue
     * @return ILPExercise
     * @throws MigrationException
     * @throws SQLException
     */
    protected ILPExercise resolveExercise(final XmlElement answerElement, final ILPIssueDef sourceIssue, final ILPIssueDef targetIssue) throws MigrationException, SQLException {
        // A null result is only logged here. Callers pass it on to the migration mapping, and a
        // null mapped exercise makes them skip the element.
        ILPExercise exercise = findExerciseForElement(answerElement, sourceIssue);
        // Skip exercise if none was found for item
        if (exercise == null) {
            logger.warn("Skipping orphaned answerElement: " + answerElement); //$NON-NLS-1$
        }
        return exercise;
    }

    /**
     * Finds the exercise referenced by the given element.
     * 
     * @param answerElement
     *            element referencing the exercise
     * @param sourceIssue
     *            issue to search in
     * @return the exercise, or null if none was found
     * @throws MigrationException
     */
    public ILPExercise findExerciseForElement(final XmlElement answerElement, final ILPIssueDef sourceIssue) throws MigrationException {
        // find original exercise
        final BookRepository repository = BookRepository.getInstance();
        String exerciseReference = answerElement.getAttributeValue("exerciseReference", null); //$NON-NLS-1$
        String exerciseId = answerElement.getAttributeValue("exerciseId", null); //$NON-NLS-1$
        // A missing exerciseGroup attribute is read as group code 0.
        ILPExercise.ExerciseGroup exerciseGroup = ILPExercise.ExerciseGroup.get(answerElement.getIntegerAttribute("exerciseGroup", 0)); //$NON-NLS-1$

        ILPExercise exercise = null;
        if (StringUtils.isNotBlank(exerciseReference)) {
            exercise = repository.getExerciseByReference(exerciseReference, sourceIssue, exerciseGroup);

            // If the reference is not found in the source issue, the whole course is searched. A
            // hit there means the exercise now belongs to another issue.
            if (exercise == null) {
                exercise = repository.getExerciseByReferenceInCourse(exerciseReference, sourceIssue.getCourse(), exerciseGroup);
                if (exercise != null) {
                    logger.warn("Exercise has been moved to other issue: " + exercise); //$NON-NLS-1$
                }
            }
        }

        // Without an exercise reference, try to find the exercise by its id
        if ((exercise == null) && (StringUtils.isEmpty(exerciseReference))) {
            exercise = repository.getExerciseByExerciseId(exerciseId, sourceIssue, exerciseGroup);
        }
        return exercise;
    }

    /**
     * Finds the question referenced by the given element, by reference or
     * else by number.
     * 
     * @param answerElement
     * @param exercise
     * @return the question, or null if none was found
     * @throws MigrationException
     */
    public ILPQuestion findQuestionForElement(final XmlElement answerElement, ILPExercise exercise) throws MigrationException {
        final BookRepository repository = BookRepository.getInstance();
        String questionReference = answerElement.getAttributeValue("questionReference", null); //$NON-NLS-1$
        // The reference is looked up even when the attribute is missing, in which case it is null.
        ILPQuestion question = repository.getQuestionByReference(questionReference, exercise);
        if (question == null) {
            // The number is tried only if the reference gave no question and the element has a
            // questionNumber attribute.
            Integer questionNumber = answerElement.getIntegerAttribute("questionNumber", (Integer) null); //$NON-NLS-1$
            if (questionNumber != null) {
                question = repository.getQuestionByNumber(questionNumber, exercise);
            }
        }
        return question;
    }

}
