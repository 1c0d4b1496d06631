/*
 * Feeds a tree that groups topics under the letters A to Z. The roots are letter strings, and each
 * letter's children are the level-2 topics of the current issue whose first letter matches, loaded
 * from BookRepository. Deeper levels follow each topic's own children. getParent mirrors this by
 * mapping level-2 topics back to their first letter.
 */
package ch.miretec.ilp.rcp.masterview.parts.adapter;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.BookRepository;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class ILPTopicSectionContentProvider implements ITreeContentProvider {

	private static ILogger logger = ILPLogManager.getLogger(ILPTopicSectionContentProvider.class);

	/**
	 * Set from the viewer input; the letter lookup queries topics of this issue.
	 */
	private ILPIssueDef issue;


	@Override
	public void dispose() {
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		this.issue = (ILPIssueDef)newInput; 
	}

	@Override
	public Object[] getElements(Object inputElement) {

		// All 26 letters are always roots, whether or not any topic starts with them.
		String[] sections = new String[] {"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};

		return sections;
	}

	@Override
	public Object[] getChildren(Object parentElement) {

		if (parentElement instanceof String) {
			try {
				return BookRepository.getInstance().findTopicsByLevelAndFirstLetter(issue, 2, (String)parentElement).toArray();
			} catch (MigrationException e) {
				// On a failed lookup the error is logged and null is returned as the children.
				logger.error("Could not fetch topics having firstLetter: " + (String)parentElement + " from issue: " + issue, e);
			}
		} else if (parentElement instanceof ILPTopic) {
			return ((ILPTopic)parentElement).getChildren().toArray();
		}
		return null;
	}

	@Override
	public Object getParent(Object element) {
		if (element instanceof ILPTopic) {
			if (((ILPTopic)element).getLevel() > 2) {
				return ((ILPTopic)element).getParent();
			} else {
				return ((ILPTopic)element).getTitleFirstLetter();
			}
		} else {
			return null;
		}
	}

	@Override
	public boolean hasChildren(Object element) {

		if (element instanceof String) {
			// Every letter reports children, so it stays expandable even if the lookup later finds
			// none.
			return true;
		} else if (element instanceof ILPTopic) {
			if (((ILPTopic)element).getChildren().size() > 0) {
				return true;
			}
		} else {
			return false;
		}
		return false;
	}
}
