/*
 * Declares a package-private interface with no members.
 */
package ch.miretec.ilp.base.excel;

interface SheetSource {
}
