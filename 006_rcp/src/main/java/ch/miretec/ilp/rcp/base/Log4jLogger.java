/*
 * Adapts a Log4j 2 logger to the application's ILogger interface. Each level method forwards its
 * message, and the throwable where one is given, unchanged to the same level on the wrapped
 * logger, so formatting, filtering and output are left to the Log4j configuration.
 */
package ch.miretec.ilp.rcp.base;

import ch.miretec.ilp.base.core.ILogger;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.Logger;

public class Log4jLogger implements ILogger{
    /**
     * Set once by the constructor, which Log4jLoggerFactory fills from LogManager; it is not
     * replaced afterwards.
     */
    private Logger logger;

    public Log4jLogger(Logger logger){
        this.logger = logger;
    }


    public boolean isDebugEnabled() {
        return logger.isDebugEnabled();
    }

    @Override
    public void debug(Object aMessage) {
       logger.debug(aMessage);

    }

    @Override
    public void debug(Object aMessage, Throwable t) {
        logger.debug(aMessage,t);
    }

    @Override
    public void info(Object aMessage) {
        logger.info(aMessage);
    }

    public void info(Object aMessage, Throwable t) {
        logger.info(aMessage, t);
    }

    @Override
    public void warn(Object aMessage) {
        logger.warn(aMessage);
    }

    @Override
    public void warn(Object aMessage, Throwable t) {
        logger.warn(aMessage,t);
    }

    @Override
    public void error(Object aMessage) {
        logger.error(aMessage);
    }

    @Override
    public void error(Object aMessage, Throwable t) {
        logger.error(aMessage,t);
    }

    @Override
    public void fatal(Object aMessage) {
        logger.fatal(aMessage);
    }

    @Override
    public void fatal(Object aMessage, Throwable t) {
        logger.fatal(aMessage,t);
    }

    /**
     * Lets a caller pass any Log4j Level directly instead of using one of the fixed-level methods.
     */
    public void log(Level level, String stringMessage) {
        logger.log(level, stringMessage);
    }
}
