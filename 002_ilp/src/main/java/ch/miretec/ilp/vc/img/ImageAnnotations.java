package ch.miretec.ilp.vc.img;

/**
 * Modes of the image viewer's annotation support.
 */
public class ImageAnnotations {

	/**
	 * Only STANDARD and EXTENDED allow editing; DISABLED, PREVIEW and READ_ONLY do not.
	 */
	public enum AnnotationMode {
		/** no annotation at all */
		DISABLED,
		/** the user first chooses the kind of annotation */
		SELECT_TYPE,
		/** annotations are shown, not edited */
		PREVIEW,
		/** annotations are shown, editing is refused */
		READ_ONLY,
		/** annotations can be edited */
		STANDARD,
		/** annotations can be edited with the extended tool set */
		EXTENDED
	}
}
