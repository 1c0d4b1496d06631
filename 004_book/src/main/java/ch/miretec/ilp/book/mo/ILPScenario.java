/*
 * Maps one scenario run to a row of the ZILPSCENARIO table through ORMLite, linking it to its
 * definition, optional prolog and epilog elements and its ordered element results. Status and play
 * mode are stored as integer codes and turned back into enums on read, with a null column read as
 * the undefined value. Progress, success, duration and iteration figures are not stored but worked
 * out on each call by counting or summing element-result rows through the DAOs from
 * PersistenceManager, so they need the scenario to have a primary key already. The rates feed the
 * percentage and grade getters, and the statistics and per-element results are turned into JSON
 * strings for display.
 */
package ch.miretec.ilp.book.mo;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.webview.ConnectivityChecker;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.SystemHelper;
import ch.miretec.ilp.book.learningrecord.ScenarioElementResultHolder;
import ch.miretec.ilp.book.learningrecord.Unpackable;
import ch.miretec.ilp.book.mo.ILPScenarioDefinition.ScenarioPlayMode;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.scenario.ETestScenarioSettings;
import ch.miretec.ilp.book.scenario.ILPScenarioManager;
import ch.miretec.ilp.book.scenario.ScenarioException;
import ch.miretec.ilp.book.scenario.ScenarioSettings;
import ch.miretec.ilp.book.scenario.ScenarioStatistics;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;
import org.json.JSONArray;
import org.json.JSONObject;

@DatabaseTable(tableName = "ZILPSCENARIO")
public class ILPScenario extends AbstractCoreDataModel implements Unpackable {

	/**
	 * Lifecycle state of a scenario; the code is what the status column holds, the localizable is
	 * a message key (empty for undefined and interrupted), and startable is true only for created,
	 * running and interrupted.
	 */
	public static enum ScenarioStatus {
		SCENARIO_STATUS_UNDEFINED(0, "", false),
		SCENARIO_STATUS_CREATED(1, "scenario.label.status.ready", true),
		SCENARIO_STATUS_RUNNING(2, "scenario.label.status.running", true),
		SCENARIO_STATUS_INTERRUPTED(3, "", true),
		SCENARIO_STATUS_FINISHED(4, "scenario.label.status.finished", false),
		SCENARIO_STATUS_DURATION_REACHED(5, "scenario.label.status.duration.reached", false);

		private int code;
		private String localizable;
		private boolean startable;

		/**
		 * Filled once in the static block from every constant, so each code maps back to exactly
		 * one status.
		 */
		private static final Map<Integer, ScenarioStatus> lookup = new HashMap<>();

		static {
			for (ScenarioStatus s : EnumSet.allOf(ScenarioStatus.class))
				lookup.put(s.getCode(), s);
		}

		private ScenarioStatus(int code, String localizable, boolean startable) {
			this.code = code;
			this.localizable = localizable;
			this.startable = startable;
		}

		public int getCode() {
			return code;
		}

		public String getLocalizable() {
			return localizable;
		}

		public boolean isStartable() {
			return startable;
		}

		public static ScenarioStatus get(int code) {
			try {
				return lookup.get(code);
			}
			catch (Exception e) {
				logger.error("Undefined ScenarioStatus code: " + code + ", defaulting to " + SCENARIO_STATUS_UNDEFINED.name());
				return SCENARIO_STATUS_UNDEFINED;
			}
		}

		/**
		 * Parses the code text first, so a value that is not an integer, such as "abc" or null, is
		 * logged and mapped to SCENARIO_STATUS_UNDEFINED.
		 */
		public static ScenarioStatus get(String code) {
			try {
				int statusCode = Integer.parseInt(code);
				return lookup.get(statusCode);
			}
			catch (Exception e) {
				logger.error("Undefined ScenarioStatus code: " + code + ", defaulting to " + SCENARIO_STATUS_UNDEFINED.name());
				return SCENARIO_STATUS_UNDEFINED;
			}
		}
	}

	private static ILogger logger = ILPLogManager.getLogger(ILPScenario.class);

	private static final String JSON_KEY_PK = "pk";
	private static final String JSON_KEY_ID = "id";
	private static final String JSON_KEY_NAME = "name";
	private static final String JSON_KEY_DURATION = "duration";
	private static final String JSON_KEY_PLAYMODE = "playMode";
	private static final String JSON_KEY_EXERCISES_CORRECT = "exercisesCorrect";
	private static final String JSON_KEY_EXERCISES_TOTAL = "exercisesTotal";
	private static final String JSON_KEY_ELEMENTS_PROCESSED = "elementsProcessed";
	private static final String JSON_KEY_ELEMENTS_TOTAL = "elementsTotal";
	private static final String JSON_KEY_STARTABLE = "startable";
	private static final String JSON_KEY_COMMAND_START = "commandStart";
	private static final String JSON_KEY_COMMAND_BACK = "commandBack";

	public static final String RATING_PRECISION = "ILPETest.ratingPrecision";
	public static final String POINTS_PRECISION = "ILPETest.pointsPrecision";

	public static final String TABLE_NAME = "ZILPSCENARIO";

	public static final String ID_FIELD_NAME = "ZID";

	public static final String NAME_FIELD_NAME = "ZNAME";

	public static final String CREATION_DATE_FIELD_NAME = "ZCREATIONDATE";

	public static final String START_DATE_FIELD_NAME = "ZSTARTDATE";

	public static final String COMPLETION_DATE_FIELD_NAME = "ZCOMPLETIONDATE";

	public static final String DURATION_FIELD_NAME = "ZDURATION";

	public static final String CURRENT_FIELD_NAME = "ZCURRENT";

	public static final String PLAY_MODE_FIELD_NAME = "ZPLAYMODE";

	public static final String STATUS_FIELD_NAME = "ZSTATUS";

	public static final String LOADSAVEANSWERS_FIELD_NAME = "ZLOADSAVEANSWERS";


	public static final String PROLOG_TOPIC_FK_FIELD_NAME = "ZPROLOG";
	public static final String EPILOG_TOPIC_FK_FIELD_NAME = "ZEPILOG";

	public static final String SCENARIO_DEFINITION_FK_FIELD_NAME = "ZSCENARIODEFINITION";

	/**
	 * Business key, distinct from the inherited primary key used by the element-result queries
	 * below.
	 */
	@DatabaseField(columnName = ILPScenario.ID_FIELD_NAME, canBeNull = false, index = true)
	private String id;

	@DatabaseField(columnName = ILPScenario.NAME_FIELD_NAME, canBeNull = false, index = true)
	private String name;

	@DatabaseField(columnName = ILPScenario.CREATION_DATE_FIELD_NAME, canBeNull = false, index = true)
	private Date creationDate;

	@DatabaseField(columnName = ILPScenario.START_DATE_FIELD_NAME, index = true)
	private Date startDate;

	@DatabaseField(columnName = ILPScenario.COMPLETION_DATE_FIELD_NAME, index = true)
	private Date completionDate;

	/**
	 * Allowed time in seconds; null means the scenario has no time limit, which hasDuration and
	 * getTimeLeftSeconds rely on.
	 */
	@DatabaseField(columnName = ILPScenario.DURATION_FIELD_NAME)
	private Float duration;

	@DatabaseField(columnName = ILPScenario.CURRENT_FIELD_NAME, index = true)
	private boolean current;

	@DatabaseField(columnName = ILPScenario.PLAY_MODE_FIELD_NAME, canBeNull = false)
	private Integer playMode;

	@DatabaseField(columnName = ILPScenario.STATUS_FIELD_NAME, canBeNull = false)
	private Integer status;

	@DatabaseField(columnName = ILPScenario.LOADSAVEANSWERS_FIELD_NAME)
	private Boolean loadSaveAnswersOnScenario;

	/**
	 * Loaded with the scenario on query, refreshing nested foreign objects one level deep; the
	 * column is mandatory.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1, columnName = ILPScenario.SCENARIO_DEFINITION_FK_FIELD_NAME, canBeNull = false, index = true)
	private ILPScenarioDefinition scenarioDefinition;

	/**
	 * Optional; null means no prolog page, and the element is refreshed up to three foreign levels
	 * deep when the scenario is loaded.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, columnName = ILPScenario.PROLOG_TOPIC_FK_FIELD_NAME)
	private ILPScenarioElement prolog;

	@DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, columnName = ILPScenario.EPILOG_TOPIC_FK_FIELD_NAME)
	private ILPScenarioElement epilog;

	/**
	 * Ordered by the ZORDER column, so iterating the collection, as unpackInto does, follows that
	 * order.
	 */
	@ForeignCollectionField(orderColumnName = "ZORDER")
	private ForeignCollection<ILPScenarioElementResult> scenarioElementResults;

	/**
	 * Gives every new scenario a random UUID as its business id.
	 */
	public ILPScenario() {
		this.id = UUID.randomUUID().toString();
	}

	public ILPScenario(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getCompletionDate() {
		return completionDate;
	}

	public void setCompletionDate(Date completionDate) {
		this.completionDate = completionDate;
	}

	public Float getDuration() {
		return this.duration;
	}

	public void setDuration(Float duration) {
		this.duration = duration;
	}

	public boolean hasDuration() {
		return duration != null;
	}

	public boolean isCurrent() {
		return current;
	}

	public void setCurrent(boolean current) {
		this.current = current;
	}

	public ScenarioPlayMode getPlayMode() {
		// A null column reads as undefined instead of being passed to the lookup.
		return playMode == null ? ScenarioPlayMode.SCENARIO_PLAYMODE_UNDEFINED : ScenarioPlayMode.get(playMode);
	}

	public void setPlayMode(ScenarioPlayMode scenarioPlayMode) {
		playMode = scenarioPlayMode.getCode();
	}

	public ScenarioStatus getStatusEnum() {
		// A null column reads as undefined; getStatus below returns the raw code, which may be
		// null.
		return status == null ? ScenarioStatus.SCENARIO_STATUS_UNDEFINED : ScenarioStatus.get(status);
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(ScenarioStatus scenarioStatus) {
		status = scenarioStatus.getCode();
	}

	public ILPScenarioDefinition getScenarioDefinition() {
		return scenarioDefinition;
	}

	public void setScenarioDefinition(ILPScenarioDefinition scenarioDefinition) {
		this.scenarioDefinition = scenarioDefinition;
	}

	/**
	 * Lazily attaches an empty foreign collection through the scenario DAO and refreshes it so the
	 * rows already stored for this scenario are loaded; on SQL failure it logs, shows an
	 * internal-error notice, and the returned collection may be null.
	 */
	public ForeignCollection<ILPScenarioElementResult> getScenarioElementResults() {
		if (scenarioElementResults == null) {
			try {
				PersistenceManager.getInstance().getScenarioDao().assignEmptyForeignCollection(this, "scenarioElementResults");
				scenarioElementResults.refreshCollection();
			}
			catch (SQLException e) {
				logger.error("Could not create empty foreign collection for scenario.scenarioElementResults", e);
				AppConfig.getInstance().getViewHelper().displayNoticeCode("message.internalError");
			}
		}
		return scenarioElementResults;
	}

	public void setScenarioElementResults(ForeignCollection<ILPScenarioElementResult> scenarioElementResults) {
		this.scenarioElementResults = scenarioElementResults;
	}

	/**
	 * Counts element results of this scenario that are not processed; a scenario with no results
	 * at all therefore counts as finished, while a failed query reports not finished.
	 */
	public boolean isFinished() {

		Dao<ILPScenarioElementResult, Integer> scenarioElementResultDAO = PersistenceManager.getInstance().getScenarioElementResultDao();
		Where<ILPScenarioElementResult, Integer> where = scenarioElementResultDAO.queryBuilder().where();
		try {
			where.eq("ZSCENARIO", ILPScenario.this.getPk()).and().eq("ZPROCESSED", false);
			long notProcessedFound = where.countOf();
			if (notProcessedFound == 0) {
				return true;
			}
			else {
				return false;
			}

		}
		catch (SQLException e) {
			logger.error("Failed to count the processed elements for scenario: " + ILPScenario.this.getPk());
			return false;
		}
	}

	/**
	 * Clamps a ratio into 0..1, e.g. 1.2 becomes 1 and -0.1 becomes 0.
	 */
	private float getSafeRate(float rate) {
		return Math.max(Math.min(rate, 1), 0);
	}

	/**
	 * Ratio of processed results to all results in the collection, e.g. 3 processed of 4 gives
	 * 0.75; with no results it is 0 rather than a division by zero.
	 */
	public float getProgressRate() {
		int elementCount = this.getScenarioElementResults().size();
		if (elementCount > 0) {
			return getSafeRate((float) this.getProcessedElementCount() / elementCount);
		}

		return 0;
	}

	/**
	 * Issues a fresh count query on every call; a failed query yields 0.
	 */
	public long getProcessedElementCount() {
		Dao<ILPScenarioElementResult, Integer> scenarioElementResultDAO = PersistenceManager.getInstance().getScenarioElementResultDao();
		Where<ILPScenarioElementResult, Integer> where = scenarioElementResultDAO.queryBuilder().where();
		try {
			where.eq("ZPROCESSED", true);
			where.and().eq("ZSCENARIO", this.getPk());
			return where.countOf();
		}
		catch (SQLException e) {
			logger.error("Failed to calculate the progress rate of scenario: " + this.getPk());
			return 0;
		}
	}

	/**
	 * Truncates rather than rounds, so 2 of 3 processed gives 66.
	 */
	public int getProgressPercentage() {
		return (int) (getProgressRate() * 100);
	}

	public long getNumberOfExercises() {
		return BookRepository.getInstance().countElementResults(this);
	}

	public long getNumberOfCorrectExercises() {
		return BookRepository.getInstance().countCorrectElementResults(this);
	}

	/**
	 * Counts come from BookRepository; if either count is zero the rate is 0, e.g. 7 correct of 10
	 * gives 0.7.
	 */
	public float getSuccessRate() {
		long exercisesCorrect = getNumberOfCorrectExercises();
		long exercisesTotal = getNumberOfExercises();

		if (exercisesCorrect == 0 || exercisesTotal == 0) {
			return 0;
		}

		return getSafeRate(exercisesCorrect / (float) exercisesTotal);
	}

	public int getSuccessPercentage() {
		return (int) (getSuccessRate() * 100);
	}

	/**
	 * Maps the success rate onto a 1 to 6 scale before rounding with step 0.5, e.g. a rate of 0.7
	 * gives 4.5 and 0 gives 1; an unconvertible grade becomes an empty string.
	 */
	public String getRate() {
		float grade = getSuccessRate() * 5 + 1f;
		grade = ConverterUtil.roundFloatWithPrecision(grade, 0.5f);
		return ConverterUtil.convertNumberToString_defaultValue(grade, "");
	}

	/**
	 * Returns the total used time for this scenario.
	 * 
	 * @return time as seconds
	 */
	public float getTotalDurationFromElementResults() {

		// Builds a raw SQL SUM over the duration column of this scenario's results, skipping null
		// durations.
		Dao<ILPScenarioElementResult, Integer> scenarioElementResultDAO = PersistenceManager.getInstance().getScenarioElementResultDao();
		String query = String.format(Locale.ENGLISH,
				"SELECT SUM(%4$s) FROM %1$s WHERE %2$s = %3$s AND %4$s IS NOT NULL;",
				"ZILPSCENARIOELEMENTRESULT",
				"ZSCENARIO",
				ILPScenario.this.getPk(),
				"ZDURATION"
				);

		try {
			GenericRawResults<String[]> rawResults = scenarioElementResultDAO.queryRaw(query);
			String[] firstResultAsStringArray = rawResults.getFirstResult();
			String firstResultAsString = firstResultAsStringArray[0];
			// SUM yields null when no row matches, which is reported as 0 seconds.
			return (firstResultAsString == null) ? 0 : Float.parseFloat(firstResultAsString);
		}
		catch (SQLException e) {
			logger.error("Failed to retrieve the used time of the scenario: " + ILPScenario.this.getPk());
		}

		return 0;
	}

	/**
	 * Returns null for scenarios without a limit; the value goes negative once used time exceeds
	 * the limit, e.g. 600 allowed and 650 used gives -50.
	 */
	public Float getTimeLeftSeconds() {

		if (!hasDuration()) {
			return null;
		}

		return getDuration() - getTotalDurationFromElementResults();
	}

	public String getDurationHumanReadable() {
		return ILPScenarioManager.getInstance().getDurationForUserOutput(getTotalDurationFromElementResults(), false);
	}

	public String getMaxDurationHumanReadable() {
		return ILPScenarioManager.getInstance().getDurationForUserOutput(getDuration(), true);
	}

	/**
	 * Share of the allowed time already used, clamped to 0..1, e.g. 300 of 600 seconds gives 0.5.
	 */
	public float getDurationRate() {
		return getSafeRate(getTotalDurationFromElementResults() / getDuration());
	}

	public float getDurationPercentage() {
		return getDurationRate() * 100;
	}

	/**
	 * Counts scenarios of the same definition created strictly before this one and adds one, so
	 * with two earlier runs this is run 3; runs with an equal creation date are not counted, and a
	 * failed query yields 1.
	 */
	public long getIterationNumber() {
		// query
		Dao<ILPScenario, Integer> scenarioDAO = PersistenceManager.getInstance().getScenarioDao();
		Where<ILPScenario, Integer> where = scenarioDAO.queryBuilder().where();
		try {
			where.eq(ILPScenario.SCENARIO_DEFINITION_FK_FIELD_NAME, this.getScenarioDefinition().getPk()).and().lt(ILPScenario.CREATION_DATE_FIELD_NAME, getCreationDate());
			return where.countOf() + 1;
		}
		catch (SQLException e) {
			logger.error("Failed to count the scenarios which were created before this scenario: " + ILPScenario.this.getPk());
			return 1;
		}
	}

	public Boolean isLoadSaveAnswersOnScenario() {
		return loadSaveAnswersOnScenario;
	}

	public void setLoadSaveAnswersOnScenario(Boolean loadSaveAnswersOnScenario) {
		this.loadSaveAnswersOnScenario = loadSaveAnswersOnScenario;
	}

	/**
	 * Compares the stored play-mode code with the e-test code.
	 */
	public boolean isETest() {
		return (ScenarioPlayMode.SCENARIO_PLAYMODE_ETEST.getCode() == this.playMode);
	}

	/**
	 * Joins this scenario's results with elements whose exercise column is set, so only results
	 * pointing at an exercise count; a query error is logged and reported as false.
	 */
	public boolean hasExercises() {
		QueryBuilder<ILPScenarioElementResult, Integer> scenarioElementResultBuilder = PersistenceManager.getInstance().getScenarioElementResultDao().queryBuilder();
		QueryBuilder<ILPScenarioElement, Integer> scenarioElementBuilder = PersistenceManager.getInstance().getScenarioElementDao().queryBuilder();

		try {
			scenarioElementBuilder.where().isNotNull("ZEXERCISE");
			scenarioElementResultBuilder.where().eq("ZSCENARIO", this.getPk());

			long count = scenarioElementResultBuilder.join(scenarioElementBuilder).countOf();
			if (count > 0) {
				return true;
			}
		}
		catch (SQLException e) {
			logger.error("Failed to test if scenario has exercises attached: " + this, e);
		}

		return false;
	}

	public boolean hasPrologPage() {
		return prolog != null;
	}

	public ILPScenarioElement getProlog() {
		return prolog;
	}

	public void setProlog(ILPScenarioElement prolog) {
		this.prolog = prolog;
	}

	public boolean hasEpilogPage() {
		return epilog != null;
	}

	public ILPScenarioElement getEpilog() {
		return epilog;
	}

	public void setEpilog(ILPScenarioElement epilog) {
		this.epilog = epilog;
	}

	public ScenarioSettings getPlayConfiguration() throws ScenarioException {
		return ILPScenarioManager.getInstance().getPlayConfiguration(this);
	}

	/**
	 * Any exception, not just ScenarioException, falls back to a fresh ETestScenarioSettings so
	 * callers always get settings.
	 */
	public ScenarioSettings getPlayConfigurationOrDefault() {
		try {
			return getPlayConfiguration();
		}
		catch (Exception e) {
			logger.error("Could not get PlayConfiguration from scenario: " + this, e);
			return new ETestScenarioSettings();
		}
	}

	/**
	 * Builds statistics for this scenario with two fixed 0.95 arguments and the points precision
	 * of the definition's specification; any failure, including a missing definition or
	 * specification, is rethrown as ScenarioException.
	 */
	public ScenarioStatistics getETestResults() throws ScenarioException {
		ScenarioStatistics eTestResult;

		try {
			eTestResult = new ScenarioStatistics(this);
			eTestResult.calculate(0.95f, 0.95f, this.getScenarioDefinition().getScenarioSpecification().getPointsPrecision());
			return eTestResult;
		}		catch (Exception e) {
			logger.error("Could not create test rating: ", e);
			throw new ScenarioException("Could not create test rating.", e);
		}
	}

	/**
	 * Returns an empty string when there are no results, otherwise a JSON array with one entry per
	 * result; a result that throws while being read is logged and left out, so the array can be
	 * shorter than the list.
	 */
	public String getElementResultsJSON(String pointsLabel, String ofLabel) {

		List<ILPScenarioElementResult> elementResults = BookRepository.getInstance().getElementResults(this);
		if (CollectionUtils.isEmpty(elementResults)) {
			return "";
		}

		float pointsPrecision = this.getScenarioDefinition().getScenarioSpecification().getPointsPrecision();

		JSONArray resultsJsonArray = new JSONArray();
		for (ILPScenarioElementResult result : elementResults) {
			try {
				JSONObject resultJson = new JSONObject();
				// Double quotes in the title are backslash-escaped before the value is stored.
				resultJson.put("title", result.getScenarioElement().getElementStrategy().getTitle().replace("\"", "\\\""));
				resultJson.put("reachedPoints", result.getReachedPointsWithPrecision(pointsPrecision));
				resultJson.put("maxPoints", result.getMaxPointsFromExercise());
				resultJson.put("pointsLoc", pointsLabel);
				resultJson.put("ofLoc", ofLabel);

				// Link back into the scenario view for this one result, identified by its primary
				// key and flagged as a review call.
				resultJson.put("navigateTo", AppDirectories.getServerUrl() + "scenario/scenario/jumpTo" +
						"?isReviewElementCall=true" +
						"&pk=" + result.getPk());

				resultsJsonArray.put(resultJson);
			}
			catch (Exception e) {
				logger.error("Could not get result data for json for scenarioElementResult: " + result, e);
			}
		}

		return resultsJsonArray.toString();
	}


	/**
	 * Collects points, counts, time spent and grade from the e-test statistics plus connectivity
	 * and version data into one JSON object; any failure, such as getETestResults throwing or a
	 * null name, is logged and yields an empty string.
	 */
	public String toJSON(String userFullName, boolean showTranmissionSuccess, boolean showTransmissionFail) {
		try {

			ScenarioStatistics eTestResult = getETestResults();

			JSONObject finishedScenarioJson = new JSONObject();
			finishedScenarioJson.put(JSON_KEY_PK, this.pk);
			finishedScenarioJson.put(JSON_KEY_ID, this.id);
			finishedScenarioJson.put(JSON_KEY_NAME, this.name.replace("\"", "\\\""));
			finishedScenarioJson.put("username", userFullName);
			finishedScenarioJson.put("pointsReached", eTestResult.getReachedPoints());
			finishedScenarioJson.put("pointsTotal", eTestResult.getMaxPoints());
			finishedScenarioJson.put("exercisesCorrect", eTestResult.getProcessedCount());
			finishedScenarioJson.put("exercisesUnsolved", eTestResult.getUnprocessedCount());
			finishedScenarioJson.put("durationSpend", this.getDurationHumanReadable());
			// The grade comes from the statistics with a step of 0.5.
			finishedScenarioJson.put("grade", eTestResult.getGrade(0.5f));
			finishedScenarioJson.put("networkActive", ConnectivityChecker.getInstance().isNetworkAvailable(false));
			finishedScenarioJson.put("serverConnActive", ConnectivityChecker.getInstance().isNetworkAvailable(false));
			finishedScenarioJson.put("appVersion", SystemHelper.programVersion());
			finishedScenarioJson.put("appVersion", SystemHelper.programVersion());

			finishedScenarioJson.put("showTransmissionSuccess", showTranmissionSuccess);
			finishedScenarioJson.put("showTransmissionFail", showTransmissionFail);

			return finishedScenarioJson.toString();
		}
		catch (Exception e) {
			logger.error("Could not generate JSON for from scenario: " + this, e);
		}
		return "";
	}


	@Override
	public String toString() {
		return "ILPScenario [name=" + name + ", creationDate=" + creationDate + ", startDate=" + startDate + ", completionDate=" + completionDate + ", duration=" + duration + ", current=" + current
				+ ", playMode=" + playMode + ", scenarioDefinition=" + scenarioDefinition + "]";
	}

	/**
	 * Delegates to every element result in collection order, each adding its own entries to the
	 * shared holder list; with no results it only logs a warning and leaves the list untouched.
	 */
	@Override
	public void unpackInto(List<ScenarioElementResultHolder> scenarioElementResultHolder) {

		Collection<ILPScenarioElementResult> scenarioElementResults = this.getScenarioElementResults();

		if (scenarioElementResults == null || scenarioElementResults.size() < 1) {
			logger.warn("No Scenario Element Results. No statements can get formalized because no corresponding information given." + this);
			return;
		}

		for (ILPScenarioElementResult elementResult : scenarioElementResults) {
			elementResult.unpackInto(scenarioElementResultHolder);
		}
	}
}
