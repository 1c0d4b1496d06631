/*
 * Bundle activator that keeps the plugin instance and bundle context in static fields and, on
 * start, installs the Log4j logger factory and then hands control to RCPAppInitializer with this
 * application's settings helper and view factory class.
 */
package ch.miretec.ilp.rcp.application;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.rcp.base.Log4jLoggerFactory;
import ch.miretec.ilp.rcp.base.helper.RCPAppInitializer;
import ch.miretec.ilp.vc.dihk.DIHKViewFactory;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator extends AbstractUIPlugin implements BundleActivator {

	// The shared instance
	private static Activator plugin;

	private static BundleContext context;

	public static BundleContext getContext() {
		return context;
	}

	public void start(BundleContext bundleContext) throws Exception {
		plugin = this;
		// This must be assigned before startApplication below, which receives the context through
		// getContext().
		context = bundleContext;

		ILPLogManager.setLoggerFactory(new Log4jLoggerFactory());
		RCPAppInitializer.instance().startApplication(DIHKSettingsHelper.instance(), getContext(), DIHKViewFactory.class, this);
	}

	public void stop(BundleContext bundleContext) throws Exception {
		context = null;
	}

	public static Activator getDefault() {
		return plugin;
	}

}
