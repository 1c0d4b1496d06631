package ch.miretec.ilp.base.co;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;

import ch.miretec.ilp.base.core.UserDefaults;

/**
 * The playback positions of the videos on each page (page key -> video id -> position), kept in the
 * profile's user defaults so they are restored in a later session.
 */
public class VideoPositionStore {

    private static final String PREFIX = "video.position.";

    private static String key(String pageKey, String videoId) {
        // Example: page "p1" and video "v7" give the key "video.position.p1|v7".
        return PREFIX + pageKey + "|" + videoId;
    }

    /** Stores the position (value) of a video (key) on the page. */
    public void savePosition(String pageKey, Pair<String, Integer> position) {
        UserDefaults defaults = UserDefaults.getProfile();
        defaults.setInteger(key(pageKey, position.getKey()), position.getValue());
        // The profile is saved after every single position, so each one persists on its own.
        defaults.save();
    }

    /** The stored positions of the page's videos by video id, or null when none is stored. */
    public Map<String, Integer> getPositions(String pageKey) {
        // An empty video id yields the prefix shared by all of the page's keys, e.g.
        // "video.position.p1|".
        String prefix = key(pageKey, "");
        Properties properties = UserDefaults.getProfile().getProperties();
        Map<String, Integer> positions = new HashMap<String, Integer>();
        for (String name : properties.stringPropertyNames()) {
            if (name.startsWith(prefix)) {
                String value = properties.getProperty(name).trim();
                // isNumeric rejects signs and decimal points, so only non-negative whole numbers
                // are read; any other value is skipped.
                if (StringUtils.isNumeric(value) && !value.isEmpty()) {
                    positions.put(name.substring(prefix.length()), Integer.valueOf(value));
                }
            }
        }
        // Callers get null, not an empty map, when the page has no readable position.
        return positions.isEmpty() ? null : positions;
    }
}
