/*
 * Checked exception for wizard failures, built from a message and the throwable that caused it.
 */
package ch.miretec.ilp.book.wizard;

public class WizardException extends Exception
{
    private static final long serialVersionUID = 1282217990056299865L;


    public WizardException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
