package ch.miretec.ilp.base.gdata;

import java.io.File;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.ex.ILPException;
import ch.miretec.ilp.base.he.DESEncrypter;
import ch.miretec.ilp.base.webview.ErrorInfo;

/**
 * Base of the parsers of XML configuration and content files: reads the file (decrypting it when an
 * encrypter is set) and hands the document to parseDocument.
 */
public abstract class ConfigurationParser {

	private static ILogger logger = ILPLogManager.getLogger(ConfigurationParser.class);

	/** the file being parsed; relative paths in the document are resolved against it */
	protected File parsedFile;
	private DESEncrypter decrypter;
	private boolean failed;

	public ConfigurationParser() {
	}

	public ConfigurationParser(DESEncrypter decrypter) {
		this.decrypter = decrypter;
	}

	/** Sets the encrypter the next files are decrypted with (null for plain files). */
	public void configure(DESEncrypter decrypter) {
		this.decrypter = decrypter;
	}

	public void parse(File file) throws ILPException {
		// Set before reading, so errors reported during parseDocument name this file.
		this.parsedFile = file;
		XmlDocument document;
		try {
			document = XmlDocument.parseFile(file, false, decrypter);
		} catch (XmlException e) {
			// A file that cannot be read is marked failed before the exception leaves.
			setFailed(true);
			logger.error("Could not read xml file: " + file, e);
			throw new ILPException("Could not read xml file: " + file, e);
		}
		// An ILPException from parseDocument passes through without setting the failed flag.
		parseDocument(document);
	}

	/** Handles the document of the parsed file. */
	public abstract void parseDocument(XmlDocument document) throws ILPException;

	/**
	 * Reports an error met in the parsed content: logs it with the notice (a message key) and marks the
	 * parse as failed. Subclasses also pass it on to their listeners.
	 */
	public void reportError(ErrorInfo error, String notice) {
		logger.error("Error in " + parsedFile + " (" + notice + "): " + error);
		setFailed(true);
	}

	public boolean isFailed() {
		return failed;
	}

	/**
	 * parse() never clears the flag, so a reused parser keeps it until setFailed(false).
	 */
	public void setFailed(boolean failed) {
		this.failed = failed;
	}
}
