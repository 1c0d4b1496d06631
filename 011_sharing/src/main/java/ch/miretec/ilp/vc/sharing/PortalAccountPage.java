/*
 * Renders the account-related portal pages: the activation code form with an order-system
 * dropdown, and the user account view with name, initials and avatar color. Each renderer loads
 * its own template and places it into the ${content} placeholder of the passed page.
 */
package ch.miretec.ilp.vc.sharing;

import ch.miretec.ilp.base.co.ConfigTypes;
import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.co.IAUserManager;
import ch.miretec.ilp.book.co.ILPProfile;
import ch.miretec.ilp.book.mo.ILPOrderSystem;
import ch.miretec.ilp.vc.portalv2.PortalController;
import ch.miretec.ilp.vc.portalv2.PortalPageRenderer;
import ch.miretec.ilp.vc.webv2.WebBoxMessage;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PortalAccountPage extends PortalPageRenderer {
	private static final ILogger log = ILPLogManager.getLogger(PortalAccountPage.class);

	public PortalAccountPage(PortalController parent) {
		super(parent);
		this.customLayout = true;
	}
	
	@Override
	protected String renderActivationCode(String content){
		String template = loadTemplate("templates/portalV2/portalV2ContentActivationCodeTemplate.html");
		// The explanation message is shown every time this form renders.
		getPortalController().showMessage("portalV2.message.explanation.activationCode.title", "portalV2.message.explanation.activationCode", WebBoxMessage.MessageState.WEBV2_BOX_MESSAGE_STATE_INFO, false);

		// In single order-system mode the dropdown is hidden through a CSS class, but it is still
		// filled below.
		if (AppConfig.getInstance().getOrderSystemMode() == ConfigTypes.OrderSystemMode.SINGLE) {
			template = replacePlaceholder("${hideDropDown}", "pHidden", template);
		}

		List<ILPOrderSystem> orderSystems = IAUserManager.getCurrentUserOrderSystems(true);
		if (orderSystems != null && !orderSystems.isEmpty()) {
			// The first order system is preselected as both the current identifier and the
			// dropdown label.
			template = replacePlaceholder("${currentOrderSystemIdentifier}", orderSystems.get(0).getOrderSystemIdentifier(), template);
			template = fillOrderSystemDropdown(replacePlaceholder("${dropdownMainLabel}", orderSystems.get(0).getName(), template), orderSystems);
		} else {
			// With no order systems, the order-system placeholders stay unfilled and only a
			// warning is logged.
			log.warn("No order systems to display in activation code view");
		}

		return replacePlaceholder("${content}", template, content);
	}

	/**
	 * Delivers the value of the first account of the passed profile.
	 * @return the account value, or "" if there is none or in case of an exception
	 */
	protected String getProviderAndUsername(ILPProfile profile) {
		try {
			// only the first account is used
			Map<String,String> providers = profile.getAccounts();
			// The value of whichever entry the map iterates first is returned, so with several
			// accounts the choice depends on the map's ordering.
			if (providers == null || providers.isEmpty()) return "";
			Iterator<Map.Entry<String, String>> it = providers.entrySet().iterator();
			if (!it.hasNext()) return "";
			return it.next().getValue();
		} catch (Exception e) {
			log.error("Could not prepare provider- and username for profile: " + profile, e);
			return "";
		}
	}
	
	@Override
	protected String renderUserAccount(String content){
		String template = loadTemplate("templates/portalV2/portalV2ContentUserAccountTemplate.html");
		// Without a current user, the template keeps its placeholders unreplaced.
		if(IAUserManager.getCurrentUser() != null){
			// String.replace swaps every occurrence of each placeholder.
			template = template.replace("${userFullname}", IAUserManager.getCurrentUser().getFullname());
			template = template.replace("${userInitials}", IAUserManager.getCurrentUser().userInitials());
			template = template.replace("${avatarColor}", normalizeColor(IAUserManager.getCurrentUser().getAvatar()));
		}
			
		return replacePlaceholder("${content}", template, content);
	}
}
