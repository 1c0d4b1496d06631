/*
 * Holds the issue a view works on and a flag that chooses between that issue and all issues, and
 * offers the view's shared actions on them. The three askGoto methods open an asynchronous text
 * dialog. Its callback resolves the typed page number, tag or node id to a topic or exercise
 * through BookRepository, then switches issue and navigates through the view mediator. Other
 * methods copy an application URL for a topic or exercise to the clipboard and show a notice, or
 * send print events that carry the item and its issue. Subclasses read currentIssue and
 * allIssuesSelected when they select notes.
 */
package ch.miretec.ilp.viewcontroller;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.ViewHelper;
import ch.miretec.ilp.book.co.ILPBookHelper;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.constants.ILPViewRegistry;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Control to contain the generic methods which are used for a view on an issue
 *
 */
public class IssueViewController {

	/** logger: */
	private static ILogger logger = ILPLogManager.getLogger(IssueViewController.class);

	/** view property indicating whether all issues are selected to be displayed: */
	protected boolean allIssuesSelected = AppConfig.getInstance().getBoolean(
			"ILPView.toc.allIssues.selected",
			false);
	
	/** the current selected issue: */
	protected ILPIssueDef currentIssue;

	/**
	 * open a dialog asking for a page number to navigate to
	 */
	public void askGotoPageNumber(final ILPIssueDef issue) {
		// The try covers only opening the dialog; the answer arrives later in handleResult, so
		// exceptions thrown inside the callback are not caught by this block.
		try {
			AppConfig.getInstance().getViewHelper().askTextCodeAsync(
					"label.toolitem.goto.pageNumber",
					"",
					"label.tooltip.page",
					new ViewHelper.InputResultCallback() {
						@Override
						public void handleResult(String value) {
							// A null value from the dialog is ignored; any other value is passed
							// on to the mediator as typed, without parsing it as a number here.
							if (value != null) {
								ILPViewRegistry.getInstance()
										.getViewMediator()
										.navigateToTopicOnPageNumber(
												issue, value);
							}

						}
					});
		} catch (Exception e) {
			logger.error("Could not create askTextCodeAsync Dialog for askGotoPageNumber", e);
		}
	}

	/**
	 * open a dialog asking for a tag to navigate to
	 */
	public void askGotoTag(final ILPIssueDef issue) {
		try {
			AppConfig.getInstance().getViewHelper().askTextCodeAsync(
					"label.toolitem.goto.tag",
					"",
					"label.toolitem.tag",
					new ViewHelper.InputResultCallback() {
						@Override
						public void handleResult(String tag) {
							if (tag != null) {
								// navigateToTag itself filters blank input and logs its own
								// failures, so the callback only screens out null.
								navigateToTag(tag, issue);
							}

						}
					});
		} catch (Exception e) {
			logger.error("Could not create askTextCodeAsync Dialog for askGotoTag", e);
		}
	}

	/**
	 * navigate to topic with given tag
	 */
	private void navigateToTag(String tag, ILPIssueDef issue) {
		try {
			// An empty or whitespace-only tag does nothing, not even a notice.
			if (StringUtils.isNotBlank(tag)) {
				ILPTopic topic = BookRepository.getInstance().findTopicByTag(tag, issue);
				// The search widens from the given issue to its whole course, so a tag that only
				// exists in another issue of the same course still leads to a topic there.
				if (topic == null) {
					// try finding topics tag in other issues
					topic = BookRepository.getInstance().findTopicByTagInCourse(tag,
							issue.getCourse());
				}
				if (topic != null) {
					// The issue switch comes before the topic is loaded and gets the topic's issue
					// plus the issue the user started from; both are the same issue when the tag
					// was found locally.
					ILPViewRegistry
							.getInstance()
							.getViewMediator()
							.changeIssue_fromIssue(topic.getIssue(), issue);
					// Anchor passed to navigateAndLoadTopic; for the tag "intro" it is
					// "topicTag-intro".
					String anchor = "topicTag-" + tag;
					ILPViewRegistry
							.getInstance()
							.getViewMediator()
							.navigateAndLoadTopic(
									topic, anchor, 0, null, null);
				} else {
					AppConfig.getInstance().getViewHelper().displayNoticeCode("message.no.topic.found");
				}
			}

		} catch (Exception e) {
			logger.error("Could not ask and navigate to tag", e);
		}
	}
	
	/**
	 * open dialog to ask for a node to navigate to
	 */
	public void askGotoNode(final ILPIssueDef issue) {
		try {
			AppConfig.getInstance().getViewHelper().askTextCodeAsync(
					"label.toolitem.goto.node",
					"",
					"label.toolitem.node",
					new ViewHelper.InputResultCallback() {
						@Override
						public void handleResult(String nodeCommon) {
							if (nodeCommon != null) {
								navigateToNode(nodeCommon, issue);
							}

						}
					});
		} catch (Exception e) {
			logger.error("Could not create askTextCodeAsync Dialog for askGotoNode", e);
		}
	}

	/**
	 * navigate to topic with given node
	 */
	private void navigateToNode(String nodeCommon, ILPIssueDef issue) {
		try {
			// The typed part is combined with the course's mandant id and the issue's author id,
			// so the same input can yield different full node ids in different courses.
			String nodeId = ILPBookHelper.formatNodeId(
					issue.getCourse().getMandantId(),
					issue.detectAuthorId(), nodeCommon);
			ILPTopic topic = BookRepository.getInstance().getTopicByNodeId(
					nodeId, issue.getCourse());
			// Lookup order is topic in the course, topic anywhere, exercise in the course, then
			// exercise anywhere; the first hit wins, so a topic is preferred over an exercise with
			// the same node id.
			if (topic == null) {
				// try finding node in other issues
				topic = BookRepository.getInstance().findTopicByNodeId(nodeId);
			}
			if (topic != null) {
				ILPViewRegistry
						.getInstance()
						.getViewMediator()
						.changeIssue_fromIssue(topic.getIssue(), issue);
				ILPViewRegistry.getInstance().getViewMediator()
						.navigateAndLoadTopic(topic, null, 0, null, null);
			} else {
				// try finding an exercise with this nodeId
				ILPExercise exercise = BookRepository.getInstance().getExerciseByNodeIdInCourse(nodeId,
						issue.getCourse());
				if (exercise == null) {
					// try finding exercise with this nodeId in other issues
					exercise = BookRepository.getInstance().getExerciseByNodeId(nodeId);
				}
				if (exercise != null) {
					ILPViewRegistry
							.getInstance()
							.getViewMediator()
							.changeIssue_fromIssue(exercise.getIssue(),issue);
					ILPViewRegistry.getInstance().getViewMediator()
							.navigateAndLoadExercise(exercise, null);

				} else {
					// Reached only when all four lookups returned null.
					AppConfig.getInstance().getViewHelper().displayNoticeCode("message.no.node.found");
				}

			}

		} catch (Exception e) {
			// Errors from lookup or navigation are only logged; the user sees no notice for them.
			logger.error("Could not ask and navigate to topic/exercise with nodeId",e);
		}
	}
	
	/**
	 * Copies the plain application URL of the topic; a null topic returns silently without a
	 * notice.
	 */
	public void copyTopicUrl(ILPTopic topic) {
		if (topic==null) {
			return;
		}
		String topicUrl = ILPBookSettingsHelper.instance().applicationUrlForTopic(topic);
		AppConfig.getInstance().getResourceHelper().copyToClipboard(topicUrl);
		AppConfig.getInstance().getViewHelper().displayNoticeCode(
				"message.application.url.copied");
	}

	/**
	 * Same as copyTopicUrl but with the formatted URL variant from the settings helper.
	 */
	public void copyTopicFormattedUrl(ILPTopic topic) {
		if (topic==null) {
			return;
		}
		String topicUrl = ILPBookSettingsHelper.instance().applicationUrlFormattedForTopic(topic);
		AppConfig.getInstance().getResourceHelper().copyToClipboard(topicUrl);
		AppConfig.getInstance().getViewHelper().displayNoticeCode(
				"message.application.url.copied");
	}
	
	/**
	 * Copies the exercise's application URL; null is ignored silently.
	 */
	public void copyExerciseUrl(ILPExercise exercise) {
		if (exercise==null) {
			return;
		}
		String exerciseUrl = ILPBookSettingsHelper.instance().applicationUrlForExercise(exercise);
		AppConfig.getInstance().getResourceHelper().copyToClipboard(exerciseUrl);
		AppConfig.getInstance().getViewHelper().displayNoticeCode(
				"message.application.url.copied");
	}
	
	public void copyExerciseFormattedUrl(ILPExercise exercise) {
		if (exercise==null) {
			return;
		}
		String exerciseUrl = ILPBookSettingsHelper.instance().applicationUrlFormattedForExercise(exercise);
		AppConfig.getInstance().getResourceHelper().copyToClipboard(exerciseUrl);
		AppConfig.getInstance().getViewHelper().displayNoticeCode(
				"message.application.url.copied");
	}

	/**
	 * add topic to print
	 * 
	 * @param topic
	 */
	public void printTopic(ILPTopic topic) {
		// The event data carries the topic's issue under "issue" next to the topic itself under
		// "topic".
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("issue", topic.getIssue());
		data.put("topic", topic);
		ILPViewRegistry.getInstance().getViewMediator()
				.sendEvent("printCurrentTopic", data);
	}

	/**
	 * add exercise to print
	 * 
	 * @param exercise
	 */
	public void printExercise(ILPExercise exercise) {
		// The exercise print event uses the same "issue" key, with the exercise under "exercise".
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("issue", exercise.getIssue());
		data.put("exercise", exercise);
		ILPViewRegistry.getInstance().getViewMediator()
				.sendEvent("printCurrentExercise", data);
	}


	/**
	 * switch between selecting all issues or only the current issue
	 */
	public void toggleAllIssuesSelected() {
		// Only flips the field in memory; the configured value read at construction is not written
		// back by this class.
		allIssuesSelected = !allIssuesSelected;
	}

	public boolean isAllIssuesSelected() {
		return allIssuesSelected;
	}

	public void setAllIssuesSelected(boolean allIssuesSelected) {
		this.allIssuesSelected = allIssuesSelected;
	}

	/**
	 * @return the currentIssue
	 */
	public ILPIssueDef getCurrentIssue() {
		return currentIssue;
	}

	/**
	 * @param currentIssue
	 *            the currentIssue to set
	 */
	public void setCurrentIssue(ILPIssueDef currentIssue) {
		this.currentIssue = currentIssue;
	}

}
