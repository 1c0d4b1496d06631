/*
 * Carries one sync payload between JSON and Java: a current assignment version, a list of
 * SyncTaskDto tasks and a list of SyncGroupDto2 groups. Jackson uses the annotated accessors for
 * the snake_case keys and writes them in the order version, tasks, groups. Chained with- and add-
 * calls change this object in place and hand it back. Equality, hashing and the text form all draw
 * on the same three fields.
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
 * Makes the written JSON list its keys in this order, whatever the method order in the class.
 */
@JsonPropertyOrder({
	"current_assignment_version",
	"tasks",
	"groups"
})
public class SyncDataDto5 {

	public static final String KEY_CURRENT_ASSIGNMENT_VERSION = "current_assignment_version";
	// Defaults to null; only the with-method, the setter or Jackson assign it.
	private Long currentAssignmentVersion;
	
	public SyncDataDto5 withCurrentAssignmentVersion( final Long currentAssignmentVersion ) {
		this.currentAssignmentVersion = currentAssignmentVersion;
		return this;
	}

	// Include.ALWAYS forces the key into the output even when the version is null.
	@Nonnull
	@JsonProperty(KEY_CURRENT_ASSIGNMENT_VERSION)
	@JsonInclude(Include.ALWAYS)
	public Long getCurrentAssignmentVersion() {
		return currentAssignmentVersion;
	}

	// Repeating the key on the setter is what lets Jackson bind incoming
	// current_assignment_version here.
	@JsonProperty(KEY_CURRENT_ASSIGNMENT_VERSION)
	@JsonInclude(Include.ALWAYS)
	public void setCurrentAssignmentVersion( final Long currentAssignmentVersion ) {
		this.currentAssignmentVersion = currentAssignmentVersion;
	}

	
	
	
	
	
	
	
	public static final String KEY_TASKS = "tasks";
	// Initialised to an empty ArrayList, so a new instance serializes tasks as [] and addTask
	// works straight away, unless null is later set.
	private List<SyncTaskDto> tasks = new ArrayList<>();
	
	// Stores the argument list itself, so the caller and this object share it from then on.
	public SyncDataDto5 withTasks( final List<SyncTaskDto> tasks ) {
		this.tasks = tasks;
		return this;
	}
	
	// Creates a fresh list first if the field was set to null; adding the same task again appends
	// a second entry.
	public SyncDataDto5 addTask( final SyncTaskDto task ) {
		if ( tasks == null ) {
			tasks = new ArrayList<>();
		}
		tasks.add( task );
		return this;
	}

	// USE_DEFAULTS leaves the decision to write or omit a null list to the class or mapper
	// defaults.
	@Nullable
	@JsonProperty(KEY_TASKS)
	@JsonInclude(Include.USE_DEFAULTS)
	public List<SyncTaskDto> getTasks() {
		return tasks;
	}

	@JsonProperty(KEY_TASKS)
	@JsonInclude(Include.USE_DEFAULTS)
	public void setTasks( final List<SyncTaskDto> tasks ) {
		this.tasks = tasks;
	}

	
	
	
	
	
	
	

	public static final String KEY_GROUPS = "groups";
	private List<SyncGroupDto2> groups = new ArrayList<>();
	
	public SyncDataDto5 withGroups( final List<SyncGroupDto2> groups ) {
		this.groups = groups;
		return this;
	}
	
	// Guards against a null groups field the same way addTask does, then appends.
	public SyncDataDto5 addGroup( final SyncGroupDto2 group ) {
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

	
	
	
	
	// An exact getClass match is required, so subclass instances are never equal; lists are
	// compared element by element, in order.
	@Override
	public boolean equals( Object o ) {
		if ( this == o ) return true;
		if ( o == null || getClass() != o.getClass() ) return false;
		final SyncDataDto5 other = ( SyncDataDto5 ) o;
		return ( Objects.equals( currentAssignmentVersion,
								 other.currentAssignmentVersion ) )
				&& ( Objects.equals( tasks,
									 other.tasks ) )
				&& ( Objects.equals( groups,
									 other.groups ) );
	}

	// Uses the same fields as equals so that equal instances hash the same.
	@Override
	public int hashCode() {
		return Objects.hash( currentAssignmentVersion,
							 tasks,
							 groups );
	}

	@Override
	public String toString() {
		final StringBuilder o = new StringBuilder();
		o.append( "class SyncDataDTO5 {\n" );
		o.append( "    currentAssignmentVersion: " ).append( indent( currentAssignmentVersion ) ).append( "\n" );
		o.append( "    tasks: " ).append( indent( tasks ) ).append( "\n" );
		o.append( "    groups: " ).append( indent( groups ) ).append( "\n" );
		o.append( "}" );
		return o.toString();
	}

	// Indents continuation lines of a nested value by four spaces, turning "a\nb" into "a\n    b";
	// null prints as null.
	private String indent( final Object o ) {
		if ( o == null ) return "null";
		return o.toString().replace( "\n",
									 "\n    " );
	}

}
