/*
 * Parses XML from a file, a URL or a string into a JDOM document, wraps its root element as an
 * XmlElement, and writes the document back to a file or a string. File and URL input is decrypted
 * first and then gunzipped. writeFile applies the same encrypter and gzip flag in reverse order,
 * so a file read with these settings can be written back in the same form. Every parser comes from
 * createBuilder, so external entities go only through the given resolver. XPath queries go to the
 * root element, and an empty list is returned when there is no root.
 */
package ch.miretec.ilp.base.gdata;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.SharedConfig;
import ch.miretec.ilp.base.webview.DataBuffer;
import ch.miretec.ilp.base.he.ConnectionHelper;
import ch.miretec.ilp.base.he.DESEncrypter;
import ch.miretec.ilp.base.he.HTML2XMLParser;
import ch.miretec.ilp.base.he.ProxyConfigurator;
import ch.miretec.ilp.base.he.StringHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.io.FileUtils;
import org.jdom2.DocType;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.filter.ElementFilter;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.DOMOutputter;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class XmlDocument {
	private static ILogger logger = ILPLogManager.getLogger(XmlDocument.class);
	
	private Document document;
	/**
	 * Set by each constructor to the wrapper of the document's root element; setRoot and
	 * setDocument each change only one of the two.
	 */
	private XmlElement root;
	/**
	 * When true, streams are gunzipped on read and gzipped on write.
	 */
	private boolean gzipped;
	/**
	 * Used to decrypt on read and encrypt on write; null means data is read and written unchanged.
	 */
	private DESEncrypter encrypter;
	
	public XmlDocument(File xmlFile) throws XmlException {
		this(xmlFile, null);
	}
	
	public XmlDocument(File xmlFile, EntityResolver entResolver) throws XmlException {
		this(xmlFile, entResolver, false, null);		
	}
	
	public XmlDocument(File xmlFile, EntityResolver entResolver, boolean gzipped, DESEncrypter encrypter) throws XmlException {	
		this.setGzipped(gzipped);
		this.setEncrypter(encrypter);
		
		SAXBuilder builder = createBuilder(entResolver);
				
		InputStream is = null;
		try {	
			is = new FileInputStream(xmlFile); 
			
			// Order matters: the file is decrypted before it is gunzipped, the reverse of
			// writeFile, which gzips before it encrypts.
			if (getEncrypter() != null) is = getEncrypter().wrapInputStreamDecrypt(is);
			if (isGzipped()) is = new GZIPInputStream(is);
			
			// build jdom object
			InputStreamReader reader = new InputStreamReader(is, "UTF-8");
			// The Reader sets UTF-8 for file input, so an encoding named in the XML declaration
			// has no effect.
			setDocument(builder.build(new InputSource(reader)));
			
			
			// get root element
			if (getDocument() != null) {
				this.root = new XmlElement(getDocument().getRootElement());
			}
		}
		catch (JDOMException e) {
			String errorMsg = describeJdomError(e);
			
			throw new XmlException(
					"Invalid xml structure in file: " + xmlFile + ". Details: " + errorMsg, e
					);
		} catch (IOException e) {
			throw new XmlException("Error reading file: " + xmlFile, e);
		}
		
		finally {
			try {
				// Runs whether parsing succeeded or failed; a failure to close is only logged.
				if (is != null) is.close();
			}
			catch (IOException ex) {
				logger.warn("Could not close inputStream of: " + xmlFile);
			}
		}
	}
	
	/**
	 * Creates a builder whose external entities are resolved only by the given resolver;
	 * entities the resolver does not map are read as empty content.
	 */
	private static SAXBuilder createBuilder(final EntityResolver entResolver) {
		SAXBuilder builder = new SAXBuilder();
		builder.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
				InputSource source = entResolver != null ? entResolver.resolveEntity(publicId, systemId) : null;
				// A null resolver, or one that returns null, gives an empty source; for example,
				// an external DTD named in a DOCTYPE is parsed as if it were empty.
				return source != null ? source : new InputSource(new StringReader(""));
			}
		});
		return builder;
	}
	
	private String describeJdomError(JDOMException e) {
		String errorMsg = e.getLocalizedMessage();
		if (e.getCause() instanceof SAXParseException) {
			SAXParseException saex = (SAXParseException)e.getCause();
			errorMsg += ". Line " + saex.getLineNumber() + " Column " + saex.getColumnNumber() + " System ID: " + saex.getSystemId();
		}
		return errorMsg;
	}
	
	/**
	 * 
	 * @param url
	 * @param decrypter
	 * @param gzipped if true then the input stream is unzipped
	 * @throws XmlException
	 */
	public XmlDocument(URL url, DESEncrypter decrypter, boolean gzipped) throws XmlException {
		this.encrypter = decrypter;
		this.gzipped = gzipped;
		
		// URL input gets no custom resolver, so every external entity is read as empty.
		SAXBuilder builder = createBuilder(null);
		
		// connection here
		try {
			URLConnection connection = url.openConnection();
			ProxyConfigurator proxyConfig = new ProxyConfigurator();
			proxyConfig.setProxy(connection);
			
			ConnectionHelper.installHostnameVerifier(connection);
			
			// The shared setting skipSSLValidation defaults to false; when it is true,
			// ConnectionHelper's trust manager is also put on the connection.
			if (SharedConfig.getInstance().getBoolean("skipSSLValidation", false)) {
				ConnectionHelper.installAllTrustManager(connection);
			}
				
			InputStream is = connection.getInputStream();		
			
			// Same order as for files: decrypt first, then gunzip.
			if (getEncrypter() != null) is = getEncrypter().wrapInputStreamDecrypt(is);
			if (isGzipped()) is = new GZIPInputStream(is);
			
			
			// build jdom object
			setDocument(builder.build(is));

			// get root element
			if (getDocument() != null) {
				this.root = new XmlElement(getDocument().getRootElement());
			}
		}
		catch (JDOMException e) {
			String errorMsg = describeJdomError(e);
			
			// URL parameters are removed before the URL appears in the message.
			throw new XmlException(
					"Invalid xml structure in URL: " + StringHelper.removeURLParams(url) + ". Details: " + errorMsg, e
					);
		} catch (IOException e) {
			//the cause is not set since its message may contain the url parameters
			throw new XmlException(StringHelper.removeURLParams(e.getLocalizedMessage()));
		}
	}
	
	public XmlDocument(String xmlData) throws XmlException {
		this(xmlData, null);
	}
	
	/** Wraps a String as XML Document */
	public XmlDocument(String xmlData, EntityResolver entResolver) throws XmlException {
		SAXBuilder builder = createBuilder(entResolver);
		
		// build jdom object
		try {
			// xmlData must not be null; a StringReader built on null throws a
			// NullPointerException, which is not caught here.
			setDocument(builder.build(new StringReader(xmlData)));

			// get root element
			if (getDocument() != null) {
				this.root = new XmlElement(getDocument().getRootElement());
			}
		}
		catch (JDOMException e) {
			String errorMsg = describeJdomError(e);
			throw new XmlException("Invalid xml structure in xmlData. Details: " + errorMsg, e);
		} catch (IOException e) {
			throw new XmlException("Error reading xmlData", e);
		}
	}
	
	public XmlDocument(XmlElement root) {
		super();
		// JDOM does not accept an element that already has a parent as a document root, so the
		// element passed in is expected to be detached.
		setDocument(new Document(root.getElement()));
		this.root = root;
	}
	
	public static XmlDocument parseFile(File xmlFile) throws XmlException {
		return new XmlDocument(xmlFile);
	}
	
	public static XmlDocument parseFile(File xmlFile, EntityResolver entResolver) throws XmlException {
		return new XmlDocument(xmlFile, entResolver);
	}
	
	public static XmlDocument parseFile(File xmlFile, boolean gzipped, DESEncrypter decrypter) throws XmlException {
		ParserOptions options = ParserOptions.getInstance();
		// This overload always uses the shared ParserOptions instance as the entity resolver.
		XmlDocument doc = new XmlDocument(xmlFile, options, gzipped, decrypter);
		
		return doc;
	}
	
	public static XmlDocument parseFile(File xmlFile, EntityResolver entResolver, boolean gzipped, DESEncrypter decrypter) throws XmlException {
		return new XmlDocument(xmlFile, entResolver, gzipped, decrypter);
	}
	
	public static XmlDocument parseUrl(URL url, DESEncrypter decrypter) throws XmlException {
		return parseUrl(url, decrypter, false);
	}
	
	public static XmlDocument parseUrl(URL url, DESEncrypter decrypter, boolean gzipped) throws XmlException {
		return new XmlDocument(url, decrypter, gzipped);
	}
	
	public static XmlDocument parseString(String xmlData) throws XmlException {
		return parseString(xmlData, null);
	}
	
	public static XmlDocument parseString(String xmlData, EntityResolver entResolver)  throws XmlException {
		return new XmlDocument(xmlData, entResolver);
	}
	
	/**
	 * Try to parse as real xml first, if an exception is thrown, we switch to HTML2XML parser.
	 * @return
	 * @throws XmlException
	 * @throws IOException 
	 */
	public static XmlDocument parseXmlOrHtml(String xmlOrHtmlData, EntityResolver entResolver) throws XmlException, IOException {
		XmlDocument xmlDoc;
		try {
			// Only an XmlException leads to the HTML converter; an IOException from the converter
			// goes to the caller.
			xmlDoc = parseString(xmlOrHtmlData, entResolver);
		}
		catch (XmlException e) {
			logger.warn("Could not parse HTML string as XML. Probably not valid XML. Calling jsoup and trying again. Reason: " + e.getMessage());
			logger.info("jsoup parsing...");
			xmlDoc = HTML2XMLParser.convertHtmlToXml(xmlOrHtmlData, false);
			logger.info("jsoup parsing finished.");
		}
		return xmlDoc;
	}
	
	public static String tidyHtml(String rawData) throws IOException {
		return tidyHtml(rawData, false);
	}
	
	public static String tidyHtml(String rawData, boolean printBodyOnly) throws IOException {
		Reader in = new StringReader(rawData);
		StringWriter stringWriter = new StringWriter();
		 
		org.w3c.tidy.Tidy tt = new org.w3c.tidy.Tidy();
		// Forces XML output even from malformed input, with UTF-8 on both sides and no line
		// wrapping; printBodyOnly limits the output to the body content.
		tt.setXmlOut(true);
		tt.setForceOutput(true);
		tt.setInputEncoding("UTF-8");
		tt.setOutputEncoding("UTF-8");
		tt.setWraplen(0); // no line breaks
		tt.setQuiet(true);
		tt.setPrintBodyOnly(printBodyOnly);

		logger.info("tidy parsing...");
		tt.parse(in, stringWriter);
		logger.info("tidy parsing finished.");
		in.close();
		
		return stringWriter.getBuffer().toString();
	}
	
	public static XmlDocument wrapElement(XmlElement element) {
		return new XmlDocument(element);
	}

	public XmlElement getRoot() {
		return root;
	}

	public void setRoot(XmlElement root) {
		this.root = root;
	}
	
	public boolean removeDocType() {
		DocType docType = this.document.getDocType();
		// Returns true only if a DOCTYPE was present and was detached.
		if (docType != null) {
			docType.detach();
			return true;
		} else {
			return false;
		}
		
	}
	
	/**
	 * Writes the document without expanding empty elements.
	 * @param outfile
	 * @param niceFormat
	 * @return
	 */
	public boolean writeFile(File outfile, boolean niceFormat) {
		return writeFile(outfile, niceFormat, false);
	}
	
	public boolean writeFile(File outfile, boolean niceFormat, boolean expandEmptyElements) {
		Format format = Format.getRawFormat();
		
		if (niceFormat)	{
			format = Format.getPrettyFormat();
		}
		
		// When true, an empty element is written as <a></a>; otherwise it is written as <a/>.
		format.setExpandEmptyElements(expandEmptyElements);
		
		return writeFile(outfile, format);
	}
	
	public boolean writeFile(File outfile, Format format) {
		try {
	        // Missing parent directories are created first; if that fails, false is returned and
	        // nothing is written.
	        FileUtils.forceMkdir(outfile.getParentFile());
		} catch (IOException e) {
			logger.error("Directory for " + StringHelper.removeURLParams(outfile.getAbsoluteFile().toString()) + " could not be created", e);
	    	return false;
	  }
		
		 
		XMLOutputter xmlOutputter = new XMLOutputter(format);
		OutputStream out = null;
		
		try {
			out = new FileOutputStream(outfile);
			
			// Wrapped in the reverse of read order: the gzip stream feeds the encrypter, which
			// feeds the file.
			if (getEncrypter() != null) out = getEncrypter().wrapOutputStreamEncrypt(out);
			if (isGzipped()) out = new GZIPOutputStream(out);
			
			xmlOutputter.output(getDocument(), out);
		}
		catch (FileNotFoundException e) {
			logger.error("File " + StringHelper.removeURLParams(outfile.getAbsoluteFile().toString()) + " not found to write xml document", e);
	    	return false;
		}
		catch (IOException e) {
			logger.error("Could not write to " + StringHelper.removeURLParams(outfile.getAbsoluteFile().toString()) + " to output xml document", e);
	    	return false;
		}
		
		finally {
			// Closing is what finishes a gzip stream's output; an error here is only logged and
			// does not change the return value.
			if (out != null) try {out.close();} catch (IOException e) {logger.warn("Could not close file: " + outfile, e);}
		}
	    return true;
	  }

	
	public String toXmlString(boolean niceFormat, boolean expandEmptyElements) throws IOException {
		// Unlike writeFile, this ignores the encrypter and gzip flag, and the bytes are decoded as
		// UTF-8.
		Format format = niceFormat ? Format.getPrettyFormat() : Format.getRawFormat();
		format.setExpandEmptyElements(expandEmptyElements);
		XMLOutputter xmlOutputter = new XMLOutputter(format );
		
		ByteArrayOutputStream out = null;
		
		try {
			out = new ByteArrayOutputStream();
			xmlOutputter.output(getDocument(), out);
			
			return out.toString("UTF-8");
		} finally {
			try {	if (out != null) out.close(); } catch (IOException e) {	logger.warn("Could not close OutputStream", e); }
		}
	}

	
	public XmlElement findChild(String string, XmlElement root) {
		// Looks only at direct children of root, or of the document when root is null, and returns
		// the first element with that name, or null if none matches.
		ElementFilter filter = new ElementFilter(string);
		@SuppressWarnings("unchecked")
		List<Element> elList = root != null ? root.getElement().getContent(filter) : getDocument().getContent(filter);
		return !elList.isEmpty() ? new XmlElement(elList.get(0)) : null;
	}

	/**
	 * Parses the trimmed response text as XML document.
	 * @param response
	 * @return
	 * @throws XmlException
	 */
	public static XmlDocument fromResponse(DataBuffer response, int parseOptions, EntityResolver entResolver) throws XmlException {
		// parseOptions is not used. The text is trimmed because whitespace before an XML
		// declaration would make the parse fail.
		return new XmlDocument(response.toString().trim(), entResolver);
	}
	
	public List<XmlElement> selectNodes(String xpath, Map<String,String> namespaceMap) {
		if (root != null) {
			// namespaceMap is passed to the root element unchanged; without a root the result is a
			// new empty list.
			return root.selectElementsWithNamespaces(xpath, namespaceMap);
		}
		return new ArrayList<XmlElement>();
	}
	
	public List<XmlElement> selectNodesByXPath(String xpath) {
		if (root != null) {
			return root.selectElements(xpath);
		}
		else {
			return new ArrayList<XmlElement>();
		}
	}

	public Document getDocument() {
		return document;
	}

	public void setDocument(Document document) {
		this.document = document;
	}
	
	public org.w3c.dom.Document toW3cDocument() throws JDOMException {
        
        // Builds a separate W3C DOM tree from the JDOM document with DOMOutputter.
        return new DOMOutputter().output(getDocument());
        
    }

	public boolean isGzipped() {
		return gzipped;
	}

	public void setGzipped(boolean gzipped) {
		this.gzipped = gzipped;
	}

	public DESEncrypter getEncrypter() {
		return encrypter;
	}

	public void setEncrypter(DESEncrypter encrypter) {
		this.encrypter = encrypter;
	}
	

}
