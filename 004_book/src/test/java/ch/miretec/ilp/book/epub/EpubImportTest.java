/*
 * Builds a small two-chapter EPUB 2 archive in a temporary folder and runs EpubImporter on it
 * against a fresh local database. It then reads the stored topics and resources back through
 * BookRepository and the DAOs. Each import needs setContext before unpackAndParse, and afterwards
 * deleteTempEntries with that importer's unpackTempName to remove the unpacked files. The second
 * test imports two archives in turn into the same issue and checks that a chapter's resource is
 * replaced by its identifier rather than added a second time.
 */
package ch.miretec.ilp.book.epub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ch.miretec.ilp.book.courseconfig.IssueTopicImporter;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPResource;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.mo.ILPTopicDefinition;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.Books;
import ch.miretec.ilp.book.persistence.LocalDatabase;
import ch.miretec.ilp.book.persistence.PersistenceManager;

/**
 * A downloaded e-book (EPUB 2) is unpacked and imported into the issue's topics and
 * resources by EpubImporter, with IssueTopicImporter recording the loaded content.
 */
public class EpubImportTest {

	/**
	 * Gives each test its own folder for the database and the generated archives, which JUnit
	 * deletes after the test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Issue that every import writes into, rebuilt before each test.
	 */
	private ILPIssueDef issue;
	/**
	 * Topic definition named "book" whose content-loaded flag the import is expected to set.
	 */
	private ILPTopicDefinition definition;

	@Before
	public void installCourse() throws Exception {
		// The database has to exist before Books can create the course, issue and topic definition
		// below.
		LocalDatabase.create(tmp.newFolder("data"));
		issue = Books.issue(Books.course("c1", false), "i1");
		definition = Books.topicDefinition(issue, "book");
	}

	@After
	public void closeDatabase() {
		// PersistenceManager is a singleton that outlives the test instance, so it is closed here
		// before the next test creates its own database.
		PersistenceManager.getInstance().close();
	}

	/**
	 * Adds one named entry to the archive holding the text as UTF-8 bytes.
	 */
	private static void put(ZipOutputStream zip, String name, String content) throws Exception {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(content.getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
	}

	/**
	 * Puts the title into both the head title and the h1 and the text into one paragraph; the
	 * values are inserted as they are, so they must not contain markup characters.
	 */
	private static String chapter(String title, String text) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>" + title
				+ "</title></head><body><h1>" + title + "</h1><p>" + text + "</p></body></html>";
	}

	/**
	 * Default book, whose second chapter carries the text the first test looks for.
	 */
	private File epub() throws Exception {
		return epub("book.epub", "Die Buchhaltung im Detail.");
	}

	/**
	 * Only chapter 2's text varies between calls, so a reimport changes exactly one file's content
	 * while the manifest, spine and NCX stay the same.
	 */
	private File epub(String name, String chapter2Text) throws Exception {
		File file = tmp.newFile(name);
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
			// mimetype is written as the first entry, as the EPUB container layout expects.
			put(zip, "mimetype", "application/epub+zip");
			put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
					+ "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
			// The manifest ids c1 and c2 are the identifiers the second test later finds on the
			// stored resources; the spine lists c1 before c2.
			put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><package xmlns=\"http://www.idpf.org/2007/opf\""
					+ " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" version=\"2.0\" unique-identifier=\"id\"><metadata>"
					+ "<dc:identifier id=\"id\">book-1</dc:identifier><dc:title>Buch</dc:title><dc:date>2024-05-01</dc:date></metadata><manifest>"
					+ "<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
					+ "<item id=\"c1\" href=\"c1.xhtml\" media-type=\"application/xhtml+xml\"/>"
					+ "<item id=\"c2\" href=\"c2.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>"
					+ "<spine toc=\"ncx\"><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>");
			// The NCX labels match the chapter titles, so the expected topic titles hold whichever
			// of the two the importer reads.
			put(zip, "OEBPS/toc.ncx", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><navMap>"
					+ "<navPoint id=\"n1\" playOrder=\"1\"><navLabel><text>Einleitung</text></navLabel><content src=\"c1.xhtml\"/></navPoint>"
					+ "<navPoint id=\"n2\" playOrder=\"2\"><navLabel><text>Kapitel 2</text></navLabel><content src=\"c2.xhtml\"/></navPoint>"
					+ "</navMap></ncx>");
			put(zip, "OEBPS/c1.xhtml", chapter("Einleitung", "Worum es geht."));
			put(zip, "OEBPS/c2.xhtml", chapter("Kapitel 2", chapter2Text));
		}
		return file;
	}

	@Test
	public void importsChaptersAsTopicsWithTheirContent() throws Exception {
		EpubImporter importer = new EpubImporter();
		// setContext passes the issue, an IssueTopicImporter that records the loaded content for
		// the definition, an access path strategy built from the empty code, and the definition
		// itself.
		importer.setContext(issue, new IssueTopicImporter(definition), null, false, EpubImporter.AccessPathStrategy.fromCode(""), 0, definition);

		// The unpacked entries stay under unpackTempName until deleteTempEntries removes them on
		// the next line.
		importer.unpackAndParse(epub().getAbsolutePath());
		// as downloadEpub does when the import is over
		importer.deleteTempEntries(importer.unpackTempName);

		// The assertions expect the topics in spine order, so index 0 is the first chapter.
		List<ILPTopic> topics = BookRepository.getInstance().getAllTopicsOfIssue(issue);
		assertEquals(2, topics.size());
		assertEquals("Einleitung", topics.get(0).getTitle());
		assertEquals("Kapitel 2", topics.get(1).getTitle());
		assertTrue(topics.get(1).getResource().getPlainDataString().contains("Buchhaltung im Detail"));
		// The definition is read again by its key from the DAO, so the flag checked is the stored
		// one and not the in-memory object's.
		assertTrue(PersistenceManager.getInstance().getTopicDefinitionDao().queryForId(definition.getPk()).getContentLoaded());
	}

	@Test
	public void reimportingAnUpdatedBookKeepsOneResourcePerFileWithTheNewText() throws Exception {
		// Each pass uses a new importer and a differently named file, because
		// TemporaryFolder.newFile fails on a name that already exists.
		for (String[] version : new String[][] { { "v1.epub", "Die Buchhaltung im Detail." }, { "v2.epub", "Neu: die Bilanz im Detail." } }) {
			EpubImporter importer = new EpubImporter();
			importer.setContext(issue, new IssueTopicImporter(definition), null, false, EpubImporter.AccessPathStrategy.fromCode(""), 0, definition);
			importer.unpackAndParse(epub(version[0], version[1]).getAbsolutePath());
			importer.deleteTempEntries(importer.unpackTempName);
		}

		// Counts the issue's resources with identifier c2 straight from the DAO; a count of one
		// means the second import replaced the first one's resource.
		assertEquals(1, PersistenceManager.getInstance().getResourceDao().queryForEq(ILPResource.ISSUE_FK_FIELD_NAME, issue.getPk()).stream()
				.filter(resource -> "c2".equals(resource.getIdentifier())).count());
		// The single remaining resource must hold the second version's text.
		assertTrue(BookRepository.getInstance().getResourceByIdentifierInIssue("c2", issue).getPlainDataString().contains("die Bilanz im Detail"));
	}
}
