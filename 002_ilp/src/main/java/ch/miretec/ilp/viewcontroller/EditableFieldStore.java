/*
 * Keeps a topic's editable fields as notes of type NOTE_TYPE_EDITABLE_FIELD through BookRepository
 * and the note DAO, and gives them back to the page as a JSON array. The capability flags say the
 * fields are editable on the topic and stored as notes. storeEditableFields writes one note per
 * JSON key, creating the note when none with that key exists. getEditableFieldsJson reads them
 * back under the same keys.
 */
package ch.miretec.ilp.viewcontroller;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.sql.SQLException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/** stores the editable fields of a topic as notes */
@SuppressWarnings("ALL")
public class EditableFieldStore extends ViewCapabilities {
    private static ILogger logger = ILPLogManager.getLogger(EditableFieldStore.class);
    /**
     * A submitted value exactly equal to this string is skipped rather than stored, so an existing
     * note keeps its earlier text.
     */
    public final static String PLACEHOLDER = "<!--Keep this comment or else the editable-field will get removed!-->&nbsp;";

    public boolean isDisplayedOnly() {
        return false;
    }

    public boolean isStoredAsNote() {
        return true;
    }

    public boolean isEditableOnTopic() {
        return true;
    }

    /**
     * A null or empty list of editable-field notes counts as having none.
     */
    public boolean hasEditableFields(ILPTopic topic) throws MigrationException {
        List<? extends ILPNote> editableFields = BookRepository.getInstance().findTopicNotes(topic, ILPNote.NoteType.NOTE_TYPE_EDITABLE_FIELD);
        if (editableFields == null || editableFields.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Each element holds the key, the text passed through
     * StringHelper.prepareStringForJavaScriptExecution (empty when the note text is null),
     * isSilentMode as 1 or 0, and the topic's pk. With no notes the result is "[]".
     */
    public String getEditableFieldsJson(ILPTopic topic, boolean silentMode) throws MigrationException, JSONException {
        List<? extends ILPNote> editableFields = BookRepository.getInstance().findTopicNotes(topic, ILPNote.NoteType.NOTE_TYPE_EDITABLE_FIELD);
        JSONArray jsonArray = new JSONArray();
        for (ILPNote editableField: editableFields) {
            JSONObject jsonItem = new JSONObject();
            jsonItem.put("key", editableField.getKey());
            String text = "";
            if (editableField.getText() != null)
                text = StringHelper.prepareStringForJavaScriptExecution(editableField.getText());
            jsonItem.put("text", text);
            jsonItem.put("isSilentMode", silentMode ? 1 : 0);
            jsonItem.put("topicPk", topic.getPk());
            jsonArray.put(jsonItem);
        }
        return jsonArray.toString();
    }

    /**
     * Each key of value is one field. An empty value, or "<br>" in any letter case, is stored as
     * the empty string. Every stored note gets a new lastUpdate, and a newly created note also
     * gets a creation date.
     */
    public void storeEditableFields(ILPTopic topic, JSONObject value) throws JSONException, MigrationException, SQLException {
        int nUpdates = 0;
        int totalSize = 0;
        // parse JSON and store all editable fields
        for (Iterator<String> it = value.keys(); it.hasNext();) {
            String key = it.next();
            String text = value.getString(key);
            if (StringHelper.isEmpty(text))
                text = "";
            else if (text.equalsIgnoreCase("<br>"))
                text = "";
            else if (text.equals(PLACEHOLDER)) {
                logger.warn("Do not store editable field with key: " + key + ", with value: " + text);
                continue;
            }
            String parentPath = null;
            ILPNote.NoteType editableNoteType = ILPNote.NoteType.NOTE_TYPE_EDITABLE_FIELD;
            ILPNote note = BookRepository.getInstance().findTopicNoteByKey(topic, key);
            if (note == null) {
                note = BookRepository.getInstance().createTopicNote(topic, parentPath, editableNoteType, key, null, null);
                note.setDate(new Date());
            }
            note.setText(text);
            note.setLastUpdate(new Date());

            // When a key contains both markers, the checkbox type wins. A key matching neither
            // keeps its earlier content type.
            if (key.contains("editableCheckbox"))
                note.setContentTypeEnum(ILPNote.ContentType.CONTENT_TYPE_EDITABLE_CHECKBOX);
            else if (key.contains("editableTextEntry") || key.contains("editableDiv"))
                note.setContentTypeEnum(ILPNote.ContentType.CONTENT_TYPE_EDITABLE_TEXT_ENTRY);

            PersistenceManager.getInstance().getNoteDao().update(note);
            // After the note is saved, its issue's touch date is updated to record the edit.
            BookRepository.getInstance().updateTouchDate(note.getIssue());
            nUpdates++;
            // Counts the characters of the stored text, for the log line only.
            totalSize += text.length();
        }
        logger.info("Updated " + nUpdates + " editable fields with total size: " + totalSize + " chars in topic: " + topic);
    }

}
