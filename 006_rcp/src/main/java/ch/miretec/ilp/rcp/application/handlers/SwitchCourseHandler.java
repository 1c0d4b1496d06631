/*
 * Command handler that switches the workbench to the course holder registered under a perspective
 * id passed as a command parameter. The workbench injects that parameter by its qualified name
 * into execute, which hands it straight to the RCP view mediator for navigation. Like the other
 * handlers here, it is disabled while the scenario manager reports E-testing mode.
 */
package ch.miretec.ilp.rcp.application.handlers;

import ch.miretec.ilp.book.scenario.ILPScenarioManager;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.rcp.config.RCPViewMediator;

import jakarta.inject.Inject;
import jakarta.inject.Named;

import org.eclipse.e4.core.commands.ECommandService;
import org.eclipse.e4.core.commands.EHandlerService;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.MContribution;
import org.eclipse.e4.ui.model.application.ui.MDirtyable;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;

/**
 * Switch Course navigates to the holder of the given perspective id.
 *
 */
public class SwitchCourseHandler {

	@Inject
	private IEventBroker eventBroker;

	public SwitchCourseHandler() {
		super();
	}
	
	@CanExecute
	public boolean canExecute(@Named(IServiceConstants.ACTIVE_PART) MDirtyable dirtyable) {
		try {
			// Returns true when the scenario manager lookup fails, so the switch stays available.
			return !ILPScenarioManager.getInstance().isETestingMode();
		} catch (Exception e) {
			return true;
		}
	}

	@Execute
	public void execute(IEclipseContext context, MApplication application,
			EModelService modelService, EHandlerService handlerService,
			ECommandService commandService, EPartService partService,
			@Named(IServiceConstants.ACTIVE_PART) MContribution contribution,
			@Named("ch.miretec.ilp.rcp.application.commandparameter.perspectiveId") String perspectiveId, @Named("ch.miretec.ilp.rcp.application.commandparameter.iconURI.selected") String selectedIconURI,
			@Named("ch.miretec.ilp.rcp.application.commandparameter.iconURI.deselected") String deselectedIconURI,
			@Named("ch.miretec.ilp.rcp.application.commandparameter.handledtoolitem") String handledToolItem) {

		((RCPViewMediator)ILPViewRegistry.getInstance().getViewMediator()).navigateToHolderWithPerspectiveId(perspectiveId);
	}

}
