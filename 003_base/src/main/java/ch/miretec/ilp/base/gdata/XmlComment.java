/*
 * Wraps a JDOM Comment as an XmlNode of type COMMENT. The same Comment is kept both in its own
 * field and in the inherited content field, so detach and getAbsolutePath act on it. XPath
 * selection of comments uses the wrapped comment as context, and each match is wrapped in a new
 * XmlComment.
 */
package ch.miretec.ilp.base.gdata;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Comment;
import org.jdom2.Namespace;
import org.jdom2.filter.Filters;
import org.jdom2.xpath.XPathExpression;
import org.jdom2.xpath.XPathFactory;

public class XmlComment extends XmlNode {
	private Comment comment;
	

	public XmlComment(Comment comment) {
		setComment(comment);
		// Both fields must hold the same Comment; calling setComment alone leaves the inherited
		// content pointing at the old one.
		this.content = comment;
	}
	
	public XmlComment(String textContent) {
		this(new Comment(textContent));
	}

	@Override
	public List<XmlElement> selectNodes(String xpath, List<Namespace> namespaces) {
		return null;
	}
	
	public List<XmlComment> selectComments(String xpath, List<Namespace> namespaces) {
		XPathFactory xpfac = XPathFactory.instance();
		XPathExpression<Comment> xp;
		if (namespaces != null) {
			// The namespaces are passed as the last argument, and null stands for no XPath
			// variables.
			xp = xpfac.compile(xpath, Filters.comment(), null, namespaces);
		} else {
			xp = xpfac.compile(xpath, Filters.comment());
		}
		List<Comment> nodeList = xp.evaluate(getComment());
		return toComments(nodeList.iterator());
	}
	
	protected List<XmlComment> toComments(Iterator<Comment> it) {
		List<XmlComment> list = new ArrayList<XmlComment>();
		Comment node;
		while (it.hasNext()) {
			node = it.next();
			list.add(new XmlComment(node));
		}
		return list;    
	}

	@Override
	public String getName() {
		return null;
	}

	@Override
	public NodeType getNodeType() {
		return NodeType.COMMENT;
	}

	@Override
	public String getFormattedText() {
		return getComment().getText();
	}
	
	public void appendText(String textContent) {
		// Replaces the whole text with old text plus the new part, e.g. "ab" plus "c" gives "abc".
		comment.setText(comment.getValue() + textContent);
	}

	public Comment getComment() {
		return comment;
	}

	public void setComment(Comment comment) {
		this.comment = comment;
	}

	@Override
	public String toString() {
		return this.comment.toString();
	}
	
	
}
