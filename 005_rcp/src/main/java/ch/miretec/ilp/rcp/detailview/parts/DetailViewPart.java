package ch.miretec.ilp.rcp.detailview.parts;

import ch.miretec.ilp.rcp.base.AbstractPart;

public class DetailViewPart extends AbstractPart {

}
