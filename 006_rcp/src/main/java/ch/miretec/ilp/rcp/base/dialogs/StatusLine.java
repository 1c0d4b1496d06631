/*
 * Shows short-lived notices in one status label. initialize builds the label before subscribing to
 * "displayNotice" events on the injected broker, so incoming events always find a label. Each
 * event writes the message and starts a timer that clears it after the event's delay. statusLabel
 * and clearTimer are shared between the event handler, the timer thread and the UI. All label
 * writes go through Display.getDefault().syncExec, so they run on the UI thread whichever thread
 * sends them.
 */
package ch.miretec.ilp.rcp.base.dialogs;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;

import jakarta.inject.Inject;

import java.util.Timer;
import java.util.TimerTask;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.di.Focus;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.osgi.service.event.EventHandler;

public class StatusLine {
	
	private ILogger logger = ILPLogManager.getLogger(StatusLine.class);
	
	/**
	 * Injected by the e4 container; if it is still null when initialize runs, subscribeToNotices
	 * only logs a warning and no notices are ever shown.
	 */
	@Inject 
    protected IEventBroker eventBroker;
	
	private Label statusLabel;
	
	/**
	 * Holds the timer of the latest notice only; each new notice cancels it and creates a fresh
	 * one.
	 */
	private Timer clearTimer;

	@PostConstruct
	public void initialize(Composite parent) {
		parent.setLayout(new FillLayout(SWT.HORIZONTAL));

		statusLabel = new Label(parent, SWT.NONE);
		setStatusText("");
		
		// On every resize the label is placed 30 px from the left, 20 px high, as wide as the
		// parent's client area.
		parent.addControlListener(new ControlAdapter() {
			@Override
		    public void controlResized(final ControlEvent event) {
		    	Rectangle bounds = parent.getClientArea();
		    	
		    	 
		    	statusLabel.setBounds(30, 0, bounds.width, 20);
		    }
		});

		subscribeToNotices();
	}
	
	/**
	 * Event handling: whenever a "displayNotice" message is received, the
	 * message is shown in the status line for the specified number of seconds
	 * (10 seconds if the given delay is not positive).
	 */	
	protected void subscribeToNotices() {
		
		EventHandler eventHandler = new EventHandler() {

			@Override
			public void handleEvent(org.osgi.service.event.Event event) {
				final String message = (String) event.getProperty("message");
				// A delay that is not positive falls back to 10 seconds; for example, delay 0 or
				// -1.0 gives 10.0, and 2.5 gives 2.5, which showTimedMessage turns into 2500 ms.
				final double delaySeconds = (Double)event.getProperty("delay") > 0 ?(Double) event.getProperty("delay") : 10.0;
				// syncExec makes the broker thread wait until the UI thread has written the label;
				// any failure there is only logged.
				Display.getDefault().syncExec(new Runnable() {
					
					@Override
					public void run() {
						try {
							showTimedMessage(message, delaySeconds);
						} catch (Exception e) {
							logger.warn("Could not write message to statusLine: " + message + ". Reason: " + e.getMessage());
						}
					}
					
				});
			}
			
		};
		
		if (eventBroker != null) {
			eventBroker.subscribe("displayNotice", eventHandler);
		} else {
			logger.warn("Event broker null. Could not subscribe to events. Maybe a dangling object.");
		}
		
	}
	
	private void showTimedMessage(final String message, final double seconds) {
		// The message is shown with ten leading spaces.
		setStatusText("          " + message);
		// Cancelling the previous timer stops an older notice's countdown from clearing the newer
		// text early.
		if (clearTimer != null) {
			clearTimer.cancel();
		}
		clearTimer = new Timer();
		clearTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				// Runs on the Timer thread; setStatusText marshals back to the UI thread, and any
				// failure is ignored.
				try {
					setStatusText("");
				} catch (Exception e) {
				}
			}
			
		}, (long)(seconds * 1000));
	}
	
	protected void setStatusText(final String p_text) {
		// syncExec blocks the caller until the UI thread has set both the text and the tooltip.
		Display.getDefault().syncExec(new Runnable() {
			
			@Override
			public void run() {
				try {
					statusLabel.setText(p_text);
					statusLabel.setToolTipText(p_text);
				} catch (Exception e) {
					logger.warn("Could not display status line message: " + p_text + ". Reason: " + e);
				}
			}
		});
	}

	@PreDestroy
	public void dispose() {
		
	}

	@Focus
	public void setFocus() {
		 
	}
}
