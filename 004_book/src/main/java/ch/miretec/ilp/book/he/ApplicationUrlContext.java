package ch.miretec.ilp.book.he;

/**
 * Where an application URL was opened from; the view mediator's URL handling takes it, and the
 * callers that have no source pass null.
 */
public interface ApplicationUrlContext {
}
