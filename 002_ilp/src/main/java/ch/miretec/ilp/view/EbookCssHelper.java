/*
 * Builds CSS class strings for the e-book view. One string describes the app, operating system,
 * asset stage, cluster type, fixed or flowing layout, smartphone or tablet UI, silent mode and
 * exercise answer mode; the other names a product's type. Callers reach the methods through one
 * lazily created shared instance.
 */
package ch.miretec.ilp.view;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.SystemHelper;
import ch.miretec.ilp.book.mo.ILPEProduct;
import ch.miretec.ilp.constants.ViewerSettings;
import ch.miretec.ilp.vc.exercises.ExerciseStrategy;

import org.apache.commons.lang3.SystemUtils;

public class EbookCssHelper {
	private static ILogger log = ILPLogManager.getLogger(EbookCssHelper.class);

	private static EbookCssHelper instance = null;

	/**
	 * Creates the shared instance on the first call and returns that same object on every later
	 * call.
	 */
	public static EbookCssHelper getInstance() {
		if (instance == null)
			instance = new EbookCssHelper();

		return instance;
	}

	public String buildCssClasses(boolean p_IsFixedLayout, boolean p_IsSilentMode, ExerciseStrategy.AnswerMode p_ExerciseMode) {
		String cssClasses = "";
		try {
			// Any system that is neither Android nor Windows is reported as mac.
			String osName = "mac";
			if (SystemHelper.isAndroidSystem()) {
				osName = "android";
			} else if (SystemUtils.IS_OS_WINDOWS) {
				osName = "windows";
			}
			// When silent mode is off the last placeholder is empty, so the string ends with a
			// trailing space.
			cssClasses = String.format("ilp-app-%s ilp-os-%s ilp-env-%s ilp-asset-%s ilp-layout-%s ilp-applayout-%s %s",
					AppConfig.getInstance().getString("ILPView.ILPEBookDetailViewController.cssClassBody"),
					osName,
					AppSettings.getInstance().getAssetStage().getName(),
					AppSettings.getInstance().getClusterType().getValue(),
					p_IsFixedLayout ? "fixed" : "flow",
					ViewerSettings.getInstance().isSimpleUi() ? "smartphone" : "tablet",
					p_IsSilentMode ? "ilp-silentMode" : ""
			);

			// A null mode adds nothing; otherwise the mode's label is appended after "
			// ilp-exercise-mode-".
			if (p_ExerciseMode != null) {
				cssClasses += " ilp-exercise-mode-";
				cssClasses += p_ExerciseMode.getLabel();
			}
		} catch (Exception ex) {
			// On any failure while reading configuration or settings the error is logged and the
			// result is an empty string, or the already formatted string if only the mode suffix
			// failed.
			log.error("Could not get environment info classes.", ex);
		}
		return cssClasses;
	}

	public String getProductCssClass(ILPEProduct p_Product) {
		String cssClass = "";
		// Maps each of six product types to its item class; any other type logs an error and
		// yields an empty string.
		switch (p_Product.getProductTypeEnum()) {
			case PRODUCT_TYPE_COURSE_PRODUCT:
				cssClass = "pCourseItem";
				break;
			case PRODUCT_TYPE_ISSUE_PRODUCT:
				cssClass = "pIssueItem";
				break;
			case PRODUCT_TYPE_TOPIC_PRODUCT:
				cssClass = "pTopicItem";
				break;
			case PRODUCT_TYPE_EXERCISE_PRODUCT:
				cssClass = "pExerciseItem";
				break;
			case PRODUCT_TYPE_ASSET_PRODUCT:
				cssClass = "pAssetItem";
				break;
			case PRODUCT_TYPE_PERMISSION_PRODUCT:
				cssClass = "pPermissionItem";
				break;
			default:
				log.error("No class for product type defined.");
		}
		return cssClass;
	}
}
