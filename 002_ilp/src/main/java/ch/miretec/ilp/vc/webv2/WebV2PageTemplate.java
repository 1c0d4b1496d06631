/*
 * Serves as the base for renderers that turn bundle HTML templates into finished pages through
 * placeholder substitution passes. render applies them in a fixed order: environment values,
 * localized keys, queued message boxes, socket values, removal of any remaining markers, then URL
 * normalization. A profile flag can also dump the result to a file. A page controller or a search
 * view host supplies the socket identifier, and a message box host supplies queued messages, which
 * each render consumes. Helpers load templates with an app-code-specific fallback chain and build
 * message boxes, command links, buttons and spacers, while subclasses supply the template key.
 */
package ch.miretec.ilp.vc.webv2;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.core.UserDefaults;
import ch.miretec.ilp.base.he.FileHelper;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.he.SystemHelper;
import ch.miretec.ilp.book.co.ILPInitializer;
import ch.miretec.ilp.view.EbookCssHelper;
import ch.miretec.ilp.viewcontroller.SearchController;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public abstract class WebV2PageTemplate {

    /** The page functions the Java side calls on every page the renderers build (show, inject, overlays, message boxes). */
    protected static final String PAGE_SCRIPT = "function ILP_All(s){return Array.prototype.slice.call(document.querySelectorAll(s));}"
            + "function ILP_Show(id,show){var e=document.getElementById(id);if(e){if(show){e.classList.remove('pHidden');}else{e.classList.add('pHidden');}}}"
            + "function ILP_SetDetail(html){document.getElementById('detail').innerHTML=html;return true;}"
            + "function ILP_ShowDetail(){ILP_Show('detail',true);}"
            + "function ILP_InjectOverlayPopup(html){document.getElementById('overlay').innerHTML=html;ILP_Show('overlay',true);}"
            + "function ILP_RemoveOverlayPopup(){document.getElementById('overlay').innerHTML='';ILP_Show('overlay',false);ILP_Show('detail',false);}"
            + "function ILP_InjectMessageBox(html,target){var e=document.getElementById(target)||document.getElementById('main');e.insertAdjacentHTML('afterbegin',html);}"
            + "function ILP_RemoveAllMessageBoxes(){ILP_All('.pMessageBox').forEach(function(e){e.parentNode.removeChild(e);});}"
            + "function ILP_ShowOverlayProcessing(msg){document.getElementById('processing').textContent=msg;ILP_Show('processing',true);}"
            + "function ILP_HideOverlayProcessing(){ILP_Show('processing',false);}"
            + "function ILP_ShowOverlayFreeze(msg){ILP_ShowOverlayProcessing(msg);}"
            + "function ILP_HideOverlayFreeze(){ILP_HideOverlayProcessing();}"
            + "function ILP_PrepareUIForDownload(){ILP_All('.pjsAction').forEach(function(e){e.classList.add('disabled');});}"
            + "function ILP_FinalizeUIAfterDownload(){ILP_All('.pjsAction').forEach(function(e){e.classList.remove('disabled');});}";

    private final static ILogger logger = ILPLogManager.getLogger(WebV2PageTemplate.class);
    /**
     * The constructors set either page or viewHost; replaceSocketPlaceholders checks page first.
     */
    private PortalPageController page;
    private SearchController viewHost;
    /**
     * Stays null with the view-host constructor, which turns message box insertion into a no-op.
     */
    private WebBoxMessage.WebBoxMessageHost messageBoxSource;

    public WebV2PageTemplate(PortalPageController page, WebBoxMessage.WebBoxMessageHost messageBoxSource) {
        this.page = page;
        this.messageBoxSource = messageBoxSource;
    }

    public WebV2PageTemplate(PortalPageController page) {
        // The page controller also serves as the message box host.
        this(page, page);
    }

    public WebV2PageTemplate(SearchController viewHost) {
        this.viewHost = viewHost;
    }

    String renderMessageBox(WebBoxMessage boxMessage) {
        // Renders a single box on its own: with empty html, buildMessageBox returns the bare box
        // markup, which then goes through the full render pipeline.
        return render(renderMessageBoxInto("", boxMessage));
    }

    public String loadPage(String path) {
        // The argument is a config key; its configured value names the bundle resource.
        String bundleDir = AppConfig.getInstance().getString(path);
        String html = FileHelper.localizedContentsOfAppConfigBundleResource(bundleDir);
        // Only environment values and URLs are handled here; key, message box and socket markers
        // are left for render.
        html = AppDirectories.normalizeUrl(fillEnvironmentPlaceholders(html));

        if (UserDefaults.getProfile().getBooleanOrDefault("dumpHtml", false)) {
            ILPInitializer.instance().dumpHtml(html, "internal-" + this.getClass().getSimpleName().toLowerCase() + ".html");
        }
        return html;
    }

    String renderTemplate(String message) {
        // The string from getTemplateKey is used as the template text itself, and its ${content}
        // marker receives the overlay carrying the message.
        return render(insertContentOverlay(getTemplateKey(), message));
    }

    /**
     * Order matters: keys, message boxes and socket values must be filled before
     * removeUnresolvedPlaceholders strips every remaining ${...} marker. Message box markup
     * inserted earlier still goes through the socket, removal and URL passes.
     */
    public String render(String body) {
        body = fillEnvironmentPlaceholders(body);
        body = replaceKeyPlaceholders(body);
        body = insertMessageBoxes(body);
        body = replaceSocketPlaceholders(body);
        body = removeUnresolvedPlaceholders(body);
        body = AppDirectories.normalizeUrl(body);

        if (UserDefaults.getProfile().getBooleanOrDefault("dumpHtml", false)) {
            // only the dumped copy gets the dev body class
            String devBody = addDevBodyClass(body);
            ILPInitializer.instance().dumpHtml(devBody, this.getClass().getSimpleName().toLowerCase() + ".html");
        }
        return body;
    }

    private String replaceSocketPlaceholders(String body) {
        try {
            // On Android the socket markers are left in place, and removeUnresolvedPlaceholders
            // later blanks them.
            if (SystemHelper.isAndroidSystem()) {
                return body;
            }
            // If there is neither a page nor a view host, the identifier marker is filled with an
            // empty string.
            String socketIdentifier = "";
            if (getPage() != null) {
                socketIdentifier = getPage().getSettings().getSocketIdentifier();

            } else if (getViewHost() != null) {
                socketIdentifier = getViewHost().getSettings().getSocketIdentifier();
            }

            body = replacePlaceholder("${socketIdentifier}", socketIdentifier, body);
            body = replacePlaceholder("${socketPort}", String.valueOf(AppSettings.getInstance().getSocketPort()), body);
        } catch (Exception e) {
            logger.error("Could not replace body tag placeholder", e);
        }
        return body;
    }

    private String replaceKeyPlaceholders(String html) {
        // Keys may contain letters, digits, underscores, dots and hyphens, e.g.
        // ${portalV2.text.title}.
        Pattern p = Pattern.compile("\\$\\{([a-zA-Z0-9_.-]*)\\}");
        Matcher m = p.matcher(html);

        while (m.find()) {
            String key = m.group(1);
            // A key whose localization equals the key itself counts as untranslated and is left
            // for the removal pass.
            String value = localize(key);

            // only replace if there is any translation
            if (!value.equals(key) && !value.isEmpty()) {
                // String.replace swaps every copy of the matched marker, so a repeated key is
                // resolved on its first match and later matches change nothing.
                html = html.replace(m.group(), value);
            }
        }
        return html;
    }

    private String addDevBodyClass(String html) {
        if (!StringUtils.contains(html, "<body")) {
            return html; // not a full html page template
        }

        // Jsoup re-serializes the whole document, so the dumped file shows Jsoup's formatting, not
        // the exact returned text.
        Document doc = Jsoup.parse(html);
        // set body tag class
        Elements body = doc.select("body");

        if (body != null && !body.isEmpty()) {
            // The dev class goes first: class "main" becomes "pDev main", and a body without a
            // class gets "pDev ".
            body.attr("class", "pDev" + " " + body.attr("class"));
        }
        return doc.toString();
    }

    protected String replaceOrDefault(String original, String target, String replacement) {
        // When StringHelper.isEmpty reports the original empty, the replacement becomes the whole
        // result instead of being substituted into it.
        return StringHelper.isEmpty(original) ? replacement : original.replace(target, replacement);
    }

    private String insertMessageBoxes(String body) {
        if (messageBoxSource == null) {
            return body;
        }

        List<WebBoxMessage> messages = messageBoxSource.getMessages();
        String messageBoxes = "";

        // Each queued message is rendered separately, and the results are concatenated in list
        // order.
        for (WebBoxMessage message : messages) {
            messageBoxes += renderMessageBoxInto("", message);
        }

        // Clearing the queue means the next render does not show the same messages again.
        messageBoxSource.clearMessages();
        // If the body has no ${messageBox} marker, the rendered boxes are not inserted, although
        // the queue has already been cleared.
        return replacePlaceholder("${messageBox}", messageBoxes, body);
    }

    /**
     * Blanks the normal marker first and then turns ${inlineMessageBox} into ${messageBox}, so a
     * later render puts boxes at the inline spot; swapping first would blank the inline marker as
     * well.
     */
    public String removeMessageBoxPlaceholders(String bodyString) {
        bodyString = bodyString.replace("${messageBox}", "");
        bodyString = bodyString.replace("${inlineMessageBox}", "${messageBox}");
        return bodyString;
    }

    public PortalPageController getPage() {
        return page;
    }

    public void setPage(PortalPageController page) {
        this.page = page;
    }

    public SearchController getViewHost() {
        return viewHost;
    }

    public void setViewHost(SearchController viewHost) {
        this.viewHost = viewHost;
    }

    protected abstract String getTemplateKey();

    public String loadTemplate(String path) {
        String pathDir = StringHelper.extractLeadingString_beforeLast(path, "/");
        String fileName = StringHelper.extractTrailingString_after(path, "/");

        // The lookup order is an app-code-prefixed file name in the same directory, then the plain
        // path in the app config bundle, then the plain path in the config bundle.
        String value = FileHelper.contentsOfAppConfigBundleResource(pathDir + "/" + AppConfig.getInstance().getString("ILPView.app.code") + "_" + fileName);

        if (value == null) {
            value = FileHelper.contentsOfAppConfigBundleResource(path);
        }

        if (value == null) {
            value = FileHelper.contentsOfConfigBundleResource(path);
        }

        // When all three lookups miss, null is logged and returned to the caller.
        if (value == null) {
            logger.error("Could not load template named: " + path);
        }

        return value;
    }

    public String formatMessage(String key, Object... args) {
        return LocalizedStrings.localizeFormat(key, args);
    }

    public String localize(String messageKey) {
        return LocalizedStrings.localize(messageKey);
    }

    public String replacePlaceholder(String placeholder, String value, String inString) {
        return StringHelper.replaceFirstOccurrenceOfString_withString_inString(placeholder, value, inString);
    }

    public String replaceIn(String placeholder, String value, String inString) {
        return inString.replace(placeholder, value);
    }

    public String replaceWithLocalized(String key, String inString) {
        return replacePlaceholder("${" + key + "}", localize(key), inString);
    }

    public String replaceLocalizedIn(String key, String inString) {
        return inString.replace("${" + key + "}", localize(key));
    }

    /**
     * Expects six hex digits without a hash: "1a2b3c" becomes "#1a2b3c". Seven characters pass
     * through with a warning, and null or any other length falls back to the fixed default.
     */
    public String normalizeColor(String hex) {
        if (hex == null) {
            return "#a45f87";
        }
        if (hex.length() == 6) {
            hex = "#" + hex;
        } else if (hex.length() == 7) {
            logger.warn("Color Index has already lenght 7 - it should be saved without the hash at the begining");
        } else {
            return "#a45f87";
        }

        return hex;
    }

    public String prependSpacer(String html, String size) {
        // The spacer template's ${size} marker takes the given size, and the spacer is placed
        // before the html, separated by a newline.
        String spacer = loadTemplate("templates/portalV2/portalV2SpacerTemplate.html");
        spacer = replacePlaceholder("${size}", size, spacer);
        return spacer + "\n" + html;
    }

    public String appendSpacer(String html, String size) {
        // Same as prependSpacer, but the spacer goes after the html.
        String spacer = loadTemplate("templates/portalV2/portalV2SpacerTemplate.html");
        spacer = replacePlaceholder("${size}", size, spacer);
        return html + "\n" + spacer;
    }


    private String fillEnvironmentPlaceholders(String html) {
        String appCode = AppConfig.getInstance().getString("ILPView.app.code");
        String css = "default";
        String environmentInfo = EbookCssHelper.getInstance().buildCssClasses(false, false, null);

        // String.replace fills every occurrence of each environment marker, and the theme suffix
        // is always default.
        html = html.replace("${language.code}", AppSettings.getInstance().getLanguage())
                .replace("${app.code}", appCode)
                .replace("${environmentInfoClasses}", environmentInfo)
                .replace("${cssThemeSuffix}", css);
        return html;
    }

    private String removeUnresolvedPlaceholders(String html) {
        // Strips any ${...} marker still present, including an empty ${}: ${missing.key} becomes
        // an empty string.
        return html.replaceAll("\\$\\{[\\w\\d\\.-]*\\}", "");
    }

    protected String renderMessageBoxInto(String html, WebBoxMessage message) {
        return buildMessageBox(html, message.getTitle(),
                message.getMessage(), message.getState().getValue(), message.isDismissible(), message.getActions());
    }

    protected String buildMessageBox(String html, String title, String message, String state, boolean isDismissible, List<ActionLink> actionLinks) {
        String messageBox = loadTemplate("templates/portalV2/portalV2MessageBoxTemplate.html");
        // A null title becomes empty so that the quote replacement below does not fail.
        title = title == null ? "" : title;

        messageBox = replacePlaceholder("${portalV2.aria.messageBox.close}", localize("portalV2.aria.messageBox.close"), messageBox);
        // Single quotes in the title become &apos; for use inside single-quoted HTML attributes or
        // strings.
        messageBox = replacePlaceholder("${portalV2.text.messageBox.mainTitle}", title.replace("'", "&apos;"), messageBox);
        messageBox = replacePlaceholder("${message}", message, messageBox);
        messageBox = replacePlaceholder("${status}", state, messageBox);
        // Non-dismissible boxes fill ${cssHidden} with pHidden, the class that the page script's
        // ILP_Show toggles to hide elements.
        messageBox = replacePlaceholder("${cssHidden}", isDismissible ? "" : "pHidden", messageBox);

        messageBox = buildCommands(messageBox, actionLinks);

        // With empty html the bare box markup is returned; otherwise the box fills the
        // ${messageBox} marker in html.
        if (StringHelper.isEmpty(html)) {
            return messageBox;
        }
        return replacePlaceholder("${messageBox}", messageBox, html);
    }

    private String buildCommands(String messageBox, List<ActionLink> actionLinks) {
        String commandTemplate = loadTemplate("templates/portalV2/portalV2MessageBoxCommandTemplate.html");
        StringBuffer buffer = new StringBuffer(500);

        // Null actions leave the ${commands} marker in place for the removal pass in render to
        // strip; an empty list fills it with nothing.
        if (actionLinks == null) {
            return messageBox;
        }

        // A single action fills its ${reduced} marker with "reduced", and with two or more actions
        // the marker is left blank.
        Boolean singular = actionLinks.size() == 1;

        for (ActionLink command : actionLinks) {
            String commandStr = replacePlaceholder("${command}", command.getCommand(), commandTemplate);
            commandStr = replacePlaceholder("${label}", command.getLabel(), commandStr);
            commandStr = replacePlaceholder("${reduced}", singular ? "reduced" : "", commandStr);
            buffer.append(commandStr);
        }

        // An empty messageBox yields just the concatenated command links.
        if (StringHelper.isEmpty(messageBox)) {
            return buffer.toString();
        }

        return replacePlaceholder("${commands}", buffer.toString(), messageBox);
    }

    private String insertContentOverlay(String identifier, String message) {
        // The overlay template's ${message} marker takes the message, and the whole overlay then
        // fills ${content} in the identifier text.
        String overlayTemplate = loadTemplate("templates/webV2/webV2ContentOverlayAutoStartTemplate.html");
        overlayTemplate = replacePlaceholder("${message}", message, overlayTemplate);
        return identifier.replace("${content}", overlayTemplate);
    }

    protected String buildButton(String label, String command, boolean active) {
        String button = loadTemplate("templates/webV2/webV2ButtonTemplate.html");
        button = replacePlaceholder("${label}", label, button);
        button = replacePlaceholder("${command}", command, button);
        // An inactive button gets the class disabled, the same class that ILP_PrepareUIForDownload
        // adds to action elements.
        button = replacePlaceholder("${active}", active ? "active" : "disabled", button);
        return button;
    }
}
