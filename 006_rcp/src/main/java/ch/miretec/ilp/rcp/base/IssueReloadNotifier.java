/*
 * Looks up an issue definition in the book repository by year, number, publication ID and issue
 * ID, then asks the registered view mediator to reload it; a failure during lookup or reload is
 * only logged and never reaches the caller.
 */
package ch.miretec.ilp.rcp.base;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.co.IssueReloadHandler;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.constants.ILPViewRegistry;

public class IssueReloadNotifier extends IssueReloadHandler {

    private static final ILogger logger = ILPLogManager.getLogger(IssueReloadNotifier.class);

    public void sendIssueReload(String publicationId, String issueId, String issueYear, String issueNumber) {
        try {
            ILPIssueDef issueDef = BookRepository.getInstance().getIssueByIssueIdAndReference(issueYear, issueNumber, publicationId, issueId);
            // Without a view mediator the lookup still runs, but nothing is reloaded.
            if(ILPViewRegistry.getInstance().getViewMediator() != null) {
                ILPViewRegistry.getInstance().getViewMediator().reloadIssue(issueDef);
            }
        } catch (Exception e) {
            logger.error("Could not send issue reload event, reason: " + e);
        }
    }
}
