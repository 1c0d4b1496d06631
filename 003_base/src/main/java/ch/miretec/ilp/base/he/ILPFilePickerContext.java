/*
 * Carries state for a file picking step: a string-keyed map of arbitrary objects plus a callback
 * that receives either the chosen file path or a failure signal.
 */
package ch.miretec.ilp.base.he;

import java.util.HashMap;
import java.util.Map;

public class ILPFilePickerContext {

    private Map<String, Object> contextObjects = new HashMap<String, Object>();

    private ILPFilePickerCallback callback;

    public Map<String, Object> getContextObjects() {
        return contextObjects;
    }

    /**
     * Stores the given map itself, with no copy, so later putObjectToContext calls write into the
     * caller's map.
     */
    public void setContextObjects(Map<String, Object> pContextObjects) {
        contextObjects = pContextObjects;
    }

    public ILPFilePickerCallback getCallback() {
        return callback;
    }

    public void setCallback(ILPFilePickerCallback pCallback) {
        callback = pCallback;
    }

    public void putObjectToContext(String  pKey, Object pObject) {
       contextObjects.put(pKey, pObject);
    }

    public Object getObjectFromObjectContext(String  pKey) {
        return contextObjects.get(pKey);
    }

    public interface ILPFilePickerCallback {
        void onSuccess(String pSelectedFilePath);
        void onFailure();
    }
}
