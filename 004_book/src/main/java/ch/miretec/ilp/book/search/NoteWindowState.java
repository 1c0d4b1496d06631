/*
 * Holds the display state of a note window and converts it to and from JSON: flags for
 * transparent, pinned, orphaned, open and framed, plus size, position and a range. The constructor
 * reads every key with a default, applyJson overwrites only the keys present, and toJson writes
 * only values that are set. An unset number is -1 and an unset flag is false. A state written by
 * toJson and read back gives the same values, as long as each number is -1 or non-negative.
 */
package ch.miretec.ilp.book.search;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;

import org.json.JSONException;
import org.json.JSONObject;

public class NoteWindowState {

    public static ILogger LOG = ILPLogManager.getLogger(NoteWindowState.class);

    boolean transparent;
    boolean pinned;
    /**
     * Width, height and both positions use -1 for unset, and toJson omits them while unset.
     */
    int width;
    int height;
    int positionX;
    int positionY;
    boolean orphaned;
    boolean open;
    boolean framed;
    /**
     * rangeStart and rangeEnd follow the same -1 rule; nothing here relates one to the other.
     */
    int rangeStart;
    int rangeEnd;

    /**
     * An empty JSON object yields all defaults: every flag false, every number -1.
     */
    public NoteWindowState() {
        this(new JSONObject());
    }

    /**
     * A missing key takes its default, and so does a present value that optBoolean or optInt
     * cannot read as that type.
     */
    public NoteWindowState(JSONObject json) {
        this.transparent = json.optBoolean("transparent", false);
        this.pinned = json.optBoolean("pinned", false);
        this.width = json.optInt("width", -1);
        this.height = json.optInt("height", -1);
        this.positionX = json.optInt("positionX", -1);
        this.positionY = json.optInt("positionY", -1);
        this.orphaned = json.optBoolean("orphaned", false);
        this.open = json.optBoolean("open", false);
        this.framed = json.optBoolean("framed", false);
        this.rangeStart = json.optInt("rangeStart", -1);
        this.rangeEnd = json.optInt("rangeEnd", -1);
    }

    /**
     * Partial update: keys that are absent keep their current value, whereas the constructor would
     * reset them. A present but unreadable value is set to the default; for example, {"width":"x"}
     * sets width to -1.
     */
    public void applyJson(JSONObject json) {
        if (json.has("transparent")) {
            this.setTransparent(json.optBoolean("transparent", false));
        }
        if (json.has("pinned")) {
            this.setPinned(json.optBoolean("pinned", false));
        }
        if (json.has("width")) {
            this.setWidth(json.optInt("width", -1));
        }
        if (json.has("height")) {
            this.setHeight(json.optInt("height", -1));
        }
        if (json.has("positionX")) {
            this.setPositionX(json.optInt("positionX", -1));
        }
        if (json.has("positionY")) {
            this.setPositionY(json.optInt("positionY", -1));
        }
        if (json.has("orphaned")) {
            this.setOrphaned(json.optBoolean("orphaned", false));
        }
        if (json.has("open")) {
            this.setOpen(json.optBoolean("open", false));
        }
        if (json.has("framed")) {
            this.setFramed(json.optBoolean("framed", false));
        }
        if (json.has("rangeStart")) {
            this.setRangeStart(json.optInt("rangeStart", -1));
        }
        if (json.has("rangeEnd")) {
            this.setRangeEnd(json.optInt("rangeEnd", -1));
        }
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            if (this.isTransparent())
                json.put("transparent", true);
            if (this.isPinned())
                json.put("pinned", true);
            // Any negative number is omitted, not only -1, so a positionX of -20 is read back as
            // -1.
            if (this.getWidth() >= 0)
                json.put("width", this.getWidth());
            if (this.getHeight() >= 0)
                json.put("height", this.getHeight());
            if (this.getPositionX() >= 0)
                json.put("positionX", this.getPositionX());
            if (this.getPositionY() >= 0)
                json.put("positionY", this.getPositionY());
            if (this.isOrphaned()) {
                json.put("orphaned", true);
            }
            if (this.isOpen()) {
                json.put("open", true);
            }
            if (this.isFramed()) {
                json.put("framed", true);
            }
            if (this.getRangeStart() >= 0)
                json.put("rangeStart", this.getRangeStart());
            if (this.getRangeEnd() >= 0)
                json.put("rangeEnd", this.getRangeEnd());

        } catch (JSONException e) {
            // Callers get an empty string instead of partly built JSON when a put fails.
            LOG.warn("Could not format correct JSON String. Empty string will be returned", e);
            return "";
        }
        return json.toString();
    }

    /**
     * Marks the size as unset, so toJson drops width and height and a later reload gets -1 for
     * both.
     */
    public void resetSize() {
        this.height = -1;
        this.width = -1;

    }

    public boolean isTransparent() {
        return transparent;
    }

    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getPositionX() {
        return positionX;
    }

    public void setPositionX(int positionX) {
        this.positionX = positionX;
    }

    public int getPositionY() {
        return positionY;
    }

    public void setPositionY(int positionY) {
        this.positionY = positionY;
    }

    public boolean isOrphaned() {
        return orphaned;
    }

    public void setOrphaned(boolean orphaned) {
        this.orphaned = orphaned;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public boolean isFramed() {
        return framed;
    }

    public void setFramed(boolean framed) {
        this.framed = framed;
    }

    public int getRangeStart() {
        return rangeStart;
    }

    public void setRangeStart(int rangeStart) {
        this.rangeStart = rangeStart;
    }

    public int getRangeEnd() {
        return rangeEnd;
    }

    public void setRangeEnd(int rangeEnd) {
        this.rangeEnd = rangeEnd;
    }

}
