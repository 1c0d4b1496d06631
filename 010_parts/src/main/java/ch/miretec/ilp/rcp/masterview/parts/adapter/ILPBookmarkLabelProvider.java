/*
 * Renders a viewer cell as styled text for a topic or a plain string. update picks by element
 * type: a topic gets a bookmark icon when bookmarked and text built by formatTopic, a string is
 * shown as it is, and any other element gets empty text. formatTopic reads the shared
 * IssueViewController on every call. When all issues are selected, it puts a grey issue title line
 * first. It then adds the optional access path and the title, with a font and colour chosen from
 * the topic's level and whether it is a user topic.
 */
package ch.miretec.ilp.rcp.masterview.parts.adapter;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.rcp.base.helper.RCPApplicationConfig;
import ch.miretec.ilp.viewcontroller.IssueViewController;

import java.sql.SQLException;

import org.apache.commons.lang3.SystemUtils;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.viewers.StyledString.Styler;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.wb.swt.SWTResourceManager;

public class ILPBookmarkLabelProvider 
				extends  StyledCellLabelProvider
{
	private static ILogger logger = ILPLogManager.getLogger(ILPBookmarkLabelProvider.class);	
	
	/**
	 * When true, formatTopic puts the topic's access path and a space in front of the title.
	 */
	private boolean showAccessPath;
	/**
	 * Read on every format to decide whether the issue title line is shown.
	 */
	private IssueViewController settings;
	
	public ILPBookmarkLabelProvider(boolean showAccessPath, IssueViewController settings)
	{
		this.showAccessPath = showAccessPath;
		this.settings = settings;
	}
	
	@Override
	public void update(ViewerCell cell) 
	{
		Object element = cell.getElement();
		
		StyledString styledString = new StyledString();
		
		if (element instanceof ILPTopic)
		{
			ILPTopic topic = (ILPTopic)element;
			// Only bookmarked topics get the icon. The image is loaded through AppConfig, and its
			// platform image is cast to an SWT Image.
			if (topic.isBookmarked())
				cell.setImage((Image) AppConfig.getInstance().loadImage("icons/content/checked_bookmark.png").getPlatformImage());
			
			// If formatting throws SQLException, the error is logged and the cell falls back to
			// the unstyled title.
			try {
					styledString = formatTopic(topic);
				} catch (SQLException e) {
					logger.error("Could not format search result in styledString: " + e.getLocalizedMessage(), e);
					styledString = new StyledString(topic.getTitle());
				}
		}
		
		else if (element instanceof String)
		{
			styledString.append(element.toString());
		}
		
		// Text and style ranges come from the same StyledString, so the ranges line up with the
		// characters; the base class then draws the cell with them.
		cell.setText(styledString.toString());
		cell.setStyleRanges(styledString.getStyleRanges());
		super.update(cell);
	}

	public StyledString formatTopic(ILPTopic topic) throws SQLException 
	{
		StyledString styledString = new StyledString();

		// The grey issue line is added only when all issues are selected and the topic has an
		// issue. Example: an issue titled "Book 2" puts "Book 2" and a newline before the topic
		// line.
		if (settings.isAllIssuesSelected() && topic != null 
				&& topic.getIssue() != null) 
		{
			ILPIssueDef issue = topic.getIssue();

			Styler issueStyler = new Styler() {
				@Override
				public void applyStyles(TextStyle textStyle) 
				{
					textStyle.font = RCPApplicationConfig.instance().getMasterViewCourseEditionLabelFont();
					textStyle.foreground = SWTResourceManager.getColor(125, 125, 125);
				}
			};

			styledString.append(issue.getTitle(), issueStyler);
			styledString.append("\n");
		}

		Styler titleStyler = new Styler() {
			@Override
			public void applyStyles(TextStyle textStyle) {
				// The styler reads the topic each time styles are applied. The font is Tahoma 11
				// on Windows and Lucida Grande 12 elsewhere, and level 1 topics are bold.
				String fontName = SystemUtils.IS_OS_WINDOWS ? "Tahoma" : "Lucida Grande";
				int fontSize = SystemUtils.IS_OS_WINDOWS ? 11 : 12;

				if (topic.getLevel().intValue() == 1) {
					textStyle.font = SWTResourceManager.getFont(fontName, fontSize, SWT.BOLD);
				} else {
					textStyle.font = SWTResourceManager.getFont(fontName, fontSize, SWT.NORMAL);
				}

				// User topics are drawn in blue (0, 96, 186) and all others in black.
				if (topic.isUserTopic()) {
					textStyle.foreground = SWTResourceManager.getColor(0, 96, 186);
				} else {
					textStyle.foreground = SWTResourceManager.getColor(0, 0, 0);
				}
			}
		};

		// Example: access path "3.2" and title "Loops" give "3.2 Loops". A null or empty path
		// leaves just "Loops", and a null title adds nothing.
		String accessPath = showAccessPath && topic != null ? topic.getAccessPath() : "";
		String wrappedTitle = "";
		String title = topic != null ? topic.getTitle() : "";

		wrappedTitle = (accessPath != null && accessPath.length() > 0 ? accessPath + " " : "") + 
				          (title != null ? title : "");

		styledString.append(wrappedTitle, titleStyler);
		// Every topic line ends with a newline, including the last one.
		styledString.append("\n");

		return styledString;
	}

	 
}
