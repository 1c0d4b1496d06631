/*
 * Carries a file group's id, provider and name as a mutable bean, copied from the FileGroup model
 * either one item at a time by fromModel or a whole list at once by fromModels.
 */
package ch.miretec.ilp.book.ucs.files;

import ch.miretec.ilp.book.ucs.model.FileGroup;

import java.util.ArrayList;
import java.util.List;

public class UcsGroup {

	private String								groupId;
	private String								groupProvider;
	private String								groupName;

	/**
	 * @return the groupId
	 */
	public String getGroupId() {
		return groupId;
	}

	/**
	 * @param groupId the groupId to set
	 */
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	/**
	 * @return the groupProvider
	 */
	public String getGroupProvider() {
		return groupProvider;
	}

	/**
	 * @param groupProvider the groupProvider to set
	 */
	public void setGroupProvider(String groupProvider) {
		this.groupProvider = groupProvider;
	}

	/**
	 * @return the groupName
	 */
	public String getGroupName() {
		return groupName;
	}

	/**
	 * @param groupName the groupName to set
	 */
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	
	/**
	 * Copies the three fields one to one; a null fileGroup throws NullPointerException.
	 */
	public static UcsGroup fromModel(FileGroup fileGroup) {
		final UcsGroup group = new UcsGroup();
		group.setGroupId(fileGroup.getGroupId());
		group.setGroupProvider(fileGroup.getGroupProvider());
		group.setGroupName(fileGroup.getGroupName());
		return group;
	}
	
	/**
	 * Returns a new list in input order with one entry per element; a null input gives an empty
	 * list rather than null, and a null element throws through fromModel.
	 */
	public static List<UcsGroup> fromModels(List<FileGroup> fileGroups) {
		final List<UcsGroup> groups = new ArrayList<UcsGroup>();
		if (fileGroups == null) return groups;
		for (final FileGroup fileGroup : fileGroups) {
			groups.add(fromModel(fileGroup));
		}
		return groups;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "ILPUCSGroup [groupId=" + groupId + ", groupProvider=" + groupProvider + ", groupName=" + groupName + "]";
	}
	
}
