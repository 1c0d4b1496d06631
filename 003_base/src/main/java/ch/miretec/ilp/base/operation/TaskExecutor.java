/*
 * Runs submitted tasks on a thread pool and records each returned future, so callers can later
 * cancel every recorded task or block until all have finished; submit, cancelAll and
 * awaitTermination share that future list.
 */
package ch.miretec.ilp.base.operation;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {

    private static ILogger logger = ILPLogManager.getLogger(Task.class);
    private ThreadPoolExecutor pool;
    private List<Future<?>> futures = new ArrayList<>();
    private static final int DEFAULT_SIZE = 5;
    private int corePoolSize = 2;
    private int maxPoolSize = DEFAULT_SIZE;
    private long keepAliveTime = 1000;
    private final BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();

    public TaskExecutor() {
        this(DEFAULT_SIZE);
    }

    public TaskExecutor(int maxPoolSize) {
        this.maxPoolSize = maxPoolSize;
        // The core size is capped by the maximum, so the default of 5 gives 2 core threads and a
        // maximum of 1 gives 1.
        this.corePoolSize = Math.min(this.maxPoolSize, corePoolSize);
        createPool(maxPoolSize);
    }

    protected void createPool(int poolSize) {
        pool = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, TimeUnit.NANOSECONDS, queue);
        // The keep-alive is 1000 nanoseconds, so idle threads, core ones included, exit almost at
        // once.
        pool.allowCoreThreadTimeOut(true);
    }

    public void cancelAll() {
        // Queued tasks are dropped first so none of them start; cancel(true) then interrupts the
        // running ones.
        pool.getQueue().clear();

        for (Future<?> future : futures) {
            future.cancel(true);
        }
        futures.clear();
    }

    public void awaitTermination() throws InterruptedException {
        // Waits on a snapshot, so tasks submitted meanwhile are not awaited.
        for (Future<?> future : new ArrayList<>(futures)) {
            try {
                future.get();
            } catch (ExecutionException | CancellationException e) {
                // the task's own outcome is not reported here
            }
        }
    }

    public void submit(RunnableTask task) {
        Future<?> future = this.pool.submit(task);
        futures.add(future);
    }
}
