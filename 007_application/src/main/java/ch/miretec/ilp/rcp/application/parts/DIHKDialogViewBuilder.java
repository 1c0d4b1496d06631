/*
 * Dialog view builder that adds nothing to DialogViewBuilder; DIHKSettingsHelper registers it.
 */
package ch.miretec.ilp.rcp.application.parts;

import ch.miretec.ilp.rcp.base.dialogs.DialogViewBuilder;

public class DIHKDialogViewBuilder extends DialogViewBuilder {

	public DIHKDialogViewBuilder() {
		super();
	}

}
