/*
 * Creates ILogger wrappers over log4j loggers by class or by name, a new wrapper on each call, and
 * on request flushes the rolling file appenders of the active log4j configuration.
 */
package ch.miretec.ilp.base.core;

import java.util.Map.Entry;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.RollingFileAppender;
import org.apache.logging.log4j.core.appender.rolling.RollingFileManager;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.LoggerConfig;

public class Log4jLoggerFactory implements LoggerFactory
{
    public ILogger getLogger(Class<?> clazz)
    {
        // The same class yields the same log4j logger; only the wrapper is new each time.
        Logger log4jLogger = LogManager.getLogger(clazz);
        
        return new Log4jLogger(log4jLogger);
    }

    public ILogger getLogger(String name)
    {
        Logger log4jLogger = LogManager.getLogger(name);
        return new Log4jLogger(log4jLogger);
    }

    // Flushes all RollingFileAppenders of the current log4j configuration
    @Override
    public void flushAppenders()
    {
        // The cast requires log4j-core as the implementation; a ClassCastException or any other
        // failure is caught below and logged, never passed to the caller.
        try
        {
            // These returns underlying implementation of log4j
            Configuration config = ((LoggerContext) LogManager.getContext(false)).getConfiguration();
            
            // get all loggers ...
            for (Entry<String, LoggerConfig> logger : config.getLoggers().entrySet())
            {    
                // An appender attached to several loggers is flushed once for each of them.
                for (Entry<String, Appender> entry : logger.getValue().getAppenders().entrySet())
                {
                    // .. and all Appenders for each logger
                    Appender appender = entry.getValue();
                    
                    // If its log4j RollingFileAppender, lets flush it.
                    if (appender instanceof RollingFileAppender)
                    {                                               
                        // Each flush also writes an info entry through log4j.
                        LogManager.getLogger(Log4jLoggerFactory.class).info("FLUSH - RollingFileAppender");
                        RollingFileAppender a = (RollingFileAppender) appender;
                        RollingFileManager fileManager = a.getManager();                        
                        fileManager.flush();
                    }
                 }
            } 
        }
        catch (Throwable t)
        {
            LogManager.getLogger(Log4jLoggerFactory.class).error("Failed flushing logs", t);
        }
    } 
}
