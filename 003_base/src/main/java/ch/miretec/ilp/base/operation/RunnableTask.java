/*
 * Adapts a plain Runnable into a Task, and run delegates to it directly.
 */
package ch.miretec.ilp.base.operation;

public class RunnableTask extends Task implements Runnable {

    private Runnable task;

    public RunnableTask(Runnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.run();
    }
}
