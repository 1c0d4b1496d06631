/*
 * Installs one course with two pages in a fresh database before each test and runs SearchManager
 * over them. The search helper sets up a manager for text search, with a result index as scope and
 * a listener that counts down a latch when the search finishes. It starts the search, waits up to
 * 30 seconds for the latch and only then reads the results. Other tests run a search directly with
 * runSearch, search notes, and load exercise notes through NoteTreeLoader.
 */
package ch.miretec.ilp.book.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ch.miretec.ilp.base.op.AsyncOperation;
import ch.miretec.ilp.base.webview.DataBuffer;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.mo.ILPResource;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.Books;
import ch.miretec.ilp.book.persistence.LocalDatabase;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.search.SearchSettings.SearchSelectionType;

/**
 * The global search runs SearchManager over the topics of the installed e-books, set up as
 * GlobalSearchHandler.performSearch sets it up, and reports the end to its listener.
 */
public class GlobalSearchTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private List<ILPCourseDef> courses;
	private ILPTopic accounting;

	@Before
	public void installBook() throws Exception {
		LocalDatabase.create(tmp.newFolder("data"));
		ILPCourseDef course = Books.course("c1", false);
		ILPIssueDef issue = Books.issue(course, "i1");
		// Only Kapitel 1 contains "doppelte Buchhaltung" and "Soll", and only Kapitel 2 contains
		// "Bilanz", which the tests below rely on.
		accounting = page(issue, "Kapitel 1", "Die doppelte Buchhaltung kennt Soll und Haben.");
		page(issue, "Kapitel 2", "Die Bilanz zeigt Aktiven und Passiven.");
		courses = Arrays.asList(course);
	}

	@After
	public void closeDatabase() {
		PersistenceManager.getInstance().close();
	}

	/**
	 * Stores the text as XHTML inside one paragraph, in a database resource linked to a new topic,
	 * and returns the topic for pk comparisons.
	 */
	private static ILPTopic page(ILPIssueDef issue, String title, String text) throws Exception {
		ILPTopic topic = Books.topic(issue, title);
		ILPResource resource = new ILPResource(ILPResource.ResourceLocation.RESOURCE_LOCATION_DATABASE);
		resource.setIssue(issue);
		resource.setHref(title + ".xhtml");
		resource.fillData_mediaType_plainText(new DataBuffer("<html><body><p>" + text + "</p></body></html>"), "application/xhtml+xml", null);
		PersistenceManager.getInstance().getResourceDao().create(resource);
		topic.setResource(resource);
		PersistenceManager.getInstance().getTopicDao().update(topic);
		return topic;
	}

	private List<SearchResult> search(String text, SearchSelectionType selection) throws Exception {
		return search(text, selection, SearchResult.SearchTarget.SearchTargetTopic);
	}

	private List<SearchResult> search(String text, SearchSelectionType selection, SearchResult.SearchTarget target) throws Exception {
		final CountDownLatch finished = new CountDownLatch(1);
		SearchManager search = new SearchManager();
		search.setMaxResults(100);
		search.setSelectionType(selection);
		search.setDataType(SearchSettings.SearchDataType.GLOBAL_SEARCH_DATA_TYPE_TEXT);
		search.setDisplayType(SearchSettings.SearchDisplayType.GLOBAL_SEARCH_DISPLAY_TYPE_TEXT);
		search.setCourses(courses);
		search.setScope(new SearchResultIndex());
		search.setOperationListener(new AsyncOperation.Listener() {
			@Override
			public <T> void onSearchFinished(AsyncOperation<T> operation) {
				finished.countDown();
			}

			@Override
			public <T> void onSearchProgress(AsyncOperation<T> operation) {
			}
		});
		search.setTargets(Arrays.asList(target));
		search.searchInCourses(text, courses);
		// Fails the test if the finish is not reported within 30 seconds; the results are read
		// only after that.
		assertTrue(finished.await(30, TimeUnit.SECONDS));
		return search.getResults();
	}

	@Test
	public void findsTopicsByPhraseAndByWords() throws Exception {
		// The query is lower case while the page writes "doppelte Buchhaltung", so the phrase is
		// expected to match regardless of case, and the result text keeps the page's spelling.
		List<SearchResult> phrase = search("doppelte buchhaltung", SearchSelectionType.GLOBAL_SEARCH_SELECTION_TYPE_EQUAL);
		assertEquals(1, phrase.size());
		assertEquals(accounting.getPk(), phrase.get(0).getPk().intValue());
		assertTrue(phrase.get(0).getText().contains("doppelte Buchhaltung"));

		// Buchhaltung is on Kapitel 1 only and Bilanz on Kapitel 2 only, so OR gives 2 results and
		// AND gives 0.
		assertEquals(2, search("Buchhaltung Bilanz", SearchSelectionType.GLOBAL_SEARCH_SELECTION_TYPE_OR).size());
		assertEquals(0, search("Buchhaltung Bilanz", SearchSelectionType.GLOBAL_SEARCH_SELECTION_TYPE_AND).size());
	}

	/** A page's text begins with its title, so the title's first word is found at the very beginning. */
	@Test
	public void aMatchAtTheBeginningIsShownAndCountedWhole() throws Exception {
		// Both page titles start with Kapitel, hence 2 results; the first is expected to have rank
		// 1 and a normalized text of the word alone.
		List<SearchResult> found = search("Kapitel", SearchSelectionType.GLOBAL_SEARCH_SELECTION_TYPE_EQUAL);
		assertEquals(2, found.size());
		assertTrue(found.get(0).getText(), found.get(0).getText().startsWith("Kapitel 1"));
		assertEquals(1, found.get(0).getRank());
		assertEquals("Kapitel", found.get(0).getNormalizedText());
	}

	@Test
	public void aDoubleSpaceBetweenTheWordsIsIgnored() throws Exception {
		// Both words are on Kapitel 1, so AND must give that page alone even with the double space
		// between them.
		List<SearchResult> both = search("Buchhaltung  Soll", SearchSelectionType.GLOBAL_SEARCH_SELECTION_TYPE_AND);
		assertEquals(1, both.size());
		assertEquals(accounting.getPk(), both.get(0).getPk().intValue());
	}

	@Test
	public void aTopicSearchWithoutAScopeSetFindsTheTopic() throws Exception {
		// No max results, selection type, scope or listener is set here; runSearch is called
		// directly, and Bilanz is expected on one page.
		SearchManager search = new SearchManager();
		search.setTargets(Arrays.asList(SearchResult.SearchTarget.SearchTargetTopic));
		search.setCourses(courses);
		search.setSearchText("Bilanz");
		search.runSearch();
		assertEquals(1, search.getResults().size());
	}

	@Test
	public void aNoteWhoseTitleDoesNotMatchIsFoundByItsText() throws Exception {
		// Both notes sit on Kapitel 1. The first matches Soll in its title, the second only in its
		// text, and the second result must report the note-text location.
		note("k1", "Soll", "Konto");
		ILPNote second = note("k2", "Merkpunkt", "Soll steht links");

		List<SearchResult> found = search("Soll", SearchSelectionType.GLOBAL_SEARCH_SELECTION_TYPE_EQUAL, SearchResult.SearchTarget.SearchTargetNote);
		assertEquals(2, found.size());
		assertEquals(second.getPk(), found.get(1).getPk().intValue());
		assertEquals(SearchResult.SearchResultLocation.SearchResultLocationNoteText, found.get(1).getLocation());
	}

	/** The notes of a whole course in exercise mode, loaded with the filter off. */
	@Test
	public void aCourseLoadWithTheFilterOffListsTheExerciseNotes() throws Exception {
		ILPExercise exercise = new ILPExercise();
		exercise.setExerciseId("1");
		exercise.setReference("1");
		exercise.setExerciseType(ILPExercise.ExerciseType.EXERCISE_TYPE_ESSAY);
		exercise.setLevel(1);
		// The exercise belongs to the accounting page's issue, so it lies in the course whose
		// notes are loaded below.
		exercise.setIssue(accounting.getIssue());
		PersistenceManager.getInstance().getExerciseDao().create(exercise);
		// One side note, keyed k1, is attached to the exercise, and it is the single note the
		// count expects.
		BookRepository.getInstance().createExerciseNote(exercise, "/p[1]", ILPNote.NoteType.NOTE_TYPE_SIDENOTE, "k1", null, null);

		NoteTreeLoader notes = new NoteTreeLoader();
		// With showTopic off, the exercise notes are still expected to be listed.
		notes.getFilter().setShowTopic(false);
		notes.loadCourseNotes(courses.get(0));
		assertEquals(1, notes.getExerciseNotes(exercise).size());
	}

	/**
	 * Creates a side note on the accounting page, then sets its title and text and updates it, so
	 * the search sees both fields.
	 */
	private ILPNote note(String key, String title, String text) throws Exception {
		ILPNote note = BookRepository.getInstance().createTopicNote(accounting, "/p[1]", ILPNote.NoteType.NOTE_TYPE_SIDENOTE, key, null, null);
		note.setTitle(title);
		note.setText(text);
		PersistenceManager.getInstance().getNoteDao().update(note);
		return note;
	}
}
