/*
 * Writes a three-line XML text through FileHelper.writeFile into a temporary file, then reads it
 * back as UTF-8 lines; the umlaut also checks the encoding.
 */
package ch.miretec.ilp.base.he;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Test;

/**
 * The cloud data backup writes each synchronised XML file out line by line from a reader.
 */
public class FileHelperTest {

	private File file;

	@After
	public void removeFile() {
		// Commons IO deleteQuietly ignores a null file, so cleanup does not fail when the test
		// stopped before creating one.
		FileUtils.deleteQuietly(file);
	}

	@Test
	public void linesFromAReaderKeepTheirLineBreaks() throws Exception {
		file = File.createTempFile("notes", ".xml");

		FileHelper.writeFile(file, new BufferedReader(new StringReader("<notes>\n<note>Übung 1</note>\n</notes>")));

		// Three separate elements show that each source line ended up on its own line.
		assertEquals(Arrays.asList("<notes>", "<note>Übung 1</note>", "</notes>"), FileUtils.readLines(file, StandardCharsets.UTF_8));
	}
}
