/*
 * Adapts a log4j Logger to ILogger by forwarding each call unchanged, so levels, filtering and
 * output come from the log4j configuration.
 */
package ch.miretec.ilp.base.core;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.Logger;

public class Log4jLogger implements ILogger
{
    private Logger logger;

    public Log4jLogger(Logger log4jLogger)
    {
        this.logger = log4jLogger;
    }

    /**
     * Lets callers skip building costly debug messages when debug output is off.
     */
    public boolean isDebugEnabled()
    {
        return logger.isDebugEnabled();
    }

    public void debug(Object object)
    {
        logger.debug(object);
    }

    public void debug(Object object, Throwable t)
    {
        logger.debug(object, t);
    }

    public void info(Object object)
    {
        logger.info(object);
    }

    public void info(Object object, Throwable t)
    {
        logger.info(object, t);
    }

    public void warn(Object object)
    {
        logger.warn(object);
    }

    public void warn(Object object, Throwable t)
    {
        logger.warn(object, t);
    }

    public void error(Object object)
    {
        logger.error(object);
    }

    public void error(Object object, Throwable t)
    {
        logger.error(object, t);
    }

    public void fatal(Object object)
    {
        logger.fatal(object);
    }

    public void fatal(Object object, Throwable t)
    {
        logger.fatal(object, t);
    }

    @Override
    public void log(Level level, String object)
    {
       // Level is a log4j type, so callers of this method depend on log4j directly rather than
       // only on ILogger.
       this.logger.log(level, object);
        
    }

}
