/*
 * Manages the local side of group sharing. It talks to a group server client (GresSync) and the
 * cloud store (InvitationSharingManager): group data comes back through GroupInfoHandler
 * callbacks, whose granted courses are resolved against the local repository, and transaction data
 * comes back through TransactionSharingHandler callbacks, whose files are downloaded and fed to
 * SharingImporter. The user's topics, notes, answers, scenarios and permission definitions are
 * collected as ILPSharing rows in one open (unsent) sharing transaction, found or created by
 * getOrCreateTransaction. shareTransaction later writes that transaction to files, uploads it for
 * each group and registers it with the server. All lasting state lives in the database; the
 * service holds only a lazily created singleton.
 */
package ch.miretec.ilp.book.sharing;

import ch.miretec.ilp.base.core.LocalizedStrings;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.webview.ConnectivityChecker;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.HTMLUtils;
import ch.miretec.ilp.base.he.ViewHelper;
import ch.miretec.ilp.book.cloud.CloudPaths;
import ch.miretec.ilp.book.cloud.InvitationSharingManager;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;
import ch.miretec.ilp.book.ia.gres.GresConverter.ExportSelection;
import ch.miretec.ilp.book.ia.gres.GresGroupResult;
import ch.miretec.ilp.book.ia.gres.GresSync;
import ch.miretec.ilp.book.ia.gres.GresSync.GroupInfoHandler;
import ch.miretec.ilp.book.ia.gres.GresSync.TransactionSharingHandler;
import ch.miretec.ilp.book.ia.gres.GresTransactionsResult;
import ch.miretec.ilp.book.angular.model.CourseDto;
import ch.miretec.ilp.book.mo.ILPAnswer;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPCourseProduct;
import ch.miretec.ilp.book.mo.ILPEProduct;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPGroup;
import ch.miretec.ilp.book.mo.ILPGroup_User;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPIssueProduct;
import ch.miretec.ilp.book.mo.ILPLink;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.mo.ILPPermissionDefinition;
import ch.miretec.ilp.book.mo.ILPPermissionProduct;
import ch.miretec.ilp.book.mo.ILPPermissionTypeDefinition;
import ch.miretec.ilp.book.mo.ILPScenarioElement;
import ch.miretec.ilp.book.mo.ILPScenarioSpecification;
import ch.miretec.ilp.book.mo.ILPSharing;
import ch.miretec.ilp.book.mo.ILPSharingTransaction;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.mo.ILPUser;
import ch.miretec.ilp.book.mo.SharingModel;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.misc.TransactionManager;

import java.io.File;
import java.net.ConnectException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

public class SharingService {

    private static ILogger log = ILPLogManager.getLogger(SharingService.class);
    
	/**
	 * Holds the shared instance returned by getInstance; it stays null until the first call.
	 */
	static SharingService instance = null;
	
	/**
	 * Callback type that receives a set of strings in one call.
	 */
	public interface SetResultHandler {
	    public void onStringSetReceived(Set<String> stringSet);
	}
	
	public SharingService() {
	}
	
	/**
	 * Creates the instance on the first call and returns that same object on later calls. The
	 * public constructor still allows other callers to build separate instances.
	 */
	public static SharingService getInstance(){
		if (instance==null) {
		   instance = new SharingService();
		   return instance;
		}
		
		return instance;
	}

	/**
	 * Builds a new GresSync client on each call, so no client object is kept between operations.
	 */
	private GresSync createGresClient(){
	    return new GresSync(); 
	}

	/**
	 * Builds the callback that group-related server calls receive. For each group the server
	 * reports, it replaces that group's granted courses with local course definitions resolved
	 * from the course DTOs.
	 */
	private GroupInfoHandler createGroupCallback() {
		return new GroupInfoHandler() {
			@Override
			public void handle(ILPGroup group, List<CourseDto> courses) {
				resolveGrantedCourses(group, courses);
			}
		};
	}

    /**
     * Maps each course DTO to a local ILPCourseDef by course id and reference. If no definition
     * exists, it builds and persists one from the installed course product. A course is left out
     * when there is no product or when saving the new definition fails, so the result can be
     * shorter than the input. Example: three DTOs, one found, one created from its product, and
     * one with no product, give a granted list of two.
     */
    private void resolveGrantedCourses(ILPGroup group, List<CourseDto> courses) {
        final BookRepository repo = BookRepository.getInstance();
        List<ILPCourseDef> grantedCourses = new ArrayList<>();
        
        ILPCourseDef courseDef;
        for (CourseDto course : courses) {
            String courseID = course.getCourseId();
            String reference = course.getCourseReference();
            try {
                // A MigrationException during lookup is handled like a missing definition, so the
                // product fallback below still gets a chance to create one.
                courseDef = repo.getCourseByIdAndReference(courseID, reference);
            } catch (MigrationException e) {
                log.error("Could not fetch courseDef of course with id: " + courseID, e);
                courseDef = null;
            }
            
            // can be null
            if (courseDef==null) {
                // Falls back to the installed course product, so a group can be granted a course
                // that has no local definition yet.
                ILPCourseProduct courseProduct = repo.findCourseProductByReference(courseID, reference);
                if (courseProduct != null) {
                    courseDef = new ILPCourseDef(); 
                    courseDef.setCourseProduct(courseProduct);
                    courseDef.setCourseId(courseID);
                    courseDef.setReference(reference);
                    try {
                        PersistenceManager.getInstance().getCourseDefDao().create(courseDef);
                    } catch (SQLException e) {
                        log.error("Could not persist course def with id: " + courseID, e);
                        // Skipping here keeps an unsaved definition out of the group's granted
                        // list.
                        continue;
                    }
                } else {
                    log.warn("Missing course product after installing required mandant configs");
                    continue;
                }
            }
            grantedCourses.add(courseDef);
        }
        // Overwrites any list the group held before, even with an empty list when none of the
        // courses could be resolved.
        group.setGrantedCourses(grantedCourses);
    }
    
	/**
	 * Fetches groups changed since a start date and marks the returned groups open locally. With
	 * getAllGroups true, the start is the epoch (DateTime(0L)), so every group is requested.
	 * Otherwise the last stored sync date is used. The sync date moves to now only after a
	 * successful result. A failed request leaves it unchanged, so the next incremental run asks
	 * again from the same date.
	 */
	public void downloadAndImportGroups(boolean getAllGroups){
	    DateTime fromDate = getAllGroups ?  new DateTime(0L) : ILPBookSettingsHelper.instance().getGroupServerLastSynchDate();
		
		log.info(new StringBuilder("Start download and import existing groups and members").append(getAllGroups ? "." : "since: "+fromDate).toString());
		
		// During this call the group callback resolves the granted courses of each returned group,
		// before openGroups stores them.
		GresGroupResult result = createGresClient().getUpdatedGroups(fromDate, createGroupCallback());
	    if (result.isSuccess()) {
	    	// An empty result still counts as success: it is only logged, and the sync date below
	    	// still advances.
	    	if (result.getGroups() == null || result.getGroups().size() == 0){
	    		log.info("GroupsResult does not contain any updated groups");
	    	}	    	
    		if (result.getGroups() != null) {
    			openGroups(result.getGroups());
    		}
    		
    		// Set after openGroups has run, even if some groups failed to save there.
    		ILPBookSettingsHelper.instance().setGroupServerLastSynchDate(DateTime.now());
    		log.info("Finished download and import existing groups and members.");
    		
	    } else {
        	log.error(result.getErrorMessage());
        	return;
	    }
	}
	
	/**
	 * Migration is pending as long as the repository reports at least one group without an
	 * encryption key.
	 */
	public boolean isMigrationPending() {
	    return BookRepository.getInstance().hasGroupsWithoutEncryptionKey();
	}
	
	/**
	 * Pulls transactions from the server, starting at index 0 when importAll is true and otherwise
	 * at the stored highest index. For each transaction, the handler imports the remote files of
	 * every group the current user has joined. It never merges duplicates or downloads media.
	 * After a successful request that returned at least one transaction, the result's count is
	 * stored as the next starting index. Example: if the server reports a count of 42, the next
	 * incremental run starts at 42.
	 */
	public void importNewTransactions(boolean importAll){
		final ILPUser currentUser = ILPBookRegistry.instance().getCurrentUser(); 
		Integer fromIndex = importAll ?  0 : ILPBookSettingsHelper.instance().groupServerHighestTransactionIndex().intValue();
		
		GresTransactionsResult result = createGresClient().getTransactions(fromIndex, new TransactionSharingHandler() {
			
			@Override
			public void handle(ILPSharingTransaction transaction, ExportSelection selection) {
				for (ILPGroup group : transaction.getGroups()){
					// Skips groups the current user has not joined, such as invited or pending
					// states. Only the joined state passes.
					if (!ILPGroup.GroupMemberState.GROUP_MEMBER_STATE_JOINED.equals(group.getGroupMemberStateOfUser(currentUser))){
						//current user has not joined this group, so no transaction is available 
						continue;
					}
					
					String basePath = selection.getBasePath();
					// A missing base path returns from the whole handler call, so the remaining
					// groups of this transaction are not processed either.
					if (basePath == null){
						log.warn("No group folder defined on sharing - import is not possible");
						return;
					}
					
					// get all transaction files in the group folder
				    List<String> allTransactions = InvitationSharingManager.getInstance().listRemoteKeys(basePath, true);
                    if (!allTransactions.isEmpty()) {
                    	// we found new transaction, download them first
                    	List<File> downloadedTransactions = InvitationSharingManager.getInstance().downloadTransactionImports(allTransactions);
                    	// A null or empty download means nothing is imported for this group, and
                    	// no local files need to be deleted.
                    	if (downloadedTransactions!=null && !downloadedTransactions.isEmpty()){
                    		// import all new transactionFiles
                    		processSharingFiles(downloadedTransactions, group, false/*merge duplicates*/, false /*download media*/);
                    	} else {
                    		log.error("Could not download transaction files");
                    	}
                    } else {
                        log.info("No new transaction to download and import for group " + group.toString());
                    }
				}
			}
		});
		
	    if (result.isSuccess()) {
	    
		    // The stored index advances only when transactions were returned; this relies on
		    // getTransactions() being non-null on success.
		    if (result.getTransactions().size() > 0){
		    	Integer highestIndex = result.getCount();
		    	ILPBookSettingsHelper.instance().setGroupServerHighestTransactionIndex(highestIndex);
		    }
	    } else {
        	log.error(result.getErrorMessage());
	    }
	}
	
	/**
	 * Imports one chosen transaction, or every transaction when targetTransaction is null. The
	 * request always starts at index 0 so that older transactions can be found. It never updates
	 * the stored highest index, so incremental imports are not affected. The merge and media flags
	 * are passed through unchanged to processSharingFiles.
	 */
	public void importTransaction(final ILPSharingTransaction targetTransaction, 
	                              final boolean mergeDuplicates, 
	                              final boolean downloadMedia){
		final ILPUser currentUser = ILPBookRegistry.instance().getCurrentUser(); 
		Integer fromIndex = 0;
		
		GresTransactionsResult result = createGresClient().getTransactions(fromIndex, new TransactionSharingHandler() {
			
			@Override
			public void handle(ILPSharingTransaction transaction, ExportSelection selection) {
				// check if a single transaction is targeted
				if (targetTransaction != null && !transaction.equals(targetTransaction)) {
				    return;
				}
				
				for (ILPGroup group : transaction.getGroups()){
					if (!ILPGroup.GroupMemberState.GROUP_MEMBER_STATE_JOINED.equals(group.getGroupMemberStateOfUser(currentUser))){
						//current user has not joined this group, so no transaction is available 
						continue;
					}
					
					String basePath = selection.getBasePath();
					if (basePath == null){
						log.warn("No group folder defined on sharing - import is not possible");
						// As in importNewTransactions, this return ends the handler for the whole
						// transaction, not just for this group.
						return;
					}
					
					// get all transaction files in the group folder
				    List<String> allTransactions = InvitationSharingManager.getInstance().listRemoteKeys(basePath, true);
                    if (!allTransactions.isEmpty()) {
                    	// we found new transaction, download them first
                    	List<File> downloadedTransactions = InvitationSharingManager.getInstance().downloadTransactionImports(allTransactions);
                    	if (downloadedTransactions!=null && !downloadedTransactions.isEmpty()){
                    		// import all new transactionFiles
                    		processSharingFiles(downloadedTransactions, group, mergeDuplicates, downloadMedia);
                    	} else {
                    		log.error("Could not download transaction files");
                    	}
                    } else {
                        log.info("No new transaction to download and import for group " + group.toString());
                    }
				}
			}
		});
		
	    if (!result.isSuccess()) {
        	log.error(result.getErrorMessage());
	    }
	}
	
	/** 
	 * Imports the downloaded transaction files into the DB and deletes them afterwards. 
	 */
	private void processSharingFiles(List<File> transactionFiles, ILPGroup fromGroup, boolean mergeDuplicates, boolean downloadMedia) {
	    // The count logged here covers every downloaded file, including media files and files
	    // whose names match no known suffix.
	    log.info("Start processing " + transactionFiles.size() + " transactions");
	    
	    // we use the sharing importer to import the files
	    SharingImporter importer = new SharingImporter();
	    String name;

	    int importCount = 0;
	    
	    ArrayList<File> scenarioFiles = new ArrayList<File>();
	    
	    // Picks the import routine by file-name suffix, in this order: userTopics, notes, answers,
	    // scenarios, permissions. Any other file is treated as a media file and decrypted with the
	    // group. Topic, note and answer imports add to the count whenever they do not throw.
	    // Permission, media and scenario imports add to it only when the importer returns true.
	    for (File transactionFile : transactionFiles) {
	        try {
                    name = transactionFile.getName();
                    if (name.endsWith("userTopics.xml")) {
                        importer.importSharedTopics(transactionFile.getAbsolutePath(), fromGroup, mergeDuplicates, downloadMedia);
                        importCount++;
                    } else if (name.endsWith("notes.xml")) {
                        importer.importSharedNotes(transactionFile.getAbsolutePath(), fromGroup, mergeDuplicates, downloadMedia);
                        importCount++;
                    } else if (name.endsWith("answers.xml")) {
                        importer.importSharedAnswers(transactionFile.getAbsolutePath(), fromGroup, mergeDuplicates, downloadMedia);
                        importCount++;
                    } else if (name.endsWith("scenarios.xml")){
                            //Scenarios are imported after all other files.
                            scenarioFiles.add(transactionFile);
                    } else if (name.endsWith("permissions.xml")){
                    	// A new File is built from the absolute path, so the importer gets a file
                    	// with the full path instead of the original File object.
                    	if (importer.importPermissions(new File(transactionFile.getAbsolutePath()), fromGroup))
                    	    importCount++;
                    } else {
                        // Every name without a known suffix ends up here, so unexpected files are
                        // also passed to decryptMediaFile.
                        if (importer.decryptMediaFile(transactionFile.getAbsolutePath(), fromGroup))
                            importCount++;
                    }
                } catch (Exception e) {
                    // A failing file is logged and skipped, so the remaining files are still
                    // imported.
                    log.warn("Could not import transactionFile: " + transactionFile, e);
                }
	    }
	    
	    
	    if(!scenarioFiles.isEmpty()){
	        for (File scenarioFile : scenarioFiles) {
                try {
                    // Runs after the first loop has finished, so scenarios see the topics, notes,
                    // answers, permissions and media that were just imported.
                    if (importer.importScenarios(new File(scenarioFile.getAbsolutePath()), fromGroup))
                        importCount++;
                    
                } catch (Exception e) {
                    log.warn("Could not import transactionFile: " + scenarioFile, e);
                }
            }
	    }
	    
	    // remove transaction files after importing
	    for (File deleteFile : transactionFiles) {
	        // deleteQuietly ignores missing files and delete errors, so cleanup never interrupts
	        // the import.
	        FileUtils.deleteQuietly(deleteFile);
	    }
	    
	    // Example: userTopics.xml, scenarios.xml and one media file whose decryption returns false
	    // give a count of 1, plus 1 if the scenario import returns true.
	    log.info("Imported totally imported " + importCount + " sharing files.");
	}

	/**
	 * Asks the server to create a group with the given courses. It returns the first group in the
	 * result, whose granted courses have already been resolved by the callback. It returns null
	 * when the request fails or the result has no groups.
	 */
	public ILPGroup createGroup(String groupName, List<ILPCourseDef> grantedCourses) throws Exception {
		log.info("Create group with name " + groupName);
		GresGroupResult result = createGresClient().createGroup(groupName, grantedCourses, createGroupCallback());
	    if (result.isSuccess()) {
	    	if (result.getGroups() == null || result.getGroups().size() == 0){
	    		log.warn("GroupsResult does not contain any groups");
	    		return null;
	    	}
	    	
	    	ILPGroup group = result.getGroups().get(0); 
        	log.info(String.format("Created group with name: %s and inviteCode: %s" , groupName, group.getInviteCode()));
        	return group;

	    } else {
        	log.error(result.getErrorMessage());
	    	return null;
	    }
	}
	
	/**
	 * Splits the admin's groups: groups in the transition state are closed locally, and all others
	 * are deleted on the server. It returns the groups the server reports as deleted, followed by
	 * the transition groups whose local update changed exactly one row. Example: A in transition
	 * and B open; B is sent for deletion, the server returns B, then A is closed, giving [B, A].
	 */
	public List<ILPGroup> syncGroupAdminStates(List<ILPGroup> adminGroups) {
	    List<ILPGroup> syncedGroups = new ArrayList<ILPGroup>(adminGroups.size());
	    List<String> deleteIds = new ArrayList<String>();
	    List<ILPGroup> createdGroups = new ArrayList<ILPGroup>();
	    for (ILPGroup group : adminGroups) {
	        if (group.getGroupAdminState() == ILPGroup.GroupAdminState.GROUP_ADMIN_STATE_TRANSITION) {
	            createdGroups.add(group);
	        } else {
	            deleteIds.add(group.getGroupID());
	        }
	    }
	    
	    // check if groups to delete were added
	    if (deleteIds.size() > 0) {
	        GresGroupResult result = createGresClient().deleteGroups(deleteIds);
	        if (result.isSuccess()) {
	            if (result.getGroups() == null || result.getGroups().size() == 0){
	                log.warn("GroupsResult does not contain any groups");
	                // Returning null here or after a failed delete also skips closing the
	                // transition groups below.
	                return null;
	            }

	            syncedGroups.addAll(result.getGroups());
	        } else {
	            log.error(result.getErrorMessage());
	            return null;
	        }
	    }
	    
	    // check if groups in transition were added
	    if (createdGroups.size() > 0) {
	        // the transition groups are closed in the db
	        PersistenceManager pm = PersistenceManager.getInstance();
	        for (ILPGroup transitionGroup : createdGroups) {
	            // The closed state is set on the object before the update, so it stays changed in
	            // memory even if saving throws.
	            transitionGroup.setGroupAdminState(ILPGroup.GroupAdminState.GROUP_ADMIN_STATE_CLOSED);
	            try {
	                int result = pm.getGroupDao().update(transitionGroup);
	                // An update count other than 1 means no row was changed, and the group is left
	                // out of the result.
	                if (result == 1) {
	                    syncedGroups.add(transitionGroup);
	                }
	            } catch (SQLException e) {
	                log.error("Could not update group: " + transitionGroup, e);
	            }
	        }
	    }
	    return syncedGroups;

	}

	/**
	 * Accepts the join requests of the given users on the server, using their subjects. It returns
	 * false for null arguments, an empty member list, a failed request, or a result without
	 * groups. It returns true only when the server returns at least one group.
	 */
	public boolean addGroupMembers(List<ILPUser> members, ILPGroup toGroup) {
	    if ((members == null) || (toGroup == null)) {
	        return false;
	    }
	    if (members.size() == 0) {
	    	return false;
	    }
	    
	    List<String> subjects = new ArrayList<String>(members.size());
	    for (ILPUser member : members) {
	        subjects.add(member.getSubject());
	    }
	    GresGroupResult result =  createGresClient().acceptJoinRequests(subjects, toGroup.getGroupID());
	    if (result.isSuccess()) {
	        if (result.getGroups() == null || result.getGroups().size() == 0){
	            log.warn("GroupsResult does not contain any groups");
	            return false;
	        } else {
	            return true;
	        }
	    } else {
	        log.error(result.getErrorMessage());
	        return false;
	    }
    }

	/**
	 * Declines the join requests of the given users on the server, using their subjects. It
	 * returns nothing: null or empty input returns at once, and a failed request or an empty
	 * result is only logged.
	 */
	public void removeGroupMembers(List<ILPUser> members, ILPGroup toGroup) {
        if ((members == null) || (toGroup == null)) {
            return;
        }
        if (members.size() == 0) {
            return;
        }
        
        List<String> subjects = new ArrayList<String>(members.size());
        for (ILPUser member : members) {
            subjects.add(member.getSubject());
        }
        GresGroupResult result =  createGresClient().declineJoinRequests(subjects, toGroup.getGroupID());
        if (result.isSuccess()) {
            if (result.getGroups() == null || result.getGroups().size() == 0){
                log.warn("GroupsResult does not contain any groups");
            } 
        } else {
            log.error(result.getErrorMessage());
        }
    }

    /**
     * Migrates local groups to the server. It first needs network access and the removal of
     * duplicate memberships. It then builds, for each group, a map from transaction ID to an
     * export selection for every transaction that has sharings. The user must confirm before
     * migrateGroups is called, and the returned groups are opened locally. It returns null when
     * offline, when duplicate removal fails, or when the server fails. It returns an empty list
     * when the user declines either question.
     */
    public List<ILPGroup> migrateGroups(List<ILPGroup> migrationGroups) {
        if (!ConnectivityChecker.getInstance().isNetworkAvailable(false)) {
            return null;
        }
        if (!deleteDuplicateMembers(migrationGroups)) {
            return null;
        }
        // Keyed by group ID, then by transaction ID. Each value is a group-specific selection
        // whose base path points at that transaction's cloud folder.
        Map<String, Map<String, ExportSelection>> groupMap = new HashMap<String, Map<String, ExportSelection>>();
        boolean ignoredTransactionOrAll = false;
        for (ILPGroup group : migrationGroups) {
            List<ILPSharingTransaction> transactions = BookRepository.getInstance().findTransactionsForGroup(group);
            
            Map<String, ExportSelection> exportSelectionMap = new HashMap<String, ExportSelection>();
            for (ILPSharingTransaction transaction : transactions) {
                if ((transaction.getSharings() == null) || (transaction.getSharings().size() == 0)) {
                    if (ignoredTransactionOrAll == false) {
                        log.info("Group has transactions without sharings");
                        // A final list collects the answer, because the anonymous callback can
                        // only capture effectively final variables.
                        final List<Boolean> result = new ArrayList<Boolean>();
                        
                        // The answer is read right after this call returns. A yes that only
                        // arrives later is not seen and counts as no, which stops the migration.
                        AppConfig.getInstance().getViewHelper().askCodeWithResultCallback("sharing.question.unimported.transactions.ignore.migrate", new ViewHelper.OnResultCallback() {
                            
                            @Override
                            public void onYes() {
                                result.add(true);  
                            }
                            
                            @Override
                            public void onNo() {}
                            
                            @Override
                            public void onCancel() {}
                        });
                        
                        if (result.contains(true)) {
                            log.info("User has chosen to ignore empty transactions");
                            // With the flag set, later transactions without sharings, in this
                            // group or any later group, are skipped without asking again.
                            ignoredTransactionOrAll = true;
                        } else {
                            log.info("User has chosen to stop the migration when asked about ignoring empty transactions");
                            return new ArrayList<ILPGroup>();
                        }
                    }
                } else {
                    // Transactions that have sharings are described for the server without writing
                    // any export files here; see exportTransactionForGroup.
                    ExportSelection exportSelection = exportTransactionForGroup(transaction, group);
                    exportSelectionMap.put(transaction.getTransactionID(), exportSelection);
                }
            }
            groupMap.put(group.getGroupID(), exportSelectionMap);
        }

        // ask user to confirm the migration
        final List<Boolean> result = new ArrayList<Boolean>();
        // Read in the same way as the earlier question: only a yes delivered before the call
        // returns lets the migration go on.
        AppConfig.getInstance().getViewHelper().askCodeWithResultCallback("sharing.question.group.migrate", new ViewHelper.OnResultCallback() {
            
            @Override
            public void onYes() {
                result.add(true); 
                
            }
            
            @Override
            public void onNo() {
            }
            
            @Override
            public void onCancel() {
            }
        });
        
        // abort migration if user said no
        if (!result.contains(true)) {
            log.info("User has chosen to stop the migration");
            return new ArrayList<ILPGroup>();
        }
        
        GresGroupResult migrationResults = createGresClient().migrateGroups(migrationGroups, groupMap); 
        if (migrationResults.isSuccess()) {
            // openGroups leaves out groups the server returns as closed and groups whose local
            // update fails.
            return openGroups(migrationResults.getGroups());
        }
        else {
            return null;
        }
    }
    
    /**
     * Within each group, keeps one group-user entry per user primary key and deletes the others.
     * When a key repeats, the entry with the lower role code is kept. On equal codes the entry
     * seen first is kept. Example: pk 7 with role code 2 and then code 1 keeps the code-1 entry
     * and deletes the code-2 one. The first failed delete returns false at once, and earlier
     * groups keep their deletions.
     */
    private boolean deleteDuplicateMembers(List<ILPGroup> migrationGroups) {
        for (ILPGroup group : migrationGroups) {
            List<ILPUser> groupUsers = BookRepository.getInstance().getUsersOfGroup(group);
            
            HashMap<Integer, ILPUser> usersDict = new HashMap<Integer, ILPUser>();
            List<ILPGroup_User> duplicates = new ArrayList<ILPGroup_User>();
            for (ILPUser user : groupUsers) {
                Integer pk = user.getPk();
                if (usersDict.containsKey(pk)) {
                    // get group users so we can compare the roles
                    ILPUser candidate = usersDict.get(pk);
                    ILPGroup_User candidateGroup = BookRepository.getInstance().findGroupUser(group, candidate);
                    ILPGroup_User currentGroup = BookRepository.getInstance().findGroupUser(group, user);
                    
                    // A higher code on the stored candidate means the current user replaces it in
                    // the map, and the candidate's entry is queued for deletion.
                    if (candidateGroup.getRole().getCode() > currentGroup.getRole().getCode()) {
                        //current user is more important than the one found originally
                        usersDict.put(pk, user);
                        duplicates.add(candidateGroup);
                    } else {
                        //candidate is more important than current user
                        duplicates.add(currentGroup);
                    }
                } else {
                    usersDict.put(pk, user);
                }
            }
            if (duplicates.size() > 0) {
                log.info("Deleting member duplicates in group: " + group + " to migrate");                
                try {
                    // All duplicates of one group are deleted in a single DAO call.
                    PersistenceManager.getInstance().getGroupUserDao().delete(duplicates);
                } catch (SQLException e) {
                    log.error("Could not delete member duplicates in groups", e);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Sets every returned group that is not closed to the open state and persists it. It returns
     * only the groups that were saved. Closed groups are skipped without any change. A group whose
     * update throws is logged and left out, but its state has already been changed in memory.
     */
    private List<ILPGroup> openGroups(List<ILPGroup> groups) {
        // after getting the new groups from the cloud we set them to open
        List<ILPGroup> openedGroups = new ArrayList<ILPGroup>();
        for (ILPGroup group : groups) {
            if (group.getGroupAdminState() == ILPGroup.GroupAdminState.GROUP_ADMIN_STATE_CLOSED) {
                continue;
            }
            try {
                group.setGroupAdminState(ILPGroup.GroupAdminState.GROUP_ADMIN_STATE_OPEN);
                PersistenceManager.getInstance().getGroupDao().update(group);
            } catch (SQLException e) {
                log.error("Could not update group: " + group, e);
                continue;
            }
            openedGroups.add(group);
        }
        return openedGroups;
    }
	
	/**
	 * Sends the open transaction. It throws ConnectException when offline. Blank text is replaced
	 * by a single space, and the creation date is reset and saved; a save failure is only logged.
	 * The transaction is then exported to files once, and uploaded for each group with its own
	 * selection. After that it is registered on the server with all per-group selections, and
	 * marked as sent only after that succeeds.
	 */
	public boolean shareTransaction() throws ConnectException {
	    if (!ConnectivityChecker.getInstance().isNetworkAvailable(false))
	        throw new ConnectException();
	    
	    // get transaction which holds all new sharings
	    ILPSharingTransaction transaction = getOrCreateTransaction();
	    // Null and empty text are both replaced by a single space.
	    if (transaction.getText() == null || transaction.getText().isEmpty()){
            log.info("No description text set in transaction. setting blank as text");
	        transaction.setText(" ");
	    }
	    
	    // reset creationDate to current time
	    transaction.setCreationDate(new DateTime());
	    try {
	        PersistenceManager.getInstance().getSharingTransactionDao().update(transaction);
	    } catch (SQLException e) {
	        log.error("Could not update transaction: " + transaction + " with new date", e);
	    }
	    
	    // get selected media and export
	    ExportSelection exportSelection = exportTransaction(transaction);
	    if (exportSelection == null) {
	        log.warn("Could not export transaction " + transaction);
	        return false;
	    }

	    // upload transactions and medias for each group
	    List<ExportSelection> groupExports = new ArrayList<ExportSelection>();
	    for (ILPGroup group : transaction.getGroups()) {
	        // Each group gets its own selection from exportSelection.copy(), which is then given
	        // that group before the upload.
	        ExportSelection selection = exportSelection.copy();
            selection.setGroup(group);
	        String cloudID = group.getAdmin().getCloudID();
	        String groupID = group.getGroupID();
            String transactionID = transaction.getTransactionID();
            boolean successful =  InvitationSharingManager.getInstance().exportTransaction(cloudID, groupID, transactionID, selection);
            // check network success
            if (successful) {
                log.info("Transaction " + transaction + " uploaded successfully for group " + group);
                groupExports.add(selection);
            } else {
                log.warn("Could not upload transaction: " + transaction + " for group: " + group);
                // Stops at the first failed upload. Groups uploaded before it keep their uploads,
                // but nothing is registered on the server and the transaction stays unsent.
                return false;
            }
        }
	    
	    GresTransactionsResult result = createGresClient().createTransactions(transaction, groupExports);
	    
        if (result.isSuccess()) {
            // mark the transaction as sent
            setTransactionState(ILPSharingTransaction.TransactionState.TRANSACTION_STATE_SENT);
            return true;
        } else {
            log.error("Could not send open transaction: " + transaction + " due to error: " + result.getErrorMessage());
            return false;
        }
    }

    /**
     * Writes the transaction's permission definitions for each of its groups again and uploads
     * only that data. It returns true only when every group succeeds. A transaction with no groups
     * therefore returns true, since 0 equals 0. A failed export, a failed upload or any exception
     * for one group is logged and counts as a failure for that group, and the other groups still
     * run.
     */
    public boolean overridePermissionProducts(ILPSharingTransaction t) throws SQLException {
        if (t == null) {
            log.warn("Could not override permissionProducts in cloud. SharingTransaction is null.");
            return false;
        }

        int successfullyOverwrittenCount = 0;
        List<ILPGroup> groups = t.getGroups();
        // override permission in cloud for every associated group
        for (ILPGroup group : groups) {            
            try {
                boolean wasStored = SharedDataExporter.exportPermissions(t.getAllPermissionDefinitions(), group, t);
                if (wasStored) {
                    // only the permission data is uploaded again
                    ExportSelection selection = new ExportSelection(false, false, false, new ArrayList<ILPLink>(), false, true);

                    String cloudID = group.getAdmin().getCloudID();
                    String groupID = group.getGroupID();
                    String transactionID = t.getTransactionID();

                    boolean successful = InvitationSharingManager.getInstance().exportTransaction(cloudID, groupID, transactionID, selection);
                    if (successful) {
                        successfullyOverwrittenCount++;
                        log.info("Successfully overwrote permissionProducts in cloud for transaction: " + t + ", and group: " + group);

                    } else {
                        log.error("Could not override permissionProdcuts in cloud for transaction: " + t + ", and group: " + group);
                    }
                } else {
                    log.error("Could not export permissionProducts for overriding them in the cloud for transaction: " + t + ", and group: " + group);
                }

            } catch (Exception e) {
                log.error("Could not override permissionProducts for transation: " + t + ", and group: " + group + " in cloud.", e);
            }
        }
        
        if (successfullyOverwrittenCount == groups.size()) {
            return true;
        } else {
            return false;
        }
    }
    
	
	/**
	 * Fills the open transaction with new sharings that point to the same items as the source
	 * transaction. It refuses with false when the source is null or when unsent sharings already
	 * exist, so no pending items are mixed in. The target gets a new timestamp ID, the current
	 * date, the copy label before the source title, and the source text. It returns true when the
	 * final transaction update succeeds, even if some single sharings could not be created.
	 */
	public boolean copyTransaction(ILPSharingTransaction sourceTransaction) {
	    if (sourceTransaction == null) {
	        return false;
	    }
	    if (hasUnsentSharings()) {
	        return false;
	    }
        ILPSharingTransaction targetTransaction = getOrCreateTransaction();
        
	    log.info("Copy transaction " + sourceTransaction);
        targetTransaction.setCreationDate(new DateTime());
        // Uses the same timestamp-based ID format as getOrCreateTransaction.
        targetTransaction.setTransactionID(ConverterUtil.formatCurrentTimestampAsFileBasename());
        targetTransaction.setTitle(LocalizedStrings.localize("label.copy.noun") + " " + sourceTransaction.getTitle());
        targetTransaction.setText(sourceTransaction.getText());
	    
	    for (ILPSharing other : sourceTransaction.getSharings()) {
	        // Only the first non-null item of each source sharing is copied, checked in this
	        // order: note, topic, answer, scenario specification, permission definition.
	        ILPSharing copy = new ILPSharing();
	        if (other.getNote() != null) {
	            copy.setNote(other.getNote());
	        } else if (other.getTopic() != null) {
	            copy.setTopic(other.getTopic());
	        } else if (other.getAnswer() != null) {
	            copy.setAnswer(other.getAnswer());
	        } else if (other.getScenarioSpecification() != null) {
                ILPScenarioSpecification spec = other.getScenarioSpecification();
                // A scenario that is not loaded is imported first when its requirements are
                // installed. Otherwise the user sees a warning and the new sharing is created
                // without an item.
                if(spec.isLoaded()) {
                    copy.setScenarioSpecification(other.getScenarioSpecification());
                } else if (spec.hasRequirementsInstalled()) {
                    spec.importScenarioSpecification();
                    copy.setScenarioSpecification(other.getScenarioSpecification());
                } else {
                    AppConfig.getInstance().getViewHelper().displayWarningCode("message.sharing.copy.scenario.failed", spec.getName());
                    log.warn("Could not copy scenarioSpecification: " + spec + " to the target sharing: " + copy);
                }
	        } else if (other.getPermissionDefinition() != null) {
                copy.setPermissionDefinition(other.getPermissionDefinition());
	        } else {
	            log.error("Unsupported sharing type!");
	        }
            // Each copied sharing gets a fresh upper-case random UUID and the current date, so it
            // never reuses the source sharing's identity.
            copy.setSharingID(UUID.randomUUID().toString().toUpperCase());
	        copy.setCreationDate(new DateTime());
            copy.setSharingTransaction(targetTransaction);
	        
	        try {
                PersistenceManager.getInstance().getSharingDao().create(copy);
            } catch (SQLException e) {
            	// A failed create is logged, and the loop goes on with the next sharing.
            	log.error("Could not create new sharing: " + copy + " while copying transaction: "+targetTransaction, e);
            }
	    }
	    
	    try {
            PersistenceManager.getInstance().getSharingTransactionDao().update(targetTransaction);
            return true;
        } catch (SQLException e) {
            log.error("Could not create copy of sharing transaction: " + targetTransaction, e);
        }
	    return false;
	}

	/**
	 * Sends the user's data through the client; the outcome is only logged and not returned to the
	 * caller.
	 */
	public void updateUser(ILPUser user){
	    boolean successful = createGresClient().updateUser(user);
	    if (successful) {
    		log.info("Updated user on GReS");
    	} else {
    		log.warn("Updating user on GReS was not successful");
    	}
	}
    
    /**
     * Calls the client's joinGroup with the course callback. It returns true only when the request
     * succeeds and returns at least one group.
     */
    public boolean updateGroup(ILPGroup group) {
        GresGroupResult result = createGresClient().joinGroup(group, createGroupCallback());
        if (result.isSuccess()) {
            if (result.getGroups() == null || result.getGroups().size() == 0){
                log.warn("GroupsResult does not contain any groups");
                return false;
            } else {
                return true;
            }
        } else {
            log.error(result.getErrorMessage());
            return false;
        }
    }
	
    /**
     * Asks the server for the group behind an invite code. It returns the first group, with
     * granted courses resolved by an inline callback that does the same as createGroupCallback, or
     * null on failure or an empty result.
     */
    public ILPGroup inspectGroup(String inviteCode) throws ConnectException {
        final GroupInfoHandler groupCallback = new GroupInfoHandler() {
            
            @Override
            public void handle(ILPGroup group, List<CourseDto> courseIDs) {
                resolveGrantedCourses(group, courseIDs);
            }
        };

        GresGroupResult result = createGresClient().inspectGroup(inviteCode, groupCallback);
        if (result.isSuccess()) {
            if (result.getGroups() == null || result.getGroups().size() == 0){
                log.warn("GroupsResult does not contain any groups");
            } else {
                ILPGroup g = result.getGroups().get(0);
                log.info(String.format("Inspected group with inviteCode: %s", inviteCode, g.getInviteCode()));
                return g;
            }
        } else {
            log.error(result.getErrorMessage());
        }
        return null;
    }
    
    /**
     * Adds user topics to the open transaction. Without sharing permission a notice is shown and
     * nothing is added. Topics already in the open transaction are skipped. Each remaining topic
     * is marked as sent and linked through a new sharing, and both are saved. silent suppresses
     * the notice for each topic. shareScenarios uses that to add a scenario's user topics without
     * extra notices.
     */
    public void shareTopics(List<ILPTopic> topicsToShare, boolean silent){
        if (!ILPBookRegistry.instance().isAllowedToShare()){
            AppConfig.getInstance().getViewHelper().displayNoticeCode("sharing.text.missing.permission");        
            return;        
        }
       
            // Resolved once before the loop, so every topic in this call joins the same
            // transaction.
            ILPSharingTransaction transaction = getOrCreateTransaction();
            for (final ILPTopic topic : topicsToShare) {

                // check if sharing is already set to avoid duplicate entries
                if (containsCurrentSharing(topic))
                    continue;

                    try {
                        topic.setSharingTypeEnum(SharingModel.SharingType.SHARING_TYPE_SENT);
                        // The sharing comes from the repository and is saved with update after its
                        // topic and transaction are set. The topic's sent state is saved after the
                        // sharing.
                        ILPSharing sharing = BookRepository.getInstance().createSharing(null);
                        sharing.setTopic(topic);
                        sharing.setSharingTransaction(transaction);
                        PersistenceManager.getInstance().getSharingDao().update(sharing);
                        PersistenceManager.getInstance().getTopicDao().update(topic);

                        if (!silent){
                            //show user feedback: "x topic added to collector"
                            String msg = LocalizedStrings.localizeFormat("sharing.text.notice.item.added",
                                    LocalizedStrings.localize("sharing.label.userTopic"),
                                    topic.getTitle()
                                   );
                            AppConfig.getInstance().getViewHelper().displayNoticeCode(msg);
                        }
                    } catch (Exception e) {
                        // A failure for one topic is logged, and the other topics are still
                        // shared.
                        log.warn("Could not share topic %s: " + topic, e);
                    }
            }                
      
    }    

	/**
	 * Works like shareTopics for notes, but always shows the notice. A null title appears as an
	 * empty string in the message.
	 */
	public void shareNotes(List<ILPNote> notesToShare){
	    if (!ILPBookRegistry.instance().isAllowedToShare()){
	        AppConfig.getInstance().getViewHelper().displayNoticeCode("sharing.text.missing.permission");		
		return;		
	    }
	       
	        ILPSharingTransaction transaction = getOrCreateTransaction();
	        for (ILPNote note : notesToShare) {

	            // check if note is already set to avoid duplicate entries
	            if (containsCurrentSharing(note)) {
	                continue;
	            }

			try {
	                note.setSharingTypeEnum(SharingModel.SharingType.SHARING_TYPE_SENT);
	                ILPSharing sharing = BookRepository.getInstance().createSharing(null);
					sharing.setNote(note);
	                sharing.setSharingTransaction(transaction);
	                PersistenceManager.getInstance().getSharingDao().update(sharing);
	                PersistenceManager.getInstance().getNoteDao().update(note);
	                
				    //show user feedback: "x note added to collector"
				    String msg = LocalizedStrings.localizeFormat("sharing.text.notice.item.added",
				            LocalizedStrings.localize("sharing.label.note"),
				            (note.getTitle()!=null ? note.getTitle() : "")
				           );
				    AppConfig.getInstance().getViewHelper().displayNoticeCode(msg);
			    } catch (Exception e) {
			    	log.warn(String.format(Locale.ENGLISH, "Could not share note: " + note, e));
	            }
			}        			
	}    
	
	/**
	 * Adds the user answers of short-answer and essay exercises to the open transaction. All
	 * database writes run inside one ORMLite transaction on the shared connection source. The
	 * block synchronizes on that source, so other code that locks the same object cannot
	 * interleave. Answers already in the open transaction, and answers whose text is blank after
	 * HTML-to-plain-text conversion, are skipped. One notice is shown at the end, whatever the
	 * number of answers added.
	 */
	public void shareExerciseAnswers(final List<ILPExercise> exercisesWithAnswers){
		if (!ILPBookRegistry.instance().isAllowedToShare()){
			AppConfig.getInstance().getViewHelper().displayNoticeCode("sharing.text.missing.permission");		
		return;		
		}
			
		// Resolved before the database transaction starts, so creating a new sharing transaction
		// is not part of what a rollback would undo.
		final ILPSharingTransaction transaction = getOrCreateTransaction();
		try {			
			final PersistenceManager pm = PersistenceManager.getInstance();
			synchronized (pm.getConnectionSource()) {			
				TransactionManager.callInTransaction(pm.getConnectionSource(), new Callable<Void>() {
		
					@Override
		            public Void call() throws Exception {
		
						for (ILPExercise exercise : exercisesWithAnswers) {
							if ((exercise.getExerciseType() == ILPExercise.ExerciseType.EXERCISE_TYPE_SHORTANSWER)
							|| (exercise.getExerciseType() == ILPExercise.ExerciseType.EXERCISE_TYPE_ESSAY)) {			      
								// Exceptions for single answers and exercises are caught inside
								// the callable. They never reach callInTransaction, so they do not
								// roll back the other answers.
								try {
									final List<ILPAnswer> answers = BookRepository.getInstance().listAnswersForExercise(ILPAnswer.AnswerType.ANSWER_TYPE_USER, exercise);
									for (final ILPAnswer answer : answers) {
										if (containsCurrentSharing(answer)) {
											continue;
										}
										
										if (StringUtils.isBlank(HTMLUtils.stringByConvertingHTMLToPlainText(answer.getText()))) {
											//ignore empty answers
											continue;
										}
										
										try {
							                answer.setSharingTypeEnum(SharingModel.SharingType.SHARING_TYPE_SENT);
							                ILPSharing sharing = BookRepository.getInstance().createSharing(null);
							                sharing.setAnswer(answer);
							                sharing.setSharingTransaction(transaction);
							                PersistenceManager.getInstance().getSharingDao().update(sharing);
							                PersistenceManager.getInstance().getAnswerDao().update(answer);						            
							            } catch (Exception e) {
							                log.warn("Could not share exercise answer: " + answer, e);
							            }
									}
								} catch (Exception e) {
									log.warn("Could not fetch user answers for exercise: " + exercise, e);
								}
							}
						}
				
						//show user feedback: "all answers of the exercises are added to collector"
				        String msg = LocalizedStrings.localize("sharing.text.notice.answersofexercises.added");
				        AppConfig.getInstance().getViewHelper().displayNoticeCode(msg);  
				        
				        return null;						
				    }
				});				
			}
		} catch (SQLException ex) {
			// Only an SQLException from running the transaction itself reaches this point and
			// shows the internal-error notice.
			AppConfig.getInstance().getViewHelper().alertNoticeCodeAsync("message.internalError");
			log.warn("Could not share exercise answers", ex);
		}
	}
	
	/**
	 * Adds scenarios to the open transaction. Each scenario's user topics are shared silently
	 * first, so recipients get the topics the scenario refers to. Then a sharing for the scenario
	 * itself is created and saved. If saving the scenario fails, topics already shared for it stay
	 * in the transaction.
	 */
	public void shareScenarios(List<ILPScenarioSpecification> scenariosToShare){
	    if (!ILPBookRegistry.instance().isAllowedToShare()){
	        AppConfig.getInstance().getViewHelper().displayNoticeCode("sharing.text.missing.permission");       
	        return;        
	    }
	       
	    for (final ILPScenarioSpecification scenario : scenariosToShare) {

	        // check if sharing is already set to avoid duplicate entries
	        if (containsCurrentSharing(scenario))
	            continue;

	        try {
	            // Resolved for each scenario, so a transaction created here is the same one
	            // shareTopics then finds through its own lookup.
	            ILPSharingTransaction transaction = getOrCreateTransaction();
	            scenario.setSharingTypeEnum(SharingModel.SharingType.SHARING_TYPE_SENT);
	            ForeignCollection<ILPScenarioElement> scenarioElements = scenario.getScenarioDefinition().getScenarioElements();
	            List<ILPTopic> scenarioUserTopics = new ArrayList<ILPTopic>();
	            for (ILPScenarioElement element : scenarioElements) {
                    ILPTopic topic = element.getTopic();
                    if (topic != null) {
                        if (topic.isUserTopic()) {
                            scenarioUserTopics.add(topic);
                        }
                    }
                }
	            // we add all user topics of a scenario to the transaction as well
	            if (!scenarioUserTopics.isEmpty()) {
	                // shareTopics checks permission and duplicates again, so topics already in the
	                // transaction are not added twice.
	                shareTopics(scenarioUserTopics, true);
	            }
	            ILPSharing sharing = BookRepository.getInstance().createSharing(null);
	            sharing.setScenarioSpecification(scenario);
	            sharing.setSharingTransaction(transaction);
	            PersistenceManager pm = PersistenceManager.getInstance();
	            pm.getSharingDao().update(sharing);
	            pm.getScenarioSpecificationDao().update(scenario);
	            
	            //show user feedback: "x scenario added to collector"
	            String msg = LocalizedStrings.localizeFormat("sharing.text.notice.item.added",
	                    LocalizedStrings.localize("label.scenario"),
	                    scenario.getName()
	                   );
	            AppConfig.getInstance().getViewHelper().displayNoticeCode(msg);
	            
	        } catch (Exception e) {
	            log.error("Could not share scenario:" + scenario, e);
	        }
	    }                              
	}
	
    /**
     * Grants the solution permission for each exercise and reports how many grants succeeded. The
     * notice is shown even when the count is 0. A null list only logs and shows no notice.
     */
    public void shareExerciseSolutions(List<ILPExercise> exercises, String value) {
        if (exercises == null) {
            log.warn("Could not share exerciseSolution, no exercises selected.");
            return;
        }
        Integer amountOfShares = 0;
        for (ILPExercise exercise : exercises) {
            boolean result = shareExerciseSolution(exercise, value);
            if (result) {
                amountOfShares++;
            }
        }
        
        String msg = LocalizedStrings.localizeFormat("sharing.text.permission.item.added", amountOfShares);
        AppConfig.getInstance().getViewHelper().displayNoticeCode(msg);
        return;
    }
    
    /**
     * Grants the solution permission at product-reference scope. The notice, with a count of 1,
     * appears only on success.
     */
    public boolean shareEProductSolution(ILPEProduct eProduct, String value) {
        boolean result = createProductPermission(eProduct, value, "permission.sharing.exercise.solution");
        
        if (result) {
            String msg = LocalizedStrings.localizeFormat("sharing.text.permission.item.added", 1);
            AppConfig.getInstance().getViewHelper().displayNoticeCode(msg);
        }

        return result;
    }
    
	/**
	 * Uses exercise scope; see createExercisePermission for how the scope value is built.
	 */
	private boolean shareExerciseSolution(ILPExercise exercise, String value) {
	    return createExercisePermission(exercise, value, "permission.sharing.exercise.solution");        
    }

	/**
	 * Grants the correction permission for a whole exercise group of an issue. The authorizing
	 * permission comes from the issue's selected exercise, searched at product, issue and course
	 * level. If none is found, the null result fails on the next call inside the try, and the
	 * method returns false. The scope value joins the product reference and the group code, so
	 * reference R and group code G give "R-G".
	 */
	public boolean shareExerciseCorrectionPermission(ILPIssueDef issue, ILPExercise.ExerciseGroup exerciseGroup, String value) {

        try {
            if (exerciseGroup == null) {
                log.warn("Could not share exerciseCorrection permission, exerciseGroup is null.");
                return false;
            }
            
            // find corresponding permission in the db
            ILPPermissionDefinition permission = getIssuePermission(issue, exerciseGroup);
            ILPPermissionProduct permissionProduct = permission.getPermissionProduct();

            String permissionKey = "permission.sharing.exercise.correction";
            ILPPermissionTypeDefinition.ScopeType scopeType = ILPPermissionTypeDefinition.ScopeType.PERMISSION_SCOPE_EXERCISEGROUP;
            ILPPermissionTypeDefinition pTypeDef = BookRepository.getInstance().findPermissionTypeDefinitionByKeyAndScope(scopeType, permissionKey);

            // generate scope value (is productReference + exerciseGroup)
            String productReference = issue.getProductReference();
            String scopeValue = productReference + "-" + exerciseGroup.getCode();

            savePermissionDefinition(pTypeDef, permissionProduct, value, scopeValue);

        } catch (Exception e) {
            log.error("Could not create permissionDefinition for exerciseGroup: " + exerciseGroup + ", and issue: " + issue, e);
            return false;
        }

        return true;
    }
	
    /**
     * Grants the correction permission for each exercise and shows the number of successes,
     * including 0. A null list only logs.
     */
    public void shareExerciseCorrections(List<ILPExercise> exercises, String value) {
        if (exercises == null) {
            log.warn("Could not share exerciseCorrection, no exercises selected.");
            return;
        }
        Integer shareCount = 0;
        for (ILPExercise exercise : exercises) {
            boolean result = shareExerciseCorrection(exercise, value);
            if (result) {
                shareCount++;
            }
        }
        
        String msg = LocalizedStrings.localizeFormat("sharing.text.permission.item.added", shareCount);
        AppConfig.getInstance().getViewHelper().displayNoticeCode(msg);
    }
    
    /**
     * Works like shareEProductSolution, but stores the correction permission key.
     */
    public boolean shareEProductCorrection(ILPEProduct eProduct, String value) {
        boolean result = createProductPermission(eProduct, value, "permission.sharing.exercise.correction");
        
        if (result) {
            String msg = LocalizedStrings.localizeFormat("sharing.text.permission.item.added", 1);
            AppConfig.getInstance().getViewHelper().displayNoticeCode(msg);
        }

        return result;
    }
    
    private boolean shareExerciseCorrection(ILPExercise exercise, String value) {
        return createExercisePermission(exercise, value, "permission.sharing.exercise.correction");
    }

    /**
     * Stores a permission definition for one exercise under the given feature key. The scope is
     * the node ID when it is not blank. Otherwise it is the product reference, exercise group code
     * and exercise reference joined by dashes, so R, G and E give "R-G-E". Only course-level
     * permissions are searched for authorization here. A missing one fails inside the try, and the
     * method returns false.
     */
    private boolean createExercisePermission(ILPExercise exercise, String value, String feature) {
        
        try {            
            if (exercise == null) {
                log.warn("Could not share permission to toogle exercise correction. Exercise is null.");
                return false;
            }
        
            // find corresponding permission in the db
            String productReference = "";
            String scopeValue = "";
            ILPPermissionTypeDefinition.ScopeType scopeType;
            if (StringUtils.isNotBlank(exercise.getNodeId())){
                // the default permission scope value is the nodeID
                // but if no nodeID available we use product reference + exercise group + exercise reference
                scopeType = ILPPermissionTypeDefinition.ScopeType.PERMISSION_SCOPE_NODEID;
                scopeValue = exercise.getNodeId();
            } else {
                scopeType = ILPPermissionTypeDefinition.ScopeType.PERMISSION_SCOPE_EXERCISEREFERENCE;
                productReference = exercise.getIssue().getIssueProduct().getProductReference();
                scopeValue = productReference + "-" + exercise.getExerciseGroup().getCode() + "-" + exercise.getReference();
            }

            String permissionKey = feature;
            ILPPermissionTypeDefinition pTypeDef = BookRepository.getInstance().findPermissionTypeDefinitionByKeyAndScope(scopeType, permissionKey);
            // The false argument skips the product and issue levels in findExercisePermission and
            // checks only the course scopes.
            ILPPermissionDefinition permission = findExercisePermission(exercise, false);
            ILPPermissionProduct permissionProduct = permission.getPermissionProduct();
            
            savePermissionDefinition(pTypeDef, permissionProduct, value, scopeValue);

        } catch (Exception e) {
            log.error("Could not create permissionDefinition for exercise: " + exercise, e);
            return false;
        }

        return true;
    }

    /**
     * Stores a permission definition at the eProduct's product-reference scope under the given
     * feature key. Unlike the exercise variant, a missing authorizing permission is checked
     * explicitly and returns false. Any exception, such as a failure while adding to the
     * transaction, also returns false.
     */
    private boolean createProductPermission(ILPEProduct eProduct, String value, String feature) {
        
        try {            
            if (eProduct == null) {
                log.warn("Could not share permission to toogle exercise correction. eProduct is null.");
                return false;
            }
        
            // the permission scope value is the product reference of the eProduct 
            ILPPermissionTypeDefinition.ScopeType scopeType = ILPPermissionTypeDefinition.ScopeType.PERMISSION_SCOPE_PRODUCTREFERENCE;
            String permissionKey = feature;

            ILPPermissionTypeDefinition pTypeDef = BookRepository.getInstance().findPermissionTypeDefinitionByKeyAndScope(scopeType, permissionKey);
            String scopeValue = eProduct.getProductReference();
            ILPPermissionDefinition permission = findEProductPermission(eProduct);
            if (permission == null) {
                return false;
            }
            ILPPermissionProduct permissionProduct = permission.getPermissionProduct();
            
            savePermissionDefinition(pTypeDef, permissionProduct, value, scopeValue);

        } catch (Exception e) {
            log.error("Could not create permissionDefinition for eProduct: " + eProduct, e);
            return false;
        }

        return true;
    }
    
    /**
     * Looks for a definition with the same product, scope value, type and value, and creates one
     * with the type only when none is found. Product, value and scope are then set, both versions
     * are reset to 1 (even on an existing definition), and the definition is saved with
     * createOrUpdate. Finally it is linked into the open transaction.
     */
    private void savePermissionDefinition(ILPPermissionTypeDefinition pTypeDef, ILPPermissionProduct permissionProduct, String value,
            String scopeValue) throws SQLException {
        ILPPermissionDefinition permission = BookRepository.getInstance().findPermissionDefinitionByProductTypeAndValue(permissionProduct, scopeValue, pTypeDef, value);
        
        // create a new permissionDefinition if it does not exist yet
        if (permission == null) {
            permission = new ILPPermissionDefinition();
            permission.setPermissionTypeDefinition(pTypeDef);
        }
        
        permission.setPermissionProduct(permissionProduct);
        permission.setPermissionValue(value);
        permission.setPermissionScopeValue(scopeValue);
        permission.setCurrentVersion(1);
        permission.setLatestVersion(1);

        PersistenceManager.getInstance().getPermissionDefinitionDao().createOrUpdate(permission);
        // An SQLException while adding to the transaction reaches the caller, which returns false
        // although the definition itself is already saved.
        addPermissionsToTransaction(Arrays.asList(permission));        
    }
    
    /**
     * For each definition, marks it as sent, creates a sharing that links it to the open
     * transaction, and saves both.
     */
    private void addPermissionsToTransaction(List<ILPPermissionDefinition> permissions) throws SQLException {
        for (ILPPermissionDefinition permission : permissions) {
            ILPSharingTransaction transaction = getOrCreateTransaction();

            permission.setSharingTypeEnum(SharingModel.SharingType.SHARING_TYPE_SENT);
            ILPSharing sharing = BookRepository.getInstance().createSharing(null);
            sharing.setPermissionDefinition(permission);
            sharing.setSharingTransaction(transaction);
            PersistenceManager.getInstance().getSharingDao().update(sharing);
            PersistenceManager.getInstance().getPermissionDefinitionDao().update(permission);

            log.info("Successfully added permissionDefinition: " + permission + " to transaction: " + transaction);
        }
    }
    
    /**
     * @return corresponding permission for an issue + exercisegroup combination, null 
     * if the permission could not be found. 
     * @throws MigrationException
     */
    private ILPPermissionDefinition getIssuePermission(ILPIssueDef issue, ILPExercise.ExerciseGroup exerciseGroup)
            throws MigrationException {

        ILPExercise exercise = BookRepository.getInstance().findSelectedExercise(issue, exerciseGroup);
        // The true argument makes the search check the exercise's product reference and its issue
        // before the course.
        return findExercisePermission(exercise, true);
    }
    
    /**
     * Finds the first valid permission that authorizes sharing for an eProduct. A course product
     * is checked only at course level. An issue product is checked first at its issue's product
     * reference and then at the issue's course. Any other product, or no valid match, logs a
     * warning and returns null.
     */
    private ILPPermissionDefinition findEProductPermission(ILPEProduct eProduct) {
        if (eProduct.isCourseProduct()) {
            ILPPermissionDefinition coursePermission = findCoursePermission(eProduct.getCourseProduct().getCourse());
            if (coursePermission != null) {
                return coursePermission;
            }
        } else if (eProduct.isIssueProduct()) {
            ILPIssueProduct issueProduct = eProduct.getIssueProduct();
            
            // check permission on issue
            List<ILPPermissionDefinition> issuePermissions = findIssuePermissions(issueProduct.getIssue());
            ILPPermissionDefinition firstValidPermission = firstValidPermission(issuePermissions);
            if (firstValidPermission != null) {
                return firstValidPermission;
            }
            
            // if we cannot grant a permission on the issue level, we check on the course
            ILPPermissionDefinition coursePermission = findCoursePermission(issueProduct.getIssue().getCourse());
            if (coursePermission != null) {
                return coursePermission;
            }
        }
        
        // no permission found on any level, so permission creation is not allowed
        log.warn("Could not find matching permissionDefinition to allow user to share permissionDefinitions for eProduct: " + eProduct);
        return null;
    }
    
    /**
     * Finds the first valid permission to send, for the app-feature kind, starting at the
     * narrowest scope. With useDefaultFromUnlockerSettings true, it checks the exercise
     * definition's product reference, then the issue's product reference, then the course. With
     * false, only the course is checked. A level is accepted only when it holds a definition whose
     * value is true and whose license is authorized. It returns null when no level qualifies.
     */
    public ILPPermissionDefinition findExercisePermission(ILPExercise exercise, boolean useDefaultFromUnlockerSettings) {
        
        if (useDefaultFromUnlockerSettings) {
            // check reference permissions on book
            // the permission reference for books is the exercises productreference
            String scopeValue = exercise.getExerciseDefinition().getExerciseProduct().getProductReference();
            List<ILPPermissionDefinition> permissionDefinitions = BookRepository.getInstance().findPermissionDefinitions(
                    "permission.sharing.send", ILPPermissionTypeDefinition.PermissionKind.PERMISSION_TYPE_APP_FEATURE,
                    ILPPermissionTypeDefinition.ScopeType.PERMISSION_SCOPE_PRODUCTREFERENCE, scopeValue);
                
            ILPPermissionDefinition firstValidPermission = firstValidPermission(permissionDefinitions);
            if (firstValidPermission != null) {
                return firstValidPermission;
            }
            
            // check permission on issue
            List<ILPPermissionDefinition> issuePermissions = findIssuePermissions(exercise.getIssue());
            firstValidPermission = firstValidPermission(issuePermissions);
            if (firstValidPermission != null) {
                return firstValidPermission;
            }
        }
        
        // if we cannot grant a permission on the issue level, we check on the course
        ILPPermissionDefinition coursePermission = findCoursePermission(exercise.getIssue().getCourse());
        if (coursePermission != null) {
            return coursePermission;
        }
        
        // no permission found on any level, so permission creation is not allowed
        log.warn("Could not find matching permissionDefinition to allow user to share permissionDefinitions: " + exercise);
        return null;
    }

    /**
     * Returns the definitions unfiltered; callers apply firstValidPermission themselves.
     */
    private List<ILPPermissionDefinition> findIssuePermissions(ILPIssueDef issue) {
        String scopeValue = issue.getIssueProduct().getProductReference();
        List<ILPPermissionDefinition> permissionDefinitions = BookRepository.getInstance().findPermissionDefinitions(
                "permission.sharing.send", ILPPermissionTypeDefinition.PermissionKind.PERMISSION_TYPE_APP_FEATURE,
                ILPPermissionTypeDefinition.ScopeType.PERMISSION_SCOPE_PRODUCTREFERENCE, scopeValue);
        return permissionDefinitions;
    }

    /**
     * Checks three course scopes in order: the course product's reference, the course ID, and then
     * the mandant ID. It returns the first valid permission at the first scope that has one, or
     * null when none of the three does.
     */
    private ILPPermissionDefinition findCoursePermission(ILPCourseDef course) {
        // check reference permission on course
        String scopeValue = course.getCourseProduct().getCourseReference();
        List<ILPPermissionDefinition> permissionDefinitions = BookRepository.getInstance().findPermissionDefinitions(
                "permission.sharing.send", ILPPermissionTypeDefinition.PermissionKind.PERMISSION_TYPE_APP_FEATURE,
                ILPPermissionTypeDefinition.ScopeType.PERMISSION_SCOPE_PRODUCTREFERENCE, scopeValue);
        
        ILPPermissionDefinition firstValidPermission = firstValidPermission(permissionDefinitions);
        if (firstValidPermission != null) {
            return firstValidPermission;
        }
        
        // check reference on courseID
        scopeValue = course.getCourseId();
        permissionDefinitions = BookRepository.getInstance().findPermissionDefinitions(
        		"permission.sharing.send", ILPPermissionTypeDefinition.PermissionKind.PERMISSION_TYPE_APP_FEATURE,
        		ILPPermissionTypeDefinition.ScopeType.PERMISSION_SCOPE_COURSEID, scopeValue);
        
        firstValidPermission = firstValidPermission(permissionDefinitions);
        if (firstValidPermission != null) {
        	return firstValidPermission;
        }
        
        // check on mandant
        scopeValue = course.getMandantId();
        permissionDefinitions = BookRepository.getInstance().findPermissionDefinitions(
                "permission.sharing.send", ILPPermissionTypeDefinition.PermissionKind.PERMISSION_TYPE_APP_FEATURE,
                ILPPermissionTypeDefinition.ScopeType.PERMISSION_SCOPE_MANDANTID, scopeValue);
        
        firstValidPermission = firstValidPermission(permissionDefinitions);
        if (firstValidPermission != null) {
            return firstValidPermission;
        }
        return firstValidPermission;
    }

    // find first permission where permissionValue equals true and the license is authorized,
    // return null when the list is empty or no valid permission is found
    private ILPPermissionDefinition firstValidPermission(List<ILPPermissionDefinition> permissions) {
        if (permissions != null && permissions.isEmpty() == false) {
            for (ILPPermissionDefinition pDef : permissions) {
                if (pDef != null && pDef.isPermissionValueTrue() && pDef.hasLicenseAuthorized()) {
                    return pDef;
                }
	        }
	    }
	    return null;
	}
	
	/**
	 * Returns true only when the newest transaction the repository reports as unsent exists, has
	 * at least one sharing, and really is in the unsent state.
	 */
	public boolean hasUnsentSharings() {
        ILPSharingTransaction t = BookRepository.getInstance().findNewestUnsentTransaction();
        if (t!= null && t.getSharings().size() > 0 && t.getTransactionState() == ILPSharingTransaction.TransactionState.TRANSACTION_STATE_UNSENT) {
            return true;
        }
        return false;
    }
	
	/**
	 * Returns the newest unsent transaction, or creates a new unsent one owned by the current user
	 * when none exists or the one found is already sent. It is called for each item added and for
	 * each duplicate check, and each call queries the repository again. If saving a new
	 * transaction fails, the error is only logged and the unsaved object is still returned.
	 */
	public ILPSharingTransaction getOrCreateTransaction(){
	    //we only allow one open transaction at the same time
	    ILPSharingTransaction transaction = BookRepository.getInstance().findNewestUnsentTransaction();
		ILPUser currentUser = ILPBookRegistry.instance().getCurrentUser();
	    if (transaction == null || transaction.getTransactionState() ==  ILPSharingTransaction.TransactionState.TRANSACTION_STATE_SENT) {
			log.info("No open sharing transaction found, create a new one");

			transaction = new ILPSharingTransaction(ConverterUtil.formatCurrentTimestampAsFileBasename(), new DateTime());
			transaction.setTransactionState(ILPSharingTransaction.TransactionState.TRANSACTION_STATE_UNSENT);
	        transaction.setOwner(currentUser);
			try {
				PersistenceManager.getInstance().getSharingTransactionDao().create(transaction);
			} catch (SQLException e) {
				log.error("Could not create new sharing transaction: " + transaction, e);
			}
	    }
	    
	    return transaction;
	}
	
	/**
	 * Deletes each sharing of the newest unsent transaction, one by one, and clears its title and
	 * text. When there is no such transaction, or a delete or update fails, the exception is
	 * logged. Sharings deleted before the failure stay deleted.
	 */
	public boolean clearCurrentTransaction() {
        ILPSharingTransaction transaction = null;
        try {
            transaction = BookRepository.getInstance().findNewestUnsentTransaction();

            // delete all sharings which are connected to the transaction
            for (ILPSharing s : transaction.getSharings()) {
                PersistenceManager.getInstance().getSharingDao().delete(s);
            }
            
            //refresh the object for reflecting the deleted sharings
            transaction.setSharings(null);
            transaction.setText("");
            transaction.setTitle("");
            PersistenceManager.getInstance().getSharingTransactionDao().update(transaction);
            return false;
        } catch (Exception e) {
            log.warn("Could not clear current transaction: " + transaction, e);
        } 
        
        return false;
    }
    
	
	/**
	 * Returns true when any sharing of the item is already in the open transaction's sharing
	 * collection, using ILPSharing equality. The iterator is closed in the finally block even on
	 * an early return, so the database cursor it may hold is released. Each loop step calls
	 * getOrCreateTransaction again, so a check on an item with sharings can also create the open
	 * transaction.
	 */
	private boolean containsCurrentSharing(SharingModel sharingModel){
		CloseableIterator<ILPSharing> it = sharingModel.getSharings().closeableIterator();
		try {
		   while (it.hasNext()) {
			   ILPSharing possibleSharing = it.next();
			   if (getOrCreateTransaction().getSharings().contains(possibleSharing)) {
				   return true;
			   }	   
		   }
		} finally {
			it.closeQuietly();
		}
		return false;
	}
	
	/**
	 * Applies the state to whatever getOrCreateTransaction returns. If no unsent transaction
	 * exists, a new one is created and given the state. A failed save is only logged.
	 */
	public void setTransactionState(ILPSharingTransaction.TransactionState state) {
	    ILPSharingTransaction transaction = getOrCreateTransaction();
	    transaction.setTransactionState(state);
	    try {
            PersistenceManager.getInstance().getSharingTransactionDao().update(transaction);
        } catch (SQLException e) {
            log.error("Could not update transaction: " + transaction + " with transaction state: " + state, e);
        }
    }
	
	/**
	 * Sorts the transaction's sharings by item type and gathers the media links of the topics,
	 * answers and notes. For every group it then writes the files of each non-empty category
	 * through SharedDataExporter. The returned selection holds flags for the non-empty categories
	 * and all links, with no group or base path set. It returns null if any single export returned
	 * false.
	 */
	public ExportSelection exportTransaction(ILPSharingTransaction transaction){
	    boolean success = true;
	    List<ILPTopic> topics = new ArrayList<ILPTopic>();
	    List<ILPNote> notes = new ArrayList<ILPNote>();
	    List<ILPAnswer> answers = new ArrayList<ILPAnswer>();
	    List<ILPLink> links = new ArrayList<ILPLink>();
	    List<ILPScenarioSpecification> scenarios = new ArrayList<ILPScenarioSpecification>();
	    List<ILPPermissionDefinition> permissions = new ArrayList<ILPPermissionDefinition>();
	    
	    // Each sharing is placed by its first non-null item, checked in this order: topic, answer,
	    // note, scenario, permission. A sharing with none of these is only logged.
	    for (ILPSharing sharing : transaction.getSharings()) {
	    	if (sharing.getTopic() != null){
	    		topics.add(sharing.getTopic());
	    		
	            ForeignCollection<ILPLink> topicLinks = sharing.getTopic().getLinks();
	            if (topicLinks != null && !topicLinks.isEmpty()) {
	            	for (ILPLink link : topicLinks) {
	            		links.add(link);
	                }
	            }
	    	} else if (sharing.getAnswer() != null) {
	    		answers.add(sharing.getAnswer());
	    		
	            ForeignCollection<ILPLink> answerLinks = sharing.getAnswer().getLinks();
	            if (answerLinks != null && !answerLinks.isEmpty()) {
	            	for (ILPLink link : answerLinks) {
	            		links.add(link);
	                }
	            }
	    	} else if (sharing.getNote() != null) {
	    		notes.add(sharing.getNote());
	    		
	            ForeignCollection<ILPLink> noteLinks = sharing.getNote().getLinks();
	            if (noteLinks != null && !noteLinks.isEmpty()) {
	            	for (ILPLink link : noteLinks) {
	            		links.add(link);
	                }
	            }
	    	} else if (sharing.getScenarioSpecification() != null) {	    	    
	    		scenarios.add(sharing.getScenarioSpecification());
	    	} else if (sharing.getPermissionDefinition() != null) {
	    	    permissions.add(sharing.getPermissionDefinition());
	    	}else {
	    	    log.warn("Could not export sharing " + sharing);
	    	}
	    }

	    // Example: two topics with one link each and one note give the flags topics true, notes
	    // true and answers false, a list of two links, and false for scenarios and permissions.
	    ExportSelection exportSelection = new ExportSelection(!topics.isEmpty(), !notes.isEmpty(), !answers.isEmpty(), links, !scenarios.isEmpty(), !(permissions.isEmpty()));
	    // Files are written once for each group. Because &= on booleans evaluates both sides,
	    // every export still runs after an earlier one has failed.
	    for (ILPGroup group : transaction.getGroups()) {
	        if (!topics.isEmpty())
	            success &= SharedDataExporter.exportTopics(topics, group, transaction);
	        if (!answers.isEmpty())
	            success &= SharedDataExporter.exportAnswers(answers, group, transaction);
	        if (!notes.isEmpty()) { 
	            success &= SharedDataExporter.exportNotes(notes, group, transaction);
	        }
	        if (!links.isEmpty()) {
	            success &= SharedDataExporter.exportLinks(links, group, transaction);
	        }
	        if (!scenarios.isEmpty()) {
	            success &= SharedDataExporter.exportScenarios(scenarios, group, transaction);
	        }
	        if (!permissions.isEmpty()) {
	            success &= SharedDataExporter.exportPermissions(permissions, group, transaction);
	        }
	    }
	    if (success) {
	        log.info("Exported " + topics.size() + " user topics, " + notes.size() + " notes, " + answers.size() + " answers and " + links.size() + " media files for transaction " + transaction);
            return exportSelection;
        } else {
            log.error("Could not export sharings");
            return null;
        }
    }
	
	/**
	 * Builds the same category flags and link list as exportTransaction, but writes no files. It
	 * binds the selection to the group and sets its base path to the transaction's cloud folder,
	 * which is derived from the group admin's cloud ID, the group ID and the transaction ID.
	 */
	private ExportSelection exportTransactionForGroup(ILPSharingTransaction transaction, ILPGroup group) {
        boolean topics = false;
        boolean notes = false;
        boolean answers = false;
        List<ILPLink> links = new ArrayList<ILPLink>();
        boolean scenarios = false;
        boolean permissions = false;
        
        for (ILPSharing sharing : transaction.getSharings()) {
            if (sharing.getTopic() != null){
                topics = true;
                
                ForeignCollection<ILPLink> topicLinks = sharing.getTopic().getLinks();
                if (topicLinks != null && !topicLinks.isEmpty()) {
                    for (ILPLink link : topicLinks) {
                        links.add(link);
                    }
                }
            } else if (sharing.getAnswer() != null) {
                answers = true;
                
                ForeignCollection<ILPLink> answerLinks = sharing.getAnswer().getLinks();
                if (answerLinks != null && !answerLinks.isEmpty()) {
                    for (ILPLink link : answerLinks) {
                        links.add(link);
                    }
                }
            } else if (sharing.getNote() != null) {
                notes = true;
                
                ForeignCollection<ILPLink> noteLinks = sharing.getNote().getLinks();
                if (noteLinks != null && !noteLinks.isEmpty()) {
                    for (ILPLink link : noteLinks) {
                        links.add(link);
                    }
                }
            } else if (sharing.getScenarioSpecification() != null) {               
                scenarios = true;
            } else if (sharing.getPermissionDefinition() != null) {
                permissions = true;
            } else {
                log.warn("Could not export sharing " + sharing);
            }
        }

        ExportSelection exportSelection = new ExportSelection(topics, notes, answers, links, scenarios, permissions);
        
        String cloudID = group.getAdmin().getCloudID();
        String transactionID = transaction.getTransactionID();
        String groupFolder = CloudPaths.getTransactionPath(cloudID, group.getGroupID(), transactionID);

        exportSelection.setGroup(group);
        exportSelection.setBasePath(groupFolder);
        
        return exportSelection;
    }
}
