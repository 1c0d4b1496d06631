/*
 * Downloads and imports an XPUB file for the issue of the definition's exercise product through
 * XpubImporter. When the type definition asks for DES encryption, the importer is given the
 * encrypter. A product without an issue product is ignored, and errors are only logged. The
 * finally block reports progress 1 in every case, so the listener finishes even after a skip or a
 * failure.
 */
package ch.miretec.ilp.book.courseconfig;

import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.book.epub.XpubImporter;
import ch.miretec.ilp.book.download.DownloadListener;
import ch.miretec.ilp.book.mo.ILPExerciseDefinition;
import ch.miretec.ilp.book.mo.ILPIssueDef;

import java.net.URL;
import java.sql.SQLException;
import java.util.Locale;

public class XpubGrabber extends ExerciseDefinitionStrategy {

	public XpubGrabber(ILPExerciseDefinition definition) {
		super(definition);
	}

	@Override
	public void load(URL remoteUrl, final DownloadListener listener) throws SQLException {
		ILPExerciseDefinition exerciseDefinition = getDefinition();
		try {
			if (exerciseDefinition.getExerciseProduct().getIssueProduct() != null) {
				ILPIssueDef issue = exerciseDefinition.getExerciseProduct().getIssueProduct().getIssue();
				XpubImporter importer;
				if (exerciseDefinition.getExerciseTypeDefinition().getEncryptionTypeEnum() == AppDirectories.EncryptionType.DES) {
					importer = new XpubImporter(getEncrypter());
				} else {
					importer = new XpubImporter();
				}
				logger.info(String.format(Locale.ENGLISH, "Downloading issue %s", issue.getIssueId()));
				// The issue, listener and definition must be set before downloadXpub, which
				// imports into that issue.
				importer.setContext(issue, listener, exerciseDefinition);
				importer.downloadXpub(remoteUrl);
			}
		} catch (Exception e) {
			logger.error("Could not download XPUB File: "+exerciseDefinition, e);
		} finally {
			listener.onProgress(1);
		}
	}
}
