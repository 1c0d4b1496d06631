/*
 * Creates ILogger instances backed by Log4j 2, each a new Log4jLogger around the logger that
 * LogManager returns for a class or a name. flushAppenders walks the active Log4j configuration
 * and flushes the file manager of every rolling file appender it finds, logging a line before each
 * flush. Any failure there is logged and swallowed.
 */
package ch.miretec.ilp.rcp.base;

import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LoggerFactory;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.RollingFileAppender;
import org.apache.logging.log4j.core.appender.rolling.RollingFileManager;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.LoggerConfig;

public class Log4jLoggerFactory implements LoggerFactory {
    public ILogger getLogger(Class<?> clazz) {

        return new Log4jLogger(LogManager.getLogger(clazz));

    }

    public ILogger getLogger(String name) {

        Logger logger = LogManager.getLogger(name);
        return new Log4jLogger(logger);

    }

    public void flushAppenders() {
        try {
            // The cast needs log4j-core as the Log4j implementation; otherwise the
            // ClassCastException ends up in the catch below.
            LoggerContext loggerContext = (LoggerContext) LogManager.getContext (false);
            Configuration configuration =  loggerContext.getConfiguration();
            Map<String, LoggerConfig> loggerConfigs = configuration.getLoggers();
            Iterator<Entry<String, LoggerConfig>> loggerConfigIterator = loggerConfigs.entrySet().iterator();
            while(loggerConfigIterator.hasNext()) {
                LoggerConfig loggerConfig = loggerConfigIterator.next().getValue();
                Map<String, Appender> appenders = loggerConfig.getAppenders();
                // An appender that is referenced by several logger configs is flushed once per
                // config, and appenders of other types are skipped.
                for (Entry<String, Appender> appenderEntry: appenders.entrySet()) {
                    Appender appender = appenderEntry.getValue();
                    if (appender instanceof RollingFileAppender) {
                        RollingFileAppender rollingFileAppender = (RollingFileAppender) appender;
                        LogManager.getLogger(Log4jLoggerFactory.class).info("FLUSH - RollingFileAppender");
                        RollingFileManager fileManager = rollingFileAppender.getManager();
                        fileManager.flush();
                    }
                }
            }
        }
        catch (Throwable t) {
            LogManager.getLogger(Log4jLoggerFactory.class).error("Failed flushing logs",t);
            // do nothing just log
        }
    }

}
