package ch.miretec.ilp.book.search;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;

import org.json.ionesoft.g;
import org.json.ionesoft.i;

/**
 * Holds the window flags plus size and position. A value of -1 means unset and is left out of the
 * JSON.
 */
public class NoteWindowState {

    public static ILogger LOG = ILPLogManager.getLogger(NoteWindowState.class);

    boolean transparent;
    boolean pinned;
    int width;
    int height;
    int positionX;
    int positionY;
    boolean orphaned;

    public NoteWindowState() {
        // Starts from an empty object, so all defaults apply: the flags are false and every number
        // is -1.
        this(new i());
    }

    public NoteWindowState(i json) {
        this.transparent = json.a("transparent", false);
        this.pinned = json.a("pinned", false);
        this.width = json.a("width", -1);
        this.height = json.a("height", -1);
        this.positionX = json.a("positionX", -1);
        this.positionY = json.a("positionY", -1);
        this.orphaned = json.a("orphaned", false);
    }

    /**
     * Partial update: only the keys present in json overwrite fields, and keys that are absent
     * keep their current values.
     */
    public void applyJson(i json) {
        if (json.i("transparent")) {
            this.setTransparent(json.a("transparent", false));
        }
        if (json.i("pinned")) {
            this.setPinned(json.a("pinned", false));
        }
        if (json.i("width")) {
            this.setWidth(json.a("width", -1));
        }
        if (json.i("height")) {
            this.setHeight(json.a("height", -1));
        }
        if (json.i("positionX")) {
            this.setPositionX(json.a("positionX", -1));
        }
        if (json.i("positionY")) {
            this.setPositionY(json.a("positionY", -1));
        }
        if (json.i("orphaned")) {
            this.setOrphaned(json.a("orphaned", false));
        }
    }

    public String toJson() {
        i json = new i();
        try {
            // Only true flags and non-negative numbers are written. For example, width 300 with
            // height -1 produces a width entry only, and reading it back restores height -1.
            if (this.isTransparent())
                json.b("transparent", true);
            if (this.isPinned())
                json.b("pinned", true);
            if (this.getWidth() >= 0)
                json.b("width", this.getWidth());
            if (this.getHeight() >= 0)
                json.b("height", this.getHeight());
            if (this.getPositionX() >= 0)
                json.b("positionX", this.getPositionX());
            if (this.getPositionY() >= 0)
                json.b("positionY", this.getPositionY());
            if (this.isOrphaned()) {
                json.b("orphaned", true);
            }

        } catch (g e) {
            LOG.warn("Could not format correct JSON String. Empty string will be returned", e);
            // An empty string is returned instead of a partial JSON string.
            return "";
        }
        return json.toString();
    }

    /**
     * Marks the size as unset, so the next toJson leaves out width and height.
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

}
