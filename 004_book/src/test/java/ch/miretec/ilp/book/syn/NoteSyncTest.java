/*
 * Each test installs two local databases one after the other in separate folders. Each database
 * gets a course, issue and topic built by Books, and the persistence layer is closed between the
 * two. Highlight notes made in the first database are exported to note_markers.xml in the
 * temporary root. That file is then imported into the second database's issue. The tests check
 * which titles, colours, access paths and deletions survive.
 */
package ch.miretec.ilp.book.syn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPNote.NoteType;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.Books;
import ch.miretec.ilp.book.persistence.LocalDatabase;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.syn.export.NoteExporter;
import ch.miretec.ilp.book.syn.importer.NoteImporter;

/**
 * The notes of an issue are written to the backup file by NoteExporter (as
 * SyncManager.runExportNotes does) and read back into another installation by NoteImporter.
 */
public class NoteSyncTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The repository singleton is used against whichever database install opened last.
	 */
	private final BookRepository repository = BookRepository.getInstance();
	private ILPCourseDef course;
	private ILPIssueDef issue;
	private ILPTopic topic;

	@After
	public void closeDatabase() {
		PersistenceManager.getInstance().close();
	}

	/**
	 * Replaces the course, issue and topic fields with those of the new database, so export must
	 * run before the second install.
	 */
	private void install(String folder) throws Exception {
		LocalDatabase.create(tmp.newFolder(folder));
		course = Books.course("c1", false);
		issue = Books.issue(course, "i1");
		topic = Books.topic(issue, "Chapter 1");
	}

	private ILPNote note(String key, String title, DateTime lastUpdate) throws Exception {
		// Created with a fixed access path and a key; title, colour and time are set afterwards,
		// so the note is saved again through the DAO.
		ILPNote note = repository.createTopicNote(topic, "/p[1]", NoteType.NOTE_TYPE_HIGHLIGHT, key, null, null);
		note.setTitle(title);
		note.setAnnotationColor(ILPNote.AnnotationColor.ANNOTATION_COLOR_2);
		note.setLastUpdate(lastUpdate);
		PersistenceManager.getInstance().getNoteDao().update(note);
		return note;
	}

	private File export() {
		File file = new File(tmp.getRoot(), "note_markers.xml");
		// Exports only highlight notes, the type note() creates, so both tests' notes are
		// included.
		new NoteExporter().exportNotes(issue, NoteType.NOTE_TYPE_HIGHLIGHT, SyncManager.markerNotesType, file.getAbsolutePath(), 1);
		return file;
	}

	private void importInto(File file) throws Exception {
		new NoteImporter().importNotes(issue, NoteType.NOTE_TYPE_HIGHLIGHT, file.getAbsolutePath(), false, course, true);
	}

	@Test
	public void exportedNotesAreRestoredInAnotherInstallation() throws Exception {
		install("a");
		note("k1", "Wichtig", new DateTime(2024, 5, 1, 10, 0));
		File file = export();
		assertTrue(file.isFile());
		// Closed before the second install so that install opens a new database.
		PersistenceManager.getInstance().close();

		install("b");
		importInto(file);

		ILPNote restored = repository.findTopicNoteByKey(topic, "k1");
		assertEquals("Wichtig", restored.getTitle());
		// The colour is stored as the code of ANNOTATION_COLOR_2 and read back as the colour
		// index.
		assertEquals(ILPNote.AnnotationColor.ANNOTATION_COLOR_2.getCode(), restored.getColorIndex().intValue());
		assertEquals("/p[1]", restored.getAccessPath());
	}

	@Test
	public void importKeepsNewerLocalNotesAndSkipsUnknownDeletions() throws Exception {
		install("a");
		note("k1", "old text", new DateTime(2024, 5, 1, 10, 0));
		// k2 is created and deleted before the export, so the file carries its deletion.
		ILPNote gone = note("k2", "deleted there", new DateTime(2024, 5, 1, 10, 0));
		repository.deleteNote(gone);
		note("k3", "new there", new DateTime(2024, 5, 1, 10, 0));
		File file = export();
		PersistenceManager.getInstance().close();

		install("b");
		// The local k1 has a later time than the exported one, so the import keeps the local
		// title.
		note("k1", "edited here later", new DateTime(2024, 6, 1, 10, 0));
		importInto(file);

		assertEquals("edited here later", repository.findTopicNoteByKey(topic, "k1").getTitle());
		// The deletion of k2 applies to a note this database never had, and k2 stays absent.
		assertNull(repository.findTopicNoteByKey(topic, "k2"));
		// k3 exists only in the file and is created by the import.
		assertEquals("new there", repository.findTopicNoteByKey(topic, "k3").getTitle());
	}
}
