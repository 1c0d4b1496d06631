/*
 * Declares an empty package-private class that has no members.
 */
package ch.miretec.ilp.rcp.base;

class RCPHelperStub {
}
