/*
 * Takes the place of topic notes while a scenario runs. Availability follows whether the scenario
 * manager allows markers and annotations, and the flags mark the fields as display-only, read-only
 * and not editable on the topic. Both reading methods return the active scenario element's stored
 * result string. Storing still writes notes through the parent, then builds a JSON array from the
 * same input and saves it as the active element's result.
 */
package ch.miretec.ilp.viewcontroller;

import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.mo.ILPScenarioElementResult;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.scenario.ILPScenarioManager;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.sql.SQLException;
import java.util.Iterator;

/** implements editable field store capabilities during a running scenario,
 * editable fields will be persisted as json in the result of the active scenario element
 */
@SuppressWarnings("ALL")
public class ScenarioEditableFieldStore extends EditableFieldStore {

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
        // Ignores the topic and returns true only when the active element's result is non-null and
        // non-empty.
        ILPScenarioElementResult masterResult = ILPScenarioManager.getInstance().getActiveElementResult();
        return (masterResult.getResult() != null && !masterResult.getResult().isEmpty());
    }

    @Override
    public String getEditableFieldsJson(ILPTopic topic, boolean silentMode) throws MigrationException, JSONException {
        ILPScenarioElementResult masterResult = ILPScenarioManager.getInstance().getActiveElementResult();
        // Returns the stored string unchanged, which is the array that storeEditableFields writes,
        // or "" when there is none.
        return (masterResult.getResult() != null && !masterResult.getResult().isEmpty()) ? masterResult.getResult() : "";
    }

    @Override
    public void storeEditableFields(ILPTopic topic, JSONObject value) throws JSONException, MigrationException, SQLException {
        // The parent call runs first. If it throws, no scenario result is stored.
        super.storeEditableFields(topic, value);
        JSONArray jsonArray = new JSONArray();
        // parse JSON and store all editable fields in the result of the active scenario element
        for (Iterator<String> it = value.keys(); it.hasNext();) {
            String key = it.next();
            String text = value.getString(key);
            // Unlike the parent, this loop does not skip PLACEHOLDER values, so they appear in the
            // scenario result.
            if (StringHelper.isEmpty(text))
                text = "";
            else if (text.equalsIgnoreCase("<br>"))
                text = "";

            JSONObject jsonItem = new JSONObject();
            jsonItem.put("key", key);
            jsonItem .put("text", text);
            // Every item gets isSilentMode 0 and an empty media array, whatever the input.
            jsonItem .put("isSilentMode", 0);
            jsonItem.put("topicPk", topic.getPk());
            JSONArray jsonMedia = new JSONArray();
            jsonItem.put("media", jsonMedia);
            jsonArray.put(jsonItem);
        }
        // The whole array replaces the active element's result in one call after the loop.
        ILPScenarioManager.getInstance().storeResultOnActiveElementResult(jsonArray.toString(), true);
    }

}
