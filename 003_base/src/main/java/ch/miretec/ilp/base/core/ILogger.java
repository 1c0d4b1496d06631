/*
 * Logging interface used across the code base: one method pair per level taking a message object
 * with an optional throwable, plus log with an explicit log4j Level.
 */
package ch.miretec.ilp.base.core;

import org.apache.logging.log4j.Level;

public interface ILogger
{
    boolean isDebugEnabled();

    void debug(Object message);

    void debug(Object message, Throwable t);

    void info(Object message);

    void info(Object message, Throwable t);

    void warn(Object message);

    void warn(Object message, Throwable t);

    void error(Object message);

    void error(Object message, Throwable t);

    void fatal(Object message);

    void fatal(Object message, Throwable t);

    void log(Level level, String message);

}
