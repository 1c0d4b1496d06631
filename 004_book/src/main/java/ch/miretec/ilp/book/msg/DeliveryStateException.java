/*
 * Checked exception that carries a DeliveryState next to its message and optional cause, so a
 * catcher can read which delivery state the failure maps to.
 */
package ch.miretec.ilp.book.msg;

public class DeliveryStateException extends Exception {
	private DeliveryState deliveryState;
	
	public DeliveryStateException(String message, DeliveryState deliveryState) {
		super(message);
		this.deliveryState = deliveryState;
	}

	public DeliveryStateException(String message, Throwable cause, DeliveryState deliveryState) {
		super(message, cause);
		this.deliveryState = deliveryState;		
	}
	
	/**
	 * A missing state is replaced by DELIVERY_STATE_ERROR and stored, so this getter never returns
	 * null.
	 */
	public DeliveryState getDeliveryState() {
		if (deliveryState == null) {
			deliveryState = DeliveryState.DELIVERY_STATE_ERROR;
		}	
		return deliveryState; 
	}
	public void setDeliveryState(DeliveryState deliveryState) {
		this.deliveryState = deliveryState;
	}

}
