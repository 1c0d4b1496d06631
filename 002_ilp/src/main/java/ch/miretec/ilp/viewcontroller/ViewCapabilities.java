package ch.miretec.ilp.viewcontroller;

/**
 * What the content loaded in a detail view allows; content of a scenario restricts it. Plain
 * content is available, editable and can be marked.
 */
public class ViewCapabilities {

    /**
     * Defaults for plain content; scenario content restricts them by overriding these methods.
     */
    public boolean isAvailable() {
        return true;
    }

    public boolean isReadOnly() {
        return false;
    }

    public boolean allowsMarkers() {
        return true;
    }
}
