/*
 * Adds nothing to BaseSearchFilter, so it keeps that class's empty load and save methods.
 */
package ch.miretec.ilp.book.search;

public class DefaultSearchFilter extends BaseSearchFilter {

}
