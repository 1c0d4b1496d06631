package ch.miretec.ilp.viewcontroller;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ch.miretec.ilp.book.co.ILPBookSettingsHelper;
import ch.miretec.ilp.book.download.BookUrlUtil;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.vc.exercises.AnsweredBook;

/**
 * Copy the chapter's application link: the link the table of contents copies
 * (IssueViewController.copyTopicUrl) leads back to its chapter when the program opens it
 * (ILPViewMediator.handleApplicationUrl reads the chapter through BookUrlUtil).
 */
public class ChapterLinkTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void closeDatabase() {
		// This runs before the TemporaryFolder rule deletes the folder, so the database is closed
		// first.
		AnsweredBook.close();
	}

	@Test
	public void theCopiedLinkOpensItsChapter() throws Exception {
		AnsweredBook book = new AnsweredBook(tmp.newFolder("data"));
		ILPTopic chapter = new ILPTopic();
		chapter.setTitle("Petersilie");
		chapter.setReference("T_PETERSILIE");
		chapter.setIssue(book.issue);
		chapter.setTopicType(ILPTopic.TopicType.TOPIC_TYPE_STATIC_HTML);
		// The chapter is stored in the issue that the link is later resolved against.
		PersistenceManager.getInstance().getTopicDao().create(chapter);

		String link = ILPBookSettingsHelper.instance().applicationUrlForTopic(chapter);

		// The round trip must give back the same stored chapter, found within its issue.
		assertEquals(chapter, BookUrlUtil.topicFromUrlForIssue(link, book.issue));
	}
}
