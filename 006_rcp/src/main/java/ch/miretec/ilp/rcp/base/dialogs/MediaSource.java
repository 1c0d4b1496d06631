package ch.miretec.ilp.rcp.base.dialogs;

/**
 * A video or audio to play: its title, URL and the player size (0 x 0 for audio).
 */
public class MediaSource {

    private final String title;
    private final String url;
    private final int width;
    private final int height;

    /**
     * The values are kept as given; nothing is checked.
     */
    public MediaSource(String title, String url, int width, int height) {
        this.title = title;
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
