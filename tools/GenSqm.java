import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Properties;

/**
 * Writes settings files (*.sqm) in the format PropertyHelper (003_base) reads: a Java-serialized
 * HashMap of String keys and values whose bytes, read as one signed big number, are shifted left
 * by 3 bits.
 *
 * usage: java GenSqm.java <settings.properties> <out.sqm> [<out.sqm> ...]
 */
public class GenSqm {
    /**
     * The first argument is the properties file and every later argument is an output file. With
     * only one argument nothing is written and the message reports 0 files.
     */
    public static void main(String[] args) throws IOException {
        Properties p = new Properties();
        try (Reader r = Files.newBufferedReader(Path.of(args[0]), StandardCharsets.UTF_8)) {
            // Loading through a UTF-8 Reader keeps non-ASCII text as written, where
            // load(InputStream) would read ISO-8859-1.
            p.load(r);
        }
        HashMap<String, String> map = new HashMap<>();
        for (String k : p.stringPropertyNames()) {
            map.put(k, p.getProperty(k));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(map);
        }
        // BigInteger reads the bytes as big-endian two's complement, and shiftLeft(3) multiplies
        // by 8. toByteArray may then add a byte: {0x20} is 32, shifted gives 256, written as
        // {0x01, 0x00}.
        byte[] sqm = new BigInteger(bytes.toByteArray()).shiftLeft(3).toByteArray();
        for (int i = 1; i < args.length; i++) {
            Path target = Path.of(args[i]);
            Files.createDirectories(target.toAbsolutePath().getParent());
            Files.write(target, sqm);
        }
        System.out.println("wrote " + (args.length - 1) + " sqm file(s) with " + map.size() + " keys");
    }
}
