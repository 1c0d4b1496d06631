/*
 * Declares an interface with no members, visible only inside this package.
 */
package ch.miretec.ilp.book.search;

interface SearchCallback
{
}
