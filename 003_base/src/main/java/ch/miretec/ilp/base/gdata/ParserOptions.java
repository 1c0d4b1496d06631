package ch.miretec.ilp.base.gdata;

import java.io.StringReader;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * The parser settings for XML and HTML documents: external entities (DTDs) are answered with an
 * empty source, so parsing never fetches them from the network.
 */
public class ParserOptions implements EntityResolver {

	private static final ParserOptions instance = new ParserOptions();

	public static ParserOptions getInstance() {
		return instance;
	}

	@Override
	public InputSource resolveEntity(String publicId, String systemId) {
		// Each call gets a fresh empty reader, since a reader can be consumed only once; the ids
		// stay attached to the source.
		InputSource source = new InputSource(new StringReader(""));
		source.setPublicId(publicId);
		source.setSystemId(systemId);
		return source;
	}
}
