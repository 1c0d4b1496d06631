/*
 * Holds a message box for the web pages: a title, a text, a state, a target area, a dismissible
 * flag and a list of action links. The two enums map each constant to the short string used for
 * the page, and fromValue falls back to CURRENT or INFO for any value that is unknown or null.
 * WebBoxMessageHost declares the operations of a component that keeps and shows such messages.
 * Every constructor chains to the full one, which is the only place where the title and the text
 * are passed through replaceAposWithAlphaNumValue.
 */
package ch.miretec.ilp.vc.webv2;

import ch.miretec.ilp.base.he.StringHelper;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Message box for the web interface: title, message, state and target.
 */
public class WebBoxMessage {

	public static final String ACTIVATE_CLOUD = "activateCloud";

	public enum MessageTarget {
		WEBV2_BOX_MESSAGE_TARGET_CURRENT("current"),

		WEBV2_BOX_MESSAGE_TARGET_MAIN("main"),

		WEBV2_BOX_MESSAGE_TARGET_DETAIL("detail");

		private String value;

		/**
		 * Filled once from each constant's value. For example, fromValue("main") returns MAIN,
		 * while fromValue("xyz") or fromValue(null) returns CURRENT.
		 */
		private static final Map<String, MessageTarget> byValue = new HashMap<String, MessageTarget>();
		static {
			for (MessageTarget p : EnumSet.allOf(MessageTarget.class)) {
				byValue.put(p.getValue(), p);
			}
		}

		private MessageTarget(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}

		public static MessageTarget fromValue(String value) {
			MessageTarget result = byValue.get(value);

			if (result == null) {
				result = WEBV2_BOX_MESSAGE_TARGET_CURRENT;
			}

			return result;
		}
	}

	public enum MessageState {
		WEBV2_BOX_MESSAGE_STATE_SUCCESS("success"),

		WEBV2_BOX_MESSAGE_STATE_WARN("warn"),

		WEBV2_BOX_MESSAGE_STATE_ERROR("error"),

		WEBV2_BOX_MESSAGE_STATE_INFO("info");

		private String value;

		/**
		 * Works the same way as the target lookup: "warn" gives WARN, and anything unknown gives
		 * INFO.
		 */
		private static final Map<String, MessageState> byValue = new HashMap<String, MessageState>();
		static {
			for (MessageState p : EnumSet.allOf(MessageState.class)) {
				byValue.put(p.getValue(), p);
			}
		}

		private MessageState(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}

		public static MessageState fromValue(String value) {
			MessageState result = byValue.get(value);

			if (result == null) {
				result = WEBV2_BOX_MESSAGE_STATE_INFO;
			}

			return result;
		}
	}

	public interface WebBoxMessageHost {

		public void addMessage(WebBoxMessage boxMessage);

		public void removeMessage(WebBoxMessage boxMessage);

		public void refreshMessages();

		public List<WebBoxMessage> getMessages();

		public void clearMessages();

		public void showMessage(String subject, String message, MessageState state);

		public void showMessageOnce(String subject, String message, MessageState state);

		public void showMessageInTarget(String subject, String message, MessageState state, MessageTarget messageTarget);

		public void showMessageOnceInTarget(String subject, String message, MessageState state, MessageTarget messageTarget);

		public void removeMessageById(String messageId);

		public void closeAll();
	}

	private String title;

	private String message;

	private MessageState state;

	private MessageTarget target;

	private boolean dismissible;

	/**
	 * Only the constructors convert apostrophes; setTitle and setMessage store their text
	 * unchanged.
	 */
	public WebBoxMessage(String title, String message, MessageState state, MessageTarget target, boolean isDismissible) {

		this.title = StringHelper.replaceAposWithAlphaNumValue(title);
		this.message = StringHelper.replaceAposWithAlphaNumValue(message);
		this.state = state;
		this.target = target;
		this.dismissible = isDismissible;
	}

	/**
	 * Defaults the target to CURRENT.
	 */
	public WebBoxMessage(String title, String message, MessageState state, boolean isDismissible) {
		this(title, message, state, MessageTarget.WEBV2_BOX_MESSAGE_TARGET_CURRENT, isDismissible);
	}

	/**
	 * Defaults the target to CURRENT and makes the box dismissible.
	 */
	public WebBoxMessage(String title, String message, MessageState state) {
		this(title, message, state, MessageTarget.WEBV2_BOX_MESSAGE_TARGET_CURRENT, true);
	}

	/**
	 * Defaults the state to INFO, in addition to the defaults of the three-argument constructor.
	 */
	public WebBoxMessage(String title, String message) {
		this(title, message, MessageState.WEBV2_BOX_MESSAGE_STATE_INFO);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public MessageState getState() {
		return state;
	}

	public void setState(MessageState state) {
		this.state = state;
	}

	public MessageTarget getTarget() {
		return target;
	}

	public void setTarget(MessageTarget target) {
		this.target = target;
	}

	public boolean isDismissible() {
		return dismissible;
	}

	public void setDismissible(boolean dismissible) {
		this.dismissible = dismissible;
	}

	/**
	 * The getter returns the live list, so actions added through it or through addAction both
	 * change this message and its equality.
	 */
	private List<ActionLink> actions = new ArrayList<>();

	public List<ActionLink> getActions() {
		return actions;
	}

	public void addAction(ActionLink action) {
		this.actions.add(action);
	}

	/**
	 * Covers actions, state, target, message and title; the dismissible flag is not included,
	 * matching equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((actions == null) ? 0 : actions.hashCode());
		result = prime * result + ((state == null) ? 0 : state.hashCode());
		result = prime * result + ((target == null) ? 0 : target.hashCode());
		result = prime * result + ((message == null) ? 0 : message.hashCode());
		result = prime * result + ((title == null) ? 0 : title.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		WebBoxMessage other = (WebBoxMessage) obj;
		if (actions == null) {
			if (other.actions != null)
				return false;
		} else if (!actions.equals(other.actions))
			return false;
		// Enum constants are compared by identity.
		if (state != other.state)
			return false;
		if (target != other.target)
			return false;
		if (message == null) {
			if (other.message != null)
				return false;
		} else if (!message.equals(other.message))
			return false;
		if (title == null) {
			if (other.title != null)
				return false;
		} else if (!title.equals(other.title))
			return false;
		return true;
	}
}
