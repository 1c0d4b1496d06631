package ch.miretec.ilp.base.fo;

/**
 * How a course view shows a piece of content (BookViewHost.showContent); callers only pass it on.
 */
public interface DisplayOption {
}
