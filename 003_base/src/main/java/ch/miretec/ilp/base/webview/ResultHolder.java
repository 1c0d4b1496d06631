/*
 * Mutable holder through which RequestExecutor hands back an HttpResponse. It starts with an empty
 * response so error paths can set a status on it.
 */
package ch.miretec.ilp.base.webview;

public class ResultHolder {
	private HttpResponse response;

	public ResultHolder() {
		response = new HttpResponse();
	}

	public HttpResponse getResponse() {
		return response;
	}

	public void setResponse(HttpResponse response) {
		this.response = response;
	}
}
