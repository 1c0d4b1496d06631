/*
 * Renders exercise tree cells with the parent's styling, then greys out any exercise for which the
 * repository finds no resources in the selected resource groups and references. The parent update
 * runs first, so the grey foreground set here replaces the colour the parent chose. Without a
 * resource selection, cells keep the parent's styling.
 */
package ch.miretec.ilp.rcp.masterview.parts.adapter;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.webview.UIColor;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPResource;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.rcp.base.helper.RCPResourceHelper;
import ch.miretec.ilp.view.ResourceTocModel;

import java.util.List;

import org.eclipse.jface.viewers.ViewerCell;

/**
 * LabelProvider, that displays Exercises in a tree, greying out exercises
 * that have no resources of the selected resource groups
 * 
 *
 */
public class ExerciseResourceLabelProvider extends MasterViewLabelProvider {

	private static final ILogger logger = ILPLogManager
			.getLogger(TopicResourceLabelProvider.class);
	/**
	 * Groups and references to test each exercise against; when null, no exercise is greyed.
	 */
	private ResourceTocModel.MediaTypeInfo resourceSelection;

	public ExerciseResourceLabelProvider(ResourceTocModel.MediaTypeInfo resourceSelection,
			ILPIssueDef issue) {
		super(issue);
		this.resourceSelection = resourceSelection;
	}

	@Override
	public void update(ViewerCell cell) {
		super.update(cell);

		// does the current elements have resources for the selected resource
		// types?
		if (cell.getElement() instanceof ILPExercise) {
			ILPExercise exercise = (ILPExercise) cell.getElement();
			try {
				if (resourceSelection != null) {
					ILPResource.ResourceGroup[] groups = resourceSelection
							.getGroups();
					ILPResource.ResourceReference[] refs = resourceSelection.getReferences();
					List<ILPResource> exerciseResources = BookRepository
							.getInstance().filterExerciseResources(exercise, groups, refs,
									null);
					// A null result and an empty list both count as no matching resources; the
					// grey is 0.5 on each RGB channel.
					if (exerciseResources == null
							|| exerciseResources.size() == 0)
						cell.setForeground(RCPResourceHelper.asSWTColor(UIColor.ofRgb(0.5f, 0.5f, 0.5f)));
				}

			} catch (Exception e) {
				// Any lookup failure is logged and the cell keeps the colours the parent set.
				logger.error(
						"Could not fetch resources of topic: "
								+ exercise, e);
			}
		}
	}	
}
