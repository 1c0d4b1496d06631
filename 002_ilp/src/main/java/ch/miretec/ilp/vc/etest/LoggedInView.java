/*
 * Renders and drives the e-test page for a logged-in user, as one state view sharing an
 * ETestingController session with the other. replaceTemplate fills the page placeholders with an
 * e-test list, the user's names, a login status label and style, and, when the session has a
 * current e-test, its remaining time, load parameters and button label. The list comes from
 * e-tests retrieved for a secure-code login or, otherwise, from every exercise group of the
 * current course's issues whose exercises are loaded. handleActionUrl maps login, selection,
 * start, reload and exit actions to session calls, running most of them on new threads.
 */
package ch.miretec.ilp.vc.etest;

import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.webview.CourseViewApi;
import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.ExtendedHashMap;
import ch.miretec.ilp.base.he.WebHelper;
import ch.miretec.ilp.book.co.ILPBookHelper;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.dto.ETest;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPExercise.ExerciseGroup;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.constants.ViewerSettings;
import ch.miretec.ilp.viewcontroller.AbstractBookDetailViewController;

import java.util.List;
import java.util.Locale;

public class LoggedInView extends AbstractETestController {

	/**
	 * State name returned by getStateName.
	 */
	public static final String loggedInState = "loggedIn";

	/**
	 * All rendering data and every action below go through this shared session.
	 */
	public LoggedInView(ETestingController session) {
		this.session = session;
	}

	@Override
	public String replaceTemplate(String htmlPage, final AbstractBookDetailViewController controller) {
		final StringBuilder htmlListBuilder = new StringBuilder();
		int availableETestCount = 0;
		try {
			// A secure-code login lists the retrieved e-tests and is later labelled as logged in
			// locally.
			if (session.isSecureCodeLogin()) {
				List<ETest> eTestDtos = session.retrieveETests();
				// An empty result adds a single message item to the list instead of e-test
				// entries.
				if (eTestDtos == null || eTestDtos.isEmpty()) {
					logger.warn("Could not retrieve any eTests.");
					String message = LocalizedStrings.localize("message.etesting.noETestRetrieved");
					htmlListBuilder.append(session.renderMessageItem(message));
				}
				// The count includes e-tests of other courses: with two retrieved and one in
				// another course, only one entry is listed but the count is 2 and the header
				// becomes plural.
				availableETestCount = eTestDtos.size();
				for (ETest eTestDto : eTestDtos) {
					// An e-test whose course differs from the current course becomes a message
					// item naming that course and is skipped.
					if (!eTestDto.getCourse().equals(ILPBookRegistry.instance().getCurrentCourse())) {
						//eTest belongs to another course than the currently active one
						logger.info(String.format(Locale.ENGLISH, "Retreived an eTest of another course than the current. eTestCourseRef: %s; eTestCourseId: %s; "
								+ "currentCourseRef: %s; currentCourseId: %s", eTestDto.getCourse().getReference(), eTestDto.getCourse().getCourseId(), ILPBookRegistry.instance().getCurrentCourse().getReference(),
								ILPBookRegistry.instance().getCurrentCourse().getCourseId()));
						String message = LocalizedStrings.localizeFormat("message.etesting.availableInOtherCourse",
								new Object[] { eTestDto.getCourse().getReference() });
						htmlListBuilder.append(session.renderMessageItem(message));
						continue;
					}
					ILPIssueDef issueDef = eTestDto.getIssueDef();
					ExerciseGroup exerciseGroup = eTestDto.getExerciseGroup();
					String eTestId = eTestDto.getEvent();
					// Topic id comes from a book property, defaulting to "2".
					String topicId = issueDef.bookPropertyStringForKey_defaultValue("ILPETest.page.selectedETest.topicId", "2");
					ETestState status = session.getRunStatus(issueDef, exerciseGroup);
					String eTestItem = session.renderListItem(topicId, issueDef.getIssueId(), exerciseGroup.getCode(),
							eTestId, issueDef.getTitle(), exerciseGroup.localizedPluralName(), status);
					htmlListBuilder.append(eTestItem);
				}
			} else {
				// Without a secure-code login, items are built locally from the current course's
				// ordered issues.
				ILPCourseDef currentCourse = ILPBookRegistry.instance().getCurrentCourse();
				List<ILPIssueDef> issueDefs = BookRepository.getInstance().getOrderedIssuesByCourseId(currentCourse.getCourseId(), currentCourse.getReference());
				for (ILPIssueDef issueDef : issueDefs) {
					// Issues whose exercises are not loaded contribute no items.
					if (!ILPBookHelper.hasIssueExercisesLoaded(issueDef)) {
						continue;
					}
					String topicId = issueDef.bookPropertyStringForKey_defaultValue("ILPETest.page.selectedETest.topicId", "2");
					List<ExerciseGroup> exerciseGroups = BookRepository.getInstance().findExerciseGroups(issueDef);
					for (ExerciseGroup exerciseGroup : exerciseGroups) {
						ETestState status = session.getRunStatus(issueDef, exerciseGroup);
						// No remote event exists in this branch, so "-" is passed as the e-test
						// id.
						String eTestItem = session.renderListItem(topicId, issueDef.getIssueId(), exerciseGroup.getCode(),
								"-", issueDef.getTitle(), exerciseGroup.localizedPluralName(), status);
						htmlListBuilder.append(eTestItem);
						availableETestCount++;
					}
				}
			}
		} catch (Exception e) {
			// Only the message is logged; items appended before the failure stay in the list and
			// the rest of the page is still filled.
			logger.error("Creation of HTML list with eTest items failed: " + e.getMessage());
		}

		// Zero or one e-test gives the singular header, two or more the plural.
		String htmlListHeader = (availableETestCount > 1) ? ETestConstants.LABEL_YOUR_ETEST_PLURAL : ETestConstants.LABEL_YOUR_ETEST_SINGULAR;
		htmlPage = replaceStatusInfo(htmlPage, controller);
		htmlPage = htmlPage
				.replace(ETestConstants.PLACEHOLDER_USERNAME, session.getCredentials().getUsername())
				.replace(ETestConstants.PLACEHOLDER_FIRST_NAME, session.getCredentials().getFirstName())
				.replace(ETestConstants.PLACEHOLDER_LAST_NAME, session.getCredentials().getLastName());

		// Secure-code login shows the logged-in-locally label with the warning style; otherwise
		// success label and style.
		if (session.isSecureCodeLogin()) {
			htmlPage = htmlPage
					.replace(ETestConstants.PLACEHOLDER_LOGIN_STATUS_LABEL, ETestConstants.LABEL_LOGIN_LOGGED_IN_LOCALLY)
					.replace(ETestConstants.PLACEHOLDER_LOGIN_STATUS_CSS, ETestConstants.CSS_STATUS_WARN);
		} else {
			htmlPage = htmlPage
					.replace(ETestConstants.PLACEHOLDER_LOGIN_STATUS_LABEL, ETestConstants.LABEL_LOGIN_LOGGED_IN_SUCCESSFULLY)
					.replace(ETestConstants.PLACEHOLDER_LOGIN_STATUS_CSS, ETestConstants.CSS_STATUS_SUCCESS);
		}
		htmlPage = htmlPage.replace(ETestConstants.PLACEHOLDER_YOUR_ETESTS_LABEL, htmlListHeader)
				.replace(ETestConstants.PLACEHOLDER_ETEST_LIST_ITEMS, htmlListBuilder.toString())
				.replace(ETestConstants.PLACEHOLDER_INTEGRATION_SERVER_ADDRESS, ILPProfileManager.instance().getCurrentProfile().currentMandant().propertyStringById_defaultValue("INTEGRATION_SERVER_URL", ""));

		// The timer, load parameters and start button are filled only when the session has a
		// current e-test.
		ETest progressEtest = session.getCurrentETest();
		if (progressEtest != null) {
			String selectedEtestIssueId = progressEtest.getIssueDef().getIssueId();
			String selectedEtestExerciseGroupCode = String.valueOf(progressEtest.getExerciseGroup().getCode());
			String eTestId = progressEtest.getEvent();
			String statusButtonText = ETestConstants.LABEL_ETEST_START;
			int passedInSeconds = 0;
			// The setting under this key holds a username; elapsed seconds are taken over only
			// when it matches the current username ignoring case, otherwise passedInSeconds stays
			// 0 and the full duration is shown.
			String secondsKey = session.usernameKey(session.getCurrentETest());
			String seskey = ViewerSettings.getInstance().getString(secondsKey);
			// elapsed time is only taken over if it was stored for the same user
			if (seskey != null && seskey.equalsIgnoreCase(session.getCredentials().getUsername())) {
				passedInSeconds = ViewerSettings.getInstance().getIntSetting(session.currentPastTimeKey());
			}

			ETestState eTestStatus = session.getRunStatus(session.getCurrentETest());
			// RUNNING gives the continue label, FINISHED the result label, and any other status or
			// null keeps the start label.
			if (eTestStatus != null && eTestStatus == ETestState.RUNNING) {
				statusButtonText = ETestConstants.LABEL_ETEST_CONTINUE;
			} else if (eTestStatus != null && eTestStatus == ETestState.FINISHED) {
				statusButtonText = ETestConstants.LABEL_ETEST_RESULT;
			}
			// Example: a duration of 45.0 minutes gives 2700 seconds; with 600 seconds passed,
			// 2100 seconds remain. The cast drops fractional seconds.
			final int allSeconds = (int) (session.getDurationMin() * 60.0F);
			final int remainingSeconds = allSeconds - passedInSeconds;
			final String formattedTimeString = ConverterUtil.formatSeconds2CalmTimeString(remainingSeconds);
			htmlPage = htmlPage.replace(ETestConstants.PLACEHOLDER_TIME_LEFT, formattedTimeString);

			// Query string carrying issue id, exercise group code and event id for loading the
			// selected e-test.
			String loadUrlParams = "issueId=" + selectedEtestIssueId + "&exerciseGroup=" + selectedEtestExerciseGroupCode
					+ "&event=" + eTestId;
			htmlPage = htmlPage.replace(ETestConstants.PLACEHOLDER_ETEST_PARAMS, loadUrlParams).replace(ETestConstants.PLACEHOLDER_START_ETEST_BUTTON_LABEL, statusButtonText);
			htmlPage = replaceTitle(htmlPage, session.getCurrentETest(), controller);
		}
		return htmlPage;
	}

	@Override
	public boolean handleActionUrl(String navUrl, final WebView webView, WebHelper.UIWebViewNavigationType navigationType, final AbstractBookDetailViewController controller, final ExtendedHashMap<String, String> params) {
		// The overlay is shown on the calling thread; the finally block hides it on the UI thread
		// whether login completes or throws.
		if (navUrl.startsWith(ETestConstants.ACTION_LOGIN)) {
			final String msg = LocalizedStrings.localize("portalV2.label.processing.login");
			((CourseViewApi) webView).showOverlayProcessing(msg);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						ILPIssueDef issueDef = controller.getIssueDef();
						session.login(params.get("username"), params.get("password"),
								params.get("secureCode"), issueDef);
					} finally {
						ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
							@Override
							public void run() {
								((CourseViewApi) webView).hideOverlayProcessing();
							}
						});
					}
				}
			}).start();
			return true;
		} else if (navUrl.startsWith(ETestConstants.ACTION_SELECT_ETEST)) {
			// The DTO and the topic are built from the URL parameters on the background thread
			// before the selection is passed to the session.
			new Thread(new Runnable() {
				@Override
				public void run() {
					final ETest selectedEtest = buildExerciseDto(params);

					ILPTopic eTestPageTopic = findTopicFromProfile(params);

					session.selectETest(selectedEtest, eTestPageTopic);
				}
			}).start();
			return true;
		} else if (navUrl.startsWith(ETestConstants.ACTION_START_ETEST)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					final ETest selectedEtest = buildExerciseDto(params);
					session.startETestDelayed(selectedEtest, controller);
				}
			}).start();
			return true;
		} else if (navUrl.startsWith(ETestConstants.ACTION_RELOAD_TOPIC)) {
			// Topic lookup runs on the calling thread; the session method performs the delayed
			// reload.
			ILPTopic topic = findTopic(params);
			session.reloadTopicDelayed(topic);
			return true;
		} else if (navUrl.startsWith(ETestConstants.ACTION_NAVIGATE_TO_PORTAL)) {
			// Exit confirmation runs on a new thread here, whereas the not-logged-in view calls it
			// on the calling thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					session.confirmExitToPortal();
				}
			}).start();
			return true;
		}

		// Actions not handled here are passed to the base class.
		return super.handleActionUrl(navUrl, webView, navigationType, controller, params);
	}

	@Override
	public void onPageLoaded(WebView webView) {
		// After loading, only the status scripts are refreshed.
		updateStatusScripts(webView);
	}

	@Override
	public String getStateName() {
		return loggedInState;
	}
}
