/*
 * Keeps one instance per string key of classes assignable to the type given at construction, each
 * created through its no-argument constructor. Instances arrive by scanning a jar's .class entries
 * (registerFromJar feeds each entry name to registerClassEntry, keyed by simple class name), by
 * registerClass or register with an explicit key, or lazily when lookup treats an unknown key as a
 * fully qualified class name. All of these paths end in register, which warns when a key is
 * rebound to an instance of a different class. getRegistry hands out the live HashMap itself
 * rather than a view.
 */
package ch.miretec.ilp.base.core;

import ch.miretec.ilp.base.exception.RuntimeServiceException;

import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class ClassRegistry<T>
{
    private static ILogger LOG = ILPLogManager.getLogger(ClassRegistry.class);

    private Class<T> type;

    public ClassRegistry(Class<T> type)
    {
        this.type = type;
    }

    private Map<String, T> registry = new HashMap<String, T>();

    public void registerFromJar(URL classUrl)
    {
        JarFile jar;
        try
        {
            // getFile takes the path part of the URL, so file:/opt/lib/a.jar opens /opt/lib/a.jar;
            // a jar that cannot be read only logs a warning and registers nothing.
            jar = new JarFile(classUrl.getFile());
        }
        catch (IOException e)
        {
            LOG.warn("Cannot read jarFile: " + classUrl + " to register similar classes.");
            return;
        }

        Enumeration<?> entries = jar.entries();
        while (entries.hasMoreElements())
        {
            JarEntry entry = (JarEntry) entries.nextElement();
            String name = entry.toString();
            registerClassEntry(name);
        }
    }

    public void registerClassEntry(String fqn)
    {

        if (fqn.endsWith(".class"))
        {
            // Drops the six characters of ".class" and turns slashes into dots, so ch/x/Foo.class
            // becomes ch.x.Foo; directory and resource entries never reach this step.
            String className = fqn.substring(0, fqn.length() - 6).replace('/', '.');

            try
            {
                Class<?> clazz = Class.forName(className);
                // Also true for the type itself and for abstract subtypes, which then fail in
                // newInstance and are skipped without a message by the Throwable catch.
                if (this.type.isAssignableFrom(clazz))
                {
                    LOG.info("Registering class " + className + " as " + clazz.getName() + " and " + clazz.getSimpleName());
                    @SuppressWarnings("unchecked")
                    T t = (T) clazz.newInstance();
                    // Keyed by simple name, so ch.a.Foo and ch.b.Foo share the key Foo and the one
                    // scanned later replaces the earlier.
                    register(clazz.getSimpleName(), t);
                }
            }
            catch (ClassNotFoundException e)
            {
                LOG.warn("Could not find class: " + className);
            }
            catch (Throwable e)
            {
                // classes that cannot be loaded or instantiated are skipped
            }
        }
    }

    public void registerClass(String key, Class<T> clazz)
    {
        
        T t = null;

        try
        {
            // Unlike jar scanning, a failed instantiation here is fatal: it is logged and rethrown
            // as RuntimeServiceException.
            t = clazz.newInstance();
        }
        catch (InstantiationException e)
        {
            
            String msg = "Cannot instantiate instance of class: " + clazz + ". Class must have a zero argument constructor.";
            LOG.fatal(msg);
            throw new RuntimeServiceException(msg, e);
        }
        catch (IllegalAccessException e)
        {
            
            String msg = "Cannot instantiate instance of class: " + clazz + ". Class must have a public zero argument constructor.";
            LOG.fatal(msg);
            throw new RuntimeServiceException(msg, e);
        }

        register(key, t);
    }

    @SuppressWarnings("unchecked")
    public void register(String key, Object o)
    {

        Class<T> clazz = (Class<T>) o.getClass();

        if (this.registry.containsKey(key) && this.registry.get(key).getClass() != clazz)
        {
            LOG.warn("Instance with name " + key + " will be overridden with another instance. Currently: "
                    + this.registry.get(key).getClass() + ", new: " + clazz);
        }
        this.registry.put(key, (T) o);
    }

    public T lookup(String key) throws RuntimeServiceException
    {
        T value = this.registry.get(key);

        if (value == null)
        {
            try
            {
                // The key is tried as a fully qualified class name and the new instance is stored
                // under that full key, so lookup("ch.x.Foo") adds an entry beside an existing Foo;
                // any failure on this path ends in the exception below.
                Class<?> clazz = Class.forName(key);
                register(key, clazz.newInstance());
                LOG.info("Registering class:" + clazz.getName()+" as: "+key);
                value = registry.get(key);
            }
            catch (Exception e)
            {
                // not a loadable class name, reported below
            }
        }

        if (value == null)
        {

            throw new RuntimeServiceException("No Class registered for name: " + key);
        }

        return value;
    }

    public Map<String, T> getRegistry()
    {
        return registry;
    }
}
