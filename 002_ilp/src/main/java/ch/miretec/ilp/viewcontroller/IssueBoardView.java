/*
 * Builds the HTML for the resource board of one issue by filling nested page templates. renderPage
 * first prepares the ResourceTocModel for the issue. It then puts the content grid and the title
 * into the board structure template, and fills that grid with up to three blocks: an images block,
 * a media block and a scope filter block that is always present. Which blocks appear, and which
 * rows inside them are hidden or disabled, depends on the media types the model reports. The page
 * controller passed to the constructor has to be a ResourceDetailViewController, because getPage
 * casts to it.
 */
package ch.miretec.ilp.viewcontroller;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPResource;
import ch.miretec.ilp.view.ResourceTocModel;
import ch.miretec.ilp.vc.webv2.PortalPageController;
import ch.miretec.ilp.vc.webv2.WebV2PageTemplate;

public class IssueBoardView extends WebV2PageTemplate {
	
	private static final ILogger LOG = ILPLogManager.getLogger(IssueBoardView.class);

	private ILPIssueDef issue;
	private boolean allIssues;
	/**
	 * Created with the view and filled for the current issue in renderPage before any block is
	 * rendered.
	 */
	private ResourceTocModel boardView = new ResourceTocModel();

	public IssueBoardView(PortalPageController page, ILPIssueDef issue, boolean allIssues) {
		super(page);
		this.issue = issue;
		this.allIssues = allIssues;
	}
	
	/**
	 * Casts the controller given to the constructor, so any other PortalPageController type makes
	 * this throw ClassCastException.
	 */
	public ResourceDetailViewController getResourceDetailController() {
		return (ResourceDetailViewController) super.getPage();
	}

	@Override
	protected String getTemplateKey() {
		return loadTemplate("templates/board/boardStructureTemplate.html");
	}

	/**
	 * Renders only the bare structure template: the model is not prepared and the content, title
	 * and grid placeholders are not filled.
	 */
	public String render() {
		return render(getTemplateKey());
	}
		
	public String renderPage() {
		// The model is set up before the placeholder steps below, because those steps query it for
		// media types to decide what to show.
		boardView.setIssueDef(issue);
		boardView.initialize(issue);
		boardView.buildMediaTabs();
		String html = getTemplateKey();
		// Socket replacement runs first so that the ${gridItems} placeholder, which can come in
		// with the inserted content grid template, is already there when the block list is
		// substituted.
		html = replaceKeyPlaceholders(replaceSocketPlaceholders(html));
		return render(html);
	}

	private String replaceSocketPlaceholders(String html) {
		String content = loadTemplate("templates/board/boardContentGridTemplate.html");
		html = replacePlaceholder("${content}", content, html);
		html = replacePlaceholder("${title}", localize("label.toolitem.resources"), html);
		return html;
	}

	private String replaceKeyPlaceholders(String content) {		
		StringBuffer blocksHtml = new StringBuffer();
		// Each block starts from this same template string; Java strings are immutable, so every
		// replacement yields a new copy and the shared template stays unfilled.
		String block = loadTemplate("templates/board/boardBlockTemplate.html");
		// The images block is added when either image type is present; for example, with only
		// exercise images the block still shows, but its topic row is hidden.
		if (boardView.hasMediaType(ILPResource.MediaType.IMAGE_EXERCISE) || 
			boardView.hasMediaType(ILPResource.MediaType.IMAGE_TOPIC)) {
			String blockHtml = block;
			String blockContentHtml = renderImagesBlock();
			blockHtml = replacePlaceholder("${blockTitle}", localize("label.board.showImages"), blockHtml);
			blockHtml = replacePlaceholder("${blockContent}", blockContentHtml, blockHtml);
			blocksHtml.append(blockHtml);
		}
		if (boardView.hasMediaType(ILPResource.MediaType.VIDEO) ||
			boardView.hasMediaType(ILPResource.MediaType.AUDIO) ||
			boardView.hasMediaType(ILPResource.MediaType.DOCUMENT)) {
			String blockHtml = block;
			String blockContentHtml = renderMediaBlock();
			blockHtml = replacePlaceholder("${blockTitle}", localize("label.board.showMedia"), blockHtml);
			blockHtml = replacePlaceholder("${blockContent}", blockContentHtml, blockHtml);
			blocksHtml.append(blockHtml);
		} 
		// The scope filter block is appended last and with no condition, so the grid always gets
		// at least this one block.
		String blockHtml = block;
		String blockContentHtml = renderFilterBlock();
		blockHtml = replacePlaceholder("${blockTitle}", localize("label.board.filter"), blockHtml);
		blockHtml = replacePlaceholder("${blockContent}", blockContentHtml, blockHtml);
		blocksHtml.append(blockHtml);
		content = replacePlaceholder("${gridItems}", blocksHtml.toString(), content);
		return content;
	}

	private String renderImagesBlock() {
		String blockContentHtml = loadTemplate("templates/board/boardBlockResourceImagesTemplate.html");
		blockContentHtml = replaceWithLocalized("label.course.toc.title", blockContentHtml); 
		blockContentHtml = replaceWithLocalized("label.course.exercises", blockContentHtml); 
		// Rows for absent media types get the pHidden class, and rows for present but not enabled
		// types get disabled, so a type can be visible but not selectable.
		if (! boardView.hasMediaType(ILPResource.MediaType.IMAGE_TOPIC)) {
			blockContentHtml = replaceIn("${hideRowTopicImages}", "pHidden", blockContentHtml);
		}
		if (! boardView.hasMediaType(ILPResource.MediaType.IMAGE_EXERCISE)) {
			blockContentHtml = replaceIn("${hideRowExerciseImages}", "pHidden", blockContentHtml);
		}
		if (! boardView.isMediaEnabled(ILPResource.MediaType.IMAGE_TOPIC)) {
			blockContentHtml = replaceIn("${disableRowTopicImages}", "disabled", blockContentHtml);
		}
		if (! boardView.isMediaEnabled(ILPResource.MediaType.IMAGE_EXERCISE)) {
			blockContentHtml = replaceIn("${disableRowExerciseImages}", "disabled", blockContentHtml);
		}
		return blockContentHtml;
	}

	private String renderMediaBlock() {
		String blockContentHtml = loadTemplate("templates/board/boardBlockResourceMediaTemplate.html");
		blockContentHtml = replaceWithLocalized("tooltip.resources.videos", blockContentHtml);
		blockContentHtml = replaceWithLocalized("tooltip.resources.audios", blockContentHtml);
		blockContentHtml = replaceWithLocalized("label.resourceGroup.plural.4", blockContentHtml);
		if (! boardView.hasMediaType(ILPResource.MediaType.VIDEO)) {
			blockContentHtml = replaceIn("${hideRowVideos}", "pHidden", blockContentHtml);
		}
		if (! boardView.hasMediaType(ILPResource.MediaType.AUDIO)) {
			blockContentHtml = replaceIn("${hideRowAudios}", "pHidden", blockContentHtml);
		}
		if (! boardView.hasMediaType(ILPResource.MediaType.DOCUMENT)) {
			blockContentHtml = replaceIn("${hideRowDocuments}", "pHidden", blockContentHtml);
		}
		if (! boardView.isMediaEnabled(ILPResource.MediaType.VIDEO)) {
			blockContentHtml = replaceIn("${disableRowVideos}", "disabled", blockContentHtml);
		}
		if (! boardView.isMediaEnabled(ILPResource.MediaType.AUDIO)) {
			blockContentHtml = replaceIn("${disableRowAudios}", "disabled", blockContentHtml);
		}
		if (! boardView.isMediaEnabled(ILPResource.MediaType.DOCUMENT)) {
			blockContentHtml = replaceIn("${disableRowDocuments}", "disabled", blockContentHtml);
		}
		return blockContentHtml;
	}

	private String renderFilterBlock() {
		String blockContentHtml = loadTemplate("templates/board/boardBlockResourceScopeTemplate.html");
		// Pre-checks the all-issues option when the view was created with allIssues set; otherwise
		// the ${checkedAllIssues} placeholder is not replaced here.
		if (allIssues) {
			blockContentHtml = replaceIn("${checkedAllIssues}", "checked", blockContentHtml);
		}
		blockContentHtml = replaceLocalizedIn("label.all.issues", blockContentHtml);
		return blockContentHtml;
	}

	@Override
	public PortalPageController getPage() {
		return getResourceDetailController();
	}
}
