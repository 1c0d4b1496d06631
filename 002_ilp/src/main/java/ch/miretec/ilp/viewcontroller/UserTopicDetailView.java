/*
 * Builds the HTML detail page for one user topic by filling placeholders in three templates.
 * render starts from the outer structure template, inserts a structure page titled with the topic,
 * and then fills the resource section with file name, type, CSS class and action hooks. Edit
 * controls are hidden in the simple UI, and sharing controls are hidden when sharing is not
 * allowed.
 */
package ch.miretec.ilp.viewcontroller;

import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.mo.ILPResource;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.constants.ViewerSettings;
import ch.miretec.ilp.vc.webv2.PortalPageController;
import ch.miretec.ilp.vc.webv2.WebV2PageTemplate;

public class UserTopicDetailView extends WebV2PageTemplate {

    private ILPTopic topic;

    public UserTopicDetailView(PortalPageController pageController, ILPTopic topic) {
        super(pageController);
        this.topic = topic;

    }

    /**
     * Order matters because both steps replace ${content}. The resource markup lands in whatever
     * ${content} remains once the structure page is in place.
     */
    public String render() {
        return render(replaceKeyPlaceholders(replaceSocketPlaceholders(getTemplateKey())));
    }

    private String replaceSocketPlaceholders(String html) {
        html = replacePlaceholder("${additionalGlobalContentWrapperClasses}", "nAnnotationDetail", html);

        String structurePage = loadTemplate("templates/userTopic/userTopicDetailStructureTemplate.html");
        structurePage = replacePlaceholder("${title}", topic.getTitle(), structurePage);
        html = replaceOrDefault(html, "${content}", structurePage);

        return html;
    }

    private String replaceKeyPlaceholders(String html) {

        String resourceTemplate = loadTemplate("templates/userTopic/userTopicContent.html");

        String str = topic.getResource().getDataString();
        // Keeps the text after the last "/", or the whole string when it has no "/". Example:
        // "a/b/report.pdf" becomes "report.pdf", with type "pdf".
        str = str.substring(str.lastIndexOf("/") + 1, str.length());
        String fileName = StringHelper.stringByDeletingPathExtension(str);
        // The type is the text after the last ".", so a name without a dot, such as "notes", gets
        // the type "notes".
        String resourceType = str.substring(str.lastIndexOf(".") + 1);

        String cssClass = ILPResource.getResourceCssClassFromSuffix(resourceType);
        if (cssClass.equals("resourceOther")) {

        }

        resourceTemplate = replacePlaceholder("${openDocument}", "openDocument", resourceTemplate);
        resourceTemplate = replacePlaceholder("${resourceImage}", cssClass, resourceTemplate);
        resourceTemplate = replacePlaceholder("${resourceTitle}", fileName, resourceTemplate);
        resourceTemplate = replacePlaceholder("${resourceType}", resourceType.toUpperCase(), resourceTemplate);

        Boolean isSimpleUI = ViewerSettings.getInstance().isSimpleUi();
        // The hide markers use a plain replace, so they become an empty string when shown or
        // "gHidden" when hidden. The edit hook is only filled outside the simple UI.
        resourceTemplate = resourceTemplate.replace("${hideEditButton}", isSimpleUI ? "gHidden" : "");
        if (!isSimpleUI) {
            resourceTemplate = replacePlaceholder("${editUserTopic}", "editUserTopic", resourceTemplate);
        }
        resourceTemplate = replacePlaceholder("${openDocumentInteraction}", "openDocumentInteraction", resourceTemplate);
        Boolean isAllowedToShare = ILPBookRegistry.instance().isAllowedToShare();
        // Sharing follows the same pattern, and its hook is filled only when the registry allows
        // sharing.
        resourceTemplate = resourceTemplate.replace("${hideFeatureSharing}", isAllowedToShare ? "" : "gHidden");
        if (isAllowedToShare) {
            resourceTemplate = replacePlaceholder("${shareUserTopic}", "shareUserTopic", resourceTemplate);
        }

        // The delete hook is filled last, just before the resource markup goes into the page.
        html = replaceOrDefault(html, "${content}", replacePlaceholder("${deleteUserTopic}", "deleteUserTopic", resourceTemplate));


        return html;

    }

    /**
     * Returns the loaded HTML of the outer structure template rather than a key, and render uses
     * that HTML as its starting page.
     */
    @Override
    protected String getTemplateKey() {

        String detailPage = loadTemplate("templates/userTopic/userTopicStructureTemplate.html");

        return detailPage;
    }

}
