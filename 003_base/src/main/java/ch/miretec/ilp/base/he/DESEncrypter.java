/*
 * Encrypts and decrypts strings, byte arrays, streams and files with DES in CBC mode and PKCS5
 * padding, using one key derived from a passphrase and one fixed IV for every operation. The
 * constructor initialises a shared encrypt cipher and a shared decrypt cipher once, and all other
 * methods reuse them. The synchronized methods serialise access because a Cipher holds state
 * between calls. The file variants open streams and delegate to the stream methods, the in-place
 * variants go through a temp file, and decryptZip unpacks an archive, decrypts each entry in place
 * and repacks it.
 */
package ch.miretec.ilp.base.he;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.exception.RuntimeServiceException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.commons.io.FileUtils;

public class DESEncrypter {
	private static ILogger logger = ILPLogManager.getLogger(DESEncrypter.class);
    private Cipher ecipher;
    private Cipher dcipher;
    private static final String defaultIv = "9eod8alc"; //must be 8 chars


    public DESEncrypter(String passPhrase) throws Exception {
       this(passPhrase, defaultIv);
    }

    public DESEncrypter(String passPhrase, String ivString) throws Exception {
        // DES has an 8-byte block, so the CBC IV must be 8 bytes long.
        if (ivString.length() != 8) {
        	throw new IllegalArgumentException("Length of ivString must be exactly 8 chars");
        }
        byte[] iv = ivString.getBytes();

        IvParameterSpec paramSpec = new IvParameterSpec(iv);
        ecipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        dcipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        SecretKey key = generateSecretKey(passPhrase);
        ecipher.init(Cipher.ENCRYPT_MODE, key, paramSpec);
        dcipher.init(Cipher.DECRYPT_MODE, key,paramSpec);
    }
    
    protected SecretKey generateSecretKey(String passPhrase) {
        try {
	        // DESKeySpec uses the first 8 bytes of the passphrase; with fewer than 8 it throws,
	        // this method returns null, and the cipher init in the constructor then fails.
	        DESKeySpec keySpec = new DESKeySpec(passPhrase.getBytes());
	        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
	        return keyFactory.generateSecret(keySpec);
        } catch (Exception e) {
        	logger.error("Could not generate key: " + e.getMessage());
        	return null;
        }
    }

    public synchronized void encrypt(InputStream in, OutputStream out) throws Exception {
	        // Closing the CipherOutputStream runs the final cipher step that writes the padding
	        // block and also closes the caller's stream; without the close the last block is lost.
	        out = new CipherOutputStream(out, ecipher);
	
	        int numRead = 0;
	        byte[] buf = new byte[1024];
	        while ((numRead = in.read(buf)) >= 0) {
	            out.write(buf, 0, numRead);
	        }
	        out.close();
    }
    
    public synchronized void encrypt(File inputFile, File outFile) throws Exception {
    	
    	InputStream in = null;
    	OutputStream out = null;
    	try {
	    	in = new FileInputStream(inputFile);
	    	out = new FileOutputStream(outFile);
	        encrypt(in, out);
    	} finally {
    		if (in != null) in.close();
    		if (out != null) out.close();
    	}
    }
    
    /**
     * The CipherInputStream removes the padding at end of input; the caller's output stream is
     * closed when done, while the input is left open.
     */
    public synchronized void decrypt(InputStream in, OutputStream out) throws Exception {
    	
            in = new CipherInputStream(in, dcipher);

            int numRead = 0;
            byte[] buf = new byte[1024];
            while ((numRead = in.read(buf)) >= 0) {
                out.write(buf, 0, numRead);
            }
            out.close();
        }
    
    public synchronized void decrypt(File inputFile, File outFile) throws Exception {
    	
    	InputStream in = null;
    	OutputStream out = null;
    	try {
	    	in = new FileInputStream(inputFile);
	    	out = new FileOutputStream(outFile);
	        decrypt(in, out);
    	} finally {
    		if (in != null) in.close();
    		if (out != null) out.close();
    	}
    }
    
    /**
     * Writes the ciphertext to a temp file first, then replaces the original, so the source is
     * never read and written at once.
     */
    public synchronized void encrypt(File inplaceFile) throws Exception {
    	
    	InputStream in = null;
    	OutputStream out = null;
    	File tmp = File.createTempFile(SystemHelper.createUUID(), ".tmp");
    	try {
	    	in = new FileInputStream(inplaceFile);
	    	out = new FileOutputStream(tmp);
	        encrypt(in, out);
	        
	        // The input is closed before deleting, since an open file may not be deletable on some
	        // platforms.
	        in.close();
	        in = null;
	        
	        // FileUtils.moveFile fails when the target exists, hence the delete first.
	        inplaceFile.delete();
	        FileUtils.moveFile(tmp, inplaceFile);
	        
    	} finally {
    		if (in != null) in.close();
    		if (out != null) out.close();
    		// Removes the temp file when an error stopped the move.
    		if (tmp.exists()) tmp.delete();
    	}
    }
    
    public synchronized void decrypt(File inplaceFile) throws Exception {
    	
    	InputStream in = null;
    	OutputStream out = null;
    	File tmp2 = File.createTempFile(SystemHelper.createUUID(), ".tmp");
    	try {
	    	in = new FileInputStream(inplaceFile);
	    	out = new FileOutputStream(tmp2);
	        decrypt(in, out);
	        
	        in.close();
	        in = null;
	        
	        inplaceFile.delete();
	        FileUtils.moveFile(tmp2, inplaceFile);
	        
    	} finally {
    		if (in != null) in.close();
    		if (out != null) out.close();
    		if (tmp2.exists()) tmp2.delete();
    	}
    }
    
    /**
     * Errors are logged and not rethrown, so callers must check decF themselves; the temp folder
     * is removed in every case.
     */
    public void decryptZip(File encF, File decF) {
    	
    	File extractedFolder = null;
    	try {
    	
	    	logger.debug("Start decrypting zip/epub. File: " + encF.getAbsolutePath());
	    	extractedFolder = Files.createTempDirectory(SystemHelper.createUUID()).toFile();
	    	
	    	UnZip.unzip(encF, extractedFolder);

	    	loopOrDecrypFile(extractedFolder.listFiles());
	    	
	    	Zip z = new Zip();
	    	z.zipFolder(extractedFolder, decF);
	    	logger.debug("Finished decrypting zip/epub.");
	    	
    	} catch (Exception ex) {
    		logger.error("Could not decrypt zip", ex);
    	} finally {
    		FileUtils.deleteQuietly(extractedFolder);
    	}
    }
    
    /**
     * Walks the extracted tree depth-first, decrypting each regular file in place; the folder
     * structure is kept, so the repacked archive has the same layout.
     */
    private void loopOrDecrypFile(File[] extractedFiles) throws Exception {
    	
    	for (File f : extractedFiles) {
    		if (f.isDirectory()) {
    			loopOrDecrypFile(f.listFiles());
    		} else {
		        decrypt(f);
    		}
    	}
    }
    
    public synchronized String encryptString(String str) {
        try { // Encode the string into bytes using utf-8
            byte[] utf8 = str.getBytes("UTF-8");

            // Encrypt
            byte[] enc = ecipher.doFinal(utf8);

            // PKCS5 padding always adds 1 to 8 bytes: a 5-byte string gives 8 ciphertext bytes, an
            // 8-byte string gives 16, and 8 bytes encode to 12 Base64 characters.
            return AppConfig.getInstance().getResourceHelper().base64EncodeAsString(enc);
        } catch (Exception e) {
        	// Only the message is kept in the wrapped exception, not the cause.
        	throw new RuntimeServiceException("Could not encode: " + e.getMessage());
        }
    }
    
    public synchronized byte[] encryptStringAsBytes(String str) {
        try { // Encode the string into bytes using utf-8
            byte[] utf8 = str.getBytes("UTF-8");

            // Encrypt
            return ecipher.doFinal(utf8);

          
        } catch (Exception e) {
        	throw new RuntimeServiceException("Could not encode: " + e.getMessage());
        }
    }

    public synchronized String decryptString(String str) {
        try { // Decode base64 to get bytes
            // Expects the Base64 text produced by encryptString; a wrong key or altered text
            // usually fails on the padding check and surfaces as RuntimeServiceException.
            byte[] dec = AppConfig.getInstance().getResourceHelper().base64Decode(str);

            // Decrypt
            byte[] utf8 = dcipher.doFinal(dec);

            // Decode using utf-8
            return new String(utf8, "UTF-8");
        } catch (Exception e) {
        	throw new RuntimeServiceException("Could not decode: " + e.getMessage());
        }
    }
    
    public synchronized String decryptString(byte[] str) {
        try {

            // Decrypt
            byte[] utf8 = dcipher.doFinal(str);

            // Decode using utf-8
            return new String(utf8, "UTF-8");
        } catch (Exception e) {
        	throw new RuntimeServiceException("Could not decode: " + e.getMessage());
        }
    }
    
    public synchronized byte[] decryptBytes(byte[] input) {
        try {

            // Decrypt
            return dcipher.doFinal(input);

        } catch (Exception e) {
        	throw new RuntimeServiceException("Could not decode: " + e.getMessage());
        }
    }
    
    /**
     * The returned stream drives the shared cipher without synchronization, so it should be
     * finished and closed before this object is used for other work.
     */
    public OutputStream wrapOutputStreamEncrypt(OutputStream out) {
    	return new CipherOutputStream(out, ecipher);
    }
    
    public OutputStream wrapOutputStreamDecrypt(OutputStream out) {
        return new CipherOutputStream(out, dcipher);
    }
    
    public InputStream wrapInputStreamDecrypt(InputStream in) {
    	return new CipherInputStream(in, dcipher);
    }
    
    public InputStream wrapInputStreamEncrypt(InputStream in) {
    	return new CipherInputStream(in, ecipher);
    }
}
