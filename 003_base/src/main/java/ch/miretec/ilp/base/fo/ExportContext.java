package ch.miretec.ilp.base.fo;

import java.net.URL;

import ch.miretec.ilp.base.webview.CourseViewApiImpl;
import ch.miretec.ilp.base.webview.NullWebView;

/**
 * An off-screen course view for exports: the page scripts go nowhere, and the last HTML page the
 * controllers show in it is kept for getHtml().
 */
public class ExportContext extends CourseViewApiImpl {

    private final PageRecorder recorder;

    public ExportContext() {
        // The recorder is created first so that the superclass and this field hold the same
        // instance.
        this(new PageRecorder());
    }

    private ExportContext(PageRecorder recorder) {
        super(recorder);
        this.recorder = recorder;
    }

    /** The HTML of the last page shown, or null when none was shown yet. */
    public String getHtml() {
        // Each page shown replaces the previous HTML; earlier pages are not kept.
        return recorder.html;
    }

    /** Keeps the HTML of every page shown, whichever way it is shown. */
    private static class PageRecorder extends NullWebView {
        private String html;

        @Override
        public void loadHtml(String data) {
            html = data;
        }

        @Override
        public boolean setContent(String data, URL baseUrl) {
            html = data;
            // loadHtml has no result; the other three always answer true, so callers see success.
            return true;
        }

        @Override
        public boolean setText(String data, boolean useCache) {
            html = data;
            return true;
        }

        @Override
        public boolean setText(String data) {
            html = data;
            return true;
        }
    }
}
