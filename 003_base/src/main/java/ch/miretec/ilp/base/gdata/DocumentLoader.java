/*
 * Reads a file into a buffer, decrypts it if a decrypter is set, parses it as XML and passes the
 * document to the subclass through handleDocument. loadFile fills the content field that
 * parseDocument reads, so parseDocument depends on loadFile having just run. content is cleared
 * again whether loading succeeds or fails. reportParseError sets the parseFailed flag, which
 * callers can check afterwards.
 */
package ch.miretec.ilp.base.gdata;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.exception.ConfigurationException;
import ch.miretec.ilp.base.webview.DataBuffer;
import ch.miretec.ilp.base.webview.ErrorInfo;
import ch.miretec.ilp.base.he.DESEncrypter;
import ch.miretec.ilp.base.he.Helper;
import ch.miretec.ilp.base.he.StringHelper;

import java.io.File;
import java.util.Locale;

public abstract class DocumentLoader {
	private static ILogger logger = ILPLogManager.getLogger(DocumentLoader.class);

	private boolean parseFailed;
	private DESEncrypter decrypter;
	protected File file;
	
	//for xml document loading
	protected String baseDirectory;
	/**
	 * Filled only while loadFile runs; the finally block in loadFile sets it back to null.
	 */
	protected DataBuffer content;

	public DocumentLoader(DESEncrypter decrypter) {
		this.decrypter = decrypter;
	}

	public DocumentLoader() {
	}

	public void loadFile(File file) throws ConfigurationException {
		try {
			//check if we need to prepend baseDirectory
			if (baseDirectory != null && !file.getPath().startsWith(new File(baseDirectory).getAbsolutePath())) {
				// A path that does not already start with the absolute base directory is taken as
				// relative to it, e.g. base /data and file a/b.xml become /data/a/b.xml.
				this.file = new File(baseDirectory + File.separator + file);
			}
			else {
				this.file = file;
			}
			
			if (!this.file.exists()) {
				throw new ConfigurationException("File does not exist: " + this.file.getAbsolutePath());
			}
			
			
			content = DataBuffer.fromFile(this.file);
			if (content == null) {
				throw new ConfigurationException("No data got from: " + this.file.getAbsolutePath());
			}
			
			
			if (decrypter != null) {
				// The decrypted string replaces the raw buffer, so the parser below sees the
				// decrypted text.
				content = new DataBuffer(decrypter.decryptString(content.getBuffer()));
			}
			
			String con = content.toString();
			// A null or "Unauthorized" body is only logged; handleDocument is not called and
			// loadFile returns normally.
			if (con == null || "Unauthorized".equals(con)) {
				logger.error(String.format("Could not fetch file %s due to unauthorized return code or file not found", this.file.getAbsolutePath()));
			}
			else {
				parseDocument();
			}
		} 
		catch (Exception e) {
			// Every failure in the block, including the ConfigurationExceptions thrown above, is
			// wrapped again as "Parse error" with the original as cause.
			logger.warn("Could not read and parse file: " + this.file.getName() + ", reason: ", e);
			throw new ConfigurationException("Parse error", e);
		}
		finally {
			//reset content after handled
			content = null;
		}
	}
	
	/** 
	 * The content has just to be parsed into an XML Document, and will be handled in handleDocument() afterwards
	 * @throws ConfigurationException
	 */
	public void parseDocument() throws ConfigurationException {
		try {
			// ParserOptions is the entity resolver here; fromResponse does not use the parse
			// option value 0.
			handleDocument(XmlDocument.fromResponse(content, 0, ParserOptions.getInstance()));
		}
		catch (XmlException e) {
			Helper.logActionText_withException("Could not handleDocument when finished loading url connection", e);
			throw new ConfigurationException("Could not handleDocument when finished loading url connection", e);
		}
	}
	 
	 
	/** The document has to be handled here !!!**/
	public abstract void handleDocument(XmlDocument doc) throws ConfigurationException; 
	

	 /** Reports a parse error with the default warning code "message.parseError" **/
	 public void handleParseError(ErrorInfo error) {
		 reportParseError(error, "message.parseError");
	 }
		 
	public void reportParseError(ErrorInfo error, String warningCode) {
		// In offline mode the file path is also logged, with URL parameters removed.
		if (AppConfig.getInstance().isOfflineMode()) {
			logger.debug(String.format(Locale.ENGLISH, "Parse error on URL: %s", 
					StringHelper.removeURLParams(file.getAbsolutePath())));
		}

		setParseFailed(true);
	    
	    Helper.logActionText_withError(warningCode, error);
	    // A null warning code still sets the flag and logs the error, but no warning is shown.
	    if (warningCode != null) {
	    	AppConfig.getInstance().getViewHelper().displayWarningCode(warningCode);
	    }
	}
	
	public boolean isParseFailed() {
		return parseFailed;
	}

	public void setParseFailed(boolean parseFailed) {
		this.parseFailed = parseFailed;
	}

	public void setDecrypter(DESEncrypter decrypter) {
		this.decrypter = decrypter;
	}
}
