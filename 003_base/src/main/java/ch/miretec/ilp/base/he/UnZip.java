/*
 * Extracts every entry of a zip archive into a target directory, one entry at a time. unzip walks
 * the archive's entries, uses isWithinDirectory to reject any entry whose resolved path leaves the
 * target, creates directories for directory entries and parent directories for file entries, then
 * streams file content through the two copy overloads. A failure on one entry is logged and
 * extraction moves on to the next entry. Errors outside the loop are logged as well, and the
 * archive is closed at the end.
 */
package ch.miretec.ilp.base.he;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class UnZip
{
	private static ILogger logger = ILPLogManager.getLogger(UnZip.class);

	public static void unzip(final File zipFile, final File extractTo) throws IOException
	{
		final ZipFile file = new ZipFile(zipFile);
		try
		{
			final Enumeration<? extends ZipEntry> entries = file.entries();
			while (entries.hasMoreElements())
			{
				InputStream is = null;
				ZipEntry entry = null;
				try
				{
					entry = entries.nextElement();
					// Backslash separators in entry names become forward slashes, so such names
					// resolve to nested paths instead of single names containing backslashes.
					final String cleanedUpZipEntryName = entry.getName().replace("\\", "/");
					final File entryDestination = new File(extractTo, cleanedUpZipEntryName);
					// The IOException thrown here is caught by the per-entry handler below, so an
					// entry like ../x is logged and skipped rather than stopping the archive.
					if (!isWithinDirectory(extractTo, entryDestination))
					{
						throw new IOException("Entry is outside of the target directory");
					}
					if (entry.isDirectory())
					{
						//noinspection ResultOfMethodCallIgnored
						entryDestination.mkdirs();
					}
					else
					{
						//noinspection ResultOfMethodCallIgnored
						entryDestination.getParentFile().mkdirs();
						is = file.getInputStream(entry);
						copy(is, entryDestination);
					}
				}
				catch (Exception e)
				{
					final String entryDesc = entry != null ? entry.getName() : "unknown";
					logger.error("Could not unzip entry: " + entryDesc + " in file: " + zipFile + ". Reason: " + e.getMessage());
				}
				finally
				{
					if (is != null)
					{
						is.close();
					}
				}
			}
		}
		catch (Exception e)
		{
			logger.error("Could not unzip file: " + zipFile.getAbsolutePath() + ". Reason: " + e);
		}
		finally
		{
			file.close();
		}
	}

	private static boolean isWithinDirectory(File directory, File target) throws IOException
	{
		final String basePath = directory.getCanonicalPath();
		final String targetPath = target.getCanonicalPath();
		// A trailing separator is added before the prefix test so a sibling such as /tmp/outX is
		// not treated as inside /tmp/out.
		final String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.equals(basePath) || targetPath.startsWith(basePrefix);
	}

	private static void copy(InputStream in, OutputStream out) throws IOException
	{
		byte[] buffer = new byte[1024];
		int n;
		// read returns -1 only at end of stream, so a zero-byte read just writes nothing and loops
		// again.
		while ((n = in.read(buffer)) >= 0)
		{
			out.write(buffer, 0, n);
		}
	}

	private static void copy(InputStream in, File targetFile) throws IOException
	{
		OutputStream os = new FileOutputStream(targetFile);
		try
		{
			copy(in, os);
		}
		finally
		{
			os.close();
			os = null;
		}
	}
}
