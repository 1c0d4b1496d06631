/*
 * Keeps the issue title in its own field, overriding the inherited title accessors.
 */
package ch.miretec.ilp.book.mo;

public class ILPTransientIssueDef extends ILPIssueDef {
	
	private String transientTitle;
	
	@Override
	public String getTitle() {
		return transientTitle;
	}
	
	@Override
	public void setTitle(String newTitle) {
		transientTitle = newTitle;
	}
	
}
