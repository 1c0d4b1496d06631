/*
 * Abstract base for platform view controllers. It holds an unread-messages flag and declares
 * perspective, sidebar, tab bar and icon hooks for subclasses. Its static helpers build the
 * "courseId_reference" key that is also used by the registry's course maps, and perspective ids
 * derived from that key.
 */
package ch.miretec.ilp.constants;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.view.MenuEntry;

public abstract class ViewController {

    private boolean hasUnreadMessages = false;

    public static String courseIdReference(ILPCourseDef def){
		return def.getCourseId() + "_" + def.getReference();
	}

    /**
     * Builds the same "x_y" shape from a menu entry's key and title.
     */
    public static String courseIdReference(MenuEntry menuEntry){
        return menuEntry.getKey() + "_" + menuEntry.getTitle();
    }
	
	public static String perspectiveIdForCourse(ILPCourseDef courseDef){
		// For example, course id 12 with reference "a" gives pluginId + ".perspective.12_a".
		return AppConfig.getInstance().getPluginId() + ".perspective." + courseIdReference(courseDef);
	}
	
	public abstract void selectPerspectiveWithId(String perspectiveId);
    public abstract void releaseHelper();
    public abstract void deselectAllTabbarItems();

    public abstract void disableSidebar(boolean removeDashboard);
    public abstract void enableSidebar();

    public boolean hasUnreadMessages() {
        return hasUnreadMessages;
    }

    public void setHasUnreadMessages(boolean value) {
        hasUnreadMessages = value;
    }

    public abstract void updatePoralIcon(boolean value);
}
