import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.TreeSet;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.stream.Stream;

/**
 * Writes the OSGi manifest of a bundle that embeds plain jars: every jar of <classesDir>/lib goes
 * on the Bundle-ClassPath, every package holding classes in them is exported (multi-release
 * variants and org.osgi.* left out), the platform's annotation/inject/framework packages are
 * imported, everything else (JRE packages) is imported on demand. The bundle activates lazily.
 *
 * usage: java WrapLibs.java <classesDir> <symbolicName> <version>
 */
public class WrapLibs {
    public static void main(String[] args) throws IOException {
        Path classes = Path.of(args[0]);
        List<Path> jars;
        try (Stream<Path> s = Files.list(classes.resolve("lib"))) {
            // The jars are sorted so the Bundle-ClassPath and the manifest come out the same on
            // every run. A missing lib folder throws NoSuchFileException.
            jars = s.filter(p -> p.toString().endsWith(".jar")).sorted().toList();
        }
        // A TreeSet lists a package once even when several jars hold it, in a stable order.
        TreeSet<String> packages = new TreeSet<>();
        // "." comes first so the bundle's own classes in classesDir stay on its class path ahead
        // of the jars.
        StringBuilder classPath = new StringBuilder(".");
        for (Path jar : jars) {
            classPath.append(",lib/").append(jar.getFileName());
            try (JarFile jf = new JarFile(jar.toFile())) {
                for (JarEntry e : (Iterable<JarEntry>) jf.stream()::iterator) {
                    String n = e.getName();
                    int slash = n.lastIndexOf('/');
                    // A class directly at the jar root (slash < 0) has no package to export.
                    // META-INF holds the multi-release variants. org/osgi is left to the
                    // framework, which is imported below.
                    if (n.endsWith(".class") && slash > 0 && !n.startsWith("META-INF/") && !n.startsWith("org/osgi/")) {
                        packages.add(n.substring(0, slash).replace('/', '.'));
                    }
                }
            }
        }
        Manifest mf = new Manifest();
        Attributes a = mf.getMainAttributes();
        a.put(Attributes.Name.MANIFEST_VERSION, "1.0");
        a.putValue("Bundle-ManifestVersion", "2");
        a.putValue("Bundle-SymbolicName", args[1]);
        a.putValue("Bundle-Version", args[2]);
        a.putValue("Bundle-Name", "Third-party libraries (embedded Maven Central jars)");
        a.putValue("Bundle-ClassPath", classPath.toString());
        a.putValue("Export-Package", String.join(",", packages));
        // "[2,3)" accepts any 2.x version and nothing from 3 on.
        a.putValue("Import-Package", "jakarta.inject;version=\"[2,3)\",jakarta.annotation;version=\"[2,3)\","
                + "javax.annotation;version=\"[1.3,2)\",org.osgi.framework;version=\"[1.8,2)\"");
        // Packages not imported above are wired when a class first asks for them, not when the
        // bundle resolves.
        a.putValue("DynamicImport-Package", "*");
        // active (with a BundleContext) from its first class load on: log4j looks its services up through it
        a.putValue("Bundle-ActivationPolicy", "lazy");
        Files.createDirectories(classes.resolve("META-INF"));
        // Any manifest already in classesDir/META-INF is overwritten.
        try (OutputStream out = Files.newOutputStream(classes.resolve("META-INF/MANIFEST.MF"))) {
            mf.write(out);
        }
        System.out.println("embedded " + jars.size() + " jars, exported " + packages.size() + " packages");
    }
}
