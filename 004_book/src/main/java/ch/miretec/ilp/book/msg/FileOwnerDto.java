/*
 * Holds the settings for one periodic owner of a message destination: a content type, a
 * destination, an interval in seconds, an optional selector and an active flag, plus the time it
 * was last woken. isConfigured checks that the settings are usable. isDue compares the time
 * elapsed since the last wake against the interval. isDue stays true until markAwake resets that
 * time. Equality and hashing use content type, destination, interval and selector, but not
 * lastAwakeCall or active.
 */
package ch.miretec.ilp.book.msg;

import org.joda.time.DateTime;

public class FileOwnerDto {
	private ContentType	contentType;
	private MessageDestination destination;
	private long intervalSeconds;
	private DateTime lastAwakeCall;
	private String selector;
	private boolean active;
 	
	
	public FileOwnerDto() {		
	}

	public FileOwnerDto(ContentType type, MessageDestination destination, long intervalSeconds,
			DateTime lastAwakeCallDateTime) {
		this.contentType = type;
		this.destination = destination;
		this.intervalSeconds = intervalSeconds;
		this.lastAwakeCall = lastAwakeCallDateTime;
	}	
	
	/**
	 * Compares by reference, so a null argument matches only when no content type is set.
	 */
	public boolean matchesContentType(ContentType compareContentType) {
		if (contentType == compareContentType) {
			return true;
		}	
		return false;
	}
	
	/**
	 * An owner that was never woken counts as due. Elapsed time is cut to whole seconds: with a 60
	 * s interval, 59.9 s gives 59 and is not due, while 60.0 s is due.
	 */
	public boolean isDue() {
		if (lastAwakeCall == null) {
			return true;
		}
		
		long referenceDiffMillis =  DateTime.now().getMillis() - lastAwakeCall.getMillis();
		long referenceDiffSeconds = referenceDiffMillis / 1000;
		
		if (referenceDiffSeconds >= intervalSeconds) {
			return true;
		}	
		return false;
	}
	
	public void markAwake() {
		this.lastAwakeCall = DateTime.now();
	}
	
	/**
	 * Needs a destination that is a queue or a topic, a content type and a positive interval; the
	 * selector and the active flag are not checked.
	 */
	public boolean isConfigured() {
		if ((destination == null) || (!(destination.isQueue() || destination.isTopic()))) {
			return false;			
		}
		if (contentType == null) {
			return false;
		}
		if (intervalSeconds <= 0) {
			return false;
		}		
		return true;
	}	

	

	public ContentType getContentType() {
		return contentType;
	}

	public void setContentType(ContentType type) {
		this.contentType = type;
	}

	public MessageDestination getDestination() {
		return destination;
	}

	public void setDestination(MessageDestination destination) {
		this.destination = destination;
	}

	public long getIntervalSeconds() {
		return intervalSeconds;
	}

	public void setIntervalSeconds(int intervalSeconds) {
		this.intervalSeconds = intervalSeconds;
	}	
	
	/**
	 * Replaces a null selector with an empty string and stores it, so this getter never returns
	 * null.
	 */
	public String getSelector() {
		if (selector == null) {
			selector = "";
		}	
		return selector;
	}	
	public void setSelector(String selector) {
		this.selector = selector;
	}

	
	public boolean isActive() {
		return active;
	}


	public void setActive(boolean active) {
		this.active = active;
	}


	/**
	 * Covers the same four fields as equals; the long interval is folded into an int by XOR of its
	 * high and low 32 bits.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((contentType == null) ? 0 : contentType.hashCode());
		result = prime * result + ((destination == null) ? 0 : destination.hashCode());
		result = prime * result + (int) (intervalSeconds ^ (intervalSeconds >>> 32));
		result = prime * result + ((selector == null) ? 0 : selector.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		FileOwnerDto other = (FileOwnerDto) obj;
		if (contentType != other.contentType)
			return false;
		if (destination == null) {
			if (other.destination != null)
				return false;
		} else if (!destination.equals(other.destination))
			return false;
		if (intervalSeconds != other.intervalSeconds)
			return false;
		if (selector == null) {
			if (other.selector != null)
				return false;
		} else if (!selector.equals(other.selector))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "ILPMessageObserverConfig [contentType=" + contentType + ", destination=" + destination
				+ ", intervalSeconds=" + intervalSeconds + ", lastAwakeCall=" + lastAwakeCall + ", selector="
				+ selector + "]";
	}
}
