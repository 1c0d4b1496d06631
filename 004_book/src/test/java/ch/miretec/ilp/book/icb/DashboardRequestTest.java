/*
 * Each test sends JSON commands to ICBSynchronousRequestHandler as the page would, with the
 * request wrapped as a string payload, and reads the unwrapped answer through call. Setup starts
 * the backend, points the configuration at its server, licenses the sample product and installs an
 * authentication service whose isAuthenticated returns true. It also installs a view delegate that
 * records navigation, scenario starts and opened content in shown. The tests cover the news feed
 * and its read state after the database is reopened, e-book counts and statistics after reading
 * and answering, the task folder tree and opening content, and sending a played task followed by
 * the feedback count.
 */
package ch.miretec.ilp.book.icb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.book.cloud.CloudConstants;
import ch.miretec.ilp.book.cloud.CloudService;
import ch.miretec.ilp.book.co.Backend;
import ch.miretec.ilp.book.co.HeadlessHelpers;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPEProduct;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPResource;
import ch.miretec.ilp.book.mo.ILPScenarioDefinition;
import ch.miretec.ilp.book.mo.ILPScenarioSpecification;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.msg.MessagingManager;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.LocalDatabase;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.scenario.ILPScenarioManager;
import ch.miretec.ilp.book.syn.EmptySynchListener;

/**
 * The dashboard's data: the commands its page sends (/icb/dashboard, /icb/learningStatistics,
 * /icb/task) through the program's request handler, on the sample behind the tester's licence step,
 * with the publisher's news, the teacher's tasks and feedback of the backend stand-in.
 */
public class DashboardRequestTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Built anew before each test around the recording delegate.
	 */
	private ICBSynchronousRequestHandler handler;
	private ILPEProduct sample;
	/** what the page asked the program's views to do */
	private final List<Object> shown = new ArrayList<>();

	@Before
	public void licensedSample() throws Exception {
		// The online profile and the started backend are needed before the server URL and stage
		// can be set and the sample licensed.
		HeadlessHelpers.onlineProfile(tmp.newFolder("workspace"));
		String url = Backend.start();
		// The licence server is reached under the backend's base URL plus /lima/v1.
		AppConfig.getInstance().setLimaServerUrl(url + "/lima/v1");
		AppConfig.getInstance().setStage("F_ENVIRONMENT_DIHK");
		sample = HeadlessHelpers.licensedSample();
		// isAuthenticated is overridden to return true, so commands that need a signed-in user go
		// through.
		ILPBookRegistry.instance().setAuthenticationService(new Backend.SignedIn("tester") {
			@Override public boolean isAuthenticated() { return true; }
		});
		handler = new ICBSynchronousRequestHandler(new ICBRequestHandler.ICBViewDelegate() {
			@Override public void navigateTo(String viewname) { shown.add(viewname); }
			@Override public void navigateToCourse(ILPCourseDef courseDef) { shown.add(courseDef); }
			// Navigation to the dashboard is not recorded, so shown holds only view names,
			// courses, scenario ids and opened content.
			@Override public void navigateToDashboard() {}
			// The course id serves as its symbol.
			@Override public String courseSymbolForCourse(ILPCourseDef course) { return course.getCourseId(); }
			@Override public void startScenario(String specificationId) { shown.add(specificationId); }
			@Override public void openLessonsContent(ILPResource content, boolean forcedDetails) { shown.add(content); }
		});
	}

	@After
	public void stop() {
		// Messaging is stopped before the database is closed.
		MessagingManager.getInstance().stop();
		PersistenceManager.getInstance().close();
	}

	/** the answer's payload to a command the page sends, or the answer itself when it has none */
	private JSONObject call(String route, String request) {
		// The handler takes the route and a JSON string whose payload field holds the request as a
		// string.
		JSONObject answer = new JSONObject(handler.handleRequest(new Object[] { route, new JSONObject().put("payload", request).toString() }));
		// A payload is itself a JSON string and is parsed a second time; an answer whose payload
		// is absent or null, such as an error answer, is returned whole.
		return answer.isNull("payload") ? answer : new JSONObject(answer.getString("payload"));
	}

	@Test
	public void thePublishersNewsAreListedAndOneReadStaysRead() throws Exception {
		// A cloud service that does nothing and reports no directories, set before the messages
		// are fetched.
		ILPBookRegistry.instance().setCloudService(new CloudService() {
			@Override public void initialize() {}
			@Override public void setLocalRoot(File newLocalRoot) {}
			@Override public File getCacheDirectory() { return null; }
			@Override public File getDataDirectory() { return null; }
			@Override public File getBackupDirectory() { return null; }
			@Override public void notifyStateChange(CloudConstants.CloudStateType state) {}
		});
		// Messages are received and then delivered before the feed is asked for.
		MessagingManager.getInstance().receiveMessages();
		MessagingManager.getInstance().deliverMessages();

		JSONArray news = call("/icb/dashboard/getNewsFeed", "{\"per_page\":10,\"start_index\":0}").getJSONObject("news_feed_dto").getJSONArray("news_item_dtos");
		assertEquals(2, news.length());
		// Both items start unread; the first one is the quiz whose id is marked read below.
		assertEquals(false, news.getJSONObject(0).getBoolean("is_read"));
		String quiz = news.getJSONObject(0).getString("news_id");
		assertEquals("Neu: das Kräuter-Quiz auf Zeit", news.getJSONObject(0).getString("title"));
		assertEquals("OK", call("/icb/dashboard/updateNewsItems", "{\"news_item_update_dtos\":[{\"news_id\":\"" + quiz + "\",\"is_read\":true}]}")
				.getJSONObject("global_response").getString("result_state"));
		// An unknown news id gives ERROR in the global response, while the known one gave OK.
		assertEquals("ERROR", call("/icb/dashboard/updateNewsItems", "{\"news_item_update_dtos\":[{\"news_id\":\"99\",\"is_read\":true}]}")
				.getJSONObject("global_response").getString("result_state"));

		// the program started again on the same database
		PersistenceManager.getInstance().close();
		// Reopens the same data file, so the read flag seen next must come from the database.
		PersistenceManager.getInstance().configure(AppDirectories.getDataDirectory().getAbsolutePath(), LocalDatabase.FILE, 1);
		// exclude_unread leaves only the item marked read, and exclude_read leaves only the other
		// one.
		JSONArray read = call("/icb/dashboard/getNewsFeed", "{\"per_page\":10,\"start_index\":0,\"exclude_unread\":true}").getJSONObject("news_feed_dto").getJSONArray("news_item_dtos");
		JSONArray unread = call("/icb/dashboard/getNewsFeed", "{\"per_page\":10,\"start_index\":0,\"exclude_read\":true}").getJSONObject("news_feed_dto").getJSONArray("news_item_dtos");
		assertEquals(quiz, read.getJSONObject(0).getString("news_id"));
		assertEquals(1, read.length());
		assertEquals("Tipp: Kräuter im Winter", unread.getJSONObject(0).getString("title"));
		assertEquals(1, unread.length());
	}

	@Test
	public void theSampleReadAndAnsweredIsCountedListedAndInItsStatistics() throws Exception {
		// Before it is installed, the sample counts among the new e-books; after the install the
		// count is 0.
		assertTrue(call("/icb/dashboard/getEbookActions", "{}").getJSONObject("ebook_actions_dto").getJSONObject("new_ebooks").getInt("count") > 0);
		sample.install(new EmptySynchListener());
		assertEquals(0, call("/icb/dashboard/getEbookActions", "{}").getJSONObject("ebook_actions_dto").getJSONObject("new_ebooks").getInt("count"));

		// the user opens the e-book, reads Petersilie and answers the first exercise right
		ILPCourseDef course = sample.getCourseProduct().getCourse();
		// Places the course after all others by tab order and stores it before its first issue is
		// made current.
		course.setTabOrder(BookRepository.getInstance().getHighestTabOrder() + 1);
		PersistenceManager.getInstance().getCourseDefDao().update(course);
		ILPIssueDef issue = course.firstIssue();
		ILPProfileManager.instance().getCurrentProfile().setCurrentIssue(issue);
		// Index 1 is the topic that is selected and touched as read.
		ILPTopic petersilie = BookRepository.getInstance().getAllTopicsOfIssue(issue).get(1);
		BookRepository.getInstance().selectTopic(petersilie);
		BookRepository.getInstance().touchTopic(petersilie);
		ILPExercise exercise = BookRepository.getInstance().findExercisesByIssue(issue).get(0);
		// A rating of 1 with the exercise marked processed is what the statistics count as one
		// done_correct.
		exercise.setRating(1f);
		BookRepository.getInstance().setExerciseProcessed(exercise, true);

		// the program started again: the profile is read from its file
		ILPProfileManager.instance().init();
		// The first last-visited entry is the topic touched above.
		JSONObject lastVisited = call("/icb/dashboard/lastVisitedModels", "{}").getJSONArray("last_visited_dtos").getJSONObject(0);
		assertEquals("Petersilie", lastVisited.getJSONObject("topic_model").getJSONObject("topic").getString("title"));
		assertEquals(1, call("/icb/dashboard/countCompletedExercises", "{}").getJSONObject("completed_exercises_dto").getInt("completed_exercises"));
		// The overview is asked for one course by id and reference; one visited topic out of a
		// total of 3 is expected.
		JSONObject overview = call("/icb/dashboard/getStatisticsOverview", "{\"course_dtos\":[{\"course_id\":\"kraeuter\",\"course_reference\":\"C_KRAEUTER\"}]}")
				.getJSONArray("course_statistics_overview_details").getJSONObject(0).getJSONObject("overview_detail");
		assertEquals(1, overview.getJSONObject("topic_statistics").getInt("visited_count"));
		assertEquals(3, overview.getJSONObject("topic_statistics").getInt("total_count"));
		assertEquals(1, overview.getJSONObject("exercise_statistics").getInt("done_correct"));
		JSONObject statistics = call("/icb/learningStatistics/getCourseStatistics", "{\"course_dto\":{\"course_id\":\"kraeuter\",\"course_reference\":\"C_KRAEUTER\"}}").getJSONObject("course_statistic_dto");
		// Only the end of the symbol path is checked; the assertion message shows the full value
		// when it fails.
		assertTrue(statistics.getString("course_symbol"), statistics.getString("course_symbol").endsWith("/F_IMAGES_KRAEUTER/symbol_kraeuter_on.png"));
		JSONObject issueStatistics = statistics.getJSONArray("issue_statistics").getJSONObject(0);
		// The per-issue statistics repeat the overview's counts for the first issue.
		assertEquals(1, issueStatistics.getJSONArray("topic_statistics").getJSONObject(0).getInt("visited_count"));
		assertEquals(1, issueStatistics.getJSONArray("exercise_statistics").getJSONObject(0).getInt("done_correct"));
	}

	@Test
	public void theTasksComeInTheirFoldersAndTheirContentOpens() throws Exception {
		// Turns the lessons feature on before the tasks are synchronised.
		AppConfig.getInstance().getConfiguration().setProperty("ILPBase.config.lessons", "true");
		// synchronizeAll fetches the teacher's tasks so the folder tree has content.
		call("/icb/task/synchronizeAll", "{}");

		// Without grouping by name, the first folder lists two tasks directly while counting three
		// open ones, and the scenario task is the first of its first child folder.
		JSONObject folder = call("/icb/task/getFolderTree", "{\"group_by_name\":false}").getJSONArray("folder_tree_item_dtos").getJSONObject(0);
		assertEquals("Küchenkräuter", folder.getString("title"));
		assertEquals(2, folder.getJSONArray("task_dtos").length());
		assertEquals(3, folder.getInt("total_task_count_open"));
		assertEquals("task-scenario-kraeuter", folder.getJSONArray("child_folders").getJSONObject(0).getJSONArray("task_dtos").getJSONObject(0).getString("task_id"));

		call("/icb/task/openContent", "{\"content_file_reference\":\"F_TASK_KRAEUTER_BLATT\",\"content_version\":1}");
		// The first entry in shown is the resource opened for the content reference; its file,
		// read as UTF-8, must hold the worksheet.
		String opened = new String(Files.readAllBytes(((ILPResource) shown.get(0)).getAbsolutPath().toPath()), StandardCharsets.UTF_8);
		assertTrue(opened, opened.contains("Arbeitsblatt Basilikum"));
		// An unknown content reference answers with an error of severity WARN instead of opening
		// anything.
		assertEquals("WARN", call("/icb/task/openContent", "{\"content_file_reference\":\"F_NONE\",\"content_version\":1}").getJSONObject("error").getString("severity"));
	}

	@Test
	public void aPlayedTaskIsSentToLagAndItsSyncBringsTheTeachersFeedback() throws Exception {
		// The e-book is installed first, as the scenario task's start needs it.
		sample.install(new EmptySynchListener());
		AppConfig.getInstance().getConfiguration().setProperty("ILPBase.config.lessons", "true");
		call("/icb/task/synchronizeAll", "{}");

		call("/icb/task/start", "{\"task_start_dto\":{\"task_id\":\"task-scenario-kraeuter\"}}");
		ILPScenarioSpecification specification = BookRepository.getInstance().findTaskById("task-scenario-kraeuter").getScenarioSpecification();
		// Starting the task makes the delegate start the scenario with its specification id, the
		// first entry in shown.
		assertEquals(specification.getId(), shown.get(0));
		HeadlessHelpers.Views views = new HeadlessHelpers.Views() {
			// Records each notice code in the order it is shown.
			@Override public void displayNoticeCode(String code, Object... arguments) { alerts.add(code); }
		};
		AppConfig.getInstance().setViewHelper(views);
		// Send before the scenario was played: only the warning
		call("/icb/task/send", "{\"task_send_dto\":{\"task_id\":\"task-scenario-kraeuter\"}}");
		// Sending before the scenario was created yields only the no-statements notice.
		assertEquals(Arrays.asList("message.task.submit.failed.no.statements"), views.alerts);
		ILPScenarioDefinition definition = specification.getScenarioDefinition();
		// The definition is refreshed from its DAO so its fields are loaded before a scenario is
		// created from it.
		PersistenceManager.getInstance().getScenarioDefinitionDao().refresh(definition);
		// Creating the scenario in player mode gives the next send its statements.
		ILPScenarioManager.getInstance().createScenarioFromDefinition(definition, ILPScenarioDefinition.ScenarioPlayMode.SCENARIO_PLAYER_PLAYMODE, false);
		call("/icb/task/send", "{\"task_send_dto\":{\"task_id\":\"task-scenario-kraeuter\"}}");
		// The second notice is the success code.
		assertEquals("message.task.submit.successful", views.alerts.get(1));
		// The backend keeps what was sent in lag/lag.json under its data folder, and that must
		// include the played scenario's text.
		String kept = new String(Files.readAllBytes(new File(Backend.data(), "lag/lag.json").toPath()), StandardCharsets.UTF_8);
		assertTrue(kept, kept.contains("Basilikum giessen"));

		// No feedback is counted before the exercise task's sync; after syncing it, one is
		// counted.
		assertEquals(0, call("/icb/dashboard/getNumNewFeedbacks", "{}").getJSONObject("get_num_new_feedbacks_dto").getInt("num_new_feedbacks"));
		call("/icb/task/synchronize", "{\"task_synchronize_dto\":{\"task_id\":\"task-exercise-1\"}}");
		assertEquals(1, call("/icb/dashboard/getNumNewFeedbacks", "{}").getJSONObject("get_num_new_feedbacks_dto").getInt("num_new_feedbacks"));
	}
}
