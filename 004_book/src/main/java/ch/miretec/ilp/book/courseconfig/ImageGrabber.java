/*
 * Downloads the image file or archive of an exercise definition into its local folder, and unzips
 * it when the type definition asks for that. It then stores each file found, including those in
 * subfolders, as a database resource of the definition's issue, and deletes the local folder
 * afterwards. A resource that already exists with the same file name in the issue is overwritten
 * rather than duplicated. The listener receives progress 0 at the start, 0.5 once the files are
 * listed and 1 at the end.
 */
package ch.miretec.ilp.book.courseconfig;

import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.webview.DataBuffer;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.FileHelper;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.he.UnZip;
import ch.miretec.ilp.book.download.DownloadListener;
import ch.miretec.ilp.book.mo.ILPExerciseDefinition;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPResource;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import com.j256.ormlite.misc.TransactionManager;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;
import java.util.concurrent.Callable;

import org.apache.commons.io.FileUtils;

public class ImageGrabber extends ExerciseDefinitionStrategy {

	public ImageGrabber(ILPExerciseDefinition definition) {
		super(definition);
	}

	@Override
	public void load(URL remoteUrl, DownloadListener listener) throws SQLException {
		logger.info("Downloading images: " + getDefinition().getFilename());
		listener.onProgress(0);

		final ILPIssueDef issue = getIssue();
		final File imagePath = getDefinition().getLocalFilePath();
		final File destinationFile = new File(imagePath, getDefinition().getFilename());

		String label = getDefinition().getLabel();
		// Without a label of its own, the download is shown under the localized plural
		// resource-group label.
		if (label == null) {
			label = LocalizedStrings.localize("label.resourceGroup.plural.3");
		}

		downloadFile(remoteUrl, destinationFile.getAbsolutePath(), label , listener);

		if (getDefinition().getExerciseTypeDefinition().isUnzip()) {
			try {
				listener.onMessage(LocalizedStrings.localize("label.install"));
				listener.onProgress(0);
				UnZip.unzip(destinationFile, imagePath);
				// The archive is deleted after extraction, so only the extracted files are listed
				// and imported. Without unzipping, the downloaded file itself is imported.
				destinationFile.delete();
			} catch (IOException e) {
				logger.error("Could not unzip file from: " + getDefinition(), e);
			}
		}

		// Locking the shared connection source serializes this import with other code that locks
		// it. Errors on single files are caught inside importFiles, so they do not abort the
		// transaction.
		synchronized (PersistenceManager.getInstance().getConnectionSource()) {
			TransactionManager.callInTransaction(PersistenceManager.getInstance().getConnectionSource(), new Callable<Object>() {
				@Override
				public Object call() throws Exception {
					return runImport();
				}

				public Void runImport() throws Exception {
					File[] files = imagePath.listFiles();
					listener.onProgress(0.5F);
					importFiles(files, imagePath, issue);
					// deleteQuietly removes the folder and its files without throwing if deletion
					// fails.
					FileUtils.deleteQuietly(imagePath);
					return null;
				}
			});
		}
		listener.onProgress(1);
	}

	protected void importFiles(File[] files, File imagePath, ILPIssueDef issue) {
		if (files != null) {
			for (File file : files) {
				try {
					String name = StringHelper.stringByAppendingPathComponent(imagePath.getAbsolutePath(), file.getName());
					// Subfolders are imported by recursion. The href is the bare file name only,
					// so files with the same name in different subfolders map to the same
					// resource.
					if (FileHelper.isDirectory(name)) {
						File f = new File(name);
						importFiles(f.listFiles(), f, issue);
					} else if (!file.getName().equals(".DS_Store") && !file.getName().equals("__MACOSX")) {
						String hname = file.getName();
						ILPResource hobj = BookRepository.getInstance().getResourceByHref(hname, issue);
						if (hobj == null) {
							hobj = new ILPResource(ILPResource.ResourceLocation.RESOURCE_LOCATION_DATABASE);
							hobj.setIssue(issue);
							hobj.setExerciseDefinition(getDefinition());
							hobj.setHref(hname);
							PersistenceManager.getInstance().getResourceDao().create(hobj);
						}
						hobj.setIdentifier(hname);
						hobj.setMediaType(ConverterUtil.mimeTypeForFilename(file.getAbsolutePath()));

						final DataBuffer c = DataBuffer.fromPath(name);
						// If decryption fails, the raw bytes are stored instead.
						if (getEncrypter() != null) {
							try {
								c.setBuffer(getEncrypter().decryptBytes(c.getBuffer()));
							} catch (Exception e) {
								logger.warn("Could not decrypt image of exercise: " + name + " load without encryption.");
							}
						}
						hobj.setData(c);
						PersistenceManager.getInstance().getResourceDao().update(hobj);
					}
				} catch (Exception e) {
					// One failing file is logged and the loop moves on to the next file.
					logger.error("Could not import file: " + file, e);
				}
			}
		}
	}
}
