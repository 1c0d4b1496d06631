/*
 * Builds a small folder tree in a temporary directory, zips it with Zip.zipFolder, and checks that
 * the entry names are relative paths without the folder's own name.
 */
package ch.miretec.ilp.base.he;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Test;

/**
 * A folder (an e-book's or a scenario export's files) is packed into an archive whose entry names
 * are relative to the folder.
 */
public class ZipTest {

	private File work;

	@After
	public void removeWork() {
		FileUtils.deleteQuietly(work);
	}

	@Test
	public void entryNamesAreRelativeToTheFolder() throws Exception {
		work = Files.createTempDirectory("ziptest").toFile();
		File source = new File(work, "book");
		// writeStringToFile creates missing parent folders, which gives one top-level file and one
		// nested file.
		FileUtils.writeStringToFile(new File(source, "mimetype"), "application/epub+zip", StandardCharsets.UTF_8);
		FileUtils.writeStringToFile(new File(source, "OEBPS/kapitel1.xhtml"), "<html/>", StandardCharsets.UTF_8);
		File target = new File(work, "book.epub");

		assertTrue(new Zip().zipFolder(source, target));

		List<String> names = new ArrayList<>();
		try (ZipFile zip = new ZipFile(target)) {
			for (ZipEntry entry : Collections.list(zip.entries())) {
				names.add(entry.getName());
			}
		}
		// Sorting makes the check independent of entry order; "OEBPS/..." sorts before "mimetype"
		// because uppercase letters come before lowercase ones in String order.
		Collections.sort(names);
		// The names use '/' and carry no "book/" prefix.
		assertEquals(List.of("OEBPS/kapitel1.xhtml", "mimetype"), names);
	}
}
