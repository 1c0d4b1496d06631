/*
 * Checks one p2 repository for updates to the installed software and installs them in a single
 * blocking call. A ProvisioningSession on the caller's agent backs an UpdateOperation whose
 * provisioning context is narrowed to the given URI for both artifact and metadata repositories.
 * Resolution runs first under part of the progress monitor. The provisioning job is fetched and
 * run modally only when the resolve status is neither nothing-to-update, cancel nor error.
 * Cancellation at either stage surfaces as OperationCanceledException, and every other outcome is
 * returned to the caller as the IStatus.
 */
package ch.miretec.ilp.rcp.base.helper;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;

import java.net.URI;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.equinox.p2.core.IProvisioningAgent;
import org.eclipse.equinox.p2.operations.ProvisioningJob;
import org.eclipse.equinox.p2.operations.ProvisioningSession;
import org.eclipse.equinox.p2.operations.UpdateOperation;

public class P2Util {

    private static ILogger logger = ILPLogManager.getLogger(P2Util.class);

    /**
     * Checks the given repository for updates to all installed IUs.
     * If updates are found, they are installed.
     */
    public static IStatus checkForUpdates(IProvisioningAgent agent, IProgressMonitor monitor, URI uri) throws OperationCanceledException {
        logger.info("Performing update...");
        ProvisioningSession session = new ProvisioningSession(agent);
        UpdateOperation op = new UpdateOperation(session);
        URI[] arti = {uri};
        URI[] meta = {uri};
        op.getProvisioningContext().setArtifactRepositories(arti);
        op.getProvisioningContext().setMetadataRepositories(meta);

        // The monitor is split into 400 ticks: resolving is given 200 of them and running the job
        // 100.
        SubMonitor sub = SubMonitor.convert(monitor, "Nach Aktualisierungen suchen...", 400);

        IStatus status = op.resolveModal(sub.newChild(200));

        // The nothing-to-update code is checked before severity, so that case returns straight
        // away without installing anything.
        if (status.getCode() == UpdateOperation.STATUS_NOTHING_TO_UPDATE) {
            return status;
        }

        if (status.getSeverity() == IStatus.CANCEL) {
            throw new OperationCanceledException("User cancelled");
        }

        // An error from resolving skips the install step, and that error status is returned to the
        // caller unchanged.
        if (status.getSeverity() != IStatus.ERROR) {
            ProvisioningJob job = op.getProvisioningJob(null);
            if (job == null) {
                throw new OperationCanceledException("No job");
            }

            logger.info("New updates found: " + status.getMessage());
            // The job's status replaces the resolve status, so the caller sees the outcome of the
            // install rather than of the resolve.
            status = job.runModal(sub.newChild(100));
            if (status.getSeverity() == IStatus.CANCEL) {
                throw new OperationCanceledException("User cancelled");
            }
        }

        return status;
    }
}
