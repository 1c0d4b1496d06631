/*
 * Base for wizard actions. It holds the id, action name, parameters and display text that arrive
 * with an action, and leaves execute to subclasses, which receive the running session and its
 * current page. The id becomes the key of the answer that submitActionResult builds from the
 * result.
 */
package ch.miretec.ilp.book.wizard;

import java.util.List;

public abstract class DitAction {

	private String id;
	private String action;
	private List<String> actionParams;
	private String displayText;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public List<String> getActionParams() {
		return actionParams;
	}

	public void setActionParams(List<String> actionParams) {
		this.actionParams = actionParams;
	}

	public String getDisplayText() {
		return displayText;
	}

	public void setDisplayText(String displayText) {
		this.displayText = displayText;
	}
	
	public abstract void execute(AbstractWizardSession session, WizardHandler page);
	
	@Override
	public String toString() {
		return "ILPDitAction [id=" + id + ", action=" + action + ", actionParams=" + actionParams + ", displayText="
				+ displayText + "]";
	}
}
