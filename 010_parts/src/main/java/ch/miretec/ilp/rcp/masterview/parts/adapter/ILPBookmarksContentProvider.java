/*
 * Supplies a flat list of bookmarked topics for the issue set as viewer input. When the controller
 * reports all issues selected, getElements asks BookRepository for the bookmarks of the issue's
 * whole course; otherwise it asks for those of the issue alone. On a MigrationException it logs
 * the error and returns null. No element ever has children, so the tree shows a single level.
 */
package ch.miretec.ilp.rcp.masterview.parts.adapter;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.viewcontroller.IssueViewController;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class ILPBookmarksContentProvider 
						implements ITreeContentProvider
{
	private static ILogger logger = ILPLogManager.getLogger(ILPTopicLabelProvider.class);
    private ILPIssueDef issue;   
	private IssueViewController settings;

	public ILPBookmarksContentProvider(IssueViewController settings)
	{
		this.settings = settings;
	}
	
	
	@Override
	public void dispose(){}

	
	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) 
	{
		// The input is cast to an issue definition; getElements reads the course from it when all
		// issues are selected.
		issue = (ILPIssueDef)newInput;
	}

	
	@Override
	public Object[] getElements(Object inputElement)
	{
		try {
			
			if (settings.isAllIssuesSelected())
				return  BookRepository.getInstance().getBookmarkedTopicsOfCourse(issue.getCourse()).toArray();
			else
				return  BookRepository.getInstance().getBookmarkedTopics(issue).toArray();
			
		} catch (MigrationException e) {
			logger.error("Could not fetch bookmarked topics from issue: " + issue, e);
		}
		return null;
	}
	
	@Override
	public Object[] getChildren(Object parentElement) 
	{
		return null;
	}

	@Override
	public Object getParent(Object element) {
		return null;

	}

	@Override
	public boolean hasChildren(Object element) {
		return false;
	}

}
