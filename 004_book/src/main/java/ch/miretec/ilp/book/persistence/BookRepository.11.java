package ch.miretec.ilp.book.persistence;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.exception.ExceptionFormatter;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.mo.ILPAnswer;
import ch.miretec.ilp.book.mo.ILPClassification;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPExercise.ExerciseGroup;
import ch.miretec.ilp.book.mo.ILPExercise.ExerciseSubGroup;
import ch.miretec.ilp.book.mo.ILPExercise.ExerciseType;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPResource;
import ch.miretec.ilp.book.mo.ILPResource.ResourceReference;
import ch.miretec.ilp.book.search.ExerciseSearchFilter;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

/**
 * Repository for exercise queries, counts and deletes. Every query goes through the exercise DAOs
 * of the shared PersistenceManager. Methods that declare MigrationException log the SQL failure
 * and rethrow it wrapped. The search and count helpers that don't declare it log the failure and
 * return an empty list or 0 instead.
 */
public class BookRepository {

	static ILogger log = ILPLogManager.getLogger(BookRepository.class);

	private static BookRepository instance = new BookRepository();

	public PersistenceManager database = PersistenceManager.getInstance();

	private List<ILPExercise> findLastAccessedExercises(ILPIssueDef issue) throws MigrationException {

		try {
			Dao<ILPExercise, Integer> exerciseDao = this.database.getExerciseDao();

			List<ILPExercise> exercises = exerciseDao.queryBuilder().orderBy("ZLASTACCESS", false)
					.where().eq("ZISSUE", issue.getPk()).and().isNotNull("ZLASTACCESS")
					.query();

			return exercises;

		} catch (SQLException e) {
			String err = ExceptionFormatter
					.formatMessage("Could not get lastAccess exercises for issue: " + issue, e);
			log.error(err, e);
			throw new MigrationException(err, e);
		}
	}

	public List<ILPExercise> fetchExercisesForIssue(ILPIssueDef issue, ILPClassification.ClassificationType classificationType, String searchText, ExerciseType type, ExerciseGroup group, ExerciseSubGroup subGroup, DateTime date) throws MigrationException {		
		List<ILPExercise> exercises = new ArrayList<ILPExercise>();

		if (issue == null) {
			return exercises;
		}
		int countArgs = 0;
		try {

			QueryBuilder<ILPExercise, Integer> exerciseQueryBuilder = this.database.getExerciseDao().queryBuilder()
					.orderBy("ZLASTACCESS", false);
			Where<ILPExercise, Integer> where = exerciseQueryBuilder.where()
					.eq("ZISSUE", issue.getPk());
			
			countArgs++;

			if (group != null && group != ILPExercise.ExerciseGroup.EXERCISE_GROUP_ANY) {
				where.eq("ZGROUP", group);
				countArgs++;
			}
			if (type != null && type != ILPExercise.ExerciseType.EXERCISE_TYPE_UNDEFINED) {
				where.eq("ZTYPE", type.getCode());
				countArgs++;
			}
			if (subGroup != null && subGroup != ExerciseSubGroup.EXERCISE_SUBGROUP_ANY) {
				// Box 0 matches three cases: its own code, the ANY code, or a NULL subgroup. These
				// are wrapped in one OR so they still count as a single clause for and(countArgs).
				if (subGroup == ExerciseSubGroup.EXERCISE_SUBGROUP_QUIZ_BOX0) {
					// box 0 also holds exercises without a subgroup
					where.or(
							where.eq("ZSUBGROUP", subGroup.getCode()),
							where.eq("ZSUBGROUP", ExerciseSubGroup.EXERCISE_SUBGROUP_ANY.getCode()),
							where.isNull("ZSUBGROUP"));
				}
				else {
					where.eq("ZSUBGROUP", subGroup.getCode());
				}
				countArgs++;
			}
			
			// A due date keeps exercises due strictly before it, plus exercises with no due date
			// at all.
			if (date != null) {
				where.or( 
						where.lt("ZDUEDATE", date),
						where.isNull("ZDUEDATE"));
				countArgs++;
			}

			// Matches exercises linked to a classification of this type either directly through
			// the exercise join table or through their topic's join table. The same classification
			// subquery feeds both inner selects. The two paths are ORed into one clause.
			if (classificationType != null && classificationType != ILPClassification.ClassificationType.CLASSIFICATION_TYPE_NONE) {
				
				QueryBuilder<?, ?> classificationQueryBuilder = buildClassificationTypeQuery(
						classificationType);
				
				QueryBuilder<?, ?> exerciseClassificationQueryBuilder = this.database.getExerciseClassificationDao()
						.queryBuilder();
				exerciseClassificationQueryBuilder.selectColumns("Z_EXERCISES").where()
						.in("Z_CLASSIFICATIONS", classificationQueryBuilder);
				
				QueryBuilder<?, ?> topicClassificationQueryBuilder = this.database.getTopicClassificationDao()
						.queryBuilder();
				topicClassificationQueryBuilder.selectColumns("Z_13TOPICS").where()
						.in("Z_4CLASSIFICATIONS", classificationQueryBuilder);

				where = where.or(
						where.in("Z_PK", exerciseClassificationQueryBuilder),
						where.in("ZTOPIC", topicClassificationQueryBuilder));
				countArgs++;
			}

			// Same two-path match as the classification type filter, but classifications are
			// selected by name using the search text. It is skipped when the text is empty.
			if (!StringHelper.isEmpty(searchText)) {

				QueryBuilder<?, ?> classificationQueryBuilder = buildClassificationNameQuery(
						searchText);

				QueryBuilder<?, ?> exerciseClassificationQueryBuilder = this.database.getExerciseClassificationDao()
						.queryBuilder();
				exerciseClassificationQueryBuilder.selectColumns("Z_EXERCISES").where()
						.in("Z_CLASSIFICATIONS", classificationQueryBuilder);

				QueryBuilder<?, ?> topicClassificationQueryBuilder = this.database.getTopicClassificationDao()
						.queryBuilder();
				topicClassificationQueryBuilder.selectColumns("Z_13TOPICS").where()
						.in("Z_4CLASSIFICATIONS", classificationQueryBuilder);

				where = where.or(
						where.in("Z_PK", exerciseClassificationQueryBuilder),
						where.in("ZTOPIC", topicClassificationQueryBuilder));
				countArgs++;
			}
			// joins all collected clauses with AND
			where.and(countArgs);

			exercises = exerciseQueryBuilder.query();

		} catch (SQLException e) {
			String err = ExceptionFormatter
					.formatMessage("Could not fetchExercises from issue: " + issue, e);
			log.error(err, e);
			throw new MigrationException(err, e);
		}
		return exercises;
	}

	public List<ILPExercise> fetchExercisesForCourse(ILPCourseDef course, ExerciseType type, ExerciseGroup group,
			ExerciseSubGroup subGroup, DateTime date, boolean bookmarkedOnly) throws MigrationException {
		
		int countArgs = 0;
		List<ILPExercise> exercises = new ArrayList<ILPExercise>();

		if (course == null) {
			return exercises;
		}

		try {
			QueryBuilder<ILPExercise, Integer> exerciseQueryBuilder = this.database.getExerciseDao().queryBuilder()
					.orderBy("ZLASTACCESS", false);

			// Exercises are restricted to every issue of the course through an issue subquery
			// rather than a single ZISSUE value.
			Where<ILPExercise, Integer> where = exerciseQueryBuilder.where().in("ZISSUE",
					issueQueryBuilder(course) );
			
			countArgs++;
			
			if (type != ILPExercise.ExerciseType.EXERCISE_TYPE_UNDEFINED) {
				where.eq("ZTYPE", type.getCode());
				countArgs++;
			}
			if (group != ILPExercise.ExerciseGroup.EXERCISE_GROUP_ANY) {
				where.eq("ZGROUP", group.getCode());
				countArgs++;
			}
			if (subGroup != ExerciseSubGroup.EXERCISE_SUBGROUP_ANY) {
				where.eq("ZSUBGROUP", subGroup.getCode());
				countArgs++;
			}
			if (date != null) {
				where.or( 
						where.lt("ZDUEDATE", date),
						where.isNull("ZDUEDATE"));
				countArgs++;
			}
			// Only exercises whose topic has ZBOOKMARKED set are kept. This is done with a topic
			// primary-key subquery on ZTOPIC.
			if (bookmarkedOnly) {
				QueryBuilder<?, ?> topicQueryBuilder = this.database.getTopicDao().queryBuilder();
				topicQueryBuilder.selectColumns("Z_PK").where().eq("ZBOOKMARKED", true);

				where.in("ZTOPIC", topicQueryBuilder);
				countArgs++;
			}
			// joins all collected clauses with AND
			where.and(countArgs);

			exercises = exerciseQueryBuilder.query();

		} catch (SQLException e) {
			
			String err = ExceptionFormatter
					.formatMessage("Could not fetchExercises from course: " + course,
							e);
			log.error(err, e);
			throw new MigrationException(err, e);
		}

		return exercises;
	}

	public List<ILPExercise> searchExercises(ExerciseSearchFilter filter) {

		ILPIssueDef issueDef = filter.getIssueDef();

		return searchExercisesForIssue(issueDef, filter);
	}

	/**
	 * Runs one search per listed issue and concatenates the results in issue order. An exercise is
	 * not deduplicated across issues. When no issues are listed, one search runs with a null
	 * issue, which uses the default "order" sort.
	 */
	public List<ILPExercise> searchExercisesAcrossIssues(ExerciseSearchFilter filter) {

		List<ILPExercise> exercises = new ArrayList<>();

		List<ILPIssueDef> issueDefs = filter.getIssues();

		if (!CollectionUtils.isEmpty(issueDefs)) {
			for (ILPIssueDef issueDef : issueDefs) {
				List<ILPExercise> issueExercises = searchExercisesForIssue(issueDef, filter);
				exercises.addAll(issueExercises);
			}
		} else {
			List<ILPExercise> issueExercises = searchExercisesForIssue((ILPIssueDef) null, filter);
			exercises.addAll(issueExercises);
		}

		return exercises;
	}

	public List<ILPExercise> searchExercisesForIssue(ILPIssueDef issueDef, ExerciseSearchFilter filter) {

		Float minValue = null;
		Float maxValue = null;

		// Maps the rating filter to a score range. WRONG has only an upper bound of 0.45. ALMOST
		// runs from 0.45 to 0.95. CORRECT has only a lower bound of 0.95. ALL leaves both bounds
		// null, so no rating limit applies.
		if (filter.getRatingFilter() != ExerciseSearchFilter.RatingFilter.SHOW_EXERCISE_RATING_ALL) {
			if (filter.getRatingFilter() == ExerciseSearchFilter.RatingFilter.SHOW_EXERCISE_RATING_WRONG) {
				maxValue = 0.45f;
			} else if (filter.getRatingFilter() == ExerciseSearchFilter.RatingFilter.SHOW_EXERCISE_RATING_ALMOST) {
				minValue = 0.45f;
				maxValue = 0.95f;
			} else if (filter.getRatingFilter() == ExerciseSearchFilter.RatingFilter.SHOW_EXERCISE_RATING_CORRECT) {
				minValue = 0.95f;
			}
		}

		// Without an issue there is no product property to read, so the sort field falls back to
		// "order". The value is trimmed because it may come from product configuration.
		String sort = "order";

		if (issueDef != null) {
			sort = issueDef.getCourse().getEProduct().propertyStringWithName_defaultValue("exerciseSortField", "order");
		}

		sort = sort.trim();

		// Any failure is logged and returns an empty list, so callers never see an exception from
		// a search.
		try {
			BookRepository manager = getInstance();
			return manager.searchExercisesByFilters(
					issueDef,
					null,
					filter.getExerciseGroup(),
					sort,
					filter.getDifficulties(),
					filter.getExerciseTypes(),
					filter.getSubGroups(),
					filter.getClassifications(),
					minValue,
					maxValue,
					filter.getDueDate(),
					filter.getBookmarkedOnly());
		} catch (Exception e) {
			log.error("Could not get query exercises for issue: " + issueDef, e);
			return new ArrayList<>();
		}
	}

	/**
	 * Resolution order: first the exercise marked ZSELECTED in the group. If there is none, the
	 * first exercise of the group. If the group is empty, the first exercise of the issue's
	 * lowest-numbered group, since findExerciseGroups sorts by code. A null group defaults to
	 * COMPREHENSION. A null issue returns null.
	 */
	public ILPExercise findSelectedExercise(ILPIssueDef issue, ExerciseGroup exerciseGroup) throws MigrationException {
		if (issue == null)
			return null;

		if (exerciseGroup == null) {
			exerciseGroup = ILPExercise.ExerciseGroup.EXERCISE_GROUP_COMPREHENSION;
		}

		try {
			String sortfield = ILPExercise.sortFieldForIssue_exerciseGroup(issue, exerciseGroup);
			sortfield = ILPExercise.sqlFieldForName(sortfield);

			ILPExercise exercise = findSelectedExerciseBySort(issue, exerciseGroup, sortfield);
			
			if (exercise != null)
				return exercise;
			
			exercise = findFirstExercise(issue, exerciseGroup, sortfield);
			
			if (exercise != null)
				return exercise;
			
			// If the issue has no groups at all, the last lookup reuses the original group and
			// yields null.
			List<ExerciseGroup> exerciseGroups = findExerciseGroups(issue);
			if (exerciseGroups != null && exerciseGroups.size() > 0) {
				exerciseGroup = exerciseGroups.get(0);
			}
			
			return findFirstExercise(issue, exerciseGroup, sortfield);
		} catch (Exception e) {
			String err = ExceptionFormatter
					.formatMessage("Could not get selected exercise with exerciseGroup: " + exerciseGroup
							+ " for issue: " + issue, e);
			log.error(err, e);
			throw new MigrationException(err, e);
		}
	}

	private ILPExercise findSelectedExerciseBySort(ILPIssueDef issue, ExerciseGroup exerciseGroup, String sortField) throws SQLException {
		
		List<ILPExercise> result = this.database.getExerciseDao().queryBuilder().orderBy(sortField, true).where()
				.eq("ZISSUE", issue.getPk()).and()
				.eq("ZGROUP", exerciseGroup.getCode()).and().eq("ZSELECTED", true)
				.query();

		return (ILPExercise) firstElement(result);
	}
	
	private ILPExercise findFirstExercise(ILPIssueDef issue, ExerciseGroup exerciseGroup, String sortField) throws SQLException, MigrationException {
		
		// When the issue shows sections, the first exercise of the first exercise-category
		// classification wins. Otherwise, or if that gives nothing, the result is the first
		// exercise of the group in sort-field order.
		boolean showExerciseSections = issue.propertyBooleanWithName_defaultValue("tocExercisesShowSections", false);
		
		if (showExerciseSections) {

			// get first exercise of the first exercise category
			List<ILPClassification> categories = getInstance().findExerciseClassificationsOfIssue(
					ILPClassification.ClassificationType.CLASSIFICATION_TYPE_EXERCISE_CATEGORY, issue, exerciseGroup);

			ILPExercise exercise = null;

			if (categories != null && !categories.isEmpty()) {
				ILPClassification category = categories.get(0);
				List<ILPExercise> exercises = category.getRelatedExercises("ZORDER", exerciseGroup, issue);
				if (exercises != null && !exercises.isEmpty()) {
					exercise = exercises.get(0);
				}
			}

			if (exercise != null) {
				return exercise;
			}
		}

		List<ILPExercise> result;

		result = this.database.getExerciseDao().queryBuilder().orderBy(sortField, true).where()
				.eq("ZISSUE", issue.getPk()).and()
				.eq("ZGROUP", exerciseGroup.getCode()).query();

		return (ILPExercise) firstElement(result);
	}

	/**
	 * Find exercises of this issue
	 */
	public List<ILPExercise> findExercisesByIssue(ILPIssueDef issue) throws MigrationException {
		
		List<ILPExercise> exercises = new ArrayList<ILPExercise>();
		
		if (issue == null) {
			return exercises;
		}
		
		try {
			Dao<ILPExercise, Integer> exerciseDao = this.database.getExerciseDao();

			exercises = exerciseDao.queryBuilder().orderBy("ZORDER", true).where()
					.eq("ZISSUE", issue.getPk()).query();
			return exercises;
			
		} catch (Exception e) {
			String err = ExceptionFormatter
					.formatMessage("Could not get exercises for issue: " + issue, e);
			log.error(err, e);
			throw new MigrationException(err, e);
		}
	}
	
	/**
	 * Find exercises of this issue in the given exercise group
	 */
	public List<ILPExercise> findExercisesInGroup(ILPIssueDef issue, ExerciseGroup exerciseGroup) throws MigrationException {
		
		List<ILPExercise> exercises = new ArrayList<ILPExercise>();
		
		if (issue == null) {
			return exercises;
		}
		
		try {
			Dao<ILPExercise, Integer> exerciseDao = this.database.getExerciseDao();

			Where<ILPExercise, Integer> where = exerciseDao.queryBuilder().orderBy("ZORDER", true).where()
					.eq("ZISSUE", issue.getPk()).and().eq("ZGROUP", exerciseGroup.getCode());
			
			where.query();
			
			return where.query();
			
		} catch (Exception e) {
			String err = ExceptionFormatter
					.formatMessage("Could not get exercises for issue: " + issue, e);
			log.error(err, e);
			throw new MigrationException(err, e);
		}
	}

	public List<ILPExercise> fetchExercisesSorted(ILPIssueDef issue, ExerciseGroup exerciseGroup) throws MigrationException {
		
		List<ILPExercise> result = null;
		
		if (issue == null)
			return null;

		if (exerciseGroup == null) {
			exerciseGroup = ILPExercise.ExerciseGroup.EXERCISE_GROUP_COMPREHENSION;
		}

		try {
			String sortField = ILPExercise.sortFieldForIssue_exerciseGroup(issue, exerciseGroup);

			sortField = ILPExercise.sqlFieldForName(sortField);

			result = 
					this.database.getExerciseDao().queryBuilder().orderBy(sortField, true).where()
					.eq("ZISSUE", issue.getPk()).and()
					.eq("ZGROUP", exerciseGroup.getCode()).query();
			
			return result;
			
		} catch (Exception e) {
			String err = ExceptionFormatter
					.formatMessage("Could not get exercises with exerciseGroup: " + exerciseGroup
							+ " for issue: " + issue, e);
			log.error(err, e);
			throw new MigrationException(err, e);
		}
	}
	
	/**
	 * An empty groups list takes every exercise of the issue through issue.getExercises().
	 * Otherwise the per-group sorted lists are concatenated. A non-empty type or subgroup list
	 * also drops exercises whose type or subgroup is null.
	 */
	public List<Integer> findExerciseIds(ILPIssueDef issue, List<ExerciseType> types, List<ExerciseGroup> groups, List<ExerciseSubGroup> subGroups) throws MigrationException {
		
		List<ILPExercise> exercises = new ArrayList<>();
		
		if (!groups.isEmpty()) {
			for (ExerciseGroup group : groups) {
				List<ILPExercise> fetchedExercises = fetchExercisesSorted(issue, group);
				exercises.addAll(fetchedExercises);
			}
		}
		else {
			exercises.addAll(issue.getExercises());
		}

		List<Integer> exerciseIds = new ArrayList<>();
		
		for (ILPExercise exercise: exercises) {
			
			if (types != null && !types.isEmpty()) {
				if (exercise.getExerciseType() == null || !types.contains(exercise.getExerciseType())) {
					continue;
				}
			}
			
			if (subGroups != null && !subGroups.isEmpty()) {
				if (exercise.getSubGroup() == null || !subGroups.contains(exercise.getSubGroup())) {
					continue;
				}
			}
			
			exerciseIds.add(exercise.getPk());
		}
		return exerciseIds;
	}
	
	/**
	 * Ids whose load throws MigrationException are skipped. The result can therefore be shorter
	 * than the input, but it keeps input order.
	 */
	public List<ILPExercise> loadExercises(List<Integer> exerciseIds) {
		
		List<ILPExercise> exercises = new ArrayList<>();
		
		for (int exerciseId: exerciseIds) {
			
			ILPExercise exercise;
			try {
				exercise = getExercise(exerciseId);
			} catch (MigrationException e) {
				continue;
			}
			
			exercises.add(exercise);
		}
		
		return exercises;
	}

	/**
	 * Children share the parent's issue and group. They are ordered by the group's configured sort
	 * field, or by ZORDER when none is configured.
	 */
	public List<ILPExercise> findChildExercises(ILPExercise parent) throws MigrationException {

		try {
			String sortField = ILPExercise.sortFieldForIssue_exerciseGroup(parent.getIssue(), parent.getExerciseGroup());

			if (sortField != null) {
				sortField = ILPExercise.sqlFieldForName(sortField);
			} else {
				sortField = "ZORDER";
			}
			Dao<ILPExercise, Integer> exerciseDao = this.database.getExerciseDao();

			Where<ILPExercise, Integer> where = exerciseDao.queryBuilder().orderBy(sortField, true).where()
					.eq("ZISSUE", parent.getIssue().getPk()).and()
					.eq("ZGROUP", parent.getExerciseGroup().getCode()).and()
					.eq("ZPARENT", parent.getPk());

			return where.query();
		} catch (SQLException e) {
			String err = ExceptionFormatter.formatMessage("Could not get child exercises from: " + parent, e);
			log.error(err, e);
			throw new MigrationException(err, e);
		}
	}

	/**
	 * A null references array returns every resource of the exercise. Otherwise a resource is kept
	 * if its reference equals any entry. The break adds each resource at most once, even if it
	 * matches several entries.
	 */
	public List<ILPResource> findReferencedResources(ILPExercise exercise, ResourceReference[] references)
			throws MigrationException {

		try {
			List<ILPResource> resources = this.database.getResourcesByExercise(exercise);

			List<ILPResource> referencedresources = new ArrayList<ILPResource>();
			if (references != null) {
				for (ILPResource resource : resources) {
					for (ResourceReference reference : references) {
						if (reference.equals(resource.getResourceReference())) {
							referencedresources.add(resource);
							break;
						}
					}
				}
			} else
				referencedresources = resources;

			return referencedresources;
		} catch (SQLException e) {
			String err = ExceptionFormatter.formatMessage("Could not get referenced resources of exercise: " + exercise,
					e);
			log.error(err, e);
			throw new MigrationException(err, e);
		}
	}


	/**
	 * Builds a subquery selecting exercise primary keys of the issue. A null or ANY group means no
	 * group restriction.
	 */
	private QueryBuilder<ILPExercise, Integer> buildExerciseIdQuery(ILPIssueDef issue, ExerciseGroup exerciseGroup)
			throws MigrationException {
		QueryBuilder<ILPExercise, Integer> exerciseQueryBuilder = this.database.getExerciseDao().queryBuilder();
		exerciseQueryBuilder.selectColumns("Z_PK");
		try {
			Where<ILPExercise, Integer> where = exerciseQueryBuilder.orderBy("ZEXERCISEID", true).where()
					.eq("ZISSUE", issue.getPk());

			if (exerciseGroup != null && !exerciseGroup.equals(ExerciseGroup.EXERCISE_GROUP_ANY)) {
				where.and().eq("ZGROUP", exerciseGroup.getCode());
			}
		} catch (SQLException e) {
			throw new MigrationException("Could not query exercise", e);
		}

		return exerciseQueryBuilder;
	}
	
	public long countExercisesInCourse(ILPCourseDef course) {

		if (course == null) {
			return 0l;
		}

		try {
			QueryBuilder<?, ?> issueQueryBuilder = issueQueryBuilder(course);

			Dao<ILPExercise, Integer> exerciseDao = this.database.getExerciseDao();

			QueryBuilder<ILPExercise, Integer> queryBuilder = exerciseDao.queryBuilder().setCountOf(true);

			// The issue subquery is executed first here and its result list is passed to in().
			Where<ILPExercise, Integer> where = queryBuilder.where().in("ZISSUE", issueQueryBuilder.query());

			long count = exerciseDao.countOf(where.prepare());
			
			return count;
			
		} catch (Exception e) {
			String err = ExceptionFormatter.formatMessage("Could not count exercises of course: " + course.getCourseId(), e);
			log.error(err, e);
			return 0l;
		}
	}

	public long countExercisesInGroup(ILPIssueDef issue, ExerciseGroup exerciseGroup) throws MigrationException {

		if (issue == null) {
			return 0l;
		}

		try {
			Dao<ILPExercise, Integer> exerciseDao = this.database.getExerciseDao();

			QueryBuilder<ILPExercise, Integer> queryBuilder = exerciseDao.queryBuilder().setCountOf(true);

			Where<ILPExercise, Integer> where = queryBuilder.where().eq("ZISSUE", issue.getPk());

			if (exerciseGroup != null && !exerciseGroup.equals(ExerciseGroup.EXERCISE_GROUP_ANY)) {
				where.and().eq("ZGROUP", exerciseGroup.getCode());
			}

			long count = exerciseDao.countOf(where.prepare());
			return count;
			
		} catch (SQLException e) {
			String err = ExceptionFormatter.formatMessage(
					"Could not count exercises with group: " + exerciseGroup + " of issue: " + issue.getIssueId(), e);
			log.error(err, e);
			throw new MigrationException(err, e);
		}

	}

	/**
	 * A null group returns 0 instead of counting across all groups.
	 */
	public long countProcessedExercises(ILPIssueDef issue, ExerciseGroup exerciseGroup) throws MigrationException {

		if (issue == null || exerciseGroup == null) {
			return 0;
		}

		try {
			Dao<ILPExercise, Integer> exerciseDao = this.database.getExerciseDao();

			QueryBuilder<ILPExercise, Integer> queryBuilder = exerciseDao.queryBuilder().setCountOf(true);

			Where<ILPExercise, Integer> where = queryBuilder.where().eq("ZISSUE", issue.getPk()).and()
					.eq("ZGROUP", exerciseGroup.getCode()).and()
					.eq("ZPROCESSED", true);

			long count = exerciseDao.countOf(where.prepare());

			return count;
			
		} catch (SQLException e) {
			String err = ExceptionFormatter.formatMessage("Could not count processed topics of issue: " + issue.getIssueId(),
					e);
			log.error(err, e);
			throw new MigrationException(err, e);
		}
	}

	public long countAccessedExercises(ILPIssueDef issue) throws MigrationException {
		if (issue == null) {
			return 0;
		}
		try {
			Dao<ILPExercise, Integer> exerciseDao = this.database.getExerciseDao();

			QueryBuilder<ILPExercise, Integer> queryBuilder = exerciseDao.queryBuilder().setCountOf(true);

			Where<ILPExercise, Integer> where = queryBuilder.where().eq("ZISSUE", issue.getPk()).and()
					.isNotNull("ZLASTACCESS");

			long count = exerciseDao.countOf(where.prepare());

			return count;
		} catch (SQLException e) {
			String err = ExceptionFormatter.formatMessage("Could not count accessed exercises of issue: " + issue.getIssueId(), e);
			log.error(err, e);
			throw new MigrationException(err, e);
		}
	}

	public long countAccessedExercisesInCourse(ILPCourseDef course) throws MigrationException {

		if (course == null) {
			return 0l;
		}

		try {
			QueryBuilder<?, ?> issueQueryBuilder = issueQueryBuilder(course);
			
			Dao<ILPExercise, Integer> exerciseDao = this.database.getExerciseDao();

			QueryBuilder<ILPExercise, Integer> queryBuilder = exerciseDao.queryBuilder().setCountOf(true);

			Where<ILPExercise, Integer> where = queryBuilder.where().isNotNull("ZLASTACCESS").and()
					.in("ZISSUE", issueQueryBuilder.query());

			long count = exerciseDao.countOf(where.prepare());
			return count;
		} catch (SQLException e) {
			String err = ExceptionFormatter.formatMessage("Could not count accessed exercises of course: " + course.getCourseId(),
					e);
			log.error(err, e);
			throw new MigrationException(err, e);
		}
	}

	/**
	 * Order matters. Answers and the resource and classification join rows are deleted while the
	 * exercises still exist, because the id subquery selects them by ZISSUE. Deleting exercises
	 * first would leave that subquery empty and the join rows behind. Failures are only logged.
	 * The return value counts deleted exercise rows, and it is 0 if any step throws.
	 */
	private long deleteExercisesOfIssue(ILPIssueDef issue) {

		deleteAnswers(issue, ILPAnswer.AnswerType.ANSWER_TYPE_ANY, ExerciseGroup.EXERCISE_GROUP_ANY);

		long changes = 0;

		try {

			QueryBuilder<ILPExercise, Integer> exerciseQueryBuilder = buildExerciseIdQuery(issue, null);

			DeleteBuilder<?, ?> resourceExerciseDeleteBuilder = this.database.getResourceExerciseDao()
					.deleteBuilder();
			resourceExerciseDeleteBuilder.where().in("ZEXERCISE", exerciseQueryBuilder)
					.prepare();
			resourceExerciseDeleteBuilder.delete();

			DeleteBuilder<?, ?> exerciseClassificationDeleteBuilder = this.database.getExerciseClassificationDao()
					.deleteBuilder();
			exerciseClassificationDeleteBuilder.where()
					.in("Z_EXERCISES", exerciseQueryBuilder).prepare();
			exerciseClassificationDeleteBuilder.delete();

			DeleteBuilder<ILPExercise, Integer> exerciseDeleteBuilder = this.database.getExerciseDao().deleteBuilder();
			exerciseDeleteBuilder.where().eq("ZISSUE", issue.getPk()).prepare();
			changes = exerciseDeleteBuilder.delete();

		} catch (Exception e) {
			log.warn("Could not delete all exercises of issue: " + issue, e);
		}
		return changes;
	}
	
	public List<ExerciseGroup> findExerciseGroups(ILPIssueDef issue) throws MigrationException {
		
		List<ExerciseGroup> exerciseGroups = new ArrayList<>();
		
		try {
			if (issue == null) {
				return new ArrayList<>();
			}

			// The issue primary key is formatted straight into the SQL, so no query arguments are
			// passed. Locale.ENGLISH keeps the number in ASCII digits.
			String sql = String.format(Locale.ENGLISH, "SELECT DISTINCT %s FROM %s WHERE %s = %s ORDER BY %s", 
					"ZGROUP", 
					"ZILPEXERCISE",
					"ZISSUE", issue.getPk(),
					"ZGROUP");
			
			GenericRawResults<String[]> result = this.database.getExerciseDao().queryRaw(sql, new String[]{});
			
			// Rows with a blank ZGROUP, such as NULL, are skipped. The remaining codes are parsed
			// as integers and mapped through ExerciseGroup.get, in ascending code order.
			for (String[] row: result) {
				String codeStr = row[0];
				
				if (StringUtils.isNotBlank(codeStr)) {
					int code = Integer.parseInt(codeStr);
					exerciseGroups.add(ExerciseGroup.get(code));
				}
			}
			
		} catch (SQLException e) {
			String err = ExceptionFormatter.formatMessage("Could not select distinct exerciseGroups from issue: " + issue.getIssueId(), e);
			log.error(err, e);
			throw new MigrationException(err, e);
		}
		
		return exerciseGroups;
	}
}
