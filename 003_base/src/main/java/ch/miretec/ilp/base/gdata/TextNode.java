/*
 * Wraps a single JDOM Text or CDATA node so that it can be used as an XmlNode. It runs XPath
 * queries that return only text nodes from this node, and it reports its type and its
 * pretty-printed XML. It can also cut its own text around a string or delimiter and rebuild the
 * pieces inside the parent element. Each split or replace looks up the parent, detaches this node
 * and then adds new TextNode pieces. It returns the trailing piece so that a caller can keep
 * splitting.
 */
package ch.miretec.ilp.base.gdata;

import ch.miretec.ilp.base.he.StringHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.jdom2.Namespace;
import org.jdom2.Text;
import org.jdom2.filter.Filters;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;
import org.jdom2.xpath.XPathExpression;
import org.jdom2.xpath.XPathFactory;

public class TextNode extends XmlNode {

	/**
	 * This is the wrapped JDOM node. Both constructors also store it in the inherited content
	 * field, so base-class code works on the same object.
	 */
	private Text text;

	public TextNode(Text text) {
		this.text = text;
		content = text;
	}

	public TextNode(String string) {
		this.text = new Text(string);
		content = text;
	}

	/**
	 * The expression is compiled with a text filter, so only Text nodes are returned, and this
	 * node is the evaluation context. If namespaces is null, the expression is compiled without a
	 * namespace list. Each result is wrapped in a new TextNode.
	 */
	public List<TextNode> selectTexts(String xpathExpression, List<Namespace> namespaces) {
		XPathFactory fct = XPathFactory.instance();
		XPathExpression<Text> expr;
		if (namespaces != null) {
			expr = fct.compile(xpathExpression, Filters.text(), null, namespaces);
		} else {
			expr = fct.compile(xpathExpression, Filters.text());
		}
		List<Text> result = expr.evaluate(text);
		return wrapTexts(result.iterator());
	}

	@Override
	public String getName() {
		return null;
	}

	protected List<TextNode> wrapTexts(Iterator<Text> texts) {
		List<TextNode> results = new ArrayList<TextNode>();
		while (texts.hasNext()) {
			Text text = texts.next();
			results.add(new TextNode(text));
		}
		return results;
	}

	@Override
	public List<XmlElement> selectNodes(String expr, List<Namespace> namespaces) {
		return null;
	}

	@Override
	public NodeType getNodeType() {
		// Only the Text and CDATA content types are mapped; any other type gives null.
		switch (text.getCType()) {
		case Text:
			return NodeType.TEXT;
		case CDATA:
			return NodeType.CDATA;
		default:
			return null;
		}
	}

	@Override
	public String getFormattedText() {
		// Pretty formatting may trim or reflow the text, and the result is escaped XML, so the
		// split and replace methods work on the raw getText value instead.
		return new XMLOutputter(Format.getPrettyFormat()).outputString(text);
	}

	public String getText() {
		return text.getText();
	}

	public XmlElement getParentElement() {
		return new XmlElement(text.getParentElement());
	}

	@Override
	public String toString() {
		return getFormattedText();
	}

	/**
	 * The pieces are appended to the end of the parent rather than placed at this node's old
	 * position. The order is the text before stringToReplace, then xmlElement, then the text after
	 * it. A piece that StringHelper returns blank is skipped. The method returns the trailing
	 * piece, or null when that piece is blank.
	 */
	public TextNode replaceTextWith(String stringToReplace, XmlElement xmlElement) {
		String text = getText();
		// The parent must be read before removeNode, because the node no longer has a parent once
		// it is removed.
		XmlElement parent = getParentElement();
		parent.removeNode(this);
		String s1 = StringHelper.extractStringFrom_until(text, stringToReplace);
		if (StringUtils.isNotBlank(s1)) {
			TextNode node = new TextNode(s1);
			parent.addNode(node);
		}
		parent.addNode(xmlElement);
		TextNode addedNode = null;
		String s2 = StringHelper.extractString_after(text, stringToReplace);
		if (StringUtils.isNotBlank(s2)) {
			addedNode = new TextNode(s2);
			parent.addNode(addedNode);
		}
		return addedNode;
	}

	/**
	 * If first is true, the split uses the first occurrence of delimiter; otherwise it uses the
	 * last. The leading and trailing pieces become children of elementToReplace, which takes this
	 * node's place in the parent. The method returns the trailing piece, or null when it is blank.
	 */
	private TextNode splitText(String delimiter, XmlElement elementToReplace, boolean first) {
		String text = getText();
		// The insert must come before the detach, because the index is looked up from this node's
		// current position in the parent.
		insertElementBeforeSelf(elementToReplace);
		detach2();
		String s1 = first ? StringHelper.extractStringFrom_until(text, delimiter) : StringHelper
				.extractStringFrom_untilLast(text, delimiter);
		if (StringUtils.isNotBlank(s1)) {
			TextNode node = new TextNode(s1);
			// The leading text is added before the trailing text.
			elementToReplace.addNode(node);
		}
		String s2 = first ? StringHelper.extractString_after(text, delimiter) : StringHelper
				.extractTrailingString_after(text, delimiter);
		if (StringUtils.isNotBlank(s2)) {
			TextNode node = new TextNode(s2);
			elementToReplace.addNode(node);
			return node;
		}
		return null;

	}

	public TextNode splitAtFirst(String delimiter, XmlElement elementToReplace) {
		return splitText(delimiter, elementToReplace, true);
	}

	public TextNode splitAtLast(String delimiter, XmlElement elementToReplace) {
		return splitText(delimiter, elementToReplace, false);
	}

	private void insertElementBeforeSelf(XmlElement elementToReplace) {
		int index = getParentElement().indexOfNode(this);
		getParentElement().insertElement(index, elementToReplace);
	}

	private void detach2() {
		text.detach();
	}

}
