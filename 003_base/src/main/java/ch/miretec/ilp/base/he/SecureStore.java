/*
 * Keeps string values keyed first by entity name and then by key, held in memory and persisted as
 * JSON in one encrypted file. configureSecureStore derives the master password from the shared
 * secret and places the file under the given directory. Construction decrypts and parses that file
 * if it exists. addEntry and removeEntry change the map and then rewrite the whole file through
 * store(), while getEntry only reads memory.
 */
package ch.miretec.ilp.base.he;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.co.AppSettings;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;

/**
 * SecureStore implements a simple nested Map hierarchy and allows to safely store user credentials. 
 * The store file is encrypted with DESEncrypter.
 * 
 * Usage:
 * Create, configure and load store file: SecureStore.configureSecureStore(getDocumentsDirectoryURL(), "store.bin");
 * 
 * Store a username/pw: 
 * secureStore.addEntry(name, "email", pw);
 * 
 * Request username/pw: 
 * String user = secureStore.getEntry( name , "email");
 * 
 *
 */
public class SecureStore {
	private static final ILogger logger = ILPLogManager.getLogger(SecureStore.class);

	private Map<String, Map<String, String>> store;

	private DESEncrypter encryper = null;

	private File file;

	private String masterPassword;

	/**
	 * Returns null instead of throwing when setup fails, for example when the file cannot be
	 * decrypted or parsed, so callers must check the result.
	 */
	public static SecureStore configureSecureStore(File path, String sharedSecret) {
		SecureStore secureStore = null;
		try {
			final String masterPassword = AppSettings.getInstance().saltedToken(sharedSecret);
			// The shared secret also serves as the file name: path /docs with secret store.bin
			// gives /docs/store.bin.
			final File file = new File(path, sharedSecret);
			secureStore = new SecureStore(masterPassword, file);
		}
		catch(Exception e) {
			logger.error("Could not create SecureStore: " + sharedSecret , e);
		}
		return secureStore;
	}

	private SecureStore(String masterPassword, File file) throws Exception {
		// Starts empty so a missing file still yields a usable store; a successful load replaces
		// this map.
		this.store = new ConcurrentHashMap<>();
		init(masterPassword, file);
	}

	private void init(String masterPassword, File file) throws Exception {
		this.file = file;
		this.masterPassword = masterPassword;
		// This one encrypter both decrypts the file here and encrypts it again in store().
		this.encryper = new DESEncrypter(this.masterPassword, "&fHerdNf");
		logger.info("Load and init SecureStore from file: " + this.file );
		if (this.file.exists()) {
			InputStream inputStream = null;
			try {

				logger.info("Load SecureStore from file: " + file + ", size: " + file.length() );

				inputStream = new FileInputStream(file);

				// Reassigning inputStream means the finally block closes the outer decrypting
				// stream.
				inputStream = encryper.wrapInputStreamDecrypt(inputStream);

				final String storeJsonStr = FileHelper.contentsOfFile(inputStream);
                final ObjectMapper mapper = new ObjectMapper().disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
                // The whole decrypted file is read into a string first, then parsed as a map of
                // maps that replaces the initial empty map.
                this.store = mapper.readerFor(Map.class).readValue(storeJsonStr);
			}
			finally {
				if(inputStream != null) {
					inputStream.close();
				}
			}
		}
		else {
			logger.info("SecureStore file not found: " + this.file );
		}
	}

	/**
	 * Arguments come key first and entity name second, the reverse of the nesting. A blank entity
	 * or key throws UnsupportedOperationException; an unknown entity or key returns null.
	 */
	public String getEntry(String key, String entityName) {
		if(StringUtils.isBlank(entityName))
			throw new UnsupportedOperationException("Context is null. Not able to add a entry to an 'null' context. " );

		if(StringUtils.isBlank(key))
			throw new UnsupportedOperationException("Key is null. Not able to add a null entry to context: " +  entityName );


		final Map<String, String> ctxStore = store.get(entityName);

		if(ctxStore == null) {
			return null;
		}

		return ctxStore.get(key);
	}

	/**
	 * Creates the entity map on first use and overwrites any earlier value for the key. An empty
	 * string is accepted, and only null is rejected.
	 */
	public void addEntry(String key, String entityName, String entry) {

		if(StringUtils.isBlank(entityName))
			throw new UnsupportedOperationException("Context is null. Not able to add a entry to an 'null' context. " );

		if(StringUtils.isBlank(key))
			throw new UnsupportedOperationException("Key is null. Not able to add a null entry to context: " +  entityName );

		if(entry == null)
			throw new UnsupportedOperationException("Value is null. Not able to add a null value to context: " +  entityName );


		Map<String, String> ctxStore = store.get(entityName);

		if(ctxStore == null) {
			ctxStore = new ConcurrentHashMap<>();
			store.put(entityName, ctxStore);
		}

		ctxStore.put(key, entry);

		store();
	}

	/**
	 * An unknown entity returns without writing; otherwise the key is removed, even if absent, and
	 * the file is rewritten.
	 */
	public void removeEntry( String key, String entityName) {
		if(StringUtils.isBlank(entityName))
			throw new UnsupportedOperationException("Context is null. Not able to add a entry to an 'null' context. " );

		if(StringUtils.isBlank(key))
			throw new UnsupportedOperationException("Key is null. Not able to add a null entry to context: " +  entityName );
		
		Map<String, String> ctxStore = store.get(entityName);
		if(ctxStore == null) {
			return;
		}
		ctxStore.remove(key);
		store();
	}

	/**
	 * Serializes the full map and overwrites the file. synchronized keeps concurrent add and
	 * remove calls from interleaving writes. Nothing is written while the map is empty, and
	 * failures are only logged, so callers cannot tell whether the write succeeded.
	 */
	private synchronized void store() {
		try {
			if(store.isEmpty()) {
				return;
			}

			final ObjectMapper mapper = new ObjectMapper().disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

			final String storeStr = mapper.writerFor(Map.class).writeValueAsString(store);

			if(StringUtils.isEmpty(storeStr)) {
				return;
			}

			OutputStream outputStream = null;
			try {
				outputStream = new FileOutputStream(file);

				// Bytes pass through the encrypting wrapper, which the finally block closes.
				outputStream = encryper.wrapOutputStreamEncrypt(outputStream);

				outputStream.write(storeStr.toString().getBytes());
			}
			finally {
				if(outputStream != null) {
					outputStream.close();
				}
			}
		}
		catch(Exception e) {
			logger.error("Could not write SecureStore file: " + file.getAbsolutePath(), e);
		}
	}
}
