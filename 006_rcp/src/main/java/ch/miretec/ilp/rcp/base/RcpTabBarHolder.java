package ch.miretec.ilp.rcp.base;

import ch.miretec.ilp.view.MenuEntry;

/**
 * Only overrides toString; the perspective and course fields come from MenuEntry.
 */
public class RcpTabBarHolder extends MenuEntry {


    @Override
    public String toString() {
        return "RCPTabBarHolder [perspectiveId=" + getCode() + ", getKey()=" + getKey() + ", getTitle()=" + getTitle() + "]";
    }
}
