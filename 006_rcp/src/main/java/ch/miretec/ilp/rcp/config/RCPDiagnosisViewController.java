/*
 * Appends the HTTP server check to a diagnosis report. It writes a success line when
 * RCPAppInitializer reports the server started and a test resource loads from it. Otherwise it
 * writes a failure line whose procedure text embeds the configured timeout in seconds.
 */
package ch.miretec.ilp.rcp.config;

import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.webview.ErrorHolder;
import ch.miretec.ilp.rcp.base.helper.RCPAppInitializer;
import ch.miretec.ilp.viewcontroller.DiagnosisRunner;

import java.util.Date;

public class RCPDiagnosisViewController extends DiagnosisRunner {

	private static ILogger logger = ILPLogManager.getLogger(RCPDiagnosisViewController.class);

	protected void appendTestHttpServer(final StringBuffer content) {
		// Taken once, so every line written for this check carries the same timestamp.
		final Date testDate = new Date();
		final String label = LocalizedStrings.localize("label.diagnosis.http.server");
		try {
			if (RCPAppInitializer.instance().isHttpServerStarted()) {
				// Collects the reason a test load fails; its text becomes the detail of the
				// failure line.
				final ErrorHolder loadResourceReport = new ErrorHolder();
				if (RCPAppInitializer.instance().isVerifyLoadResourceFromHttpServer(loadResourceReport)) {
					formatSuccessLine(content, label, testDate);
				} else {
					formatFailureLine(
							content,
							label,
							loadResourceReport.toString(),
							testDate,
							LocalizedStrings.localizeFormat("label.diagnosis.http.server.load.resource.procedure",
									new Object[] { AppSettings.getInstance().getTimeoutSeconds() }));
				}
			} else {
				// Server not started: no detail text, and the generic procedure hint instead of
				// the load-resource one.
				formatFailureLine(content, label, null, testDate,
						LocalizedStrings.localizeFormat("label.diagnosis.http.server.procedure",
								new Object[] { AppSettings.getInstance().getTimeoutSeconds() }));
			}
		} catch (final Exception e) {
			// An exception from either check still yields a failure line, with the exception
			// message as its detail, so the report goes on instead of aborting.
			logger.warn("Could not connect http server, reason: " + e.getMessage());
			formatFailureLine(
					content,
					label,
					e.getLocalizedMessage(),
					testDate,
					LocalizedStrings.localizeFormat("label.diagnosis.http.server.procedure",
							new Object[] { AppSettings.getInstance().getTimeoutSeconds() }));
		}
	}
}
