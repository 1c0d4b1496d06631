/*
 * Holds a task, scenario element result and topic as one statement holder, and takes two snapshots
 * from them when it is constructed. TopicData copies topic fields and maps them to a
 * TopicModelDto. ResultData builds one JSON string from the stored editable field data and the
 * result's links that aren't deleted, then wraps it in a TopicResultDto. Both snapshots are taken
 * only in the constructor, so later changes to the topic or its links don't show in them.
 */
package ch.miretec.ilp.book.learningrecord;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.download2.IaUtils;
import ch.miretec.ilp.book.lag.model.ActivityDataArrayInner;
import ch.miretec.ilp.book.lag.model.ActivityDataDTO;
import ch.miretec.ilp.book.lag.model.ActivityDataDTO.DataFormat;
import ch.miretec.ilp.book.lag.model.TopicModelDto;
import ch.miretec.ilp.book.lag.model.TopicResultDto;
import ch.miretec.ilp.book.mo.ILPLink;
import ch.miretec.ilp.book.mo.ILPScenarioElementResult;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.mo.lms.ILPLessonsTask;
import ch.miretec.ilp.book.persistence.BookRepository;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class TopicLearningRecord extends ScenarioElementResultHolder {

	private static ILogger logger = ILPLogManager.getLogger(TopicLearningRecord.class);

	private TopicData topicData;
	private ResultData resultData;

	/**
	 * The inner objects read topic and result at once, so a null topic or result fails here.
	 */
	public TopicLearningRecord(ILPLessonsTask task, ILPScenarioElementResult result, ILPTopic topic) {
		super(task, result, topic);

		this.topicData = new TopicData(topic);
		this.resultData = new ResultData(topic, result);

	}

	/**
	 * Inner class that copies the topic's fields when it is built and maps them to the transfer
	 * model.
	 */
	public class TopicData {

		private String title;
		private String accessPath;

		private String reference;
		private boolean userTopic;
		private String pageNumber;
		private boolean bookmarked;
		private String description;

		/**
		 * Always false after construction; toModel sends it as hasEditableFields.
		 */
		private boolean flagged;

		public TopicData(ILPTopic topic) {
			this.title = topic.getTitle();
			this.accessPath = topic.getAccessPath();
			this.reference = topic.getReference();
			this.userTopic = topic.isUserTopic();
			this.pageNumber = topic.getPageNumber();
			this.bookmarked = topic.isBookmarked();
			// The description is the topic's toString output, not a dedicated field.
			this.description = topic.toString();
			this.flagged = false;
		}

		public TopicModelDto toModel() {
			TopicModelDto topicModel = new TopicModelDto();

			topicModel.setTitle(this.title);
			topicModel.setAccessPath(this.accessPath);

			topicModel.setReference(this.reference);
			topicModel.setUserTopic(this.userTopic);
			topicModel.setPageNumber(this.pageNumber);
			topicModel.setBookmarked(this.bookmarked);
			topicModel.setDescription(this.description);
			topicModel.setHasEditableFields(this.flagged);

			return topicModel;
		}

	}

	/**
	 * Inner class that holds the result as one JSON string, built once in the constructor.
	 */
	public class ResultData {

		private String resultJson;

		public ResultData(ILPTopic topic, ILPScenarioElementResult result) {
			// A null or empty stored result becomes "", so buildJson never gets null.
			this.resultJson = StringUtils.defaultIfEmpty(result.getResult(), "");
			
			this.resultJson = buildJson(this.resultJson, result);
		
		}

		/**
		 * Combines the editable field data and the links of the result that
		 * are not deleted into one JSON object. Falls back to the given json
		 * if that fails.
		 */
		private String buildJson(String json, ILPScenarioElementResult result) {
			try {
				// For example, a stored result "[{...}]" with one link that isn't deleted yields
				// {"editableFieldData":[{...}],"media":[{"nodeId":...,"fileReference":...,"version":...,"mimeType":...,"fileLabel":...}]};
				// a blank result gives an empty editableFieldData array.
				JSONObject rootJson = new JSONObject();
				org.json.JSONArray mediaJsonArray = null;
				{

					if (StringUtils.isBlank(json)) {
						mediaJsonArray = new org.json.JSONArray();
					} else {
						try {
							// If the stored result is not a JSON array, the error is passed on
							// and the given json is kept as it is.
							mediaJsonArray = new org.json.JSONArray(json);
						} catch (org.json.JSONException e) {
							throw e;
						}
					}

					rootJson.put("editableFieldData", mediaJsonArray);
				}

				List<ILPLink> links = BookRepository.getInstance().findLinksByScenarioElementResult(result);
				org.json.JSONArray mediaArray = new org.json.JSONArray();

				// A null or empty link list leaves media as an empty array.
				if (CollectionUtils.isNotEmpty(links)) {
					for (Iterator<ILPLink> iterator = links.iterator(); iterator.hasNext();) {
						ILPLink link = iterator.next();
						try {

							// A null deleted flag counts as not deleted, so such links are
							// included.
							if (link.isDeleted() == null || !link.isDeleted()) {
								JSONObject linkJson = new JSONObject();

								linkJson.put("nodeId", link.getLocalStoreItemKey());
								linkJson.put("fileReference", link.getFileReference());
								linkJson.put("version", link.getVersion());
								linkJson.put("mimeType", link.getMimeType());
								linkJson.put("fileLabel", link.getName());

								mediaArray.put(linkJson);
							}

						} catch (Exception e) {
							logger.error("Could not add link to json array, link: " + link, e);
						}
					}
				}

				rootJson.put("media", mediaArray);

				return rootJson.toString();
			} catch (Exception e) {
				logger.error("Could not format json", e);
				return json;
			}
		}

		/**
		 * Builds new DTOs on each call; IaUtils.randomCode supplies the item id, so separate calls
		 * may give different ids.
		 */
		public TopicResultDto toModel() {
			TopicResultDto resultModel = new TopicResultDto();

			ActivityDataDTO dataModel = new ActivityDataDTO();
			dataModel.setDataFormat(DataFormat.WHOLE);

			// a single data array item holding the whole result as JSON
			ActivityDataArrayInner dataArrayModel = new ActivityDataArrayInner();
			dataArrayModel.setId(IaUtils.randomCode());
			dataArrayModel.setFormat(ActivityDataArrayInner.DataFormat.JSON);
			dataArrayModel.setDataEntry(this.resultJson);

			dataModel.addDataArrayItem(dataArrayModel);

			resultModel.setData(dataModel);

			return resultModel;
		}

	}

	public TopicData getTopicData() {
		return topicData;
	}

	public ResultData getResultData() {
		return resultData;
	}

}
