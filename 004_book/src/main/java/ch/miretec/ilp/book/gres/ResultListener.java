package ch.miretec.ilp.book.gres;

import ch.miretec.ilp.book.gres.model.DetailResultResponse;

import java.util.List;
import java.util.Map;

/**
 * Call back to receive results.
 *
 */
public interface ResultListener<T> {

    /**
     * Request result evaluated
     *
     * @param result result
     */
    void onResult(T result, int type, Map<String, List<String>> headers);

    /**
     * Request result group evaluated
     *
     * @param result result
     */
    void onGroupResult(DetailResultResponse result, int count, Map<String, List<String>> headers);

    /**
     * Reports progress out of numberOfGradingItems, with isRunning telling whether grading is
     * still active.
     */
    void onProgress(long numberOfGradingItems, long progress, boolean isRunning);

    void onUpdate(long numberOfGradingItems, long progress, boolean isRunning);

}
