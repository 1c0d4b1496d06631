package ch.miretec.ilp.rcp.base.cache;

import org.apache.logging.log4j.LogManager;

/**
 * Sends Jetty's log output to Log4j under this class's logger name.
 */
public class JettyLoggerAdapter implements org.eclipse.jetty.util.log.Logger {

    private org.apache.logging.log4j.Logger logger = LogManager.getLogger(JettyLoggerAdapter.class);


    public void debug(Throwable arg0) {
        logger.debug(arg0);
    }

    /**
     * The format arguments are dropped, so any placeholders are logged unfilled.
     */
    public void debug(String arg0, Object... arg1) {
        logger.debug(arg0);
    }

    public void debug(String arg0, Throwable arg1) {
        logger.debug(arg0, arg1);
    }


    /**
     * Every requested name returns this same instance, so Jetty's per-logger names are lost.
     */
    public org.eclipse.jetty.util.log.Logger getLogger(String arg0) {
        return this;
    }

    public String getName() {
        return logger.getName();
    }

    /**
     * Exceptions Jetty marks as ignorable are discarded without being logged.
     */
    public void ignore(Throwable arg0) {
    }

    public void info(Throwable arg0) {
        logger.info(arg0);
    }

    public void info(String arg0, Object... arg1) {
        logger.info(arg0);
    }

    public void info(String arg0, Throwable arg1) {
        logger.info(arg0, arg1);
    }

    /**
     * Always reports false whatever Log4j's level is, and the setter below has no effect.
     */
    public boolean isDebugEnabled() {
        return false;
    }

    public void setDebugEnabled(boolean arg0) {
    }

    public void warn(Throwable arg0) {
        logger.warn(arg0);
    }

    public void warn(String arg0, Object... arg1) {
        logger.warn(arg0);
    }

    public void warn(String arg0, Throwable arg1) {
        logger.warn(arg0, arg1);
    }

    /**
     * The long argument is discarded.
     */
    public void debug(String arg0, long arg1) {
        logger.debug(arg0);
    }

}
