package ch.miretec.ilp.vc.messaging;

/**
 * Callback for messaging views: they receive product messages and carry out the notification
 * commands (refresh licenses, show my eBooks, help, feedback, about).
 */
public interface MessagingCallback {

    void onActivationChanged(boolean active);

    void refreshLicenses();

    void handleMessage(ProductMessage pm);

    void showMyEbooks();

    void showHelp();

    void showFeedback();

    void showAbout();
}
