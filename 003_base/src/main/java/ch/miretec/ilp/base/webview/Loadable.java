/*
 * Declares an empty package-private interface, visible only within this package.
 */
package ch.miretec.ilp.base.webview;

interface Loadable {

}
