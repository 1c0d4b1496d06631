/*
 * Builds the HTML for media resource pages by loading template files and filling their `${...}`
 * placeholders with localized labels, resource data and CSS flags, then passing the assembled
 * string to the inherited render. Overview renders follow a fixed pipeline: pick a structure
 * template, insert a view-filter sub header, insert the content block for the chosen presentation,
 * then add styles and scripts chosen by the group of the first resource in the list. Cover, list
 * and slideshow content loads one item template and fills a fresh copy of it per resource,
 * appending the copies into one buffer. The controller given to the constructor is read back
 * through getViewHelper as a ResourceDetailViewController, which supplies titles, subtitles,
 * action messages and the renderer. Windows and Android checks switch structure templates and add
 * extra URL parameters and links to image covers.
 */
package ch.miretec.ilp.viewcontroller;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.he.SystemHelper;
import ch.miretec.ilp.book.mo.ILPResource;
import ch.miretec.ilp.book.mo.ILPResource.ResourceDetailState;
import ch.miretec.ilp.book.mo.ILPResource.ResourceGroup;
import ch.miretec.ilp.book.mo.ILPScenarioDefinition;
import ch.miretec.ilp.book.mo.ILPScenarioDefinition.ScenarioModelContent;
import ch.miretec.ilp.book.resource.ResourceManager;
import ch.miretec.ilp.book.scenario.ILPScenarioManager;
import ch.miretec.ilp.constants.ViewerSettings;
import ch.miretec.ilp.vc.portalv2.PortalPageRenderer;
import ch.miretec.ilp.vc.portalv2.PortalView;
import ch.miretec.ilp.vc.webv2.PortalPageController;
import ch.miretec.ilp.vc.webv2.WebBoxMessage;
import ch.miretec.ilp.vc.webv2.WebV2PageTemplate;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.SystemUtils;

/**
 * <p>Generates the HTML for the media views.</p> Fills titles and HTML tags and collects
 * all data needed for the respective view.
 */
public class MediaResourcePresenter extends WebV2PageTemplate {

    /**
     * Static logger for the warn and info messages below. When a content part fails to fill, it is
     * logged here and the page still renders with that part empty or unfilled.
     */
    private static final ILogger logger = ILPLogManager.getLogger(PortalPageRenderer.class);

    /**
     * Package-private, so only this package creates presenters. The controller goes to the
     * template superclass, and getViewHelper later casts what the superclass getPage returns.
     */
    MediaResourcePresenter(PortalPageController portalPageController) {
        super(portalPageController);
    }

    /**
     * Casts the superclass page to ResourceDetailViewController. If the page is of another type,
     * every call through this method throws ClassCastException. The getPage override below
     * delegates here, and this method calls super.getPage, so there is no recursion.
     */
    public ResourceDetailViewController getViewHelper() {
        return (ResourceDetailViewController) super.getPage();
    }

    /**
     * Overview path for cover and list views. The list must be non-null and hold at least one
     * resource, because the list branch of fillContentOverview and addStyles both read element 0.
     * The first resource's group then decides the list template, styles and scripts for the whole
     * list.
     */
    String renderOverview(List<ILPResource> listOfResources, PortalView.PortalPresentation whichViewFilter) {
        String html = addSubHeaderViewFilter(getTemplateKey(), whichViewFilter);
        html = fillContentOverview(html, listOfResources, whichViewFilter);
        html = addStyles(html, listOfResources, whichViewFilter);
        html = addScripts(html, listOfResources, whichViewFilter);

        return render(html);
    }

    /**
     * Image overview path for cover and slideshow views. Unlike renderOverview, the structure
     * template depends on the operating system, and the sub header offers cover and slideshow
     * buttons instead of cover and list. fillImageOverview catches nothing, so a failure while
     * filling items reaches the caller.
     */
    String renderSlideshowOverview(List<ILPResource> listOfResources, PortalView.PortalPresentation whichViewFilter) {
        String html = selectStructureTemplate(whichViewFilter);
        html = addSlideshowViewFilter(html, whichViewFilter);
        html = fillImageOverview(html, listOfResources, whichViewFilter);
        html = addStyles(html, listOfResources, whichViewFilter);
        html = addScripts(html, listOfResources, whichViewFilter);

        return render(html);
    }

    /**
     * Renders the plain media structure template with no placeholders filled here.
     */
    public String renderStructure() {
        return render(getTemplateKey());
    }

    /**
     * Fills the video player template for one resource. If building the URI from the absolute path
     * throws, a warning message is added for the current page and `${resourceUrl}` gets the empty
     * string, so the player markup is still returned.
     */
    String renderVideoPlayer(ILPResource resource) {
        String html = loadTemplate("templates/media/mediaVideoPlayerTemplate.html");
        String resourceUrl = "";
        try {
            resourceUrl = resource.getAbsolutPath().toURI().toString();
        } catch (Exception e) {
            getViewHelper().addActionMessage("resourceDetail.message.noPlayPossible.title",
                    "resourceDetail.message.noPlayPossible.text",
                    WebBoxMessage.MessageState.WEBV2_BOX_MESSAGE_STATE_WARN,
                    WebBoxMessage.MessageTarget.WEBV2_BOX_MESSAGE_TARGET_CURRENT,
                    true, true, null);
            logger.warn("Could not get resourceUrl from resource with pk: " + resource.getPk() + ". Use empty string as resourceUrl.", e);
        }
        // resourceUrl is either the resource's URI string or "" from the failure branch above.
        html = replacePlaceholder("${resourceUrl}", resourceUrl, html);
        html = replacePlaceholder("${resourceMediaType}", resource.getMediaType(), html);

        return render(html);
    }

    /**
     * Same steps as renderVideoPlayer, but with the audio player template. A failing path again
     * yields a warning message and an empty `${resourceUrl}`.
     */
    String renderAudioPlayer(ILPResource resource) {
        String html = loadTemplate("templates/media/mediaAudioPlayerTemplate.html");
        String resourceUrl = "";
        try {
            resourceUrl = resource.getAbsolutPath().toURI().toString();
        } catch (Exception e) {
            getViewHelper().addActionMessage("resourceDetail.message.noPlayPossible.title",
                    "resourceDetail.message.noPlayPossible.text",
                    WebBoxMessage.MessageState.WEBV2_BOX_MESSAGE_STATE_WARN,
                    WebBoxMessage.MessageTarget.WEBV2_BOX_MESSAGE_TARGET_CURRENT,
                    true, true, null);
            logger.warn("Could not get resourceUrl from resource with pk: " + resource.getPk() + ". Use empty string as resourceUrl.", e);
        }
        html = replacePlaceholder("${resourceUrl}", resourceUrl, html);
        html = replacePlaceholder("${resourceMediaType}", resource.getMediaType(), html);

        return render(html);
    }

    /**
     * Renders one resource as a cover page. Wrapping it in a one-element list lets addStyles and
     * addScripts, which read element 0, choose by this resource's group. The finished HTML goes
     * through the renderer's transformHtml before the inherited render.
     */
    public String renderSingleCover(ILPResource coverResource) {
        String html = getTemplateKey();
        // Arrays.asList gives a fixed-size list of exactly one element.
        List<ILPResource> listOfResources = Arrays.asList(coverResource);

        html = fillCoverItem(html, coverResource);
        html = addStyles(html, listOfResources, PortalView.PortalPresentation.PORTAL_PRESENTATION_COVER_VIEW);
        html = addScripts(html, listOfResources, PortalView.PortalPresentation.PORTAL_PRESENTATION_COVER_VIEW);

        // `${additionalCssClass}` gets whatever the renderer's buildPage(false) returns. This runs
        // after the content, styles and scripts are in place.
        html = replacePlaceholder("${additionalCssClass}", getViewHelper().getRenderer().buildPage(false), html);
        return render(getViewHelper().getRenderer().transformHtml(html));
    }

    /**
     * Builds the cover/list sub header and marks the current view's button with the CSS class
     * "selected". For LIST_VIEW, `${cssButtonCover}` becomes "" and `${cssButtonList}` becomes
     * "selected". Any other presentation leaves both button placeholders unfilled here.
     */
    private String addSubHeaderViewFilter(String html, PortalView.PortalPresentation whichViewFilter) {
        String subHeader = loadTemplate("templates/media/mediaSubHeaderViewFilterTemplate.html");
        subHeader = replaceWithLocalized("portalV2.aria.viewFilter", subHeader);
        subHeader = replaceWithLocalized("portalV2.label.cover", subHeader);
        subHeader = replaceWithLocalized("portalV2.label.list", subHeader);


        // A null whichViewFilter throws NullPointerException at this equals call.
        if (whichViewFilter.equals(PortalView.PortalPresentation.PORTAL_PRESENTATION_COVER_VIEW)) {
            subHeader = replacePlaceholder("${cssButtonCover}", "selected", subHeader);
            subHeader = replacePlaceholder("${cssButtonList}", "", subHeader);
        } else if (whichViewFilter.equals(PortalView.PortalPresentation.PORTAL_PRESENTATION_LIST_VIEW)) {
            subHeader = replacePlaceholder("${cssButtonCover}", "", subHeader);
            subHeader = replacePlaceholder("${cssButtonList}", "selected", subHeader);
        }

        // The finished sub header is inserted into the outer HTML at `${subHeaderViewFilter}`.
        return replacePlaceholder("${subHeaderViewFilter}", subHeader, html);
    }

    /**
     * Slideshow variant of the sub header, with cover and slideshow buttons. The selected-class
     * rule is the same: only COVER_VIEW and SLIDESHOW_VIEW fill the two button placeholders.
     */
    private String addSlideshowViewFilter(String html, PortalView.PortalPresentation whichViewFilter) {
        String subHeader = loadTemplate("templates/media/mediaSubHeaderViewFilterWithCoverSlideshowTemplate.html");
        subHeader = replaceWithLocalized("portalV2.aria.viewFilter", subHeader);
        subHeader = replaceWithLocalized("portalV2.label.cover", subHeader);
        subHeader = replaceWithLocalized("portalV2.label.slideshow", subHeader);

        if (whichViewFilter.equals(PortalView.PortalPresentation.PORTAL_PRESENTATION_COVER_VIEW)) {
            subHeader = replacePlaceholder("${cssButtonCover}", "selected", subHeader);
            subHeader = replacePlaceholder("${cssButtonSlideshow}", "", subHeader);
        } else if (whichViewFilter.equals(PortalView.PortalPresentation.PORTAL_PRESENTATION_SLIDESHOW_VIEW)) {
            subHeader = replacePlaceholder("${cssButtonCover}", "", subHeader);
            subHeader = replacePlaceholder("${cssButtonSlideshow}", "selected", subHeader);
        }

        return replacePlaceholder("${subHeaderViewFilter}", subHeader, html);
    }

    /**
     * True only when ResourceManager reports the resource as locally available and it is also an
     * asset resource or externally downloadable. For example, an available resource that is
     * neither gives false.
     */
    private boolean isLocallyOpenable(ILPResource res) {
        boolean openable = false;
        if (ResourceManager.getInstance().isLocallyAvailable(res)) {
            if (res.isAssetResource() || res.isExternalDownloadable()) {
                openable = true;
            }
        }
        return openable;
    }

    /**
     * Builds the `${content}` block for cover or list views. Cover uses fillCoverOverview. List
     * chooses its templates by the first resource, localizes labels, sets hide flags and
     * optionally adds the scenario dropdown. Any other presentation is logged and leaves content
     * "", which empties `${content}`.
     */
    private String fillContentOverview(String html, List<ILPResource> listOfResources, PortalView.PortalPresentation whichViewFilter) {
        String content = "";

        if (whichViewFilter.equals(PortalView.PortalPresentation.PORTAL_PRESENTATION_COVER_VIEW)) {
            content = loadTemplate("templates/media/mediaContentOverviewCoverTemplate.html");
            // If filling throws, content keeps the loaded cover template with its items
            // placeholder unfilled, and rendering continues.
            try {
                content = fillCoverOverview(content, listOfResources);
            } catch (Exception e) {
                logger.warn("Could not fill contents of resources (CoverItems).", e);
            }
        } else if (whichViewFilter.equals(PortalView.PortalPresentation.PORTAL_PRESENTATION_LIST_VIEW)) {
            // The first resource stands for the whole list. An empty list makes get(0) throw
            // IndexOutOfBoundsException.
            ILPResource res = listOfResources.get(0);
            String listTemplate = "";
            // The video list template is used only when resources open inside the application and
            // the system is not Android. fillListItems repeats this test so the header and the
            // item rows match.
            if (res.getResourceGroup() == ResourceGroup.RESOURCE_GROUP_VIDEO && !ViewerSettings.getInstance().isOpenResourcesExternally() && !SystemHelper.isAndroidSystem()) {
                listTemplate = loadTemplate("templates/media/mediaContentOverviewListVideoTemplate.html");
            } else {
                listTemplate = loadTemplate("templates/media/mediaContentOverviewListTemplate.html");
            }
            // Ends true as soon as any resource is locally openable. For three resources where
            // only the second is openable, the loop stops after the second with openable true.
            boolean openable = false;
            for (ILPResource resource : listOfResources) {
                openable = isLocallyOpenable(resource);
                if (openable) {
                    break;
                }
            }
            // The class "pHidden" applies only when no resource in the list is openable.
            String cssHideOpenButton = "";
            if (!openable) {
                cssHideOpenButton = "pHidden";
            }
            listTemplate = replaceWithLocalized("portal.download.button.open", listTemplate);
            listTemplate = replaceWithLocalized("portalV2.label.list.title", listTemplate);
            listTemplate = replaceWithLocalized("portalV2.label.list.size", listTemplate);
            listTemplate = replaceWithLocalized("portalV2.label.list.status", listTemplate);
            listTemplate = replaceWithLocalized("portalV2.aria.label.selectAllResources", listTemplate);
            listTemplate = replaceWithLocalized("portalV2.label.selectAllResources", listTemplate);
            listTemplate = replaceWithLocalized("resourceDetail.label.download", listTemplate);
            listTemplate = replaceWithLocalized("portalV2.label.update", listTemplate);

            listTemplate = replaceWithLocalized("portalV2.label.delete", listTemplate);
            listTemplate = replaceWithLocalized("portalV2.aria.course.installAllSelectedResources", listTemplate);
            listTemplate = replaceWithLocalized("portalV2.aria.course.deleteAllSelectedResources", listTemplate);

            listTemplate = replaceWithLocalized("portalV2.label.progressBar.initialActivity", listTemplate);

            listTemplate = replaceWithLocalized("portalV2.aria.label.keepAnnotationForAll", listTemplate);
            listTemplate = replaceWithLocalized("portalV2.label.keepAnnotation", listTemplate);

            listTemplate = replaceWithLocalized("portalV2.label.action.cancelProcessing", listTemplate);
            listTemplate = replaceWithLocalized("portalV2.aria.action.cancelProcessing", listTemplate);

            // The same flag fills both the delete and the install button placeholders, so both are
            // shown or hidden together.
            listTemplate = replacePlaceholder("${hideDeleteButtonCss}", cssHideOpenButton, listTemplate);
            listTemplate = replacePlaceholder("${hideInstallButtonCss}", cssHideOpenButton, listTemplate);

            // A failure here is logged, and listTemplate keeps the header already filled above.
            try {
                listTemplate = fillListItems(listTemplate, listOfResources);
            } catch (Exception e) {
                logger.warn("Could not fill contents of resources (ListItems).", e);
            }
            // The dropdown needs three things: the config flag (true when the key is absent), at
            // least one static scenario definition with resource model content, and a video first
            // resource. Each branch fills a different placeholder: either `${scenarioDropdown}` or
            // `${hideAddToScenario}`.
            if (AppConfig.getInstance().getBoolean("ILPView.scenario.has.static", true)
                    && ILPScenarioManager.getInstance().staticScenarioDefWithModelContentExists(ScenarioModelContent.SCENARIO_MODELCONTENT_RESOURCE)
                    && res.getResourceGroup() == ResourceGroup.RESOURCE_GROUP_VIDEO) {
                String dropdown = buildScenarioDropdown();
                content = replacePlaceholder("${scenarioDropdown}", dropdown, listTemplate);
            } else {
                content = replaceIn("${hideAddToScenario}", "pHidden", listTemplate);
            }

        } else {
            // content stays "", so the `${content}` placeholder below is replaced by nothing.
            logger.info("Given presentation type is not handled to fillContentOverview: " + whichViewFilter.getValue());
        }

        return replacePlaceholder("${content}", content, html);
    }


    /**
     * Builds the scenario select control from the dropdown template. Any exception, including one
     * from buildScenarioItems, is logged and returns "", so the list page renders without the
     * dropdown.
     */
    private String buildScenarioDropdown() {

        try {
            String html = loadTemplate("templates/media/mediaDropdown.html");
            html = replacePlaceholder("${dropdownDataName}", "scenario", html);
            html = replacePlaceholder("${defaultLabel}", localize("label.scenario"), html);
            html = replacePlaceholder("${scenarioItems}", buildScenarioItems(), html);
            return html;
        } catch (Exception e) {
            logger.warn("Could not get scenario list for dropdown in resourceDetailView", e);
            return "";
        }
    }

    /**
     * Produces one dropdown item per static scenario definition with resource model content. It
     * returns "" when the manager returns null or an empty list.
     */
    private String buildScenarioItems() {
        String templateItem = loadTemplate("templates/media/mediaDropdownItem.html");
        List<ILPScenarioDefinition> listStaticScenariosWithResourceModels = ILPScenarioManager.getInstance().getStaticDefinitionsWithModelContent(ScenarioModelContent.SCENARIO_MODELCONTENT_RESOURCE);

        if (CollectionUtils.isEmpty(listStaticScenariosWithResourceModels)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();

        for (ILPScenarioDefinition definition : listStaticScenariosWithResourceModels) {
            // Each iteration restarts from the unmodified template string, so one definition's
            // values never carry into the next.
            String item = null;
            try {
                item = templateItem;
                // StringUtils.abbreviate keeps names of up to 20 characters. A longer name becomes
                // its first 17 characters plus "...", so a 25-character name shows as 17
                // characters and an ellipsis. Both the short and the full label get this
                // abbreviated text.
                String label = StringUtils.abbreviate(definition.getName(), 20);
                item = replacePlaceholder("${dropdownValue}", String.valueOf(definition.getPk()), item);
                item = replacePlaceholder("${labelShort}", label, item);
                item = replacePlaceholder("${labelFull}", label, item);
                sb.append(item);
            } catch (Exception e) {
                logger.warn("Could not create scenarioDef item for list in resourceDetailView. definition: " + definition, e);
            }
        }
        return sb.toString();
    }

    /**
     * Image variant of the content block. Cover fills image cover items. Slideshow localizes the
     * previous/next labels, then adds one indicator and one slide per resource. Other
     * presentations are logged and leave `${content}` empty.
     */
    private String fillImageOverview(String html, List<ILPResource> listOfResources, PortalView.PortalPresentation whichViewFilter) {
        String content = "";

        if (whichViewFilter.equals(PortalView.PortalPresentation.PORTAL_PRESENTATION_COVER_VIEW)) {
            content = loadTemplate("templates/media/mediaContentImageOverviewCoverTemplate.html");
            content = fillCoverItems(content, listOfResources);
        } else if (whichViewFilter.equals(PortalView.PortalPresentation.PORTAL_PRESENTATION_SLIDESHOW_VIEW)) {
            content = loadTemplate("templates/media/mediaContentImageOverviewSlideshowTemplate.html");
            content = replaceWithLocalized("portalV2.label.slideshow.previous", content);
            content = replaceWithLocalized("portalV2.label.slideshow.next", content);
            content = fillSlideshowIndicators(content, listOfResources);
            content = fillSlideshowItems(content, listOfResources);
        } else {
            logger.warn("Unhandled presentation type for image overview: " + whichViewFilter.getValue());
        }

        return replacePlaceholder("${content}", content, html);
    }

    /**
     * Builds one image cover item per resource and joins them into `${contentCoverItems}`, or
     * returns the bare items when html is empty. On Windows and Android, each image URL gets size
     * and type parameters and each anchor gets a link to the detail page.
     */
    private String fillCoverItems(String html, List<ILPResource> listOfResources) {
        StringBuffer coverItems = new StringBuffer(500);
        String tplCoverItem = loadTemplate("templates/media/mediaContentImageOverviewCoverItemTemplate.html");

        for (ILPResource resource : listOfResources) {
            String coverItem = tplCoverItem;

            // the cover shows the resource where the page can load it (local server, file or web)
            java.net.URL url = ResourceManager.getInstance().getResourceUrl(resource);
            // Falls back to the resource's download or href URL when ResourceManager has no URL
            // for it.
            String resourceUrl = url != null ? url.toString() : resource.downloadOrHrefUrl();
            if (SystemUtils.IS_OS_WINDOWS || SystemHelper.isAndroidSystem()) {

                // The three parameters added are max-width 240, max-height 160 and the resource's
                // media type.
                resourceUrl = StringHelper.addURLParameterToString(resourceUrl, "max-width", "240");
                resourceUrl = StringHelper.addURLParameterToString(resourceUrl, "max-height", "160");
                resourceUrl = StringHelper.addURLParameterToString(resourceUrl, "mimeType", "" + resource.getMediaType());
            }

            // String.replace replaces every occurrence of `${resourcePk}` in the item, not just
            // the first.
            coverItem = coverItem.replace("${resourcePk}", "" + resource.getPk());
            coverItem = replacePlaceholder("${resourceUrl}", resourceUrl, coverItem);
            coverItem = replacePlaceholder("${altImage}", resource.getTitle(), coverItem);

            if (SystemUtils.IS_OS_WINDOWS || SystemHelper.isAndroidSystem()) {
                String web = AppDirectories.getServerUrl();
                // Every "<a " in the item gains an href to the detail page. For a resource with pk
                // 42, the anchor links to the server URL followed directly by
                // "resourceDetail/detail?resource=42"; no separator is inserted between the two.
                coverItem = coverItem.replace("<a ", "<a href=\"" + web + "resourceDetail/detail?resource=" + resource.getPk() + "\" ");
            }

            coverItems.append(coverItem);

        }

        // With an empty outer template, the caller receives just the concatenated items.
        if (StringHelper.isEmpty(html)) {
            return coverItems.toString();
        } else {
            return replacePlaceholder("${contentCoverItems}", coverItems.toString(), html);
        }
    }

    /**
     * Emits one indicator per resource, with `${slideIndex}` running from 0 to size minus 1. For
     * three resources the indexes are 0, 1 and 2, and only index 0 gets "active"; the others keep
     * `${indicatorActive}` unfilled here.
     */
    private String fillSlideshowIndicators(String html, List<ILPResource> listOfResources) {
        StringBuffer slideshowIndicatorItems = new StringBuffer(500);
        String templateIndicator = loadTemplate("templates/media/mediaContentImageOverviewSlideshowIndicatorTemplate.html");

        for (int i = 0; i < listOfResources.size(); i++) {
            String indicator = templateIndicator;

            indicator = replacePlaceholder("${slideIndex}", "" + i, indicator);
            if (i == 0) {
                indicator = replacePlaceholder("${indicatorActive}", "active", indicator);
            }

            slideshowIndicatorItems.append(indicator);

        }

        if (StringHelper.isEmpty(html)) {
            return slideshowIndicatorItems.toString();
        } else {
            return replacePlaceholder("${slideshowIndicators}", slideshowIndicatorItems.toString(), html);
        }
    }

    /**
     * Builds one slide per resource, using the same URL lookup and fallback as fillCoverItems but
     * without the OS-specific parameters. The counter i only marks the first slide: it goes from 0
     * to 1 after the first slide and stays 1, so exactly one slide gets "active".
     */
    private String fillSlideshowItems(String html, List<ILPResource> listOfResources) {
        StringBuffer coverItems = new StringBuffer(500);
        String templateItems = loadTemplate("templates/media/mediaContentImageOverviewSlideshowItemTemplate.html");
        int i = 0;

        for (ILPResource resource : listOfResources) {
            String slide = templateItems;

            slide = slide.replace("${resourcePk}", "" + resource.getPk());
            java.net.URL url = ResourceManager.getInstance().getResourceUrl(resource);
            slide = replacePlaceholder("${resourceUrl}", url != null ? url.toString() : resource.downloadOrHrefUrl(), slide);
            slide = replacePlaceholder("${altImage}", resource.getTitle(), slide);
            if (i == 0) {
                slide = replacePlaceholder("${slideActive}", "active", slide);
                i++;
            }

            coverItems.append(slide);

        }

        if (StringHelper.isEmpty(html)) {
            return coverItems.toString();
        } else {
            return replacePlaceholder("${slideshowItems}", coverItems.toString(), html);
        }
    }

    /**
     * Builds one table row per resource from a template chosen by the first resource. The rule
     * matches the one in fillContentOverview. With an empty list the template stays "", the loop
     * does not run, and `${contentListItems}` is replaced by nothing.
     */
    private String fillListItems(String html, List<ILPResource> listOfResources) {
        StringBuffer listItems = new StringBuffer(500);
        String tplListItem = "";
        if (!listOfResources.isEmpty()) {
            ILPResource resource = listOfResources.get(0);
            if (resource.getResourceGroup() == ResourceGroup.RESOURCE_GROUP_VIDEO && !ViewerSettings.getInstance().isOpenResourcesExternally() && !SystemHelper.isAndroidSystem()) {
                tplListItem = loadTemplate("templates/media/mediaContentOverviewListItemVideoTemplate.html");
            } else {
                tplListItem = loadTemplate("templates/media/mediaContentOverviewListItemTemplate.html");
            }
        }

        for (ILPResource resource : listOfResources) {
            String listItem = tplListItem;

            ResourceDetailState resourceState = resource.getResourceState();
            String title = getViewHelper().resourceTitle(resource);
            String subTitle = getViewHelper().resourceSubtitle(resource);

            String iconCss = resource.getResourceIconCss();
            String iconOpenExternally = resource.getExternalVideoIconCss();
            // A size that formats to exactly "0" is shown as blank instead.
            String resourceSize = ConverterUtil.formatBytesNicely(resource.getSizeBytes());
            if (resourceSize.equalsIgnoreCase("0")) {
                resourceSize = "";
            }
            String cssClass = resourceState.getCssClass();
            String resourceStateLabel = localize(resourceState.getLocalizable());
            // A resource saved locally whose asset definition is marked for media editing gets no
            // selection checkbox. All others get a plain checkbox input. getAssetDefinition is
            // only called when the state is SAVED_LOCALLY, because && short-circuits.
            if (resourceState == ResourceDetailState.RESOURCE_STATE_SAVED_LOCALLY
                    && resource.getAssetDefinition().isMediaEdit()) {
                listItem = replaceIn("${hideSelectionCheckbox}", "pHidden", listItem);
                listItem = listItem.replace("${resourcePk}", "" + resource.getPk());
                listItem = listItem.replace("${itemUniqueKey}", resource.getUniqueKey());
                listItem = replaceWithLocalized("${portalV2.aria.label.selectResource}", listItem);
            } else {
                listItem = replaceIn("${inputCheckbox}", "<input type=\"checkbox\" id=\"\" name=\"selection\" />", listItem);
                listItem = listItem.replace("${resourcePk}", "" + resource.getPk());
                listItem = listItem.replace("${itemUniqueKey}", resource.getUniqueKey());
                listItem = replaceWithLocalized("${portalV2.aria.label.selectResource}", listItem);
            }
            // String.replace puts the title into every `${itemTitle}` occurrence.
            listItem = listItem.replace("${itemTitle}", title);
            listItem = replacePlaceholder("${itemSubTitle}", subTitle, listItem);

            // For video, the external icon is used when resources open externally and the system
            // is not Android. The open-externally control is shown only for locally openable
            // resources. Non-video rows leave `${hideOpenResourceExternally}` unfilled here.
            if (resource.getResourceGroup() == ResourceGroup.RESOURCE_GROUP_VIDEO) {
                if (ViewerSettings.getInstance().isOpenResourcesExternally() && !SystemHelper.isAndroidSystem()) {
                    listItem = replacePlaceholder("${iconCss}", iconOpenExternally, listItem);
                } else {
                    listItem = replacePlaceholder("${iconCss}", iconCss, listItem);
                }
                if (isLocallyOpenable(resource)) {
                    listItem = replacePlaceholder("${hideOpenResourceExternally}", "", listItem);
                } else {
                    listItem = replacePlaceholder("${hideOpenResourceExternally}", "pHidden", listItem);
                }
            } else {
                listItem = replacePlaceholder("${iconCss}", iconCss, listItem);
            }
            listItem = replacePlaceholder("${iconCssExternal}", "resourceVideoExternal", listItem);
            listItem = replacePlaceholder("${itemSize}", resourceSize, listItem);
            // The raw byte count goes next to the formatted size, so both values appear in the
            // row.
            listItem = replacePlaceholder("${itemSizeInBytes}", "" + String.valueOf(resource.getSizeBytes()), listItem);
            listItem = listItem.replace("${itemStatusCss}", cssClass);
            listItem = replacePlaceholder("${itemStatusLabel}", resourceStateLabel, listItem);

            // These two tooltips use the static LocalizedStrings.localize instead of the inherited
            // localize.
            listItem = replacePlaceholder("${titleOpenExternally}", LocalizedStrings.localize("label.tooltip.openExtern"), listItem);
            listItem = replacePlaceholder("${titleOpen}", LocalizedStrings.localize("portal.download.button.open"), listItem);

            listItems.append(listItem);
        }

        if (StringHelper.isEmpty(html)) {
            return listItems.toString();
        } else {
            return replacePlaceholder("${contentListItems}", listItems.toString(), html);
        }
    }

    /**
     * Builds a single cover item inside the cover overview template, which then fills `${content}`
     * of html. Every template is loaded up front, whatever the group. Images use the document item
     * template. Audio and video get the player only for a downloaded asset resource; otherwise
     * they get the placeholder.
     */
    private String fillCoverItem(String html, ILPResource res) {
        String tplCoverOverviewTemplate = loadTemplate("templates/media/mediaContentOverviewCoverTemplate.html");
        String tplCoverItemAudio = loadTemplate("templates/media/mediaContentOverviewCoverItemAudioTemplate.html");
        String tplCoverItemVideo = loadTemplate("templates/media/mediaContentOverviewCoverItemVideoTemplate.html");
        String tplVideoPlayer = loadTemplate("templates/media/mediaVideoPlayerTemplate.html");
        String tplVideoPlaceholder = loadTemplate("templates/media/mediaVideoPlaceholderTemplate.html");
        String tplCoverItemDocument = loadTemplate("templates/media/mediaContentOverviewCoverItemDocumentTemplate.html");
        String tplPlaceholderAudio = loadTemplate("templates/media/mediaAudioPlaceholderTemplate.html");
        String tplAudioPlayer = loadTemplate("templates/media/mediaAudioPlayerTemplate.html");
        loadTemplate("templates/media/mediaContentImageOverviewCoverItemTemplate.html");
        String resourceUrl = "";
        // Every cover item gets the same poster URL, whatever its group.
        String resourcePosterUrl = "http://bundle/icons/common/video.png";
        String resourceImageUrl = "";
        String coverItem = "";
        // A null resource group makes this enum switch throw NullPointerException.
        switch (res.getResourceGroup()) {
            case RESOURCE_GROUP_DOCUMENT:
                coverItem = tplCoverItemDocument;
                break;
            case RESOURCE_GROUP_VIDEO:
                coverItem = tplCoverItemVideo;
                try {
                    // only a downloaded asset resource gets the player, everything else the placeholder
                    if (res.isAssetResource() && !res.isAssetDownloaded() || !res.isAssetResource()) {
                        coverItem = replacePlaceholder("${playerOrPlaceholder}", tplVideoPlaceholder, coverItem);
                    } else {
                        coverItem = replacePlaceholder("${playerOrPlaceholder}", tplVideoPlayer, coverItem);
                        // If getResourceUrl returns null, toString throws and the catch logs it.
                        // The item then keeps the player markup with an empty `${resourceUrl}`.
                        resourceUrl = ResourceManager.getInstance().getResourceUrl(res).toString();
                    }
                } catch (Exception e) {
                    logger.warn("Could not get resourceUrl from video resource with identifier: " + res.getIdentifier(), e);
                }
                break;
            case RESOURCE_GROUP_IMAGE:
                coverItem = tplCoverItemDocument;
                break;
            case RESOURCE_GROUP_AUDIO:
                coverItem = tplCoverItemAudio;
                try {
                    // only a downloaded asset resource gets the player, everything else the placeholder
                    if (res.isAssetResource() && !res.isAssetDownloaded() || !res.isAssetResource()) {
                        coverItem = replacePlaceholder("${playerOrPlaceholder}", tplPlaceholderAudio, coverItem);
                    } else {
                        coverItem = replacePlaceholder("${playerOrPlaceholder}", tplAudioPlayer, coverItem);
                        resourceUrl = ResourceManager.getInstance().getResourceUrl(res).toString();
                    }
                } catch (Exception e) {
                    logger.warn("Could not get resourceUrl from audio resource with identifier: " + res.getIdentifier(), e);
                }
                break;
            default:
                logger.info("Unsupported resource group for cover item, taking tplDocument for: " + res);
                coverItem = tplCoverItemDocument;
                break;
        }

        // These shared fields are filled after the switch for every group. The cover image URL
        // comes from ViewerSettings per group, not per resource.
        ResourceDetailState resourceState = res.getResourceState();
        resourceImageUrl = ViewerSettings.getInstance().getResourceImageUrl(res.getResourceGroup());
        String title = getViewHelper().resourceTitle(res);
        String cssClass = resourceState.getCssClass();
        coverItem = coverItem.replace("${resourcePk}", "" + res.getPk());
        coverItem = replacePlaceholder("${iconCss}", res.getResourceIconCss(), coverItem);
        coverItem = replacePlaceholder("${srcCoverImage}", resourceImageUrl, coverItem);
        coverItem = replacePlaceholder("${resourceUrl}", resourceUrl, coverItem);
        coverItem = replacePlaceholder("${resourceMediaType}", res.getMediaType(), coverItem);
        coverItem = replacePlaceholder("${resourceTitle}", title, coverItem);
        coverItem = coverItem.replace("${itemStatusCss}", cssClass);
        coverItem = replacePlaceholder("${resourcePosterUrl}", resourcePosterUrl, coverItem);
        // The item is nested twice: first into `${contentCoverItems}` of the overview template,
        // then that result into `${content}` of html.
        tplCoverOverviewTemplate = replacePlaceholder("${contentCoverItems}", coverItem, tplCoverOverviewTemplate);

        return replacePlaceholder("${content}", tplCoverOverviewTemplate, html);
    }

    /**
     * List version of fillCoverItem, using the same player-or-placeholder rule per resource. There
     * is no IMAGE case here, so images reach the default branch: they are logged at info level and
     * use the document template. The result goes into `${contentCoverItems}`, or is returned alone
     * when html is empty.
     */
    private String fillCoverOverview(String html, List<ILPResource> listOfResources) {
        StringBuffer coverItems = new StringBuffer(500);
        String tplCoverItemAudio = loadTemplate("templates/media/mediaContentOverviewCoverItemAudioTemplate.html");
        String tplCoverItemVideo = loadTemplate("templates/media/mediaContentOverviewCoverItemVideoTemplate.html");
        String tplCoverItemDocument = loadTemplate("templates/media/mediaContentOverviewCoverItemDocumentTemplate.html");
        String tplVideoPlaceholder = loadTemplate("templates/media/mediaVideoPlaceholderTemplate.html");
        String tplVideoPlayer = loadTemplate("templates/media/mediaVideoPlayerTemplate.html");
        String tplPlaceholderAudio = loadTemplate("templates/media/mediaAudioPlaceholderTemplate.html");
        String tplAudioPlayer = loadTemplate("templates/media/mediaAudioPlayerTemplate.html");
        String resourceUrl = "";
        String resourcePosterUrl = "http://bundle/icons/common/video.png";
        String resourceImageUrl = "";

        for (ILPResource res : listOfResources) {
            String coverItem = "";
            // Reset for each resource, so a player URL from an earlier item never appears in a
            // later placeholder item.
            resourceUrl = "";
            switch (res.getResourceGroup()) {
                case RESOURCE_GROUP_DOCUMENT:
                    coverItem = tplCoverItemDocument;
                    break;
                case RESOURCE_GROUP_VIDEO:
                    coverItem = tplCoverItemVideo;
                    try {
                        // only a downloaded asset resource gets the player, everything else the placeholder
                        if (res.isAssetResource() && !res.isAssetDownloaded() || !res.isAssetResource()) {
                            coverItem = replacePlaceholder("${playerOrPlaceholder}", tplVideoPlaceholder, coverItem);
                        } else {
                            coverItem = replacePlaceholder("${playerOrPlaceholder}", tplVideoPlayer, coverItem);
                            resourceUrl = ResourceManager.getInstance().getResourceUrl(res).toString();
                        }
                    } catch (Exception e) {
                        logger.warn("Could not get resourceUrl from video resource with identifier: " + res.getIdentifier(), e);
                    }
                    break;
                case RESOURCE_GROUP_AUDIO:
                    coverItem = tplCoverItemAudio;
                    try {
                        // only a downloaded asset resource gets the player, everything else the placeholder
                        if (res.isAssetResource() && !res.isAssetDownloaded() || !res.isAssetResource()) {
                            coverItem = replacePlaceholder("${playerOrPlaceholder}", tplPlaceholderAudio, coverItem);
                        } else {
                            coverItem = replacePlaceholder("${playerOrPlaceholder}", tplAudioPlayer, coverItem);
                            resourceUrl = ResourceManager.getInstance().getResourceUrl(res).toString();
                        }
                    } catch (Exception e) {
                        logger.warn("Could not get resourceUrl from audio resource with identifier: " + res.getIdentifier(), e);
                    }
                    break;
                default:
                    logger.info("Unsupported resource group for cover item, taking tplDocument for: " + res);
                    coverItem = tplCoverItemDocument;
                    break;
            }

            ResourceDetailState resourceState = res.getResourceState();
            resourceImageUrl = ViewerSettings.getInstance().getResourceImageUrl(res.getResourceGroup());
            String title = getViewHelper().resourceTitle(res);
            String cssClass = resourceState.getCssClass();
            coverItem = coverItem.replace("${resourcePk}", "" + res.getPk());
            coverItem = replacePlaceholder("${iconCss}", res.getResourceIconCss(), coverItem);
            coverItem = replacePlaceholder("${srcCoverImage}", resourceImageUrl, coverItem);
            coverItem = replacePlaceholder("${resourceUrl}", resourceUrl, coverItem);
            coverItem = replacePlaceholder("${resourceMediaType}", res.getMediaType(), coverItem);
            coverItem = replacePlaceholder("${resourceTitle}", title, coverItem);
            coverItem = coverItem.replace("${itemStatusCss}", cssClass);
            coverItem = replacePlaceholder("${resourcePosterUrl}", resourcePosterUrl, coverItem);
            coverItems.append(coverItem);
        }

        if (StringHelper.isEmpty(html)) {
            return coverItems.toString();
        } else {
            return replacePlaceholder("${contentCoverItems}", coverItems.toString(), html);
        }
    }

    /**
     * Picks the extra script block by the first resource's group: the media element scripts for
     * video and audio, and slideshow scripts only for images in slideshow view. Other cases insert
     * "". A null list returns html unchanged with `${additionalScripts}` unfilled, and an empty
     * list makes get(0) throw.
     */
    private String addScripts(String html, List<ILPResource> listOfResources, PortalView.PortalPresentation whichViewFilter) {
        String additionalScripts = "";
        if (listOfResources == null)
            return html;

        ResourceGroup resourceGroup = listOfResources.get(0).getResourceGroup();
        switch (resourceGroup) {
            case RESOURCE_GROUP_VIDEO:
            case RESOURCE_GROUP_AUDIO:
                additionalScripts = loadTemplate("templates/media/mediaAdditionalScriptsMediaelement.html");
                break;
            case RESOURCE_GROUP_IMAGE:
                if (whichViewFilter.equals(PortalView.PortalPresentation.PORTAL_PRESENTATION_SLIDESHOW_VIEW)) {
                    additionalScripts = loadTemplate("templates/media/mediaAdditionalScriptsSlideshow.html");
                }
                break;
        }
        // Even an empty script string passes through the renderer's getResourceUrl before
        // insertion.
        String enhancedScripts = getViewHelper().getRenderer().getResourceUrl(additionalScripts);
        return replacePlaceholder("${additionalScripts}", enhancedScripts, html);
    }

    /**
     * Chooses styles the same way as addScripts, with one addition: images in cover view get the
     * popup styles. Other groups and views insert "". The list must be non-null and non-empty,
     * because element 0 is read.
     */
    private String addStyles(String html, List<ILPResource> listOfResources, PortalView.PortalPresentation whichViewFilter) {
        String additionalStyles = "";

        ResourceGroup resourceGroup = listOfResources.get(0).getResourceGroup();
        switch (resourceGroup) {
            case RESOURCE_GROUP_VIDEO:
            case RESOURCE_GROUP_AUDIO:
                additionalStyles = loadTemplate("templates/media/mediaAdditionalStylesMediaelement.html");
                break;
            case RESOURCE_GROUP_IMAGE:
                if (whichViewFilter.equals(PortalView.PortalPresentation.PORTAL_PRESENTATION_SLIDESHOW_VIEW)) {
                    additionalStyles = loadTemplate("templates/media/mediaAdditionalStylesSlideshow.html");
                } else if (whichViewFilter.equals(PortalView.PortalPresentation.PORTAL_PRESENTATION_COVER_VIEW)) {
                    additionalStyles = loadTemplate("templates/media/mediaAdditionalStylesPopup.html");
                }
                break;
        }
        return replacePlaceholder("${additionalStyles}", additionalStyles, html);
    }

    /**
     * On Windows and Android, image cover and slideshow views get dedicated structure templates.
     * Every other view and every other system starts from getTemplateKey.
     */
    private String selectStructureTemplate(PortalView.PortalPresentation whichViewFilter) {
        String html = "";
        if (SystemUtils.IS_OS_WINDOWS || SystemHelper.isAndroidSystem()) {
            if (whichViewFilter.equals(PortalView.PortalPresentation.PORTAL_PRESENTATION_COVER_VIEW)) {
                html = loadTemplate("templates/media/mediaStructureImageCoverOverviewWindowsTemplate.html");
            } else if (whichViewFilter.equals(PortalView.PortalPresentation.PORTAL_PRESENTATION_SLIDESHOW_VIEW)) {
                html = loadTemplate("templates/media/mediaStructureImageSlideshowOverviewWindowsTemplate.html");
            } else {
                html = getTemplateKey();
            }
        } else {
            html = getTemplateKey();
        }
        return html;
    }

    /**
     * Returns the loaded media structure template text. renderOverview, renderStructure and
     * renderSingleCover start from it, and selectStructureTemplate falls back to it.
     */
    @Override
    public String getTemplateKey() {
        return loadTemplate("templates/media/mediaStructureTemplate.html");
    }

    /**
     * Superclass code that calls getPage receives the same cast controller that getViewHelper
     * returns.
     */
    @Override
    public PortalPageController getPage() {
        return getViewHelper();
    }
}
