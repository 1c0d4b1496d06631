/*
 * Converts between the book's local group, transaction, user and course objects and the GRES
 * transfer models, and maps an export selection to and from a list of GRES file descriptors.
 * ExportSelection is built either from explicit flags or by consuming the recognized S3 file
 * descriptors of a list, and toGresFiles turns a selection back into S3 descriptors whose paths
 * are the selection's base path plus a fixed file name. Group and transaction conversions share
 * private copy helpers, so creating and updating apply the same fields. Dates travel as ISO
 * date-time text, parsed and printed with the same Joda formatter. Membership and transaction
 * conversions query BookRepository for related users and group links.
 */
package ch.miretec.ilp.book.ia.gres;

import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.angular.model.CourseDto;
import ch.miretec.ilp.book.gres.model.GresFile;
import ch.miretec.ilp.book.gres.model.GresGroup;
import ch.miretec.ilp.book.gres.model.GresMembership;
import ch.miretec.ilp.book.gres.model.GresTransaction;
import ch.miretec.ilp.book.gres.model.UserDto;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPGroup;
import ch.miretec.ilp.book.mo.ILPGroup_User;
import ch.miretec.ilp.book.mo.ILPLink;
import ch.miretec.ilp.book.mo.ILPSharingTransaction;
import ch.miretec.ilp.book.mo.ILPUser;
import ch.miretec.ilp.book.persistence.BookRepository;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.joda.time.format.ISODateTimeFormat;

public class GresConverter {

	/**
	 * Holds which content kinds an export covers plus its media links; the include flags and the
	 * link list are fixed once built, while group and base path can be set later.
	 */
	public static class ExportSelection {

		private final boolean		   userTopicsIncluded;
		private final boolean		   notesIncluded;
		private final boolean		   answersIncluded;
		private final List<ILPLink>	   mediaLinks;
		private final boolean		   scenariosIncluded;
		private final boolean		   permissionsIncluded;
		private		  ILPGroup 		   group			= null;
		private		  String		   basePath			= null;
		
		public ExportSelection(boolean userTopicsIncluded, boolean notesIncluded, boolean answersIncluded, List<ILPLink> mediaLinks, boolean scenariosIncluded, boolean permissionsIncluded) {
			this.userTopicsIncluded 	= userTopicsIncluded;
			this.notesIncluded 			= notesIncluded;
			this.answersIncluded 		= answersIncluded;
			// The list is wrapped as an unmodifiable view, so later changes to the caller's list
			// still show through; copy passes a fresh ArrayList so the copy shares nothing with
			// this one.
			this.mediaLinks 			= Collections.unmodifiableList(mediaLinks);
			this.scenariosIncluded 		= scenariosIncluded;
			this.permissionsIncluded 	= permissionsIncluded;
		}

		/**
		 * Builds the selection from the S3 files of the given list; recognized files are removed from the list.
		 */
		public ExportSelection(List<GresFile> gresFiles) {

			// Flags collect into locals because the final fields can be assigned only once, at the
			// end of the constructor.
			boolean userTopicsIncluded 	= false;
			boolean notesIncluded		= false;
			boolean answersIncluded 	= false;
			boolean scenariosIncluded 	= false;
			boolean permissionsIncluded = false;			
			
			// An explicit iterator is needed so recognized entries can be removed while walking,
			// which means the caller's list must support removal.
			Iterator<GresFile> gresFileIter = gresFiles.iterator();
			List<ILPLink> mediaLinks = new ArrayList<>();
			while(gresFileIter.hasNext()) {
				GresFile gresFile = gresFileIter.next();
				// Non-S3 entries are skipped and stay in the caller's list.
				if (gresFile.getStorageType() != GresFile.StorageType.S3) {
					continue;
				}
				// The base path comes from the first S3 entry, whatever its type, because it is
				// taken before the switch; for exports/42/notes.xml the parent exports/42 goes
				// through normalizeForFilePath. The field is still null on the first S3 entry
				// because field initializers run before this constructor body.
				if (basePath == null) {
					basePath = StringHelper.normalizeForFilePath(new File(gresFile.getFilePath()).getParent());
				}
				GresFile.GresFileType fileType = gresFile.getFileType();
				switch(fileType) {

				case USERTOPICS:
					userTopicsIncluded = true;
					break;
				case NOTES:
					notesIncluded = true;
					break;
				case ANSWERS:
					answersIncluded = true;
					break;
				case SCENARIOS:
					scenariosIncluded = true;
					break;
				// Each media entry becomes a link carrying the entry's full file path as its file
				// reference; media has no flag, and its presence is the link list itself.
				case MEDIA:
					ILPLink mediaLink = new ILPLink();
					mediaLink.setFileReference(gresFile.getFilePath());
					mediaLinks.add(mediaLink);
					break;
				case PERMISSIONS:
					permissionsIncluded = true;
					break;
				// Unrecognized types jump to the next entry before the removal below, so they
				// remain in the caller's list.
				default:
					continue;

				}
				// Reached only by the handled types, which are thereby consumed from the input
				// list.
				gresFileIter.remove();
			}

			this.userTopicsIncluded = userTopicsIncluded;
			this.notesIncluded 		= notesIncluded;
			this.answersIncluded 	= answersIncluded;
			this.mediaLinks 		= Collections.unmodifiableList(mediaLinks);
			this.scenariosIncluded 	= scenariosIncluded;
			this.permissionsIncluded = permissionsIncluded;
		}

		/**
		 * The copy takes the six content values with a new media list; its group and base path
		 * start out null.
		 */
		public ExportSelection copy() {
			return new ExportSelection(userTopicsIncluded, notesIncluded, answersIncluded, new ArrayList<>(mediaLinks), scenariosIncluded, permissionsIncluded);
		}
		
		public boolean hasUserTopics() {
			return userTopicsIncluded;
		}

		public boolean hasNotes() {
			return notesIncluded;
		}

		public boolean hasAnswers() {
			return answersIncluded;
		}

		public List<ILPLink> getMediaLinks() {
			return mediaLinks;
		}

		public boolean hasScenarios() {
			return scenariosIncluded;
		}

		public boolean hasPermissions() {
			return permissionsIncluded;
		}

		public ILPGroup getGroup() {
			return group;
		}

		public void setGroup(ILPGroup group) {
			this.group = group;
		}

		public String getBasePath() {
			return basePath;
		}

		public void setBasePath(String basePath) {
			this.basePath = basePath;
		}
	}

	/**
	 * Copies only the course id, reference and mandant id onto a new CourseDto.
	 */
	public static CourseDto toGresCourse(ILPCourseDef courseDef) {
		CourseDto gresCourse = new CourseDto();
		gresCourse.setCourseId(courseDef.getCourseId());
		gresCourse.setCourseReference(courseDef.getReference());
		gresCourse.setMandantId(courseDef.getMandantId());
		return gresCourse;
	}

	/**
	 * Emits descriptors in a fixed order (user topics, notes, answers, media, scenarios,
	 * permissions), all marked S3. Each path is the base path joined directly to a file name with
	 * no separator added, so with base path exports/42/ the notes file becomes
	 * exports/42/notes.xml.
	 */
	public static List<GresFile> toGresFiles(ExportSelection selection) {
		List<GresFile> gresFiles = new ArrayList<>();
		
		GresFile.StorageType storageType = GresFile.StorageType.S3;
		String basePath = selection.getBasePath();

		if (selection.hasUserTopics()) {
			GresFile file = new GresFile();
			file.setStorageType(storageType);
			file.setFileType(GresFile.GresFileType.USERTOPICS);
			file.setFilePath(basePath + "userTopics.xml");
			gresFiles.add(file);
		}
		if (selection.hasNotes()) {
			GresFile file = new GresFile();
			file.setStorageType(storageType);
			file.setFileType(GresFile.GresFileType.NOTES);
			file.setFilePath(basePath + "notes.xml");
			gresFiles.add(file);
		}
		if (selection.hasAnswers()) {
			GresFile file = new GresFile();
			file.setStorageType(storageType);
			file.setFileType(GresFile.GresFileType.ANSWERS);
			file.setFilePath(basePath + "answers.xml");
			gresFiles.add(file);
		}
		if (selection.getMediaLinks() != null) {

			for (ILPLink link : selection.getMediaLinks()) {
				GresFile file = new GresFile();
				file.setStorageType(storageType);
				file.setFileType(GresFile.GresFileType.MEDIA);
				
				// Only the last name segment of the link URL is kept; for a URL ending in
				// /img/a.png the path becomes the base path plus a.png.
				File mediaFilePath = new File(link.getUrl());
				String mediaFileName = mediaFilePath.getName();
				file.setFilePath(basePath + mediaFileName);
				gresFiles.add(file);
			}

		}

		if (selection.hasScenarios()) {
			GresFile file = new GresFile();
			file.setStorageType(storageType);
			file.setFileType(GresFile.GresFileType.SCENARIOS);
			file.setFilePath(basePath + "scenarios.xml");
			gresFiles.add(file);
		}

		if (selection.hasPermissions()) {
			GresFile file = new GresFile();
			file.setStorageType(storageType);
			file.setFileType(GresFile.GresFileType.PERMISSIONS);
			file.setFilePath(basePath + "permissions.xml");
			gresFiles.add(file);
		}

		return gresFiles;
	}

	/**
	 * Creates a new local group from the GRES group; updateIlpGroup applies the same fields to an
	 * existing one.
	 */
	public static ILPGroup toIlpGroup(GresGroup gresGroup) {
		ILPGroup group = new ILPGroup();
		copyGroupFields(gresGroup, group);
		return group;
	}

	public static void updateIlpGroup(ILPGroup group, GresGroup gresGroup) {
		copyGroupFields(gresGroup, group);
	}

	private static void copyGroupFields(GresGroup gresGroup, ILPGroup group) {
		group.setGroupID(gresGroup.getGroupId());
		group.setGroupEncryptionKey(gresGroup.getEncryptionKey());
		group.setName(gresGroup.getName());
		// Joda's full ISO date-time format is used for both dates, and parseDateTime throws
		// IllegalArgumentException for text it cannot parse.
		group.setCreationDate(ISODateTimeFormat.dateTime().parseDateTime(gresGroup.getCreationDate()));
		group.setLastUpdate(ISODateTimeFormat.dateTime().parseDateTime(gresGroup.getLastUpdate()));
		group.setInviteCode(gresGroup.getInviteCode());
		// The type is always set to sharing, so an update overwrites any earlier type.
		group.setGroupType(ILPGroup.GroupType.GROUP_TYPE_SHARING);
		group.setGroupAdminState(toGroupAdminState(gresGroup));
	}

	/**
	 * Builds the GRES model with the fixed version 1 and algorithm DES; closed is true only for
	 * the closed admin state, and every other state maps to false.
	 */
	public static GresGroup toGroupModel(ILPGroup ilpGresGroup) {
		GresGroup gresGroup = new GresGroup();
		gresGroup.setGroupId(ilpGresGroup.getGroupID());
		gresGroup.setInviteCode(ilpGresGroup.getInviteCode());
		gresGroup.setName(ilpGresGroup.getName());
		gresGroup.setCreationDate(ISODateTimeFormat.dateTime().print(ilpGresGroup.getCreationDate()));
		gresGroup.setLastUpdate(ISODateTimeFormat.dateTime().print(ilpGresGroup.getLastUpdate()));
		gresGroup.setVersion(1);
		gresGroup.setAlgorithm("DES");
		gresGroup.setEncryptionKey(ilpGresGroup.getGroupEncryptionKey());
		gresGroup.setClosed(ilpGresGroup.getGroupAdminState() == ILPGroup.GroupAdminState.GROUP_ADMIN_STATE_CLOSED);
		return gresGroup;
	}

	/**
	 * A null closed value counts as open, so only an explicit true yields the closed state.
	 */
	private static ILPGroup.GroupAdminState toGroupAdminState(GresGroup gresGroup) {
		return (gresGroup.isClosed() != null && gresGroup.isClosed().booleanValue() == true) ? ILPGroup.GroupAdminState.GROUP_ADMIN_STATE_CLOSED : ILPGroup.GroupAdminState.GROUP_ADMIN_STATE_OPEN;
	}

	/**
	 * New transactions are marked received; updateTransaction leaves an existing state untouched.
	 */
	public static ILPSharingTransaction toIlpTransaction(GresTransaction gresTransaction) {
		ILPSharingTransaction sharingTransaction = new ILPSharingTransaction();
		copyTransactionFields(gresTransaction, sharingTransaction);
		sharingTransaction.setTransactionState(ILPSharingTransaction.TransactionState.TRANSACTION_STATE_RECEIVED);
		return sharingTransaction;
	}

	public static void updateTransaction(ILPSharingTransaction transaction, GresTransaction gresTransaction) {
		copyTransactionFields(gresTransaction, transaction);
	}

	private static void copyTransactionFields(GresTransaction gresTransaction, ILPSharingTransaction sharingTransaction) {
		// The owner is resolved through the repository by the GRES owner subject rather than
		// copied, so this step touches persistence.
		sharingTransaction.setOwner(BookRepository.getInstance().findOrCreateUser(gresTransaction.getOwnerSubject()));
		sharingTransaction.setTransactionID(gresTransaction.getTransactionId());
		sharingTransaction.setCreationDate(ISODateTimeFormat.dateTime().parseDateTime(gresTransaction.getCreationDate()));
		sharingTransaction.setTitle(gresTransaction.getTitle());
		sharingTransaction.setText(gresTransaction.getText());
	}

	public static UserDto toUserModel(ILPUser user) {
		UserDto userDto = new UserDto();
		userDto.setSubject(user.getSubject());
		userDto.setFirstname(user.getFirstname());
		userDto.setLastname(user.getLastname());
		userDto.setEmail(user.getEmail());
		return userDto;
	}

	public static GresMembership toMembershipModel(ILPGroup group, ILPUser user) {
		GresMembership membership = new GresMembership();
		membership.setGroupId(group.getGroupID());
		membership.setUserDto(toUserModel(user));
		// Creation date comes from the group and last update from the user, both printed as ISO
		// text.
		membership.setCreationDate(ISODateTimeFormat.dateTime().print(group.getCreationDate()));
		membership.setLastUpdate(ISODateTimeFormat.dateTime().print(user.getLastUpdate()));
		// The pair needs a stored group-user link, since its role and status codes are read
		// directly from the lookup result.
		ILPGroup_User groupUser = BookRepository.getInstance().findGroupUser(group, user);
		membership.setRole(groupUser.getRole().getCode());
		membership.setStatus(groupUser.getStatus().getCode());
		return membership;
	}

	/**
	 * Maps the status code back through the enum's get lookup; toMembershipRole does the same for
	 * the role code.
	 */
	public static ILPGroup_User.MembershipStatus toMembershipStatus(GresMembership gresMembership) {
		return ILPGroup_User.MembershipStatus.get(gresMembership.getStatus());
	}

	public static ILPGroup_User.MembershipRole toMembershipRole(GresMembership gresMembership) {
		return ILPGroup_User.MembershipRole.get(gresMembership.getRole());
	}
}
