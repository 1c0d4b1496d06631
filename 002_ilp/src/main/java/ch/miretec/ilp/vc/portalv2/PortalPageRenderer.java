/*
 * Builds the portal's HTML as strings. Full portal pages go through page(), which puts the content
 * into PAGE with its script, base href and hidden detail and overlay divs. Pages shown outside the
 * portal go through plainPage(), and fragments such as product items, dropdowns and details are
 * returned on their own so they can be injected into a page already shown. Product items and
 * details carry the html id, data-eproduct key and pjs* classes that the script functions look up,
 * so later status, progress and label updates can reach them. The current user, profile and tab
 * come from the registries and from the controller given to the constructor.
 */
package ch.miretec.ilp.vc.portalv2;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.co.ILPBookHelper;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.co.ILPProfile;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.dit.model.SessionStartRequest;
import ch.miretec.ilp.book.syn.CloudProfileSync;
import ch.miretec.ilp.book.mo.ILPAgent;
import ch.miretec.ilp.book.mo.ILPClassification;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPCourseProduct;
import ch.miretec.ilp.book.mo.ILPEProduct;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPIssueProduct;
import ch.miretec.ilp.book.mo.ILPMandant;
import ch.miretec.ilp.book.mo.ILPOrderSystem;
import ch.miretec.ilp.book.mo.ILPTransientProfile;
import ch.miretec.ilp.book.mo.ILPUser;
import ch.miretec.ilp.vc.portalv2.PortalView.PortalNavigation;
import ch.miretec.ilp.vc.portalv2.PortalView.PortalPresentation;
import ch.miretec.ilp.vc.webv2.WebV2PageTemplate;

import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * The pages of the portal (catalogue, my e-books, details, account and profile pages) and the
 * page the local server answers an OAuth callback with. Every action is a link or form to
 * ilp://portalV2/&lt;command&gt; (the portal part reads it as http://portalV2/..., host case kept), which PortalController.handleNavigation dispatches; the page
 * shell carries the ILP_* functions the portal's web view calls and reports "loaded" once it is
 * shown. Texts come from the localized strings (${key} placeholders are filled by render).
 */
public class PortalPageRenderer extends WebV2PageTemplate {
	/**
	 * Used when a configured page is missing or the cloud profiles can't be listed.
	 */
	private static ILogger logger = ILPLogManager.getLogger(PortalPageRenderer.class);

	/**
	 * Prefix of every command link and form action, and also the base href of PAGE.
	 */
	private static final String PORTAL = "ilp://portalV2/";

	/** The functions the web view scripts call on the portal page (JavascriptExecutor, EProductScripts). */
	private static final String SCRIPT = "function ILP_Loaded(){window.location.href='" + PORTAL + "loaded';}" + PAGE_SCRIPT
			+ "function ILP_InjectHtmlReplace(html,sel){ILP_All(sel).forEach(function(e){e.outerHTML=html;});}"
			+ "function ILP_InjectHtmlIntoElement(html,sel){ILP_All(sel).forEach(function(e){e.innerHTML=html;});}"
			+ "function ILP_InjectListItems(html,id){var e=document.getElementById(id);if(e){e.innerHTML=html;}}"
			+ "function ILP_InjectCoverItems(html,id){ILP_InjectListItems(html,id);}"
			+ "function ILP_InvokeUpdateUserClick(){ILP_All('form[action$=\"updateUser\"] button[type=submit]').forEach(function(e){e.click();});}"
			+ "function ILP_ToggleTarget(id){var e=document.getElementById(id);if(e){e.classList.toggle('pHidden');}}"
			+ "function ILP_SetEProductStatus(pk,css,label){ILP_All('[data-eproduct=\"'+pk+'\"] .pjsStatus').forEach(function(e){e.className='pjsStatus '+css;e.textContent=label;});}"
			+ "function ILP_SetLabel(item,cls,text){var e=item.querySelector('.'+cls);if(e){e.textContent=text;if(text){e.classList.remove('pHidden');}else{e.classList.add('pHidden');}}}"
			+ "function ILP_UpdateCourseActionButtonStates(state,download,description,excerpt,downloadAction,deleteAction,downloadAll,deleteAll,id,downloadExcerpt,deleteExcerpt){"
			+ "ILP_All('[id=\"'+id+'\"]').forEach(function(i){ILP_SetLabel(i,'pjsStateLabel',state);ILP_SetLabel(i,'pjsDownloadLabel',download);"
			+ "ILP_SetLabel(i,'pjsStateDescription',description);ILP_SetLabel(i,'pjsExcerptLabel',excerpt);ILP_SetLabel(i,'pjsDownload',downloadAction);"
			+ "ILP_SetLabel(i,'pjsDelete',deleteAction);ILP_SetLabel(i,'pjsDownloadAll',downloadAll);ILP_SetLabel(i,'pjsDeleteAll',deleteAll);"
			+ "ILP_SetLabel(i,'pjsDownloadExcerpt',downloadExcerpt);ILP_SetLabel(i,'pjsDeleteExcerpt',deleteExcerpt);"
			+ "var o=i.querySelector('.pjsOpen');if(o){o.classList.toggle('pHidden',!deleteAction);}});}"
			+ "function ILP_SortItems(what,how){var l=document.getElementById('replaceCourses');if(!l){return;}"
			+ "var items=Array.prototype.slice.call(l.children);items.sort(function(a,b){var x=a.getAttribute('data-'+what)||'',y=b.getAttribute('data-'+what)||'';"
			+ "return (how=='desc'?-1:1)*x.localeCompare(y);});items.forEach(function(e){l.appendChild(e);});}"
			+ "function ILP_SetProgressForProgressIndicatorWithKey(key,progress){ILP_All('[data-eproduct=\"'+key+'\"] .pjsProgress').forEach(function(e){e.value=progress;e.classList.remove('pHidden');});}"
			+ "function ILP_HideProgressIndicator(key){ILP_All('[data-eproduct=\"'+key+'\"] .pjsProgress').forEach(function(e){e.classList.add('pHidden');});}";

	/**
	 * The onload ILP_Loaded call navigates to PORTAL + "loaded", which tells the controller the
	 * page is shown. The processing, detail and overlay divs start hidden through pHidden.
	 * ${content} is replaced by page(), and the other placeholders are filled by render.
	 */
	private static final String PAGE = "<!DOCTYPE html>\n<html lang=\"${language.code}\"><head><meta charset=\"utf-8\"><base href=\"" + PORTAL + "\">"
			+ "<style>.pHidden{display:none}.disabled{pointer-events:none;opacity:.5}</style>"
			+ "<script>" + SCRIPT + "</script></head>\n"
			+ "<body class=\"${environmentInfoClasses}\" onload=\"ILP_Loaded()\">\n"
			+ "<div id=\"processing\" class=\"pHidden\"></div>\n<div id=\"main\">${messageBox}\n${content}\n</div>\n"
			+ "<div id=\"detail\" class=\"pHidden\"></div>\n<div id=\"overlay\" class=\"pHidden\"></div>\n</body></html>";

	/** The account pages come with their own layout (renderUserAccount, renderActivationCode): no heading of their own. */
	protected boolean customLayout = false;

	/**
	 * The controller becomes the template's page; getPortalController casts it back.
	 */
	public PortalPageRenderer(PortalController portalController) {
		super(portalController);
	}

	@Override
	protected String getTemplateKey() {
		// The template gets the page shell itself rather than a lookup key.
		return PAGE;
	}

	public PortalController getPortalController() {
		// The methods below still allow this to be null and fall back to plainer output.
		return (PortalController) getPage();
	}

	// --------------------------------------------------------------------------------------------
	// Building blocks
	// --------------------------------------------------------------------------------------------

	private String page(String content) {
		// The content is spliced in before render, so placeholders inside the content are filled
		// in the same pass.
		return render(PAGE.replace("${content}", content));
	}

	/**
	 * A page shown outside the portal (the detail view, the system browser): no portal script.
	 */
	private String plainPage(String content) {
		// There is no base href and no script here, so ILP_Loaded is never reported and the ILP_*
		// functions don't exist.
		return render("<!DOCTYPE html>\n<html lang=\"${language.code}\"><head><meta charset=\"utf-8\"></head>\n<body>\n" + content + "</body></html>");
	}

	private static String text(String value) {
		// Null gives "" and the HTML specials are escaped, so values also fit inside the
		// double-quoted attributes below; for example A & "B" becomes A &amp; &quot;B&quot;.
		return value == null ? "" : StringEscapeUtils.escapeHtml4(value);
	}

	private String link(String command, String label) {
		return link("", command, label);
	}

	private String link(String cssClass, String command, String label) {
		// Every link carries pjsAction plus the given classes. The label is a localization key,
		// localized and then escaped; the command is not escaped, so callers must pass it
		// href-ready.
		return "<a class=\"pjsAction " + cssClass + "\" href=\"" + PORTAL + command + "\">" + text(localize(label)) + "</a>\n";
	}

	private String heading(String key) {
		return "<h1>" + text(localize(key)) + "</h1>\n";
	}

	private String navigation() {
		// The list and cover links reuse the current navigation, so switching the presentation
		// keeps the same e-book set. On the download tab, for example, the list link is
		// navigationPresentation?navigationType=<my e-books>&presentationType=<list>. The my and
		// all e-book links carry no presentationType.
		String presentation = "&presentationType=" + PortalPresentation.PORTAL_PRESENTATION_LIST_VIEW.getValue();
		return "<nav>" + link("navigationPresentation?navigationType=" + PortalNavigation.PORTAL_NAVIGATION_MY_EBOOKS.getValue(), "portalV2.label.myEBooks")
				+ link("navigationPresentation?navigationType=" + PortalNavigation.PORTAL_NAVIGATION_ALL_EBOOKS.getValue(), "portalV2.label.allEBooks")
				+ link("navigationPresentation?navigationType=" + getNavigationValue() + presentation, "portalV2.label.listView")
				+ link("navigationPresentation?navigationType=" + getNavigationValue() + "&presentationType="
						+ PortalPresentation.PORTAL_PRESENTATION_COVER_VIEW.getValue(), "portalV2.label.coverView")
				+ link("detail/userAccountOverview", "portalV2.label.account") + "</nav>\n";
	}

	private String getNavigationValue() {
		PortalController portal = getPortalController();
		// Only the download tab maps to my e-books; any other tab, or no controller, gives all
		// e-books.
		if (portal != null && portal.getCurrentTab() == PortalView.PortalTab.PORTAL_TAB_DOWNLOAD) {
			return PortalNavigation.PORTAL_NAVIGATION_MY_EBOOKS.getValue();
		}
		return PortalNavigation.PORTAL_NAVIGATION_ALL_EBOOKS.getValue();
	}

	/**
	 * One product of a list or cover view: title, state and the actions its state allows. The id
	 * is the html id PortalController.getHtmlId gives the product; the data attributes are the
	 * product key and the sort values of ILP_SortItems.
	 */
	private String eProductItem(ILPEProduct eProduct, boolean cover) {
		int pk = eProduct.getPk();
		// Licensed issues only count for course products; they feed the state computation.
		boolean hasLicensedIssues = eProduct.isCourseProduct() && eProduct.getCourseProduct().hasLicensedIssueProducts();
		ILPBookHelper.EProductState state = ILPBookHelper.getEProductState(eProduct, hasLicensedIssues);
		StringBuilder html = new StringBuilder(600);
		// The date is written as yyyyMMdd, so ILP_SortItems' string comparison orders items by
		// date. A product without a date gets "" and sorts first when ascending. The progress bar
		// starts hidden, and its max of 1 expects progress values from 0 to 1.
		html.append("<li id=\"").append(PortalController.getHtmlId(eProduct).getCode()).append("\" class=\"pjsItem ")
				.append(cover ? "pCover" : "pListItem").append("\" data-eproduct=\"").append(pk)
				.append("\" data-title=\"").append(text(eProduct.getTitle()))
				.append("\" data-date=\"").append(eProduct.getReleaseDate() == null ? "" : eProduct.getReleaseDate().toString("yyyyMMdd"))
				.append("\">\n<span class=\"pjsTitle\">").append(text(eProduct.getTitle())).append("</span>\n")
				.append("<span class=\"pjsStatus ").append(state.getCssClass()).append("\">").append(text(localize(state.getLocalizable()))).append("</span>\n")
				.append("<progress class=\"pjsProgress pHidden\" max=\"1\" value=\"0\"></progress>\n");
		// Course products open their detail by course pk (empty when there is no course); other
		// products open it by product pk.
		if (eProduct.isCourseProduct()) {
			html.append(link("detail/courseView?course=" + courseOf(eProduct.getCourseProduct()), "portalV2.label.moreInfo"));
		} else {
			html.append(link("detail/eProductView?eProduct=" + pk, "portalV2.label.moreInfo"));
		}
		html.append(actions(eProduct, state));
		html.append("</li>\n");
		return html.toString();
	}

	/**
	 * Returns "" when the course is missing, which gives a "course=" with an empty value.
	 */
	private static String courseOf(ILPCourseProduct courseProduct) {
		ILPCourseDef course = courseProduct.getCourse();
		return course == null ? "" : String.valueOf(course.getPk());
	}

	/**
	 * The state picks one main action. Every install, update and delete command carries
	 * keepAnnotation=true. The buy link has no pjs* class, so the label update script never
	 * touches it.
	 */
	private String actions(ILPEProduct eProduct, ILPBookHelper.EProductState state) {
		int pk = eProduct.getPk();
		StringBuilder html = new StringBuilder(300);
		switch (state) {
			case PORTAL_EPRODUCT_STATE_READY_TO_INSTALL:
			case PORTAL_EPRODUCT_STATE_READY_TO_INSTALL_TOUCHED:
			case PORTAL_EPRODUCT_STATE_INSTALL_INCOMPLETE:
				html.append(link("pjsDownload", "install?eProducts=" + pk + "&keepAnnotation=true", "portalV2.label.download"));
				break;
			case PORTAL_EPRODUCT_STATE_EXCERPT_AVAILABLE:
				html.append(link("pjsDownloadExcerpt", "installExcerpt?eProducts=" + pk + "&keepAnnotation=true", "portalV2.label.downloadExcerpt"));
				break;
			case PORTAL_EPRODUCT_STATE_UPDATE_AVAILABLE:
				html.append(link("pjsDownload", "update?eProducts=" + pk + "&keepAnnotation=true", "portalV2.label.update"));
				break;
			case PORTAL_EPRODUCT_STATE_UNREGISTERED:
			case PORTAL_EPRODUCT_STATE_EXPIRED:
				html.append(link("buyShop?eProducts=" + pk, "portalV2.label.buy"));
				break;
			default:
				// hidden; PortalController's label update (ILP_UpdateCourseActionButtonStates) shows it once the product is deleted
				html.append(link("pjsDownload pHidden", "install?eProducts=" + pk + "&keepAnnotation=true", "portalV2.label.download"));
				break;
		}
		// Open goes with Delete: the label update (ILP_UpdateCourseActionButtonStates) hides and shows it with Delete
		if (eProduct.isFullyLoaded()) {
			// Only fully loaded course or issue products whose course or issue is present get
			// Open; other fully loaded products get none.
			if (eProduct.isCourseProduct() && eProduct.getCourseProduct().getCourse() != null) {
				html.append(link("pjsOpen", "open?course=" + courseOf(eProduct.getCourseProduct()), "portalV2.label.open"));
			} else if (eProduct.isIssueProduct() && eProduct.getIssueProduct().getIssue() != null) {
				html.append(link("pjsOpen", "open?issue=" + eProduct.getIssueProduct().getIssue().getPk(), "portalV2.label.open"));
			}
		}
		// Delete is always rendered, just hidden until the product is fully loaded, so the label
		// update can reveal it after an install without a new page.
		html.append(link(eProduct.isFullyLoaded() ? "pjsDelete" : "pjsDelete pHidden", "delete?eProducts=" + pk + "&keepAnnotation=true", "portalV2.label.delete"));
		return html.toString();
	}

	/**
	 * A null collection gives "" rather than failing.
	 */
	private String eProductItems(Collection<ILPEProduct> eProducts, boolean cover) {
		StringBuilder html = new StringBuilder();
		if (eProducts != null) {
			for (ILPEProduct eProduct : eProducts) {
				html.append(eProductItem(eProduct, cover));
			}
		}
		return html.toString();
	}

	private String eProductList(Collection<ILPEProduct> eProducts, PortalPresentation presentation) {
		// Every presentation except list view renders covers. The replaceCourses id is the list
		// that ILP_SortItems reorders and ILP_InjectListItems refills.
		boolean cover = presentation != PortalPresentation.PORTAL_PRESENTATION_LIST_VIEW;
		return "<ul id=\"replaceCourses\">\n" + eProductItems(eProducts, cover) + "</ul>\n";
	}

	/**
	 * Choosing an option navigates to <command>?value=<pk>; the leading "All" option sends an
	 * empty value.
	 */
	private String dropdown(String cssClass, String command, List<ILPClassification> classifications, ILPClassification selected) {
		StringBuilder html = new StringBuilder(400);
		html.append("<div class=\"").append(cssClass).append("\">");
		html.append("<select onchange=\"window.location.href='").append(PORTAL).append(command).append("?value='+this.value\">");
		html.append("<option value=\"\">").append(text(localize("portalV2.label.all"))).append("</option>");
		if (classifications != null) {
			for (ILPClassification classification : classifications) {
				// Selection is matched by pk, not by object identity.
				boolean isSelected = selected != null && selected.getPk() == classification.getPk();
				html.append("<option value=\"").append(classification.getPk()).append(isSelected ? "\" selected>" : "\">")
						.append(text(classification.localizedName())).append("</option>");
			}
		}
		html.append("</select></div>\n");
		return html.toString();
	}

	private String field(String name, String labelKey, String value, String type) {
		return "<label>" + text(localize(labelKey)) + " <input type=\"" + type + "\" name=\"" + name + "\" value=\"" + text(value) + "\"></label><br>\n";
	}

	private String form(String command, String fields, String submitKey) {
		// With method get, the fields arrive as query parameters on PORTAL + command.
		return "<form method=\"get\" action=\"" + PORTAL + command + "\">\n" + fields
				+ "<button type=\"submit\">" + text(localize(submitKey)) + "</button>\n</form>\n";
	}

	// --------------------------------------------------------------------------------------------
	// Catalogue and my e-books
	// --------------------------------------------------------------------------------------------

	public String getMyEBooksHtml(List<ILPEProduct> eProducts, PortalPresentation portalPresentation) {
		// The free courses list starts empty; the inject link fills it later.
		String content = navigation() + heading("portalV2.label.myEBooks")
				+ link("inject/freeAvailableCourses", "portalV2.label.freeAvailableCourses")
				+ "<ul id=\"freeAvailableCourses\"></ul>\n" + eProductList(eProducts, portalPresentation);
		return page(content);
	}

	public String getAllEBooksHtml(List<ILPEProduct> eProducts, ILPMandant currentMandant, PortalPresentation portalPresentation) {
		PortalController portal = getPortalController();
		// Both filters start with only "All"; getCategoryDropdownHtml and getLocationDropdownHtml
		// supply filled ones to inject later.
		String filters = dropdown("pjsDropdownCategory", "filter/category", null, null)
				+ dropdown("pjsDropdownLocation", "filter/location", null, null);
		// Shows the controller's agent info when a controller is present, otherwise the mandant's
		// plain name; the mandant selection link also needs the controller.
		String title = currentMandant == null ? "" : "<h2>" + text(portal == null ? currentMandant.getName() : portal.renderAgentInfo(currentMandant)) + "</h2>\n";
		String content = navigation() + heading("portalV2.label.allEBooks") + title
				+ (portal == null ? "" : link("detail/mandantSelection", "portalV2.label.selectMandant"))
				+ filters + eProductList(eProducts, portalPresentation);
		return page(content);
	}

	public String getCourseListHtml(List<ILPEProduct> eProducts) {
		// These four methods return bare <li> items with no surrounding <ul>, for injection into
		// replaceCourses. The course and catalog variants produce identical markup.
		return eProductItems(eProducts, false);
	}

	public String getCourseCoversHtml(List<ILPEProduct> eProducts) {
		return eProductItems(eProducts, true);
	}

	public String getCatalogListHtml(List<ILPEProduct> eProducts) {
		return eProductItems(eProducts, false);
	}

	public String getCatalogCoversHtml(List<ILPEProduct> eProducts, boolean showNewCourseCover) {
		return eProductItems(eProducts, true);
	}

	public String getCategoryDropdownHtml(List<ILPClassification> classifications) {
		PortalController portal = getPortalController();
		// The option marked selected is the controller's current classification; without a
		// controller nothing is marked.
		return dropdown("pjsDropdownCategory", "filter/category", classifications, portal == null ? null : portal.getSelectedClassification());
	}

	public String getLocationDropdownHtml(List<ILPClassification> classifications) {
		PortalController portal = getPortalController();
		return dropdown("pjsDropdownLocation", "filter/location", classifications, portal == null ? null : portal.getSelectedSubclassification());
	}

	public String getMandantSelectionHtml(List<ILPMandant> mandants) {
		StringBuilder html = new StringBuilder(heading("portalV2.label.selectMandant"));
		html.append("<ul>\n");
		// The list is iterated directly, so it must not be null. The result is rendered as a
		// fragment without the page shell.
		for (ILPMandant mandant : mandants) {
			html.append("<li>").append("<a class=\"pjsAction\" href=\"").append(PORTAL).append("selectMandant?mandant=")
					.append(text(mandant.getMandantIdentifier())).append("\">").append(text(mandant.getName())).append("</a></li>\n");
		}
		html.append("</ul>\n").append(link("goBackTo", "label.back"));
		return render(html.toString());
	}

	// --------------------------------------------------------------------------------------------
	// Details
	// --------------------------------------------------------------------------------------------

	private String detail(ILPEProduct eProduct, String subTitle, String authors, String printCode, String items) {
		StringBuilder html = new StringBuilder(1000);
		// The same id and data-eproduct as the list items, so the same status, progress and label
		// scripts update the detail too.
		html.append("<div data-eproduct=\"").append(eProduct.getPk()).append("\" id=\"").append(PortalController.getHtmlId(eProduct).getCode()).append("\">\n");
		html.append("<h1>").append(text(eProduct.getTitle())).append("</h1>\n");
		// Blank optional parts are left out instead of leaving empty tags.
		if (StringHelper.isNotBlank(subTitle)) {
			html.append("<h2>").append(text(subTitle)).append("</h2>\n");
		}
		if (StringHelper.isNotBlank(authors)) {
			html.append("<p>").append(text(authors)).append("</p>\n");
		}
		if (StringHelper.isNotBlank(printCode)) {
			html.append("<p>").append(text(printCode)).append("</p>\n");
		}
		// These spans start empty and are filled only by ILP_UpdateCourseActionButtonStates; a
		// label set to "" stays hidden.
		html.append("<span class=\"pjsStateLabel\"></span> <span class=\"pjsStateDescription\"></span> <span class=\"pjsDownloadLabel\"></span>"
				+ " <span class=\"pjsExcerptLabel\"></span>\n");
		boolean hasLicensedIssues = eProduct.isCourseProduct() && eProduct.getCourseProduct().hasLicensedIssueProducts();
		ILPBookHelper.EProductState state = ILPBookHelper.getEProductState(eProduct, hasLicensedIssues);
		html.append("<span class=\"pjsStatus ").append(state.getCssClass()).append("\">").append(text(localize(state.getLocalizable()))).append("</span>\n");
		html.append("<progress class=\"pjsProgress pHidden\" max=\"1\" value=\"0\"></progress>\n");
		html.append(actions(eProduct, state));
		html.append(items);
		html.append(link("goBackTo", "label.back"));
		html.append("</div>\n");
		// Rendered as a fragment for the detail area, not as a whole page.
		return render(html.toString());
	}

	public String getCourseDetailHtml(ILPCourseProduct courseProduct, Boolean showNewCourseCover) {
		StringBuilder items = new StringBuilder();
		// Only issue-based courses list their issues, each one as a full product item with its own
		// actions.
		if (courseProduct.isIssueBased()) {
			items.append("<ul>\n");
			for (ILPIssueProduct issueProduct : courseProduct.getIssueProducts()) {
				items.append(eProductItem(issueProduct.getEProduct(), false));
			}
			items.append("</ul>\n");
		}
		// A null abstract is left out, and a present one is escaped.
		return detail(courseProduct.getEProduct(), courseProduct.getSubTitle(), courseProduct.getAuthorsAsText(), courseProduct.getPrintCodeOrEdition(),
				(courseProduct.getAbstractText() == null ? "" : "<p>" + text(courseProduct.getAbstractText()) + "</p>\n") + items);
	}

	public String getIssueDetailHtml(ILPIssueProduct issueProduct, Boolean showNewCourseCover) {
		return detail(issueProduct.getEProduct(), null, issueProduct.getAuthors(), issueProduct.getPrintCodeOrEdition(), "");
	}

	/**
	 * Course and issue products get their own detail; other products the common one.
	 */
	public String getEProductDetailHtml(ILPEProduct eProduct, Boolean skipEProductDetail) {
		// No product gives "" so the caller can show nothing.
		if (eProduct == null) {
			return "";
		}
		if (eProduct.isCourseProduct()) {
			return getCourseDetailHtml(eProduct.getCourseProduct(), Boolean.FALSE);
		}
		if (eProduct.isIssueProduct()) {
			return getIssueDetailHtml(eProduct.getIssueProduct(), Boolean.FALSE);
		}
		return detail(eProduct, null, null, null, "");
	}

	/**
	 * The issue information page of the detail view (AbstractBookDetailViewController.loadIssueHtml).
	 */
	public String renderIssueInfo(ILPIssueDef issue) {
		StringBuilder html = new StringBuilder(600);
		html.append("<h1>").append(text(issue.getTitle())).append("</h1>\n");
		if (issue.getCourse() != null) {
			html.append("<h2>").append(text(issue.getCourse().getTitle())).append("</h2>\n");
		}
		// The authors already come as HTML, so they are appended as they are; null gives an empty
		// paragraph.
		html.append("<p>").append(issue.getAuthorsAsHtml() == null ? "" : issue.getAuthorsAsHtml()).append("</p>\n");
		html.append("<p>").append(text(localize("portalV2.label.edition"))).append(' ').append(text(issue.getEdition())).append("</p>\n");
		html.append("<p>").append(text(issue.getIsbnOrReference())).append("</p>\n");
		return plainPage(html.toString());
	}

	// --------------------------------------------------------------------------------------------
	// Account, profiles and login
	// --------------------------------------------------------------------------------------------

	public String getUserAccountOverviewHtml() {
		// The order matters: navigation, the heading unless customLayout is set, then a ${content}
		// slot that renderUserAccount fills before page() adds the shell.
		StringBuilder html = new StringBuilder(navigation());
		html.append(customLayout ? "" : heading("portalV2.label.account")).append("${content}\n");
		html.append(link("detail/editUser", "portalV2.label.editUser"))
				.append(link("detail/manageProfile", "portalV2.label.manageProfiles"))
				.append(link("detail/activationCodeView", "portalV2.label.activationCode"))
				.append(link("detail/lmsView", "portalV2.label.lms"))
				.append(link("refreshAccount", "portalV2.label.refreshAccount"))
				.append(link("linkAccount", "portalV2.label.linkAccount"))
				.append(link("navigateToCloud", "portalV2.label.cloud"))
				.append(link("navigateToSettings", "portalV2.label.settings"));
		return page(renderUserAccount(html.toString()));
	}

	/**
	 * The user and profile part of the account overview, put in place of ${content}.
	 */
	protected String renderUserAccount(String content) {
		// User and profile are each optional; with neither one, ${content} becomes "".
		ILPUser user = ILPBookRegistry.instance().getCurrentUser();
		ILPProfile profile = ILPProfileManager.instance().getCurrentProfile();
		StringBuilder html = new StringBuilder();
		if (user != null) {
			html.append("<p>").append(text(user.getFullname())).append("<br>").append(text(user.getEmailOrSubject())).append("</p>\n");
		}
		if (profile != null) {
			html.append("<p>").append(text(profile.getProfileName())).append("</p>\n");
		}
		return replacePlaceholder("${content}", html.toString(), content);
	}

	public String getEditUserHtml() {
		ILPUser user = ILPBookRegistry.instance().getCurrentUser();
		// Without a user, the fields are empty. The form's action ends in updateUser, which is the
		// submit button that ILP_InvokeUpdateUserClick clicks.
		String fields = field("firstname", "portalV2.label.firstname", user == null ? "" : user.getFirstname(), "text")
				+ field("lastname", "portalV2.label.lastname", user == null ? "" : user.getLastname(), "text")
				+ field("email", "portalV2.label.email", user == null ? "" : user.getEmail(), "email");
		return page(navigation() + heading("portalV2.label.editUser") + form("updateUser", fields, "webV2.save") + link("detail/userAccountOverview", "label.back"));
	}

	public String getManageProfileHtml(Boolean showProfiles, Boolean showAccounts, Boolean showLinks) {
		StringBuilder html = new StringBuilder(navigation());
		html.append(heading("portalV2.label.manageProfiles"));
		// Boolean.TRUE.equals treats a null flag as false.
		if (Boolean.TRUE.equals(showProfiles)) {
			html.append("<ul>\n");
			for (ILPProfile profile : ILPProfileManager.instance().getAllProfiles()) {
				html.append("<li>").append(text(profile.getProfileName())).append(' ')
						.append("<a class=\"pjsAction\" href=\"").append(PORTAL).append("detail/editProfile?id=").append(text(profile.getId())).append("\">")
						.append(text(localize("portalV2.label.editProfile"))).append("</a></li>\n");
			}
			html.append("</ul>\n");
		}
		if (Boolean.TRUE.equals(showAccounts)) {
			html.append(link("refreshAccount", "portalV2.label.refreshAccount"));
		}
		if (Boolean.TRUE.equals(showLinks)) {
			html.append(link("linkAccount", "portalV2.label.linkAccount"));
		}
		html.append(link("detail/userAccountOverview", "label.back"));
		return page(html.toString());
	}

	public String getEditProfileHtml(ILPProfile profile) {
		StringBuilder html = new StringBuilder(navigation());
		html.append(heading("portalV2.label.editProfile"));
		// Without a profile, only the heading and the back link are shown.
		if (profile != null) {
			html.append("<p>").append(text(profile.getProfileName())).append("<br>")
					.append(text(profile.getFirstname())).append(' ').append(text(profile.getLastname())).append("<br>")
					.append(text(profile.getContactEmail())).append("</p>\n");
			html.append(link("pickBanner", "portalV2.label.pickBanner")).append(link("deleteBanner", "portalV2.label.deleteBanner"));
		}
		html.append(link("detail/manageProfile", "label.back"));
		return page(html.toString());
	}

	public String getCompleteUserAndProfileHtml() {
		return getEditUserHtml();
	}

	public String getActivationCodeHtml() {
		// Follows the same pattern as the account overview: a ${content} slot that
		// renderActivationCode fills.
		String content = navigation() + (customLayout ? "" : heading("portalV2.label.activationCode")) + "${content}\n" + link("detail/userAccountOverview", "label.back");
		return page(renderActivationCode(content));
	}

	/**
	 * The activation part of the activation code page (the link that starts the coupon wizard), put
	 * in place of ${content}.
	 */
	protected String renderActivationCode(String content) {
		String code = "<a class=\"pjsAction\" href=\"http://" + SessionStartRequest.Procedure.DIT.getValue() + "/activateCoupon\">"
				+ text(localize("portalV2.label.activationCode")) + "</a>\n";
		return replacePlaceholder("${content}", code, content);
	}

	/**
	 * Puts one option per order system into the template's ${orderSystemOptions}: the identifier as
	 * value, the name as label.
	 */
	protected String fillOrderSystemDropdown(String template, List<ILPOrderSystem> orderSystems) {
		// An empty list gives an empty option string; a null list fails on iteration.
		StringBuilder options = new StringBuilder();
		for (ILPOrderSystem orderSystem : orderSystems) {
			options.append("<option value=\"").append(text(orderSystem.getOrderSystemIdentifier())).append("\">")
					.append(text(orderSystem.getName())).append("</option>");
		}
		return replacePlaceholder("${orderSystemOptions}", options.toString(), template);
	}

	public String getLmsHtml(Collection<ILPAgent> agents, ILPAgent currentAgent) {
		StringBuilder options = new StringBuilder("<select name=\"agent\">");
		if (agents != null) {
			for (ILPAgent agent : agents) {
				// Agents are matched by identifier; the username below instead requires the very
				// same agent object.
				boolean selected = currentAgent != null && agent.getAgentIdentifier().equals(currentAgent.getAgentIdentifier());
				options.append("<option value=\"").append(text(agent.getAgentIdentifier())).append(selected ? "\" selected>" : "\">")
						.append(text(agent.getName())).append("</option>");
			}
		}
		options.append("</select><br>\n");
		String username = "";
		ILPProfile profile = ILPProfileManager.instance().getCurrentProfile();
		// The saved LMS username is filled in only when the chosen agent is the profile's current
		// agent; the password field always starts empty.
		if (profile != null && currentAgent != null && currentAgent == profile.currentAgent()) {
			username = profile.lmsUsernameForCurrentAgent();
		}
		String fields = options + field("lmsUsername", "portalV2.label.username", username, "text")
				+ field("lmsPassword", "portalV2.label.password", "", "password");
		return render(heading("portalV2.label.lms") + form("saveLmsCredentials", fields, "webV2.save") + link("detail/userAccountOverview", "label.back"));
	}

	public String getAssetStageHtml() {
		StringBuilder html = new StringBuilder(heading("portalV2.label.assetStage"));
		// Offers every asset stage except ANY, labelled with its raw enum name, not a localized
		// text.
		for (ch.miretec.ilp.base.co.AppDirectories.AssetStage stage : ch.miretec.ilp.base.co.AppDirectories.AssetStage.values()) {
			if (stage == ch.miretec.ilp.base.co.AppDirectories.AssetStage.ANY) {
				continue;
			}
			html.append("<a class=\"pjsAction\" href=\"").append(PORTAL).append("login/selectAssetStage?assetStage=").append(stage.getValue())
					.append("&activateCloud=true\">").append(stage.name()).append("</a>\n");
		}
		return page(html.toString());
	}

	/**
	 * The login signs in with the authentication service's login (login/&lt;its name&gt;), which
	 * opens in the external browser.
	 */
	public String getLoginHtml() {
		String start = "<a class=\"pjsAction\" href=\"" + PORTAL + "login/" + ILPBookRegistry.instance().getAuthenticationService().getName() + "\">"
				+ text(localize("portalV2.label.login")) + "</a>\n";
		return page(heading("portalV2.label.login") + start + link("navigateToHelp", "portalV2.label.help"));
	}

	public String getLoginProcessingHtml() {
		return page(heading("portalV2.label.login") + "<p>" + text(localize("portalV2.message.loginProcessing")) + "</p>\n" + link("cancel", "label.cancel"));
	}

	public String getRegisterNextStepsHtml() {
		return page(heading("portalV2.label.registerNextSteps") + "<p>" + text(localize("portalV2.message.registerNextSteps")) + "</p>\n"
				+ link("navigateToCompleteUserAndProfile", "portalV2.label.completeUserAndProfile") + link("navigateToCloud", "portalV2.label.cloud"));
	}

	public String getLinkAccountHtml(ILPProfileManager.ProfileState profileState) {
		// While an account link is running, back leads to the account overview; otherwise it goes
		// to the previous page.
		String next = profileState == ILPProfileManager.ProfileState.PROFILE_STATE_RUNNING_LINK_ACCOUNT ? "detail/userAccountOverview" : "goBackTo";
		return page(heading("portalV2.label.linkAccount") + "<p>" + text(localize("portalV2.message.linkAccount")) + "</p>\n"
				+ "<a class=\"pjsAction\" href=\"http://" + SessionStartRequest.Procedure.DIT.getValue() + "/linkAccount\">" + text(localize("portalV2.label.linkAccount")) + "</a>\n"
				+ link(next, "label.back"));
	}

	/**
	 * The cloud profiles of the user that can be restored on this device.
	 */
	public String getProfileRestoreHtml() {
		StringBuilder html = new StringBuilder(heading("portalV2.label.profileRestore"));
		html.append("<ul>\n");
		try {
			// If listing fails, the error is logged and an empty list is shown instead of failing
			// the page.
			for (ILPTransientProfile profile : CloudProfileSync.getInstance().listCloudProfiles()) {
				html.append("<li><a class=\"pjsAction\" href=\"").append(PORTAL).append("profileRestore/restore?reference=").append(text(profile.getReference()))
						.append("\">").append(text(profile.getName())).append("</a></li>\n");
			}
		} catch (Exception e) {
			logger.error("Could not list the cloud profiles", e);
		}
		html.append("</ul>\n");
		return page(html.toString());
	}

	/**
	 * A page the configuration names (help, feedback, no-configuration text); its ${...} are
	 * filled like every portal page.
	 */
	public String getUrlPageHtml(String configKey) {
		String path = AppConfig.getInstance().getString(configKey);
		// loadPage is given the key, not the path; a blank path skips loading.
		String html = StringHelper.isBlank(path) ? null : loadPage(configKey);
		if (html == null) {
			logger.warn("No page for " + configKey + ": " + path);
			// The fallback shows the config key itself as the heading's localization key.
			return page(heading(configKey));
		}
		// The loaded page is a complete document, so it is rendered without the portal shell.
		return render(html);
	}

	// --------------------------------------------------------------------------------------------
	// Answer of the local server to the browser that finished an OAuth login
	// --------------------------------------------------------------------------------------------

	public String buildSuccess() {
		return plainPage(heading("portalV2.label.login") + "<p>" + text(localize("portalV2.message.login.success")) + "</p>\n");
	}

	public String buildFailure() {
		return plainPage(heading("portalV2.label.login") + "<p>" + text(localize("portalV2.message.login.fail")) + "</p>\n");
	}
}
