/*
 * Stores a topic's editable fields as the result of the scenario manager's active element instead
 * of as notes, and reports itself as display-only and read-only. Availability follows the
 * manager's permission for markers and annotations. hasEditableFields and getEditableFieldsJson
 * both read the result string of the active element. storeEditableFields serializes incoming
 * key/text pairs into a JSON array and hands that string back to the manager.
 */
package ch.miretec.ilp.viewcontroller;

import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.mo.ILPScenarioElementResult;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.scenario.ILPScenarioManager;
import ch.miretec.ilp.book.persistence.MigrationException;

import java.sql.SQLException;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScenarioTopicHandler extends EditableFieldStore {

    @Override
    public boolean isAvailable() {
        return ILPScenarioManager.getInstance().markersAndAnnotationsAllowed();
    }

    @Override
    public boolean isDisplayedOnly() {
        return true;
    }

    @Override
    public boolean isReadOnly() {
        return true;
    }

    @Override
    public boolean isStoredAsNote() {
        return false;
    }

    @Override
    public boolean isEditableOnTopic() {
        return false;
    }

    @Override
    public boolean hasEditableFields(ILPTopic topic) throws MigrationException {
        // True only when the active element's result string is non-null and non-empty; the
        // string's content is not inspected.
        ILPScenarioElementResult result = ILPScenarioManager.getInstance().getActiveElementResult();
        if (result.getResult() != null && !result.getResult().isEmpty()) {
            return true;
        }

        return false;
    }

    @Override
    public String getEditableFieldsJson(ILPTopic topic, boolean checkStoredFlag) throws MigrationException, JSONException {
        ILPScenarioElementResult result = ILPScenarioManager.getInstance().getActiveElementResult();
        if (result.getResult() != null && !result.getResult().isEmpty()) {
            return result.getResult();
        }

        // Returns an empty string, not null, when no result has been stored.
        return "";
    }

    /**
     * Stores the editable fields as result of the active scenario element.
     *
     * @param topic
     * @param data
     * @throws JSONException
     * @throws MigrationException
     * @throws java.sql.SQLException
     */
    @Override
    public void storeEditableFields(ILPTopic topic, JSONObject data) throws JSONException, MigrationException, SQLException {
        // Turns every key of data into one object with key, text, a silent-mode value of 0, the
        // topic's primary key and an empty media array. Empty text or a lone "<br>" in any letter
        // case is stored as an empty string, so {"a":"<BR>"} becomes [{"key":"a","text":"",...}].
        JSONArray notes = new JSONArray();
        for (Iterator<?> keys = data.keys(); keys.hasNext();) {
            String key = (String) keys.next();
            String text = data.getString(key);
            if (StringHelper.isEmpty(text)) {
                text = "";
            } else if (text.equalsIgnoreCase("<br>")) {
                text = "";
            }

            JSONObject notesObject = new JSONObject();

            notesObject.put("key", key);
            notesObject.put("text", text);
            notesObject.put("isSilentMode", 0);
            notesObject.put("topicPk", topic.getPk());
            notesObject.put("media", new JSONArray());

            notes.put(notesObject);
        }

        // The whole array is stored as a single JSON string on the active element's result, with
        // true passed as the second argument.
        ILPScenarioManager.getInstance().storeResultOnActiveElementResult(notes.toString(), true);
    }
}
