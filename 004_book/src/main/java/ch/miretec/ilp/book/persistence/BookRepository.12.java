package ch.miretec.ilp.book.persistence;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.exception.ExceptionFormatter;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.mo.AbstractCoreDataModel;
import ch.miretec.ilp.book.mo.ILPAnswer;
import ch.miretec.ilp.book.mo.ILPAnswer.AnswerType;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPExercise.ExerciseGroup;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.mo.ILPQuestion;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

public class BookRepository{

    static ILogger log = ILPLogManager.getLogger(BookRepository.class);
   
    private static BookRepository instance = new BookRepository();
    
    public PersistenceManager database = PersistenceManager.getInstance();
    
    public List<ExerciseGroup> getExerciseGroups(ILPCourseDef course)
            throws MigrationException {

        List<ExerciseGroup> groups = new ArrayList<ExerciseGroup>();

        try {
            // The course pk is formatted straight into the SQL text. The result is distinct group
            // ids ordered by group.
            String query = String
                    .format(Locale.ENGLISH,
                            "SELECT DISTINCT %s FROM %s AS ex JOIN %s AS iss ON iss.%s = ex.%s WHERE iss.%s = %s ORDER BY %s",
                            "ZGROUP", "ZILPEXERCISE",
                            "ZILPISSUEDEF", "Z_PK",
                            "ZISSUE", "ZCOURSE", course.getPk(),
                            "ZGROUP");
            for (String[] result : database.getExerciseDao()
                    .queryRaw(query)) {
                String groupId = result[0];
                // Blank or null group values are skipped, because Integer.parseInt would throw on
                // them.
                if (!StringUtils.isNotBlank(groupId)) {
                    continue;
                }

                groups.add(ExerciseGroup.get(Integer.parseInt(groupId)));
            }
        } catch (SQLException e) {
            String message = ExceptionFormatter.formatMessage(
                    "Could not select distinct exerciseGroups from course: "
                            + course.getCourseId() + " ref: "
                            + course.getReference(), e);
            log.error(message, e);
            throw new MigrationException(message, e);
        }
        return groups;
    }
    
    public String[] getExerciseTags(ILPIssueDef issue, ILPCourseDef course)
    throws MigrationException {
		// Returns null only when both issue and course are null. An empty result gives an empty
		// array instead.
		if (issue==null && course==null) {
		    return null;
		}

		List<String> tags = new ArrayList<String>();
		
		try {
		    String query = "";
		
		    // When both issue and course are set, issue takes precedence and course is ignored.
		    if (issue!=null)
		    	query = String
		        .format(Locale.ENGLISH,
		                "SELECT DISTINCT %s FROM %s where %s = %s ORDER BY %s",
		                "ZTAG", "ZILPEXERCISE",
		                "ZISSUE", issue.getPk(),
		                "ZTAG");
		    else if (course!=null) {
		    	// Joins exercise to issue and issue to course so that the tags cover every
		    	// exercise in the course.
		    	query = String
	            .format(Locale.ENGLISH,
		                "SELECT DISTINCT %s.%s FROM %s INNER JOIN %s ON %s.%s = %s.%s INNER JOIN %s ON %s.%s = %s.%s where %s.%s = %s ORDER BY %s.%s",
		                "ZILPEXERCISE", "ZTAG", "ZILPEXERCISE",
			            "ZILPISSUEDEF", "ZILPEXERCISE", "ZISSUE", "ZILPISSUEDEF", "Z_PK",
		                "ZILPCOURSEDEF", "ZILPISSUEDEF", "ZCOURSE", "ZILPCOURSEDEF", "Z_PK",
		                "ZILPCOURSEDEF", "Z_PK", course.getPk(),
		                "ZILPEXERCISE", "ZTAG");
		    } else {
		    	throw new MigrationException("Either course or issue must be set to query exercises");
		    }
		    for (String[] result : database.getExerciseDao()
		            .queryRaw(query)) {
		        String tag = result[0];
		        // Null tags from the DISTINCT result are dropped. Empty strings are kept.
		        if (tag!=null) 
		        	tags.add(tag);
		    }
		} catch (SQLException e) {
		    String message = ExceptionFormatter.formatMessage(
		            "Could not select distinct exerciseGroups from: "
		                    + (issue != null ? issue : course), e);
		    log.error(message, e);
		    throw new MigrationException(message, e);
		}
		return tags.toArray(new String[tags.size()]);
    }
    
    public DateTime findEarliestDueDate(int exerciseCount,
            List<ILPIssueDef> lessons) throws MigrationException {

        // An empty list would leave the WHERE clause blank and make the SQL invalid, so it returns
        // null before any query is built.
        if (lessons.isEmpty()) {
            return null;
        }

        DateTime dueDate = null;
        // The query sorts by due date and skips exerciseCount - 1 rows, so it yields the exercise
        // at 1-based position exerciseCount. With exerciseCount 3 the offset is 2. With
        // exerciseCount 0 the offset becomes -1.
        int index = exerciseCount - 1;

        StringBuilder whereClause = new StringBuilder(80);

        for (ILPIssueDef lesson : lessons) {
            whereClause.append(String.format(Locale.ENGLISH, "iss.%s = %d ",
                    "Z_PK", lesson.getPk()));
            // lastIndexOf finds the final occurrence, so if the same lesson object appears twice,
            // "OR " is also appended after its earlier copy. Only the last element in the list
            // gets no trailing "OR ". For example, with pks 4 and 9 the clause reads "iss.Z_PK = 4
            // OR iss.Z_PK = 9 ".
            if (lessons.lastIndexOf(lesson) < lessons.size() - 1) {
                whereClause.append("OR ");
            }
        }

        String query = String
                .format(Locale.ENGLISH,
                        "SELECT exe.%s FROM %s AS exe JOIN %s AS iss ON iss.%s = exe.%s WHERE %s ORDER BY exe.%s LIMIT 1 OFFSET %d",
                        "Z_PK", "ZILPEXERCISE",
                        "ZILPISSUEDEF", "Z_PK",
                        "ZISSUE", whereClause,
                        "ZDUEDATE", index);
        try {
            // LIMIT 1 means this loop runs at most once. If the offset is past the last row,
            // dueDate stays null.
            for (String[] result : database
            		.getExerciseDao().queryRaw(
                            query)) {
                String pk = result[0];
                if (pk != null) {
                    // A pk that will not parse turns into 0, and the exercise is then looked up by
                    // pk 0.
                    int exercisePk = ConverterUtil.convertToInteger_defaultValue(pk,0);
                    dueDate = BookRepository.getInstance().getExercise(exercisePk)
                            .getDueDate();
                }
            }
        } catch (SQLException e) {
            String message = ExceptionFormatter.formatMessage(
                    "Could not fetch due date of exercises from given issues.",
                    e);

            log.error(message, e);
            throw new MigrationException(message, e);
        }
        return dueDate;
    }

    
    public void updateLastAccess(ILPExercise exercise)
            throws MigrationException {
        exercise.setLastAccess(new DateTime());
        try {
            database.getExerciseDao().update(exercise);
        } catch (SQLException e) {
            throw new MigrationException("Could not update exercise",e);
        }
    }

    
    public void deselectExercises(ILPIssueDef issue, ExerciseGroup group)
            throws MigrationException {
        try {
            for (ILPExercise entry : this.getSelectedExercises(issue, group)) {
                entry.setSelected(false);
                database.getExerciseDao().update(entry);
            }
        } catch (SQLException e) {
            throw new MigrationException(
                    "Could not mark all exercises as unselected",e);
        }
    }

    
    public void selectExercise(ILPExercise exercise) throws MigrationException {
        try {
            // Clears the selection on every other exercise with the same issue and group before
            // marking this one, so at most one stays selected per group. Each update is a separate
            // write with no transaction around them.
            deselectExercises(exercise.getIssue(), exercise.getExerciseGroup());
            exercise.setSelected(true);
            database.getExerciseDao().update(exercise);
        } catch (SQLException e) {
            throw new MigrationException("Could not update exercise",e);
        }
    }

    
    public void setExerciseProcessed(ILPExercise exercise, boolean processed)
            throws MigrationException {
        exercise.setProcessed(processed);
        // The processed date is refreshed even when processed is set to false.
        exercise.setProcessedDate(DateTime.now());
        try {
            database.getExerciseDao().update(exercise);
        } catch (SQLException e) {
            throw new MigrationException("Could not update exercise",e);
        }
    }

    /**
     * A number between 0.0 (0%) and 1.0 (100%) indicating the percentage of
     * processed exercises of all exercises in the given exerciseGroup
     */
    
    public float getCompletionRatio(ILPIssueDef issue, ExerciseGroup group)
            throws MigrationException {
        float exerciseCount = countExercisesInGroup(issue, group);
        float processedCount = countProcessedExercises(issue, group);
        // Returns 0 for an empty group rather than dividing by zero. For example, 3 processed out
        // of 4 gives 0.75.
        return exerciseCount > 0 ? processedCount / exerciseCount : 0.0f;
    }

    /*
     * Question & Answer QUERIES
     * =========================
     */

    
    public ILPQuestion getQuestionByPk(int pk)
            throws MigrationException {
        try {
            return firstOrNull(database.getQuestionDao().queryBuilder()
                    .where().eq("Z_PK", pk).query());
        } catch (SQLException e) {
            String message = ExceptionFormatter.formatMessage(
                    "Could not get question with pk: " + pk + ", reason: ", e);
            log.error(message, e);
            throw new MigrationException(message, e);
        }
    }

    
    public ILPQuestion getQuestionByReference(String reference,
            ILPExercise exercise) throws MigrationException {
        try {
            return firstOrNull(database.getQuestionDao().queryBuilder().where()
                    .eq("ZEXERCISE", exercise.getPk()).and()
                    .eq("ZREFERENCE", reference).query());
        } catch (SQLException e) {
            String message = ExceptionFormatter
                    .formatMessage("Could not get question with reference: " +  reference
                            + " for exercise: " + exercise, e);
            log.error(message, e);
            throw new MigrationException(message, e);
        }
    }

    
    public ILPQuestion getQuestionByNormalizedReference(String reference,
            ILPExercise exercise) throws MigrationException {
        String normalized = StringHelper.normalizeForJQuery(reference);
        try {
            return firstOrNull(database.getQuestionDao().queryBuilder().where()
                    .eq("ZEXERCISE", exercise.getPk()).and()
                    .like("ZREFERENCE", normalized).query());
        } catch (SQLException e) {
            String message = ExceptionFormatter
                    .formatMessage("Could not get question with reference: " +  reference
                            + " for exercise: " + exercise, e);
            log.error(message, e);
            throw new MigrationException(message, e);
        }
    }

    
    public ILPQuestion getQuestionByNumber(int number,
            ILPExercise exercise) throws MigrationException {
        try {
            return firstOrNull(database.getQuestionDao().queryBuilder().where()
                    .eq("ZEXERCISE", exercise.getPk()).and()
                    .eq("ZNUMBER", number).query());
        } catch (SQLException e) {
            String message = ExceptionFormatter
                    .formatMessage("Could not get question with number: "
                            + number + " for exercise: " + exercise, e);
            log.error(message, e);
            throw new MigrationException(message, e);
        }
    }

    public ILPAnswer getAnswerByNumber(ILPAnswer.AnswerType type, Integer number,
            ILPQuestion question) throws MigrationException {
        // A null number falls back to the lowest-numbered answer of the given type.
        if (number == null) {
            return getFirstAnswer(type, question);
        } else {
            try {
                return firstOrNull(database.getAnswerDao().queryBuilder().where()
                        .eq("ZQUESTION", question.getPk())
                        .and().eq("ZTYPE", type.getCode())
                        .and().eq("ZNUMBER", number.intValue())
                        .query());
            } catch (Exception e) {
                String message = ExceptionFormatter.formatMessage(
                        "Could not get answer with type: " + type
                                + " for question: " + question, e);
                log.error(message, e);
                throw new MigrationException(message, e);
            }
        }
    }

    public ILPAnswer getFirstAnswer(ILPAnswer.AnswerType answerType,
            ILPQuestion question) throws MigrationException {
        try {
            return firstOrNull(database.getAnswerDao().queryBuilder()
                    .orderBy("ZNUMBER", true)
                    .where().eq("ZQUESTION", question.getPk())
                    .and()
                    .eq("ZTYPE", answerType.getCode())
                    .query());
        } catch (SQLException e) {
            String message = ExceptionFormatter.formatMessage(
                    "Could not get answer with type: " + answerType
                            + " for question: " + question, e);
            log.error(message, e);
            throw new MigrationException(message, e);
        }
    }

    
    public void deleteExercise(ILPExercise exercise) {
        // Questions, answers and notes are removed first. Failures there are only logged, so the
        // exercise row is deleted even if some children remain.
        deleteExerciseContents(exercise);
        try {
            database.getExerciseDao().delete(exercise);
        } catch (SQLException e) {
            log.warn("Could not delete exercise: "
                                    + (exercise != null ? exercise
                                            .getExerciseId() : "null"));
        }
    }

    public void deleteExerciseContents(ILPExercise exercise) {
    	
    	CloseableIterator<ILPQuestion> questionIterator = null;
		try {
		
			questionIterator = exercise.getQuestions().closeableIterator();
		    while(questionIterator.hasNext()) {
		    	CloseableIterator<ILPAnswer> answerIterator = null;
		        try {
		            ILPQuestion question = questionIterator.next();
		            if (question.getAnswers() != null) {
		                answerIterator = question.getAnswers().closeableIterator();
		                while (answerIterator.hasNext()) {
		                    ILPAnswer answer = answerIterator.next();
		                    if (answer!=null) {
		                        database.getAnswerDao().delete(answer);
		                    }
		                }
		            }
		            // Clears the cached answer collection before the question row is deleted.
		            question.setAnswers(null);
		            database.getQuestionDao().delete(question);
		        } catch (Exception e) {
		            log.warn(
		                    "Could not delete questions and answers of exercise: "
		                            + (exercise != null ? exercise.getExerciseId()
		                                    : "null") + " of issue "
		                            + exercise.getIssue().getIssueId());
		        } finally {
		            // Each answer iterator is closed per question to release its database cursor.
		            if (answerIterator!=null) {
		                answerIterator.close();
		            }
		        }
		    }
		    
		    // These fields are reset on the in-memory object only. No update is written here.
		    exercise.setProcessed(null);
		    exercise.setProcessedDate((DateTime)null);
		    exercise.setLastAccess((DateTime)null);
		    exercise.setRating(null);
		    exercise.setDueDate((DateTime)null);
	    } catch (Exception e) {
			log.warn(
		            "Could not delete questions and answers of exercise: "
		                    + (exercise != null ? exercise.getExerciseId()
		                            : "null") + " of issue "
		                    + exercise.getIssue().getIssueId());
	    } finally {
		    try { 
		        if (questionIterator!=null) {
		        	questionIterator.close(); 
		        }
		    } catch (Exception e) {}
		    // Runs even after a failure, so the question collection is always dropped from the
		    // object.
		    exercise.setQuestions(null);
		}
		
		CloseableIterator<ILPNote> noteIterator = null;
		try {
			if (exercise.getNotes()!=null) {
				noteIterator = exercise.getNotes().closeableIterator();
				while (noteIterator.hasNext()) {
				    ILPNote note = null;
				    try {
				        note = noteIterator.next();
				        if (note!=null) {
				            database.getNoteDao().delete(note);
				        }
				    } catch (Exception e) {
				        log.warn(
				                "Could not delete note: "
				                        + (note != null ? note.getTitle()
				                                : "null") + " of exercie "
				                        + exercise.getTitle());
	
				    }
				}
			}
		} catch (Exception e) {
			log.warn(
	                "Could not delete notes on exercise: "
	                        + (exercise != null ? exercise.getTitle()
	                                : "null") + " of issue "
	                        + exercise.getIssue().getIssueId());
		} finally {
		    try {
	            if (noteIterator!=null) {
					noteIterator.close();
	            }
	        } catch (IOException e) {
	        	
	        }
		    // The note collection is always cleared, whether or not deleting the notes succeeded.
		    exercise.setNotes(null);
        }
    }

    private QueryBuilder<ILPQuestion,Integer> questionQuery(ILPExercise exercise)
            throws MigrationException {
        QueryBuilder<ILPQuestion,Integer> questionQuery = database.getQuestionDao()
                .queryBuilder();
        // Only Z_PK is selected so the builder can serve as an IN subquery.
        questionQuery.selectColumns("Z_PK");
        try {
            questionQuery.orderBy("ZNUMBER", true).where()
                    .eq("ZEXERCISE", exercise.getPk());
        } catch (SQLException e) {
            throw new MigrationException(
                    "Could not query question of exercise: " + exercise,e);
        }
        return questionQuery;
    }

    private QueryBuilder<ILPQuestion,Integer> questionQueryForIssue(
            ILPIssueDef lesson, ExerciseGroup group) throws MigrationException {
        QueryBuilder<ILPQuestion,Integer> questionQuery = database.getQuestionDao()
                .queryBuilder();
        questionQuery.selectColumns("Z_PK");
        try {
            QueryBuilder<ILPExercise,Integer> builder = buildExerciseIdQuery(lesson,
                    group);
            // Restricts questions to the exercises that buildExerciseIdQuery returns for the
            // lesson and group.
            questionQuery.orderBy("ZNUMBER", true).where()
                    .in("ZEXERCISE", builder);
        } catch (SQLException e) {
            throw new MigrationException(
                    "Could not query questions of issue: " + lesson,e);
        }
        return questionQuery;
    }

    private QueryBuilder<ILPAnswer,Integer> answerQuery(ILPQuestion question,
            ILPAnswer.AnswerType type) throws MigrationException {
        QueryBuilder<ILPAnswer,Integer> answerQuery = database.getAnswerDao()
                .queryBuilder();
        answerQuery.selectColumns("Z_PK");
        try {
            // ANSWER_TYPE_ANY leaves out the type condition, matching every answer of the
            // question.
            if (type.equals(ILPAnswer.AnswerType.ANSWER_TYPE_ANY)) {
                answerQuery.where().eq("ZQUESTION", question.getPk());
            } else {
                answerQuery.where().eq("ZQUESTION", question.getPk())
                        .and().eq("ZTYPE", type.getCode());
            }
        } catch (SQLException e) {
            throw new MigrationException(
                    "Could not query answers of question: " + question, e);
        }
        return answerQuery;
    }

    
    public ILPAnswer getCorrectAnswer(ILPQuestion question)
            throws MigrationException {
        return firstOrNull(listAnswers(AnswerType.ANSWER_TYPE_CORRECT, question));
    }

    
    public ILPAnswer getUserAnswer(ILPQuestion question)
            throws MigrationException {
        return firstOrNull(listAnswers(AnswerType.ANSWER_TYPE_USER, question));
    }

    
    public List<ILPAnswer> listAnswers(AnswerType type,
            AbstractCoreDataModel question) throws MigrationException {

        try {
            return database.getAnswerDao().queryBuilder()
                    .orderBy("ZNUMBER", true)
                    .where().eq("ZQUESTION", question.getPk())
                    .and()
                    .eq("ZTYPE", type.getCode()).query();
        } catch (SQLException e) {
            String message = ExceptionFormatter.formatMessage(
                    "Could not get answers with type: " + type
                            + " for question: " + question, e);
            log.error(message, e);
            throw new MigrationException(message, e);
        }
    }

    
    public List<ILPAnswer> listAnswersByDeleted(AnswerType type,
            AbstractCoreDataModel question, Boolean deleted) throws MigrationException {

        try {
        	Where<ILPAnswer,Integer> where = database.getAnswerDao().queryBuilder()
                    .orderBy("ZNUMBER", true).where();
            
        	// A null deleted argument skips the deleted filter entirely, so answers are returned
        	// regardless of their deleted state.
        	if (deleted!=null) {
        		where.eq("ZANSWERDELETED", deleted).or().isNull("ZANSWERDELETED").and();
        	}
        	
        	where.eq("ZQUESTION", question.getPk())
                    .and()
                    .eq("ZTYPE", type.getCode());
            
        	return where.query();
        } catch (SQLException e) {
            String message = ExceptionFormatter.formatMessage(
                    "Could not get answers with type: " + type
                            + " for question: " + question, e);
            log.error(message, e);
            throw new MigrationException(message, e);
        }
    }
    
    public List<ILPAnswer> listAnswersForExercise(AnswerType type,
            ILPExercise exercise) throws MigrationException {

        try {
            QueryBuilder<ILPQuestion,Integer> questionQuery = questionQuery(exercise);
            return database.getAnswerDao().queryBuilder()
                    .orderBy("ZNUMBER", true)
                    .where()
                    .eq("ZTYPE", type.getCode())
                    .and().in("ZQUESTION", questionQuery).query();
        } catch (SQLException e) {
            String message = ExceptionFormatter.formatMessage(
                    "Could not get answers with type: " + type
                            + " for exercise: " + exercise, e);
            log.error(message, e);
            throw new MigrationException(message, e);
        }
    }

    public long countUpdatedUserAnswers(ILPIssueDef lesson,
            DateTime lastMigration, ExerciseGroup group)
            throws MigrationException {
        // A missing lesson or migration time counts as zero updated answers, and no query is run.
        if (lesson == null || lastMigration == null) {
            return 0L;
        }

        try {
            QueryBuilder<ILPQuestion,Integer> questionQuery = questionQueryForIssue(lesson, group);
            // Counts only user answers with non-null text that were updated strictly after
            // lastMigration.
            long count = database.getAnswerDao().countOf(
            		database.getAnswerDao()
                            .queryBuilder().setCountOf(true).where()
                            .in("ZQUESTION", questionQuery)
                            .and().gt("ZLASTUPDATE", lastMigration)
                            .and()
                            .eq("ZTYPE", ILPAnswer.AnswerType.ANSWER_TYPE_USER.getCode())
                            .and().isNotNull("ZTEXT").prepare());
            return count;
        } catch (SQLException e) {
            String message = ExceptionFormatter.formatMessage(
                    "Could not count answers of issue: " + lesson.getIssueId(),
                    e);
            log.error(message, e);
            throw new MigrationException(message, e);
        }
    }

    
    public ILPAnswer getOrCreateAnswer(ILPAnswer.AnswerType answerType,
            Integer answerNumber, ILPQuestion question) throws MigrationException {
        ILPAnswer answer = getAnswerByNumber(answerType, answerNumber, question);
        if (answer == null) {
            answer = new ILPAnswer();
            // A null answerNumber is stored as a null number on the new answer.
            answer.setNumber(answerNumber);
            answer.setQuestion(question);
            answer.setType(answerType.getCode());
            answer.setReference(question.getReference());
            try {
                database.getAnswerDao().create(answer);
                // Only a newly created correct answer clears the question's cached answers.
                if (answerType.equals(ILPAnswer.AnswerType.ANSWER_TYPE_CORRECT)) {
                    question.setAnswers(null);
                }
            } catch (SQLException e) {
                // The SQLException is not attached as the cause here.
                throw new MigrationException(
                        "Could not create answer for question: "
                                + question.getNumber());
            }
        }
        return answer;
    }

    
    public ILPAnswer getOrCreateFirstAnswer(ILPAnswer.AnswerType answerType,
            ILPQuestion question) throws MigrationException {
        ILPAnswer answer = getFirstAnswer(answerType, question);
        if (answer == null) {
            answer = new ILPAnswer();
            // A new first answer always gets number 0, and the cached answers are then cleared.
            answer.setNumber(0);
            answer.setQuestion(question);
            answer.setType(answerType.getCode());
            answer.setReference(question.getReference());
            try {
                database.getAnswerDao().create(answer);
                question.setAnswers(null);
            } catch (SQLException e) {
                throw new MigrationException(
                        "Could not create answer for question: "
                                + question.getNumber());
            }
        }
        return answer;
    }
    
}
