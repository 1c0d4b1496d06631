/*
 * Drives a web-based note (annotation) window: it decides which page to show for a note's content
 * type, loads it into the web view, and handles the custom URLs that the page navigates to as
 * commands. The constructor installs an AnnotationHtmlRenderer as the page template and registers
 * the note with ILPViewRegistry. showNote or loadNoteHtml then renders and shows the page. When
 * the page reports "loaded", initializeEditor finishes the setup for that content type. Saving
 * reads the page's JSON back into the note, writes it through the note DAO, touches the issue, and
 * posts a "noteUpdated" event so other views can refresh. The note field is shared by nearly every
 * method and may be replaced by the pickFile command.
 */
package ch.miretec.ilp.vc.annotation;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.webview.CourseViewApi;
import ch.miretec.ilp.base.webview.NoteContentView;
import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.ExtendedHashMap;
import ch.miretec.ilp.base.he.FileHelper;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.he.SystemHelper;
import ch.miretec.ilp.base.he.WebHelper;
import ch.miretec.ilp.book.analytics.AnalyticsService;
import ch.miretec.ilp.book.auth.LicenseAccessManager.FeatureAccess;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.co.ILPBookTypes;
import ch.miretec.ilp.book.mo.ILPLink;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.mo.SharingModel;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.search.NoteWindowState;
import ch.miretec.ilp.book.sharing.SharingService;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.constants.ViewerSettings;
import ch.miretec.ilp.viewcontroller.AbstractBookDetailViewController.ViewHost;
import ch.miretec.ilp.vc.img.ExternalSvgAnnotation;
import ch.miretec.ilp.vc.img.ImageAnnotationEditor;
import ch.miretec.ilp.vc.img.ImageAnnotationViewController;
import ch.miretec.ilp.vc.webv2.PortalPageController;
import ch.miretec.ilp.vc.webv2.WebV2PageTemplate;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.SystemUtils;
import org.joda.time.DateTime;
import org.json.JSONObject;

/**
 * Page controller for one note, whose behaviour is chosen by the note's ContentType;
 * handleNavigation is the entry point for every action the page triggers.
 */
public class AnnotationViewWindow extends PortalPageController {

    protected static ILogger logger = ILPLogManager.getLogger(AnnotationViewWindow.class);
    /**
     * Created anew by createImageAnnotation each time a drawing note is rendered, and null until
     * then; getImageView and initializeEditor read it.
     */
    private ImageAnnotationViewController imageEditor;

    /**
     * The note this window edits; the pickFile command can replace it with another note loaded by
     * primary key.
     */
    protected ILPNote note;
    /**
     * Supplies the file-pick and camera permissions; it may be null, in which case canPickFile and
     * canTakePhoto both answer false.
     */
    protected AnnotationCallback callback;

    /**
     * Permission hooks the hosting view implements to enable or disable the file and camera
     * entries of the type selection.
     */
    public interface AnnotationCallback {
        boolean isFilePickAllowed();
        boolean isCameraAllowed();
    }

    /**
     * The translator must be set before anything renders, because getRenderer casts it back to
     * AnnotationHtmlRenderer; registerNote records the note as open in ILPViewRegistry.
     */
    public AnnotationViewWindow(CourseViewApi viewContext, ViewHost viewHost, AnnotationCallback callback, ILPNote note) {
        super(viewContext, viewHost);
        this.note = note;
        this.callback = callback;
        this.setTranslator(new AnnotationHtmlRenderer(this));
        registerNote(note);

    }

    /**
     * The cast holds only because the constructor installed an AnnotationHtmlRenderer as the
     * translator.
     */
    public AnnotationHtmlRenderer getRenderer() {
        return (AnnotationHtmlRenderer) super.getTranslator();
    }

    /**
     * A note without a content type shows the type selection page only when isNewEmptyNote holds;
     * otherwise it is switched to plain text in memory (not persisted here) so that renderNoteHtml
     * has a type to render.
     */
    public void showNote() {
        if (note.getContentTypeEnum() == ILPNote.ContentType.CONTENT_TYPE_NONE) {
            if (isNewEmptyNote()) {
                showTypeSelection();
                return;
            } else {
                note.setContentTypeEnum(ILPNote.ContentType.CONTENT_TYPE_PLAIN_TEXT);
            }
        }

        loadNoteHtml();
    }

    public ILPNote getNote() {
        return note;
    }

    /**
     * Replaces the note without re-registering it or reloading the page; callers must load the
     * HTML themselves.
     */
    public void setNote(ILPNote note) {
        this.note = note;
    }

    public void saveCurrentNote() {
        // A panel made for on-demand display (AnnotationDetailView) holds no note yet.
        if (note != null) {
            saveNote(note);
        }
    }

    /**
     * Persists the note passed in, which need not be the window's own note (saveNoteByPk passes
     * one fetched by key).
     */
    public void saveNote(ILPNote note) {
        try {

            // A note still without a content type is discarded instead of saved: it is flagged
            // deleted, announced, deleted from the DAO, and the method returns before the final
            // notification.
            if (note.getContentTypeEnum().equals(ILPNote.ContentType.CONTENT_TYPE_NONE)) {
                note.setNoteDeleted(true);
                notifyNoteUpdated(note);
                PersistenceManager.getInstance().getNoteDao().delete(note);
                return;
            }
            AnalyticsService.getInstance().trackEvent("DetailAction", "AnnotationViewWindow SAVE: " + note.getPk());

            // The page values are copied into the note before the timestamp and update, so the DAO
            // writes what the user currently sees; if the page JSON cannot be read, the note is
            // still saved with its previous values.
            readNoteFromWebView(note);
            note.setLastUpdate(new DateTime());
            PersistenceManager.getInstance().getNoteDao().update(note);
            BookRepository.getInstance().updateTouchDate(note.getIssue());

        } catch (Exception ex) {
            // Any failure in reading, updating or touching the issue ends here; the note is still
            // announced below, so listeners may see values that were not stored.
            logger.error(String.format("Could not store note %s, reason: %s", note.getTitle(), ex));
            AppConfig.getInstance().getViewHelper().displayWarningCode("message.note.store.error");
        }

        // Runs on success and on failure alike, but not on the deletion path above, which has
        // already notified.
        notifyNoteUpdated(note);
    }

    /**
     * Fills the note from clipboard text and closes the window; a null clipboard shows a warning
     * and returns before any event, leaving the window open.
     */
    private void saveClipboardText(ILPNote note, String clipboardText) {
        try {

            if (clipboardText == null) {
                logger.warn("Could not saveNoteWithClipboardText, clipboardText is null");
                AppConfig.getInstance().getViewHelper().displayWarningCode("message.note.store.error");
                return;
            }

            // The title is the current date formatted as two-digit day, two-digit month and
            // four-digit year separated by dots, and the clipboard text becomes the body.
            updateTitleAndText(note, DateTimeFormatter.ofPattern("dd.MM.yyyy").format(LocalDateTime.now()), clipboardText);

        } catch (Exception ex) {
            logger.error("Could not save note with clipboardText, note: " + note + ", clipboardText: " + clipboardText, ex);
            AppConfig.getInstance().getViewHelper().displayWarningCode("message.note.store.error");
        }

        // From here on the note counts as done even if the update threw: the current note is
        // reloaded, the view window closed and the note removed from the registry.
        notifyNoteUpdated(note);

        ILPViewRegistry.getInstance().getViewMediator().postEvent("reloadCurrentNote", new HashMap<String, Object>());
        ILPViewRegistry.getInstance().getViewMediator().postEvent("closeViewWindow", new HashMap<String, Object>());
        ILPViewRegistry.getInstance().removeNote(note);
    }

    /**
     * Shared by the clipboard text path; unlike saveNote, it does not read the web view, so the
     * page contents are not merged in.
     */
    private void updateTitleAndText(ILPNote note, String title, String text) throws SQLException, MigrationException {

        note.setTitle(title);
        note.setText(text);
        note.setLastUpdate(new DateTime());
        PersistenceManager.getInstance().getNoteDao().update(note);
        BookRepository.getInstance().updateTouchDate(note.getIssue());

    }

    /**
     * Turns a clipboard image file into a LINK note; a missing file or a failed attachment shows
     * an invalid-file warning and returns without closing the window.
     */
    private void saveClipboardFile(ILPNote note, File file) {
        try {

            // attachFileToNote runs only when the file exists, because of short-circuit evaluation;
            // it copies the file and attaches the link, and the type is switched to LINK only
            // after it returns true.
            if (file == null || !file.exists() || !attachFileToNote(file.getAbsolutePath())) {
                AppConfig.getInstance().getViewHelper().displayWarningCode("message.note.clipboard.file.invalid");
                return;
            }

            // attachFileToNote has already stored the link, so only the type change and the issue
            // touch remain to be persisted.
            note.setContentTypeEnum(ILPNote.ContentType.CONTENT_TYPE_LINK);

            PersistenceManager.getInstance().getNoteDao().update(note);
            BookRepository.getInstance().updateTouchDate(note.getIssue());

        } catch (Exception ex) {
            logger.error("Could not create note with clipboard file", ex);
            AppConfig.getInstance().getViewHelper().displayWarningCode("message.note.store.error");
        }

        // Same closing sequence as saveClipboardText, reached after a success or a caught
        // exception.
        notifyNoteUpdated(note);

        ILPViewRegistry.getInstance().getViewMediator().postEvent("reloadCurrentNote", new HashMap<String, Object>());
        ILPViewRegistry.getInstance().getViewMediator().postEvent("closeViewWindow", new HashMap<String, Object>());
        ILPViewRegistry.getInstance().removeNote(note);
    }

    public void addCurrentNote() {
        addNote(note);
    }

    /**
     * Removes the note through BookRepository.deleteNote and then posts "noteUpdated", so
     * listeners learn that the note is gone.
     */
    public void addNote(ILPNote note) {
        BookRepository.getInstance().deleteNote(note);

        notifyNoteUpdated(note);
    }

    /**
     * Looks the note up by primary key and asks the settings object to navigate to its host; a
     * MigrationException is only logged.
     */
    protected void editNote(int pk) {
        try {
            ILPNote note = BookRepository.getInstance().findNoteByPk(pk);
            this.settings.navigateToNoteHost(note, false);
        } catch (MigrationException ex) {
            logger.warn("Could not edit note with pk: " + pk, ex);
        }
    }


    /**
     * All current models are saved before the note is looked up, so pending edits are written
     * before that note is removed by addNote.
     */
    protected void saveAndAddNote(int pk) {
        try {
            ILPViewRegistry.getInstance().getViewMediator().saveCurrentModels();
            addNote(BookRepository.getInstance().findNoteByPk(pk));
        } catch (MigrationException ex) {
            logger.warn("Could not save note with pk: " + pk, ex);
        }
    }

    /**
     * Fetches by key and runs the full saveNote path, which reads this window's web view into the
     * fetched note.
     */
    protected void saveNoteByPk(int pk) {
        try {
            saveNote(BookRepository.getInstance().findNoteByPk(pk));
        } catch (MigrationException ex) {
            logger.warn("Could not save note with pk: " + pk, ex);
        }
    }

    /**
     * Copies the SVG from the image annotation editor into the note text; without an image editor
     * this does nothing.
     */
    private void applyExternalEditorSvg() {
        try {
            if (getImageView() == null) {
                return;
            }
            String content = getImageView().getContent();
            // Blank content, or content starting with "ERROR:", leaves the note text unchanged so
            // that an editor error never overwrites a drawing.
            if (StringUtils.isBlank(content) || content.startsWith("ERROR:")) {
                logger.warn("Could not get content from image annotation editor: " + content);
                return;
            }
            getNote().setText(content);
        } catch (Exception ex) {
            logger.warn("Could not get content from external editor svg.", ex);
        }

    }

    /**
     * The event payload always carries both the note and its issue under the keys "issue" and
     * "note".
     */
    private void notifyNoteUpdated(ILPNote note) {
        Map<String, Object> map = new HashMap<>();
        map.put("issue", note.getIssue());
        map.put("note", note);
        ILPViewRegistry.getInstance().getViewMediator().postEvent("noteUpdated", map);
    }

    /**
     * Merges the JSON the page reports (through NoteContentView) into the note; a null or
     * unparsable string leaves the note untouched.
     */
    private void readNoteFromWebView(ILPNote note) {
        String contentJson = new NoteContentView(getView()).getNoteContent();
        if (contentJson == null) {
            logger.warn("Could not parse noteContentJson from webView. String is null. Note will not be updated.");
            return;
        }
        JSONObject json;
        try {
            json = new JSONObject(contentJson);
        } catch (Exception ex) {
            logger.warn("Could not parse noteContentJson from webView. Note will not be updated.", ex);
            return;
        }

        // optString, optBoolean and optInt fall back to "", false and 0, so a missing key clears
        // the title, unchecks the note and resets the color index rather than keeping the old
        // value.
        note.setTitle(json.optString("title"));
        note.setChecked(json.optBoolean("checked"));
        note.setColorIndex(json.optInt("color"));

        // set the presentationStyle
        NoteWindowState annotationPresentationStyle = note.getAnnotationPresentationStyle();
        // The window state object is updated from the same JSON and then stored back, so size and
        // framing survive the save.
        annotationPresentationStyle.applyJson(json);

        note.setAnnotationPresentationStyle(annotationPresentationStyle);

        // set text or link
        if (note.getContentTypeEnum() == ILPNote.ContentType.CONTENT_TYPE_EXTERNAL_LINK) {
            // For external links the page fields become a persistent link; for an external SVG
            // editor the text is left for applyExternalEditorSvg; every other type takes the text
            // field.
            setLinkToNote(note, json.optString("linkOneNote"), json.optString("linkWeb"), json.optBoolean("openInOnenote", false));
        } else if ((getImageView() != null) && (getImageView() instanceof ExternalSvgAnnotation)) {
            /* handled in applyExternalEditorSvg */
        } else {
            note.setText(json.optString("text"));
        }

    }

    /**
     * Replaces the note's links with one new persistent link built from the page fields; when both
     * URLs are blank, nothing is created and the existing links stay.
     */
    private void setLinkToNote(ILPNote note, String oneNoteUrl, String webUrl, boolean openInOneNote) {
        ILPLink link;
        String url;
        // A OneNote URL takes precedence over a web URL when both are filled in.
        if (StringUtils.isNotBlank(oneNoteUrl)) {
            url = oneNoteUrl;
            try {
                link = BookRepository.getInstance().createLink(ILPLink.LinkType.LINK_TYPE_ONENOTE, StringUtils.EMPTY);
            } catch (SQLException ex) {
                logger.error("Could not create persistent link. Abort set link to note.", ex);
                return;
            }
            // With openInOneNote set, a URL without the onenote scheme gets it as a prefix; it
            // then contains "://", so the https step below leaves it alone.
            if (openInOneNote && !url.startsWith("onenote://")) {
                url = "onenote://" + url;
            }
        } else if (StringUtils.isNotBlank(webUrl)) {
            url = webUrl;
            try {
                link = BookRepository.getInstance().createLink(ILPLink.LinkType.LINK_TYPE_WEBSITE, StringUtils.EMPTY);
            } catch (SQLException ex) {
                logger.error("Could not create persistent link. Abort set link to note.", ex);
                return;
            }
        } else {
            return;
        }

        if (!url.contains("://")) {
            url = "https://" + url;
        }

        // Old links are dropped only after the new link row exists, so a failed createLink leaves
        // the note as it was.
        note.removeAllLinksObjects();

        link.setUrl(url);
        link.setNote(note);

        // A failure here is only logged; the note already references the new link in memory.
        try {
            BookRepository.getInstance().updateTouchDate(note.getIssue());
            PersistenceManager.getInstance().getLinkDao().update(link);
        } catch (Exception ex) {
            logger.error("Could not update issue or link after setting link to note.", ex);
        }
    }

    /**
     * SELECTION for a new empty note without a type, EDITOR for rich text and drawings, SIMPLE for
     * everything else, including a typeless note that has content.
     */
    public AnnotationDialogType getDialogType() {
        if (note.getContentTypeEnum() == ILPNote.ContentType.CONTENT_TYPE_NONE) {
            if (isNewEmptyNote()) {
                return AnnotationDialogType.ANNOTATION_DIALOG_TYPE_SELECTION;
            } else {
                return AnnotationDialogType.ANNOTATION_DIALOG_TYPE_SIMPLE;
            }
        }

        switch (note.getContentTypeEnum()) {
            case CONTENT_TYPE_RICH_TEXT:
            case CONTENT_TYPE_DRAWING_TEXT:
                return AnnotationDialogType.ANNOTATION_DIALOG_TYPE_EDITOR;
            default:
                break;
        }

        return AnnotationDialogType.ANNOTATION_DIALOG_TYPE_SIMPLE;
    }

    /**
     * Replaces the page with the content type selection page without calling settings.onShow,
     * unlike loadNoteHtml.
     */
    private void showTypeSelection() {
        String html = this.getRenderer().contentTypeSelectionPage();
        view.loadHtml(html);
    }

    /**
     * Rendering comes before settings.onShow because rendering a drawing note creates the image
     * editor that the page then uses.
     */
    public void loadNoteHtml() {
        // This returns the HTML for the note's current content
        // type.
        String html = this.renderNoteHtml();
        settings.onShow();
        view.loadHtml(html);
    }

    /**
     * Selects the renderer page from the content type, and for link types also from the first
     * link's type; a note type with no case falls through to infoNoteView.
     */
    protected String renderNoteHtml() {
        switch (this.note.getContentTypeEnum()) {
            // Returns an empty page rather than the selection page; showNote normally resolves the
            // NONE type before this is reached.
            case CONTENT_TYPE_NONE:
                logger.warn("Note has no content type, no html generated nor shown");
                return "";
            case CONTENT_TYPE_PLAIN_TEXT:
                // PLAIN_TEXT is rendered with the plain view and RICH_TEXT with the editor view;
                // the page's own editor setup (setupRichTextEditor) handles rich text once
                // "loaded" arrives.
                return this.getRenderer().plainNoteView(this.note, this);
            case CONTENT_TYPE_RICH_TEXT:
                return this.getRenderer().infoNoteView(this.note, this);
            // Local images use linkNoteView and web images urlNoteView; any other link type falls
            // back to infoNoteView, and a note without any link gets externalLinkNoteView.
            case CONTENT_TYPE_LINK:
                ILPLink link = note.getFirstLink();
                if (link != null) {
                    ILPLink.LinkType linkType = link.getLinkType();
                    if (linkType.equals(ILPLink.LinkType.LINK_TYPE_IMAGE_LOCAL)) {
                        return this.getRenderer().linkNoteView(this.note, this);
                    }else if (linkType.equals(ILPLink.LinkType.LINK_TYPE_IMAGE_WEB)) {
                        return this.getRenderer().urlNoteView(this.note, this);
                    } else {
                        logger.warn("No local or external link type set to note. Returning notePlain html.");
                        return this.getRenderer().infoNoteView(this.note, this);
                    }
                } else {
                    return this.getRenderer().externalLinkNoteView(this.note, this);
                }
            // Each render builds a fresh image editor, discarding the previous one, before the
            // drawing page is produced.
            case CONTENT_TYPE_DRAWING_TEXT:
                this.createImageAnnotation();
                return this.getRenderer().drawingNoteView(this.note, this);
            // Only website and OneNote links get urlNoteView here; other link types get
            // infoNoteView, and a missing link gets externalLinkNoteView so the user can enter
            // one.
            case CONTENT_TYPE_EXTERNAL_LINK:
                link = note.getFirstLink();
                if (link != null) {
                    ILPLink.LinkType linkType = link.getLinkType();
                    if (linkType.equals(ILPLink.LinkType.LINK_TYPE_WEBSITE) || linkType.equals(ILPLink.LinkType.LINK_TYPE_ONENOTE)) {
                        return this.getRenderer().urlNoteView(this.note, this);
                    } else {
                        logger.warn("No local or external link type set to note. Returning notePlain html.");
                        return this.getRenderer().infoNoteView(this.note, this);
                    }
                } else {
                    return this.getRenderer().externalLinkNoteView(this.note, this);
                }
            default:
                break;
        }
        return this.getRenderer().infoNoteView(this.note, this);
    }


    /**
     * Called in the background about 20 ms after the page sends "loaded"; it finishes setup that
     * needs the page's scripts to exist.
     */
    public void initializeEditor() {

        switch (this.note.getContentTypeEnum()) {
            case CONTENT_TYPE_NONE:
                logger.warn("Note has no content type, no html generated nor shown");
                return;

            case CONTENT_TYPE_PLAIN_TEXT:
                return;

            case CONTENT_TYPE_RICH_TEXT:
                this.setupRichTextEditor();
                return;

            case CONTENT_TYPE_LINK:
                return;

            case CONTENT_TYPE_DRAWING_TEXT:
                // Assumes createImageAnnotation already ran through renderNoteHtml for this note;
                // otherwise getImageEditor is null here.
                this.getImageEditor().closeEditor();

                // Only an external SVG editor needs its files written out after the built-in
                // editor is closed.
                if (this.getImageView() instanceof ExternalSvgAnnotation) {
                    ExternalSvgAnnotation externalAnnotation = (ExternalSvgAnnotation) this.getImageView();
                    externalAnnotation.writeFiles();
                }
                return;

            // A website or OneNote link opens as soon as the page has loaded: links with an
            // application URL scheme close the window, and other links are loaded into this web
            // view.
            case CONTENT_TYPE_EXTERNAL_LINK: {
                ILPLink link = this.note.getFirstLink();
                if (link != null && (link.getLinkType().equals(ILPLink.LinkType.LINK_TYPE_WEBSITE) || link.getLinkType().equals(ILPLink.LinkType.LINK_TYPE_ONENOTE))) {
                    // Navigation and closing touch the UI, so they are moved from the background
                    // thread that called initializeEditor onto the UI thread.
                    ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (StringHelper.isAnyApplicationUrlScheme(link.getUrl())) {
                                    settings.close();
                                    return;
                                }
                                view.handleNavigation(new Request(link.getUrl()));
                            } catch (MalformedURLException ex) {
                                logger.error("Could not open link: " + link.getUrl(), ex);
                            }
                        }
                    });
                }
            }
            return;

            default:
                break;
        }
    }

    /**
     * Returns the editor inside the image controller, or null when no drawing has been rendered.
     */
    private ImageAnnotationEditor getImageView() {
        if (this.getImageEditor() != null) {
            return this.getImageEditor().getEditor();
        }
        return null;
    }

    /**
     * The editor is created with the note's text and key and attached to this window's web view,
     * so the drawing is shown and edited inside the page.
     */
    private void createImageAnnotation() {
        this.imageEditor = new ImageAnnotationViewController(null, StringUtils.EMPTY);
        ImageAnnotationEditor.AnnotationEditorType editorType = chooseEditorMode();
        ImageAnnotationEditor editor = ImageAnnotationEditor.create(this.getView(), null, note.getText(), note.getKey(), true, this.imageEditor, editorType);
        this.imageEditor.setEditor(editor);
        imageEditor.setWebView(this.getView());
    }

    /**
     * Checks the viewer settings in a fixed order (sketchpad, SVG editor, SVG stylus editor); the
     * default and external-app settings, and no setting at all, all lead to the sketchpad.
     */
    public ImageAnnotationEditor.AnnotationEditorType chooseEditorMode() {
        if (ViewerSettings.getInstance().isSketchpadEditor()) {
            return ImageAnnotationEditor.AnnotationEditorType.IMAGE_ANNOTATION_DIRECT_SKETCHPAD;
        }
        if (ViewerSettings.getInstance().isSvgEditor()) {
            return ImageAnnotationEditor.AnnotationEditorType.IMAGE_ANNOTATION_DIRECT_SVGEDITOR;
        }
        if (ViewerSettings.getInstance().isSvgStylusEditor()) {
            return ImageAnnotationEditor.AnnotationEditorType.IMAGE_ANNOTATION_DIRECT_SVGEDITOR_STYLUS;
        }
        if (ViewerSettings.getInstance().isDefaultEditor() || ViewerSettings.getInstance().isExternalAppEditor()) {
            return ImageAnnotationEditor.AnnotationEditorType.IMAGE_ANNOTATION_DIRECT_SKETCHPAD;
        }
        return ImageAnnotationEditor.AnnotationEditorType.IMAGE_ANNOTATION_DIRECT_SKETCHPAD;
    }


    /**
     * True only when adding notes is enabled by the feature check and both title and text are
     * empty; otherwise a typeless note is treated as existing plain text.
     */
    private boolean isNewEmptyNote() {
        // empty note
        if (ILPBookRegistry.instance().authorizationManager().isFeatureEnabled(FeatureAccess.FEATURE_ACCESS_TOOLBAR_SHOW_ADD_NOTES)) {
            if (StringHelper.isEmpty(this.note.getTitle()) && StringHelper.isEmpty(this.note.getText())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Handles internal URLs and returns false for them; it returns true only for URLs that match
     * none of the prefixes below.
     */
    @Override
    public boolean handleNavigation(WebView webView, Request request, WebHelper.UIWebViewNavigationType type) {
        String urlString = request.getUrl().toExternalForm();
        String decodedUrl = decodeText(urlString);

        // Checked against the raw URL, while the other prefixes are checked against the decoded
        // form.
        if (urlString.startsWith("about:blank")) {
            return false;
        }
        // In-page anchor URLs on these bases are handled here and not passed on.
        if (decodedUrl.startsWith("http://#") || decodedUrl.startsWith("http://bundle/#") || decodedUrl.startsWith("http://bundle/webResources/#")) {
            return false;
        }
        if (decodedUrl.startsWith("http://logger")) {
            String logLevel = StringHelper.extractStringFrom_after_until(urlString, "logger/", "?");
            String logMessage = StringHelper.removeURLParams(StringHelper.extractStringFrom_after(urlString, "message="));

            if (logLevel.equals("info")) {
                logger.info(String.format(Locale.ENGLISH, "JS: %s", logMessage));
            } else if (logLevel.equals("warn")) {
                logger.warn(String.format(Locale.ENGLISH, "JS: %s", logMessage));
            } else if (logLevel.equals("error")) {
                logger.error(String.format(Locale.ENGLISH, "JS: %s", logMessage));
            } else {
                logger.debug("JS: " + logMessage);
            }
            return false;
        }

        // Every annotation command is handled here and returns false, whether or not it is
        // recognised.
        if (decodedUrl.startsWith("http://annotation/")) {

            // the command is the first path segment (selectTypeOfNote/plain, openLink/externally)
            String command = StringUtils.substringBefore(StringHelper.extractCommandFromUrl_after(decodedUrl, "http://annotation/"), "/");
            // The page signals that its scripts are ready; initializeEditor runs later off this
            // thread so this navigation can return first.
            if (command.equals("loaded")) {
                ILPViewRegistry.getInstance().getViewMediator().runInBackgroundThread_afterDelay(new Runnable() {
                    @Override
                    public void run() {
                        initializeEditor();
                    }
                }, 20);
                return false;
            }

            // Every other command, including unknown ones, is counted for analytics with the
            // note's key.
            if (!command.equals("selectTypeOfNote")) {
                AnalyticsService.getInstance().trackEvent("DetailAction", "AnnotationViewWindow " + command + " : " + this.note.getPk());
            }

            // Deletion is deferred by 100 ms on the UI thread; the "note" parameter chooses
            // between the current note and another note fetched by key.
            if (command.equals("deleteNote")) {

                final ExtendedHashMap params = StringHelper.extractURLParametersFromURL(decodedUrl);

                ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {
                    @Override
                    public void run() {
                        // A matching key, or no key at all, removes the current note; a different
                        // key saves the open models first and then removes that note.
                        if (params.containsKey("note")) {
                            int pk = getNotePk(params);
                            if ((note != null) && (pk == note.getPk())) {
                                addCurrentNote();
                            } else {
                                saveAndAddNote(pk);
                            }
                        } else {
                            addCurrentNote();
                        }
                        // After removal, the current issue's model is saved and the window closed;
                        // the topic or exercise is reloaded for this window's note, whichever note
                        // was removed.
                        ILPViewRegistry.getInstance().getViewMediator().saveCurrentModelOfCurrentIssue();
                        settings.close();

                        // A note without an exercise belongs to a topic, so only one of the two
                        // reloads runs.
                        if (note.getExercise() == null) {
                            ILPViewRegistry.getInstance().getViewMediator().reloadCurrentTopic(note.getIssue(), false);
                        } else {
                            ILPViewRegistry.getInstance().getViewMediator().reloadCurrentExercise(note.getIssue());
                        }
                    }
                }, 100);
                return false;
            }

            // Sharing waits 200 ms on the UI thread, saves the note first so that the shared copy
            // contains the page edits, then asks the mediator to navigate and refresh.
            if (command.equals("shareNote")) {
                final ExtendedHashMap params = StringHelper.extractURLParametersFromURL(decodedUrl);

                ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {
                    @Override
                    public void run() {
                        // With a key, the note is saved by key and fetched again, so the shared
                        // object reflects the stored row; a fetch failure is logged and nothing is
                        // shared.
                        if (params.containsKey("note")) {
                            int pk = getNotePk(params);
                            saveNoteByPk(pk);
                            try {
                                ILPNote sharedNote = BookRepository.getInstance().findNoteByPk(pk);
                                SharingService.getInstance().shareNotes(Arrays.asList(sharedNote));
                            } catch (Exception ex) {
                                logger.warn("Could not fetch note with pk for sharing note.", ex);
                            }
                        } else {
                            saveCurrentNote();
                            SharingService.getInstance().shareNotes(Arrays.asList(note));
                        }
                        ILPViewRegistry.getInstance().getViewMediator().navigateAndRefreshToPrepareTransaction();
                    }
                }, 200);


                return false;
            }

            if (command.equals("selectTypeOfNote")) {
                String typeKey = StringUtils.substringAfterLast(decodedUrl, "/");
                if (typeKey.equals("plain")) {
                    this.note.setContentTypeEnum(ILPNote.ContentType.CONTENT_TYPE_PLAIN_TEXT);
                } else if (typeKey.equals("richText")) {
                    this.note.setContentTypeEnum(ILPNote.ContentType.CONTENT_TYPE_RICH_TEXT);
                } else if (typeKey.equals("drawing")) {
                    this.note.setContentTypeEnum(ILPNote.ContentType.CONTENT_TYPE_DRAWING_TEXT);
                } else if (typeKey.equals("filePick")) {
                    // When file picking is not allowed, the note is dropped (addNote deletes it)
                    // and the type selection page stays shown.
                    if(!canPickFile()) {
                        addCurrentNote();
                        return false;
                    }
                    this.note.setContentTypeEnum(ILPNote.ContentType.CONTENT_TYPE_LINK);
                } else if (typeKey.equals("externalLink")) {
                    this.note.setContentTypeEnum(ILPNote.ContentType.CONTENT_TYPE_EXTERNAL_LINK);
                } else if (typeKey.equals("takePhoto")) {
                    if(SystemHelper.isAndroidSystem()) {
                        canTakePhoto();
                    }
                    this.note.setContentTypeEnum(ILPNote.ContentType.CONTENT_TYPE_LINK);
                } else {
                    // Any unknown key falls back to plain text.
                    this.note.setContentTypeEnum(ILPNote.ContentType.CONTENT_TYPE_PLAIN_TEXT);
                }
                AnalyticsService.getInstance().trackEvent("DetailAction", "AnnotationViewWindow selectTypeOfNote: " + this.note.getContentTypeEnum());

                // The chosen type is persisted before the page is reloaded, so reopening the note
                // skips the selection page.
                try {
                    PersistenceManager.getInstance().getNoteDao().update(this.note);
                } catch (SQLException ex) {
                }
                // onHide pairs with the onShow that loadNoteHtml calls next, so the host sees the
                // page being hidden and shown again with the new type.
                getSettings().onHide();
                this.loadNoteHtml();
                return false;
            }

            // Builds the note from the clipboard and closes the window through the saveClipboard
            // methods; the flag passed for plain text is true and for rich text false.
            if (command.equals("createNoteFromClipboard")) {
                String typeKey = StringUtils.substringAfterLast(decodedUrl, "/");
                if (typeKey.equals("plain")) {
                    this.note.setContentTypeEnum(ILPNote.ContentType.CONTENT_TYPE_PLAIN_TEXT);
                    saveClipboardText(this.note, AppConfig.getInstance().getResourceHelper().readTextFromClipboard(true));
                } else if (typeKey.equals("richText")) {
                    this.note.setContentTypeEnum(ILPNote.ContentType.CONTENT_TYPE_RICH_TEXT);
                    saveClipboardText(this.note, AppConfig.getInstance().getResourceHelper().readTextFromClipboard(false));
                } else if (typeKey.equals("filePick")) {
                    // A file pick takes an image from the clipboard, and the note type is set to
                    // LINK only when attaching succeeds.
                    saveClipboardFile(this.note, AppConfig.getInstance().getResourceHelper().readImageFromClipboard());
                } else {
                    logger.error("Unsupported note type to create note from clipboard, type: " + typeKey);
                }
                return false;
            }

            // Reloads the page for a LINK note when file picking is allowed; the "note" parameter
            // first replaces the window's note with the one fetched by key.
            if (command.equals("pickFile")) {
                ExtendedHashMap params = StringHelper.extractURLParametersFromURL(decodedUrl);
                /* update the current note */
                if (params.containsKey("note")) {
                    int pk = getNotePk(params);

                    try {
                        this.note = BookRepository.getInstance().findNoteByPk(pk);
                    } catch (MigrationException ex) {
                        logger.error("Could not load note with pk: " + pk, ex);
                    }
                }
                // When the fetch fails, the previous note stays and is checked instead.
                if (!this.note.getContentTypeEnum().equals(ILPNote.ContentType.CONTENT_TYPE_LINK)) {
                    logger.warn("Note has wrong type to pickFile");
                    return false;
                }
                if (canPickFile()) {
                    this.loadNoteHtml();
                }
                return false;
            }

            // Takes the drawing from the external SVG editor into the note, then closes through
            // the settings object.
            if (command.equals("retrieveExternalEditorSvg")) {
                this.applyExternalEditorSvg();
                getSettings().close();
                return false;
            }

            // Does nothing when no settings object is present.
            if (command.equals("closeDialog")) {
                if (settings != null) {
                    // Deferred as deleteNote: closing stores the note read from the page, which
                    // the browser cannot answer inside this navigation.
                    ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {
                        @Override
                        public void run() {
                            settings.close();
                        }
                    }, 100);
                }   
                return false;
            }

            // The key comes from the "note" query parameter, and the segment after "/openLink/" up
            // to "?" decides the mode; for example "openLink/externally?note=5" opens note 5's
            // link outside the app.
            if (command.equals("openLink")) {
                int pk = getNotePk(StringHelper.extractURLParametersFromURL(decodedUrl));
                String externally = StringHelper.extractStringFrom_after_until(decodedUrl, "/openLink/", "?");
                this.openNoteLink(pk, externally.equals("externally"));
            }

            return false;
        }

        // Only URLs outside the internal prefixes reach this.
        return true;
    }

    /**
     * Asks the callback, so hosts control whether the file entries work.
     */
    protected boolean canPickFile() {
        if (callback != null) {
            return callback.isFilePickAllowed();
        } else {
            return false;
        }
    }

    /**
     * Asks the user for a web address and makes it the note's only link; blank input, a failed
     * link creation or a failed update returns false.
     */
    private boolean promptForExternalLink() {

        String url = AppConfig.getInstance().getViewHelper().askTextCode("annotation.label.externalLink.title", "annotation.label.externalLink.text");

        if (StringUtils.isNotBlank(url)) {

            ILPLink link;
            if (!url.contains("://")) {
                url = "https://" + url;
            }

            try {
                link = BookRepository.getInstance().createLink(ILPLink.LinkType.LINK_TYPE_WEBSITE, StringUtils.EMPTY);
            } catch (SQLException ex) {
                logger.error("Could not create persistent link. Abort set link to note.", ex);
                return false;
            }

            // External link notes are shown unframed at the default size.
            NoteWindowState annotationPresentationStyle = note.getAnnotationPresentationStyle();

            annotationPresentationStyle.resetSize();
            annotationPresentationStyle.setFramed(false);

            note.setPresentationStyle(annotationPresentationStyle.toJson());
            // The title is the address with its http or https scheme removed, passed through
            // truncate_toLength with 32.
            String title = StringHelper.truncate_toLength(url.replace("https://", "").replace("http://", ""), 32);
            note.setTitle(title);
            note.removeAllLinksObjects();

            link.setUrl(url);
            link.setNote(note);
            try {
                BookRepository.getInstance().updateTouchDate(note.getIssue());
                PersistenceManager.getInstance().getLinkDao().update(link);
                return true;
            } catch (Exception ex) {
                logger.error("Could not update issue or link after setting link to note.", ex);
            }
        }
        return false;
    }


    /**
     * Same pattern as canPickFile, for the camera.
     */
    private boolean canTakePhoto() {
        if (callback != null) {
            return callback.isCameraAllowed();
        } else {
            return false;
        }
    }

    /**
     * Copies the file into the note's issue data, stores the resulting path as the note's only
     * IMAGE_LOCAL link, and returns true only once the link row is updated.
     */
    public boolean attachFileToNote(String filePath) {
        // Used below to detect paths inside the cloud cache directory.
        File dir = ILPBookRegistry.instance().getCloudService().getCacheDirectory();

        try {
            // If the copy throws, the original path is kept and used for the link.
            filePath = ILPViewRegistry.getInstance().getViewMediator().copyResourceToUserData(filePath, note.getIssue(), null, false, false);
        } catch (IOException ex) {
            logger.error("Could not handle copy resource to user data, filePath: " + filePath, ex);
        }

        // Paths inside the cache directory are stored in the encoded user-data form rather than as
        // absolute paths.
        if (filePath.startsWith(dir.toString())) {
            filePath = ILPBookTypes.encodeUserDataURLString(filePath);
        }
        // An empty path after copying and encoding attaches nothing.
        if (StringHelper.isEmpty(filePath)) {
            return false;
        }

        ILPLink link = null;
        try {
            link = BookRepository.getInstance().createLink(ILPLink.LinkType.LINK_TYPE_IMAGE_LOCAL, StringUtils.EMPTY);
        } catch (SQLException ex) {
            logger.error("Could not create persistent link. Abort set link to note.", ex);
        }

        NoteWindowState annotationPresentationStyle = note.getAnnotationPresentationStyle();

        // Files whose MIME type, taken from the name, is a picture format are shown framed at the
        // default size; other files are shown unframed.
        if (SystemHelper.isPictureFormat(ConverterUtil.mimeTypeForFilename(filePath))) {
            annotationPresentationStyle.resetSize();
            annotationPresentationStyle.setFramed(true);
        } else {
            annotationPresentationStyle.setFramed(false);
        }
        note.setPresentationStyle(annotationPresentationStyle.toJson());
        // Existing links are removed just before the new one is attached, so the note ends with a
        // single link.
        note.removeAllLinksObjects();

        link.setUrl(filePath);
        link.setNote(note);
        // The issue is touched before the link row is written; either failure is logged and yields
        // false.
        try {
            BookRepository.getInstance().updateTouchDate(note.getIssue());
            PersistenceManager.getInstance().getLinkDao().update(link);
            return true;
        } catch (Exception ex) {
            logger.error("Could not update issue or link after setting link to note.", ex);
        }
        return false;
    }

    /**
     * Opens the note's first link, inside the app through the mediator or outside through the
     * resource helper; a URL with an application scheme is always opened outside.
     */
    protected void openLink(ILPNote note, boolean externally) {

        ILPLink link = note.getFirstLink();
        if (link == null) {
            logger.error("Could not open link of note. No link set on note with pk: " + note.getPk());
            return;
        }

        try {
            String url = link.getUrl();

            if (StringHelper.isAnyApplicationUrlScheme(url)) {
                externally = true;
            }

            if (externally) {
                try {
                    if (url != null) {
                        // Encoded user-data and shared-data URLs are turned back into real paths
                        // before the URI is built.
                        url = ILPBookTypes.decodeUserDataURLString(url);
                        url = ILPBookTypes.decodeSharedDataURLString(url);
                    }
                    URI uri = StringHelper.encodeURLStringToURI(url);
                    // File URIs open the local file, and any other scheme is handed to the system
                    // as a URI.
                    if (uri.getScheme().equals("file")) {
                        File file = FileHelper.convertToLocalFile(url);
                        AppConfig.getInstance().getResourceHelper().openFileExternally(file);
                    } else {
                        AppConfig.getInstance().getResourceHelper().openURIExternally(uri);
                    }
                } catch (Exception ex) {
                    logger.error("Could not open file: " + url + ": " + ex.getMessage());
                    // When external opening fails, the URL is loaded into this web view instead; a
                    // URL that cannot be parsed here ends in the outer catch.
                    view.handleNavigation(Request.create(new URL(url)));
                }
            } else {
                // The in-app path lets the mediator display the resource in this view.
                ILPViewRegistry.getInstance().getViewMediator().showResourceFromLink(link, null, view);
            }
        } catch (Exception ex) {
            logger.error("Could not show resource from link with url: " + link.getUrl(), ex);
        }
    }

    /**
     * Looks the note up by key before opening its link; a MigrationException is logged and nothing
     * opens.
     */
    protected void openNoteLink(int pk, boolean externally) {
        try {
            ILPNote note = BookRepository.getInstance().findNoteByPk(pk);
            openLink(note, externally);
        } catch (MigrationException ex) {
            logger.error("Could not fetch not with pk: " + pk, ex);
        }
    }

    /**
     * True when ILPViewRegistry reports the model as a registered note.
     */
    public static boolean activateModel(SharingModel model) {
        return ILPViewRegistry.getInstance().hasNote(model);
    }

    /**
     * Opens a note's first website or OneNote link and returns true whenever such a link exists,
     * even if its URL is malformed; it returns false for notes without links or with other link
     * types.
     */
    public static boolean openFirstLink(ILPNote note) {
        if (note.hasLinks()) {

            ILPLink link = note.getFirstLink();
            // Website links with an application URL scheme go to the system; all others open in
            // the dynamic web view.
            if (link.getLinkType().equals(ILPLink.LinkType.LINK_TYPE_WEBSITE)) {
                String url = link.getUrl();
                if (StringHelper.isAnyApplicationUrlScheme(url)) {
                    URI uri = StringHelper.encodeURLStringToURI(url);
                    AppConfig.getInstance().getResourceHelper().openURIExternally(uri);
                    return true;
                } else {
                    try {
                        ILPViewRegistry.getInstance().getViewMediator().navigateToDynamicWebView(new Request(url));
                    } catch (MalformedURLException ex) {
                        logger.warn("Note contains bad url: " + note, ex);
                    }
                    return true;
                }
            } else if (link.getLinkType().equals(ILPLink.LinkType.LINK_TYPE_ONENOTE)) {
                String url = link.getUrl();
                // OneNote links also go to the system on Windows; on other systems they open in
                // the dynamic web view unless they use an application scheme.
                if (StringHelper.isAnyApplicationUrlScheme(url) || SystemUtils.IS_OS_WINDOWS) {
                    URI uri = StringHelper.encodeURLStringToURI(url);
                    AppConfig.getInstance().getResourceHelper().openURIExternally(uri);
                    return true;
                } else {
                    try {
                        ILPViewRegistry.getInstance().getViewMediator().navigateToDynamicWebView(new Request(url));
                    } catch (MalformedURLException ex) {
                        logger.warn("Note contains bad url: " + note, ex);
                    }
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Runs the page's setupEditor script on the UI thread with the "annotation" mode and the app
     * language; the editor is taken as ready only when the script returns Boolean true.
     */
    private void setupRichTextEditor() {
        ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
            @Override
            public void run() {
                String language = AppSettings.getInstance().getLanguage();
                // Locale.ENGLISH keeps the script text independent of the default locale.
                String script = String.format(Locale.ENGLISH, "setupEditor('%s','%s')", "annotation", language);

                if (!Boolean.TRUE.equals(getView().evaluateScript(script))) {
                    logger.warn("Could not finalize rich text editor.");
                }
            }
        });
    }

    /**
     * Returns -1 when the "note" parameter is missing or not an integer.
     */
    protected int getNotePk(ExtendedHashMap<String, String> map) {
        return ConverterUtil.convertToInteger_defaultValue(map.get("note", "-1"), -1);
    }

    public ImageAnnotationViewController getImageEditor() {
        return imageEditor;
    }

    public void setImageEditor(ImageAnnotationViewController imageEditor) {
        this.imageEditor = imageEditor;
    }

    /**
     * Called by the constructor; activateCurrentNote and the clipboard save paths remove the note
     * again.
     */
    private static void registerNote(ILPNote note) {
        ILPViewRegistry.getInstance().addNote(note);
    }

    /**
     * Removes this window's note from the registry, which is the reverse of registerNote.
     */
    public void activateCurrentNote() {
        ILPViewRegistry.getInstance().removeNote(note);
    }

    /**
     * Returns the same renderer object that the constructor installed, typed as the page template.
     */
    @Override
    public WebV2PageTemplate getTranslator() {
        return this.getRenderer();
    }


    /**
     * Dialog kinds with stable integer codes 0 to 2, in declaration order.
     */
    public enum AnnotationDialogType {
        ANNOTATION_DIALOG_TYPE_SELECTION(0),
        ANNOTATION_DIALOG_TYPE_SIMPLE(1),
        ANNOTATION_DIALOG_TYPE_EDITOR(2);

        private int value;

        AnnotationDialogType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
