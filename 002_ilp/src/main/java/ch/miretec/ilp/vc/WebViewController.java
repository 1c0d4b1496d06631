package ch.miretec.ilp.vc;

/**
 * A controller of the content shown in a web view (book pages, portal pages); the dialogs that
 * embed one hand it out through their getView().
 */
public interface WebViewController {
}
