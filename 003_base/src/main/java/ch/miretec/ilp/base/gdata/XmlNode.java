/*
 * Base class for wrappers of JDOM content nodes, holding the Content on which detach and
 * getAbsolutePath work. Subclasses must set content, as XmlComment does in its constructor.
 * NodeType links each supported kind to its JDOM content type and fills a reverse lookup when the
 * enum is loaded.
 */
package ch.miretec.ilp.base.gdata;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom2.Content;
import org.jdom2.Namespace;
import org.jdom2.xpath.XPathHelper;

public abstract class XmlNode extends XmlQuery {
	protected Content content;
	
	public static enum NodeType {
		ELEMENT(Content.CType.Element),
		TEXT(Content.CType.Text),
		CDATA(Content.CType.CDATA),
		COMMENT(Content.CType.Comment);
		/**
		 * Filled once by the static block below, with one entry per constant keyed by its JDOM
		 * content type.
		 */
		private static final Map<Content.CType, NodeType> BY_CTYPE =
		        new HashMap<Content.CType, NodeType>();
		static {
			for (NodeType type : EnumSet.allOf(NodeType.class)) {
					BY_CTYPE.put(type.getCType(), type);
				}
			}

		Content.CType ctype;
		
		NodeType(Content.CType cType) {
			ctype = cType;
		}
		
		public Content.CType getCType() { return ctype; }

	}

	@Override
	public abstract List<XmlElement> selectNodes(String xpath, List<Namespace> namespaces);

	@Override
	public abstract String getName();
	
	public abstract NodeType getNodeType();
	
	public abstract String getFormattedText();

	public Content getContent() {
		return content;
	}

	public void setContent(Content content) {
		this.content = content;
	}

	public void detach() {
		// Removes the node from its parent; content must already be set.
		content.detach();
	}
	
	public String getAbsolutePath() {
		return XPathHelper.getAbsolutePath(getContent());
	}
}
