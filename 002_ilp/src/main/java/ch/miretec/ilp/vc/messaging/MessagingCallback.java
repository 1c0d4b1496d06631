package ch.miretec.ilp.vc.messaging;

/**
 * Callback for messaging views that receive product messages and can be shown, hidden, started and
 * stopped.
 */
public interface MessagingCallback {

    void setEnabled(boolean isEnabled);

    void show();

    void handleMessage(ProductMessage pm);

    void hide();

    void refresh();

    void start();

    void stop();
}
