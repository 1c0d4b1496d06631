package ch.miretec.ilp.base.core;

/**
 * Callback for open, event, failure and close notifications.
 */
public interface LifecycleListener {

    /**
     * onOpen
     */
    void onOpen();

    /**
     * onEvent.
     *
     * @param event the event
     */
    void onEvent(String event);

    /**
     * onFailure.
     *
     * @param message the message
     */
    public void onFailure(String message);

    /**
     * onClose
     */
    void onClose();

}
