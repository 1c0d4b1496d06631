/*
 * Builds the HTML pages of the annotation (note) window by loading HTML templates and filling
 * their ${...} placeholders one step at a time. Most public view methods start from the skeleton
 * returned by getTemplateKey and pass the string through a chain of private fragment builders.
 * Each builder loads its own template or uses inline markup, fills it from a note, link or note
 * list, and splices it into a placeholder of the running html; the finished string then goes to
 * render. Several builders are called with an empty html, and their returned string is used as a
 * stand-alone fragment such as a button or an info block. Step order matters, because a step can
 * only fill a placeholder that an earlier step has already put into the page; Android checks,
 * viewer settings and registry license or sharing flags switch styles, editor bundles and hidden
 * elements.
 */
package ch.miretec.ilp.vc.annotation;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.webview.PageSize;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.he.SystemHelper;
import ch.miretec.ilp.book.auth.LicenseAccessManager.FeatureAccess;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPGroup;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPLink;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.mo.ILPResource;
import ch.miretec.ilp.book.mo.ILPSharing;
import ch.miretec.ilp.book.mo.ILPSharingTransaction;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.mo.ILPUser;
import ch.miretec.ilp.book.mo.SharingModel;
import ch.miretec.ilp.book.search.NoteWindowState;
import ch.miretec.ilp.constants.ViewerSettings;
import ch.miretec.ilp.vc.img.ExternalSvgAnnotation;
import ch.miretec.ilp.vc.img.ImageAnnotationEditor;
import ch.miretec.ilp.vc.img.SvgUtils;
import ch.miretec.ilp.vc.webv2.PortalPageController;
import ch.miretec.ilp.vc.webv2.WebV2PageTemplate;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.SystemUtils;

/**
 * Page renderer for note views, detail views and note lists. Apart from the static class logger it
 * keeps no fields, so every public method rebuilds its page from the templates.
 */
public class AnnotationHtmlRenderer extends WebV2PageTemplate {

	// --------------------------------------------------------------------------------------------
	// Static variables
	// --------------------------------------------------------------------------------------------
	private static ILogger logger = ILPLogManager.getLogger(AnnotationHtmlRenderer.class);

	// --------------------------------------------------------------------------------------------
	// Construction
	// --------------------------------------------------------------------------------------------
	public AnnotationHtmlRenderer(PortalPageController pageController) {
		// The page controller is only handed to the base template class; nothing else is stored
		// here.
		super(pageController);
	}

	// --------------------------------------------------------------------------------------------
	// Object Methods
	// --------------------------------------------------------------------------------------------
	public String contentTypeSelectionPage() {
		// Content-type chooser: the selection grid from replaceKeyPlaceholders goes into the
		// skeleton, and the wrapper gets the nContentTypeSelection class so this page is marked
		// apart from note views.
		String html = getTemplateKey();
		html = replaceKeyPlaceholders(html);
		html = replacePlaceholder("${additionalGlobalContentWrapperClasses}", "nContentTypeSelection", html);

		return render(html);
	}

	public String infoNoteView(ILPNote note, final AnnotationViewWindow annotationViewWindow) {
		// Rich-text note view: the received-note header comes first, then a CKEditor for the
		// user's own notes or read-only content for received notes. Finally the CKEditor styles
		// and scripts go into the head placeholders.
		String html = getTemplateKey();
		html = sharedHeader(html, note);
		html = detailEditorContent(html, note);
		html = replaceSocketPlaceholders(html);

		return render(html);
	}

	public String drawingNoteView(ILPNote note, final AnnotationViewWindow annotationViewWindow) {
		String html = getTemplateKey();
		html = sharedHeader(html, note);
		// Both steps take the concrete editor from the window's image editor, which supplies the
		// structure, style, script and meta templates.
		html = editorContent(html, note, annotationViewWindow.getImageEditor().getEditor());
		html = fullEditorPage(html, note, annotationViewWindow.getImageEditor().getEditor());
		// Point bundle resources to the folder of the active svg editor
		if (SystemHelper.isAndroidSystem() && ViewerSettings.getInstance().isSvgEditor()) {
			html = replacePlaceholder("http://bundle/", "http://bundle/methoddraw/", html);
		} else if (!SystemHelper.isAndroidSystem() && (ViewerSettings.getInstance().isSvgEditor() || ViewerSettings.getInstance().isSvgStylusEditor())) {
			html = replacePlaceholder("http://bundle/", "http://bundle/svgedit/", html);
		}

		return render(html);
	}

	public String linkNoteView(ILPNote note, final AnnotationViewWindow annotationViewWindow) {
		String html = getTemplateKey();
		// No shared header here; linkContent picks website/OneNote, image or file-icon content
		// from the note's first link.
		html = linkContent(html, note);

		return render(html);
	}

	public String urlNoteView(ILPNote note, final AnnotationViewWindow annotationViewWindow) {
		String html = getTemplateKey();
		// Only an icon is shown, its CSS class taken from the note's content type.
		html = urlIconContent(html, note);

		return render(html);
	}

	public String externalLinkNoteView(ILPNote note, final AnnotationViewWindow annotationViewWindow) {
		String html = getTemplateKey();
		html = sharedHeader(html, note);
		// Plain post-it layout whose text area is replaced by the external-link form of the first
		// link. A null first link yields the empty form with the default OneNote checkbox state.
		html = plainNoteLinkContent(html, note);

		return render(html);
	}

	public String sharedModelView(SharingModel model, final AnnotationViewWindow annotationViewWindow) {
		return null;
	}

	public String plainNoteView(ILPNote note, final AnnotationViewWindow annotationViewWindow) {
		String html = getTemplateKey();
		html = sharedHeader(html, note);
		// The note text is HTML-escaped inside plainTextContent, and the note's colour and state
		// classes are applied to the whole post-it.
		html = plainNoteContent(html, note);

		return render(html);
	}

	public String plainNoteDetailView(ILPNote note) {
		String html = getTemplateKey();
		// Called with an empty html, gotoButton returns only the button markup, pointing at this
		// note's pk; detailStructure places it in the frame.
		String button = gotoButton("", note.getPk());

		// The detail frame must be placed before the steps that fill ${content} and ${infoBlocks},
		// which run below.
		html = detailStructure(html, localize("label.detail"), button);
		html = plainNoteContent(html, note);
		html = sharedHeader(html, note);

		StringBuilder infoBlocks = new StringBuilder(200);
		// Both blocks are built stand-alone and concatenated; sharingInfoBlock contributes an
		// empty string when sharing is not allowed.
		infoBlocks.append(infoBlock("", note));
		infoBlocks.append(sharingInfoBlock("", note));
		html = replacePlaceholder("${infoBlocks}", infoBlocks.toString(), html);

		return render(html);
	}

	public String drawingNoteDetailView(ILPNote note) {
		String html = getTemplateKey();
		String button = gotoButton("", note.getPk());

		html = detailStructure(html, localize("label.detail"), button);
		html = sharedHeader(html, note);
		// The editor frame is inserted first so that its ${editor} slot can receive the read-only
		// SVG with the edit button in the next step.
		html = replacePlaceholder("${content}", editorStructure("", note), html);
		html = replacePlaceholder("${editor}", drawingDetailContent("", note), html);

		StringBuilder infoBlocks = new StringBuilder(200);
		infoBlocks.append(infoBlock("", note));
		infoBlocks.append(sharingInfoBlock("", note));
		html = replacePlaceholder("${infoBlocks}", infoBlocks.toString(), html);
		// The note's SVG text is also handed to the page script through ${additionalScripts}.
		html = detailScripts(html, note);

		return render(html);
	}

	public String richTextNoteDetailView(ILPNote note) {
		String html = getTemplateKey();
		String button = gotoButton("", note.getPk());

		html = detailStructure(html, localize("label.detail"), button);
		html = sharedHeader(html, note);
		html = replacePlaceholder("${content}", editorStructure("", note), html);
		// Same layout as the drawing detail, with the stored rich-text HTML in the ${editor} slot.
		html = replacePlaceholder("${editor}", richTextDetailContent("", note), html);

		StringBuilder infoBlocks = new StringBuilder(200);
		infoBlocks.append(infoBlock("", note));
		infoBlocks.append(sharingInfoBlock("", note));
		html = replacePlaceholder("${infoBlocks}", infoBlocks.toString(), html);
		// The rich-text HTML is handed to the page script, prepared the same way as the SVG in the
		// drawing detail.
		html = contentScripts(html, note);

		return render(html);
	}

	public String linkNoteDetailView(ILPNote note) {
		String html = getTemplateKey();
		String button = gotoButton("", note.getPk());

		html = detailStructure(html, localize("label.detail"), button);
		// Unlike the drawing and rich-text details, no shared header is added. linkContent also
		// adds the pick-file command while the note is editable and still has no link.
		html = linkContent(html, note);

		StringBuilder infoBlocks = new StringBuilder(200);
		infoBlocks.append(infoBlock("", note));
		infoBlocks.append(sharingInfoBlock("", note));
		html = replacePlaceholder("${infoBlocks}", infoBlocks.toString(), html);

		return render(html);
	}

	public String externalLinkNoteDetailView(ILPNote note) {
		String html = getTemplateKey();
		String button = gotoButton("", note.getPk());

		// Websites and OneNote pages can additionally be opened outside the viewer
		if (note.getFirstLink() != null && (note.getFirstLink().getLinkType().equals(ILPLink.LinkType.LINK_TYPE_WEBSITE)
				|| note.getFirstLink().getLinkType().equals(ILPLink.LinkType.LINK_TYPE_ONENOTE))) {
			// The open-externally button is appended after the goto button, so both land in the
			// frame's ${buttons} slot in that order.
			button = button + openExternallyButton("", note.getPk());
		}

		html = detailStructure(html, localize("label.detail"), button);
		html = linkContent(html, note);

		StringBuilder infoBlocks = new StringBuilder(200);
		infoBlocks.append(infoBlock("", note));
		infoBlocks.append(sharingInfoBlock("", note));
		html = replacePlaceholder("${infoBlocks}", infoBlocks.toString(), html);

		return render(html);
	}

	public String notesListView(List<ILPNote> readableNotes) {
		String html = getTemplateKey();
		// Image-annotation list: the frame gets no buttons, because buildCommands gives every
		// listed note its own goto button.
		html = detailStructure(html, localize("label.detail"), "");
		html = buildCommands(html, readableNotes);

		return render(html);
	}

	public String highlightListView(List<ILPNote> readableNotes) {
		String html = getTemplateKey();
		String button = "";

		// An empty list leaves the frame without a button instead of failing on get(0). Otherwise
		// the button jumps to the first note only.
		if (!readableNotes.isEmpty()) {
			button = gotoButton(button, readableNotes.get(0).getPk());
		}

		html = detailStructure(html, localize("label.detail"), button);
		html = highlightedTextList(html, readableNotes);

		return render(html);
	}

	public String editableListView(List<ILPNote> readableNotes) {
		String html = getTemplateKey();
		String button = "";

		// As in highlightListView, the goto button targets the first note and is left out for an
		// empty list.
		if (!readableNotes.isEmpty()) {
			button = gotoButton(button, readableNotes.get(0).getPk());
		}

		html = detailStructure(html, localize("label.detail"), button);
		html = editableFieldList(html, readableNotes);

		return render(html);
	}

	@Override
	protected String getTemplateKey() {
		// The common page skeleton. Its ${content}, ${additionalScripts}, ${additionalStyles},
		// ${additionalMeta} and wrapper-class placeholders are what the fragment builders below
		// fill.
		return loadTemplate("templates/annotation/annotationStructureTemplate.html");
	}

	private String fullEditorPage(String html, SharingModel object, ImageAnnotationEditor editor) {

		// The style and script templates come from the editor object, so each image editor variant
		// brings its own head content.
		String sStylesTemplate = loadTemplate(editor.getStylesTemplate());
		String sScriptsTemplate = loadTemplate(editor.getScriptsTemplate());
		// The nested calls run inside out: styles first, then scripts, then the editor's meta
		// template, and last the nFullExtendedEditor wrapper class.
		html = replacePlaceholder("${additionalGlobalContentWrapperClasses}", "nFullExtendedEditor", replacePlaceholder("${additionalMeta}", loadTemplate(editor.getMetaTemplate()), 
				replacePlaceholder("${additionalScripts}", sScriptsTemplate, 
						replacePlaceholder("${additionalStyles}", sStylesTemplate, html))));
		return html;
	}

	private String replaceSocketPlaceholders(String html) {
		// Same head filling as fullEditorPage, but with the CKEditor resources and an empty meta
		// block.
		String structure = loadTemplate("templates/richText/richTextCKEditorStyles.html");
		String scripts = loadTemplate("templates/richText/richTextCKEditorScripts.html");
		html = replacePlaceholder("${additionalGlobalContentWrapperClasses}", "nFullExtendedEditor", replacePlaceholder("${additionalMeta}", "", 
				replacePlaceholder("${additionalScripts}", scripts,
						replacePlaceholder("${additionalStyles}", structure, html))));		
		return html;
	}
	
	private String replaceKeyPlaceholders(String html) {
		String structure = loadTemplate("templates/annotation/annotationContentTypeSelectionTemplate.html");

		// Display or not the take photo type
		String sHideTakePhoto = SystemHelper.isAndroidSystem() ? "" : "gHidden";

		// Each content type gets a localized tooltip in the selection grid.
		structure = replacePlaceholder("${tooltipPlain}", localize("annotation.label.type.plainText"), structure);
		structure = replacePlaceholder("${tooltipRichText}", localize("annotation.label.type.richText"), structure);
		structure = replacePlaceholder("${tooltipDrawing}", localize("annotation.label.type.drawing"), structure);
		structure = replacePlaceholder("${tooltipFilePick}", localize("annotation.label.type.filePick"), structure);
		structure = replacePlaceholder("${tooltipExternalLink}", localize("annotation.label.type.externalLink"), structure);
		structure = replacePlaceholder("${tooltipTakePhoto}", localize("annotation.label.type.takePhoto"), structure);

		// On Android the marked element is hidden by an inline style
		if (SystemHelper.isAndroidSystem()) {
			structure = replaceIn("${brutal.inline.style}", "style=\"display:none;\"", structure);
		}

		// String.replace writes the filled grid into every ${content} of the page. Because
		// sHideTakePhoto is "" only on Android, the take-photo choice carries gHidden on every
		// other system.
		html = html.replace("${content}", replacePlaceholder("${hideTakePhoto}", sHideTakePhoto,
				replacePlaceholder("${annotation.label.selectType}", localize("annotation.label.selectType"), structure)));

		return html;
	}

	private String plainNoteContent(String html, ILPNote note) {
		String structure = loadTemplate("templates/annotation/annotationContentNotePlainTemplate.html");
		if (SystemHelper.isAndroidSystem()) {
			// On Android, inline flex styles let the post-it's lower part and container stretch to
			// fill the height.
			structure = replacePlaceholder("${postit.lower.style}", "style=\"display: flex; flex-grow: 1\"", structure);
			structure = replacePlaceholder("${postit.container.style}", "style=\"display: flex; flex-flow: column; align-items: stretch\"", structure);
		}
		
		structure = replacePlaceholder("${noteTitle}", noteTitleHtml(note), structure);
		structure = replacePlaceholder("${notePk}", "" + note.getPk(), structure);
		structure = plainTextContent(structure, note);
		// Colour and state run last, over the whole post-it, so they also reach placeholders
		// brought in by plainTextContent.
		structure = noteStyled(structure, note);

		html = replaceOrDefault(html, "${content}", structure);

		return html;
	}

	private String plainNoteLinkContent(String html, ILPNote note) {
		String structure = loadTemplate("templates/annotation/annotationContentNotePlainTemplate.html");
		structure = replacePlaceholder("${noteTitle}", noteTitleHtml(note), structure);
		structure = replacePlaceholder("${notePk}", "" + note.getPk(), structure);
		// The text area holds the external-link form of the first link. That link may be null,
		// which externalLinkContent handles as a new, empty link.
		structure = externalLinkContent(structure, note.getFirstLink());

		structure = noteStyled(structure, note);

		html = replaceOrDefault(html, "${content}", structure);

		return html;
	}

	private String editorContent(String html, ILPNote note, ImageAnnotationEditor editor) {

		String structure = editorStructure("", note);
		String editorStructure = null;

		// The user's own drawings get the live editor block. For received notes, the read-only
		// detail content and the scripts that expose the SVG are used instead.
		if (!note.isReceived()) {
			editorStructure = editorBlock(structure, note, editor);
		} else {
			// Received notes are shown read-only
			String sDrawingDetailContent = drawingDetailContent("", note);
			structure = structure.replace("${editor}", sDrawingDetailContent);
			editorStructure = structure;
			html = detailScripts(html, note);
		}
		// String.replace puts the editor structure into every ${content} placeholder of the page.
		html = html.replace("${content}", editorStructure);
		return html;
	}

	private String detailScripts(String html, ILPNote note) {
		String scriptsTemplate = loadTemplate("templates/annotation/annotationDetailGetContentTemplate.html");
		// Apostrophes are escaped and, for non-blank text, every line break is removed, so the
		// inserted note text sits on one line in the script template. Blank or empty text skips
		// the newline removal.
		String noteText = StringHelper.replaceAposWithEscapedApos(note.getText());
		if (!StringHelper.isBlank(noteText)) {
			noteText = StringHelper.removeAllNewlines(noteText);
		}
		scriptsTemplate = replacePlaceholder("${fullNoteText}", noteText, scriptsTemplate);
		html = replacePlaceholder("${additionalScripts}", scriptsTemplate, html);
		return html;
	}

	private String drawingDetailContent(String html, ILPNote note) {
		String structure = loadTemplate("templates/annotation/annotationDetailContentNoteDrawingTemplate.html");
		// The SVG is inserted as raw markup, not escaped, because it has to be displayed as a
		// drawing.
		structure = replacePlaceholder("${svg}", note.getText(), structure);
		// After the pk and the localized edit label are filled, the edit button is hidden with
		// gHidden for received notes.
		html = replaceOrDefault(html, "${detailContent}", replaceLocalizedIn("label.edit", replacePlaceholder("${notePk}", "" + note.getPk(), structure)).replace("${hideEditNoteButton}", note.isReceived() ? "gHidden" : ""));
		return html;
	}

	private String detailEditorContent(String html, ILPNote note) {
		String structure = editorStructure("", note);
		structure = replacePlaceholder("${noteTitle}", noteTitleHtml(note), structure);
		structure = replacePlaceholder("${notePk}", "" + note.getPk(), structure);
		// The user's own notes get an editable CKEditor. Received notes get the read-only rich
		// text, and the page script receives the note text.
		if (!note.isReceived()) {
			String sCKEditorContent = ckEditorContent(structure, note);

			structure = sCKEditorContent;
		} else {
			// Received notes are shown read-only
			structure = structure.replace("${editor}", richTextDetailContent("", note));
			html = contentScripts(html, note);
		}

		html = replaceOrDefault(html, "${content}", structure);
		return html;
	}
	
	private String contentScripts(String html, ILPNote note) {
		// Same preparation as detailScripts: escaped apostrophes, and no line breaks unless the
		// text is blank.
		String scriptsTemplate = loadTemplate("templates/annotation/annotationDetailGetContentTemplate.html");
		String noteText = StringHelper.replaceAposWithEscapedApos(note.getText());
		if (!StringHelper.isBlank(noteText)) {
			noteText = StringHelper.removeAllNewlines(noteText);
		}
		scriptsTemplate = replacePlaceholder("${fullNoteText}", noteText, scriptsTemplate);
		html = replacePlaceholder("${additionalScripts}", scriptsTemplate, html);
		return html;
	}

	private String richTextDetailContent(String html, ILPNote note) {
		String structure = loadTemplate("templates/annotation/annotationDetailContentNoteRichTextTemplate.html");
		// The stored rich text is inserted as markup, not escaped, so its formatting shows; the
		// edit button is hidden for received notes as in the drawing detail.
		structure = replacePlaceholder("${richText}", note.getText(), structure);
		html = replaceOrDefault(html, "${detailContent}", replaceLocalizedIn("label.edit", replacePlaceholder("${notePk}", "" + note.getPk(), structure)).replace("${hideEditNoteButton}", note.isReceived() ? "gHidden" : ""));
		return html;
	}

	private String editorStructure(String html, ILPNote note) {

		// Frame shared by the drawing and rich-text editors, filled with the escaped title, the pk
		// and, through noteStyled, the colour and state classes.
		String structure = loadTemplate("templates/annotation/annotationContentEditorStructureTemplate.html");
		structure = replacePlaceholder("${noteTitle}", noteTitleHtml(note), structure);
		structure = replacePlaceholder("${notePk}", "" + note.getPk(), structure);
		
		if (SystemHelper.isAndroidSystem() && ViewerSettings.getInstance().isSimpleUi()) {
			// Only Android in simple-UI mode gets a top margin; elsewhere ${styleMargin} is left
			// to the template.
			structure = replacePlaceholder("${styleMargin}", "margin-top: 3em", structure);
		}

		structure = noteStyled(structure, note);

		html = replaceOrDefault(html, "${contentEditorStructure}", structure);

		return html;
	}

	private String editorBlock(String html, SharingModel object, ImageAnnotationEditor editor) {
		// The editor supplies its own structure template. External SVG editors also need the
		// localized label for their retrieve-drawing control.
		String structure = loadTemplate(editor.getStructureTemplate());

		if (editor instanceof ExternalSvgAnnotation) {
			structure = replacePlaceholder("${annotation.label.retrieveExternalDrawing}", localize("annotation.label.retrieveExternalDrawing"), structure);
		}

		html = replaceOrDefault(html, "${editor}", structure);

		return html;
	}

	private String ckEditorContent(String html, ILPNote note) {
		String structure = loadTemplate("templates/richText/richTextCKEditorStructureTemplate.html");
		// The CKEditor instance is given the id "annotation" and receives the note's stored HTML
		// as its initial content.
		structure = replacePlaceholder("${editorId}", "annotation", structure);
		structure = replacePlaceholder("${editorContent}", note.getText(), structure);

		html = replaceOrDefault(html, "${editor}", structure);
		return html;
	}

	private String linkContent(String html, ILPNote note) {
		String structure = loadTemplate("templates/annotation/annotationContentNotePlainTemplate.html");

		structure = replacePlaceholder("${noteTitle}", noteTitleHtml(note), structure);
		structure = replacePlaceholder("${notePk}", "" + note.getPk(), structure);

		// The first link decides the content: website and OneNote links get the link form, image
		// URLs an inline image, and anything else a file icon chosen by suffix.
		ILPLink firstLink = note.getFirstLink();
		if (firstLink != null) {
			if (firstLink.getLinkType().equals(ILPLink.LinkType.LINK_TYPE_WEBSITE) || firstLink.getLinkType().equals(ILPLink.LinkType.LINK_TYPE_ONENOTE)) {
				structure = externalLinkContent(structure, firstLink);
			} else if (firstLink.urlPointsToImage()) {
				structure = imageLinkContent(structure, firstLink);
			} else {
				structure = fileIconContent(structure, firstLink);
			}
		} else {
			// Without a link the text area is left unfilled and only a warning is logged.
			logger.warn("Could not complete html for note content local link, link is null.");
		}
		structure = noteStyled(structure, note);

		// offer picking a file while the note has no link yet
		String sCallback = String.format(Locale.ENGLISH, "pickFile?note=%d", note.getPk());
		// The pick-file command appears only on editable notes that have no link yet; once a file
		// is attached, the note is shown with its link instead.
		if (!note.isReceived() && !note.hasLinks()) {
			structure = additionalCommand(structure, sCallback, "filePick");
		}

		html = replaceOrDefault(html, "${content}", structure);

		return html;
	}

	private String urlIconContent(String html, ILPNote note) {
		String structure = loadTemplate("templates/annotation/annotationNoteTextUrlIconTemplate.html");
		structure = replacePlaceholder("${iconCss}", note.getContentTypeEnum().getCssClass(), structure);
		html = replaceOrDefault(html, "${content}", structure);
		return html;
	}

	private String plainTextContent(String html, ILPNote note) {
		String structure = loadTemplate("templates/annotation/annotationContentNotePlainTextTemplate.html");
		if (SystemHelper.isAndroidSystem()) {
			structure = replacePlaceholder("${postit.text.style}", "style=\"flex-grow:1\"", structure);
		}
		// escapeHtml4 turns user text such as "a<b" into "a&lt;b", so the text is shown literally
		// instead of being parsed as markup.
		structure = replacePlaceholder("${noteText}", StringEscapeUtils.escapeHtml4(note.getText()), structure);
		html = replaceOrDefault(html, "${noteContentText}", structure);

		return html;
	}

	private String imageLinkContent(String html, ILPLink link) {

		String structure = loadTemplate("templates/annotation/annotationNoteTextImageTemplate.html");
		// The image is loaded through the local server: the server URL, then "imageresource/",
		// then the link's URL.
		structure = replacePlaceholder("${imgSrc}", AppDirectories.getServerUrl() + "imageresource/" + link.getUrl(), structure);
		html = replaceOrDefault(html, "${noteContentText}", structure);

		return html;
	}

	private String externalLinkContent(String html, ILPLink link) {
		String structure = loadTemplate("templates/annotation/annotationContentNoteExternalLinkTemplate.html");
		if (link != null) {
			if (link.getLinkType() == ILPLink.LinkType.LINK_TYPE_ONENOTE) {
				String onenoteLink;
				if (link.getUrl().startsWith("onenote://")) {
					onenoteLink = link.getUrl().replace("onenote://", "");
					structure = replacePlaceholder("${openInOnenote}", "checked", structure);
				} else {
					onenoteLink = link.getUrl();
				}
				structure = replacePlaceholder("${onenoteLink}", onenoteLink, structure);
			} else if (link.getLinkType() == ILPLink.LinkType.LINK_TYPE_WEBSITE) {
				structure = replacePlaceholder("${webLink}", link.getUrl(), structure);
			}
		} else {
			// A null link means a new link form: the open-in-OneNote checkbox starts checked on
			// every system except Windows.
			structure = replacePlaceholder("${openInOnenote}", SystemUtils.IS_OS_WINDOWS ? "" : "checked", structure);
		}

		html = replaceOrDefault(html, "${noteContentText}", structure);

		return html;
	}

	private String fileIconContent(String html, ILPLink link) {
		String structure = loadTemplate("templates/annotation/annotationNoteTextFileIconTemplate.html");
		// The file icon class is derived from the URL suffix of the link.
		structure = replacePlaceholder("${iconCss}", ILPResource.getResourceCssClassFromSuffix(link.getUrlSuffix()), structure);
		html = replaceOrDefault(html, "${noteContentText}", structure);

		return html;
	}

	private String detailStructure(String html, String title, String sButton) {
		String structure = loadTemplate("templates/annotation/annotationDetailStructureTemplate.html");
		// The wrapper class marks the whole page as a detail view, while the title and buttons go
		// into the frame template.
		html = replacePlaceholder("${additionalGlobalContentWrapperClasses}", "nAnnotationDetail", html);
		structure = replacePlaceholder("${title}", title, structure);
		structure = replacePlaceholder("${buttons}", sButton, structure);

		html = replaceOrDefault(html, "${content}", structure);

		return html;
	}

	private String buildCommands(String html, List<ILPNote> readableNotes) {
		// One template copy is filled per note and appended, so the list order follows
		// readableNotes.
		String structure = loadTemplate("templates/annotation/annotationContentImageAnnotationTemplate.html");
		StringBuilder imageAnnotation = new StringBuilder(200);
		for (ILPNote note : readableNotes) {
			String modifiedStructure = structure;

			String sInfoBlock = infoBlock("", note);

			String sImageUrl = SvgUtils.getImageUrl(note.getAccessPath());
			String sSvg = note.getText();
			// The note's annotation is removed from the SVG, and the SVG's measured width and
			// height are then used both as its viewBox and as its size, so an 800×600 drawing gets
			// viewBox and size 800×600. The drawing is shown over the page image found through the
			// note's access path.
			sSvg = SvgUtils.removeAnnotation(sSvg);

			PageSize svgSize = SvgUtils.svgSize(sSvg);

			modifiedStructure = replaceIn("${notePk}", "" + note.getPk(), modifiedStructure);
			modifiedStructure = replacePlaceholder("${img}", sImageUrl, modifiedStructure);
			modifiedStructure = replacePlaceholder("${svg}", SvgUtils.setViewBoxAndSize(sSvg, svgSize.width, svgSize.height, svgSize.width, svgSize.height), modifiedStructure);
			// Each note block carries its own goto button and info block.
			modifiedStructure = gotoButton(modifiedStructure, note.getPk());
			modifiedStructure = replacePlaceholder("${infoBlock}", sInfoBlock, modifiedStructure);
			imageAnnotation.append(modifiedStructure);
		}
		String html2 = replaceOrDefault(html, "${content}", imageAnnotation.toString());			

		return html2;
	}

	private String highlightedTextList(String html, List<ILPNote> readableNotes) {
		String structure = loadTemplate("templates/annotation/annotationContentHighlightTemplate.html");
		StringBuilder highlights = new StringBuilder(200);
		// A small spacer comes before the first highlight.
		highlights.append(prependSpacer("", "small"));

		for (ILPNote note : readableNotes) {
			String modifiedStructure = structure;
			modifiedStructure = replacePlaceholder("${notePk}", "" + note.getPk(), modifiedStructure);
			// The highlight colour is written as an rgba string from the note's UI colour, and the
			// text is HTML-escaped.
			modifiedStructure = replacePlaceholder("${color}", note.uiColor().toRgbaString(), modifiedStructure);
			modifiedStructure = replacePlaceholder("${highlightedText}", StringEscapeUtils.escapeHtml4(note.getText()), modifiedStructure);
			highlights.append(modifiedStructure);

		}

		html = replaceOrDefault(html, "${content}", highlights.toString());
		return html;
	}

	private String editableFieldList(String html, List<ILPNote> readableNotes) {
		String structure = loadTemplate("templates/annotation/annotationContentEditableFieldTemplate.html");
		StringBuilder editables = new StringBuilder(200);
		editables.append(prependSpacer("", "small"));

		for (ILPNote note : readableNotes) {
			// checkboxes are not listed
			if (note.getContentType() != null && note.getContentType().equals(ILPNote.ContentType.CONTENT_TYPE_EDITABLE_CHECKBOX) || note.getKey().contains("editableCheckbox")) {
				continue;
			}

			String modifiedStructure = replacePlaceholder("${text}", StringEscapeUtils.escapeHtml4(note.getText()), structure);
			editables.append(modifiedStructure);

		}

		html = replaceOrDefault(html, "${content}", editables.toString());
		return html;
	}

	private String infoBlock(String html, ILPNote note) {
		String structure = loadTemplate("templates/annotation/annotationNoteIndicationInfoBlockTemplate.html");
		// The labels are localized first; the dates below are then filled.
		structure = replaceWithLocalized("annotation.label.lastUpdate", structure);
		structure = replaceWithLocalized("annotation.label.createdOn", structure);

		// A missing last-update or creation date is shown as "-" instead of a formatted date.
		String sLastUpdated = note.getLastUpdate() != null ? ConverterUtil.formatDateYearOrDDMMYYYY(note.getLastUpdate().toDate()) : "-";
		String sCreatedOn = note.getDate() != null ? ConverterUtil.formatDateYearOrDDMMYYYY(note.getDate().toDate()) : "-";

		structure = replacePlaceholder("${lastUpdate}", sLastUpdated, structure);
		structure = replacePlaceholder("${createdOn}", sCreatedOn, structure);
		html = replaceOrDefault(html, "${indicationInfoBlock}", structure);

		return html;
	}

	private String sharingInfoBlock(String html, SharingModel object) {
		// When sharing is not allowed, the html passed in is returned as it is; for a stand-alone
		// call that is the empty string, so no sharing block appears.
		if (!ILPBookRegistry.instance().isAllowedToShare()) {
			return html;
		}
		String structure = loadTemplate("templates/annotation/annotationNoteSharingInfoBlockTemplate.html");
		structure = replaceWithLocalized("annotation.label.sharedWith", structure);

		// The HashSet reduces several sharings of the same transaction to one entry. The listing
		// order follows the set, not the order of the sharings.
		Set<ILPSharingTransaction> transactions = new HashSet<>();
		for (ILPSharing sharing : object.getSharings()) {
			transactions.add(sharing.getSharingTransaction());
		}

		StringBuffer transactionDescriptions = new StringBuffer();
		for (ILPSharingTransaction transaction : transactions) {
			transactionDescriptions.append("<dd>");
			// Each transaction name is HTML-escaped and put into its own <dd> element.
			transactionDescriptions.append(StringEscapeUtils.escapeHtml4(transaction.displayName()));
			transactionDescriptions.append("</dd>");
		}

		structure = replacePlaceholder("${sharedWith}", transactionDescriptions.toString(), structure);
		html = replaceOrDefault(html, "${sharingInfoBlock}", structure);
		return html;
	}

	private String sharedHeader(String html, ILPNote note) {
		// Only received notes get the "sent from" header; for all other notes the html is returned
		// unchanged.
		if (!note.isReceived()) {
			return html;
		}
		String structure = loadTemplate("templates/annotation/annotationSharedHeader.html");

		ILPSharingTransaction transaction = null;
		ILPUser owner = null;

		ILPUser currentUser = ILPBookRegistry.instance().getCurrentUser();

		// Sharings without a transaction or owner are logged and passed over. The loop stops at
		// the first sharing whose owner is not the current user, and that transaction and owner
		// feed the header.
		for (ILPSharing sharing : note.getSharings()) {
			transaction = sharing.getSharingTransaction();
			if (transaction == null) {
				logger.warn("Sharing " + sharing + " does not contain a transaction");
				continue;
			}
			owner = transaction.getOwner();
			if (owner == null) {
				logger.warn("Transaction " + transaction + " does not contain a owner");
				continue;
			}
			if (!owner.equals(currentUser)) {
				// TODO warum nicht owner.equals(currentUser) ?
				break;
			}
		}
		// If no usable transaction and owner were found, no header is built and a warning is
		// logged.
		if (transaction == null || owner == null) {
			logger.warn("Note " + note.getPk() + " has no sharing with a transaction and owner");
			return html;
		}
		ILPGroup group = null;
		// Only the first group of the transaction is named. With a group, the text reads group
		// name, then dossier title; without one, it reads the dossier title alone. Both names are
		// escaped.
		if (transaction.getGroups().size() > 0) {
			group = transaction.getGroups().get(0);

		}
		String sGroupInfo = null;
		if (group != null) {
			sGroupInfo = LocalizedStrings.localize("label.sharing.group.genitiv") + ": " + StringEscapeUtils.escapeHtml4(group.getName()) + ", " + LocalizedStrings.localize("label.sharing.dossier") + ": " + StringEscapeUtils.escapeHtml4(transaction.getTitle());
		} else {
			sGroupInfo = LocalizedStrings.localize("label.sharing.dossier") + ": " + StringEscapeUtils.escapeHtml4(transaction.getTitle());
		}

		owner = transaction.getOwner();
		structure = structure.replace("${sharing.label.sentFrom}",
				LocalizedStrings.localize("sharing.label.sentFrom"));
		structure = structure.replace("${receivedFrom}", sGroupInfo);
		structure = structure.replace("${userFullName}", StringEscapeUtils.escapeHtml4(owner.getFullNameSharing()));
		// Locale.GERMAN is the fallback in case Locale.getDefault throws.
		Locale locale = Locale.GERMAN;
		try {
			locale = Locale.getDefault();
		} catch (Exception e) {
			logger.warn("Could not set Locale, reason: " + e);
		}
		structure = structure.replace("${transaction.date}",
				transaction.getCreationDate().toString("EEE, dd MMM. yyyy - HH:mm", locale));
		String avatarColor = owner.getAvatar();
		// A null avatar colour becomes an empty string, so the template never shows the text
		// "null".
		structure = structure.replace("${avatarColor}", avatarColor != null ? avatarColor : "");
		structure = structure.replace("${userInitials}", StringEscapeUtils.escapeHtml4(owner.userInitials()));
		html = replaceOrDefault(html, "${sharedAnnotationHeader}", structure);
		return html;
	}

	private String additionalCommand(String html, String sCommand, String sIconName) {
		String structure = loadTemplate("templates/annotation/annotationAdditionalCommandTemplate.html");
		// The command string becomes the command the control triggers, and the icon name is used
		// as its CSS class.
		structure = replacePlaceholder("${directCommand}", sCommand, structure);
		structure = replacePlaceholder("${iconCss}", sIconName, structure);

		html = replaceOrDefault(html, "${additionalCommands}", structure);

		return html;
	}

	private String gotoButton(String html, int iPk) {
		String structure = loadTemplate("templates/annotation/annotationGotoAnnotationButtonTemplate.html");
		// The localized "show in content" label is filled, and the pk tells the button which note
		// to jump to.
		structure = replaceLocalizedIn("annotation.label.showInContent", structure);
		structure = replacePlaceholder("${pk}", "" + iPk, structure);
		html = replaceOrDefault(html, "${gotoButton}", structure);

		return html;
	}

	private String openExternallyButton(String html, int iPk) {
		String structure = loadTemplate("templates/annotation/annotationOpenExternallyAnnotationButtonTemplate.html");
		// Same pattern as gotoButton, with the open-externally label and its own template.
		structure = replaceLocalizedIn("annotation.label.openExternally", structure);
		structure = replacePlaceholder("${pk}", "" + iPk, structure);
		html = replaceOrDefault(html, "${openExternallyButton}", structure);

		return html;
	}

	public String notesByIssueView(LinkedHashMap<ILPIssueDef, LinkedList<ILPNote>> notesMap, ILPNote.NoteType filterNoteType) {
		String html = getTemplateKey();
		// A null or empty map leaves the skeleton without any issue content.
		if (notesMap != null && !notesMap.isEmpty()) {
			html = issueGroupsContent(html, notesMap, filterNoteType);
		}
		return render(html);
	}

	private String issueGroupsContent(String html, LinkedHashMap<ILPIssueDef, LinkedList<ILPNote>> notesMap, ILPNote.NoteType filterNoteType) {
		// Inline markup, not a template: a single column flex container holding one section per
		// issue.
		String div = "<div with='100%' style='display: flex; flex-wrap: nowrap; flex-direction: column;'>";
		StringBuilder content = new StringBuilder();
		content.append(div);

		for (Map.Entry<ILPIssueDef, LinkedList<ILPNote>> entry : notesMap.entrySet()) {
			ILPIssueDef issueDef = entry.getKey();
			// Issues appear in the map's insertion order, each titled by an h2 heading.
			String title = String.format("<h2 style='font-size: 1.4em; padding-bottom: .7em; padding-top:.9em;'>%s</h2>", issueDef.getTitle());
			content.append(title);
			LinkedList<ILPNote> notes = entry.getValue();
			// An issue without notes shows a localized message naming the filtered note type
			// instead of an empty list.
			if (CollectionUtils.isEmpty(notes)) {
				String label = localize(ILPNote.localizedNoteType(filterNoteType.getCode()));
				String message = formatMessage("label.no.annotation.in.issue", new Object[] { label });
				content.append(String.format("<p>%s</p>", message));
			} else {
				content.append(noteListItems(notes));
			}
		}
		content.append("</div>");

		String ret = replaceOrDefault(html, "${content}", content.toString());

		return ret;
	}

	// Groups the notes by their topic or exercise; image annotations are only counted
	private String noteListItems(LinkedList<ILPNote> notes) {
		String modelTitle;
		// Four inline snippets: a parent row with a navigation link, a side-note line with a
		// colour icon, a highlight line, and an image-annotation count line.
		String divItem = "<div style='border-bottom: 1px solid gainsboro;'><div style='display: flex;justify-content: space-between;align-items: center;'><div>${modelTitle}</div><div style='font-size: 2em;'><a href='navigateToModel?model=${model}&pk=${pk}&matchingWord=${matchingWord}'>&#8250;</a></div></div>${itemDetails}</div>";
		String sideNoteItem = "<div style='display: flex;align-items: center; padding: 0.5em;'><img src='http://bundle/icons/annotation/${imageName}' style='max-height: 1.5em;min-width:10%;margin-right:1em;'/><div>${itemDetail}</div></div>";
		String highlightItem = "<p style='margin-bottom: 0.8em;'><span style='background-color:${color}; line-height:1.5em'>${noteText}</span></p>";
		String countItem = "<p style='margin-bottom: 0.8em;'><span style='line-height: 1.5em;'>(${noteCount}) ${noteType}</span></p>";
		ILPTopic parentTopic = null;
		ILPExercise parentExercise = null;
		String item = "";
		StringBuilder itemDetails = new StringBuilder();
		int imageAnnotations = 0;
		// Consecutive notes with the same topic or exercise share one parent row. The row's
		// ${itemDetails} stays open until the parent changes, and then it is filled from the
		// collected details. For example, with two highlights under topic A and one side note
		// under topic B, the B note first fills A's row with both highlights and then opens B's
		// row, which is filled after the loop.
		for (ILPNote note : notes) {
			try {
				boolean sameParent = false;
				if (note.getTopic() != null) {
					if (note.getTopic().equals(parentTopic)) {
						sameParent = true;
					}
					parentTopic = note.getTopic();
					modelTitle = parentTopic.getTitle();
				} else if (note.getExercise() != null) {
					if (note.getExercise().equals(parentExercise)) {
						sameParent = true;
					}
					parentExercise = note.getExercise();
					modelTitle = parentExercise.getTitle();
				} else {
					logger.warn("Note has no corresponding topic / exercise. Skipped note: " + note);
					continue;
				}

				// Closing the previous row before opening the next one leaves only one unfilled
				// ${itemDetails} in item at any time.
				if (!sameParent) {
					if (itemDetails.length() != 0) {
						item = replacePlaceholder("${itemDetails}", itemDetails.toString(), item);
						itemDetails = new StringBuilder();
					} else if (note.getNoteType() == ILPNote.NoteType.NOTE_TYPE_ANNOTATED_IMAGE) {
						if (imageAnnotations != 0) {
							// WE HAVE NOT YET ADDED THE IMAGE NOTE ITEMS
							String countItemDetail = replacePlaceholder("${noteCount}", String.valueOf(imageAnnotations),
									countItem);
							item = replacePlaceholder("${itemDetails}", replacePlaceholder("${noteType}",
									localize(ILPNote.localizedNoteType(ILPNote.NoteType.NOTE_TYPE_ANNOTATED_IMAGE.getCode())), countItemDetail),
									item);
							imageAnnotations = 0;
						}
					}
					// The new parent row links to navigateToModel with model "topic" or "exercise"
					// and that parent's pk.
					String parentItem = replacePlaceholder("${modelTitle}", modelTitle, divItem);
					if (parentTopic != null) {
						parentItem = replacePlaceholder("${model}", "topic", parentItem);
						parentItem = replacePlaceholder("${pk}", String.valueOf(parentTopic.getPk()), parentItem);
					} else if (parentExercise != null) {
						parentItem = replacePlaceholder("${model}", "exercise", parentItem);
						parentItem = replacePlaceholder("${pk}", String.valueOf(parentExercise.getPk()), parentItem);
					}
					item += parentItem;
				}

				if (note.getNoteType() == ILPNote.NoteType.NOTE_TYPE_SIDENOTE) {
					String sideNoteItemDetail = sideNoteItem;
					String noteTitle = note.getTitle();
					// The icon file name combines the content type's short name and the colour
					// index; a note with no title shows a fixed placeholder text, escaped like any
					// other title.
					String imgName = String.format("sidenote_%s_%d.svg", note.getContentTypeEnum().getShortName(),
							note.getColorIndex());
					if (StringUtils.isEmpty(noteTitle)) {
						noteTitle = "<<Kein Titel>>";
					}
					noteTitle = StringEscapeUtils.escapeHtml4(noteTitle);
					itemDetails.append(
							replacePlaceholder("${imageName}", imgName, replacePlaceholder("${itemDetail}", noteTitle, sideNoteItemDetail)));
				} else if (note.getNoteType() == ILPNote.NoteType.NOTE_TYPE_HIGHLIGHT) {
					String hightlightItemDetail = highlightItem;
					String hlColor = note.uiColor().toRgbaString();
					itemDetails.append(
							replacePlaceholder("${noteText}", StringEscapeUtils.escapeHtml4(note.getText()), replacePlaceholder("${color}", hlColor, hightlightItemDetail)));
				} else if (note.getNoteType() == ILPNote.NoteType.NOTE_TYPE_ANNOTATED_IMAGE) {
					// Image annotations get no line of their own here; they only raise the counter
					// that is shown later as a count.
					imageAnnotations++;
				}
			} catch (Exception e) {
				logger.error("Could not create note list item", e);
			}
		}

		// After the loop, the last open row is filled either with its collected details or, when
		// the first note of the list is an image note, with the pending image count; in the
		// two-image example above, B's row gets the line "(1)".
		if (itemDetails.length() != 0) {
			item = replacePlaceholder("${itemDetails}", itemDetails.toString(), item);
		} else if (notes.get(0).getNoteType() == ILPNote.NoteType.NOTE_TYPE_ANNOTATED_IMAGE) {
			if (imageAnnotations != 0) {
				// WE HAVE NOT YET ADDED THE IMAGE NOTE ITEMS
				String countItemDetail = replacePlaceholder("${noteCount}", String.valueOf(imageAnnotations), countItem);
				item = replacePlaceholder("${itemDetails}",
						replacePlaceholder("${noteType}",
								localize(ILPNote.localizedNoteType(ILPNote.NoteType.NOTE_TYPE_ANNOTATED_IMAGE.getCode())), countItemDetail),
						item);
				imageAnnotations = 0;
			}
		}

		return item;
	}

	private String noteStateReplacements(String html, ILPNote note) {
		// The extended-notes feature flag and the sharing permission decide below whether those
		// controls get gHidden.
		boolean annotationFeatureSupport = ILPBookRegistry.instance().authorizationManager().isFeatureEnabled(FeatureAccess.FEATURE_ACCESS_ANNOTATION_EXTENDED_NOTES);
		boolean sharingFeatureSupport = ILPBookRegistry.instance().isAllowedToShare();
		// The pinned and transparent states come from the note's stored presentation-style JSON,
		// while the checked state comes from the note itself.
		NoteWindowState presentationStyle = new NoteWindowState(note.getPresentationStyleJsonObject());
		boolean readOnly = note.isReceived();

		html = html.replace("${noteContentTypeCss}", note.getContentTypeEnum().getCssClass());
		// Each toggle gets a CSS class, "pressed" when on and "active" when off, plus a matching
		// "true"/"false" value.
		html = html.replace("${pinnedStateCss}", presentationStyle.isPinned() ? "pressed" : "active");
		html = html.replace("${pinnedStateValue}", presentationStyle.isPinned() ? "true" : "false");
		html = html.replace("${checkedStateCss}", note.isChecked() ? "pressed" : "active");
		html = html.replace("${checkedStateValue}", note.isChecked() ? "true" : "false");
		html = html.replace("${transparentStateCss}", presentationStyle.isTransparent() ? "pressed" : "active");
		html = html.replace("${transparentStateValue}", presentationStyle.isTransparent() ? "true" : "false");
		// Received notes are read-only: the colour selector is hidden and the title is not
		// content-editable.
		html = html.replace("${hideColorSelector}", readOnly ? "gHidden" : "");
		html = html.replace("${titleContentEditable}", readOnly ? "false" : "true");
		html = html.replace("${autocorrect}", "off");

		html = html.replace("${hideFeatureExtendedNotes}", annotationFeatureSupport ? "" : "gHidden");
		html = html.replace("${hideFeatureSharing}", sharingFeatureSupport ? "" : "gHidden");
		// The close icon is shown only on Android.
		html = html.replace("${hideCloseIcon}", SystemHelper.isAndroidSystem() ? "" : "gHidden");

		return html;
	}

	private String annotationColorCss(String html, ILPNote note) {
		// The note's colour provides both a CSS class and a numeric code for the page.
		ILPNote.AnnotationColor annotationColor = note.getAnnotationColor();

		html = html.replace("${noteColorCss}", annotationColor.getCssClass());
		html = html.replace("${noteColorCode}", "" + annotationColor.getCode());

		return html;
	}

	private String noteStyled(String html, ILPNote note) {
		// String.replace fills every occurrence, so one call styles all parts of a fragment; the
		// colour step runs before the state step.
		html = annotationColorCss(html, note);
		html = noteStateReplacements(html, note);
		return html;
	}

	private static String noteTitleHtml(ILPNote note) {
		// A null title becomes an empty string; any other title is HTML-escaped before it is
		// inserted into a template.
		return note.getTitle() != null ? StringEscapeUtils.escapeHtml4(note.getTitle()) : "";
	}

}
