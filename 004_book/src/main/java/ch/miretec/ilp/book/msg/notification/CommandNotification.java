/*
 * Turns a notification whose XML payload holds a messaging element and language-specific info
 * elements into HTML with embedded command links, hiding parts whose version window excludes the
 * DB_VERSION system property. accepts and the content walk both go through isVisible, which
 * compares minAppVersion and maxAppVersion attributes with a version read once from BookRepository
 * and cached in dbVersion. getHtmlContent runs in a fixed order: choose the info element,
 * overwrite each command's text with %s, render the main title and children into a template,
 * collapse leftover command markup to %s, then fill those placeholders in order with links built
 * from each command's action and display attributes. The nested CommandAction and DisplayType
 * enums map attribute names and integer codes to constants and fall back to their UNDEFINED
 * members.
 */
package ch.miretec.ilp.book.msg.notification;

import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.gdata.XmlElement;
import ch.miretec.ilp.book.mo.IAMessage;
import ch.miretec.ilp.book.mo.ILPSystemProperty;
import ch.miretec.ilp.book.msg.AbstractMessage;
import ch.miretec.ilp.book.msg.AbstractPayloadStrategy;
import ch.miretec.ilp.book.msg.DestinationMembersDetailDto;
import ch.miretec.ilp.book.msg.MessageException;
import ch.miretec.ilp.book.persistence.BookRepository;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

public class CommandNotification extends AbstractNotificationConverter implements AbstractPayloadStrategy.Observer {

	private static ILogger logger = ILPLogManager.getLogger(UpdateInfoNotification.class);

	/**
	 * Null until the first version check; loadDbVersion returns 0 when the property is missing or
	 * unparsable, so after the first load this field is set and the repository is read at most
	 * once per instance.
	 */
	private Integer dbVersion = null;

	private static final String ORDERED = "ordered";
	private static final String NUMBERED = "numbered";

	private static final String CONTENT = "content";
	private static final String MESSAGING = "messaging";
	private static final String TITLE = "title";
	private static final String LEAD = "lead";
	private static final String PARAGRAPH = "paragraph";

	private static final String LIST = "list";
	private static final String ITEM = "item";

	private static final String COMMAND = "command";
	private static final String SENDER = "sender";

	private static final String TITLE_ATTRIBUTE = "title";
	private static final String TYPE = "type";
	private static final String MIN_APP_VERSION = "minAppVersion";
	private static final String MAX_APP_VERSION = "maxAppVersion";
	private static final String TYPE_ATTRIBUTE = "type";
	private static final String DISPLAY = "display";
	private static final String ACTION = "action";

	private static final String LABEL = "label";
	private static final String HREF = "href";
	private static final String COURSE_ID = "courseId";
	private static final String COURSE_REFERENCE = "courseReference";

	/**
	 * A message is accepted only when its payload parses, has a messaging element somewhere below
	 * the root, and that element passes the version window; any exception counts as not accepted.
	 */
	@Override
	public boolean accepts(IAMessage iaMessage) {
		try {
			XmlElement root = parseDocument(iaMessage.getPayload());
			if (root == null) { return false; }

			XmlElement messaging = root.findFirstDescendant(MESSAGING, null);
			if (messaging == null) { return false; }

			return isVisible(messaging);

		} catch (Exception e) {
			logger.error("Could not check if message is properly formatted", e); 
			return false;
		}
	}

	@Override
	public void process(IAMessage iaMessage, AbstractMessage message) {
		// Hands the raw IAMessage and this converter to the DestinationMembersDetailDto singleton;
		// the AbstractMessage argument is not used here.
		DestinationMembersDetailDto.getInstance().saveMessageNews(iaMessage, this);
	}

	@Override
	public String getTextContent(IAMessage message) throws MessageException {
		// The text content is the title attribute of the chosen info element, so a missing title
		// surfaces as a MessageException from getMainTitle.
		XmlElement root = getContentElement(message);
		XmlElement info = selectInfoElement(root);
		return getMainTitle(info);
	}

	@Override
	public String getSender(IAMessage message) throws MessageException {
		XmlElement root = getContentElement(message);
		XmlElement info = selectInfoElement(root);
		
		// The sender is the text of the first sender element found below the chosen info element.
		return info.findFirstDescendant(SENDER, null).getText();
	}

	@Override
	public String getLeadText(IAMessage message) {
		// Returns the first lead element's text from the chosen info element, or an empty string
		// when there is none or anything fails; unlike the content walk, this lookup applies no
		// version filter.
		XmlElement root = getContentElement(message);
		try {
			XmlElement info = selectInfoElement(root);
			XmlElement leadElem = info.findFirstDescendant(LEAD, null);
			if (leadElem == null) { return ""; }
			return leadElem.getText();
		} catch (Exception e) {
			logger.error("Could not get lead text from xml"); 
		}
		return "";	
	}

	@Override
	public String getHtmlContent(IAMessage message) {
		try {
			XmlElement contentElem = getContentElement(message);
			if (contentElem == null) { throw new Exception("No content xml element found"); }

			XmlElement info = selectInfoElement(contentElem);
			// Must run before the template is built so each command contributes %s; it changes the
			// parsed tree, which belongs to this call alone because getContentElement parses the
			// payload anew each time.
			markCommandPlaceholders(info);

			StringBuilder templateBuilder = new StringBuilder();

			// The main title is written first, so the template starts with the info element's
			// title as an h2 heading, followed by its children in document order.
			appendMainTitle(info, templateBuilder);
			appendContent(info, templateBuilder);
			
			String template = templateBuilder.toString();
			// Whatever command markup the element texts still carry is reduced to one %s per
			// command, so formatCommands sees the same placeholder however a command reached the
			// template.
			template = replaceCommandTags(template);
			
			// Selected after appendContent has dropped invisible children from info, so commands
			// removed by the version filter are not selected here.
			List<XmlElement> commandElems = info.selectElements(COMMAND);
			
			return formatCommands(commandElems, template);
		} catch (Exception ex) {
			logger.error("Could not get message content as html. message: " + message, ex);
		}
		// Any failure above yields this localized generic error wrapped in a paragraph instead of
		// partial HTML.
		String generecError = LocalizedStrings.localize("notification.html.error.base");
		return "<p>" + generecError + "</p>";
	}

	private XmlElement getContentElement(IAMessage message) {
		// Returns null when the payload does not parse, otherwise the first content element
		// anywhere below the root, which may itself be null.
		XmlElement root = parseDocument(message.getPayload());
		
		if (root == null) { return null; }
		
		return root.findFirstDescendant(CONTENT, null);
	}

	private Integer getDbVersion() {
		if (dbVersion == null) { 
			Integer dbVersion = loadDbVersion();
			setDbVersion(dbVersion);
		}
		return dbVersion;
		
	}

	private void setDbVersion(Integer dbVersion) {
		this.dbVersion = dbVersion;
	}

	/**
	 * Reads DB_VERSION through BookRepository; a value such as "12" gives 12, while a missing
	 * property or a value NumberUtils cannot parse gives 0.
	 */
	private int loadDbVersion() {
		ILPSystemProperty systemProperty = BookRepository.getInstance().getSystemProperty("DB_VERSION");
		if (systemProperty != null && NumberUtils.isParsable(systemProperty.getValue())){
			return Integer.valueOf(systemProperty.getValue());
		}
		return 0;
	}

	/**
	 * Prefers the first info child whose language attribute equals the app's language setting and
	 * otherwise falls back to the first info child of any language; it throws only when there is
	 * no info child at all. For example, app language "fr" with info elements for "de" then "en"
	 * picks the "de" one.
	 */
	private XmlElement selectInfoElement(XmlElement contentElem) throws MessageException {
		String language = AppSettings.getInstance().getLanguage();
		List<XmlElement> elements = contentElem.selectElements(String.format("info[@language = '%s']", language));
		if (elements == null || elements.isEmpty()) {
			elements = contentElem.selectElements("info");
			if (elements == null || elements.isEmpty()) { throw new MessageException("Could not find info elements"); }
		}
		return elements.get(0);
	}

	private void markCommandPlaceholders(XmlElement info) {
		List<XmlElement> commands = info.selectElements(COMMAND);
		if(commands == null || commands.isEmpty()) { return; }
		for (XmlElement command: commands){
			command.setText("%s");
		}
	}
	
	private String replaceCommandTags(String template) {
		// The reluctant .*? stops at the first closing tag, so two commands in one paragraph
		// become two separate %s; because . does not match a line break here, only tags that sit
		// on one line are replaced.
		return template.replaceAll("(<command)(.*?)(<\\/command>)", "%s");
	}

	/**
	 * Walks only the direct children of elem, removes from the tree any child that fails the
	 * version window, and renders list, title, paragraph, lead and item elements while skipping
	 * every other name. Lists recurse back into this method through appendList, so nested lists
	 * produce nested ol or ul tags. A failure on one child is logged and the walk continues with
	 * the next.
	 */
	private void appendContent(XmlElement elem, StringBuilder htmlBuilder) {
		if (!elem.hasChildElements()){ return; }
		
		for (XmlElement child : elem.getChildElements()){
			try {
				String name = child.getName();
				if (!isVisible(child)) {
					elem.removeNode(child);
					continue;
				} 
				
				switch (name){
				case LIST: appendList(child, htmlBuilder); break;
				case TITLE: appendTitle(child, htmlBuilder); break;
				case PARAGRAPH: appendDiv(child, htmlBuilder); break;
				case LEAD: appendDiv(child, htmlBuilder); break;
				case ITEM: appendItem(child, htmlBuilder); break;
				default:
				}
			} catch (Exception e) {
				logger.error("Could not parse children element: " + child, e); 
			}
		}
	}

	/**
	 * An element is visible when the cached version lies inside its inclusive window; a missing,
	 * blank or unparsable bound is ignored. With version 5, minAppVersion 3 and maxAppVersion 5
	 * pass, while maxAppVersion 4 fails.
	 */
	private boolean isVisible(XmlElement elem) {
		if (this.getDbVersion() == null) { 
			logger.error("Could not DB_VERSION property from database");
			return true;
		}
		
		if (!meetsMinVersion(elem)) { return false; }
		
		if (!meetsMaxVersion(elem)){ return false; }
		
		return true;
	}

	private boolean meetsMinVersion(XmlElement elem) {
		String minVersionString = elem.getAttributeValue(MIN_APP_VERSION, null);
		if (minVersionString == null || StringUtils.isBlank(minVersionString) || !NumberUtils.isParsable(minVersionString)){
			return true;
		}
		// Only a version strictly below the minimum hides the element, so being equal to it still
		// counts as meeting it.
		if (this.getDbVersion() < Integer.valueOf(minVersionString)) {
			return false;
		}
		return true;
	}
	
	private boolean meetsMaxVersion(XmlElement elem) {
		String maxVersionString = elem.getAttributeValue(MAX_APP_VERSION, null);
		if (maxVersionString == null || StringUtils.isBlank(maxVersionString) || !NumberUtils.isParsable(maxVersionString)){
			return true;
		}
		
		// Likewise, only a version strictly above the maximum hides the element.
		if (this.getDbVersion() > Integer.valueOf(maxVersionString)) {
			return false;
		}
		return true;
	}

	/**
	 * A missing title attribute is logged and simply leaves out the heading, so the rest of the
	 * content still renders.
	 */
	private void appendMainTitle(XmlElement info, StringBuilder htmlBuilder) {
		try {
			String title = getMainTitle(info);
			htmlBuilder.append(String.format("<h2>%s</h2>", title));
		} catch (Exception e) {
			logger.error("Could not parse mainTitle from messaging xml tag", e);
		}
	}

	/**
	 * Throws rather than returning null so that getTextContent callers learn the title is absent.
	 */
	private String getMainTitle(XmlElement info) throws MessageException {
		String title = info.getAttributeValue(TITLE_ATTRIBUTE, null);
		if (title == null) { throw new MessageException("Could not get main title text from info tag"); }
		return title;
	}
	
	private void appendTitle(XmlElement elem, StringBuilder htmlBuilder) {
		String title = elem.getText();
		htmlBuilder.append(String.format("<h2>%s</h2>", title));
	}

	private void appendDiv(XmlElement elem, StringBuilder htmlBuilder) {
		htmlBuilder.append(String.format("<div>%s</div>", elem.getText()));
	}
	
	/**
	 * The opening tag is appended before recursing and the closing tag after it, so items from the
	 * list's children end up between them.
	 */
	private void appendList(XmlElement listElement, StringBuilder htmlBuilder) {
		boolean isOrderedList = isOrderedList(listElement);
		String tagList = isOrderedList ? "<ol>" : "<ul>";
		String tagListEnd = isOrderedList ? "</ol>" : "</ul>";
		
		htmlBuilder.append(tagList);
		appendContent(listElement, htmlBuilder);
		htmlBuilder.append(tagListEnd);
	}

	/**
	 * A missing type attribute defaults to ordered, and only the exact value "ordered" gives ol,
	 * so "numbered" or any other value renders ul; a lookup failure also falls back to ordered.
	 */
	private boolean isOrderedList(XmlElement listElement) {
		try {
			String type = listElement.getAttributeValue(TYPE, ORDERED);
			return (type.equals(ORDERED)) ? true : false;
		} catch (Exception e) {
			logger.error("Could not check attribut type from listElement: " + listElement, e);
		}
		return true;
	}

	private void appendItem(XmlElement elem, StringBuilder htmlBuilder) {
		htmlBuilder.append(String.format("<li>%s</li>", elem.getText()));
	}

	// Fills the %s placeholders left by the command tags with the rendered commands
	private String formatCommands(List<XmlElement> commandElems, String message) {
		List<String> commandText = new LinkedList<>();
		
		// With no commands the template is returned unchanged, including any %s it still holds.
		if (commandElems == null || commandElems.isEmpty()) { return message; }
		
		for (XmlElement commandElem : commandElems){
			try {
				String command = renderCommandElement(commandElem);
				// A command that renders to null still takes its slot as an empty string, so the
				// following commands stay in their own placeholders.
				if (command == null) { command = ""; }
				commandText.add(command);
			} catch (Exception e) {
				logger.error("Could not parse command from xml: " + commandElem, e); 
			}
		}
		
		// Fills placeholders left to right by searching for literal %s, so other percent signs in
		// the content pass through untouched, where String.format would try to parse them. For
		// "<div>Go %s now</div>" and one link L, the text before the %s is copied, L is appended,
		// start moves past the two placeholder characters, and the tail " now</div>" is added at
		// the end.
		if (!commandText.isEmpty()) { 
			StringBuilder formatted = new StringBuilder();
			int start = 0;
			for (String command : commandText) {
				int index = message.indexOf("%s", start);
				// Commands beyond the last placeholder are dropped, and placeholders beyond the
				// last command remain as literal %s.
				if (index < 0) { break; }
				formatted.append(message, start, index).append(command);
				start = index + 2;
			}
			message = formatted.append(message.substring(start)).toString();
		}
		return message;
	}

	private String renderCommandElement(XmlElement commandElement) {
		// A missing or unknown display attribute becomes UNDEFINED in fromName and is then
		// rendered as a label link.
		String typeString = commandElement.getAttributeValue(DISPLAY, null);
		DisplayType displayType = DisplayType.fromName(typeString);
		
		if (displayType == DisplayType.DISPLAY_TYPE_UNDEFINED) {
			logger.warn("Attribute display is UNDEFINED, using default DISPLAY_TYPE_LABEL");
			displayType = DisplayType.DISPLAY_TYPE_LABEL;
		}
		
		return renderCommandLink(commandElement, displayType);
	}

	private String renderCommandLink(XmlElement commandElement, DisplayType displayType) {
		try {
			// The label is the text of the first label element below the command; if it is absent,
			// the resulting exception is logged below and the command renders as null.
			String label = commandElement.findFirstDescendant(LABEL, null).getText();

			String actionString = commandElement.getAttributeValue(ACTION, null);
			CommandAction action =  CommandAction.fromName(actionString);
			// An unknown or missing action attribute gives no link at all, which formatCommands
			// turns into an empty string.
			if (action == CommandAction.COMMAND_ACTION_UNDEFINED) { return null; }
			
			String textTemplate = buildCommandUrl(commandElement, action);
			
			String linkTemplate = getLinkTemplate(displayType);
			textTemplate = String.format(linkTemplate, textTemplate, label);
			return textTemplate;
		} catch (Exception e) {
			logger.error("Could not parse internal command: " + commandElement, e); 
		}
		
		return null;			
	}

	/**
	 * Update-book commands need courseId and courseReference, application-URL and internal-link
	 * commands need href, and every other action maps to command/ followed by its constant name
	 * with no parameters.
	 */
	private String buildCommandUrl(XmlElement commandElement, CommandAction action) throws Exception {
		String htmlText = null;
		
		switch (action){
		case COMMAND_ACTION_UPDATE_BOOK:  
			htmlText = buildUpdateBookUrl(commandElement, action);
			break;
		case COMMAND_ACTION_APPLICATION_URL:
		case COMMAND_ACTION_INTERNAL_LINK:
			htmlText = buildInternalLinkUrl(commandElement, action);
			break;
		default:
			htmlText = buildActionUrl(action);
		}
		
		return htmlText;
	}
	
	private String buildUpdateBookUrl(XmlElement commandElement, CommandAction action) throws Exception {
		String courseId = commandElement.findFirstDescendant(COURSE_ID, null).getText();
		String courseReference = commandElement.findFirstDescendant(COURSE_REFERENCE, null).getText();
		
		// Blank values are rejected here; the exception reaches renderCommandLink, which logs it
		// and returns null.
		if (StringUtils.isBlank(courseId) || StringUtils.isBlank(courseReference)){
			throw new Exception("Could not format book update command. attributes courseId or courseReference missing");
		}
		
		// For courseId 42 and courseReference abc this yields
		// command/COMMAND_ACTION_UPDATE_BOOK?courseId=42&courseReference=abc.
		String htmlText = String.format("command/%s?courseId=%s&courseReference=%s", 
				action.name(), courseId, courseReference);
		return htmlText;
	}
	
	private String buildInternalLinkUrl(XmlElement commandElement, CommandAction action) throws Exception {
		String href = commandElement.findFirstDescendant(HREF, null).getText();

		if (StringUtils.isBlank(href)){
			throw new Exception("Could not format internal link command. attribute href missing");
		}

		return String.format("command/%s?href=%s", action.name(), href);
	}
	
	private String buildActionUrl(CommandAction action) {
		String htmlText;
		htmlText = String.format("command/%s", action.name());
		return htmlText;
	}

	private String getLinkTemplate(DisplayType displayType) {
		switch (displayType){
		case DISPLAY_TYPE_LABEL:
		case DISPLAY_TYPE_BUTTON:
			return "<a href=\"ilp://%s\">%s</a>";
		default: 
			return "<a class='pButton active reduced pjsCommand' data-command='%s'><div class='centerTotally'>%s</div></a>";
		}
	}

	/**
	 * The constant names must equal the action attribute exactly, because fromName relies on
	 * valueOf, which is case-sensitive. Each constant has a distinct code from 0 to 8, indexed in
	 * CODE_MAP for fromCode.
	 */
	public enum CommandAction {
		COMMAND_ACTION_UNDEFINED(0), 
		COMMAND_ACTION_REFRESH_LICENSES(1),
		COMMAND_ACTION_UPDATE_BOOK(2),
		COMMAND_ACTION_INTERNAL_LINK(3),
		COMMAND_ACTION_NAV_MY_EBOOKS(4),
		COMMAND_ACTION_NAV_HELP(5),
		COMMAND_ACTION_NAV_FEEDBACK(6),
		COMMAND_ACTION_NAV_ABOUT(7),
		COMMAND_ACTION_APPLICATION_URL(8)
		;
		private final int code;
		private static final Map<Integer,CommandAction> CODE_MAP = new HashMap<>();
		private static ILogger logger = ILPLogManager.getLogger(CommandAction.class);

		/**
		 * static initializer
		 */
		static {
			// Enum constants are built before this static block runs, so every constant is
			// registered; fromCode returns null for a code that is not in the map.
			for (CommandAction disposition : EnumSet.allOf(CommandAction.class)) {
				CODE_MAP.put(disposition.getCode(), disposition);
			}
		}

		private CommandAction(int code) {
			this.code = code;
		}

		public int getCode() {
			return this.code;
		}

		/**
		 * Return a CommandAction for the given code
		 * 
		 * @param code
		 * @return enum item for given code
		 */
		public static CommandAction fromCode(int code) {
			return CODE_MAP.get(code);
		}

		/**
		 * Return a CommandAction for the given name
		 * @param name
		 * @return enum item for given name
		 */
		public static CommandAction fromName(String name) {
			// valueOf throws for unknown names and for null instead of returning null; both cases
			// are logged and mapped to COMMAND_ACTION_UNDEFINED.
			try {
				CommandAction disposition = CommandAction.valueOf(name);
				return disposition != null ? disposition : COMMAND_ACTION_UNDEFINED;

			} catch (Exception e) {
				logger.error("ILPNotificationCommandAction not found: " + name + " return default. UNDEFINED", e);
			}
			return COMMAND_ACTION_UNDEFINED;
		}
	};
	
	/**
	 * Same lookup scheme as CommandAction, keyed by the display attribute, with codes 0 to 3 and
	 * DISPLAY_TYPE_UNDEFINED as the fallback for unknown or null names.
	 */
	public enum DisplayType {
		DISPLAY_TYPE_UNDEFINED(0),
		DISPLAY_TYPE_LABEL(1),
		DISPLAY_TYPE_BUTTON(2),
		DISPLAY_TYPE_ICON(3),
		;

		private final int code;
		private static final Map<Integer,DisplayType> CODE_MAP = new HashMap<>();
		private static ILogger logger = ILPLogManager.getLogger(DisplayType.class);

		/**
		 * static initializer
		 */
		static {
			for (DisplayType disposition : EnumSet.allOf(DisplayType.class)) {
				CODE_MAP.put(disposition.getCode(), disposition);
			}
		}

		private DisplayType(int code) {
			this.code = code;
		}

		public int getCode() {
			return this.code;
		}

		/**
		 * Return an ILPNotificationDisplayType for the given code
		 * 
		 * @param code
		 * @return enum item for given code
		 */
		public static DisplayType fromCode(int code) {
			return CODE_MAP.get(code);
		}

		/**
		 * Return an ILPNotificationDisplayType for the given name
		 * @param name
		 * @return enum item for given name
		 */
		public static DisplayType fromName(String name) {
			try {
				DisplayType disposition = DisplayType.valueOf(name);
				return disposition != null ? disposition : DISPLAY_TYPE_UNDEFINED;

			} catch (Exception e) {
				logger.error("ILPNotificationDisplayType not found: " + name + " return default. UNDEFINED", e);
			}
			return DISPLAY_TYPE_UNDEFINED;
		}
	};

}
