/*
 * Builds the media tabs of a resource table of contents for one issue: which resource groups are
 * offered, which references each tab lists, its icons, its tooltip and whether it is enabled.
 * initialize stores the issue and computes the groups that actually have content. buildMediaTabs
 * then fills mediaTypeInfos from the resolved group list, so it needs initialize to have run
 * first, and courseMode must be set before initialize because it selects the query.
 * resolveResourceGroups caches its result in resourceGroups until setIssueDef clears it, and
 * selectedMediaType picks the tab getCurrentMediaTypeInfo returns.
 */
package ch.miretec.ilp.view;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.webview.PlatformImage;
import ch.miretec.ilp.book.co.ILPBookHelper;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPResource;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.BookRepository;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;

public class ResourceTocModel {
	/**
	 * Describes one tab: groups and references select the resources it lists, the two icons show
	 * its off and on state, and enabled tells whether it has content. Its fields are set only by
	 * buildMediaTabs of the enclosing model.
	 */
	public class MediaTypeInfo {
		private ILPResource.ResourceGroup[] groups;
		private ILPResource.ResourceReference[] references;
		private PlatformImage offIcon;
		private PlatformImage onIcon;
		private String tooltip;
		private boolean enabled;

		/**
		 * True when the image group is among the tab's groups; ArrayUtils.contains returns false
		 * for a null array.
		 */
		public boolean hasImages() {
			return ArrayUtils.contains(groups, ILPResource.ResourceGroup.RESOURCE_GROUP_IMAGE);
		}

		public ILPResource.ResourceGroup[] getGroups() {
			return groups;
		}

		public ILPResource.ResourceReference[] getReferences() {
			return references;
		}
	}

	private static ILogger log = ILPLogManager.getLogger(ResourceTocModel.class);

    private ILPIssueDef issueDef;
    /**
     * Chooses whether available groups are queried for the whole course or the single issue, and
     * whether the exercise tab checks course or issue exercises.
     */
    private boolean courseMode;
	private boolean showResources = true;
	private boolean topicMode = true;
    /**
     * Groups that actually have content, computed by initialize; they decide each tab's enabled
     * flag.
     */
    private List<ILPResource.ResourceGroup> availableResourceGroups;
    /**
     * Cached groups the tabs may offer, filled by resolveResourceGroups; null means not yet
     * resolved for the current issue.
     */
    private ILPResource.ResourceGroup[] resourceGroups;
    /**
     * Tab to show; getCurrentMediaTypeInfo falls back to another tab when this type was not built.
     */
    private ILPResource.MediaType selectedMediaType = ILPResource.MediaType.IMAGE_TOPIC;

	/**
	 * One entry per built tab, emptied and refilled by each buildMediaTabs call.
	 */
	private Map<ILPResource.MediaType, MediaTypeInfo> mediaTypeInfos = new HashMap<>();

	/**
	 * Resolves the groups once per issue: starts with image, audio, video and document, drops
	 * image when the issue's tocShowResourceImages property is false, then keeps only the groups
	 * the course defines. For example, with the property false and a course defining image and
	 * video, the result holds just video. Later calls return the cached array, and null is
	 * returned while no issue is set.
	 */
	private ILPResource.ResourceGroup[] resolveResourceGroups() {
	    try  {
            // Resolution runs only when an issue is set and nothing is cached yet.
            if (issueDef != null && getResourceGroups() == null) {

                setResourceGroups(new ILPResource.ResourceGroup[]{
                        ILPResource.ResourceGroup.RESOURCE_GROUP_IMAGE,
                        ILPResource.ResourceGroup.RESOURCE_GROUP_AUDIO,
                        ILPResource.ResourceGroup.RESOURCE_GROUP_VIDEO,
                        ILPResource.ResourceGroup.RESOURCE_GROUP_DOCUMENT
                });

                if (!issueDef.propertyBooleanWithName_defaultValue("tocShowResourceImages", true)) {
                    // Arrays.asList gives a fixed-size list, so it is copied into a LinkedList
                    // before removing an element.
                    List<ILPResource.ResourceGroup> r = new LinkedList<>(Arrays.asList(getResourceGroups()));
                    r.remove(ILPResource.ResourceGroup.RESOURCE_GROUP_IMAGE);
                    setResourceGroups(r.toArray(new ILPResource.ResourceGroup[r.size()]));
                }

                // keep only the groups the course actually defines
                List<ILPResource.ResourceGroup> defined = BookRepository.getInstance().getResourceGroups(null, issueDef.getCourse());
                // A group that the course does not define drops out here.
                Collection<ILPResource.ResourceGroup> intersection = CollectionUtils.intersection(Arrays.asList(getResourceGroups()), defined);
                // The cache is replaced by an empty array of the intersection's size and filled by
                // the loop; if the course defines none of the groups the result is an empty array,
                // not null.
                setResourceGroups(new ILPResource.ResourceGroup[intersection.size()]);
                int i = 0;
                for (ILPResource.ResourceGroup g : intersection) {
                    getResourceGroups()[i++] = g;
                }
            }
        } catch (MigrationException ex) {
	        // The cache already holds the default list set above, so after this warning later
	        // calls return that list without querying again.
	        log.warn("Could not fetch resourceGroups for course of issue: " + issueDef);
        }
		return getResourceGroups();
	}

	/**
	 * Rebuilds the tab map. Each resolved group gives at most one tab, except images, which can
	 * give two: topic images and, with tocShowExercises, exercise images. A tab is created when
	 * its group is resolved, but it is enabled only when the group is also among the available
	 * groups.
	 */
	public void buildMediaTabs() {
		mediaTypeInfos.clear();
		MediaTypeInfo mi = null;
		List<ILPResource.ResourceGroup> groups = getAvailableResourceGroups();

		ILPResource.ResourceGroup[] mediaTypes =
				resolveResourceGroups();

		// hasImageTypes needs both this property and the image group being among the resolved
		// groups.
		boolean showImageToc = issueDef.propertyBooleanWithName_defaultValue(
				"tocShowResourceImages",
				true);

		boolean showImageExerciseToc = issueDef.propertyBooleanWithName_defaultValue(
				"tocShowExercises",
				false);

		// The non-short-circuit & evaluates contains even when showImageToc is false; on booleans
		// the result equals that of &&.
		boolean hasImageTypes = showImageToc
				& ArrayUtils.contains(mediaTypes, ILPResource.ResourceGroup.RESOURCE_GROUP_IMAGE);

		if (hasImageTypes) {
			mi = new MediaTypeInfo();
			mi.groups = new ILPResource.ResourceGroup[]{ILPResource.ResourceGroup.RESOURCE_GROUP_IMAGE};
			mi.references = new ILPResource.ResourceReference[]{
					ILPResource.ResourceReference.RESOURCE_REFERENCE_TOPIC,
					ILPResource.ResourceReference.RESOURCE_REFERENCE_USER_TOPIC};
			mi.offIcon = AppConfig.getInstance().loadImage("icons/content/resource_topic_off.png");
			mi.onIcon = AppConfig.getInstance().loadImage("icons/content/resource_topic_on.png");
			mi.tooltip = LocalizedStrings.localize("tooltip.resources.images.topics");
			// hasImageTypes is always true inside this block, so enabled depends only on whether
			// the available groups include images.
			mi.enabled = hasImageTypes && groups.contains(ILPResource.ResourceGroup.RESOURCE_GROUP_IMAGE);
			mediaTypeInfos.put(ILPResource.MediaType.IMAGE_TOPIC, mi);
		}

		// The exercise-image tab needs the image-tab condition plus tocShowExercises, whose
		// default is false.
		if (hasImageTypes && showImageExerciseToc) {
			mi = new MediaTypeInfo();
			mi.groups = new ILPResource.ResourceGroup[]{ILPResource.ResourceGroup.RESOURCE_GROUP_IMAGE};
			// Users who may toggle exercise answers also get the correct-answer reference; others
			// get the exercise, question, template and user-answer references only.
			if (ILPBookRegistry.instance().authorizationManager().canToggleExerciseAnswer(issueDef)) {
				mi.references = new ILPResource.ResourceReference[]{
						ILPResource.ResourceReference.RESOURCE_REFERENCE_EXERCISE_TEXT,
						ILPResource.ResourceReference.RESOURCE_REFERENCE_QUESTION_TEXT,
						ILPResource.ResourceReference.RESOURCE_REFERENCE_ANSWER_TEMPLATE,
						ILPResource.ResourceReference.RESOURCE_REFERENCE_ANSWER_USER,
						ILPResource.ResourceReference.RESOURCE_REFERENCE_ANSWER_CORRECT,
				};
			} else {
				mi.references = new ILPResource.ResourceReference[]{
						ILPResource.ResourceReference.RESOURCE_REFERENCE_EXERCISE_TEXT,
						ILPResource.ResourceReference.RESOURCE_REFERENCE_QUESTION_TEXT,
						ILPResource.ResourceReference.RESOURCE_REFERENCE_ANSWER_TEMPLATE,
						ILPResource.ResourceReference.RESOURCE_REFERENCE_ANSWER_USER,
				};
			}
			mi.offIcon = AppConfig.getInstance().loadImage("icons/content/resource_exercise_off.png");
			mi.onIcon = AppConfig.getInstance().loadImage("icons/content/resource_exercise_on.png");
			mi.tooltip = LocalizedStrings.localize("tooltip.resources.images.exercises");
			// The tab is enabled only if images have content and the exercises are loaded, for the
			// whole course in course mode or for the issue otherwise.
			mi.enabled = hasImageTypes && groups.contains(ILPResource.ResourceGroup.RESOURCE_GROUP_IMAGE)
			        && (isCourseMode()
                    ? ILPBookHelper.hasCourseExercisesLoaded(issueDef.getCourse())
                    : ILPBookHelper.hasIssueExercisesLoaded(issueDef)
                );
			mediaTypeInfos.put(ILPResource.MediaType.IMAGE_EXERCISE, mi);
		}

		// Video, audio and document tabs use the same reference lists: topic, user topic,
		// exercise, question, answer template, user answer and issue, plus the correct answer for
		// users who may toggle answers.
		if (ArrayUtils.contains(mediaTypes, ILPResource.ResourceGroup.RESOURCE_GROUP_VIDEO)) {
			mi = new MediaTypeInfo();
			mi.groups = new ILPResource.ResourceGroup[]{ILPResource.ResourceGroup.RESOURCE_GROUP_VIDEO};

			if (ILPBookRegistry.instance().authorizationManager().canToggleExerciseAnswer(issueDef)) {
				mi.references = new ILPResource.ResourceReference[]{
						ILPResource.ResourceReference.RESOURCE_REFERENCE_TOPIC,
						ILPResource.ResourceReference.RESOURCE_REFERENCE_USER_TOPIC,
						ILPResource.ResourceReference.RESOURCE_REFERENCE_EXERCISE_TEXT,
						ILPResource.ResourceReference.RESOURCE_REFERENCE_QUESTION_TEXT,
						ILPResource.ResourceReference.RESOURCE_REFERENCE_ANSWER_TEMPLATE,
						ILPResource.ResourceReference.RESOURCE_REFERENCE_ANSWER_USER,
						ILPResource.ResourceReference.RESOURCE_REFERENCE_ANSWER_CORRECT,
						ILPResource.ResourceReference.RESOURCE_REFERENCE_ISSUE
				};
			} else {
				mi.references = new ILPResource.ResourceReference[]{
						ILPResource.ResourceReference.RESOURCE_REFERENCE_TOPIC,
						ILPResource.ResourceReference.RESOURCE_REFERENCE_USER_TOPIC,
						ILPResource.ResourceReference.RESOURCE_REFERENCE_EXERCISE_TEXT,
						ILPResource.ResourceReference.RESOURCE_REFERENCE_QUESTION_TEXT,
						ILPResource.ResourceReference.RESOURCE_REFERENCE_ANSWER_TEMPLATE,
						ILPResource.ResourceReference.RESOURCE_REFERENCE_ANSWER_USER,
						ILPResource.ResourceReference.RESOURCE_REFERENCE_ISSUE
				};
			}
			mi.offIcon = AppConfig.getInstance().loadImage("icons/content/resource_video_off.png");
			mi.onIcon = AppConfig.getInstance().loadImage("icons/content/resource_video_on.png");
			mi.tooltip = LocalizedStrings.localize("tooltip.resources.videos");
			// Unlike the image tabs, enabled here depends only on the group having content.
			mi.enabled = groups.contains(ILPResource.ResourceGroup.RESOURCE_GROUP_VIDEO);
			mediaTypeInfos.put(ILPResource.MediaType.VIDEO, mi);
		}

		if (ArrayUtils.contains(mediaTypes, ILPResource.ResourceGroup.RESOURCE_GROUP_AUDIO)) {
			mi = new MediaTypeInfo();
			mi.groups = new ILPResource.ResourceGroup[]{ILPResource.ResourceGroup.RESOURCE_GROUP_AUDIO};
			if (ILPBookRegistry.instance().authorizationManager().canToggleExerciseAnswer(issueDef)) {
				mi.references = new ILPResource.ResourceReference[]{
						ILPResource.ResourceReference.RESOURCE_REFERENCE_TOPIC,
						ILPResource.ResourceReference.RESOURCE_REFERENCE_USER_TOPIC,
						ILPResource.ResourceReference.RESOURCE_REFERENCE_EXERCISE_TEXT,
						ILPResource.ResourceReference.RESOURCE_REFERENCE_QUESTION_TEXT,
						ILPResource.ResourceReference.RESOURCE_REFERENCE_ANSWER_TEMPLATE,
						ILPResource.ResourceReference.RESOURCE_REFERENCE_ANSWER_USER,
						ILPResource.ResourceReference.RESOURCE_REFERENCE_ANSWER_CORRECT,
						ILPResource.ResourceReference.RESOURCE_REFERENCE_ISSUE};
			} else {
				mi.references = new ILPResource.ResourceReference[]{
						ILPResource.ResourceReference.RESOURCE_REFERENCE_TOPIC,
						ILPResource.ResourceReference.RESOURCE_REFERENCE_USER_TOPIC,
						ILPResource.ResourceReference.RESOURCE_REFERENCE_EXERCISE_TEXT,
						ILPResource.ResourceReference.RESOURCE_REFERENCE_QUESTION_TEXT,
						ILPResource.ResourceReference.RESOURCE_REFERENCE_ANSWER_TEMPLATE,
						ILPResource.ResourceReference.RESOURCE_REFERENCE_ANSWER_USER,
						ILPResource.ResourceReference.RESOURCE_REFERENCE_ISSUE};
			}
			mi.offIcon = AppConfig.getInstance().loadImage("icons/content/resource_audio_off.png");
			mi.onIcon = AppConfig.getInstance().loadImage("icons/content/resource_audio_on.png");
			mi.tooltip = LocalizedStrings.localize("tooltip.resources.audios");
			mi.enabled = groups.contains(ILPResource.ResourceGroup.RESOURCE_GROUP_AUDIO);
			mediaTypeInfos.put(ILPResource.MediaType.AUDIO, mi);
		}

		if (ArrayUtils.contains(mediaTypes, ILPResource.ResourceGroup.RESOURCE_GROUP_DOCUMENT)) {
			mi = new MediaTypeInfo();
			mi.groups = new ILPResource.ResourceGroup[]{ILPResource.ResourceGroup.RESOURCE_GROUP_DOCUMENT};
			if (ILPBookRegistry.instance().authorizationManager().canToggleExerciseAnswer(issueDef)) {
				mi.references = new ILPResource.ResourceReference[]{
						ILPResource.ResourceReference.RESOURCE_REFERENCE_TOPIC,
						ILPResource.ResourceReference.RESOURCE_REFERENCE_USER_TOPIC,
						ILPResource.ResourceReference.RESOURCE_REFERENCE_EXERCISE_TEXT,
						ILPResource.ResourceReference.RESOURCE_REFERENCE_QUESTION_TEXT,
						ILPResource.ResourceReference.RESOURCE_REFERENCE_ANSWER_TEMPLATE,
						ILPResource.ResourceReference.RESOURCE_REFERENCE_ANSWER_USER,
						ILPResource.ResourceReference.RESOURCE_REFERENCE_ANSWER_CORRECT,
						ILPResource.ResourceReference.RESOURCE_REFERENCE_ISSUE};
			} else {
				mi.references = new ILPResource.ResourceReference[]{
						ILPResource.ResourceReference.RESOURCE_REFERENCE_TOPIC,
						ILPResource.ResourceReference.RESOURCE_REFERENCE_USER_TOPIC,
						ILPResource.ResourceReference.RESOURCE_REFERENCE_EXERCISE_TEXT,
						ILPResource.ResourceReference.RESOURCE_REFERENCE_QUESTION_TEXT,
						ILPResource.ResourceReference.RESOURCE_REFERENCE_ANSWER_TEMPLATE,
						ILPResource.ResourceReference.RESOURCE_REFERENCE_ANSWER_USER,
						ILPResource.ResourceReference.RESOURCE_REFERENCE_ISSUE};
			}
			mi.offIcon = AppConfig.getInstance().loadImage("icons/content/resource_document_off.png");
			mi.onIcon = AppConfig.getInstance().loadImage("icons/content/resource_document_on.png");
			mi.tooltip = LocalizedStrings.localize("tooltip.resources.documents");
			mi.enabled = groups.contains(ILPResource.ResourceGroup.RESOURCE_GROUP_DOCUMENT);
			mediaTypeInfos.put(ILPResource.MediaType.DOCUMENT, mi);
		}
	}

	/**
	 * Stores the issue, which drops the cached groups, then queries the groups that have content
	 * for the course or the issue and narrows them to the resolved groups. Any failure leaves an
	 * empty list, so every tab built afterwards is disabled.
	 */
	public void initialize(ILPIssueDef issueDef) {
		setIssueDef(issueDef);
		try {
			if (courseMode) {
				availableResourceGroups = BookRepository.getInstance().getResourceGroups((ILPIssueDef) null, issueDef.getCourse());
			} else {
				availableResourceGroups = BookRepository.getInstance().getResourceGroups(issueDef, (ILPCourseDef) null);
			}
			// Intersecting with the resolved groups removes groups the course does not define or
			// that the image setting hides.
			availableResourceGroups = BookRepository.getInstance().intersectResourceGroups(availableResourceGroups,
					resolveResourceGroups());
		} catch (Exception ex) {
			log.warn("Could not init availableResourceGroups", ex);
			availableResourceGroups = new LinkedList<>();
		}
	}

	public boolean isShowResources() {
		return showResources;
	}

	public void setShowResources(boolean showResources) {
		this.showResources = showResources;
	}

	public void setIssueDef(ILPIssueDef issueDef) {
		// Clearing the cache makes the next resolveResourceGroups call recompute for the new
		// issue.
		this.issueDef = issueDef;
		setResourceGroups(null);
	}

	/**
	 * True only if the last buildMediaTabs call built a tab for this type.
	 */
	public boolean hasMediaType(ILPResource.MediaType p_MediaType) {
		return mediaTypeInfos.containsKey(p_MediaType);
	}

	public boolean isMediaEnabled(ILPResource.MediaType p_MediaType) {
		// Returns false for a type with no built tab instead of failing on a null lookup.
		if (! mediaTypeInfos.containsKey(p_MediaType)) return false;
		return mediaTypeInfos.get(p_MediaType).enabled;
	}

	/**
	 * Returns null for a type with no built tab.
	 */
	public MediaTypeInfo getMediaTypeInfo(ILPResource.MediaType p_MediaType) {
		return mediaTypeInfos.get(p_MediaType);
	}

	/**
	 * Whether the resource table of contents shows the topic tree (true) or the exercise tree.
	 */
	public boolean isTopicMode() {
		return topicMode;
	}

	public void setTopicMode(boolean topicMode) {
		this.topicMode = topicMode;
	}

	public boolean isCourseMode() {
		return courseMode;
	}

	public void setCourseMode(boolean courseMode) {
		this.courseMode = courseMode;
	}

	public ILPResource.MediaType getSelectedMediaType() {
		return selectedMediaType;
	}

	public void setSelectedMediaType(ILPResource.MediaType p_SelectedMediaType) {
		selectedMediaType = p_SelectedMediaType;
	}

	/**
	 * When the selected type has no tab, any built tab is returned; HashMap iteration order
	 * decides which, so it need not be the first one built. Returns null when no tabs exist.
	 */
	public MediaTypeInfo getCurrentMediaTypeInfo() {
		MediaTypeInfo mi = mediaTypeInfos.get(selectedMediaType);
		if (mi == null && mediaTypeInfos.size() > 0) {
			mi = mediaTypeInfos.values().iterator().next();
		}
		return mi;
	}

	public List<ILPResource.ResourceGroup> getAvailableResourceGroups() {
		return availableResourceGroups;
	}

	public ILPResource.ResourceGroup[] getResourceGroups() {
		return resourceGroups;
	}

	public void setResourceGroups(ILPResource.ResourceGroup[] resourceGroups) {
		this.resourceGroups = resourceGroups;
	}
}
