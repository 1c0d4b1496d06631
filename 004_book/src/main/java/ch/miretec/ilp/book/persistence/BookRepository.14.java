package ch.miretec.ilp.book.persistence;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.Helper;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;
import ch.miretec.ilp.book.mo.ILPClassification;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPEProduct;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPGroup;
import ch.miretec.ilp.book.mo.ILPGroup_User;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPSharingTransaction;
import ch.miretec.ilp.book.mo.ILPSharingTransaction_Group;
import ch.miretec.ilp.book.mo.ILPUser;
import ch.miretec.ilp.base.exception.ExceptionFormatter;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

/**
 * Repository for classifications, groups, group memberships and users. It reads and writes through
 * the shared PersistenceManager. On a database error, methods declared with MigrationException log
 * the error and rethrow it wrapped. All other methods log it and return null or an empty result,
 * so callers must handle both outcomes.
 */
public class BookRepository {

    static ILogger log = ILPLogManager.getLogger(BookRepository.class);
    public PersistenceManager database = PersistenceManager.getInstance();
    // Singleton
    private static BookRepository instance = new BookRepository();

    
    // --------------------------------------------------------------------------------------
    //  C l a s s i f i c a t i o n
    // --------------------------------------------------------------------------------------
    
    public List<ILPClassification> getClassificationsOfExercise(ILPExercise exercise) throws MigrationException {
        try {
            return database.getClassificationsByExercise(exercise);
        } catch (java.sql.SQLException e) {
            String msg = ExceptionFormatter.format("Could not get classifications of exercise: " + exercise, e);
            log.error(msg, e);
            throw new MigrationException(msg, e);
        }
    }

    public ILPClassification findClassificationByName(ILPClassification.ClassificationType classificationType, String name) {
        try {
            QueryBuilder<ILPClassification, Integer> qb = database.getClassificationDao().queryBuilder();
            Where<ILPClassification, Integer> w = qb.where();
            // Matches name and type code together. The first match is returned, or null if there
            // is none or an error occurs.
            w.eq("ZNAME", name).and().eq("ZTYPE", classificationType.getCode());
            return firstOrNull(w.query());
        } catch (Exception e) {
            log.error("Could not fetch classification with name: " + name + " and type: " + classificationType, e);
            return null;
        }

    }

    public ILPClassification findClassificationByNameInProduct(ILPClassification.ClassificationType classificationType, String name, ILPEProduct eProduct) throws MigrationException {
        try {
            List<ILPClassification> classifications = database.getClassificationsByEProduct(eProduct);
            for (ILPClassification classification : classifications) {
                // Classification types are compared by their integer code. The name must match
                // exactly, including case.
                if (classification.getType().intValue() == classificationType.getCode() && classification.getName().equals(name)) {
                    return classification;
                }
            }
        } catch (SQLException e) {
            // Only the first classification of the product that matches both type and name is
            // returned. If none matches, the result is null.
            String msg = ExceptionFormatter.format("Could not get classification with type: " + classificationType + ", name: " + name + " for eProduct: " + eProduct, e);
            log.error(msg, e);
            throw new MigrationException(msg, e);
        }
        return null;
    }

    public List<ILPClassification> getProductClassificationsByType(ILPClassification.ClassificationType type, ILPEProduct eProduct) throws MigrationException {
        try {
            List<ILPClassification> classifications = database.getClassificationsByEProduct(eProduct);
            List<ILPClassification> classificationsByType = new ArrayList<ILPClassification>();
            for (ILPClassification classification : classifications) {
                // Filters the product's classifications in memory by type code. The result is a
                // new list and is empty when nothing matches.
                if (classification.getType().intValue() == type.getCode()) {
                    classificationsByType.add(classification);
                }
            }
            return classificationsByType;
        } catch (SQLException e) {
            String msg = ExceptionFormatter.format("Could not get classification with type: " + type + " for eProduct: " + eProduct, e);
            log.error(msg, e);
            throw new MigrationException(msg, e);
        }
    }

    public List<ILPClassification> filterClassificationsByNamesForCourse(ILPClassification.ClassificationType type, List<String> names, ILPCourseDef courseDef, ILPExercise.ExerciseGroup exerciseGroup) throws MigrationException {
        try {
            List<ILPClassification> classifications = findExerciseClassificationsOfCourse(type, courseDef, exerciseGroup);
            List<ILPClassification> result = new ArrayList<ILPClassification>();
            for (ILPClassification classification : classifications) {
                // This variant compares the type through the enum accessor. The other filters
                // compare the integer code.
                if (classification.getClassificationType() == type && names.contains(classification.getName())) {
                    result.add(classification);
                }
            }
            return result;
        } catch (Exception e) {
            String msg = ExceptionFormatter.format("Could not get classification with type: " + type + ", names: " + names + " for course: " + courseDef, e);
            log.error(msg, e);
            throw new MigrationException(msg, e);
        }
    }

    public List<ILPClassification> filterClassificationsByNamesForIssue(ILPClassification.ClassificationType type, List<String> names, ILPIssueDef issueDef, ILPExercise.ExerciseGroup exerciseGroup) throws MigrationException {
        try {
            List<ILPClassification> classifications = findExerciseClassificationsOfIssue(type, issueDef, exerciseGroup);
            List<ILPClassification> result = new ArrayList<ILPClassification>();
            for (ILPClassification classification : classifications) {
                if (classification.getType().intValue() == type.getCode() && names.contains(classification.getName())) {
                    result.add(classification);
                }
            }
            return result;
        } catch (Exception e) {
            String msg = ExceptionFormatter.format("Could not get classification with type: " + type + ", name: " + names + " for issue: " + issueDef, e);
            log.error(msg, e);
            throw new MigrationException(msg, e);
        }
    }


    public List<ILPClassification> filterClassificationsByNamesForCourseOnly(ILPClassification.ClassificationType type, List<String> names, ILPCourseDef courseDef) throws MigrationException {
        try {
            // Passing null for the exercise group selects topic classifications of the course
            // regardless of exercise group.
            List<ILPClassification> classifications = findTopicClassificationsOfCourse(type, courseDef, null);
            List<ILPClassification> result = new ArrayList<ILPClassification>();
            for (ILPClassification classification : classifications) {
                if (classification.getType().intValue() == type.getCode() && names.contains(classification.getName())) {
                    result.add(classification);
                }
            }
            return result;
        } catch (Exception e) {
            String msg = ExceptionFormatter.format("Could not get classification with type: " + type + ", name: " + names + " for course: " + courseDef, e);
            log.error(msg, e);
            throw new MigrationException(msg, e);
        }
    }

    public List<ILPClassification> filterClassificationsByNamesForIssueOnly(ILPClassification.ClassificationType type, List<String> names, ILPIssueDef issueDef) throws MigrationException {
        try {
            List<ILPClassification> classifications = findTopicClassificationsOfIssue(type, issueDef);
            List<ILPClassification> result = new ArrayList<ILPClassification>();
            for (ILPClassification classification : classifications) {
                if (classification.getType().intValue() == type.getCode() && names.contains(classification.getName())) {
                    result.add(classification);
                }
            }
            return result;
        } catch (Exception e) {
            String msg = ExceptionFormatter.format("Could not get classification with type: " + type + ", name: " + names + " for issue: " + issueDef, e);
            log.error(msg, e);
            throw new MigrationException(msg, e);
        }
    }

    public ILPClassification findClassificationByPk(String pk) throws MigrationException {
        try {
            QueryBuilder<ILPClassification, Integer> qb = database.getClassificationDao().queryBuilder();
            // The pk lookup is still ordered by name, so if several rows match, the first in name
            // order is the one returned.
            qb.orderBy("ZNAME", true);
            Where<ILPClassification, Integer> w = qb.where();
            w.eq("Z_PK", pk);
            return firstElement(w.query());
        } catch (java.sql.SQLException e) {
            String msg = ExceptionFormatter.format("Could not get classification with pk: " + pk, e);
            log.error(msg, e);
            throw new MigrationException(msg, e);
        }
    }

    private QueryBuilder<ILPClassification, Integer> buildClassificationTypeQuery(ILPClassification.ClassificationType classificationType) throws MigrationException {
        QueryBuilder<ILPClassification, Integer> qb = database.getClassificationDao().queryBuilder();
        // Only the primary key column is selected, so the returned query yields classification
        // keys and not full rows.
        qb.selectColumns("Z_PK");
        try {
            qb.where().eq("ZTYPE", classificationType.getCode());
        } catch (java.sql.SQLException e) {
            throw new MigrationException("Could not query classification", e);
        }
        return qb;
    }

    private QueryBuilder<ILPClassification, Integer> buildClassificationNameQuery(String name) throws MigrationException {
        QueryBuilder<ILPClassification, Integer> qb = database.getClassificationDao().queryBuilder();
        // Same as the type query: the name filter selects only Z_PK.
        qb.selectColumns("Z_PK");
        try {
            qb.where().eq("ZNAME", name);
        } catch (java.sql.SQLException e) {
            throw new MigrationException("Could not query classification", e);
        }
        return qb;
    }

    public void unlinkClassification(ILPClassification classification, ILPEProduct eProduct) {
        try {
            // The link row for this product is deleted before counting the remaining usages.
            // Otherwise the link being removed would still count, and the classification would
            // never be deleted.
            DeleteBuilder sb = database.getEProductClassificationDao().deleteBuilder();
            sb.where().eq("Z_4CLASSIFICATIONS2", classification.getPk()).and().
                    eq("Z_EPRODUCTFK", eProduct.getPk()).prepare();
            sb.delete();
            // Counts the products that still link this classification once this product's link is
            // gone.
            List<?> usageList = database.getEProductClassificationDao().queryBuilder().where().eq("Z_4CLASSIFICATIONS2", classification.getPk()).query();
            // The classification row itself is deleted only when no product links it any more. A
            // classification shared with another product stays.
            if (usageList.size() == 0) {
                database.getClassificationDao().delete(classification);
            }
        } catch (SQLException e) {
            // Errors are logged and not thrown. If the link delete succeeded and the usage check
            // failed, the link is gone but the classification row remains.
            log.error("Could not unlink/delete classification classification: " + classification + " from eProduct: " + eProduct, e);
        }
    }


    public ILPClassification findClassificationById(String pk) {
        try {
            // A pk that is not a valid integer is logged and gives null instead of throwing.
            Integer id = Integer.valueOf(pk);
            return database.getClassificationDao().queryForId(id);
        } catch (NumberFormatException e) {
            log.error("Could not fetch classification by pk, pk is not a valid integer: " + pk, e);
        } catch (java.sql.SQLException e) {
            log.error("Could not fetch classification by pk: " + pk, e);
        }
        return null;
    }

    public List<ILPClassification> findClassificationsByPks(List<String> pks) {
        try {
            Where<ILPClassification, Integer> w = database.getClassificationDao().queryBuilder().where();
            // The keys are matched with an IN clause as the given strings. An error gives null,
            // not an empty list.
            w.in("Z_PK", pks);
            return w.query();
        } catch (java.sql.SQLException e) {
            log.error("Could not fetch classification by pk: " + StringUtils.join(pks), e);
            return null;
        }
    }

    // --------------------------------------------------------------------------------------
    //  G r o u p
    // --------------------------------------------------------------------------------------

    private QueryBuilder<ILPGroup, Integer> buildGroupQuery() throws MigrationException {
        QueryBuilder<ILPGroup, Integer> qb = database.getGroupDao().queryBuilder();
        // Selects only Z_PK of groups, with no filter.
        qb.selectColumns("Z_PK");
        return qb;
    }

    public ILPGroup findGroupByName(String name) throws MigrationException {
        try {
            // A null name returns null without querying.
            if (name == null) {
                return null;
            }
            QueryBuilder<ILPGroup, Integer> qb = database.getGroupDao().queryBuilder();
            Where<ILPGroup, Integer> w = qb.where();
            w.eq("ZNAME", name);
            return firstOrNull(w.query());
        } catch (Exception e) {
            String msg = ExceptionFormatter.format("Could not get groups with name: " + name, e);
            log.error(msg, e);
            throw new MigrationException(msg, e);
        }
    }

    public ILPGroup findGroupByGroupId(String pk) throws MigrationException {
        // A null id returns null before any encryption or query.
        if (pk == null) {
            return null;
        }
        // Group ids are stored encrypted in ZGROUPID. The plain id is encrypted the same way
        // first, so the equality match works on the stored form.
        String encrypted = ILPBookSettingsHelper.instance().encryptGroupID_forGroup(pk, null);
        try {
            QueryBuilder<ILPGroup, Integer> qb = database.getGroupDao().queryBuilder();
            Where<ILPGroup, Integer> w = qb.where();
            w.eq("ZGROUPID", encrypted);
            return firstOrNull(w.query());
        } catch (Exception e) {
            String msg = ExceptionFormatter.format("Could not get groups with name: " + pk, e);
            log.error(msg, e);
            throw new MigrationException(msg, e);
        }
    }

    public List<ILPGroup> getGroupsOfTransaction(ILPSharingTransaction transaction) {
        List<ILPGroup> groups = new ArrayList<ILPGroup>();
        try {
            Where<ILPSharingTransaction_Group, Integer> w = database.getSharingTransactionGroupDao().queryBuilder().where();
            w.eq("Z_SHARINGTRANSACTIONS", transaction.getPk());
            List<ILPSharingTransaction_Group> result = w.query();
            if (result != null) {
                for (ILPSharingTransaction_Group transactionGroup : result) {
                    // The same group can be linked to one transaction more than once. The contains
                    // check keeps each group only once, using ILPGroup equality.
                    if (!groups.contains(transactionGroup.getILPGroup())) {
                        ILPGroup group = transactionGroup.getILPGroup();
                        // Link rows whose group resolves to null are skipped.
                        if (group != null) {
                            groups.add(group);
                        }
                    }
                }
            }
        } catch (java.sql.SQLException e) {
            log.error("Could not fetch groups for transaction", e);
        }
        return groups;
    }

    public ILPGroup_User findGroupUser(ILPGroup group, ILPUser user) {
        if (group == null || user == null) {
            return null;
        }

        Where<ILPGroup_User, Integer> w = database.getGroupUserDao().queryBuilder().where();
        try {
            w.eq("Z_GROUPS", group.getPk()).and().eq("Z_USERS", user.getPk());
            List<ILPGroup_User> gus = w.query();
            // Duplicate membership rows for the same group and user are tolerated. The first row
            // is returned and a warning is logged.
            if (gus.size() > 1) {
                log.warn("More than one group_user found. Return the first.");
                return gus.get(0);
            } else if (gus.size() == 1) {
                return gus.get(0);
            } else {
                return null;
            }

        } catch (Exception e) {
            log.error("Could not fetch GroupUser wirh user: " + user + ", and group: " + group, e);
            return null;
        }
    }

    public List<ILPUser> getUsersByRole(ILPGroup group, ILPGroup_User.MembershipRole role) {
        if (group == null || role == null) {
            return null;
        }

        Where<ILPGroup_User, Integer> w = database.getGroupUserDao().queryBuilder().where();
        try {
            w.eq("Z_GROUPS", group.getPk()).and().eq("ZROLE", role.getCode());
            List<ILPGroup_User> gus = w.query();
            if (gus == null) {
                return null;
            }
            List<ILPUser> users = new ArrayList<ILPUser>();
            for (ILPGroup_User groupUser : gus) {
                // The role is checked again in memory after the query has already filtered on
                // ZROLE. Only memberships whose role equals the requested one are kept.
                if (groupUser.getRole().equals(role)) {
                    users.add(groupUser.getUser());
                }
            }
            return users;

        } catch (Exception e) {
            log.error("Could not fetch GroupUser with role: " + role + ", and group: " + group, e);
            return null;
        }
    }

    public List<ILPUser> getUsersByStatus(ILPGroup group, List<ILPGroup_User.MembershipStatus> status) {
        if (group == null || status == null) {
            return null;
        }

        int size = status.size();
        // An empty status list returns an empty list right away, before any IN clause with no
        // values is built.
        if (size == 0) {
            return new ArrayList<ILPUser>();
        }

        // Status enums are converted to their stored integer codes, because ZSTATUS holds the code
        // and not the enum.
        List<Integer> statusValues = new ArrayList<Integer>(size);
        for (ILPGroup_User.MembershipStatus i : status) {
            statusValues.add(i.getCode());
        }

        Where<ILPGroup_User, Integer> w = database.getGroupUserDao().queryBuilder().where();
        try {
            w.eq("Z_GROUPS", group.getPk()).and().in("ZSTATUS", statusValues);
            List<ILPGroup_User> gus = w.query();
            if (gus == null) {
                return null;
            }
            List<ILPUser> users = new ArrayList<ILPUser>();
            for (ILPGroup_User groupUser : gus) {
                users.add(groupUser.getUser());
            }
            return users;

        } catch (Exception e) {
            log.error("Could not fetch GroupUser with status: " + status + ", and group: " + group, e);
            return null;
        }
    }

    public List<ILPGroup> getPendingGroups(ILPUser user) {
        if (user == null) {
            return null;
        }

        List<ILPGroup_User> pendingGroupUsers = null;
        try {
            Where<ILPGroup_User, Integer> w = database.getGroupUserDao().queryBuilder().where();
            // Selects every membership in the requested status, across all users. The user
            // parameter appears only in the error log.
            w.eq("ZSTATUS", ILPGroup_User.MembershipStatus.MEMBERSHIP_STATUS_REQUESTED.getCode());
            pendingGroupUsers = w.query();
        } catch (Exception e) {
            log.error("Could not fetch pending groups by " + user.getSubject(), e);
        }

        List<ILPGroup> groups = new ArrayList<ILPGroup>();
        for (ILPGroup_User pendingGroupUser : pendingGroupUsers) {
            groups.add(pendingGroupUser.getILPGroup());
        }
        return groups;
    }

    public List<ILPGroup> getAllGroups() {
        List<ILPGroup> result = new ArrayList<ILPGroup>();
        try {
            QueryBuilder<ILPGroup, Integer> qb = database.getGroupDao().queryBuilder();
            qb.orderBy("ZNAME", true);
            result = qb.query();
        } catch (java.sql.SQLException e) {
            log.error("Could not fetch all groups", e);
        }
        return result;
    }


    public boolean hasGroupsWithoutEncryptionKey() {
        try {
            QueryBuilder<ILPGroup, Integer> qb = database.getGroupDao().queryBuilder();
            Where<ILPGroup, Integer> where = qb.where();
            where.isNull("ZENCRYPTIONKEY").or().eq("ZENCRYPTIONKEY", "");
            long count = where.countOf();
            return count > 0;
        } catch (java.sql.SQLException e) {
            log.error("Cold not count records of group with empty (null or empty) groupEncryptinKey, reason: ", e);
            // On a database error this reports true, so callers act as if some groups still lack a
            // key.
            return true;
        }
    }

    public List<ILPCourseDef> getGrantedCourses(ILPGroup group) {
        try {
            return database.getCoursesByGroup(group);
        } catch (Exception e) {
            Helper.logActionText_withException("Could not fetch granted courses for group " + group, e);
        }
        return null;
    }

    public List<ILPCourseDef> getGrantedCoursesOfTransaction(ILPSharingTransaction transaction) {
        List<ILPCourseDef> result = new ArrayList<ILPCourseDef>();
        try {
            // Courses are collected group by group without removing duplicates. A course granted
            // to several groups of the transaction appears once per group.
            for (ILPGroup group : transaction.getGroups()) {
                List<ILPCourseDef> courses = database.getCoursesByGroup(group);
                result.addAll(courses);
            }
        } catch (Exception e) {
            log.error("Could not fetch granted courses for sharingTransaction " + transaction, e);
            // Any failure discards the courses collected so far and returns null, not a partial
            // list.
            return null;
        }
        return result;
    }

    public int countOwnedGroupsOfCurrentUser() {
        // Counts the owned sharing groups of the user held in the registry. A null list, for
        // example when no current user is set, counts as 0.
        List<ILPGroup> ownedGroups = getOwnedSharingGroups(ILPBookRegistry.instance().getCurrentUser());
        if (ownedGroups != null) {
            return ownedGroups.size();
        }
        return 0;
    }

    public List<ILPGroup> getOwnedSharingGroups(ILPUser user) {
        if (user == null) {
            return null;
        }
        List<ILPGroup> ownedGroups = null;
        try {
            Where<ILPGroup_User, Integer> w = PersistenceManager.getInstance().getGroupUserDao().queryBuilder().where();
            w.eq("Z_USERS", user.getPk()).and().eq("ZROLE", ILPGroup_User.MembershipRole.MEMBERSHIP_ROLE_OWNER.getCode());
            List<ILPGroup_User> groups = w.query();
            if (groups != null) {
                ownedGroups = new ArrayList<ILPGroup>();
                for (ILPGroup_User ownedGroup : groups) {
                    ILPGroup group = ownedGroup.getILPGroup();
                    // Only sharing groups count as owned here. Groups of other types are skipped
                    // even when the user has the owner role.
                    if (group.getGroupType() != null && group.getGroupType() == ILPGroup.GroupType.GROUP_TYPE_SHARING) {
                        // Only groups in the open or transition admin state are included. Groups
                        // in any other admin state are left out.
                        if (group.getGroupAdminState() == ILPGroup.GroupAdminState.GROUP_ADMIN_STATE_OPEN ||
                                group.getGroupAdminState() == ILPGroup.GroupAdminState.GROUP_ADMIN_STATE_TRANSITION) {
                            ownedGroups.add(group);
                        }
                    }
                }
                return ownedGroups;
            } else {
                return null;
            }
        } catch (Exception e) {
            log.error("Could not fetch owned groups by user with subject: " + user.getSubject(), e);
        }
        return ownedGroups;
    }

    public List<ILPGroup> getJoinedGroups(ILPUser user) {
        if (user == null) {
            return null;
        }

        List<ILPGroup> groups = null;
        try {
            groups = database.getGroupsByUser(user);
        } catch (Exception e) {
            log.error("Could not fetch member groups by user with subject: " + user.getSubject(), e);
        }

        for (Iterator<ILPGroup> groupIterator = groups.iterator(); groupIterator.hasNext(); ) {
            ILPGroup group = groupIterator.next();
            // Keeps only the groups where this user's member state is joined. The iterator removes
            // the other groups in place from the fetched list.
            ILPGroup.GroupMemberState memberState = group.getGroupMemberStateOfUser(user);
            if (memberState != ILPGroup.GroupMemberState.GROUP_MEMBER_STATE_JOINED) {
                groupIterator.remove();
            }
        }

        return groups;
    }

    public ILPGroup findGroupById(String pk) {
        try {
            // A non-numeric pk is logged and gives null, the same as a missing row.
            Integer id = Integer.valueOf(pk);
            return database.getGroupDao().queryForId(id);
        } catch (NumberFormatException e) {
            log.error("Could not fetch group by pk, pk is not a valid integer: " + pk, e);
        } catch (java.sql.SQLException e) {
            log.error("Could not fetch group by pk: " + pk, e);
        }
        return null;
    }

    public ILPGroup findGroupByInviteCode(String inviteCode) {
        // A null invite code returns null without querying. An unknown code also gives null.
        if (inviteCode == null) {
            return null;
        }

        try {
            QueryBuilder<ILPGroup, Integer> qb = database.getGroupDao().queryBuilder();
            Where<ILPGroup, Integer> w = qb.where();
            w.eq("ZINVITECODE", inviteCode);
            return firstOrNull(w.query());
        } catch (Exception e) {
            String msg = ExceptionFormatter.format("Could not get groups by inviteCode: " + inviteCode, e);
            log.error(msg, e);
            return null;
        }
    }

    public List<ILPGroup> getGroupsByAdmin(ILPUser admin) {
        List<ILPGroup> result = new ArrayList<ILPGroup>();
        try {
            QueryBuilder<ILPGroup, Integer> qb = database.getGroupDao().queryBuilder();
            qb.orderBy("ZNAME", true);
            Where<ILPGroup, Integer> w = qb.where();
            // Only groups whose admin state column is NULL are returned. Results are ordered by
            // name.
            w.eq("ZADMIN", admin.getPk()).and().isNull("ZGROUPADMINSTATE");
            result = w.query();
        } catch (java.sql.SQLException e) {
            log.error("Could not fetch groups", e);
        }
        return result;
    }

    /**
     * Removes every row that refers to the group before removing the group itself. Course links go
     * first, then user links, then sharing transaction links, then the group row. Each unlink
     * helper logs and swallows its own error. A failed step therefore does not stop the later
     * steps, and the group row can be deleted while some links remain.
     */
    public void deleteGroup(ILPGroup group) {
        try {
            // Unlink group from course
            List<ILPCourseDef> grantedCourses = group.getGrantedCourses();
            for (ILPCourseDef grantedCourse : grantedCourses) {
                unlinkGroupFromCourse(group, grantedCourse);
            }

            // Unlink group from user
            List<ILPUser> userList = group.getUsers();
            for (ILPUser user : userList) {
                unlinkGroupFromUser(group, user);
            }

            // Delete ILPSharingTransactionGroup relation
            deleteGroupTransactionRelations(group.getPk());

            // Delete group
            database.getGroupDao().delete(group);
        } catch (Exception e) {
            log.error("Could not delete the group: " + group, e);
        }
    }

    public void unlinkGroupFromCourse(ILPGroup group, ILPCourseDef course) {
        try {
            DeleteBuilder sb = database.getCourseDefGroupDao().deleteBuilder();
            // Removes only the link between this group and this course. The group and course rows
            // stay.
            sb.where().eq("Z_FKGROUPS", group.getPk())
                    .and().eq("Z_FKCOURSES", course.getPk())
                    .prepare();
            sb.delete();
        } catch (SQLException e) {
            log.error("Could not unlink group: " + group + " from course: " + course, e);
        }
    }

    private void deleteUserGroupRelations(String userPk) {
        try {
            DeleteBuilder<ILPGroup_User, Integer> sb = database.getGroupUserDao().deleteBuilder();
            // Removes every group membership of the user at once.
            sb.where().eq("Z_USERS", userPk).prepare();
            sb.delete();
        } catch (SQLException e) {
            log.error("Could not delete user group relation", e);
        }
    }

    public void deleteGroupTransactionRelations(int groupPk) {
        try {
            DeleteBuilder<ILPSharingTransaction_Group, Integer> tgDb = database.getSharingTransactionGroupDao().deleteBuilder();
            // Removes all sharing transaction links that reference the group's primary key.
            tgDb.where().eq("Z_GROUPS", groupPk).prepare();
            tgDb.delete();
        } catch (SQLException e) {
            log.error("Could not delete transaction group relation", e);
        }
    }

    public ILPUser createLicenseUser(String subject) throws SQLException {
        // A null or empty subject creates no row and returns null. Database errors are thrown to
        // the caller rather than logged.
        if (StringUtils.isEmpty(subject)) {
            log.error("Cannot create current license user without subject");
            return null;
        }
        ILPUser license = new ILPUser();
        license.setSubject(subject);
        // The creation date is set to the current time when the user is created.
        license.setCreationDate(new DateTime());
        database.getUserDao().create(license);
        return license;
    }

    public List<ILPUser> getAllUsers() {
        try {
            List<ILPUser> users = database.getUserDao().queryBuilder().query();
            return users;
        } catch (java.sql.SQLException e) {
            log.error("Could not fetch all users", e);
            return null;
        }
    }

    public List<ILPUser> getUsersOfGroup(ILPGroup group) {
        List<ILPUser> users = null;
        try {
            // On failure the error is logged and null is returned, which differs from an empty
            // group.
            users = database.getUsersByGroup(group);
        } catch (Exception e) {
            log.error("Could not fetch users for group " + group, e);
        }
        return users;
    }

    public ILPUser findUserByPk(String pk) {
        try {
            QueryBuilder<ILPUser, Integer> qb = database.getUserDao().queryBuilder();
            Where<ILPUser, Integer> w = qb.where();
            // Matches the pk given as a string and returns the first matching user.
            w.eq("Z_PK", pk);
            List<ILPUser> result = w.query();
            return firstElement(result);
        } catch (Exception e) {
            log.error("Could not fetch user with pk: " + pk, e);
            return null;
        }
    }
}
