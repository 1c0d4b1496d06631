package ch.miretec.ilp.base.webview;

/**
 * Content view type that adds nothing to WebPageOperations.
 */
public interface ExtendedContentView extends WebPageOperations {
}
