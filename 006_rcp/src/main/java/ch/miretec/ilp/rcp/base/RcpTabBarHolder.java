package ch.miretec.ilp.rcp.base;

import ch.miretec.ilp.view.EbookHolder;

/**
 * Only overrides toString; the perspective and course fields come from EbookHolder.
 */
public class RcpTabBarHolder extends EbookHolder {


    @Override
    public String toString() {
        return "RCPTabBarHolder [perspectiveId=" + getPerspectiveId() + ", getCourseId()=" + getCourseId() + ", getCourseReference()=" + getCourseReference() + "]";
    }
}
