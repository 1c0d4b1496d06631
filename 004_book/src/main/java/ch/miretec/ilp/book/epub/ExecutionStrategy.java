/*
 * Describes a named task that runs by reflectively calling a static method on an initializer class
 * chosen by name. The strategy passes itself to that method, so the method can read string
 * parameters and report progress. create builds an instance from a name, an initializer name and a
 * method spec, and putParameter fills the parameter map. The typed getters fall back to a default
 * when a value is missing or empty. execute attaches a DownloadListener, which receives
 * reportProgress and reportMessage, and detaches it after the reflective call whether that call
 * succeeds or fails.
 */
package ch.miretec.ilp.book.epub;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.Helper;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.download.DownloadListener;

import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;

public class ExecutionStrategy {
	private static ILogger LOG = ILPLogManager.getLogger(ExecutionStrategy.class);

	private String strategyName;
	private String initializerName;
	private String methodName;
	HashMap<String, String> parameters;
	private DownloadListener progressReporter;

	public static ExecutionStrategy create(String name, String initializer, String methodPlusParameters) {
		final ExecutionStrategy executionStrategy = new ExecutionStrategy();
		executionStrategy.strategyName = name;
		executionStrategy.initializerName = initializer;
		// The parameter map starts empty; values enter it only through putParameter.
		executionStrategy.methodName = StringHelper.extractStringFrom_until(methodPlusParameters, ":");
		executionStrategy.parameters = new HashMap<String, String>();
		return executionStrategy;
	}

	public String getInitializerName() {
		return initializerName;
	}

	public String getMethodName() {
		return methodName;
	}

	public void putParameter(final String key, final String value) {
		parameters.put(key, value);
	}

	public String getParameter(final String key, final String defaultValue) {
		final String value = parameters.get(key);
		if(value == null || value.length() <= 0){
			return defaultValue;
		} else {
			return value;
		}
	}

	public URL getUrlParameter(final String key, final URL defaultValue) throws MalformedURLException {
		final String value = parameters.get(key);
		if(value == null || value.length() <= 0){
			return defaultValue;
		} else {
			return new URL(value);
		}
	}

	/**
	 * Non-numeric text throws NumberFormatException instead of returning the default;
	 * getUrlParameter likewise throws for a malformed URL.
	 */
	public int getIntParameter(final String key, final int defaultValue) {
		final String value = parameters.get(key);
		if(value == null || value.length() <= 0){
			return defaultValue;
		} else {
			return Integer.parseInt(value);
		}
	}

	/**
	 * Any non-empty value other than "true" in any letter case gives false, not the default; for
	 * example "yes" gives false.
	 */
	public boolean getBooleanParameter(final String key, final boolean defaultValue) {
		final String value = parameters.get(key);
		if(value == null || value.length() <= 0){
			return defaultValue;
		} else {
			return Boolean.parseBoolean(value);
		}
	}

	/**
	 * Always returns true, even when the initializer name is unknown or the reflective call fails,
	 * since failures are only logged. The target must be a method declared on the chosen class
	 * that takes exactly one ExecutionStrategy, and it must be static because it is invoked with a
	 * null receiver. Progress is reported as 0 and the strategy name is sent as the first message.
	 */
	public boolean execute(final DownloadListener reporter){
		setProgressReporter(reporter);
		reportProgress(0F);
		reportMessage(getStrategyName());
		try {
			String classpath=null;
			if(this.initializerName.equals("HEPInitializer")){
				classpath = "ch.miretec.ilp.co.hep.HEPInitializer";
			} else if(this.initializerName.equals("ILPInitializer")) {
				classpath = "ch.miretec.ilp.book.co.ILPInitializer";
			} else {
				LOG.warn("Class not defined to execute strategy: " + this.initializerName);
				return true;
			}
			final Class<?> aClass = Class.forName(classpath);
			final Method m = aClass.getDeclaredMethod(methodName, ExecutionStrategy.class);
			m.invoke(null, this);
		} catch(Exception e){
			Helper.logActionText_withException(String.format(Locale.ENGLISH,
							"Could not invoke executionStrategy: %s. Reason: %s", getStrategyName(), e.getMessage()), e);
		}
		setProgressReporter(null);
		return true;
	}

	public DownloadListener getProgressReporter() {
		return progressReporter;
	}

	public void setProgressReporter(DownloadListener listener) {
		this.progressReporter = listener;
	}

	public String getStrategyName() {
		return strategyName;
	}

	public void setStrategyName(String strategyName) {
		this.strategyName = strategyName;
	}

	public void reportProgress(float f) {
		if (progressReporter != null) {
			progressReporter.onProgress(f);
		}
	}

	public void reportMessage(String message) {
		if (progressReporter != null) {
			progressReporter.onMessage(message);
		}
	}
}
