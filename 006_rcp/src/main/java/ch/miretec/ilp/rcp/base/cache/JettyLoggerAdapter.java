/*
 * Routes Jetty's logging to a single Log4j 2 logger named after this class. Only the message text
 * is passed on: vararg arguments and the extra long value are dropped, ignored throwables are
 * discarded, and debug is always reported as disabled whatever setDebugEnabled receives.
 */
package ch.miretec.ilp.rcp.base.cache;

import org.apache.logging.log4j.LogManager;

public class JettyLoggerAdapter implements org.eclipse.jetty.util.log.Logger {

    private org.apache.logging.log4j.Logger logger = LogManager.getLogger(JettyLoggerAdapter.class);


    public void debug(Throwable thrown) {
        logger.debug(thrown);
    }

    public void debug(String msg, Object... args) {
        logger.debug(msg);
    }

    public void debug(String msg, Throwable thrown) {
        logger.debug(msg, thrown);
    }


    /**
     * Every requested name gets this same instance, so all Jetty output shares one Log4j logger
     * name.
     */
    public org.eclipse.jetty.util.log.Logger getLogger(String name) {
        return this;
    }

    public String getName() {
        return logger.getName();
    }

    public void ignore(Throwable thrown) {
    }

    public void info(Throwable thrown) {
        logger.info(thrown);
    }

    public void info(String msg, Object... args) {
        logger.info(msg);
    }

    public void info(String msg, Throwable thrown) {
        logger.info(msg, thrown);
    }

    public boolean isDebugEnabled() {
        return false;
    }

    public void setDebugEnabled(boolean enabled) {
    }

    public void warn(Throwable thrown) {
        logger.warn(thrown);
    }

    public void warn(String msg, Object... args) {
        logger.warn(msg);
    }

    public void warn(String msg, Throwable thrown) {
        logger.warn(msg, thrown);
    }

    public void debug(String msg, long value) {
        logger.debug(msg);
    }

}
