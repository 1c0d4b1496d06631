/*
 * Compresses every file under a folder tree into a single zip file, with each entry named by its
 * path relative to the source folder using forward slashes. zipFolder first collects the files
 * recursively via listFiles, creates the target's parent folder if it is missing, then copies each
 * file into its own entry in 1 KB chunks. It returns true on success and false after logging any
 * error. Only files become entries, so empty directories are not stored.
 */
package ch.miretec.ilp.base.he;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.TrueFileFilter;
import org.apache.commons.lang3.StringUtils;

public class Zip
{
	private static ILogger logger = ILPLogManager.getLogger(Zip.class);

	public boolean zipFolder(File sourceFolder, File targetFile)
	{
		logger.info("Start to ZIP files");

		final List<File> listFiles = listFiles(sourceFolder);
		final File parentFile = targetFile.getParentFile();

		FileInputStream in = null;
		ZipOutputStream out = null;
		try
		{
			//create target folder if necessary
			if (!parentFile.exists())
			{

				parentFile.mkdirs();
			}
			out = new ZipOutputStream(new FileOutputStream(targetFile), Charset.forName("UTF-8"));
			byte[] buffer = new byte[1024];

			for (File fileToZip : listFiles)
			{
				// For source /data/src and file /data/src/a/b.txt, removing the folder path gives
				// /a/b.txt, removing the leading separator gives a/b.txt, and any backslashes
				// become slashes.
				String entryName = StringUtils.replace(StringUtils.removeStart(StringUtils.removeStart(fileToZip.getAbsolutePath(), sourceFolder.getAbsolutePath()), File.separator), "\\", "/");
				ZipEntry zipEntry = new ZipEntry(entryName);
				out.putNextEntry(zipEntry);
				in = new FileInputStream(fileToZip);

				int len;
				// FileInputStream returns -1 at end of file, which ends the copy for this entry.
				while ((len = in.read(buffer)) > 0)
				{
					out.write(buffer, 0, len);
				}
				in.close();
				out.closeEntry();
			}

			return true;
		}
		catch (FileNotFoundException e)
		{
			logger.error("Could not find file", e);
			return false;
		}
		catch (Exception e)
		{
			logger.error("Could not compress file, reason: " + e);
			return false;
		}
		finally
		{
			// This finally runs after the return value has been chosen, so a failure while closing
			// is only logged and does not change the result.
			try
			{
				out.closeEntry();
				out.close();
				logger.info("Saved ZIP File successfully to " + targetFile.getAbsolutePath());
			}
			catch (Exception e)
			{
				logger.error("Could not close Zip output stream, reason: " + e);
			}
		}

	}

	private List<File> listFiles(File directory)
	{
		List<File> files = new ArrayList<>();

		// Using TrueFileFilter for both the file and directory filters makes the iteration return
		// every file in every subdirectory.
		@SuppressWarnings("unchecked")
		Iterator<File> iter = FileUtils.iterateFiles(directory, TrueFileFilter.INSTANCE, TrueFileFilter.TRUE);

		while (iter.hasNext())
		{
			files.add(iter.next());
		}
		return files;
	}
}
