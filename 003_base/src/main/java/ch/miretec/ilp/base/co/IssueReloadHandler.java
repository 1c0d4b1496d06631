package ch.miretec.ilp.base.co;

/**
 * Receives the request to reload an issue after it was synchronized; the platform layer reloads it
 * in its views.
 */
public abstract class IssueReloadHandler {

    /**
     * Called once an issue is synchronized; the issue comes with its id and also its year and
     * number.
     */
    public abstract void sendIssueReload(String publicationId, String issueId, String issueYear, String issueNumber);
}
