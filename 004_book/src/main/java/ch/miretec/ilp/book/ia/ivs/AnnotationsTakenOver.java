/*
 * Records for each course product whether annotations were taken over, stored as a true or false
 * string in the IVS key-value store. The singleton holds one IvsStore: setting writes through
 * putValue, reading goes through readFlag, and both derive the key from the product reference.
 */
package ch.miretec.ilp.book.ia.ivs;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.mo.ILPCourseProduct;

import java.util.Arrays;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class AnnotationsTakenOver {

	private static ILogger 				log			= ILPLogManager.getLogger(AnnotationsTakenOver.class);
	private			IvsStore			store		= new IvsStore();
	private			static AnnotationsTakenOver instance 	= null;

	/**
	 * Created on the first call; later calls return the same instance.
	 */
	public static AnnotationsTakenOver getInstance() {
		if (instance == null) {
			instance = new AnnotationsTakenOver();
		}
		return instance;
	}

	private AnnotationsTakenOver() {
	}

	private static final String	KEY_PREFIX = "ebook.annotations.taken.over.";

	/**
	 * Returns false after logging when the product is null or the store fails, and true once the
	 * store accepted the write.
	 */
	public boolean setAnnotationsTakenOver(ILPCourseProduct courseProduct, boolean annotationsTakenOverForCourse) {

		if (courseProduct == null) {
			log.warn("Could not set annotationsTakenOverForCourse because provided courseProduct is null.");
			return false;
		}
		try {
			store.putValue(keyFor(courseProduct), String.valueOf(annotationsTakenOverForCourse));
		} catch (IvsException e) {
			log.error("Could not set annotationsTakenOverForCourse for course: " + courseProduct, e);
			return false;
		}
		return true;
	}
	public boolean isAnnotationsTakenOver(ILPCourseProduct courseProduct) {
		if (courseProduct == null) {
			log.warn("Could not get annotationsTakenOverForCourse because provided courseProduct is null.");
			return false;
		}
		return readFlag(keyFor(courseProduct), false);
	}

	/**
	 * For product reference ABC the key is ebook.annotations.taken.over.ABC.
	 */
	private String keyFor(ILPCourseProduct courseProduct) {
		return KEY_PREFIX + courseProduct.getProductReference();
	}
	
	/**
	 * A missing or blank stored value yields the default, and so does an IVS error. Any other text
	 * goes through Boolean.valueOf, so only true in any letter case gives true.
	 */
	private boolean readFlag(String key, boolean defaultValue) {
		try {
			Map<String, String> valueMap = store.getValues(Arrays.asList(key));
			String value = valueMap.get(key);
			if (StringUtils.isNotBlank(value)) {
				return Boolean.valueOf(value);
			} else {
				return defaultValue;
			}
		} catch (IvsException e) {
			log.error("Cold not get value for key: " + key+ ", return default value: " + defaultValue, e);
			return defaultValue;
		}
	}
}
