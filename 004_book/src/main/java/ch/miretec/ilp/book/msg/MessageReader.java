/*
 * Runs a background loop that receives messages while the network is available and then has
 * MessagingManager deliver messages and clear finished deliveries. After each round it sleeps for
 * an interval that adapts to traffic. Empty rounds lengthen the sleep toward maxInterval, and
 * rounds with messages shorten it toward minInterval. stop interrupts the thread that start
 * creates, so start must come first.
 */
package ch.miretec.ilp.book.msg;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.webview.ConnectivityChecker;

import java.util.concurrent.atomic.AtomicBoolean;

public class MessageReader implements Runnable {
	private static ILogger logger = ILPLogManager.getLogger(MessageReader.class);
	private Thread thread;
	/**
	 * Set true by the worker thread inside run, so isRunning may still read false just after
	 * start; stop clears it from another thread.
	 */
	private final AtomicBoolean running = new AtomicBoolean(false);
	private int sleepInterval;
	private int baseInterval;
	private int minInterval;
	private int maxInterval;
	
	
	public MessageReader(int baseInterval, int minInterval, int maxInterval) {
		this.baseInterval = baseInterval;
		this.sleepInterval = baseInterval;
		this.minInterval = minInterval; 
		this.maxInterval = maxInterval;
	}
	
	
	public void start() {
		thread = new Thread(this);
		thread.setName("Message reader");
		thread.start();
	}

	/**
	 * Clearing the flag ends the loop after the current round; the interrupt cuts a pending sleep
	 * short so the thread exits without waiting out the interval.
	 */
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
			
			int receivedMessages;
			while (running.get()) {
				receivedMessages = 0;
				// Read messages
				if (ConnectivityChecker.getInstance().isNetworkAvailable(true)) {
					receivedMessages = MessagingManager.getInstance().receiveMessages();
				}
				
				// Clear finished deliveries - no network required
				MessagingManager.getInstance().deliverMessages();

				adjustInterval(receivedMessages);
				
				try {
					Thread.sleep(sleepInterval);
				} catch (InterruptedException e) {
					// Restores the interrupt status; the while condition then ends the loop if
					// stop cleared running.
					Thread.currentThread().interrupt();
				}
			}	
		} catch (Exception e) {
			logger.error("Could not read messages. readTimer thread stopped", e);
		}	
	}

	
	/**
	 * With base 1000, min 200 and max 5000 ms, an empty round adds (5000-1000)/10 = 400 ms, capped
	 * at 5000. A round with 3 messages first drops back to 1000 if the interval is higher, then
	 * subtracts (1000-200)/10*3 = 240 to give 760, floored at 200.
	 */
	private void adjustInterval(int receivedMessages) {
		try {
			int newInterval = sleepInterval;
			if (receivedMessages == 0) {
				newInterval+= (maxInterval - baseInterval) / 10;
				if (newInterval >= maxInterval) {
					newInterval = maxInterval;
				}
			} else if (receivedMessages > 0) {
				if (newInterval > baseInterval) {
					newInterval = baseInterval;
				}
				newInterval-= ((baseInterval - minInterval) / 10) * receivedMessages;
				if (newInterval <= minInterval) {
					newInterval = minInterval;
				}
			}   
			if (sleepInterval != newInterval) {
				logger.debug("MessageReadThread calculated new interval: " + newInterval + "ms");
			}	
			sleepInterval = newInterval;
		} catch (Exception ex) {
			logger.error("Could not calculate new sleepIntervall. receivedMessages: " + receivedMessages);
		}	
	}	
	
}
