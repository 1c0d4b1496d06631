/*
 * An ILPAnswer subtype adding nothing beyond a public no-argument constructor.
 */
package ch.miretec.ilp.book.mo;

public class ILPTransientAnswer extends ILPAnswer {
	
	public ILPTransientAnswer() {
	}
}
