/*
 * Keeps one process-wide enabled flag on an instance created eagerly and reached through
 * getInstance. The flag starts false and, in this code, changes only through setEnabled.
 */
package ch.miretec.ilp.base.webview;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;

public class SharedState {
	private ILogger log = ILPLogManager.getLogger(SharedState.class);

	private boolean enabled;

	private static SharedState instance = new SharedState();

	public static SharedState getInstance() {
		return instance;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void updateEnabled(boolean enabled) {
	}
}
