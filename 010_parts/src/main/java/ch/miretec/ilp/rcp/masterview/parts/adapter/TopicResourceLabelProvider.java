/*
 * Renders topic tree cells with the parent's styling, then greys out any topic for which the
 * repository finds no referenced resources in the selected resource groups. Only the groups are
 * used here, not references. Nothing is greyed when no resource selection is given.
 */
package ch.miretec.ilp.rcp.masterview.parts.adapter;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.webview.UIColor;
import ch.miretec.ilp.book.mo.ILPResource;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.rcp.base.helper.RCPResourceHelper;
import ch.miretec.ilp.view.ResourceTocModel;

import java.util.List;

import org.eclipse.jface.viewers.ViewerCell;

/**
 * LabelProvider, that displays topics in a tree, greying out topics that
 * have no resources of the selected resource groups
 *
 */
public class TopicResourceLabelProvider extends ILPTopicLabelProvider {

	private static final ILogger logger = ILPLogManager
			.getLogger(TopicResourceLabelProvider.class);
	private ResourceTocModel.MediaTypeInfo resourceSelection;

	public TopicResourceLabelProvider(boolean compactMode,
			ResourceTocModel.MediaTypeInfo resourceSelection) {
		super(compactMode);
		this.resourceSelection = resourceSelection;
	}

	@Override
	public void update(ViewerCell cell) {
		// Parent styling is applied first, so the grey foreground set below replaces it.
		super.update(cell);

		// does the current elements have resources for the selected resource
		// types?
		if (cell.getElement() instanceof ILPTopic && resourceSelection != null) {
			ILPTopic topic = (ILPTopic) cell.getElement();
			ILPResource.ResourceGroup[] groups = resourceSelection.getGroups();
			try {
				List<ILPResource> topicResources = BookRepository.getInstance()
						.getReferencedResourcesOfTopic(topic, groups, null);
				// A null result and an empty list both mean no matching resources; the grey is 0.5
				// on each RGB channel.
				if (topicResources == null || topicResources.size() == 0)
					cell.setForeground(RCPResourceHelper.asSWTColor(UIColor.ofRgb(
							0.5f, 0.5f, 0.5f)));
			} catch (Exception e) {
				// Lookup failures are logged and leave the parent's colours in place.
				logger.error(
						"Could not fetch resources of topic: " + topic, e);
			}
		}
	}
}
