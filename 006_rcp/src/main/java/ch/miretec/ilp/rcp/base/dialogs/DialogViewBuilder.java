/*
 * Subclass of ViewBuilder that declares no members of its own.
 */
package ch.miretec.ilp.rcp.base.dialogs;

import ch.miretec.ilp.rcp.base.ViewBuilder;

public class DialogViewBuilder extends ViewBuilder {
}
