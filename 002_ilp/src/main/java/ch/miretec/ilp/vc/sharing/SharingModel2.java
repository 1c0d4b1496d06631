/*
 * Builds the HTML of each sharing page from localized texts and the model objects: transactions,
 * groups, courses, users and backups. The page methods assemble their content from small private
 * helpers that pass model titles and names through text for HTML escaping. List pages end in
 * wrapInPage, which puts the navigation and the content into the PAGE shell and hands it to the
 * inherited render. Detail pages end in detail, which renders a fragment closed by a close link.
 * Actions are either plain links built on SHARING or submit links that run ILP_Submit on a form
 * id. The presenter given to the constructor is read back for cloud availability, icon classes and
 * group products.
 */
package ch.miretec.ilp.vc.sharing;

import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPCourseProduct;
import ch.miretec.ilp.book.mo.ILPGroup;
import ch.miretec.ilp.book.mo.ILPSharing;
import ch.miretec.ilp.book.mo.ILPSharingTransaction;
import ch.miretec.ilp.book.mo.ILPSharingTransaction.TransactionDirectionType;
import ch.miretec.ilp.book.mo.ILPUser;
import ch.miretec.ilp.book.syn.SynchBackup;
import ch.miretec.ilp.vc.webv2.WebV2PageTemplate;

import java.text.DateFormat;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.joda.time.DateTime;

/**
 * The pages of the sharing view (transactions, groups, invitations, cloud and backups). Every
 * action is a link to http://sharing/&lt;command&gt;, which SharingPresenter.handleNavigation
 * dispatches; a form's values go along as parameters, a selection of several items as a
 * comma-joined list of pks. The list pages are whole documents whose page shell carries the
 * ILP_* functions the view scripts call and reports "loaded" once shown; the detail pages are
 * fragments the view injects into the shell. Texts come from the localized strings.
 */
public class SharingModel2 extends WebV2PageTemplate {
	/**
	 * Also concatenated into SCRIPT, so the JavaScript navigations use the same prefix as the
	 * links built on the server side.
	 */
	private static final String SHARING = "http://sharing/";

	/** The functions the web view scripts call on the sharing page, and the form submission. */
	private static final String SCRIPT = "function ILP_Loaded(){window.location.href='" + SHARING + "loaded';}" + PAGE_SCRIPT
			// fixed parameters in the command, then every field of the form by name, the checked boxes of a name joined
			// by commas; values are encoded twice, as the presenter decodes the whole URL before it splits the parameters
			+ "function ILP_Submit(command,formId){var f=document.getElementById(formId),values={},order=[];"
			+ "Array.prototype.slice.call(f.querySelectorAll('input,textarea')).forEach(function(e){if(!(e.name in values)){values[e.name]=[];order.push(e.name);}"
			+ "if((e.type!='checkbox'||e.checked)&&e.value!==''){values[e.name].push(e.value);}});"
			+ "var query=order.map(function(n){return n+'='+encodeURIComponent(encodeURIComponent(values[n].join(',')));}).join('&');"
			+ "window.location.href='" + SHARING + "'+command+(command.indexOf('?')<0?'?':'&')+query;return false;}";

	/**
	 * The shell that wrapInPage fills: ${content} is replaced before rendering, while
	 * ${language.code}, ${environmentInfoClasses} and ${messageBox} are left for the inherited
	 * render. The processing, detail and overlay containers start hidden through the pHidden rule,
	 * and the body's onload runs ILP_Loaded from SCRIPT.
	 */
	private static final String PAGE = "<!DOCTYPE html>\n<html lang=\"${language.code}\"><head><meta charset=\"utf-8\">"
			+ "<style>.pHidden{display:none}.disabled{pointer-events:none;opacity:.5}</style>"
			+ "<script>" + SCRIPT + "</script></head>\n"
			+ "<body class=\"${environmentInfoClasses}\" onload=\"ILP_Loaded()\">\n"
			+ "<div id=\"processing\" class=\"pHidden\"></div>\n<div id=\"main\">${messageBox}\n${content}\n</div>\n"
			+ "<div id=\"detail\" class=\"pHidden\"></div>\n<div id=\"overlay\" class=\"pHidden\"></div>\n</body></html>";

	/**
	 * getPresenter casts getPage() back to SharingPresenter, so it relies on the template keeping
	 * the object given here.
	 */
	public SharingModel2(SharingPresenter presenter) {
		super(presenter);
	}

	@Override
	protected String getTemplateKey() {
		// Returns the whole PAGE markup itself as the template key rather than a name.
		return PAGE;
	}

	public SharingPresenter getPresenter() {
		return (SharingPresenter) getPage();
	}

	// --------------------------------------------------------------------------------------------
	// Building blocks
	// --------------------------------------------------------------------------------------------

	/** A whole page: the shell with the navigation and the given content. */
	public String wrapInPage(String content) {
		// String.replace is literal, so content holding "$" or backslashes goes in unchanged; the
		// navigation always comes before the content inside #main.
		return render(PAGE.replace("${content}", navigation() + content));
	}

	/** A detail fragment with its own message box slot. */
	private String detail(String content) {
		// The fragment carries its own ${messageBox} slot for render and always ends with a close
		// link that calls ILP_RemoveOverlayPopup in the page; its label is a localization key
		// because plainLabel is false.
		return render("<div class=\"pDetail\">${messageBox}\n" + content + link("pjsClose", "javascript:ILP_RemoveOverlayPopup()", "label.close", false) + "</div>");
	}

	private static String text(String value) {
		// A null value gives an empty string, so callers can pass optional titles, names and texts
		// without checking them first.
		return value == null ? "" : StringEscapeUtils.escapeHtml4(value);
	}

	private String link(String command, String label) {
		// The short form: no extra CSS class, the href is SHARING plus the command, and the label
		// is a localization key.
		return link("", SHARING + command, label, false);
	}

	private String link(String cssClass, String href, String label, boolean plainLabel) {
		// With plainLabel true, the label is shown as given, such as a model title; otherwise it
		// is looked up by key. For example, link("", SHARING +
		// "detail/groupView?group=7&refresh=true", "Math", true) gives an anchor with class
		// "pjsAction " and the text Math.
		return "<a class=\"pjsAction " + cssClass + "\" href=\"" + href + "\">" + text(plainLabel ? label : localize(label)) + "</a>\n";
	}

	private String submit(String command, String formId, String label) {
		// The href is "#" and the onclick returns ILP_Submit's false, so the anchor itself never
		// navigates. The command may already carry a query, such as admin/acceptInvitees?group=4,
		// and ILP_Submit then appends the form fields with "&" instead of "?".
		return "<a class=\"pjsAction\" href=\"#\" onclick=\"return ILP_Submit('" + command + "','" + formId + "')\">" + text(localize(label)) + "</a>\n";
	}

	private String heading(String key) {
		return "<h1>" + text(localize(key)) + "</h1>\n";
	}

	private String paragraph(String key) {
		return "<p>" + text(localize(key)) + "</p>\n";
	}

	/**
	 * Formats with a medium date and a short time in the JVM's default locale, then escapes the
	 * result; a null date gives an empty string.
	 */
	private static String date(DateTime date) {
		return date == null ? "" : text(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(date.toDate()));
	}

	private static String userName(ILPUser user) {
		// Shows the user's getFullNameSharing; a null user, such as a missing owner or admin,
		// gives an empty string.
		return user == null ? "" : text(user.getFullNameSharing());
	}

	private String navigation() {
		// Six links, one for each area, each sent as a navigation/<area> command; wrapInPage puts
		// them at the top of every list page.
		return "<nav>" + link("navigation/transactions", "sharing.label.transactions")
				+ link("navigation/preparedTransactions", "sharing.label.preparedTransaction")
				+ link("navigation/groupAdmin", "sharing.label.groupAdmin")
				+ link("navigation/groupMember", "sharing.label.groupMember")
				+ link("navigation/cloud", "sharing.label.cloud")
				+ link("navigation/recoveryManager", "sharing.label.recoveryManager") + "</nav>\n";
	}

	/** Sends the parameter of a list of check boxes even when the list is empty. */
	private static String listField(String name) {
		// ILP_Submit registers a field's name on the first input that has it, even when the value
		// is empty, and adds only non-empty values of checked boxes. So with nothing checked, this
		// hidden input still yields "groups=" in the query, so the parameter is sent even when
		// nothing is selected.
		return "<input type=\"hidden\" name=\"" + name + "\" value=\"\">\n";
	}

	private String checkbox(String name, String value, String label) {
		// The value and the label are both escaped, and the box is never pre-checked;
		// buildPreparedTransactionPage writes its own boxes where a checked state is needed.
		return "<label><input type=\"checkbox\" name=\"" + name + "\" value=\"" + text(value) + "\"> " + text(label) + "</label>\n";
	}

	private String courseList(List<ILPCourseDef> courses) {
		return courseList(courses, null);
	}

	/** The courses; with the loaded courses given, those not loaded here are marked as missing. */
	private String courseList(List<ILPCourseDef> courses, List<ILPCourseDef> loaded) {
		// A null course list gives an empty list; with loaded null, no course is marked.
		StringBuilder html = new StringBuilder("<ul class=\"pCourses\">\n");
		if (courses != null) {
			for (ILPCourseDef course : courses) {
				// contains relies on ILPCourseDef equality. For example, a group granting courses
				// A and B while only A is loaded shows B with the pMissing class and the localized
				// missing-course note.
				boolean missing = loaded != null && !loaded.contains(course);
				html.append(missing ? "<li class=\"pMissing\">" : "<li>").append(text(course.getTitle()));
				html.append(missing ? " (" + text(localize("sharing.label.transaction.state.missingCourse")) + ")</li>\n" : "</li>\n");
			}
		}
		return html.append("</ul>\n").toString();
	}

	private String userList(String key, List<ILPUser> users) {
		// The heading is a localization key; a null user list gives an empty list under it.
		StringBuilder html = new StringBuilder("<h2>").append(text(localize(key))).append("</h2>\n<ul>\n");
		if (users != null) {
			for (ILPUser user : users) {
				html.append("<li>").append(userName(user)).append("</li>\n");
			}
		}
		return html.append("</ul>\n").toString();
	}

	/** A group of a list: name, state and its detail link. */
	private String groupItem(ILPGroup group, boolean selectable, boolean owner) {
		StringBuilder html = new StringBuilder("<li class=\"pjsItem ");
		// As owner, the group's admin state is shown; otherwise the member state of the current
		// user from the registry is shown. The state's CSS class goes onto the item and its
		// localized text into the pjsState span.
		html.append(owner ? group.getGroupAdminState().getCssClass() : group.getGroupMemberStateOfUser(ILPBookRegistry.instance().getCurrentUser()).getCssClass()).append("\">\n");
		if (selectable) {
			// The box is named groups and carries the group's pk with an empty label, so the
			// enclosing form's submit sends the selected pks under that one name.
			html.append(checkbox("groups", String.valueOf(group.getPk()), ""));
		}
		// The owner flag travels as refresh=true or refresh=false, and the group name is shown as
		// given through plainLabel.
		html.append(link("", SHARING + "detail/groupView?group=" + group.getPk() + "&refresh=" + owner, group.getName(), true));
		html.append("<span class=\"pjsState\">").append(text(owner ? group.getGroupAdminState().getLocalizable() : group.getGroupMemberStateOfUser(ILPBookRegistry.instance().getCurrentUser()).getLocalizable())).append("</span>\n");
		return html.append("</li>\n").toString();
	}

	/** A shared item: its type, title and course; with a transaction the link that opens it. */
	private String sharingItem(ILPSharing sharing, ILPSharingTransaction transaction, boolean deletable) {
		// The icon class comes from the presenter and is set on the item.
		StringBuilder html = new StringBuilder("<li class=\"pjsItem ").append(getPresenter().getSharingIconClass(sharing)).append("\">\n");
		html.append("<span class=\"pjsType\">").append(text(sharing.getSharedModelType().getLocalizable())).append("</span>\n");
		String target = navigationParameter(sharing);
		// The title becomes a navigate link only with both a transaction and a target. sharingList
		// passes no transaction when items are deletable, so a prepared transaction shows plain
		// titles with delete links instead.
		if (transaction != null && target != null) {
			html.append(link("", SHARING + "navigate?transactionPk=" + transaction.getPk() + "&" + target, sharing.getTitle(), true));
		} else {
			html.append("<span class=\"pjsTitle\">").append(text(sharing.getTitle())).append("</span>\n");
		}
		html.append("<span class=\"pjsCourse\">").append(text(sharing.getCourseTitle())).append("</span>\n");
		if (deletable) {
			// Each delete link carries the pk of its own sharing, not of the transaction.
			html.append(link("admin/deleteItemFromTransaction?sharing=" + sharing.getPk(), "label.delete"));
		}
		return html.append("</li>\n").toString();
	}

	/** The parameter of SharingPresenter's "navigate" command that opens the shared item. */
	private static String navigationParameter(ILPSharing sharing) {
		// Chooses the parameter from the shared type. An answer reaches its exercise through its
		// question, and any other type prefers its issue over its course. A missing target gives
		// null, which leaves the title unlinked. For example, a note with pk 12 in transaction 3
		// links to navigate?transactionPk=3&notePk=12.
		switch (sharing.getSharedModelType()) {
			case SHARED_MODEL_TYPE_USER_TOPIC:
				return sharing.getTopic() == null ? null : "topicPk=" + sharing.getTopic().getPk();
			case SHARED_MODEL_TYPE_NOTE:
				return sharing.getNote() == null ? null : "notePk=" + sharing.getNote().getPk();
			case SHARED_MODEL_TYPE_ANSWER:
				if (sharing.getAnswer() == null || sharing.getAnswer().getQuestion() == null || sharing.getAnswer().getQuestion().getExercise() == null)
					return null;
				return "exercisePk=" + sharing.getAnswer().getQuestion().getExercise().getPk();
			case SHARED_MODEL_TYPE_SCENARIO:
				return sharing.getScenarioSpecification() == null ? null : "scenarioSpecificationPk=" + sharing.getScenarioSpecification().getPk();
			default:
				if (sharing.getIssue() != null)
					return "issuePk=" + sharing.getIssue().getPk();
				return sharing.getCourse() == null ? null : "coursePk=" + sharing.getCourse().getPk();
		}
	}

	private String sharingList(ILPSharingTransaction transaction, boolean deletable) {
		StringBuilder html = new StringBuilder("<ul class=\"pSharings\">\n");
		Collection<ILPSharing> sharings = transaction.getSharings();
		if (sharings != null) {
			for (ILPSharing sharing : sharings) {
				// Items whose getSharingDeleted is true are skipped, so deleted items never show,
				// even on the prepared transaction.
				if (!sharing.getSharingDeleted())
					html.append(sharingItem(sharing, deletable ? null : transaction, deletable));
			}
		}
		return html.append("</ul>\n").toString();
	}

	private String transactionHeader(ILPSharingTransaction transaction) {
		// The state's CSS class is set on its paragraph; title and text are escaped and may be
		// empty. Both transaction detail pages start with this header.
		return "<h1>" + text(transaction.getTitle()) + "</h1>\n<p class=\"pjsState " + transaction.getTransactionState().getCssClass() + "\">"
				+ text(transaction.getTransactionState().getLocalizable()) + "</p>\n<p>" + date(transaction.getCreationDate()) + "</p>\n<p>"
				+ text(transaction.getText()) + "</p>\n";
	}

	// --------------------------------------------------------------------------------------------
	// Pages
	// --------------------------------------------------------------------------------------------

	/** The start content of the sharing view; the page's navigation leads to the areas. */
	public String buildOverviewContent() {
		return heading("sharing.title.overview") + paragraph("sharing.text.overview");
	}

	/**
	 * The page shown where the cloud is needed and not usable, or no sharing is there yet; location names the area asked for.
	 * Where the cloud may still be chosen, the page offers to activate it.
	 */
	public String buildCloudServicePage(String location) {
		// The heading key is built from location; for example, "transactions" gives
		// "sharing.title.cloud.transactions".
		StringBuilder html = new StringBuilder(heading("sharing.title.cloud." + location));
		// Not linked gives "cloud.required"; linked and allowed to share gives
		// "transactions.none"; linked but not allowed gives "cloud.notAllowed".
		html.append(paragraph(!ILPBookRegistry.instance().getCloudService().isLinked() ? "sharing.text.cloud.required" : ILPBookRegistry.instance().isAllowedToShare() ? "sharing.text.transactions.none" : "sharing.text.cloud.notAllowed"));
		// The activation link is offered only while the presenter reports cloud sharing as
		// available, and it sends activate=true.
		if (getPresenter().isCloudSharingAvailable()) {
			html.append(link("activateCloud?activate=true", "sharing.label.cloud.activate"));
		}
		return wrapInPage(html.toString());
	}

	/** The popup that explains the cloud while no cloud service is chosen. */
	public String buildCloudDetailPage() {
		StringBuilder html = new StringBuilder(heading("sharing.title.cloud.detail"));
		html.append(paragraph("sharing.text.cloud.detail"));
		if (getPresenter().isCloudSharingAvailable()) {
			html.append(link("activateCloud?activate=true", "sharing.label.cloud.activate"));
		}
		return detail(html.toString());
	}

	/** The cloud page while a cloud service is chosen: its state and the synchronization. */
	public String buildDefaultPage() {
		// The linked state decides both the paragraph and whether the synchronize link appears;
		// the recovery manager link is always shown.
		boolean linked = ILPBookRegistry.instance().getCloudService().isLinked();
		StringBuilder html = new StringBuilder(heading("sharing.title.cloud"));
		html.append(paragraph(linked ? "sharing.text.cloud.connected" : "sharing.text.cloud.notConnected"));
		if (linked) {
			html.append(link("cloud/synchronize", "sharing.label.synchronize"));
		}
		html.append(link("navigation/recoveryManager", "sharing.label.recoveryManager"));
		return wrapInPage(html.toString());
	}

	public String buildMigrationPendingTransactionsPage() {
		// Matches the groups variant below except for the location parameter sent with
		// admin/migrateGroups.
		return wrapInPage(heading("sharing.text.migration.info.owner.title") + paragraph("sharing.text.migration.info.owner.message")
				+ link("admin/migrateGroups?location=transactions", "migrate.all.groups"));
	}

	public String buildMigrationPendingGroupsPage() {
		return wrapInPage(heading("sharing.text.migration.info.owner.title") + paragraph("sharing.text.migration.info.owner.message")
				+ link("admin/migrateGroups?location=ownedGroups", "migrate.all.groups"));
	}

	/** The sent and received transactions; a limited list offers to show all. */
	public String buildTransactionsPage(List<ILPSharingTransaction> transactions, boolean limited) {
		StringBuilder html = new StringBuilder(heading("sharing.title.transactions"));
		html.append(link("refresh/transactionOverview", "label.refresh"));
		html.append("<ul class=\"pTransactions\">\n");
		// The list is iterated without a null check, so it must not be null; an empty list gives
		// an empty ul.
		for (ILPSharingTransaction transaction : transactions) {
			boolean outgoing = transaction.getTransactionType() == TransactionDirectionType.TRANSACTION_DIRECTION_OUT;
			html.append("<li class=\"pjsItem ").append(transaction.getTransactionType().getCssClass()).append("\">\n")
					.append(link("", SHARING + "detail/transactionView?transaction=" + transaction.getPk(), transaction.getTitle(), true))
					.append("<span class=\"pjsState ").append(transaction.getTransactionState().getCssClass()).append("\">")
					.append(text(transaction.getTransactionState().getLocalizable())).append("</span>\n<span>")
					.append(date(transaction.getCreationDate())).append("</span>\n");
			// Only incoming transactions name their sender, since for outgoing ones the sender is
			// the current user.
			if (!outgoing) {
				html.append("<span>").append(text(localize("sharing.label.sentFrom"))).append(' ').append(userName(transaction.getOwner())).append("</span>\n");
			}
			html.append("</li>\n");
		}
		html.append("</ul>\n");
		if (limited) {
			// limit=0 is the parameter that asks for the full list.
			html.append(link("navigation/transactions?limit=0", "sharing.label.transactions.showAll"));
		}
		return wrapInPage(html.toString());
	}

	/** The transaction being prepared: its title, message, receiving groups and items. */
	public String buildPreparedTransactionPage(ILPSharingTransaction transaction, List<ILPGroup> ownedGroups) {
		// The transaction's current groups decide which of the owned groups start checked;
		// ownedGroups must not be null.
		List<ILPGroup> selected = transaction.getGroups();
		StringBuilder html = new StringBuilder(heading("sharing.title.preparedTransaction"));
		// onsubmit returns false, so pressing Enter does not send the form; its title, message and
		// groups leave only through the submit links below.
		html.append("<form id=\"transaction\" onsubmit=\"return false\">\n<label>").append(text(localize("sharing.label.title")))
				.append(" <input type=\"text\" name=\"title\" value=\"").append(text(transaction.getTitle())).append("\"></label>\n<label>")
				.append(text(localize("sharing.label.message"))).append(" <textarea name=\"message\">").append(text(transaction.getText()))
				.append("</textarea></label>\n<fieldset><legend>").append(text(localize("sharing.label.groups"))).append("</legend>\n").append(listField("groups"));
		for (ILPGroup group : ownedGroups) {
			html.append("<label><input type=\"checkbox\" name=\"groups\" value=\"").append(group.getPk()).append('"')
					.append(selected != null && selected.contains(group) ? " checked" : "").append("> ").append(text(group.getName())).append("</label>\n");
		}
		html.append("</fieldset>\n</form>\n");
		html.append(sharingList(transaction, true));
		// Save and send both submit the form "transaction", so either command receives title,
		// message and the selected groups; reset is a plain link without form data.
		html.append(submit("admin/updateTransaction", "transaction", "label.save"));
		html.append(submit("admin/sendTransaction", "transaction", "sharing.label.send"));
		html.append(link("admin/resetTransaction", "sharing.label.transaction.reset"));
		return wrapInPage(html.toString());
	}

	/** A sent transaction: the groups it went to and its items. */
	public String buildOutgoingTransactionPage(ILPSharingTransaction transaction, List<ILPGroup> groups) {
		// The groups shown are the ones passed in, not those read from the transaction.
		StringBuilder html = new StringBuilder(transactionHeader(transaction));
		html.append("<h2>").append(text(localize("sharing.label.groups"))).append("</h2>\n<ul>\n");
		if (groups != null) {
			for (ILPGroup group : groups) {
				html.append("<li>").append(text(group.getName())).append("</li>\n");
			}
		}
		// With deletable false, each item links through navigate with this transaction's pk.
		html.append("</ul>\n").append(sharingList(transaction, false));
		html.append(link("refresh/transactionInDetail?transaction=" + transaction.getPk(), "label.refresh"));
		return detail(html.toString());
	}

	/** A received transaction: its sender, items, and the import and copy actions. */
	public String buildIncomingTransactionPage(ILPSharingTransaction transaction) {
		StringBuilder html = new StringBuilder(transactionHeader(transaction));
		html.append("<p>").append(text(localize("sharing.label.sentFrom"))).append(' ').append(userName(transaction.getOwner())).append("</p>\n");
		// Granted courses are listed without a loaded list, so none is marked missing here.
		html.append(courseList(transaction.getGrantedCourses()));
		html.append(sharingList(transaction, false));
		html.append(link("member/acceptTransaction?transaction=" + transaction.getPk(), "sharing.label.accept"));
		html.append(link("admin/copyTransaction?transaction=" + transaction.getPk(), "sharing.label.transaction.copy"));
		html.append(link("refresh/transactionInDetail?transaction=" + transaction.getPk(), "label.refresh"));
		return detail(html.toString());
	}

	/** The groups the user administers, with creation and deletion. */
	public String buildOwnedGroupsPage(List<ILPGroup> groups) {
		StringBuilder html = new StringBuilder(heading("sharing.title.groupAdmin"));
		html.append(link("refresh/groupAdminView", "label.refresh"));
		html.append(link("detail/createGroupView", "sharing.label.group.create"));
		// With groups 3 and 5 checked, the delete submit joins them to "3,5", which ILP_Submit
		// encodes twice to "3%252C5"; the presenter's decode of the whole URL leaves "3%2C5",
		// which decodes to "3,5" after the split.
		html.append("<form id=\"groups\" onsubmit=\"return false\">\n").append(listField("groups")).append("<ul class=\"pGroups\">\n");
		for (ILPGroup group : groups) {
			html.append(groupItem(group, true, true));
		}
		html.append("</ul>\n</form>\n");
		html.append(submit("admin/deleteGroup", "groups", "sharing.label.group.delete"));
		return wrapInPage(html.toString());
	}

	/** The groups the user joined or asked to join, with joining and leaving. */
	public String buildJoinedGroupsPage(List<ILPGroup> groups) {
		StringBuilder html = new StringBuilder(heading("sharing.title.groupMember"));
		html.append(link("refresh/groupMemberView", "label.refresh"));
		html.append(link("detail/joinGroupView", "sharing.label.group.join"));
		// Every group is selectable here too, so leaveGroup receives the selected pks under the
		// same groups name as deletion does.
		html.append("<form id=\"groups\" onsubmit=\"return false\">\n").append(listField("groups")).append("<ul class=\"pGroups\">\n");
		for (ILPGroup group : groups) {
			html.append(groupItem(group, true, false));
		}
		html.append("</ul>\n</form>\n");
		html.append(submit("member/leaveGroup", "groups", "sharing.label.group.leave"));
		return wrapInPage(html.toString());
	}

	/** A group the user administers: invite code, courses, members and requests to accept. */
	public String buildOwnedGroupPage(ILPGroup group, List<ILPCourseDef> courses) {
		StringBuilder html = new StringBuilder("<h1>").append(text(group.getName())).append("</h1>\n");
		html.append("<p>").append(text(localize("sharing.label.group.inviteCode"))).append(" <strong>").append(text(group.getInviteCode())).append("</strong></p>\n");
		html.append("<p class=\"pjsState\">").append(text(group.getGroupAdminState().getLocalizable())).append("</p>\n");
		// Passing the loaded courses marks any granted course not loaded here as missing.
		html.append(courseList(group.getGrantedCourses(), courses));
		html.append(userList("sharing.label.group.members", group.getMembers()));
		// The accept and reject commands already carry the group's pk, so ILP_Submit appends the
		// selected users after "&", as in admin/acceptInvitees?group=4&users=....
		html.append("<h2>").append(text(localize("sharing.label.group.requests"))).append("</h2>\n<form id=\"invitees\" onsubmit=\"return false\">\n").append(listField("users"));
		List<ILPUser> requesting = group.getRequestingUsers();
		if (requesting != null) {
			for (ILPUser user : requesting) {
				html.append(checkbox("users", String.valueOf(user.getPk()), user.getFullNameSharing()));
			}
		}
		html.append("</form>\n");
		html.append(submit("admin/acceptInvitees?group=" + group.getPk(), "invitees", "sharing.label.accept"));
		html.append(submit("admin/rejectInvitees?group=" + group.getPk(), "invitees", "sharing.label.reject"));
		// A single pk is sent under the same groups name the list form uses, so one delete command
		// serves both pages.
		html.append(link("admin/deleteGroup?groups=" + group.getPk(), "sharing.label.group.delete"));
		return detail(html.toString());
	}

	/** A group the user belongs to: administrator, state, courses and leaving. */
	public String buildMemberGroupPage(ILPGroup group) {
		StringBuilder html = new StringBuilder("<h1>").append(text(group.getName())).append("</h1>\n");
		html.append("<p>").append(text(localize("sharing.label.group.admin"))).append(' ').append(userName(group.getAdmin())).append("</p>\n");
		// The state is the current user's member state, read from the registry as in groupItem.
		html.append("<p class=\"pjsState\">").append(text(group.getGroupMemberStateOfUser(ILPBookRegistry.instance().getCurrentUser()).getLocalizable())).append("</p>\n");
		html.append(courseList(group.getGrantedCourses()));
		// Like deletion, leaving sends one pk under the groups name used by the joined groups
		// form.
		html.append(link("member/leaveGroup?groups=" + group.getPk(), "sharing.label.group.leave"));
		return detail(html.toString());
	}

	/** The form that creates a group for some of the loaded courses. */
	public String buildCreateGroupPage(List<ILPCourseDef> courses) {
		StringBuilder html = new StringBuilder(heading("sharing.label.group.create"));
		// The form sends groupName and the checked course pks under courses; the hidden courses
		// field sends the parameter even when no course is checked.
		html.append("<form id=\"createGroup\" onsubmit=\"return false\">\n<label>").append(text(localize("sharing.label.group.name")))
				.append(" <input type=\"text\" name=\"groupName\"></label>\n<fieldset><legend>").append(text(localize("sharing.label.courses"))).append("</legend>\n").append(listField("courses"));
		for (ILPCourseDef course : courses) {
			html.append(checkbox("courses", String.valueOf(course.getPk()), course.getTitle()));
		}
		html.append("</fieldset>\n</form>\n");
		html.append(submit("admin/createGroup", "createGroup", "sharing.label.group.create"));
		return detail(html.toString());
	}

	/** The form that looks a group up by its invite code. */
	public String buildJoinGroupPage() {
		// The invite code is the only field, sent to member/discoverGroup; the found group comes
		// back through buildDiscoveredGroupPage.
		return detail(heading("sharing.label.group.join") + "<form id=\"joinGroup\" onsubmit=\"return false\">\n<label>"
				+ text(localize("sharing.label.group.inviteCode")) + " <input type=\"text\" name=\"inviteCode\"></label>\n</form>\n"
				+ submit("member/discoverGroup", "joinGroup", "sharing.label.group.search"));
	}

	/** The group found by an invite code, with the request to join it. */
	public String buildDiscoveredGroupPage(ILPGroup group) {
		StringBuilder html = new StringBuilder("<h1>").append(text(group.getName())).append("</h1>\n");
		html.append("<p>").append(text(localize("sharing.label.group.admin"))).append(' ').append(userName(group.getAdmin())).append("</p>\n");
		html.append("<ul class=\"pCourses\">\n");
		// The products come from the presenter and must not be null; a null product, or one
		// without an e-product, shows an empty item.
		for (ILPCourseProduct product : getPresenter().getGroupProducts(group)) {
			html.append("<li>").append(text(product == null || product.getEProduct() == null ? "" : product.getEProduct().getTitle())).append("</li>\n");
		}
		html.append("</ul>\n");
		html.append(link("member/requestJoinGroup?group=" + group.getPk(), "sharing.label.group.join"));
		return detail(html.toString());
	}

	/** The backups of the recovery manager: create, restore and delete a selection. */
	public String buildBackupListPage(List<SynchBackup> backups) {
		StringBuilder html = new StringBuilder(heading("sharing.title.recoveryManager"));
		html.append(link("recoveryManager/createFullBackup", "sharing.label.backup.create"));
		html.append("<form id=\"backups\" onsubmit=\"return false\">\n").append(listField("backups"));
		if (backups != null) {
			for (SynchBackup backup : backups) {
				// A backup without a date is labelled by its folder name; otherwise its date and
				// time are shown in medium style.
				String label = backup.getDate() == null ? backup.getFolderName()
						: DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(backup.getDate());
				// The box value is the backup's time in milliseconds, so restore and delete
				// receive the selection as comma-joined millisecond values.
				html.append(checkbox("backups", String.valueOf(backup.getTimeMillis()), label));
			}
		}
		html.append("</form>\n");
		html.append(submit("recoveryManager/restoreBackups", "backups", "sharing.label.backup.restore"));
		html.append(submit("recoveryManager/deleteBackups", "backups", "sharing.label.backup.delete"));
		return wrapInPage(html.toString());
	}
}
