package ch.miretec.ilp.book.persistence;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.exception.ExceptionFormatter;
import ch.miretec.ilp.base.fo.Color;
import ch.miretec.ilp.base.he.Helper;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.co.ILPBookTypes;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPEProduct;
import ch.miretec.ilp.book.mo.ILPGroup;
import ch.miretec.ilp.book.mo.ILPGroup_User;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPLicense;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.mo.ILPPermissionDefinition;
import ch.miretec.ilp.book.mo.ILPSharing;
import ch.miretec.ilp.book.mo.ILPSharingTransaction;
import ch.miretec.ilp.book.mo.ILPSharingTransaction_User;
import ch.miretec.ilp.book.mo.ILPUser;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

@SuppressWarnings("unchecked")
public class BookRepository {
	static ILogger log = ILPLogManager.getLogger(BookRepository.class);
	public PersistenceManager database = PersistenceManager.getInstance();

	/**
	 * Returns the first user with this subject, or a new user with a creation date. The new user
	 * is not saved here, so the caller must persist it. Any failure is logged and gives null
	 * rather than an exception.
	 */
	public ILPUser findOrCreateUser(String userSubject) {
		try {
			Dao<ILPUser, Integer> dao = database.getUserDao();
			QueryBuilder<ILPUser, Integer> qb = dao.queryBuilder();
			Where where = qb.where();
			where.eq("ZSUBJECT", userSubject);
			ILPUser result = firstElement(qb.query());
			if (result == null) {
				result = new ILPUser();
				result.setSubject(userSubject);
				result.setCreationDate(new DateTime());
			}
			return result;
		} catch (Exception e) {
			log.error("Could not fetch user with subject: " + userSubject, e);
		}
		return null;
	}

	/**
	 * A null or empty subject gives null, not an empty list. Query failures are logged and
	 * rethrown as MigrationException.
	 */
	public List<ILPUser> findUsersBySubject(String subject) throws MigrationException {
		if (subject == null || subject.isEmpty()) return null;
		try {
			Dao<ILPUser, Integer> dao = database.getUserDao();
			QueryBuilder<ILPUser, Integer> qb = dao.queryBuilder();
			Where<ILPUser, Integer> where = qb.where();
			where.eq("ZSUBJECT", subject);
			return qb.query();
		} catch (SQLException e) {
			String logText = ExceptionFormatter.buildMessage("Could not get users with user subject: " + subject, e);
			log.error(logText, e);
			throw new MigrationException(logText, e);
		}
	}

	/**
	 * Passes on the null result for a null or empty subject. Only the first match is returned when
	 * several users share a subject.
	 */
	public ILPUser findUserBySubject(String subject) throws MigrationException {
		List<ILPUser> result = findUsersBySubject(subject);
		return firstElement(result);
	}

	public ILPUser findUserByCloudId(String cloudId) throws MigrationException {
		if (cloudId == null || cloudId.isEmpty()) return null;
		try {
			Dao<ILPUser, Integer> dao = database.getUserDao();
			QueryBuilder<ILPUser, Integer> qb = dao.queryBuilder();
			Where<ILPUser, Integer> where = qb.where();
			where.eq("ZCLOUDID", cloudId);
			List<ILPUser> result = qb.query();
			return firstElement(result);
		} catch (SQLException e) {
			String logText = ExceptionFormatter.buildMessage("Could not get user with cloud id: " + cloudId, e);
			log.error(logText, e);
			throw new MigrationException(logText, e);
		}
	}

	public ILPUser findUserByEmail(String email) throws MigrationException {
		if (email == null || email.isEmpty()) return null;
		try {
			Dao<ILPUser, Integer> dao = database.getUserDao();
			QueryBuilder<ILPUser, Integer> qb = dao.queryBuilder();
			Where<ILPUser, Integer> where = qb.where();
			where.eq("ZEMAIL", email);
			List<ILPUser> result = qb.query();
			return firstElement(result);
		} catch (SQLException e) {
			String logText = ExceptionFormatter.buildMessage("Could not get user with email: " + email, e);
			log.error(logText, e);
			throw new MigrationException(logText, e);
		}
	}

	/**
	 * Removes only the user's sharing-transaction links and group links, which both match on
	 * Z_USERS. The user row itself is kept.
	 */
	public void deleteUser(String userId) {
		deleteSharingTransactionUserLinks(userId);
		deleteUserGroupRelations(userId);
	}

	/**
	 * Removes every user row with this subject, so duplicates go too. Failures are logged, not
	 * thrown.
	 */
	public void deleteUsersBySubject(String subject) {
		try {
			Dao<ILPUser, Integer> dao = database.getUserDao();
			DeleteBuilder<ILPUser, Integer> db = dao.deleteBuilder();
			db.where().eq("ZSUBJECT", subject).prepare();
			int count = db.delete();
			log.info("Deleted " + count + " user with subject " + subject);
		} catch (SQLException e) {
			log.error("Could not delete users", e);
		}
	}

	/**
	 * Deletes only the link rows that match both the group and the user. The group and the user
	 * stay.
	 */
	private void unlinkGroupFromUser(ILPGroup group, ILPUser user) {
		try {
			Dao<ILPGroup_User, Integer> dao = database.getGroupUserDao();
			DeleteBuilder<ILPGroup_User, Integer> db = dao.deleteBuilder();
			db.where().eq("Z_GROUPS", group.getPk()).and().eq("Z_USERS", user.getPk()).prepare();
			db.delete();
		} catch (SQLException e) {
			log.error("Could not unlink group: " + group + " from user: " + user, e);
		}
	}

	/**
	 * Moves every group link, sharing-transaction link and owned sharing group from each old user
	 * to newUser, then deletes the old user row. Relinking must come before the delete so no link
	 * row is left pointing at a removed user. This runs without a transaction, so an exception
	 * stops the loop and leaves earlier old users merged and the current one partly relinked. The
	 * error is only logged.
	 */
	public void mergeUsers(List<ILPUser> oldUsers, ILPUser newUser) {
		try {
			for (ILPUser oldUser : oldUsers) {
				log.debug("Merge user " + oldUser + " to " + newUser);
				Dao<ILPGroup_User, Integer> dao = database.getGroupUserDao();
				QueryBuilder<ILPGroup_User, Integer> qb = dao.queryBuilder();
				qb.where().eq("Z_USERS", oldUser.getPk());
				List<ILPGroup_User> existingUserGroupLinks = qb.query();

				for (ILPGroup_User userGroupLink : existingUserGroupLinks) {
					userGroupLink.setUser(newUser);
					database.getGroupUserDao().update(userGroupLink);
				}

				Dao<ILPSharingTransaction_User, Integer> sharingTransactionDaos = database.getSharingTransactionUserDao();
				QueryBuilder<ILPSharingTransaction_User, Integer> sharingTransactionQB = sharingTransactionDaos.queryBuilder();
				sharingTransactionQB.where().eq("Z_USERS", oldUser.getPk());
				for (ILPSharingTransaction_User sharingTransactionUserLink : sharingTransactionQB.query()) {
					sharingTransactionUserLink.setUser(newUser);
					database.getSharingTransactionUserDao().update(sharingTransactionUserLink);
				}

				List<ILPGroup> ownedGroups = getOwnedSharingGroups(oldUser);
				if (ownedGroups != null && !ownedGroups.isEmpty()) {
					for (ILPGroup group : ownedGroups) {
						group.setAdmin(newUser);
						database.getGroupDao().update(group);
					}
				}

				// The old user is deleted only after all three relink steps have succeeded for it.
				database.getUserDao().delete(oldUser);

				log.info("Update user " + oldUser + " with " + newUser);
			}
		} catch (Exception e) {
			log.error("Could not update old users with new user: " + newUser, e);
		}
	}

	public ILPSharing findSharingByPermissionAndTransaction(ILPPermissionDefinition permissionDefinition,
															ILPSharingTransaction transaction) {
		try {
			Dao<ILPSharing, Integer> dao = database.getSharingDao();
			QueryBuilder<ILPSharing, Integer> qb = dao.queryBuilder();
			Where where = qb.where();
			where.eq("ZPERMISSIONDEFINITION", permissionDefinition.getPk()).and()
				.eq("ZSHARINGTRANSACTION", transaction.getPk());
			return firstOrNull(where.query());
		} catch (SQLException e) {
			log.error("Could not fetch sharing of permissionDefinition " + permissionDefinition + " ind transaction" +
					": " + transaction, e);
		}
		return null;
	}

	public List<ILPSharing> findSharingsWithoutTransaction() throws MigrationException {
		try {
			Dao<ILPSharing, Integer> dao = database.getSharingDao();
			QueryBuilder<ILPSharing, Integer> qb = dao.queryBuilder();
			Where where = qb.where();
			where.isNull("ZSHARINGTRANSACTION");
			return qb.query();
		} catch (Exception e) {
			String logText = ExceptionFormatter.buildMessage("Could not get sharings without transactions, reason: ", e);
			log.error(logText, e);
			throw new MigrationException(logText, e);
		}
	}

	/**
	 * Only SQLException is caught. A non-numeric or null string throws from Integer.valueOf to the
	 * caller.
	 */
	public ILPSharing findSharingByPk(String sharingPkAsString) {
		try {
			int sharingPk = Integer.valueOf(sharingPkAsString);
			Dao<ILPSharing, Integer> dao = database.getSharingDao();
			return dao.queryForId(sharingPk);
		} catch (SQLException e) {
			log.error("Could not fetch transaction with pk " + sharingPkAsString, e);
		}
		return null;
	}


	/**
	 * An empty or null sharingID gets a newly generated id. The sharing is created in the database
	 * before it is returned.
	 */
	public ILPSharing createSharing(String sharingID) throws SQLException {
		ILPSharing result = new ILPSharing();
		result.setCreationDate(new DateTime());
		if (!StringUtils.isEmpty(sharingID)) {
			result.setSharingID(sharingID);
		} else {
			result.setSharingID(ILPSharing.newSharingID());
		}
		Dao<ILPSharing, Integer> dao = database.getSharingDao();
		dao.create(result);
		return result;
	}

	public List<ILPSharingTransaction> findAllSharingTransactions() {
		try {
			Dao<ILPSharingTransaction, Integer> dao = database.getSharingTransactionDao();

			return dao.queryForAll();
		} catch (SQLException e) {
			log.error("Could not fetch all sharing transactions", e);
		}
		return null;
	}

	/**
	 * Never returns null. If loading the transactions failed, the list is empty.
	 */
	public List<String> getTransactionIds() {

		List<ILPSharingTransaction> transactions = findAllSharingTransactions();
		List<String> result = new ArrayList<String>();
		if (transactions != null) {
			for (ILPSharingTransaction transaction : transactions) {
				result.add(transaction.getTransactionID());
			}
		}
		return result;
	}

	/**
	 * Only SQLException is caught. A non-numeric or null pkAsString throws from Integer.valueOf to
	 * the caller.
	 */
	public ILPSharingTransaction findSharingTransactionByPk(String pkAsString) {
		try {
			int pk = Integer.valueOf(pkAsString);
			Dao<ILPSharingTransaction, Integer> dao = database.getSharingTransactionDao();
			return dao.queryForId(pk);
		} catch (SQLException e) {
			log.error("Could not fetch transaction with pk " + pkAsString, e);
		}
		return null;
	}

	/**
	 * Returns the transactions whose Z_PK appears as a transaction reference on at least one
	 * sharing that has a permission definition. The subquery selects only that column, with
	 * DISTINCT, so it can be used in IN.
	 */
	public List<ILPSharingTransaction> findTransactionsWithPermissions() throws SQLException {
		QueryBuilder<ILPSharing, Integer> subSelectQB = (QueryBuilder<ILPSharing, Integer>) database.getSharingDao().queryBuilder();
		subSelectQB.selectColumns("ZSHARINGTRANSACTION").distinct();
		Where<ILPSharing, Integer> whereNotNull = subSelectQB.where();
		whereNotNull.isNotNull("ZPERMISSIONDEFINITION");

		Dao<ILPSharingTransaction, Integer> dao = database.getSharingTransactionDao();
		QueryBuilder<ILPSharingTransaction, Integer> sharingTransactionQB = dao.queryBuilder();
		Where<ILPSharingTransaction, Integer> where = sharingTransactionQB.where();
		where.in("Z_PK", subSelectQB);

		List<ILPSharingTransaction> result = where.query();
		return result;
	}

	/**
	 * Newest first. A null or zero limit means no limit. Deleted and unsent transactions are both
	 * excluded.
	 */
	public List<ILPSharingTransaction> findNonDeletedTransactions(Long limit) {
		try {
			Dao<ILPSharingTransaction, Integer> dao = database.getSharingTransactionDao();
			QueryBuilder<ILPSharingTransaction, Integer> qb = dao.queryBuilder();
			qb.orderBy("ZCREATIONDATE", false);
			if (limit != null && limit != 0) {
				qb.limit(limit);
			}
			qb.where().ne("ZTRANSACTIONSTATE", ILPSharingTransaction.TransactionState.TRANSACTION_STATE_DELETED
					.getCode()).and().ne("ZTRANSACTIONSTATE", ILPSharingTransaction.TransactionState
					.TRANSACTION_STATE_UNSENT.getCode());

			return qb.query();
		} catch (Exception e) {
			log.error("Could not fetch all non deleted sharing transactions", e);
		}
		return null;
	}

	public List<ILPSharingTransaction> findTransactionsForGroup(ILPGroup group) {
		try {
			Dao<ILPSharingTransaction, Integer> transactionDao = database.getSharingTransactionDao();
			QueryBuilder<ILPSharingTransaction, Integer> transactionQB = transactionDao.queryBuilder();
			Where whereNondeleted = transactionQB.where();
			whereNondeleted.ne("ZTRANSACTIONSTATE", ILPSharingTransaction.TransactionState
					.TRANSACTION_STATE_DELETED.getCode()).and().ne("ZTRANSACTIONSTATE", ILPSharingTransaction
					.TransactionState.TRANSACTION_STATE_UNSENT.getCode()).query();

			Dao linkDao = database.getSharingTransactionGroupDao();
			QueryBuilder linkQB = linkDao.queryBuilder();
			linkQB.where().eq("Z_GROUPS", group.getPk());

			transactionQB.leftJoin(linkQB);
			return transactionDao.query(transactionQB.distinct().prepare());
		} catch (Exception e) {
		    log.error("Could not fetch all non deleted sharing transactions", e);
		}
		return null;
	}

	/**
	 * Only null is rejected. An empty id is still queried.
	 */
	public ILPSharing findSharingById(String sharingId) {
		if (sharingId == null) {
			log.error("Rejecting attempt to fetch sharing with emtpy sharingId");
			return null;
		}
		try {
			Dao<ILPSharing, Integer> dao = database.getSharingDao();
			QueryBuilder<ILPSharing, Integer> qb = dao.queryBuilder();
			Where whereSharingId = qb.where();
			whereSharingId.eq("ZSHARINGID", sharingId);
			List<ILPSharing> sharing = qb.query();
			return firstOrNull(sharing);
		} catch (Exception e) {
			log.error("Could  not fetch sharing with id " + sharingId, e);
		}
		return null;
	}

	/**
	 * Sorted by creation date in descending order, so the first element is the most recent sharing
	 * for this permission.
	 */
	public ILPSharing findLatestSharingForPermission(ILPPermissionDefinition permissionDefinition) {
		try {
			Dao<ILPSharing, Integer> dao = database.getSharingDao();
			QueryBuilder<ILPSharing, Integer> qb = dao.queryBuilder();
			qb.orderBy("ZCREATIONDATE", false);
			Where<ILPSharing, Integer> where = qb.where();
			where.eq("ZPERMISSIONDEFINITION", permissionDefinition.getPk());
			List<ILPSharing> result = where.query();
			return firstElement(result);
		} catch (SQLException e) {
			log.error("Could not fetch sharing with permissionDefiniton: " + permissionDefinition, e);
		}
		return null;
	}

	/**
	 * Gives null both when nothing matches and when the query fails.
	 */
	public ILPSharingTransaction findTransactionById(String transactionId) {
		List<ILPSharingTransaction> oldTransaction = new ArrayList<ILPSharingTransaction>();
		try {
			Dao<ILPSharingTransaction, Integer> dao = database.getSharingTransactionDao();
			QueryBuilder<ILPSharingTransaction, Integer> qb = dao.queryBuilder();
			Where whereTransactionId = qb.where();
			whereTransactionId.eq("ZTRANSACTIONID", transactionId);
			oldTransaction = qb.query();

			return firstOrNull(oldTransaction);
		} catch (Exception e) {
			log.error("Could not fetch sharing transaction with id" + transactionId, e);
		}
		return null;
	}

	/**
	 * Scoped to the current user. Without one, this returns null before any query runs. The newest
	 * unsent transaction comes first because of the descending creation-date order.
	 */
	public ILPSharingTransaction findNewestUnsentTransaction() {
		try {
			Dao<ILPSharingTransaction, Integer> dao = database.getSharingTransactionDao();
			QueryBuilder<ILPSharingTransaction, Integer> qb = dao.queryBuilder();
			ILPUser owner = ILPBookRegistry.instance().getCurrentUser();
			if (owner == null) {
				return null;
			}

			int ownerPk = owner.getPk();
			qb.orderBy("ZCREATIONDATE", false).where().eq("ZTRANSACTIONSTATE", ILPSharingTransaction
					.TransactionState.TRANSACTION_STATE_UNSENT.getCode()).and().eq("ZOWNER", ownerPk);

			List<ILPSharingTransaction> result = qb.query();
			return firstOrNull(result);
		} catch (SQLException e) {
			log.error("Could not fetch newest sharing transaction", e);
		}
		return null;
	}

	private void deleteSharingTransactionUserLinks(String userId) {
		try {
			Dao<ILPSharingTransaction_User, Integer> dao = database.getSharingTransactionUserDao();
			DeleteBuilder<ILPSharingTransaction_User, Integer> db = dao.deleteBuilder();
			db.where().eq("Z_USERS", userId).prepare();
			db.delete();
		} catch (SQLException e) {
			log.error("Could not delete users", e);
		}
	}


	/**
	 * Sets the lastCloudSync date to null on all issues
	 */
	public void resetCloudSyncDates() {
		try {
			synchronized (PersistenceManager.getInstance().getConnectionSource()) {
				log.info("Reset all last cloud sync dates on issues");
				TransactionManager.callInTransaction(database.getConnectionSource(), new Callable() {
					public Void execute() throws Exception {
						List<ILPCourseDef> courses = getLoadedCourses();
						for (ILPCourseDef def : courses) {
							for (ILPIssueDef issue : def.getIssues()) {
								issue.setLastSync((Date) null);
								database.getIssueDefDao().update(issue);
							}
						}
						return null;
					}

					// TransactionManager calls call(), which only forwards to execute().
					@Override
					public Object call() throws Exception {
						return execute();
					}
				});
			}
		} catch (Exception e) {
			log.error("Could not reset cloud sync dates on issues", e);
		}
	}




	/**
	 * Clears the content type on every note that is not a sidenote but still has one. The query
	 * runs outside the transaction. Only the updates share one transaction, so one failing update
	 * rolls back all of them.
	 */
	public void fixNoteContentTypes() {
		Dao<ILPNote, Integer> noteDao = database.getNoteDao();
		QueryBuilder<ILPNote, Integer> noteQb = noteDao.queryBuilder();

		try {
			Where inappropriateNotes = noteQb.where()
				.ne("ZTYPE", ILPNote.NoteType.NOTE_TYPE_SIDENOTE.getCode())
				.and()
				.isNotNull("ZCONTENTTYPE");

			final List<ILPNote> notes = inappropriateNotes.query();

			// Nothing to change, so no lock is taken and no transaction is opened.
			if (notes.isEmpty()) {
				return;
			}

			log.info("Found total " + notes.size() + " with inappropriate content type. Set them to null");

			synchronized (PersistenceManager.getInstance().getConnectionSource()) {
				TransactionManager.callInTransaction(database.getConnectionSource(), new Callable() {
					public Void execute() throws Exception {
						for (ILPNote note : notes) {
							note.setContentType(null);
							database.getNoteDao().update(note);
						}
						return null;
					}

					@Override
					public Object call() throws Exception {
						return execute();
					}
				});
			}
		} catch (Exception e) {
			log.error("Could not fix content type", e);
		}
	}

	/**
	 * Clears the color index and the alpha together on annotated-image and summary notes that
	 * still carry a color index. The updates happen in one transaction.
	 */
	public void fixNoteColorIndexes() {
		Dao<ILPNote, Integer> noteDao = database.getNoteDao();
		QueryBuilder<ILPNote, Integer> noteQb = noteDao.queryBuilder();
		String[] noteTypes = new String[]{
			ILPNote.NoteType.NOTE_TYPE_ANNOTATED_IMAGE.getCode(),
			ILPNote.NoteType.NOTE_TYPE_ANNOTATED_IMAGE.getCode(),
			ILPNote.NoteType.NOTE_TYPE_ANNOTATED_IMAGE.getCode(),
			ILPNote.NoteType.NOTE_TYPE_SUMMARY.getCode()
		};
		try {
			Where inappropriateNotes = noteQb.where()
				.in("ZTYPE", noteTypes)
				.and()
				.isNotNull("ZCOLORINDEX");

			final List<ILPNote> notes = inappropriateNotes.query();

			if (notes.isEmpty()) {
				return;
			}

			log.info("Found total " + notes.size() + " with inappropriate color indexes. Set them to null");

			synchronized (PersistenceManager.getInstance().getConnectionSource()) {
				TransactionManager.callInTransaction(database.getConnectionSource(), new Callable() {
					public Void execute() throws Exception {
						for (ILPNote note : notes) {
							note.setColorIndex(null);
							note.setAlpha(null);
							database.getNoteDao().update(note);
						}
						return null;
					}

					@Override
					public Object call() throws Exception {
						return execute();
					}
				});
			}
		} catch (Exception e) {
			log.error("Could not fix color indexes", e);
		}
	}


	/**
	 * Percent-decodes the access path of every annotated-image note in all courses. A failing
	 * update is logged and skipped, so the transaction still commits the other notes.
	 */
	public void migrateNoteAccessPaths() {
		try {
			synchronized (PersistenceManager.getInstance().getConnectionSource()) {
				TransactionManager.callInTransaction(PersistenceManager.getInstance().getConnectionSource(), new Callable() {
					public Void execute() throws Exception {
						List<ILPCourseDef> courses = getAllCourses();
						for (ILPCourseDef def : courses) {
							for (ILPIssueDef issue : def.getIssues()) {
								List<ILPNote> notes = findIssueNotes(issue, ILPNote.NoteType.NOTE_TYPE_ANNOTATED_IMAGE);
								for (ILPNote note : notes) {
									note.setAccessPath(StringHelper.decodeFromPercentEscapeString(note.getAccessPath()));
									try {
										database.getNoteDao().update(note);
									} catch (Exception e) {
										Helper.logActionText_withException("Could not store migrated note: " + note + " in " +
												"migratePercentEncodingOnNoteAnnotationsInManagedObjectContext", e);
									}
								}
							}
						}
						log.info("Migrated image annotation accessPath");
						return null;
					}

					@Override
					public Object call() throws Exception {
						return execute();
					}
				});
			}
		} catch (Exception e) {
			Helper.logActionText_withException("Could not migrated notes in " +
					"migratePercentEncodingOnNoteAnnotationsInManagedObjectContext", e);
		}
	}

	/**
	 * Two passes: first the notes of each issue in all courses, then every note still missing a
	 * color index. Each pass catches its own errors, so a failure in the first does not stop the
	 * second and does not roll back the transaction. Notes with a blank color string are skipped.
	 */
	public void migrateNoteColors() {
		log.info("Start migrating note and marker color");
		try {
			synchronized (PersistenceManager.getInstance().getConnectionSource()) {
				TransactionManager.callInTransaction(PersistenceManager.getInstance().getConnectionSource(), new Callable() {
					public Void execute() throws Exception {
						int migratedCount = 0;
						try {
							List<ILPCourseDef> courses = getAllCourses();
							List<ILPNote> notes = new ArrayList<ILPNote>();
							for (ILPCourseDef def : courses) {
								for (ILPIssueDef issue : def.getIssues()) {
									notes = getNotesMissingColorIndex(issue);
									for (ILPNote note : notes) {
										if (StringUtils.isNotBlank(note.getColor())) {
											try {
												// Color and alpha come from the same color string.
												// If parsing fails, only this note is skipped.
												ILPNote.AnnotationColor annotationColor = ILPNote.AnnotationColor.annotationColorFromColorString(note.getColor());
												Color color = Color.fromColorString(note.getColor());
												Float alpha = color.getAlpha();
												note.setAnnotationColor(annotationColor);
												note.setAlpha(alpha);
												database.getNoteDao().update(note);
												migratedCount++;
											} catch (Exception e) {
												Helper.logActionText_withException("Could not store migrated note: " + note + " in " +
														"migrateNoteColors", e);
											}
										}
									}
								}
							}
							log.info("Migrated " + migratedCount + " note colors from total " + notes.size());
						} catch (Exception e) {
							log.error("Could not migrate note and marker colors,", e);
						}

						try {
							// The counter is reset so the second log line counts only this pass.
							migratedCount = 0;
							List<ILPNote> notes = getAllNotesMissingColorIndex();
							log.info("Found " + notes.size() + " notes for ");

							for (ILPNote note : notes) {
								if (StringUtils.isNotBlank(note.getColor())) {
									try {

										ILPNote.AnnotationColor annotationColor = ILPNote.AnnotationColor.annotationColorFromColorString(note.getColor());
										Color color = Color.fromColorString(note.getColor());
										Float alpha = color.getAlpha();
										note.setAnnotationColor(annotationColor);
										note.setAlpha(alpha);
										database.getNoteDao().update(note);
										migratedCount++;
									} catch (Exception e) {
										Helper.logActionText_withException("Could not store migrated note: " + note + " in " +
												"migrateNoteColors", e);
									}
								}
							}
							log.info("Migrated " + migratedCount + " note colors from total " + notes.size() + " notes.");
						} catch (Exception e) {
							log.error("Could not migrate note and marker colors,", e);
						}
						return null;
					}

					@Override
					public Object call() throws Exception {
						return execute();
					}
				});
			}
		} catch (Exception e) {
			Helper.logActionText_withException("Could not migrated notes in " +
					"migratePercentEncodingOnNoteAnnotationsInManagedObjectContext", e);
		}
	}

	/**
	 * A product that is not found is built as an exercise product that is available for free and
	 * not yet loaded. It is not saved here.
	 */
	public ILPEProduct findOrCreateEProduct(String productReference) throws SQLException {
        ILPEProduct result = findEProductByReference(productReference);
        if (result != null) {
            return result;
        }
        result = new ILPEProduct(
            productReference,
            true,
            ILPEProduct.ProductType.PRODUCT_TYPE_EXERCISE_PRODUCT.getType(),
            ILPBookTypes.ContentState.CONTENT_STATE_NOT_LOADED.getType());
		return result;
	}

	public ILPEProduct findEProductByReference(String productReference) {
		try {
			Dao<ILPEProduct, String> dao = database.getEProductDao();
			QueryBuilder<ILPEProduct, String> qb = dao.queryBuilder();
			Where where = qb.where();
			where.eq("ZPRODUCTREFERENCE", productReference);
			return firstOrNull(where.query());
		} catch (Exception e) {
			log.error("Could not fetch eProduct by reference: " + productReference, e);
		}
		return null;
	}

	public List<ILPEProduct> findEProductsWithLicense() {
		try {
			Dao<ILPEProduct, String> dao = database.getEProductDao();
			QueryBuilder<ILPEProduct, String> qb = dao.queryBuilder();
			Where where = qb.where();
			where.isNotNull("ZLICENSE");
			return where.query();
		} catch (Exception e) {
			log.error("Could not fetch eProduct having license", e);
		}
		return null;
	}

	/**
	 * The stored license is used when present. Otherwise determineLicense() is used, and products
	 * with neither are skipped. Any error, including a null product list, gives false.
	 */
	public boolean hasProductWithLicenseState(ILPLicense.LicenseState state) {
		try {
			for (ILPEProduct product : findEProductsWithLicense()) {
				ILPLicense.LicenseState licenseState = null;
				if (product.getLicense() != null) {
					licenseState = product.getLicense().getLicenseStateType();
				} else {
					if (product.determineLicense() != null) {
						licenseState = product.determineLicense().getLicenseStateType();
					} else continue;
				}
				if (licenseState.equals(state))  {
					return true;
				}
			}
		} catch (Exception e) {
			log.error("Could not check for eproducts with devices exceeded", e);
		}
		return false;
	}

	/**
	 * Matches products that either have a license or are marked available for free.
	 */
	public List<ILPEProduct> findEProductsWithLicenseOrFree() {
		try {
			Dao<ILPEProduct, String> dao = database.getEProductDao();
			QueryBuilder<ILPEProduct, String> qb = dao.queryBuilder();
			Where where = qb.where();
			where.isNotNull("ZLICENSE").or().eq("ZAVAILABLEFORFREE", true);
			return where.query();
		} catch (Exception e) {
			log.error("Could not fetch eProduct having license or are available for free: ", e);
		}
		return null;
	}

	public List<ILPEProduct> findAllEProducts() throws MigrationException {
		return findLicensedProducts((ILPEProduct.ProductType[]) null);
	}

}
