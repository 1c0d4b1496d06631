/*
 * Turns incoming messages, full-topic messages, sharing transactions, lessons tasks, app-update
 * details and licensed e-book update checks into stored ILPNews records. One lazily created
 * instance holds the observer list and a single NewsHtmlBuilder that renders descriptions. Most
 * save methods first look up the news by key in BookRepository and return early if it exists, so a
 * key yields at most one record. Writes go through the news DAO of PersistenceManager, and every
 * method except updateBookUpdatesNews then notifies observers. Each method catches and logs any
 * exception instead of throwing it.
 */
package ch.miretec.ilp.book.msg;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.book.co.ILPBookHelper;
import ch.miretec.ilp.book.mo.IAMessage;
import ch.miretec.ilp.book.mo.ILPNews;
import ch.miretec.ilp.book.mo.ILPNews.ItemContext;
import ch.miretec.ilp.book.mo.ILPNews.ItemLevel;
import ch.miretec.ilp.book.mo.ILPSharingTransaction;
import ch.miretec.ilp.book.mo.ILPUser;
import ch.miretec.ilp.book.mo.lms.ILPLessonsTask;
import ch.miretec.ilp.book.msg.fulltopic.FullTopicMessage;
import ch.miretec.ilp.book.msg.notification.AbstractNotificationConverter;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

public class DestinationMembersDetailDto {
	private static ILogger LOG = ILPLogManager.getLogger(DestinationMembersDetailDto.class);

	/**
	 * Stays null until the first getInstance call creates the shared object.
	 */
	private static DestinationMembersDetailDto instance = null;

	private static final String BOOK_UPDATES_NEWS_KEY = "bookUpdatesNewsKey";
	private static final String DEVICES_EXCEEDED_UPDATES_KEY = "devicesExceededUpdatesKey";

	/**
	 * Observers are called in the order they were added; nothing stops duplicates, so an observer
	 * added twice is notified twice.
	 */
	private List<NewsObserver> observers = new ArrayList<>();
	private NewsHtmlBuilder descriptionBuilder = new NewsHtmlBuilder();

	private DestinationMembersDetailDto() {
		// singleton
	}

	public interface NewsObserver {
		void onNewsChanged();
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static DestinationMembersDetailDto getInstance() {
		if (instance == null) {
			instance = new DestinationMembersDetailDto();
		}

		return instance;
	}

	public void addObserver(NewsObserver pObserver) {
		try {
			observers.add(pObserver);
		} catch (Exception exp) {
			LOG.error("Could not attach news observer", exp);
		}
	}

	/**
	 * An exception from one observer is logged and does not stop the remaining observers from
	 * being notified.
	 */
	private void notifyObservers() {
		for (NewsObserver observer : observers) {
			try {
				observer.onNewsChanged();
			} catch (Exception exp) {
				LOG.error("Could not notify observer: " + observer, exp);
			}
		}
	}

	/**
	 * Delegates to updateBookUpdatesNews, so it has the same effect and also notifies no
	 * observers.
	 */
	public void refreshBookUpdatesNews() {
		updateBookUpdatesNews();
	}

	/*
	 * ================================================================
	 * API
	 * ================================================================
	 */

	public void saveMessageNews(IAMessage pMessage, AbstractNotificationConverter pConverter) {
		try {
			// check if this message has already been converted
			ILPNews existingNews = BookRepository.getInstance().findNewsByKey(pMessage.getMessageUid());
			// The message UID is the news key, so a second delivery of the same message returns
			// here without writing or notifying.
			if (existingNews != null) {
				return; // nothing to do
			}

			ILPNews news = new ILPNews();
			news.setKey(pMessage.getMessageUid());
			news.setTitle(pConverter.getTextContent(pMessage));
			news.setExcerpt(pConverter.getLeadText(pMessage));
			news.setDescription(pConverter.getHtmlContent(pMessage));
			news.setItemLevel(ILPNews.ItemLevel.ITEM_LEVEL_INFO);
			news.setItemContext(ItemContext.ITEM_CONTEXT_GENERAL);
			// Uses the message's received time rather than the current time, so the news sorts by
			// when the message arrived.
			news.setCreatedAt(pMessage.getReceivedAt());
			news.setNewsRead(false);

			PersistenceManager.getInstance().getNewsDao().create(news);

			notifyObservers();
		} catch (Exception exp) {
			LOG.error("Could not persist IAMessage: " + pMessage + " as ILPNews", exp);
		}
	}

	public void saveFullTopicNews(String pNewsKey, FullTopicMessage pMessage) {
		try {
			/*
			 * ROUGH ALGORITHM
			 * * * * * * * * * * * * * * * * * * * * * * *
			 * check if already converted
			 * yes: do nothing
			 * no: 
			 *   create a new ILPNews
			 *   persists the message as news
			 * done;
			 */

			// check if this message has already been converted
			ILPNews existingNews = BookRepository.getInstance().findNewsByKey(pNewsKey);
			// The key comes from the caller, so whether a topic counts as already converted
			// depends on how the caller builds pNewsKey.
			if (existingNews != null) {
				return; // nothing to do
			}

			// create a news Object
			String title = LocalizedStrings.localize("news.fulltopic.title");
			ILPNews news = new ILPNews();
			news.setKey(pNewsKey);
			news.setTitle(title);
			// The topic title is the single format argument of the localized excerpt.
			news.setExcerpt(LocalizedStrings.localizeFormat("news.fulltopic.excerpt", new Object[]{pMessage.getTopic().getTitle()}));
			news.setDescription(descriptionBuilder.buildTopicNews(title, pMessage.getTopic()));
			news.setItemLevel(ILPNews.ItemLevel.ITEM_LEVEL_INFO);
			news.setItemContext(ItemContext.ITEM_CONTEXT_FEEDBACK);
			news.setCreatedAt(DateTime.now());
			news.setNewsRead(false);

			PersistenceManager.getInstance().getNewsDao().create(news);

			notifyObservers();
		} catch (Exception exp) {
			LOG.error("Could not persist fullTopicMessage as News. Key: " + pNewsKey + ", fullTopicMessage: " + pMessage, exp);
		}

	}

	/**
	 * Keeps one news record under BOOK_UPDATES_NEWS_KEY in step with the licensed e-books that
	 * have updates, reusing the stored record if there is one.
	 */
	public void updateBookUpdatesNews() {

		try {
			ILPNews existingNews = BookRepository.getInstance().findNewsByKey(BOOK_UPDATES_NEWS_KEY);
			if (existingNews == null) {
				existingNews = new ILPNews();
			}

			// If the fetch fails, the error is logged and the empty list is still passed to the
			// filter instead of aborting.
			List eBooks = new ArrayList<>();
			try {
				eBooks = BookRepository.getInstance().findEProductsWithLicense();
			} catch (Exception exp) {
				LOG.error("Could not fetch eProducts with license.", exp);
			}
			List updateBooks = ILPBookHelper.filterEbookUpdatesAvailable(eBooks);

			// With no updates, a stored record is deleted; a freshly created, unsaved record is
			// simply dropped.
			if ((updateBooks == null) || updateBooks.isEmpty()) {
				if (existingNews.isInDatabase()) {
					PersistenceManager.getInstance().getNewsDao().delete(existingNews);
				}
				return;
			}

			existingNews.setKey(BOOK_UPDATES_NEWS_KEY);
			existingNews.setTitle(LocalizedStrings.localize("news.bookUpdates.title"));
			// The count is passed as a string, e.g. three updatable books give the argument "3".
			existingNews.setExcerpt(LocalizedStrings.localizeFormat("news.bookUpdates.excerpt", new Object[]{String.valueOf(updateBooks.size())}));
			existingNews.setDescription(descriptionBuilder.buildEbookUpdateNews(existingNews.getTitle(), updateBooks.size()));
			existingNews.setItemContext(ItemContext.ITEM_CONTEXT_UPDATE_EBOOK);
			existingNews.setItemLevel(ItemLevel.ITEM_LEVEL_INFO);
			// The creation time is reset to now on every refresh, so the record moves to the
			// current time even when it already existed.
			existingNews.setCreatedAt(DateTime.now());
			// Keeps the read flag of an existing record; only a record without one starts as
			// unread.
			if (existingNews.getNewsRead() == null) {
				existingNews.setNewsRead(false);
			}

			// createOrUpdate covers both the new and the reused record with one call.
			PersistenceManager.getInstance().getNewsDao().createOrUpdate(existingNews);
		} catch (Exception exp) {
			LOG.error("Could not check and create update news", exp);
		}
	}

	/**
	 * Unlike the other save methods, an existing record with the same key is overwritten instead
	 * of skipped.
	 */
	public void saveUpdateAppNews(String pKey, String pTitle, String pExcerpt, String pVersion, URL pDownloadUrl, URL pReleaseNotesUrl) {
		try {
			ILPNews news = BookRepository.getInstance().findNewsByKey(pKey);
			// Tells the later branch whether to update a stored record or create a new one.
			boolean does_news_exist = true;

			if(news == null) {
				does_news_exist = false;
				news = new ILPNews();
			}

			news.setKey(pKey);
			news.setTitle(pTitle);
			news.setExcerpt(pExcerpt);
			news.setDescription(descriptionBuilder.buildAppUpdateNews(pVersion, pDownloadUrl, pReleaseNotesUrl));
			news.setItemContext(ItemContext.ITEM_CONTEXT_UPDATE_APP);
			news.setItemLevel(ILPNews.ItemLevel.ITEM_LEVEL_INFO);

			// An existing record keeps its read flag and creation time; only a new one is marked
			// unread and stamped with now.
			if(does_news_exist) {
				PersistenceManager.getInstance().getNewsDao().update(news);
			} else {
				news.setNewsRead(false);
				news.setCreatedAt(DateTime.now());

				PersistenceManager.getInstance().getNewsDao().create(news);
			}

			// Observers are notified for both updates and creations.
			notifyObservers();
		} catch (Exception exp) {
			LOG.error("Could not create Update App News", exp);
		}
	}

	public void cleanUp() {
	}

	@Deprecated
	public void createSharingNews(int pCount) {
		try {
			String newsTitle = "";
			// A count of 1 picks the single title; any other value, including 0 or a negative
			// number, picks the multiple title.
			if (pCount == 1) {
				newsTitle = LocalizedStrings.localizeFormat("news.transaction.title.single", new Object[]{String.valueOf(pCount)});
			} else {
				newsTitle = LocalizedStrings.localizeFormat("news.transaction.title.multiple", new Object[]{String.valueOf(pCount)});
			}
			String newsExcerpt = "";
			String newsDescription = "";

			ILPNews emptyNews = new ILPNews();
			// A random UUID key means every call creates a new record, with no duplicate check.
			emptyNews.setKey(UUID.randomUUID().toString());
			emptyNews.setTitle(newsTitle);
			emptyNews.setExcerpt(newsExcerpt);
			emptyNews.setDescription(descriptionBuilder.buildEmptyNews(newsTitle, pCount));
			emptyNews.setItemContext(ItemContext.ITEM_CONTEXT_SHARING);
			emptyNews.setItemLevel(ItemLevel.ITEM_LEVEL_INFO);
			emptyNews.setNewsRead(false);
			emptyNews.setCreatedAt(DateTime.now());

			PersistenceManager.getInstance().getNewsDao().create(emptyNews);

			notifyObservers();
		} catch (Exception exp) {
			LOG.error("Could not create sharing news", exp);
		}
	}

	public void saveTransactionNews(final ILPSharingTransaction pTransaction) {
		try {
			// check if this message has already been converted
			ILPNews existingNews = BookRepository.getInstance().findNewsByKey(pTransaction.getTransactionID());
			if (existingNews != null) {
				return; // nothing to do
			}

			// ignore transactions coming from us
			if(pTransaction.getTransactionType() == ILPSharingTransaction.TransactionDirectionType.TRANSACTION_DIRECTION_OUT)
				return;

			String newsTitle = LocalizedStrings.localize("news.transaction.title");
			String owner = "";
			ILPUser user = pTransaction.getOwner();
			// Without an owner, an empty name is used in both the excerpt and the description.
			if(user!=null)
				owner = user.getFullname();
			String newsExcerpt = LocalizedStrings.localizeFormat("news.transaction.excerpt", new Object[]{owner});

			ILPNews news = new ILPNews();
			news.setKey(pTransaction.getTransactionID());
			news.setTitle(newsTitle);
			news.setExcerpt(newsExcerpt);
			news.setDescription(descriptionBuilder.buildSharingNews(newsTitle, owner, pTransaction));
			news.setItemContext(ItemContext.ITEM_CONTEXT_SHARING);
			news.setItemLevel(ItemLevel.ITEM_LEVEL_INFO);
			news.setNewsRead(false);
			news.setCreatedAt(DateTime.now());

			PersistenceManager.getInstance().getNewsDao().create(news);

			notifyObservers();
		} catch (Exception exp) {
			LOG.error("Could not create sharing news from transaction: " + pTransaction, exp);
		}
	}

	public void saveTaskNews(ILPLessonsTask pTask) {
		try {
			// The task id is the news key, so the same task is turned into news only once.
			ILPNews existingNews = BookRepository.getInstance().findNewsByKey(pTask.getId());
			if (existingNews != null) {
				return;
			}

			ILPNews news = new ILPNews();
			news.setKey(pTask.getId());
			// The title and excerpt are fixed German text rather than localized strings, and the
			// description is left empty.
			news.setTitle("Neuen Auftrag «"+pTask.getTitle()+"» erhalten");
			news.setExcerpt("Sie haben einen neuen Auftrag erhalten");
			news.setDescription("");
			news.setItemContext(ItemContext.ITEM_CONTEXT_TASK);
			news.setItemLevel(ItemLevel.ITEM_LEVEL_INFO);
			news.setNewsRead(false);
			news.setCreatedAt(DateTime.now());

			PersistenceManager.getInstance().getNewsDao().create(news);

			notifyObservers();
		} catch (Exception exp) {
			LOG.error("Could not create task news for task: " + pTask, exp);
		}
	}
}
