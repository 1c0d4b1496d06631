/*
 * Empty package-private interface, visible only inside this package and declaring no members.
 */
package ch.miretec.ilp.base.core;

interface Tag {
    
}
