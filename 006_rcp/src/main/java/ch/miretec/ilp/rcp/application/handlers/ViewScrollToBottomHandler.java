/*
 * Scroll-to-bottom menu command: it posts a "keyboardCommand" event carrying the command name
 * through the view mediator, and it is enabled only while a complete ebook holder is current.
 */
package ch.miretec.ilp.rcp.application.handlers;

import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.view.MenuEntry;

import jakarta.inject.Named;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.MDirtyable;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.e4.ui.workbench.IWorkbench;
import org.eclipse.swt.widgets.Shell;

public class ViewScrollToBottomHandler {

	public ViewScrollToBottomHandler() {
	}

	@Execute
	public void execute(IWorkbench workbench, IEclipseContext context, @Named(IServiceConstants.ACTIVE_SHELL) Shell shell)
			throws InvocationTargetException, InterruptedException {

		// The receiver reads the "command" entry to pick the action.
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("command", "keyboardCmdScrollToBottom");
		ILPViewRegistry.getInstance().getViewMediator().postEvent("keyboardCommand", data);
	}

	@CanExecute
	public boolean canExecute(@Named(IServiceConstants.ACTIVE_PART) MDirtyable dirtyable) {
		MenuEntry eh = ILPViewRegistry.getInstance().getViewMediator().currentEbookHolder();
		if (eh != null && eh.isComplete()) {
			return true;
		} else {
			return false;
		}
	}
}
