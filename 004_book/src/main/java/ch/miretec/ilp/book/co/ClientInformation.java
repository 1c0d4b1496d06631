package ch.miretec.ilp.book.co;

/**
 * Holds the id and secret of a client.
 */
class ClientInformation {

	/**
	 * Public mutable fields; the class is package-private.
	 */
	public String clientId;
	public String clientSecret;

	public ClientInformation(String clientId, String clientSecret) {
		this.clientId = clientId;
		this.clientSecret = clientSecret;
	}
}
