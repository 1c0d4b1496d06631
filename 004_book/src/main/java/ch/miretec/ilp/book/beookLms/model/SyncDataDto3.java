/*
 * Holds one sync payload as a JSON-mapped bean made of a current assignment version plus lists of
 * SyncTaskDTO2 tasks and SyncGroupDto2 groups. Jackson reads and writes the three keys through the
 * annotated getters and setters, in the fixed order current_assignment_version, tasks, groups.
 * Code can also build an instance fluently, since every with- and add- method changes this same
 * object and returns it. equals, hashCode and toString all work over the same three fields, so two
 * instances built with equal values compare and print alike.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Fixes the key order in written JSON, whatever order the accessor methods are declared in.
 */
@JsonPropertyOrder({
	"current_assignment_version",
	"tasks",
	"groups"
})
public class SyncDataDto3 {

	public static final String KEY_CURRENT_ASSIGNMENT_VERSION = "current_assignment_version";
	// Stays null until a with-, set- or Jackson call fills it; there is no default value.
	private Long currentAssignmentVersion;
	
	public SyncDataDto3 withCurrentAssignmentVersion( final Long currentAssignmentVersion ) {
		this.currentAssignmentVersion = currentAssignmentVersion;
		return this;
	}

	// Include.ALWAYS makes Jackson write this key even when the value is null, so output carries
	// "current_assignment_version": null instead of dropping the key.
	@Nonnull
	@JsonProperty(KEY_CURRENT_ASSIGNMENT_VERSION)
	@JsonInclude(Include.ALWAYS)
	public Long getCurrentAssignmentVersion() {
		return currentAssignmentVersion;
	}

	// Carrying the same key on the setter lets Jackson fill the field from incoming JSON under the
	// snake_case name.
	@JsonProperty(KEY_CURRENT_ASSIGNMENT_VERSION)
	@JsonInclude(Include.ALWAYS)
	public void setCurrentAssignmentVersion( final Long currentAssignmentVersion ) {
		this.currentAssignmentVersion = currentAssignmentVersion;
	}

	
	
	
	
	
	
	
	public static final String KEY_TASKS = "tasks";
	// Starts as an empty ArrayList, so a fresh instance writes tasks as [] and addTask needs no
	// setup; withTasks or setTasks can still replace it with null.
	private List<SyncTaskDTO2> tasks = new ArrayList<>();
	
	// Keeps the caller's list object itself, not a copy, so later changes the caller makes to that
	// list show up here.
	public SyncDataDto3 withTasks( final List<SyncTaskDTO2> tasks ) {
		this.tasks = tasks;
		return this;
	}
	
	// Recreates the list when it was set to null, so adding never fails on a null field; the same
	// task added twice is stored twice.
	public SyncDataDto3 addTask( final SyncTaskDTO2 task ) {
		if ( tasks == null ) {
			tasks = new ArrayList<>();
		}
		tasks.add( task );
		return this;
	}

	// Include.USE_DEFAULTS hands the choice of writing or dropping a null list to the class or
	// mapper inclusion setting.
	@Nullable
	@JsonProperty(KEY_TASKS)
	@JsonInclude(Include.USE_DEFAULTS)
	public List<SyncTaskDTO2> getTasks() {
		return tasks;
	}

	@JsonProperty(KEY_TASKS)
	@JsonInclude(Include.USE_DEFAULTS)
	public void setTasks( final List<SyncTaskDTO2> tasks ) {
		this.tasks = tasks;
	}

	
	
	
	
	
	
	

	public static final String KEY_GROUPS = "groups";
	private List<SyncGroupDto2> groups = new ArrayList<>();
	
	public SyncDataDto3 withGroups( final List<SyncGroupDto2> groups ) {
		this.groups = groups;
		return this;
	}
	
	public SyncDataDto3 addGroup( final SyncGroupDto2 group ) {
		if ( groups == null ) {
			groups = new ArrayList<>();
		}
		groups.add( group );
		return this;
	}

	@Nullable
	@JsonProperty(KEY_GROUPS)
	@JsonInclude(Include.USE_DEFAULTS)
	public List<SyncGroupDto2> getGroups() {
		return groups;
	}

	@JsonProperty(KEY_GROUPS)
	@JsonInclude(Include.USE_DEFAULTS)
	public void setGroups( final List<SyncGroupDto2> groups ) {
		this.groups = groups;
	}

	
	
	
	
	// Comparing getClass rather than using instanceof means a subclass instance is never equal to
	// this class; the lists compare element by element, in order.
	@Override
	public boolean equals( Object o ) {
		if ( this == o ) return true;
		if ( o == null || getClass() != o.getClass() ) return false;
		final SyncDataDto3 other = ( SyncDataDto3 ) o;
		return ( Objects.equals( currentAssignmentVersion,
								 other.currentAssignmentVersion ) )
				&& ( Objects.equals( tasks,
									 other.tasks ) )
				&& ( Objects.equals( groups,
									 other.groups ) );
	}

	// Hashes exactly the fields equals compares, so equal objects always get equal hash codes.
	@Override
	public int hashCode() {
		return Objects.hash( currentAssignmentVersion,
							 tasks,
							 groups );
	}

	@Override
	public String toString() {
		final StringBuilder o = new StringBuilder();
		o.append( "class SyncDataDTO3 {\n" );
		o.append( "    currentAssignmentVersion: " ).append( indent( currentAssignmentVersion ) ).append( "\n" );
		o.append( "    tasks: " ).append( indent( tasks ) ).append( "\n" );
		o.append( "    groups: " ).append( indent( groups ) ).append( "\n" );
		o.append( "}" );
		return o.toString();
	}

	// Pushes every line after the first of a nested value's text four spaces right, so it sits
	// under its field; "[a\nb]" becomes "[a\n    b]". A null value prints as the text null.
	private String indent( final Object o ) {
		if ( o == null ) return "null";
		return o.toString().replace( "\n",
									 "\n    " );
	}

}
