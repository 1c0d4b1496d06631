/*
 * Imports content that other group members shared: it decrypts each XML export (with the group's
 * DES encrypter, or the global sharing encrypter for invitation files), records the sharing
 * transaction, decides per course whether its content may be imported, and then creates notes,
 * topics, answers, scenarios or permissions. Each imported item is then linked to the transaction
 * through an ILPSharing record. The note, topic, answer and permission imports hold a lock on the
 * shared connection source and run inside one ORMLite database transaction. In each import,
 * importTransaction runs before readSharedCourses, because the course check uses the groups that
 * importTransaction attached to the transaction. Member and invitee files are turned into ILPUser
 * rows, matched against existing users by subject, cloud ID or email.
 */
package ch.miretec.ilp.book.sharing;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.exception.ExceptionFormatter;
import ch.miretec.ilp.base.gdata.XmlException;
import ch.miretec.ilp.base.gdata.XmlDocument;
import ch.miretec.ilp.base.gdata.XmlElement;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.DESEncrypter;
import ch.miretec.ilp.base.he.FileHelper;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.cloud.CloudPaths;
import ch.miretec.ilp.book.cloud.InvitationSharingManager;
import ch.miretec.ilp.book.co.ILPBookHelper;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;
import ch.miretec.ilp.book.co.ILPBookTypes.ContentState;
import ch.miretec.ilp.book.co.ILPInitializer;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.mo.ILPAnswer;
import ch.miretec.ilp.book.mo.ILPAnswer.AnswerType;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPGroup;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.mo.ILPResource;
import ch.miretec.ilp.book.mo.ILPResource.ResourceLocation;
import ch.miretec.ilp.book.mo.ILPScenarioSpecification;
import ch.miretec.ilp.book.mo.ILPSharing;
import ch.miretec.ilp.book.mo.ILPSharingTransaction;
import ch.miretec.ilp.book.mo.ILPSharingTransaction.TransactionState;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.mo.ILPUser;
import ch.miretec.ilp.book.mo.SharingModel;
import ch.miretec.ilp.book.mo.SharingModel.SharingType;
import ch.miretec.ilp.book.msg.DestinationMembersDetailDto;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.syn.export.ExportException;
import ch.miretec.ilp.book.syn.importer.ILPAnswerImporter;
import ch.miretec.ilp.book.syn.importer.ImportException;
import ch.miretec.ilp.book.syn.importer.NoteImporter;
import ch.miretec.ilp.book.syn.importer.PermissionImporter;
import ch.miretec.ilp.book.syn.importer.ScenarioSpecificationImporter;
import ch.miretec.ilp.book.syn.importer.SyncImportBase;
import ch.miretec.ilp.book.syn.importer.UserTopicImporter;

import com.j256.ormlite.misc.TransactionManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.zip.GZIPInputStream;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

/**
 * Builds on SyncImportBase, whose parseFile decrypts and parses a file with the given encrypter;
 * every reader here treats a null document from it as an unreadable file.
 */
public class SharingImporter extends SyncImportBase {

	private ILogger logger = ILPLogManager.getLogger(SharingImporter.class);

	/**
	 * Reads the users listed in invitation files, using the same logic as readUsers.
	 */
	List<ILPUser> readInvitees(final List<File> pFiles) {
		return readUsers(pFiles);
	}

	/**
	 * Each file is decrypted with the global sharing encrypter rather than a group key, because
	 * invitees are read before group membership exists; only the first member element of each file
	 * is used, and unreadable files are skipped without a log entry.
	 */
	private List<ILPUser> readUsers(final List<File> pFiles) {

		List<ILPUser> users = new ArrayList<ILPUser>();
		for (File file : pFiles) {
			DESEncrypter encrypter = ILPBookSettingsHelper.instance().globalSharingDESEncrypter();
			XmlDocument doc = super.parseFile(file.getAbsolutePath(), encrypter);
			if (doc == null) {
				continue;
			}
			XmlElement member = doc.getRoot().selectElements("member").get(0);
			ILPUser user = importUser(member);
			if (user != null) {
				users.add(user);
			}

		}
		return users;
	}

	/**
	 * Returns one SharedCourse per course element in the transaction, each flagged for a missing
	 * course or a missing accept. The granted set is the union of the granted courses of all of
	 * the transaction's groups. Callers pass their pAcceptedList flag as pImportFailed; while it
	 * is true, missingAccept is never set. Example: group A grants C1 and group B grants C2, the
	 * file lists C1 and C3, and both flags are false; C1 comes back unflagged and C3 gets
	 * missingAccept, so its content is skipped.
	 */
	private List<SharedCourse> readSharedCourses(final XmlElement pTransaction, final List<ILPGroup> pGroupList,
			boolean pImportFailed, boolean pAcceptCourseAutomatically) {
		List<SharedCourse> sharedCourses = new ArrayList<>();
		// contains uses ILPCourseDef.equals, so a course granted by several groups is listed once.
		List<ILPCourseDef> grantedCourses = new ArrayList<ILPCourseDef>();
		for (ILPGroup group : pGroupList) {
			List<ILPCourseDef> grantedCourseIds = group.getGrantedCourses();
			for (ILPCourseDef granted : grantedCourseIds) {
				if (!grantedCourses.contains(granted)) {
					grantedCourses.add(granted);
				}
			}
		}
		XmlElement items = pTransaction.findFirstDescendant("sharedItems", null);
		XmlElement courses = items.findFirstDescendant("courses", null);
		// The raw-list cast exists only because selectElements is not generically typed; each
		// entry is used as an XmlElement.
		for (XmlElement courseElement : (List<XmlElement>) (List) courses.selectElements("course")) {
			String courseId = courseElement.getAttributeValue("courseId", null);
			String reference = courseElement.getAttributeValue("courseReference", null);
			String mandantId = courseElement.getAttributeValue("mandantId", null);
			List<XmlElement> issuesList = new ArrayList<>();
			XmlElement issues = courseElement.findFirstDescendant("issues", null);
			for (XmlElement issue : (List<XmlElement>) (List) issues.selectElements("issue")) {
				issuesList.add(issue);
			}
			// The issue-list constructor leaves mandantId null, so SharedCourse equality here
			// depends only on course ID and reference.
			SharedCourse sharedCourse = new SharedCourse(courseId, reference, issuesList);

			ILPCourseDef course = null;
			// A MigrationException leaves course null; the element is still processed and will
			// normally end up flagged below.
			try {
				course = BookRepository.getInstance().getCourseByIdAndReference(courseId, reference);
			} catch (MigrationException e) {
				logger.warn(
						"Could not fetch course with id " + courseId + " and reference " + reference + ", reason: " + e);
			}
			// The missingCourse flag marks a course whose topics or exercises are not loaded
			// locally, so its issues cannot be resolved yet.
			if (!ILPBookHelper.hasCourseTopicsOrExercisesLoaded(course)) {
				logger.warn("Course with id: " + courseId + ", and reference: " + reference + ", in mandant " + mandantId
						+ " is not granted, reason: Missing course");
				sharedCourse.missingCourse = true;
			}

			// With automatic acceptance, a course that is known locally but not yet granted is
			// first added to the local union, so later elements for the same course count as
			// granted. It is then appended to every group's granted list and each group is
			// persisted. A failure for one group is logged and does not stop the others.
			if (pAcceptCourseAutomatically && course != null) {
				if (!grantedCourses.contains(course)) {
					logger.info("Course " + course + " is not yet granted, add to granted courses");
					grantedCourses.add(course);
					for (ILPGroup group : pGroupList) {
						try {
							List<ILPCourseDef> grantedCoursesList = group.getGrantedCourses();
							grantedCoursesList.add(course);
							group.setGrantedCourses(grantedCoursesList);
							PersistenceManager.getInstance().getGroupDao().update(group);
							logger.info("Add course " + course + " to granted courses of group " + group);
						} catch (Exception e) {
							logger.error("Could not update granted courses of group " + group + " with course " + course);
						}
					}
				}
			}

			// A null course is never in the granted list, so a course that could not be fetched is
			// also marked missingAccept whenever pImportFailed is false.
			if (!grantedCourses.contains(course) && !pImportFailed) {
				sharedCourse.missingAccept = true;
			}
			sharedCourses.add(sharedCourse);
		}
		return sharedCourses;
	}

	private XmlElement getRootElement(XmlDocument transactionDocument) {
		return transactionDocument.getRoot();
	}

	/**
	 * Finds the transaction by ID or creates it, then copies title, text, creation date and group
	 * from the XML onto it. The date falls back to the current time when the attribute is absent.
	 * Any persistence failure is only logged, and the in-memory transaction is still returned, so
	 * callers continue with it.
	 */
	private ILPSharingTransaction importTransaction(XmlElement rootElement) {
		BookRepository repository = BookRepository.getInstance();
		String title = rootElement.getAttributeValue("title", "");
		XmlElement text = rootElement.findFirstDescendant("text", null);
		String transactionsString = text.getText();
		String transactionId = rootElement.getAttributeValue("transactionId", "");
		String groupId = rootElement.getAttributeValue("groupId", "");
		Date creationDate = rootElement.getDateAttribute("creationDate", new Date());
		ILPGroup group = null;
		try {
			// A missing or unreadable group only produces a log entry; the transaction is then
			// saved with no group, no owner and the IMPORTED state.
			group = repository.findGroupByGroupId(groupId);
			if (group == null) {
				logger.warn("No group found with groupId: " + groupId);
			}
		} catch (MigrationException e) {
			logger.error("Could not fetch group with id " + groupId + ", reason: " + e);
		}
		ILPSharingTransaction transaction = repository.findTransactionById(transactionId);
		if (transaction == null) {
			logger.info("Sharing transactions with id " + transactionId + " doesn't exist, try to create a new one");
			// The new row is created with only ID and creation date so that the update further
			// down has a row to write to.
			transaction = new ILPSharingTransaction();
			transaction.setTransactionID(transactionId);
			transaction.setCreationDate(new DateTime(creationDate.getTime()));
			try {
				PersistenceManager.getInstance().getSharingTransactionDao().create(transaction);
				logger.info("Created transaction " + transactionId + " successfully.");
			} catch (Exception e) {
				logger.error("Could not create sharing transaction with id " + transactionId + ", reason: " + e);
			}
		}
		try {
			transaction.setTitle(title);
			transaction.setText(transactionsString);

			// These values are set again for transactions that already existed, so on a re-import
			// the file's creation date replaces the stored one.
			transaction.setTransactionID(transactionId);
			transaction.setCreationDate(new DateTime(creationDate.getTime()));
			ILPUser ownerUser = null;
			if (group != null) {
				transaction.addGroupObject(group);
				// The group's admin is recorded as the transaction owner.
				ownerUser = group.getAdmin();
				transaction.setOwner(ownerUser);
			}
			// A transaction owned by the current user is treated as one this user sent, so its
			// items later get the SENT sharing type; all other transactions become IMPORTED.
			if (ownerUser != null
					&& ILPBookRegistry.instance().getCurrentUser().getCloudID().equals(ownerUser.getCloudID())) {
				transaction.setTransactionState(TransactionState.TRANSACTION_STATE_SENT);
			} else {
				transaction.setTransactionState(TransactionState.TRANSACTION_STATE_IMPORTED);
			}
			PersistenceManager.getInstance().getSharingTransactionDao().update(transaction);
			// Transaction news is saved only after the update succeeds; a failure in either step
			// is caught below.
			DestinationMembersDetailDto.getInstance().saveTransactionNews(transaction);
		} catch (Exception e) {
			logger.error("Could not update transaction with id " + transactionId + ", reason: " + e);
		}
		return transaction;
	}

	/**
	 * Imports shared notes from one encrypted transaction file for the given group. Notes are read
	 * only from courses that are granted, or that readSharedCourses accepts automatically, and
	 * whose issues are found locally.
	 */
	void importSharedNotes(final String pPath, final ILPGroup pGroup, final boolean pAcceptedList,
			final boolean pAcceptNewlyGrantedCourse) {
		final XmlDocument document = decryptSharingFile(pPath, pGroup);

		final NoteImporter importer = new NoteImporter();
		importer.setDocument(document);

		try {
			// Imports use one shared connection source, so the lock keeps concurrent imports from
			// interleaving. callInTransaction commits when the callback returns and rolls back
			// when it throws.
			synchronized (PersistenceManager.getInstance().getConnectionSource()) {
				TransactionManager.callInTransaction(PersistenceManager.getInstance().getConnectionSource(),
						new Callable<Void>() {
							public Void call() throws Exception {

								XmlElement rootElement = getRootElement(document);
								ILPSharingTransaction transaction = importTransaction(rootElement);

								// This catch swallows failures from course checking and note
								// import, so the callback still returns normally. The transaction
								// row and any notes already imported are then committed instead of
								// rolled back.
								try {
									List<SharedCourse> sharedCourseList = readSharedCourses(rootElement,
											transaction.getGroups(), pAcceptedList, pAcceptNewlyGrantedCourse);
									for (SharedCourse sharedCourse : sharedCourseList) {
										// The transaction state is updated before the skip check,
										// so a course without an accept still marks the
										// transaction MISSING_ACCEPT or MISSING_COURSE.
										updateTransactionState(transaction, sharedCourse);

										if (sharedCourse.missingAccept) {
											logger.info("missing accept - skip courseElement");
											continue;
										}
										String courseId = sharedCourse.getCourseId();
										String courseReference = sharedCourse.getCourseReference();

										for (XmlElement issueElement : sharedCourse.getIssues()) {
											// Issues are matched by issue ID and reference within
											// the course; an issue that is not present locally
											// skips all notes under it.
											ILPIssueDef issue = findIssue(issueElement, courseId, courseReference);
											if (issue == null) {
												logger.error("Could not import shared notes due to issue not found: "
														+ issueElement);
												continue;
											}
											List<XmlElement> notesLists = (List<XmlElement>) (List) issueElement
													.selectElements("notes");
											for (XmlElement notesList : notesLists) {
												List<XmlElement> notes = (List<XmlElement>) (List) notesList
														.selectElements("note");
												for (XmlElement noteElement : notes) {
													try {
														// A null result means the importer produced no note
														// for this element, so no sharing record is created
														// for it.
														ILPNote note = importer.importNote(noteElement, issue, null);
														if (note == null) {
															continue;
														}
														// importSharing sets the note's sharing type before
														// the note update below, so that update persists the
														// type.
														importSharing(issue, transaction, noteElement, note);
														PersistenceManager.getInstance().getNoteDao().update(note);
														logger.info("Imported note " + note + " in issue "
																+ issue.getTitle());
													} catch (Exception e) {
														logger.warn("Could not import shared noteElement: " + noteElement,
																e);
													}
												}
											}
										}
									}
								} catch (Exception e) {
									logger.error("Could not import shared notes in transaction: "
											+ transaction.getTransactionID() + ", reason: " + e);
								}
								return null;
							}

						});
			}
		} catch (Exception ex) {
			String message = ExceptionFormatter
					.formatException("Could not import shared notes at path " + pPath + ": " + ex.getMessage(), ex);
			logger.error(message);
		}
	}

	/**
	 * Reports whether every downloaded transaction file of this group refers to at least one issue
	 * whose content is fully loaded. It returns true when the remote transaction folder (under the
	 * admin's cloud ID) is empty, or when nothing could be downloaded. It returns false as soon as
	 * one file fails hasLoadedIssue.
	 */
	public boolean isContentLoaded(final ILPSharingTransaction transaction, final ILPGroup group) {
		final String transactionGroupImportPath = CloudPaths.getTransactionPath(group.getAdmin().getCloudID(),
				group.getGroupID(), transaction.getTransactionID());
		List<String> absolutePaths = InvitationSharingManager.getInstance().listRemoteKeys(transactionGroupImportPath,
				true);
		if (absolutePaths.isEmpty()) {
			return true;
		} else {
			Iterator<String> pathIter = absolutePaths.iterator();
			while (pathIter.hasNext()) {
				String path = pathIter.next();
				if (path.endsWith("scenarios.xml")) {
					// scenario files are not checked here
					pathIter.remove();
				}
			}
			// The scenario file has already been removed, so only note, topic, answer and
			// permission files are downloaded and checked.
			List<File> files = InvitationSharingManager.getInstance().downloadTransactionImports(absolutePaths);
			if (files != null && !files.isEmpty()) {
				for (File file : files) {
					if (!hasLoadedIssue(file, group)) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * Returns true on the first issue in the file whose product content state is FULLY_LOADED.
	 * Example: a file with two issues, the first partly loaded and the second fully loaded, gives
	 * true. A file with no course elements, with no matching issue, or one that throws while being
	 * read gives false.
	 */
	private boolean hasLoadedIssue(File file, ILPGroup group) {
		XmlDocument document = decryptSharingFile(file.getAbsolutePath(), group);
		if (document == null) {
			// the file can't be read, so treat it as loaded
			return true;
		}
		try {
			List<XmlElement> coursesElements = (List<XmlElement>) (List) document
					.selectNodesByXPath("/transaction/sharedItems/courses/course");
			if (coursesElements == null || coursesElements.isEmpty()) {
				return false;
			}
			for (XmlElement courseElement : coursesElements) {
				String courseId = courseElement.getAttributeValue("courseId", null);
				String courseReference = courseElement.getAttributeValue("courseReference", null);
				List<XmlElement> issueElements = (List<XmlElement>) (List) courseElement
						.selectElements("issues/issue");

				if (issueElements != null && !issueElements.isEmpty()) {
					for (XmlElement issueElement : issueElements) {
						String issueId = issueElement.getAttributeValue("issueId", null);
						String issueReference = issueElement.getAttributeValue("reference", null);
						ILPIssueDef issue = BookRepository.getInstance().getIssueByIssueIdAndReference(issueId,
								issueReference, courseId, courseReference);
						if (issue != null && issue.getIssueProduct().getEProduct()
								.getContentStateEnum() == ContentState.CONTENT_STATE_FULLY_LOADED) {
							return true;
						}
					}
				}

			}
		} catch (Exception exc) {
			// An exception only prints a stack trace and falls through to the false result.
			exc.printStackTrace();
		}
		return false;
	}

	/**
	 * Imports shared topics in the same way as notes. Here no inner catch wraps the course loop,
	 * so an exception from readSharedCourses or updateTransactionState rolls back the whole
	 * database transaction, including the transaction row written by importTransaction.
	 */
	void importSharedTopics(final String pPath, final ILPGroup pGroup, final boolean pAcceptedList,
			final boolean pAcceptNewlyGrantedCourse) {

		final XmlDocument document = decryptSharingFile(pPath, pGroup);

		final UserTopicImporter importer = new UserTopicImporter();
		importer.setDocument(document);

		try {
			synchronized (PersistenceManager.getInstance().getConnectionSource()) {
				TransactionManager.callInTransaction(PersistenceManager.getInstance().getConnectionSource(),
						new Callable<Void>() {
							public Void call() throws Exception {
								XmlElement rootElement = getRootElement(document);
								ILPSharingTransaction transaction = importTransaction(rootElement);
								List<SharedCourse> sharedCourseList = readSharedCourses(rootElement,
										transaction.getGroups(),
										pAcceptedList, pAcceptNewlyGrantedCourse);
								for (SharedCourse sharedCourse : sharedCourseList) {
									updateTransactionState(transaction, sharedCourse);

									if (sharedCourse.missingAccept) {
										logger.info("missing accept - skip courseElement");
										continue;
									}
									String courseId = sharedCourse.getCourseId();
									String courseReference = sharedCourse.getCourseReference();

									for (XmlElement issueElement : sharedCourse.getIssues()) {
										ILPIssueDef issue = findIssue(issueElement, courseId, courseReference);
										if (issue == null) {
											logger.error("Could not import shared topics due to issue not found: "
													+ issueElement);
											continue;
										}
										List<XmlElement> topicsLists = (List<XmlElement>) (List) issueElement
												.selectElements("topics");
										for (XmlElement topicsList : topicsLists) {
											List<XmlElement> topics = (List<XmlElement>) (List) topicsList
													.selectElements("topic");
											for (XmlElement topicElement : topics) {
												try {
													// The issue is passed as both arguments of
													// importTopic.
													ILPTopic topic = importer.importTopic(topicElement, issue, issue);
													// Linking runs before the topic update so that the
													// sharing type it sets is persisted with the topic.
													importSharing(issue, transaction, topicElement, topic);
													PersistenceManager.getInstance().getTopicDao().update(topic);
													logger.info("Imported topic " + topic.getTitle() + " in issue "
															+ issue.getTitle());
												} catch (Exception e) {
													logger.warn("Could not import shared topicElement: " + topicElement,
															e);
												}
											}
										}

									}
								}
								return null;
							}

						});
			}
		} catch (Exception ex) {
			String message = ExceptionFormatter
					.formatException("Could not import shared topic at path " + pPath + ": " + ex.getMessage(), ex);
			logger.error(message, ex);
		}

	}

	/**
	 * Decrypts with the group's own DES key; null is returned when the group cannot supply an
	 * encrypter or the file cannot be parsed.
	 */
	private XmlDocument decryptSharingFile(final String pPath, final ILPGroup pGroup) {
		DESEncrypter descEncrypter = pGroup.createDESEncrypterForGroup();
		if (descEncrypter == null) {
			return null;
		}
		XmlDocument document = super.parseFile(pPath, descEncrypter);
		if (document == null) {
			return null;
		}
		return document;
	}

	/**
	 * Imports shared answers in the same way as topics, with the same rollback behaviour when the
	 * course loop throws. Every imported answer is marked as a shared answer before it is linked
	 * and saved.
	 */
	void importSharedAnswers(final String pPath, final ILPGroup pGroup, final boolean pAcceptedList,
			final boolean pAcceptNewlyGrantedCourse) {
		final XmlDocument document = decryptSharingFile(pPath, pGroup);

		final ILPAnswerImporter importer = new ILPAnswerImporter();
		importer.setDocument(document);

		try {
			synchronized (PersistenceManager.getInstance().getConnectionSource()) {
				TransactionManager.callInTransaction(PersistenceManager.getInstance().getConnectionSource(),
						new Callable<Void>() {

							public Void call() throws Exception {
								XmlElement rootElement = getRootElement(document);
								ILPSharingTransaction transaction = importTransaction(rootElement);
								List<SharedCourse> sharedCourseList = readSharedCourses(rootElement,
										transaction.getGroups(),
										pAcceptedList, pAcceptNewlyGrantedCourse);
								for (SharedCourse sharedCourse : sharedCourseList) {
									updateTransactionState(transaction, sharedCourse);

									if (sharedCourse.missingAccept) {
										logger.info("missing accept - skip courseElement");
										continue;
									}
									for (XmlElement issueElement : sharedCourse.getIssues()) {
										String courseId = sharedCourse.getCourseId();
										String courseReference = sharedCourse.getCourseReference();
										ILPIssueDef issue = findIssue(issueElement, courseId, courseReference);
										if (issue == null) {
											logger.error("Could not import shared answers due to issue not found: "
													+ issueElement);
											continue;
										}
										List<XmlElement> answersLists = (List<XmlElement>) (List) issueElement
												.selectElements("answers");
										for (XmlElement answerList : answersLists) {
											List<XmlElement> answers = (List<XmlElement>) (List) answerList
													.selectElements("answer");
											for (XmlElement answerElement : answers) {
												try {
													ILPAnswer answer = importer.importAnswer(answerElement, issue,
															issue);
													if (answer != null) {
														// The answer type is set in memory here and
														// persisted by the answer update below, together
														// with the sharing type set by importSharing.
														answer.setAnswerType(AnswerType.ANSWER_TYPE_SHARED);
														importSharing(issue, transaction, answerElement, answer);
														PersistenceManager.getInstance().getAnswerDao().update(answer);
														logger.info("Imported answer " + answer + " in issue "
																+ issue.getTitle() + " successfully");
													}
												} catch (Exception e) {
													logger.warn("Could not import shared answerElement: " + answerElement,
															e);
												}

											}
										}
									}
								}
								return null;
							}

						});
			}
		} catch (Exception ex) {
			String message = ExceptionFormatter.formatException(
					"Could not import shared answerElement at path " + pPath + ": " + ex.getMessage(), ex);
			logger.error(message, ex);
		}

	}

	/**
	 * Imports shared scenario specifications from a gzipped, encrypted file. Unlike the other
	 * imports, it runs without the connection-source lock and outside a database transaction, so
	 * scenarios saved before a failure stay saved. It returns true once every scenario element has
	 * been handled, and false when no encrypter is available, the root is missing, or an SQL, IO
	 * or XML error occurs.
	 */
	boolean importScenarios(File gzippedScenarioFile, ILPGroup pGroup) {

		DESEncrypter descEncrypter = pGroup.createDESEncrypterForGroup();
		if (descEncrypter == null) {
			return false;
		}

		// The variable always holds the outermost stream built so far, so the finally block closes
		// that stream and the streams it wraps.
		InputStream is = null;
		try {
			is = new FileInputStream(gzippedScenarioFile);
			is = descEncrypter.wrapInputStreamDecrypt(is);
			is = new GZIPInputStream(is);
			byte[] ba = FileHelper.readFile(is);
			// The bytes are decoded with the platform default charset.
			XmlDocument doc = new XmlDocument(new String(ba));
			XmlElement rootElement = doc.getRoot();
			if (rootElement == null) {
				return false;
			}
			ILPSharingTransaction transaction = importTransaction(getRootElement(doc));

			final ScenarioSpecificationImporter importer = new ScenarioSpecificationImporter();
			// The group admin is set as the importer's user for the imported specifications.
			final ILPUser defaultUser = pGroup.getAdmin();
			importer.setUser(defaultUser);

			List<XmlElement> scenarioElements = (List<XmlElement>) (List) rootElement
					.selectElements("/transaction/sharedItems/scenarios/scenario");
			for (XmlElement scenarioElement : scenarioElements) {

				// Only the first content child of each scenario is imported and stored.
				XmlElement content = scenarioElement.selectElements("content").get(0);
				ILPScenarioSpecification scenarioSpec = importer.importSpecification(content, false, false);

				if (scenarioSpec == null) {
					logger.warn("Could not import shared scenario: " + scenarioElement);
					continue;
				}
				// Scenarios are marked as received here; importSharing below sets the type again
				// from the transaction state.
				scenarioSpec.setSharingTypeEnum(SharingType.SHARING_TYPE_RECEIVED);

				ILPResource resource = scenarioSpec.getResource();
				if (resource == null) {
					resource = new ILPResource();
				}
				// The serialized content XML becomes the resource payload, which is kept in the
				// database rather than as a file.
				resource.setData(content.toString().getBytes());
				resource.setResourceLocation(ResourceLocation.RESOURCE_LOCATION_DATABASE);

				// The resource is saved first so it exists before the specification update refers
				// to it.
				PersistenceManager.getInstance().getResourceDao().createOrUpdate(resource);
				scenarioSpec.setResource(resource);
				PersistenceManager.getInstance().getScenarioSpecificationDao().update(scenarioSpec);

				List<XmlElement> specificationRootElements = (List<XmlElement>) (List) scenarioElement
						.selectElements("content/specification");
				if (specificationRootElements != null && !specificationRootElements.isEmpty()) {
					// Scenarios are not tied to an issue, so importSharing gets a null issue and
					// links the specification through its first specification element.
					importSharing(null, transaction, specificationRootElements.get(0), scenarioSpec);
				}
			}
			return true;
		} catch (SQLException ex) {
			logger.error("Could not create scenarioSpecification for path: " + gzippedScenarioFile + ", and group: "
					+ pGroup, ex);
		} catch (IOException ex) {
			logger.error("Could not load shared scenarioSpecification from fileSystem: " + gzippedScenarioFile, ex);
		} catch (XmlException ex) {
			logger.error("Could not create xml document from shared scenarios file: " + gzippedScenarioFile, ex);
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
			}

		}
		return false;
	}

	/**
	 * Imports permission products from an encrypted transaction file. It returns true once the
	 * database transaction completes, even when individual permission products failed; it returns
	 * false only when the file cannot be decrypted or the transaction itself throws.
	 */
	boolean importPermissions(File fileToImport, ILPGroup group) {
		XmlDocument document = decryptSharingFile(fileToImport.getAbsolutePath(), group);

		if (document == null) {
			return false;
		}

		PermissionImporter importer = new PermissionImporter();
		importer.setDocument(document);

		try {
			synchronized (PersistenceManager.getInstance().getConnectionSource()) {
				TransactionManager.callInTransaction(PersistenceManager.getInstance().getConnectionSource(),
						new Callable<Void>() {

							@Override
							public Void call() throws Exception {

								XmlElement rootElement = getRootElement(document);
								ILPSharingTransaction transaction = importTransaction(rootElement);

								List<XmlElement> permissions = (List<XmlElement>) (List) rootElement
										.selectElements("permissionProduct");

								if (permissions != null && !permissions.isEmpty()) {
									// Each element has its own catch so one failure does not stop
									// the rest. An export error shows an internal-error warning
									// and a missing license shows a notice. The user therefore
									// sees one message for each failing element.
									for (final XmlElement permissionElement : permissions) {
										try {
											if (permissionElement == null) {
												continue;
											}
											importer.importPermissionProduct(permissionElement, transaction);
										} catch (final ExportException ex) {
											logger.warn(
													"Could not read: " + permissionElement + ", into database.", ex);
											AppConfig.getInstance().getViewHelper().displayWarning(
													LocalizedStrings.localize("message.internalError"));
										} catch (final ImportException ex) {
											logger.warn(
													"User does not have the necessary license to import permissionProductElement: "
															+ permissionElement);
											AppConfig.getInstance().getViewHelper().displayNotice(LocalizedStrings.localize("sharing.text.permission.missing.license"));
										} catch (Exception ex) {
											logger.error("Could not import permissionDefinitions notes in transaction: "
													+ transaction.getTransactionID() + ", reason: ", ex);
										}

									}

								} else {
									logger.warn("File does contain a permissionProduct: " + fileToImport);
								}

								return null;
							}
						});
			}
			return true;
		} catch (Exception ex) {
			String message = ExceptionFormatter
					.formatException("Could not import permissionDefinitons at path " + fileToImport + ": " + ex.getMessage(), ex);
			logger.error(message);
		}
		return false;
	}

	/**
	 * Called once per shared course, so the final state reflects the flagged courses in order.
	 * missingAccept sets MISSING_ACCEPT unless the transaction counts as sent, while missingCourse
	 * always sets MISSING_COURSE, even over SENT. Example: the first course lacks its course and
	 * the second lacks an accept, on a transaction that was not sent; the state goes to
	 * MISSING_COURSE and then to MISSING_ACCEPT. The row is written only when a flag is set.
	 */
	private void updateTransactionState(ILPSharingTransaction pTransaction, SharedCourse pSharedCourse)
			throws SQLException {

		if (pTransaction.getTransactionState() != TransactionState.TRANSACTION_STATE_SENT
				&& pSharedCourse.missingAccept) {
			pTransaction.setTransactionState(TransactionState.TRANSACTION_STATE_MISSING_ACCEPT);
		}
		if (pSharedCourse.missingCourse) {
			pTransaction.setTransactionState(TransactionState.TRANSACTION_STATE_MISSING_COURSE);
		}
		if (pSharedCourse.missingAccept || pSharedCourse.missingCourse) {
			PersistenceManager.getInstance().getSharingTransactionDao().update(pTransaction);
		}
	}

	/**
	 * Looks up the local issue for an issue element within the given course; a lookup failure is
	 * logged and gives null, which callers treat as "issue not found".
	 */
	private ILPIssueDef findIssue(XmlElement issueElement, String courseId, String courseReference) {
		BookRepository repo = BookRepository.getInstance();
		String issueId = issueElement.getAttributeValue("issueId", null);
		String issueReference = issueElement.getAttributeValue("reference", null);
		ILPIssueDef issue = null;
		try {
			issue = repo.getIssueByIssueIdAndReference(issueId, issueReference, courseId, courseReference);
		} catch (MigrationException e) {
			logger.warn("Could not fetch issue with id " + issueId + ", course id " + courseId + " and reference "
					+ courseReference);
		}
		return issue;
	}

	/**
	 * One course listed in a sharing or invitation file, with its issue elements and the two flags
	 * set by readSharedCourses. The flags are protected so the outer importer can set them
	 * directly. Equality and hash code use only course ID, reference and mandant ID; the issues
	 * and flags are left out.
	 */
	public class SharedCourse {
		private String courseId;
		private String courseReference;
		private String mandantId;
		protected boolean missingCourse = false;
		protected boolean missingAccept = false;
		private List<XmlElement> issues = new ArrayList<>();

		/**
		 * Used for invitation files; the issue list stays empty.
		 */
		public SharedCourse(final String pCourseId, final String pCourseReference, final String pMandantId) {
			courseId = pCourseId;
			courseReference = pCourseReference;
			mandantId = pMandantId;
		}

		/**
		 * Used for transaction files; mandantId stays null, and a null issue list leaves the empty
		 * default in place.
		 */
		public SharedCourse(final String pCourseId, final String pCourseReference,
				final List<XmlElement> pIssuesList) {
			courseId = pCourseId;
			courseReference = pCourseReference;
			if (pIssuesList != null) {
				issues = pIssuesList;
			}
		}

		public String getCourseId() {
			return courseId;
		}

		public String getCourseReference() {
			return courseReference;
		}

		public List<XmlElement> getIssues() {
			return issues;
		}

		public String getMandantId() {
			return mandantId;
		}

		/**
		 * Built from the same three fields as equals, so instances behave consistently in the
		 * HashSet used by readInvitedCourses.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((courseId == null) ? 0 : courseId.hashCode());
			result = prime * result + ((courseReference == null) ? 0 : courseReference.hashCode());
			result = prime * result + ((mandantId == null) ? 0 : mandantId.hashCode());
			return result;
		}

		@Override
		public boolean equals(final Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			SharedCourse other = (SharedCourse) obj;
			if (courseId == null) {
				if (other.courseId != null) {
					return false;
				}
			} else if (!courseId.equals(other.courseId)) {
				return false;
			}
			if (courseReference == null) {
				if (other.courseReference != null) {
					return false;
				}
			} else if (!courseReference.equals(other.courseReference)) {
				return false;
			}
			if (mandantId == null) {
				if (other.mandantId != null) {
					return false;
				}
			} else if (!mandantId.equals(other.mandantId)) {
				return false;
			}
			return true;
		}

	}

	/**
	 * Reads the first member element of a group-encrypted file and resolves it to a stored user
	 * through importUser; an unreadable file gives null.
	 */
	ILPUser readMember(final String pPath, final ILPGroup pGroup) {
		DESEncrypter encrypter = pGroup.createDESEncrypterForGroup();
		XmlDocument doc = super.parseFile(pPath, encrypter);
		if (doc == null) {
			return null;
		}
		XmlElement rootElement = doc.getRoot();
		XmlElement member = rootElement.findFirstDescendant("member", null);
		return importUser(member);
	}

	/**
	 * Resolves each course element to a local course. When a course is not found, the app is first
	 * reconfigured for the course's mandant and the lookup is repeated, because only then can that
	 * mandant's courses be present. Courses still missing after the retry are logged and left out.
	 */
	private List<ILPCourseDef> loadCourses(XmlElement coursesElement) {
		List<ILPCourseDef> courses = new ArrayList<>();
		List<XmlElement> courseElements = (List<XmlElement>) (List) coursesElement.selectElements("course");
		for (XmlElement courseElement : courseElements) {
			String courseId = courseElement.getAttributeValue("courseId", null);
			String courseReference = courseElement.getAttributeValue("courseReference", null);
			String mandantId = courseElement.getAttributeValue("mandantId", null);
			try {
				ILPCourseDef course = BookRepository.getInstance().getCourseByIdAndReference(courseId,
						courseReference);
				if (course == null) {
					logger.info("Course not found: " + courseId + ", " + courseReference + ". Reloading mandant: "
							+ mandantId);
					ILPInitializer.instance().configureAppForMandant(
							ILPProfileManager.instance().getCurrentProfile().getMandantWithId(mandantId));
					course = BookRepository.getInstance().getCourseByIdAndReference(courseId, courseReference);
				}
				if (course != null) {
					courses.add(course);
				} else {
					logger.warn(String.format("[SharingImporter] There is no course with id %s and reference %s ",
							courseId, courseReference));
				}
			} catch (MigrationException e) {
				logger.error("Could not fetch course with id " + courseId + " and reference " + courseReference
						+ ", reason: " + e);
			}
		}

		return courses;
	}

	/**
	 * Finds the stored user for a member element or creates one. It searches by subject first.
	 * Without a subject match it searches by the encrypted cloud ID when one was derived, and
	 * otherwise by email. A user found by subject whose cloud ID differs gets the file's cloud ID,
	 * unless that user is the current user. A new user gets a random subject when the file has
	 * none.
	 */
	private ILPUser importUser(XmlElement userElement) {
		String firstname = userElement.getAttributeValue("firstname", "");
		String lastname = userElement.getAttributeValue("lastname", "");
		String email = userElement.getAttributeValue("email", "");
		String subject = userElement.getAttributeValue("subject", "");
		String cloudID = userElement.getAttributeValue("cloudID", "");
		String gender = userElement.getAttributeValue("gender", "");
		String avatar = userElement.getAttributeValue("avatar", "C7C7C7");
		// A missing or unparsable creation date leaves this null, and the current time is used
		// when a user is created.
		Date creationDate = ConverterUtil.parseTimestampFromAnyFormat(userElement.getAttributeValue("creationDate", null));
		BookRepository repository = BookRepository.getInstance();
		String encryptedCloudIDGiven = null;
		// The truncated form is used only in log messages.
		String cloudIDTruncated = StringHelper.truncateCIIDsFromString(cloudID);
		if (StringUtils.isNotBlank(subject)) {
			// A temporary user holding the file's subject and cloud ID is used only to compute the
			// encrypted cloud ID that stored users are searched by.
			ILPUser userImportedWithGivenCloudID = new ILPUser();
			userImportedWithGivenCloudID.setSubject(subject);
			userImportedWithGivenCloudID.setCloudID(cloudID);
			encryptedCloudIDGiven = userImportedWithGivenCloudID.getEncryptedCloudID();
		}
		ILPUser user = null;
		try {
			if (StringUtils.isNotBlank(subject)) {
				user = repository.findUserBySubject(subject);
			}
			if (user == null && encryptedCloudIDGiven != null) {
				user = repository.findUserByCloudId(encryptedCloudIDGiven);
			} else if (user == null) {
				user = repository.findUserByEmail(email);
			} else {
				String userCloudIDInDB = user.getCloudID();
				// The file value defaults to an empty string, so a member without a cloudID
				// attribute also counts as different and is corrected here.
				if (!cloudID.equals(userCloudIDInDB)) { // the user found by subject has a different cloudID
					if (subject != null && subject.equals(
							ILPProfileManager.instance().getCurrentProfile().getCurrentUser().getSubject())) {
						// this is the current user, keep the stored cloudID
						logger.info(String.format(Locale.ENGLISH,
								"Detected wrong cloudID, but keeping the current one. Invitee file cloudID: %s, database cloudID: %s, user subject: %s",
								cloudIDTruncated, user.getCloudIDTruncated(), user.getSubject()));
					} else {
						logger.info(String.format(Locale.ENGLISH,
								"Detected wrong cloudID: correcting. Invitee file cloudID: %s, database cloudID: %s, user subject: %s",
								cloudIDTruncated, user.getCloudIDTruncated(), user.getSubject()));

						user.setCloudID(cloudID);
						try {
							PersistenceManager.getInstance().getUserDao().update(user);
						} catch (SQLException ex) {
							logger.error("Could not correct cloudID on user for invitee list", ex);
						}
					}
				}

			}
		} catch (MigrationException e) {
			logger.error("Could not fetch user by cloud id " + cloudIDTruncated + ", reason: " + e);
		}
		if (user == null) {
			// user doesn't exist in DB, create new one!
			logger.info(String.format(Locale.ENGLISH,
					"Could not find user with subject: %s, or cloudId: %s, in DB, creating new.", subject,
					cloudIDTruncated));
			// Only an empty subject is replaced; a subject made only of whitespace, which the
			// blank checks above skipped for lookup, is stored as it is.
			if (StringUtils.isEmpty(subject)) {
				// Example: a member with an empty subject and an unknown email is created with a
				// subject of the form RANDOM- followed by a UUID.
				subject = "RANDOM-" + UUID.randomUUID().toString();
				logger.info("Creating default subject for user: " + email + " with: " + subject);
			}
			user = new ILPUser();
			user.setSubject(subject);

			user.setCloudID(cloudID);
			user.setFirstname(firstname);
			user.setLastname(lastname);
			user.setGender(gender);
			user.setEmail(email);
			user.setAvatar(avatar);
			user.setCreationDate(creationDate != null ? new DateTime(creationDate.getTime()) : new DateTime());
			try {
				PersistenceManager.getInstance().getUserDao().create(user);
			} catch (SQLException ex) {
				logger.error("Could not create user for invitee list", ex);
			}
		} else {
			// user does exist, check if subject is different, update subject
			logger.info("Found user in DB, subject: " + subject);
			// A user found by cloud ID or email whose stored subject differs from a non-empty file
			// subject has the file's subject written over the old one.
			if (subject.length() > 0 && !subject.equals(user.getSubject())) {
				logger.info(String.format(Locale.ENGLISH, "Update subject self repair. userSubject: %s, newSubject: %s",
						subject, user.getSubject()));
				user.setSubject(subject);
				try {
					PersistenceManager.getInstance().getUserDao().update(user);
				} catch (SQLException ex) {
					logger.error("Could not update subject on user for invitee list", ex);
				}
			}
		}
		return user;
	}

	/**
	 * Reads the expirationDate attribute of the first group element as an ISO timestamp; a parse
	 * failure or a missing root gives null.
	 */
	public Date getExpirationDate(XmlDocument pXmlDocument) {
		XmlElement rootElement = pXmlDocument.getRoot();
		if (rootElement != null) {

			XmlElement group = rootElement.findFirstDescendant("group", null);
			String dateString = group.getAttributeValue("expirationDate", null);
			Date expirationDate = null;
			try {
				expirationDate = ConverterUtil.parseDateISOTimestamp(dateString);
			} catch (ParseException e) {
				logger.error("Could not convert date " + dateString + ", reason: " + e);
				return null;
			}
			return expirationDate;
		} else
			logger.warn("Could not find root element");
		return null;
	}

	/**
	 * Links an imported model to the transaction through an ILPSharing keyed by the element's
	 * sharingId, falling back to a sharingIds attribute; an element with neither is skipped. When
	 * a stored sharing already holds an equal model, nothing is written. The model's sharing type
	 * becomes SENT only for a transaction in the SENT state; every other state gives RECEIVED.
	 */
	public void importSharing(ILPIssueDef pIssue, ILPSharingTransaction pTransaction, XmlElement sharingElement,
			SharingModel pModel) {
		String sharingId = sharingElement.getAttributeValue("sharingId", null);
		if (sharingId == null) {
			sharingId = sharingElement.getAttributeValue("sharingIds", null);
			if (sharingId == null) {
				logger.error("XML-Element does not have a sharingId. Skip element: " + sharingElement);
				return;
			}
		}

		ILPSharing sharing = null;
		sharing = BookRepository.getInstance().findSharingById(sharingId);
		if (sharing != null) {
			if (isAlreadyImported(sharing, pModel)) {
				logger.info("Sharing model " + pModel + " is already imported, skipping");
				return;
			} else {
				logger.warn(
						"Found for newly imported sharing model, that should not be possible! sharingID = " + sharingId);
			}
		} else {
			sharing = new ILPSharing();
			// A new sharing takes the transaction's creation date, not the import time; the import
			// time is recorded as lastUpdate below.
			sharing.setCreationDate(pTransaction.getCreationDate());
			sharing.setSharingID(sharingId);
		}
		sharing.setLastUpdate(new DateTime());
		if (pTransaction.getTransactionState() == TransactionState.TRANSACTION_STATE_SENT) {
			pModel.setSharingTypeEnum(SharingType.SHARING_TYPE_SENT);
		} else {
			pModel.setSharingTypeEnum(SharingType.SHARING_TYPE_RECEIVED);
		}
		try {
			sharing.setSharedModel(pModel);
			sharing.setSharingTransaction(pTransaction);
			// The sharing is created or updated and the transaction row saved again; an SQL
			// failure here is logged and leaves the caller to persist the model anyway.
			PersistenceManager.getInstance().getSharingDao().createOrUpdate(sharing);
			PersistenceManager.getInstance().getSharingTransactionDao().update(pTransaction);
			if (pIssue != null) {
				logger.info("Imported sharing model " + pModel + " in issue " + pIssue.getTitle() + " successfully.");
			} else {
				logger.info("Imported sharing model " + pModel);
			}

		} catch (SQLException e) {
			logger.warn("Could not update transaction " + pTransaction + " with sharing " + sharing + ", reason: " + e);
		}
	}

	/**
	 * An existing sharing counts as imported only when it already holds a model equal to the new
	 * one; a sharing without a model never does.
	 */
	private boolean isAlreadyImported(final ILPSharing pSharing, final SharingModel pModel) {
		SharingModel model = pSharing.getSharedModel();
		if (model != null) {
			return model.equals(pModel);
		}
		return false;
	}

	/**
	 * Stores the sharing with update when a sharing with the same ID exists, and with create
	 * otherwise; any failure is logged and ignored.
	 */
	public void storeSharing(ILPSharing pSharing) {
		try {
			ILPSharing existing = BookRepository.getInstance().findSharingById(pSharing.getSharingID());
			if (existing != null) {
				PersistenceManager.getInstance().getSharingDao().update(pSharing);
			} else {
				PersistenceManager.getInstance().getSharingDao().create(pSharing);
			}

		} catch (Exception e) {
			logger.error("Could not store sharing object, reason: " + e);
		}
	}

	/**
	 * Collects the distinct courses of a group invitation, read with the global sharing encrypter;
	 * an unreadable file gives an empty set. Missing attributes default to empty strings, so two
	 * elements that both lack an attribute count as the same course.
	 */
	public Set<SharedCourse> readInvitedCourses(File pFile) {
		Set<SharedCourse> courses = new HashSet<>();
		DESEncrypter encrypter = ILPBookSettingsHelper.instance().globalSharingDESEncrypter();
		XmlDocument doc = super.parseFile(pFile.getAbsolutePath(), encrypter);
		if (doc == null) {
			return courses;
		}
		List<XmlElement> courseElements = (List<XmlElement>) (List) doc
				.selectNodesByXPath("/groupInvitation/group/courses/course");
		for (XmlElement courseElement : courseElements) {
			String courseId = courseElement.getAttributeValue("courseId", "");
			String courseReference = courseElement.getAttributeValue("courseReference", "");
			String mandantId = courseElement.getAttributeValue("mandantId", "");
			courses.add(new SharedCourse(courseId, courseReference, mandantId));
		}
		return courses;
	}

	/**
	 * Decrypts a downloaded media file into groups/<groupID>/transactions/<transactionID>/ under
	 * the cloud service's local root, keeping the file name. The group ID comes from the group,
	 * and the transaction ID is the fourth segment of the path after transactionImports. It
	 * returns false without writing when there is no encrypter or the target already exists. A
	 * path with too few segments, or any other exception, is logged and also gives false.
	 */
	boolean decryptMediaFile(String pFilePath, ILPGroup pGroup) {
		final ILPGroup group = pGroup;
		final DESEncrypter encrypter = group.createDESEncrypterForGroup();
		if (encrypter == null) {
			return false;
		}
		File sourceFile = null;
		try {
			sourceFile = new File(pFilePath);

			File root = ILPBookRegistry.instance().getCloudService().getLocalRoot();
			String[] parts = FileHelper.splitPath(StringUtils.substringAfter(pFilePath, "transactionImports"));
			String groupID = group.getGroupID();
			String transactionID = parts[3];

			File targetDir = new File(root, String.format("groups/%s/transactions/%s/", groupID, transactionID));
			File targetFile = new File(targetDir, sourceFile.getName());
			if (targetFile.exists()) {
				return false;
			}
			// Creates the target's parent directories before decryption writes the file.
			FileHelper.assureDirectoryExistsForFilePath(targetFile);
			encrypter.decrypt(sourceFile, targetFile);
			return true;
		} catch (Exception ex) {
			logger.error("Could not decrypt shared media file, reason: " + ex);
			return false;
		}
	}

}
