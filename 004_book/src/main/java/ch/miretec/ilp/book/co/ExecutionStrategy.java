package ch.miretec.ilp.book.co;

/**
 * Marker annotation for the execution strategy of a method.
 */
public @interface ExecutionStrategy {

}
