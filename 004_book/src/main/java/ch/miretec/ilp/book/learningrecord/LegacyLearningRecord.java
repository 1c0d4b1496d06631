/*
 * An empty class marked deprecated, with no fields or methods.
 */
package ch.miretec.ilp.book.learningrecord;

@Deprecated
public class LegacyLearningRecord {
	
}
