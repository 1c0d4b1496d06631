/*
 * Declares an operation to print an item with a certificate name, copy count and try count, which
 * may fail with TransportException.
 */
package ch.miretec.ilp.base.he;

import ch.miretec.ilp.base.exception.TransportException;

public abstract class PrintHelper{
	
	public abstract void printItem_jobName(Object item, String certificateName, int copies, int tries ) throws TransportException;

}
