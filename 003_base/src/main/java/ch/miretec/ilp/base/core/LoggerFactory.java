/*
 * Contract for creating ILogger instances by class or name and for flushing buffered log output.
 */
package ch.miretec.ilp.base.core;

public interface LoggerFactory
{
    ILogger getLogger(Class<?> clazz);

    ILogger getLogger(String name);

    void flushAppenders();

}
