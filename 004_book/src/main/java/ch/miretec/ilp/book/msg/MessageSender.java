/*
 * Runs a background loop that, while running, sends persisted messages through MessagingManager
 * whenever the network is available, then sleeps for a fixed interval in milliseconds. stop clears
 * the running flag and interrupts the thread that start creates.
 */
package ch.miretec.ilp.book.msg;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.webview.ConnectivityChecker;

import java.util.concurrent.atomic.AtomicBoolean;

public class MessageSender implements Runnable {
	private static ILogger logger = ILPLogManager.getLogger(MessageSender.class);
	private Thread thread;
	private final AtomicBoolean running = new AtomicBoolean(false);
	private int interval;

	public MessageSender(int interval) {
		this.interval = interval;
	}

	public void start() {
		thread = new Thread(this);
		thread.setName("Message sender");
		thread.start();
	}

	public void stop() {
		running.set(false);
		thread.interrupt();
	}

	public boolean isRunning() {
		return running.get();
	}	

	
	@Override
	public void run() {
		try {
			running.set(true);
			
			while (running.get()) {
				// Send messages
				try {
					if (ConnectivityChecker.getInstance().isNetworkAvailable(true)) {
						MessagingManager.getInstance().sendPersistedMessages(false);                       
					}
				} catch (Exception ex) {
					logger.error("Could not send persisted messages from sendTimer thread");
				}
				
				
				try {
					Thread.sleep(interval);
				} catch (InterruptedException e) {
					// Restores the interrupt status; the while condition then ends the loop if
					// stop cleared running.
					Thread.currentThread().interrupt();
				}
			}	
		} catch (Exception e) {
			logger.error("Could not send persisted messages. sendTimer thread stopped", e);
		}		
	}

}
