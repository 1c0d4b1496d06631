/*
 * Turns a stored result for embedded content into a form result model. The superclass builds the
 * shared result context, and the constructor then creates the inner builder. That builder reads
 * the stored result string and merges it with the result's media links from the repository into
 * one JSON text. It does this once, when the object is built. toModel wraps that text for output,
 * and BlankModelFactory hands out empty form models.
 */
package ch.miretec.ilp.book.learningrecord;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.download2.IaUtils;
import ch.miretec.ilp.book.lag.model.ActivityDataArrayInner;
import ch.miretec.ilp.book.lag.model.ActivityDataDTO;
import ch.miretec.ilp.book.lag.model.FormModel;
import ch.miretec.ilp.book.lag.model.FormResult;
import ch.miretec.ilp.book.mo.ILPLink;
import ch.miretec.ilp.book.mo.ILPScenarioElementResult;
import ch.miretec.ilp.book.mo.ILPScenarioEmbeddedContent;
import ch.miretec.ilp.book.mo.lms.ILPLessonsTask;
import ch.miretec.ilp.book.persistence.BookRepository;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmbeddedContentResult extends ScenarioElementResultHolder {
    private static ILogger LOG = ILPLogManager.getLogger(EmbeddedContentResult.class);
    /**
     * Inner (non-static) instance, so it exists only with its enclosing EmbeddedContentResult.
     */
    private BlankModelFactory blankModelFactory = new BlankModelFactory();
    private EmbeddedContentBuilder builder;

    public EmbeddedContentResult(ILPLessonsTask task, ILPScenarioElementResult scenarioElementResult, ILPScenarioEmbeddedContent embeddedContent) {
        super(task, scenarioElementResult, embeddedContent);
        // Built after super, so the repository lookup for media links happens at construction time
        // rather than on each toModel call.
        this.builder = new EmbeddedContentBuilder(embeddedContent, scenarioElementResult);
    }

    public BlankModelFactory getBlankModelFactory() {
        return this.blankModelFactory;
    }

    public EmbeddedContentBuilder getBuilder() {
        return this.builder;
    }

    /**
     * Each call returns a new FormModel whose title, access path and description are empty
     * strings, not null.
     */
    public class BlankModelFactory {
        public FormModel createBlankModel() {
            FormModel blackForm = new FormModel();
            blackForm.setTitle("");
            blackForm.setAccessPath("");
            blackForm.setDescription("");
            return blackForm;
        }
    }

    public class EmbeddedContentBuilder {
        /**
         * The merged JSON text, or the raw result string if merging failed; the constructor
         * ensures it is never null.
         */
        private String value;

        public EmbeddedContentBuilder(ILPScenarioEmbeddedContent embeddedContent, ILPScenarioElementResult scenarioElementResult) {
            this.value = scenarioElementResult.getResult();
            // A null result becomes "", so formatJson takes its blank branch and still yields
            // {"editableFieldData":[],"media":[...]}.
            if (this.value == null) {
                this.value = "";
            }
            this.value = this.formatJson(this.value, scenarioElementResult);
        }

        // Combines the form data and the result's non-deleted media links into one JSON object;
        // falls back to the raw form data if that fails.
        private String formatJson(String formData, ILPScenarioElementResult scenarioElementResult) {
            try {
                JSONObject dataObject = new JSONObject();
                JSONArray jsonArrayEditableFieldData = null;
                // Blank input, including whitespace only, gives an empty array instead of a parse
                // error.
                if (StringUtils.isBlank(formData)) {
                    jsonArrayEditableFieldData = new JSONArray();
                } else {
                    try {
                        // The stored result must be JSON array text; for object text such as
                        // {"a":1}, the JSONException reaches the outer catch and the raw string is
                        // returned unchanged.
                        jsonArrayEditableFieldData = new JSONArray(formData);
                    } catch (JSONException ex) {
                        throw ex;
                    }
                }
                dataObject.put("editableFieldData", jsonArrayEditableFieldData);
                List<ILPLink> media = BookRepository.getInstance().findLinksByScenarioElementResult(scenarioElementResult);
                JSONArray jsonArrayMedia = new JSONArray();
                if (CollectionUtils.isNotEmpty(media)) {
                    for (ILPLink item : media) {
                        // The per-link try logs and skips a link that fails while building its
                        // entry, so one bad link does not drop the other links.
                        try {
                            // isDeleted is a Boolean; null counts as not deleted, so only an
                            // explicit true excludes the link.
                            if (item.isDeleted() == null || !item.isDeleted()) {
                                JSONObject mediaObject = new JSONObject();
                                mediaObject.put("nodeId", item.getLocalStoreItemKey());
                                mediaObject.put("fileReference", item.getFileReference());
                                mediaObject.put("version", item.getVersion());
                                mediaObject.put("mimeType", item.getMimeType());
                                mediaObject.put("fileLabel", item.getName());
                                jsonArrayMedia.put(mediaObject);
                            }
                        } catch (Exception e) {
                            LOG.error("Could not add link to json array, link: " + item, e);
                        }
                    }
                }
                dataObject.put("media", jsonArrayMedia);
                return dataObject.toString();
            } catch (Exception e2) {
                LOG.error("Could not format json", e2);
                // Here formData is the stored result or "", so the builder's value stays non-null
                // even on failure.
                return formData;
            }
        }

        /**
         * Yields one data entry of format JSON inside a WHOLE-format activity block;
         * IaUtils.randomCode is called each time, so repeated calls produce entries with different
         * ids.
         */
        public FormResult toModel() {
            FormResult resultModel = new FormResult();
            ActivityDataDTO activityDataModel = new ActivityDataDTO();
            activityDataModel.setDataFormat(ActivityDataDTO.DataFormat.WHOLE);
            ActivityDataArrayInner dataModel = new ActivityDataArrayInner();
            dataModel.setId(IaUtils.randomCode());
            dataModel.setFormat(ActivityDataArrayInner.DataFormat.JSON);
            dataModel.setDataEntry(this.value);
            activityDataModel.addDataArrayItem(dataModel);
            resultModel.setData(activityDataModel);
            return resultModel;
        }
    }
}
