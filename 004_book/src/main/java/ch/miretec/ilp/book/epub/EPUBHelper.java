package ch.miretec.ilp.book.epub;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.webview.DataBuffer;
import ch.miretec.ilp.base.gdata.XmlDocument;
import ch.miretec.ilp.base.gdata.XmlElement;
import ch.miretec.ilp.base.he.StringHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;

public class EPUBHelper {
	public enum EncryptionType {
		IDPF, Adobe
	};

	private static ILogger logger = ILPLogManager
			.getLogger(EPUBHelper.class);

	public static void main(String[] args) {
		try {
			File file = new File(
					"C:/Users/user/Desktop/FF/FoundryGridnikMedium.TTF");
			byte[] key = deriveKey("urn:uuid:4eeee7fd-ace4-42bd-95f2-8c9b232f28ee");

			File targetFile = new File(
					"C:/Users/user/Desktop/FF/FoundryGridnikMedium-EN.TTF");
			FileOutputStream fos = new FileOutputStream(targetFile);

			EPUBHelper.transformStream(new FileInputStream(file), fos, key,
					EncryptionType.IDPF);
			System.out.println("Finished");

		} catch (Exception e) {
			System.out.println("Error");
		}
	}

	/**
	 * Only the first chunk read is changed: its leading bytes (1040 for IDPF, 1024 for the other
	 * type) are XORed with the key repeated cyclically. For example, with a 20-byte SHA-1 key,
	 * byte 25 is XORed with key[5]. A null key or a null encryption type copies the stream
	 * unchanged. The output stream is closed here, and I/O errors are only logged.
	 */
	public static void transformStream(InputStream in, OutputStream out,
			byte[] key, EncryptionType encryptionType) {
		try {
			byte[] buffer = new byte[4096];
			int count;
			int length = 0;
			if (encryptionType == EncryptionType.IDPF) {
				length = 1040;
			} else if (encryptionType == EncryptionType.Adobe)
				length = 1024;
			boolean decrypt = true;
			while ((count = in.read(buffer)) > 0) {
				if (decrypt & key != null) {
					decrypt = false;
					for (int i = 0; i < length; i++) {
						buffer[i] = (byte) (buffer[i] ^ key[i % key.length]);
					}
				}
				out.write(buffer, 0, count);
			}
			out.close();
		} catch (IOException e) {
			logger.error(
					"Could not decrypt/encrypt file, reason: "
							+ e);
		}
	}

	public static DataBuffer obfuscateFontData(DataBuffer fileData,
			EncryptionType encryptionType, String trackGuid) {
		ByteArrayOutputStream baOut = new ByteArrayOutputStream();

		byte[] key = EPUBHelper.deriveKey(trackGuid);
		EPUBHelper.transformStream((fileData.toInputStream()), baOut, key,
				encryptionType);

		return DataBuffer.fromStream(baOut);
	}

	/**
	 * Removes all whitespace and newlines from the seed and hashes the result with SHA-1, giving a
	 * 20-byte key. Seeds that differ only in spacing therefore give the same key.
	 */
	public static byte[] deriveKey(final String seed) {
		return DigestUtils.sha(StringHelper
				.removeAllWhitespaceAndNewlines(seed));
	}

	/**
	 * Parse errors are logged, and the method returns whatever entries were collected so far,
	 * possibly an empty map. An EncryptedData lacking an EncryptionMethod or CipherReference is
	 * skipped, missing attributes become empty strings, and a repeated URI keeps the last
	 * algorithm.
	 */
	public static Map<String, String> readEncryptionAlgorithms(
			DataBuffer encryptionFileContent) {
		HashMap<String, String> namespaceMap = new HashMap<String, String>();
		namespaceMap.put("_def_ns", EpubImporter.containerNamespace);
		namespaceMap.put("enc", EpubImporter.encNamespace);

		Map<String, String> encryptionAlgorithms = new HashMap<String, String>();
		try {
			XmlDocument encryptionFile = XmlDocument
					.parseString(new String(encryptionFileContent.getBuffer()));
			if (encryptionFile != null) {
				List<XmlElement> encDataList = encryptionFile.selectNodes(
						"//enc:EncryptedData", namespaceMap);
				for (XmlElement encData : encDataList) {
					List<XmlElement> encMethod = encData.selectElementsWithNamespaces(
							"enc:EncryptionMethod", namespaceMap);
					List<XmlElement> cipherRef = encData.selectElementsWithNamespaces(
							"enc:CipherData/enc:CipherReference", namespaceMap);
					if (encMethod.size() > 0 && cipherRef.size() > 0) {
						encryptionAlgorithms.put(
								cipherRef.get(0).getAttributeValue("URI", ""),
								encMethod.get(0).getAttributeValue("Algorithm",
										""));
					}
				}
			}
		} catch (Exception e) {
			logger.error(
					"Could not read encryptionFile: ",
					e);
		}
		return encryptionAlgorithms;

	}
	
	/**
	 * Returns the content unchanged unless the map names the IDPF embedding algorithm for exactly
	 * this file name.
	 */
	public static DataBuffer maybeObfuscateFont(DataBuffer content, String fileName, 
			Map<String, String> encryptionAlgorithms, String trackGuid) {
		DataBuffer font = content;
		if (encryptionAlgorithms != null) {
			String encryptionAlgorithm = encryptionAlgorithms.get(fileName);
			if ("http://www.idpf.org/2008/embedding"
					.equals(encryptionAlgorithm)) {
				font = EPUBHelper.obfuscateFontData(content,
						EncryptionType.IDPF, trackGuid);
			}
		}
		return font;
	}	
}
