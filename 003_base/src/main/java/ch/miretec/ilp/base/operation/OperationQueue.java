/*
 * Keeps a list of items, pause and stop flags, a capacity value and an optional listener, and runs
 * submitted Runnables on a TaskExecutor. execute wraps each Runnable in a RunnableTask and clears
 * stopped. shutdown sets stopped, cancels all tasks and waits for termination. Listener callbacks
 * are fired only when callers invoke notifyStarted or notifyFinished.
 */
package ch.miretec.ilp.base.operation;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;

import java.util.ArrayList;
import java.util.List;

public abstract class OperationQueue<T> {

    private static ILogger logger = ILPLogManager.getLogger(OperationQueue.class);
    private List<T> items = new ArrayList<T>(50);
    private boolean paused = false;
    private boolean stopped;
    private int capacity;
    private TaskExecutor taskExecutor;
    private OperationListener listener;
    static final int DEFAULT_CAPACITY = 20;

    public OperationQueue() {
        // The 5 sizes the TaskExecutor. The capacity field still becomes DEFAULT_CAPACITY.
        this(5);
    }

    /**
     * The argument goes only to the TaskExecutor. For example, new OperationQueue(8) gives
     * getCapacity() 20 until setCapacity is called.
     */
    public OperationQueue(int capacity) {
        this.taskExecutor = new TaskExecutor(capacity);
        this.capacity = DEFAULT_CAPACITY;
    }

    public OperationQueue(OperationListener listener) {
        // Chains to the no-argument constructor, so the executor is built with 5.
        this();
        this.listener = listener;
    }

    public void shutdown() {
        stopped = true;
        taskExecutor.cancelAll();
        // If the wait is interrupted, the interruption is logged and shutdown returns without
        // rethrowing.
        try {
            taskExecutor.awaitTermination();
        } catch (InterruptedException e) {
            logger.error("Could not wait until All Operations Are finished. " + e.getMessage());
        }
    }

    public void clear() {
        items.clear();
    }

    public int size() {
        return items.size();
    }

    public void execute(Runnable runnable) {
        RunnableTask task = new RunnableTask(runnable);
        // stopped is cleared before the task is submitted, so isStopped reads false after an
        // execute that follows shutdown.
        stopped = false;
        taskExecutor.submit(task);
    }

    public void add(T item) {
        items.add(item);
    }

    public void notifyStarted() {
        fireStarted();
    }

    public void fireStarted() {
        // Without a listener this is a no-op.
        if (listener != null) {
            listener.onStarted(this);
        }
    }

    public void notifyFinished() {
        fireFinished();
    }

    public void fireFinished() {
        if (listener != null) {
            listener.onFinished(this);
        }
    }

    /**
     * Returns the live list, so changes made by the caller affect size and clear.
     */
    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isStopped() {
        return stopped;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    public int getCapacity() {
        return capacity;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public TaskExecutor getTaskExecutor() {
        return taskExecutor;
    }

    public void setTaskExecutor(TaskExecutor taskExecutor) {
        this.taskExecutor = taskExecutor;
    }

    public OperationListener getListener() {
        return listener;
    }

    public void setListener(OperationListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the queue itself, so one listener can serve several queues.
     */
    public interface OperationListener {

        public <T> void onStarted(OperationQueue<T> queue);

        public <T> void onFinished(OperationQueue<T> queue);
    }
}
