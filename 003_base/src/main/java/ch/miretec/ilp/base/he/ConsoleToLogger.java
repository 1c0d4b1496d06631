/*
 * A PrintStream whose println(String) prefixes the calling class name, logs the text at the
 * configured level and writes it to the wrapped stream; other print methods are not overridden.
 */
package ch.miretec.ilp.base.he;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;

import java.io.PrintStream;

import org.apache.logging.log4j.Level;

public class ConsoleToLogger extends PrintStream {
	private Level logLevel;
	static private ILogger log = ILPLogManager.getLogger(ConsoleToLogger.class);
	
	public ConsoleToLogger(PrintStream redirectStream, Level logLevel) {
		super(redirectStream);
		this.logLevel = logLevel;
	}

    @Override
    public void println(String message) {

        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        // Index 0 is getStackTrace and 1 is this method, so 2 is the caller.
        StackTraceElement caller = stackTrace[2];
        String callerClazz = caller.getClassName();
        String msg = callerClazz + ": " + message;
        log.log(logLevel, msg);
        super.println(msg);
    }

}
