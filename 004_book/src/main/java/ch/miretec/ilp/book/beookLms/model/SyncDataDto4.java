/*
 * Holds one sync payload for Jackson, made of a current assignment version, a list of SyncTaskDTO3
 * tasks and a list of SyncGroupDto2 groups. The annotated getters and setters map the snake_case
 * JSON keys to the fields, and the property order keeps the written keys in the sequence version,
 * tasks, groups. The fluent with- and add- methods change this object in place and return it, so
 * calls can be chained. equals, hashCode and toString cover all three fields.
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
 * Sets the sequence of keys in serialized JSON independent of where the accessors appear in the
 * class.
 */
@JsonPropertyOrder({
	"current_assignment_version",
	"tasks",
	"groups"
})
public class SyncDataDto4 {

	public static final String KEY_CURRENT_ASSIGNMENT_VERSION = "current_assignment_version";
	// Has no default and remains null until something assigns it.
	private Long currentAssignmentVersion;
	
	public SyncDataDto4 withCurrentAssignmentVersion( final Long currentAssignmentVersion ) {
		this.currentAssignmentVersion = currentAssignmentVersion;
		return this;
	}

	// With Include.ALWAYS the key is written even for a null value, so readers always find
	// current_assignment_version in the output.
	@Nonnull
	@JsonProperty(KEY_CURRENT_ASSIGNMENT_VERSION)
	@JsonInclude(Include.ALWAYS)
	public Long getCurrentAssignmentVersion() {
		return currentAssignmentVersion;
	}

	// The matching key on the setter lets deserialization fill this field from the snake_case
	// name.
	@JsonProperty(KEY_CURRENT_ASSIGNMENT_VERSION)
	@JsonInclude(Include.ALWAYS)
	public void setCurrentAssignmentVersion( final Long currentAssignmentVersion ) {
		this.currentAssignmentVersion = currentAssignmentVersion;
	}

	
	
	
	
	
	
	
	public static final String KEY_TASKS = "tasks";
	// Begins as an empty ArrayList, so addTask can be called at once and a new instance writes
	// tasks as an empty array; it becomes null only if null is set.
	private List<SyncTaskDTO3> tasks = new ArrayList<>();
	
	// Takes the passed list by reference; the caller and this object then share one list.
	public SyncDataDto4 withTasks( final List<SyncTaskDTO3> tasks ) {
		this.tasks = tasks;
		return this;
	}
	
	// Falls back to a new list when the field holds null, then appends; there is no check for
	// duplicates, so repeated tasks pile up.
	public SyncDataDto4 addTask( final SyncTaskDTO3 task ) {
		if ( tasks == null ) {
			tasks = new ArrayList<>();
		}
		tasks.add( task );
		return this;
	}

	// Include.USE_DEFAULTS means the class or mapper setting decides whether a null tasks list
	// appears in the JSON.
	@Nullable
	@JsonProperty(KEY_TASKS)
	@JsonInclude(Include.USE_DEFAULTS)
	public List<SyncTaskDTO3> getTasks() {
		return tasks;
	}

	@JsonProperty(KEY_TASKS)
	@JsonInclude(Include.USE_DEFAULTS)
	public void setTasks( final List<SyncTaskDTO3> tasks ) {
		this.tasks = tasks;
	}

	
	
	
	
	
	
	

	public static final String KEY_GROUPS = "groups";
	// Also starts as an empty list, for the same reason as tasks, so addGroup needs no setup.
	private List<SyncGroupDto2> groups = new ArrayList<>();
	
	public SyncDataDto4 withGroups( final List<SyncGroupDto2> groups ) {
		this.groups = groups;
		return this;
	}
	
	// Uses the same null guard as addTask, creating the list on first use after it was set to
	// null.
	public SyncDataDto4 addGroup( final SyncGroupDto2 group ) {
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

	
	
	
	
	// Because getClass must match exactly, an instance of a subclass never counts as equal; each
	// list must hold equal elements in the same order.
	@Override
	public boolean equals( Object o ) {
		if ( this == o ) return true;
		if ( o == null || getClass() != o.getClass() ) return false;
		final SyncDataDto4 other = ( SyncDataDto4 ) o;
		return ( Objects.equals( currentAssignmentVersion,
								 other.currentAssignmentVersion ) )
				&& ( Objects.equals( tasks,
									 other.tasks ) )
				&& ( Objects.equals( groups,
									 other.groups ) );
	}

	// Built from the same three fields as equals, which keeps the hash contract between the two.
	@Override
	public int hashCode() {
		return Objects.hash( currentAssignmentVersion,
							 tasks,
							 groups );
	}

	@Override
	public String toString() {
		final StringBuilder o = new StringBuilder();
		o.append( "class SyncDataDTO4 {\n" );
		o.append( "    currentAssignmentVersion: " ).append( indent( currentAssignmentVersion ) ).append( "\n" );
		o.append( "    tasks: " ).append( indent( tasks ) ).append( "\n" );
		o.append( "    groups: " ).append( indent( groups ) ).append( "\n" );
		o.append( "}" );
		return o.toString();
	}

	// Re-indents nested multi-line text by replacing each newline with a newline plus four spaces;
	// for example "{\nx\n}" turns into "{\n    x\n    }". Null yields the literal text null.
	private String indent( final Object o ) {
		if ( o == null ) return "null";
		return o.toString().replace( "\n",
									 "\n    " );
	}

}
