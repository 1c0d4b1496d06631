/*
 * Checked exception that importFile and importUrl throw, wrapping the underlying failure together
 * with the file path or URL.
 */
package ch.miretec.ilp.base.excel;

public class SpreadSheetException extends Exception{

	private static final long serialVersionUID = 1L;

	public SpreadSheetException(){
		super();
	}
	
	public SpreadSheetException(String message, Throwable cause){
		super(message, cause);
	}
	
	public SpreadSheetException(String message){
		super(message);
	}
	
	public SpreadSheetException(Throwable cause){
		super(cause);
	}
}
