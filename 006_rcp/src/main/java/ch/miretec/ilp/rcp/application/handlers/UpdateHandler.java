/*
 * Checks for a newer application release and installs it when the user agrees. It downloads an
 * update-info XML file whose URL is built from the running program version, and stores its news.
 * It then shows the file's templated HTML in a dialog. On acceptance it installs either from a p2
 * repository, inside a progress dialog, or through an installer URL that is opened in the browser
 * or downloaded and launched before the JVM exits. execute is the menu entry point and always
 * notifies the user. checkForUpdates can also be called with notify false and skipIfNotRequired
 * true so that it runs quietly.
 */
package ch.miretec.ilp.rcp.application.handlers;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILPUpdateConfiguration;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.webview.ConnectivityChecker;
import ch.miretec.ilp.base.he.FileHelper;
import ch.miretec.ilp.base.he.Helper;
import ch.miretec.ilp.base.he.ProxyConfigurator;
import ch.miretec.ilp.base.he.ResourceHelper;
import ch.miretec.ilp.base.he.SystemHelper;
import ch.miretec.ilp.book.download.Downloader;
import ch.miretec.ilp.book.msg.DestinationMembersDetailDto;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.scenario.ILPScenarioManager;
import ch.miretec.ilp.rcp.base.dialogs.HtmlViewDialog;
import ch.miretec.ilp.rcp.base.helper.P2Util;
import ch.miretec.ilp.rcp.base.helper.RCPAppInitializer;
import ch.miretec.ilp.rcp.base.helper.RCPApplicationConfig;

import jakarta.inject.Named;

import java.awt.Desktop;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.SystemUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.MContribution;
import org.eclipse.e4.ui.model.application.ui.MDirtyable;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.e4.ui.workbench.IWorkbench;
import org.eclipse.equinox.internal.p2.core.helpers.ServiceHelper;
import org.eclipse.equinox.p2.core.IProvisioningAgent;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class UpdateHandler {

	/**
	 * Fixed pixel size of the update-news dialog.
	 */
	private static final int DIALOG_WIDTH = 500;
	private static final int DIALOG_HEIGHT = 400;
	private static ILogger logger = ILPLogManager.getLogger(UpdateHandler.class);
	/**
	 * Result of the last p2 run; written by the progress runnable on its worker thread and read
	 * after the dialog returns.
	 */
	private IStatus status;
	/**
	 * Set only by execute; the installer download callback closes it before exiting the JVM.
	 */
	private IWorkbench workbench;

	@CanExecute
	public boolean canExecute(@Named(IServiceConstants.ACTIVE_PART) MDirtyable dirtyable) {
		try {
			return !ILPScenarioManager.getInstance().isETestingMode();
		} catch (Exception e) {
			return true;
		}
	}

	@Execute
	public void execute(IWorkbench workbench, IEclipseContext context,
			@Named(IServiceConstants.ACTIVE_SHELL) Shell shell, @Named(IServiceConstants.ACTIVE_PART) MContribution contribution)
			throws InvocationTargetException, InterruptedException {
		// Stored for the installer download callback, which may run after this method has
		// returned.
		this.workbench = workbench;

		if (!ConnectivityChecker.getInstance().isNetworkAvailable(false)) {
			AppConfig.getInstance().getViewHelper().sayCode("message.network.notAvailable");
			return;
		}
		// A menu-triggered check reports every outcome to the user and never skips an optional
		// update.
		checkForUpdates(true, false);
	}

	/**
	 * Runs the p2 check-and-install inside a forked, cancelable progress dialog, then maps the
	 * resulting status to a notice, a nothing-to-update message or a restart.
	 */
	public void installNewUpdatesUsingP2(Shell shell, URL updateSitePluginURL) {
		final String applicationId = AppConfig.getInstance().getPluginId();

		logger.info("Starting UpdateHandler");
		IProvisioningAgent agent = (IProvisioningAgent) ServiceHelper.getService(
				RCPApplicationConfig.instance().getBundleContext(), IProvisioningAgent.SERVICE_NAME);
		// A missing agent is only logged; execution continues.
		if (agent == null) {
			logger.warn("No provisioning agent found. This application is not set up for updates.");
		}

		// Proxy settings go into system properties before the runnable starts, so the network
		// check and the p2 access inside it see them.
		new ProxyConfigurator().configureSystemProperties();

		IRunnableWithProgress updateRunnable = new IRunnableWithProgress() {

			@Override
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				try {
					URI uri = updateSitePluginURL.toURI();
					logger.info("Try to install p2 update");
					// Connectivity is checked again on the worker thread; when offline, the status
					// message is a message code that is later shown via alertNoticeCode.
					if (ConnectivityChecker.getInstance().isNetworkAvailable(false)) {
						logger.info("internet bill paid");
						status = P2Util.checkForUpdates(agent, monitor, uri);
					} else {
						status = new Status(IStatus.WARNING, applicationId, "message.eclipse.update.noNetwork");
					}
				} catch (OperationCanceledException e1) {
					logger.info("User cancelled update");
					status = new Status(IStatus.WARNING, applicationId, "message.eclipse.update.cancelled");
				} catch (URISyntaxException e1) {
					logger.error("Could not get update site URL: " + updateSitePluginURL, e1);
				}
			}
		};

		try {
			// With a null parent shell, fork true and cancelable true, this call blocks until the
			// runnable has finished, and both of its exceptions become an error status.
			new ProgressMonitorDialog(null).run(true, true, updateRunnable);
		} catch (InvocationTargetException e) {
			logger.error("Could not start Update", e);
			status = new Status(IStatus.ERROR, applicationId, "message.eclipse.update.failed");
		} catch (InterruptedException e) {
			logger.debug("Interrupted while updating", e);
			status = new Status(IStatus.ERROR, applicationId, "message.eclipse.update.failed");
		}

		// Errors and warnings are logged in detail and their message code is shown. Any other
		// status with code 10000 means nothing to update. Everything else counts as an installed
		// update: restart is flagged, then requested with a message code.
		if (status.getSeverity() == IStatus.ERROR || status.getSeverity() == IStatus.WARNING) {
			printIStatus(status);
			AppConfig.getInstance().getViewHelper().alertNoticeCode(status.getMessage());
		} else if (status.getCode() == 10000) {
			AppConfig.getInstance().getViewHelper().alertNoticeCode("message.eclipse.update.nothingToUpdate");
		} else {
			printIStatus(status);

			RCPApplicationConfig.instance().setRestartRequired(true);
			RCPApplicationConfig.instance().restartIfRequired("message.eclipse.restart");
		}
		logger.info("Update run with status: " + status.getMessage());
	}

	/**
	 * Logs message, code, plugin and exception at error level, then recurses into the children of
	 * a multi-status, so a whole status tree is logged depth-first.
	 */
	private void printIStatus(IStatus status) {
		logger.error("----------------------------------------------");
		logger.error("UpdateStatus NOK : " + status.getMessage());
		logger.error("Code: " + status.getCode());
		logger.error("Plugin: " + status.getPlugin());
		logger.error("----------------------------------------------");
		if (status.getException() != null) {
			logger.error("Error", status.getException());
		}
		if (!status.isMultiStatus()) {
			return;
		}
		for (int i = 0; i < status.getChildren().length; i++) {
			printIStatus(status.getChildren()[i]);
		}
	}

	/**
	 * notify controls whether the user sees the no-network, nothing-to-update and failure
	 * messages. Every exception is caught and reported as a failure.
	 */
	public void checkForUpdates(boolean notify, boolean skipIfNotRequired) {
		final String version = SystemHelper.programVersion();
		URL sourceURL = null;
		try {
			if (!ConnectivityChecker.getInstance().isNetworkAvailable(false)) {
				logger.warn("No network available to check for updates");
				if (notify) {
					AppConfig.getInstance().getViewHelper().sayCode("message.network.notAvailable");
				}
				return;
			}
			logger.info("Checking for application updates with version: " + version);

			// The language setting is what ILPUpdateConfiguration receives as its user version.
			String userVersion = AppSettings.getInstance().getLanguage();
			String updateInfoUrlTemplate = RCPAppInitializer.instance().getUpdateInfoURLTemplate();
			// The program version fills the template's placeholder, e.g. "info-%s.xml" with
			// version 3.2.1 gives "info-3.2.1.xml"; Locale.ENGLISH keeps formatting independent of
			// the default locale.
			String updateInfoUrl = String.format(Locale.ENGLISH, updateInfoUrlTemplate, version);
			sourceURL = new URL(updateInfoUrl);
			File tempFile = File.createTempFile("updateInfo", "xml");
			Downloader fileDownloader = new Downloader();
			fileDownloader.download(sourceURL, tempFile.toString(), null, 5);

			// 404 means no update info is published for this version, which is not an error; any
			// other nonzero code is a failure; 0 lets processing continue.
			if (fileDownloader.getResponseCode() == 404) { // file not found, ok
				logger.info("Nothing to update");
				if (notify) {
					AppConfig.getInstance().getViewHelper().alertNoticeCode("message.eclipse.update.nothingToUpdate");
				}
				return;
			} else if (fileDownloader.getResponseCode() != 0) { // some server error
				logger.warn("Checking for update failed: " + fileDownloader.getResponseCode() + ", "
						+ fileDownloader.getErrorMessage());
				if (notify) {
					AppConfig.getInstance().getViewHelper().alertNoticeCode("message.eclipse.update.failed");
				}
				return;
			}

			String contentStart = FileHelper.contentsOfFile(tempFile);
			// Content that does not start with an XML declaration is treated as nothing to update
			// rather than as a failure.
			if (!contentStart.startsWith("<?xml")) { // could be a html file
				logger.warn("Could not fetch update file, might not exist or being blocked");
				if (notify) {
					AppConfig.getInstance().getViewHelper().alertNoticeCode("message.eclipse.update.nothingToUpdate");
				}
				return;
			}

			ILPUpdateConfiguration updateConf = new ILPUpdateConfiguration(userVersion);
			updateConf.loadFile(tempFile);
			// The temp file is deleted only on this path, after parsing.
			FileUtils.deleteQuietly(tempFile);

			// update not required
			if (skipIfNotRequired && updateConf.isUpdateNotRequired()) {
				return;
			}

			// News is stored before the dialog opens, so it is kept whether or not the user
			// installs.
			registerUpdateNews(updateConf);

			HtmlViewDialog dlg = new HtmlViewDialog(Display.getCurrent().getActiveShell(), DIALOG_WIDTH, DIALOG_HEIGHT,
					false, true);

			// The viewer has no header or footer and is resizable; only the install button has to
			// be switched on.
			dlg.setOkEnabled(true);

			dlg.setOkLabel("label.install");
			dlg.setCancelLabel("label.install.later");
			dlg.setCancelEnabled(true);

			dlg.setContent(updateConf.buildTemplatedHtml(), "");
			// Blocking mode makes open return the user's choice.
			dlg.setNonBlocking(false);

			int result = dlg.open();
			// Only a result of 32 starts installation; every other value is logged as declined.
			if (result == 32) {
				logger.info("Updates found, user accepted to install ...");
				// A p2 repository is preferred when enabled; otherwise the installer URL is used.
				if (updateConf.isP2RepoEnabled()) {
					logger.info("Installing using p2");
					installNewUpdatesUsingP2(Display.getCurrent().getActiveShell(), updateConf.getP2RepoUrl());
				} else {
					installUpdateWithInstaller(updateConf.getInstallerUrl());
				}
			} else {
				logger.info("Updates found, user declined to install");
			}
		} catch (Exception e) {
			// sourceURL is still null here if the failure happened before the URL was built.
			logger.error("Could not check for updates for file: " + sourceURL, e);
			if (notify) {
				AppConfig.getInstance().getViewHelper().alertNoticeCode("message.eclipse.update.failed");
			}
		}
	}

	/**
	 * An .html URL is opened in the browser after the database, the HTTP server and the logs are
	 * shut down, and the application keeps running. Any other URL is downloaded as an installer
	 * file, which is launched before the JVM exits.
	 */
	public void installUpdateWithInstaller(URL installerURL) {
		logger.info("Installing using installer");
		String urlString = installerURL.toString();
		if (urlString.endsWith(".html")) {
			logger.info("Shuting down database");
			PersistenceManager.getInstance().close();
			logger.info("Shuting down http server");
			RCPAppInitializer.instance().shutdownHttpServer();
			logger.info("Closing workbench");
			SystemHelper.flushAllLogs();
			openInstaller(installerURL);
		} else {

			try {
				Path tempFilePath;
				// Windows uses the system temp directory; other systems use Downloads under the
				// user home. The file name is the URL's last segment, e.g. ".../setup-3.2.exe"
				// gives "setup-3.2.exe".
				if (SystemUtils.IS_OS_WINDOWS) {
					tempFilePath = Paths.get(System.getProperty("java.io.tmpdir")).resolve(
							FilenameUtils.getName(urlString));
				} else {
					tempFilePath = Paths.get(SystemHelper.userHomeDirectory(), "Downloads").resolve(
							FilenameUtils.getName(urlString));
				}
				File file = tempFilePath.toFile();
				// A file of the same name is removed and missing parent directories are created,
				// so the download writes a fresh file.
				if (file.exists())
					file.delete();
				file.getParentFile().mkdirs();

				AppConfig.getInstance().getResourceHelper().downloadExchangeFile(installerURL, file,
						new ResourceHelper.Abortable() {

					@Override
					public void successful() {
						logger.info("Shuting down database");
						PersistenceManager.getInstance().close();
						logger.info("Shuting down http server");
						RCPAppInitializer.instance().shutdownHttpServer();
						logger.info("Closing workbench");
						SystemHelper.flushAllLogs();
						try {
							openInstaller(file.toURL());
						} catch (MalformedURLException e1) {
						}
						// exit in any case once the installer has been opened
						try {
							// The JVM exits whether close returns true, returns false or throws.
							if (workbench.close()) {
								System.exit(0);
							}
						} catch (Exception e1) {
							System.exit(0);
						}
						System.exit(0);
					}

					// Does nothing.
					public void reset() {
					}

					@Override
					public void failed() {
						AppConfig.getInstance().getViewHelper().alertNotice("message.update.download.failed");
						openInstaller(installerURL);
					}

					@Override
					public void abort() {
						logger.info("User aborted download installer.");
					}
				});
			} catch (Exception e) {
				logger.error("Could not downlad and install new beook version from: " + installerURL);
				openInstaller(installerURL);
			}
		}
	}

	/**
	 * Hands the URL to the desktop browser; failures are only logged, so callers continue as if it
	 * had opened.
	 */
	private void openInstaller(URL url) {
		Desktop dt = Desktop.getDesktop();
		try {
			dt.browse(url.toURI());
		} catch (Exception e) {
			Helper.logActionText_withException("Could not open file externally: " + url, e);
		}
	}

	/**
	 * Saves identifier, title, HTML, target version, installer URL and p2 URL as app news; errors
	 * are logged and swallowed so the update dialog still appears.
	 */
	private void registerUpdateNews(ILPUpdateConfiguration updateConf) {
		try {
			DestinationMembersDetailDto.getInstance().saveUpdateAppNews(updateConf.getIdentifier(), updateConf.getTitle(),
					updateConf.buildHtml(), updateConf.getTargetVersion(), updateConf.getInstallerUrl(),
					updateConf.getP2RepoUrl());
		} catch (Exception e) {
			logger.error("Could not register update news", e);
		}
	}
}
