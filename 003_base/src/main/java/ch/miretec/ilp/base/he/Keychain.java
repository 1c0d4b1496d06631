/*
 * Stores per-user, per-service secrets in a password-protected Java KeyStore file under the alias
 * "user@service". Reads check an in-memory cache before the KeyStore. addPassword only queues a
 * value in the cache and a pending list; store() then starts a background thread that moves queued
 * values into the KeyStore, writes the file and copies it to a ".bak" sibling. configureKeychain
 * opens the file, falls back to restoring that backup, and finally deletes it and starts an empty
 * keychain. One master password unlocks the file and protects every entry.
 */
package ch.miretec.ilp.base.he;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStore.PasswordProtection;
import java.security.KeyStore.SecretKeyEntry;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.io.FileUtils;

public class Keychain {
	private static final ILogger logger = ILPLogManager
			.getLogger(Keychain.class);

	/**
	 * Loaded by init. It stays null if the KeyStore type can't be created, and may be unloaded if
	 * loading failed, because those exceptions are only logged.
	 */
	private KeyStore store;
	/**
	 * Used both to load and save the whole file and as the protection for every entry, so entries
	 * written under one password can't be read with another.
	 */
	private char[] masterPassword;
	private File file;
	/**
	 * Limits the wipe-and-retry recovery inside the background store to once per Keychain
	 * instance.
	 */
	private boolean reinitDone = false;
	/**
	 * Holds cleartext values by "user@service" alias and is filled on add, so an added password
	 * can be read before store() persists it.
	 */
	private ConcurrentHashMap<String, String> keystoreCache = new ConcurrentHashMap<String, String>();
	/**
	 * Holds additions waiting for store(). It is also the lock that serializes add, remove and the
	 * background write.
	 */
	private List<KeyStoreEntry> pendingEntries = Collections.synchronizedList(
			new ArrayList<KeyStoreEntry>());

	public Keychain(char[] password, File keystoreFile) throws IOException {
		init(password, keystoreFile);
	}

	public Keychain(char[] password, InputStream in) throws IOException {
		init(password, in);

	}

	/**
	 * Derives the keychain password from the file name via saltedToken, then tries three opens in
	 * turn: the file as it is, the file after its .bak copy is written over it, and a new empty
	 * file. Returns null only when all three fail, after showing an internal error warning.
	 */
	public static Keychain configureKeychain(File appHome, String keychainFile) {
		char[] keychainKey = AppSettings.getInstance().saltedToken(keychainFile).toCharArray();
		File keychain = new File(appHome, keychainFile);
		Keychain ks = null;
		try {
			ks = new Keychain(keychainKey, keychain);
		} catch (IOException e1) {
			logger.warn("Could not open keychain file: " + keychainFile
					+ ". Trying to restore backup .... Reason: "
					+ e1.getMessage());
			restoreBackupInto(keychain);
			try {
				ks = new Keychain(keychainKey, keychain);
			} catch (IOException e2) {
				logger.warn("Could not open keychain for file: "
						+ keychainFile, e2);
				try {
					logger.info("Reinit of keyStore");
					// Once the file is deleted, openKeystoreFile creates an empty file and passes
					// a null stream, so load starts a new empty KeyStore.
					keychain.delete();
					ks = new Keychain(keychainKey, keychain);
				} catch (IOException e3) {
					logger.error(
							"Could not reinit keychain for file: "
									+ keychainFile,
							e3);
					ViewHelper vh = AppConfig.getInstance().getViewHelper();
					vh.displayWarningCode("message.internalError");
				}
			}

		}
		return ks;
	}

	private void init(char[] password, File keystoreFile)
			throws FileNotFoundException, IOException {
		// Set before opening, so reinitKeystore and store() have a target even when loading fails.
		file = keystoreFile;
		logger.info("Init keychain: " + keystoreFile + ", size: "
				+ keystoreFile.length());
		FileInputStream in = openKeystoreFile(keystoreFile);
		init(password, in);
	}

	/**
	 * The platform default type is used on Android and JCEKS elsewhere. Type, certificate and
	 * algorithm errors and EOFException are logged and swallowed. Other IOExceptions, such as a
	 * wrong password, reach the caller, and configureKeychain uses them to start the backup
	 * restore. The stream is closed in every case.
	 */
	protected void init(char[] password, InputStream in) throws IOException {
		masterPassword = password;
		try {
			store = KeyStore
					.getInstance(SystemHelper.isAndroidSystem() ? KeyStore.getDefaultType() : "JCEKS");
			store.load(in, password);
		} catch (KeyStoreException e) {
			logger.error("Cannot create KeyStore", e);
		} catch (CertificateException e) {
			logger.error("Cannot load KeyStore", e);
		} catch (NoSuchAlgorithmException e) {
			logger.error("Cannot load KeyStore", e);
		} catch (EOFException e) {

			logger.warn("Empty KeyStore");
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					logger.warn("Could not close input stream of keychain. ", e);
				}
			}
		}
	}

	/**
	 * Deletes the file and loads an empty store with the same master password. The cache and the
	 * pending entries are left as they are.
	 */
	private void reinitKeystore() throws FileNotFoundException, IOException {
		logger.info("Reinitializing keystore: " + file);
		file.delete();
		init(masterPassword, file);
	}

	private static File backupFilePath(File keychain) {
		// For example, "/app/keys.jks" becomes "/app/keys.jks.bak".
		File backupFile = new File(keychain.getAbsolutePath() + ".bak");
		return backupFile;
	}

	/**
	 * Called after each successful write, so the .bak file holds the last written keychain. A
	 * failed copy is only logged.
	 */
	private synchronized void createBackup() {
		File backupFile = backupFilePath(file);
		logger.debug("Creating a backup file of current keychain into: "
				+ backupFile);
		try {
			FileUtils.copyFile(file, backupFile);
		} catch (IOException e) {
			logger.error("Could not create a backupFile into: " + backupFile,
					e);
		}
	}

	private static void restoreBackupInto(File keychain) {
		File backupFile = backupFilePath(keychain);
		if (backupFile.exists()) {
			logger.info("Restoring keychain backup from: " + backupFile);
			try {
				// copy the backupFile file
				FileUtils.copyFile(backupFile, keychain);
			} catch (IOException e) {
				logger.error(
						"Could not restore keychain backupFile: " + backupFile,
						e);

			}
		} else {
			logger.warn(
					"Could not restore keychain backupfile since it does not exist: "
							+ backupFile);
		}
	}

	private FileInputStream openKeystoreFile(File keystoreFile)
			throws IOException, FileNotFoundException {
		FileInputStream in = null;
		// A missing file is created empty and null is returned. KeyStore.load treats a null stream
		// as a request for a new empty store.
		if (keystoreFile.exists() == false) {
			logger.info("Creating new keychain");
			keystoreFile.getParentFile().mkdirs();
			keystoreFile.createNewFile();
		} else {
			in = new FileInputStream(keystoreFile);
		}
		return in;
	}

	/**
	 * Checks the cache first. It then reads the secret entry under the alias with the master
	 * password and caches the key bytes, decoded with the platform charset. Returns null when the
	 * entry is missing or cannot be read.
	 */
	public String getPassword(String user, String service) {
		try {
			String key = keyForUserService(user, service);
			String ks = keystoreCache.get(key);
			if (ks != null) {
				return ks;
			}
			
			PasswordProtection pp = new PasswordProtection(
					masterPassword);

			SecretKeyEntry keySecretKeyEntry = (SecretKeyEntry) store.getEntry(
					key, pp);
			if (keySecretKeyEntry == null) {
				return null;
			}
			String ksString = new String(keySecretKeyEntry.getSecretKey()
					.getEncoded());
			if (key != null && ksString != null) {
				keystoreCache.put(key, ksString);
			}
			return ksString;
		} catch (KeyStoreException e) {
			logger.warn("Cannot read entry in KeyStore at " + file + ": "
					+ e.getMessage());
		} catch (UnrecoverableEntryException e) {
			logger.warn("Cannot recover entry in KeyStore: "
					+ e.getLocalizedMessage());
		} catch (NoSuchAlgorithmException e) {
			logger.warn(
					"Cannot decrypt KeyStore: " + e.getMessage());
		}
		return null;
	}
	
	/**
	 * An empty array is ignored with a warning. The value is visible through the cache at once but
	 * reaches disk only after store(). Two adds for the same user and service queue two entries,
	 * and store() applies them in order, so the later value wins.
	 */
	public void addPassword(String user, String service, char password[]) {
		if (password.length == 0) {
			logger.warn(
					"Empty key to add for user: " + user + ". Ignoring.");
			return;
		}
		synchronized (pendingEntries) {
			String key = keyForUserService(user, service);
			keystoreCache.put(key, String.valueOf(password));
			pendingEntries.add(new KeyStoreEntry(service, user, password));
		}
		
	}
	
	
	public void removePassword(String user, String service) {
		String key = keyForUserService(user, service);
		synchronized (pendingEntries) {
			keystoreCache.remove(key);
			// The probe's password may be null because KeyStoreEntry equality compares only the
			// outer Keychain, service and user. List.remove drops only the first matching entry.
			pendingEntries.remove(new KeyStoreEntry(service, user, null));
			try {
				// Deletes from the in-memory KeyStore only. The file keeps the entry until the
				// next store().
				if (store.isKeyEntry(key)) {
					store.deleteEntry(key);
				}
			} catch (KeyStoreException e) {
				logger.warn("Cannot remove entry (User: " + user
						+ ", service: " + service + ") in KeyStore: " + file,
						e);
			}
		}
		
	}


	/**
	 * For example, user "u1" and service "smtp" give the alias "u1@smtp".
	 */
	protected String keyForUserService(String user, String service) {
		String key = user + "@" + service;
		return key;
	}
	


	/**
	 * A KeyStoreException replaces the store with an empty one through reinitKeystore. Certificate
	 * and algorithm errors are only logged.
	 */
	private void store(OutputStream out) throws IOException{
		try {
			store.store(out, masterPassword);
		}catch (KeyStoreException e) {
			logger.warn(
					"Cannot store KeyStore: " + e);
			reinitKeystore();
		}catch (CertificateException e) {
			logger.warn(
					"Error in certificate to write KeyStore: " + e);
		}catch (NoSuchAlgorithmException e) {
			logger.warn(
					"Cannot encrypt KeyStore: " + e);
		}
	}
	
	
	public KeyStore getStore() {
		return store;
	}

	/**
	 * Throws only when no file was set, as with the stream constructor. The write runs on a new
	 * thread, so this returns before the file is written and later failures are only logged.
	 */
	public void store() throws IOException {
		if (file == null) {
			throw new IOException("No file defined");
		}
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Holding this lock blocks add and remove while the KeyStore is changed and
				// written.
				synchronized (pendingEntries) {
					logger.debug("Start storing " + pendingEntries.size() + " entries into keystore");
					Iterator<KeyStoreEntry> it = pendingEntries.iterator();
					List<KeyStoreEntry> removedList = new ArrayList<KeyStoreEntry>();
					while (it.hasNext()) {
						KeyStoreEntry entry = it.next();
						char[] password = entry.password;
						String user = entry.user;
						String service = entry.service;
				
						
						String key = keyForUserService(user, service);
						try {
							String clearText = new String(password);
							// The secret bytes come from the platform charset, matching the
							// decoding in getPassword. The algorithm string is only a label stored
							// with the key.
							Key secretKey = new SecretKeySpec(clearText.getBytes(),
									"JCEKS");
							SecretKeyEntry keyStoreEntry = new SecretKeyEntry(
									(SecretKey) secretKey);
							store.setEntry(key, keyStoreEntry,
									new PasswordProtection(masterPassword));
	
						} catch (KeyStoreException e) {
							logger.warn("Cannot create entry (User: " + user
									+ ", service: " + service + ") in KeyStore: " + e );
							try {
								// Only the first KeyStoreException in the object's lifetime wipes
								// the store and retries the current entry once. Entries set
								// earlier in this pass are discarded with the old store.
								if (reinitDone == false) {
									reinitDone = true;
									reinitKeystore();
									String clearText = new String(password);
									Key secretKey = new SecretKeySpec(clearText.getBytes(),
											"JCEKS");
									SecretKeyEntry keyStoreEntry = new SecretKeyEntry(
											(SecretKey) secretKey);
									store.setEntry(key, keyStoreEntry,
											new PasswordProtection(masterPassword));
									
								}
							} catch (Exception e1) {
								logger.error("Could not reinit keystore", e1);
							}
						} finally {
							// Each entry leaves the queue whether or not it was stored, so a
							// failed entry is not retried on the next store().
							removedList.add(entry);
						}
					}
					// removeAll matches with equals, so it also drops any entry queued for the
					// same user and service.
					pendingEntries.removeAll(removedList);
					try {
						OutputStream out = new FileOutputStream(file);
						Keychain.this.store(out);
						out.close();
						logger.debug("Keychain stored");
						createBackup();
					} catch (Exception e) {
						logger.error("Could not store keystore, reason: " + e);
					} 
				}
			}}).start();
		
	}
	
	
	/**
	 * A queued addition. Equality and hashCode ignore the password, so entries match by user and
	 * service within the same Keychain.
	 */
	private class KeyStoreEntry {

		
		public KeyStoreEntry(String service, String user, char[] password) {
			super();
			this.service = service;
			this.user = user;
			this.password = password;
		}
		public String service;
		public String user;
		public char[] password;
		
		private Keychain getOuterType() {
			return Keychain.this;
		}
		
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((getOuterType() == null) ? 0 : getOuterType().hashCode());
			result = prime * result + ((service == null) ? 0 : service.hashCode());
			result = prime * result + ((user == null) ? 0 : user.hashCode());
			return result;
		}
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			KeyStoreEntry other = (KeyStoreEntry) obj;
			if (!getOuterType().equals(other.getOuterType()))
				return false;
			if (service == null) {
				if (other.service != null)
					return false;
			} else if (!service.equals(other.service))
				return false;
			if (user == null) {
				if (other.user != null)
					return false;
			} else if (!user.equals(other.user))
				return false;
			return true;
		}

		
	}
	
	

}
