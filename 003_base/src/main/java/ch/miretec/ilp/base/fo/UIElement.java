package ch.miretec.ilp.base.fo;

/**
 * A part of a course view's user interface that the view is asked to hide
 * (BookViewHost.hideElement); callers only pass it on.
 */
public interface UIElement {
}
