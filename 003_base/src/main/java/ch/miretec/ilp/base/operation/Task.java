/*
 * Empty base type for work units. RunnableTask extends it to carry a Runnable.
 */
package ch.miretec.ilp.base.operation;

public class Task {

}
