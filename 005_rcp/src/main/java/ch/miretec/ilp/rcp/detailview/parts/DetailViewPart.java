/*
 * A detail view part whose behaviour all comes from ViewBuilder.
 */
package ch.miretec.ilp.rcp.detailview.parts;

import ch.miretec.ilp.rcp.base.ViewBuilder;

public class DetailViewPart extends ViewBuilder {

}
