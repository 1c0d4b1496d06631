/*
 * Base for RCP view builders that build perspectives from a catalog. Subclasses must supply that
 * build step, and the tool-item visibility hook does nothing unless overridden.
 */
package ch.miretec.ilp.rcp.config;

import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.rcp.base.ViewBuilder;
import ch.miretec.ilp.rcp.base.helper.RCPCatalogPerspectiveBuilder;
import ch.miretec.ilp.rcp.base.helper.RCPPerspectiveHelper;
import ch.miretec.ilp.view.MenuEntry;

public abstract class RCPPerspectiveViewBuilder extends ViewBuilder {

	public abstract void buildPerspectiveFromCatalog(RCPCatalogPerspectiveBuilder perspectiveBuilder);

	public void updateScenarioToolItemVisibility() {
	}

	/**
	 * Package-private: a menu entry's perspective is named by its code.
	 */
	String determinePerspectiveForHolder(final MenuEntry holder) {
		return holder.getCode();
	}

	/**
	 * The cast works only while the registered view controller is an RCPPerspectiveHelper;
	 * otherwise it throws ClassCastException.
	 */
	protected RCPPerspectiveHelper getPerspectiveHelper() {
		return (RCPPerspectiveHelper) ILPViewRegistry.getInstance().getViewController();
	}

}
