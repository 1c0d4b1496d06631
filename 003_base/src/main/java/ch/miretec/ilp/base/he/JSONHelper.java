/*
 * Converts a JSON array into a list of strings, one for each element's toString, and returns an
 * empty list for a null array.
 */
package ch.miretec.ilp.base.he;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Some more specific json help methods
 *
 */
public class JSONHelper {

	private static ILogger logger = ILPLogManager.getLogger(JSONHelper.class);

	/**
	 * @param jsonArray
	 * @return list of json array elements
	 */
	public static List<String> convertJSONArrayToList(JSONArray jsonArray) {
		List<String> result = new ArrayList<String>();
		try {
			if (jsonArray != null) {
				int size = jsonArray.length();
				for (int i = 0; i < size; i++) {
					// Nested arrays or objects are added as their JSON text.
					result.add(jsonArray.get(i).toString());
				}
			}
		} catch (JSONException e) {
			// On failure the elements added so far stay in the list and are returned.
			logger.error("Could not convert JSONArray to List. Given jsonArray: " + jsonArray.toString());
		}
		return result;
	}

}
