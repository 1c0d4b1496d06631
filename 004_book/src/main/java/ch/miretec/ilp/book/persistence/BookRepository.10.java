package ch.miretec.ilp.book.persistence;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.exception.ExceptionFormatter;
import ch.miretec.ilp.book.mo.ILPClassification;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPExercise.ExerciseDifficultyType;
import ch.miretec.ilp.book.mo.ILPExercise.ExerciseGroup;
import ch.miretec.ilp.book.mo.ILPExercise.ExerciseType;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.mo.ILPTopic;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class BookRepository {

	static ILogger log = ILPLogManager.getLogger(BookRepository.class);

	public PersistenceManager database = PersistenceManager
			.getInstance();

	private static BookRepository instance = new BookRepository();

	private void removeDeletedNotes(Collection<ILPNote> notes) {
		// Removal goes through the iterator so the collection can be edited while it is being
		// walked.
		Iterator i = notes.iterator();
		while (i.hasNext()) {
			ILPNote note = (ILPNote) i.next();
			// A null deleted flag counts as not deleted, so the note is kept.
			if ((note.getNoteDeleted() != null && note.getNoteDeleted())) {
				i.remove();
			}
		}
	}
	
	public void deleteNote(ILPNote note) {
		try {
			// This is a soft delete. The row stays in the table, and removeDeletedNotes filters
			// such notes out of loaded collections.
			note.setNoteDeleted(true);
			note.setLastUpdate(new Date());
			database.getNoteDao().update(note);
			// The issue's touch date is updated only after the note update succeeds. Any failure,
			// including in this step, is only logged, so the caller is never told.
			getInstance().updateTouchDate(note.getIssue());
		} catch (Exception e) {
			log.warn("Could not delete note: " + note);
		}
	}
	
	private List<ILPNote> getNotesMissingColorIndex(ILPIssueDef theIssue) {
		try {
			List<ILPNote> notes = new ArrayList<ILPNote>();
			// A null topic type means topics of every type in the issue are used.
			QueryBuilder<ILPTopic, Integer> topicQuery = topicQueryForIssue(theIssue, (ILPTopic.TopicType) null);
			// A note can hang off either a topic or an exercise, so both sets are collected. A
			// note linked to both would be added twice.
			notes.addAll(database.getNoteDao().queryBuilder().where().isNotNull("ZCOLOR").and().isNull("ZCOLORINDEX").and().in("ZTOPIC", topicQuery).query());

			QueryBuilder<ILPExercise, Integer> exercisesQuery = issueExerciseIdQuery(theIssue, null);
			notes.addAll(database.getNoteDao().queryBuilder().where().isNotNull("ZCOLOR").and().isNull("ZCOLORINDEX").and().in("ZEXERCISE", exercisesQuery).query());

			return notes;
		} catch (Exception e) {
			log.error("Could not fetch notes with missing color index", e);
			return new ArrayList<ILPNote>();
		}
	}

	private List<ILPNote> getAllNotesMissingColorIndex() {
		try {
			return database.getNoteDao().queryBuilder().where().isNotNull("ZCOLOR").and().isNull("ZCOLORINDEX").query();
		} catch (Exception e) {
			log.error("Could not fetch notes with missing color index", e);
			return new ArrayList<ILPNote>();
		}
	}

	/**
	 * Returns a subquery that selects only Z_PK, for use inside in(). A null book means exercises
	 * from every group.
	 */
	private QueryBuilder<ILPExercise, Integer> issueExerciseIdQuery(ILPIssueDef theIssue, ExerciseGroup theBook) throws MigrationException {
		QueryBuilder<ILPExercise, Integer> exIdsQuery = database.getExerciseDao().queryBuilder();
		exIdsQuery.selectColumns("Z_PK");
		try {
			Where<ILPExercise, Integer> exIdsWhere = exIdsQuery.where().eq("ZISSUE", theIssue.getPk());
			if (theBook != null) {
				exIdsWhere = exIdsWhere.and().eq("ZGROUP", theBook.getCode());
			}
			return exIdsQuery;
		} catch (SQLException e) {
			log.error("Could not query for exercises of issue: " + theIssue, e);
			throw new MigrationException(e);
		}
	}

	private QueryBuilder<ILPExercise, Integer> courseExerciseIdQuery(ILPCourseDef theCourse, ExerciseGroup theBook) throws MigrationException {
		QueryBuilder<ILPExercise, Integer> exIdsQuery = database.getExerciseDao().queryBuilder();
		exIdsQuery.selectColumns("Z_PK");
		QueryBuilder<ILPIssueDef, Integer> issueIdsQuery = issueQueryBuilder(theCourse);
		try {
			// Here the issue query runs right away and its rows are passed to in(). The related
			// method in this file passes the builder instead, as a subquery.
			Where<ILPExercise, Integer> exIdsWhere = exIdsQuery.where().in("ZISSUE", issueIdsQuery.query());
			if (theBook != null) {
				exIdsWhere = exIdsWhere.and().eq("ZGROUP", theBook.getCode());
			}
			return exIdsQuery;
		} catch (SQLException e) {
			log.error("Could not query for exercises of course: " + theCourse, e);
			throw new MigrationException(e);
		}
	}

	public List<ILPExercise> getExercisesForIssue(ILPIssueDef theIssue, ExerciseGroup theBook, Integer theGroup, String theSortField) throws MigrationException {

		try {
			String sortField = ILPExercise.sqlFieldForName(theSortField);

			// A null issue returns null rather than an empty list, so callers must check for null.
			if (theIssue == null) {
				return null;
			}

			Where<ILPExercise, Integer> where = database.getExerciseDao().queryBuilder().orderBy(sortField, true).where().eq("ZISSUE", theIssue.getPk());
			if (theGroup != null) {
				where = where.and().eq("ZLEVEL", theGroup);
			}
			if (theBook != null && !theBook.equals(ExerciseGroup.EXERCISE_GROUP_ANY)) {
				where = where.and().eq("ZGROUP", theBook.getCode());
			}
			return where.query();
		}
		catch (SQLException e) {
			String description = ExceptionFormatter.describe("Could not get exercises with exerciseGroup: " + theBook + " for issue: " + theIssue, e);
			log.error(description, e);
			throw new MigrationException(description, e);
		}
	}

	public List<ILPExercise> searchExercises(final ILPIssueDef theIssue, ILPCourseDef theCourse, final ExerciseGroup theBook, String theSortField, ExerciseDifficultyType theDifficulty, boolean theExactDifficulty, String theTag, Boolean theProcessed, Float theMinRating, Float theMaxRating) throws MigrationException {
		try {
			String sortField = ILPExercise.sqlFieldForName(theSortField);
			// Returns null, not an empty list, when neither an issue nor a course is given.
			if (theIssue == null && theCourse == null) {
				return null;
			}

			// Each optional filter below ends with and(), so the issue or course clause that
			// follows always completes the expression. Filters that come after it must start with
			// and() instead.
			Where<ILPExercise, Integer> where = database.getExerciseDao().queryBuilder().orderBy(sortField, true).where();

			if (theProcessed != null) {
				if (theProcessed) {
					where = where.eq("ZPROCESSED", true).and();
				} else {
					where = where.or(where.isNull("ZPROCESSED"), where.eq("ZPROCESSED", false)).and();
				}
			}


			
			if (theExactDifficulty) {
				// In exact mode the UNDEFINED and ALL selections add no filter. Rows with no
				// difficulty always match.
				if (theDifficulty != null && theDifficulty != ExerciseDifficultyType.EXERCISE_DIFFICULTY_UNDEFINED && theDifficulty != ExerciseDifficultyType.EXERCISE_DIFFICULTY_ALL) {
					where = where.or(where.isNull("ZDIFFICULTY"), where.eq("ZDIFFICULTY", theDifficulty.getCode())).and();
				}
			} else {
				// In non-exact mode a difficulty keeps rows at or below its code. HEAVY is
				// skipped, so it adds no limit.
				if (theDifficulty != null && theDifficulty != ExerciseDifficultyType.EXERCISE_DIFFICULTY_UNDEFINED && theDifficulty != ExerciseDifficultyType.EXERCISE_DIFFICULTY_HEAVY) {
					where = where.or(where.isNull("ZDIFFICULTY"), where.le("ZDIFFICULTY", theDifficulty.getCode())).and();
				}
			}

			if (theIssue != null) {
				where = where.eq("ZISSUE", theIssue.getPk());
			} else if (theCourse != null) {
				QueryBuilder<ILPIssueDef, Integer> qb = issueQueryBuilder(theCourse);
				where = where.in("ZISSUE", qb.query());
			} else {
				// This is reached only when the guard above is changed, because a null issue and a
				// null course already return null.
				throw new MigrationException("Either course or issue must be set to query exercises");
			}
			
			if (theBook != null && !theBook.equals(ExerciseGroup.EXERCISE_GROUP_ANY)) {
				where = where.and().eq("ZGROUP", theBook.getCode());
			}
			
			if (theMinRating != null) {
				where = where.and().ge("ZRATING", theMinRating);
			}

			if (theMaxRating != null) {
				where = where.and().le("ZRATING", theMaxRating);
			}

			if (theTag != null) {
				where = where.and().eq("ZTAG", theTag);
			}

			return where.query();
		}
		catch (SQLException e) {
			String description = ExceptionFormatter.describe("Could not get exercises with exerciseGroup: " + theBook + " and filter for issue: " + theIssue, e);
			log.error(description, e);
			throw new MigrationException(description, e);
		}
	}

	public List<ILPExercise> searchExercisesByFilters(final ILPIssueDef theIssue, ILPCourseDef theCourse, final ExerciseGroup theGroup, String theSortField, List<ExerciseDifficultyType> theDifficulties, List<ILPClassification> theClassifications, List<ILPClassification> theOtherClassifications, Boolean theProcessed, Float theMinRating, Float theMaxRating, boolean theBookmarked, List<ILPCourseDef> theCourses) throws MigrationException {
		try {
			// An empty, non-null course list means "no course allowed", so nothing can match. A
			// null list means no course restriction at all.
			if (theCourses != null && theCourses.isEmpty()) {
				return new ArrayList<ILPExercise>();
			}
			
			int i = 0;
			String sortField = ILPExercise.sqlFieldForName(theSortField);

			List<ILPIssueDef> issueList = null;
			if (theCourses != null && (theIssue != null || theCourse != null)) {
				ILPCourseDef course = null;
				if (theIssue != null) {
					course = theIssue.getCourse();
				} else if (theCourse != null) {
					course = theCourse;
				}
				// When an issue or course is given, theCourses acts only as a gate and is not
				// added as a SQL clause. The result is empty if the course is outside the allowed
				// list.
				if (course != null && !theCourses.contains(course)) {
					return new ArrayList<ILPExercise>();
				}
			} else if (theCourses != null) {
				issueList = database.getIssueDefDao().queryBuilder().where().in("ZCOURSE", theCourses).query();
			}

			// Clauses below are added without and() between them and joined once at the end by
			// and(i). Every added block must increment i exactly once.
			Where<ILPExercise, Integer> where = database.getExerciseDao().queryBuilder().orderBy(sortField, true).where();


			if (theProcessed != null) {
				if (theProcessed) {
					where = where.eq("ZPROCESSED", true);
					i++;
				} else {
					where = where.or(where.isNull("ZPROCESSED"), where.eq("ZPROCESSED", false));
					i++;
				}
			}

			if (theDifficulties != null && !theDifficulties.isEmpty() && !theDifficulties.contains(ExerciseDifficultyType.EXERCISE_DIFFICULTY_ALL)) {
				List<Integer> levels = new ArrayList<Integer>();
				for (ExerciseDifficultyType type : theDifficulties) {
					levels.add(type.getCode());
				}
				where = where.in("ZDIFFICULTY", levels);
				where = where.or().isNull("ZDIFFICULTY");
				where = where.or().eq("ZDIFFICULTY", ExerciseDifficultyType.EXERCISE_DIFFICULTY_UNDEFINED.getCode());
				// This block adds three clauses joined by two or() calls. Those collapse into one
				// clause, so a single increment of i is correct here.
				i++;
			}

			if (theIssue != null) {
				where = where.eq("ZISSUE", theIssue.getPk());
				i++;
			} else if (theCourse != null) {
				QueryBuilder<ILPIssueDef, Integer> qb = issueQueryBuilder(theCourse);
				where = where.in("ZISSUE", qb.query());
				i++;
			} else if (issueList != null) {
				where = where.in("ZISSUE", issueList);
				i++;
			}

			if (theGroup != null && !theGroup.equals(ExerciseGroup.EXERCISE_GROUP_ANY)) {
				where = where.eq("ZGROUP", theGroup.getCode());
				i++;
			}

			if (theMinRating != null) {
				where = where.ge("ZRATING", theMinRating);
				i++;
			}

			if (theMaxRating != null) {
				where = where.le("ZRATING", theMaxRating);
				i++;
			}

			if (theClassifications != null && !theClassifications.isEmpty()) {
				List<Integer> eids = new ArrayList<Integer>();
				for (ILPClassification classification : theClassifications) {
					List<ILPExercise> relations = database.getExercisesByClassification(classification, "ZSORTKEY", theGroup, theIssue);
					for (ILPExercise relation : relations) {
						eids.add(relation.getPk());
					}
				}
				where = where.in("Z_PK", eids);
				i++;
			}

			if (theOtherClassifications != null && !theOtherClassifications.isEmpty()) {
				List<Integer> eids = new ArrayList<Integer>();
				for (ILPClassification classification : theOtherClassifications) {
					List<ILPExercise> relations = database.getExercisesByClassification(classification, "ZSORTKEY", theGroup, theIssue);
					for (ILPExercise relation : relations) {
						eids.add(relation.getPk());
					}
				}
				where = where.in("Z_PK", eids);
				i++;
			}
			
			if (theBookmarked) {
				where = where.isNotNull("ZBOOKMARKCOLORINDEX");
				i++;
			}

			List<ILPExercise> result = new ArrayList<ILPExercise>();
			// Where.and(i) joins the last i clauses added to this Where with AND, so i must equal
			// the number of clauses pushed above. A block that adds a clause without incrementing
			// i, or the reverse, changes which clauses get combined.
			if (i > 0) {
				// combines the i clauses collected above with AND
				where.and(i);
				result = where.query();
			} else {
				result = database.getExerciseDao().queryBuilder().orderBy(sortField, true).query();
			}
			
			return result;
		}
		catch (SQLException e) {
			String description = ExceptionFormatter.describe("Could not get exercises with exerciseGroup: " + theGroup + " and filter for issue: " + theIssue, e);
			log.error(description, e);
			throw new MigrationException(description, e);
		}
	}

	public long countExercises() {
		try {
			return database.getExerciseDao().queryBuilder().countOf();
		} catch (Exception e) {
			log.error("Could not count exercises", e);
			// A failed count reports 0, the same as an empty table.
			return 0;
		}
	}

	public ILPExercise getExercise(int thePk) throws MigrationException {
		try {
			return database.getExerciseDao().queryForId(thePk);
		}
		catch (SQLException e) {
			String description = ExceptionFormatter.describe("Could not get exercise with pk: " + thePk, e);
			log.error(description, e);
			throw new MigrationException(description, e);
		}
	}

	public List<ILPExercise> getExercisesByNodeId(String theNodeId) {
		try {
			return database.getExerciseDao().queryBuilder().where().eq("ZNODEID", theNodeId).query();
		} catch (Exception e) {
			log.error("Could not fetch exercises with nodeId: " + theNodeId, e);
			return new ArrayList<ILPExercise>();
		}
	}
	
	public List<ILPExercise> getExercisesWithNodeIds(final ILPIssueDef theIssue) {
		try {
			return database.getExerciseDao().queryBuilder().orderBy("ZORDER", true).where().eq("ZISSUE", theIssue.getPk()).and().isNotNull("ZNODEID").query();
		} catch (Exception e) {
			log.error("Could not fetch exercises with not empty nodeIds from issue: " + theIssue, e);
			return new ArrayList<ILPExercise>();
		}
	}

	public ILPExercise getExerciseByNodeId(String theNodeId) {
		try {
			// Returns the first of possibly several exercises that share this node id. The order
			// is not fixed, since no orderBy is applied.
			return firstElement(getExercisesByNodeId(theNodeId));
		} catch (Exception e) {
			log.error("Could not fetch exercise with nodeId: " + theNodeId, e);
			return null;
		}
	}

	public ILPExercise getExerciseByNodeIdInCourse(String theNodeId, ILPCourseDef theCourse) {
		try {
			Where<ILPExercise, Integer> where = database.getExerciseDao().queryBuilder().where().eq("ZNODEID", theNodeId);
			if (theCourse != null) {
				QueryBuilder<ILPIssueDef, Integer> issueQuery = issueQueryBuilder(theCourse);
				where = where.and().in("ZISSUE", issueQuery);
			}
			return (ILPExercise) firstElement(where.query());
		} catch (Exception e) {
			log.error("Could not fetch exercise with nodeId: " + theNodeId, e);
			return null;
		}
	}

	public ILPExercise getExerciseByReference(String theReference, ILPIssueDef theIssue, ExerciseGroup theBook) throws MigrationException {

		if (theReference == null) {
			return null;
		}

		try {
			Where<ILPExercise, Integer> where = database.getExerciseDao().queryBuilder().orderBy("ZORDER", true).where().eq("ZISSUE", theIssue.getPk()).and().eq("ZREFERENCE", theReference);
			// The group constant is the receiver, so a null theBook gets past this check and then
			// throws a NullPointerException on getCode().
			if (!ExerciseGroup.EXERCISE_GROUP_ANY.equals(theBook)) {
				where = where.and().eq("ZGROUP", theBook.getCode());
			}
			return (ILPExercise) firstOrNull(where.query());
		}
		catch (SQLException e) {
			String description = ExceptionFormatter.describe("Could not get exercise with exerciseGroup: " + theBook + ", reference: " + theReference + " for issue: " + theIssue, e);
			log.error(description, e);
			throw new MigrationException(description, e);
		}
	}

	public ILPExercise getExerciseByReferenceInCourse(String theReference, final ILPCourseDef theCourse, final ExerciseGroup theGroup) throws MigrationException {

		if (theReference == null) {
			return null;
		}

		try {
			Where<ILPExercise, Integer> where = database.getExerciseDao().queryBuilder().orderBy("ZORDER", true).where().eq("ZREFERENCE", theReference);
			if (!ExerciseGroup.EXERCISE_GROUP_ANY.equals(theGroup)) {
				where = where.and().eq("ZGROUP", theGroup.getCode());
			}
			QueryBuilder<ILPIssueDef, Integer> issueQuery = issueQueryBuilder(theCourse);
			where = where.and().in("ZISSUE", issueQuery.query());
			return (ILPExercise) firstOrNull(where.query());
		}
		catch (SQLException e) {
			String description = ExceptionFormatter.describe("Could not get exercise with exerciseGroup: " + theGroup + ", reference: " + theReference + " for course: " + theCourse, e);
			log.error(description, e);
			throw new MigrationException(description, e);
		}
	}

	public ILPExercise getExerciseByReferenceLike(String theReference, ILPIssueDef theIssue, ExerciseGroup theBook) throws MigrationException {

		if (theReference == null) {
			return null;
		}

		try {
			SelectArg notArgAnswer = new SelectArg();

			// The reference is bound through a SelectArg and set after the query is built. Any %
			// or _ it contains acts as a LIKE wildcard.
			Where<ILPExercise, Integer> where = database.getExerciseDao().queryBuilder().orderBy("ZORDER", true).where().eq("ZISSUE", theIssue.getPk()).and().like("ZREFERENCE", notArgAnswer);
			if (!ExerciseGroup.EXERCISE_GROUP_ANY.equals(theBook)) {
				where = where.and().eq("ZGROUP", theBook.getCode());
			}

			// The value must be set before query() runs, or the statement is executed with an
			// unset argument.
			notArgAnswer.setValue(theReference);
			return (ILPExercise) firstOrNull(where.query());
		}
		catch (SQLException e) {
			String description = ExceptionFormatter.describe("Could not get exercise with exerciseGroup: " + theBook + ", reference: " + theReference + " for issue: " + theIssue, e);
			log.error(description, e);
			throw new MigrationException(description, e);
		}
	}
	
	public ILPExercise getExerciseByReferenceLikeInCourse(String theReference, final ILPCourseDef theCourse, final ExerciseGroup theGroup) throws MigrationException {

		if (theReference == null) {
			return null;
		}

		try {
			SelectArg notArgAnswer = new SelectArg();

			Where<ILPExercise, Integer> where = database.getExerciseDao().queryBuilder().orderBy("ZORDER", true).where().like("ZREFERENCE", notArgAnswer);
			if (!ExerciseGroup.EXERCISE_GROUP_ANY.equals(theGroup)) {
				where = where.and().eq("ZGROUP", theGroup.getCode());
			}
			QueryBuilder<ILPIssueDef, Integer> issueQuery = issueQueryBuilder(theCourse);
			where = where.and().in("ZISSUE", issueQuery.query());

			notArgAnswer.setValue(theReference);
			return (ILPExercise) firstOrNull(where.query());
		}
		catch (SQLException e) {
			String description = ExceptionFormatter.describe("Could not get exercise with exerciseGroup: " + theGroup + ", reference: " + theReference + " for course: " + theCourse, e);
			log.error(description, e);
			throw new MigrationException(description, e);
		}
	}

	public ILPExercise getExerciseByExerciseId(String theExerciseId, ILPIssueDef theIssue, ExerciseGroup theGroup) throws MigrationException {

		if (theExerciseId == null) {
			return null;
		}

		try {
			// Unlike the reference lookups, the issue and group are required here, and a null for
			// either throws before any query runs.
			Where<ILPExercise, Integer> where = database.getExerciseDao().queryBuilder().orderBy("ZORDER", true).where().eq("ZISSUE", (theIssue.getPk())).and().eq("ZGROUP", (theGroup.getCode())).and().eq("ZEXERCISEID", theExerciseId);
			return (ILPExercise) firstOrNull(where.query());
		}
		catch (SQLException e) {
			String description = ExceptionFormatter.describe("Could not get exercise with exerciseGroup: " + theGroup + ", exerciseId: " + theExerciseId + " for issue: " + theIssue, e);
			log.error(description, e);
			throw new MigrationException(description, e);
		}
	}

	public ILPExercise getExerciseByOrder(int theOrder, ExerciseGroup theBook, ILPIssueDef theIssue) throws MigrationException {
		try {
			Where<ILPExercise, Integer> where = database.getExerciseDao().queryBuilder().orderBy("ZORDER", true).where().eq("ZISSUE", (theIssue.getPk())).and().eq("ZGROUP", (theBook.getCode())).and().eq("ZORDER", theOrder);
			return (ILPExercise) firstOrNull(where.query());
		}
		catch (SQLException e) {
			String description = ExceptionFormatter.describe("Could not get exercise with exerciseGroup: " + theBook + ", order: " + theOrder + " for issue: " + theIssue, e);
			log.error(description, e);
			throw new MigrationException(description, e);
		}
	}

	public ILPExercise getExerciseByTitle(String theTitle, ILPIssueDef theIssue, ExerciseGroup theBook, ExerciseType theExType) throws MigrationException {

		try {
			SelectArg notArgAnswer = new SelectArg();
			Where<ILPExercise, Integer> where = database.getExerciseDao().queryBuilder().orderBy("ZORDER", true).where().eq("ZISSUE", theIssue.getPk()).and().eq("ZGROUP", theBook.getCode()).and().eq("ZTITLE", notArgAnswer);
			if (theExType != null && theExType != ExerciseType.EXERCISE_TYPE_UNDEFINED) {
				where = where.and().eq("ZTYPE", theExType.getCode());
			}
			// The title is set here, after the builder is complete. The SelectArg keeps it a bound
			// parameter rather than inline SQL.
			notArgAnswer.setValue(theTitle);
			return (ILPExercise) firstOrNull(where.query());
		}
		catch (SQLException e) {
			String description = ExceptionFormatter.describe("Could not get exercise with exerciseGroup: " + theBook + ", exerciseType: " + theExType + ", exerciseTitle: " + theTitle + " for issue: " + theIssue, e);
			log.error(description, e);
			throw new MigrationException(description, e);
		}
	}

	public List<ILPExercise> getExercisesByTopicReference(String theTopicReference, ILPIssueDef theIssue, ExerciseGroup theBook) throws MigrationException {
		try {
			Where<ILPExercise, Integer> where = database.getExerciseDao().queryBuilder().orderBy("ZORDER", true).where().eq("ZISSUE", (theIssue.getPk())).and().eq("ZTOPICREFERENCE", theTopicReference).and().eq("ZGROUP", theBook.getCode());
			return where.query();
		}
		catch (SQLException e) {
			String description = ExceptionFormatter.describe("Could not get exercises with topicReference: " + theTopicReference + ", exerciseGroup: " + theBook + " for issue: " + theIssue, e);
			log.error(description, e);
			throw new MigrationException(description, e);
		}
	}

	private List<ILPExercise> getSelectedExercises(ILPIssueDef theIssue, ExerciseGroup theBook) throws MigrationException {

		try {
			Where<ILPExercise, Integer> where = database.getExerciseDao().queryBuilder().orderBy("ZORDER", true).where().eq("ZISSUE", theIssue.getPk()).and().eq("ZSELECTED", true).and().eq("ZGROUP", (theBook.getCode()));
			return where.query();
		}
		catch (SQLException e) {
			String description = ExceptionFormatter.describe("Could not get selected exercises with exerciseGroup: " + theBook + " for issue: " + theIssue, e);
			log.error(description, e);
			throw new MigrationException(description, e);
		}
	}

	public List<ILPExercise> getProcessedExercises(ILPIssueDef theIssue, ExerciseGroup theBook) throws MigrationException {

		try {
			// The sort column depends on the issue and group, which both must be non-null here.
			String sortField = ILPExercise.sqlFieldForName(ILPExercise.sortFieldForIssue_exerciseGroup(theIssue, theBook));

			Where<ILPExercise, Integer> where = database.getExerciseDao().queryBuilder().orderBy(sortField, true).where().eq("ZISSUE", theIssue.getPk()).and().eq("ZPROCESSED", true).and().eq("ZGROUP", (theBook.getCode()));
			return where.query();
		}
		catch (SQLException e) {
			String description = ExceptionFormatter.describe("Could not get processed exercises with exerciseGroup: " + theBook + " for issue: " + theIssue, e);
			log.error(description, e);
			throw new MigrationException(description, e);
		}
	}

	public List<ILPExercise> getAllProcessedExercises(ILPIssueDef theIssue) throws MigrationException {

		try {
			String sortField = ILPExercise.sqlFieldForName(ILPExercise.sortFieldForIssue_exerciseGroup(theIssue, null));
			Where<ILPExercise, Integer> where = database.getExerciseDao().queryBuilder().orderBy(sortField, true).where().eq("ZISSUE", theIssue.getPk()).and().eq("ZPROCESSED", true);
			return where.query();
		}
		catch (SQLException e) {
			String description = ExceptionFormatter.describe("Could not get processed exercises for issue: " + theIssue, e);
			log.error(description, e);
			throw new MigrationException(description, e);
		}
	}


}
