/*
 * Holds the process-wide LoggerFactory; both getLogger methods install a Log4jLoggerFactory when
 * none is set, so setLoggerFactory must run before the first getLogger call, including those in
 * static LOG fields, to affect the loggers handed out.
 */
package ch.miretec.ilp.base.core;

public class ILPLogManager
{
    private static LoggerFactory loggerFactory;

    public static void setLoggerFactory(LoggerFactory loggerFactory)
    {
        ILPLogManager.loggerFactory = loggerFactory;
    }

    public static LoggerFactory getLoggerFactory()
    {
        return ILPLogManager.loggerFactory;
    }

    public static ILogger getLogger(Class<?> clazz)
    {
        if (ILPLogManager.loggerFactory == null)
        {
            setLoggerFactory(new Log4jLoggerFactory());
        }
        return ILPLogManager.loggerFactory.getLogger(clazz);
    }

    public static ILogger getLogger(String name)
    {
        if (ILPLogManager.loggerFactory == null)
        {
            setLoggerFactory(new Log4jLoggerFactory());
        }
        return ILPLogManager.loggerFactory.getLogger(name);
    }

}
