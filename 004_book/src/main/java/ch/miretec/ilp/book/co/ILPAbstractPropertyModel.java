/*
 * Builds typed property lookups on top of one abstract string lookup that subclasses implement;
 * each typed method asks for the raw string with a null default and applies its own default.
 */
package ch.miretec.ilp.book.co;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.mo.AbstractCoreDataModel;

import org.apache.commons.lang3.StringUtils;

public abstract class ILPAbstractPropertyModel extends AbstractCoreDataModel {

	private static ILogger logger = ILPLogManager
			.getLogger(ILPAbstractPropertyModel.class);

	public String propertyStringById(String propId) {
		return propertyStringById_defaultValue(propId, null);
	}

	public abstract String propertyStringById_defaultValue(String propId,
			String defaultValue);

	/**
	 * A missing or blank value returns the default; any other non-numeric text throws a
	 * NumberFormatException.
	 */
	public Integer propertyIntById_defaultValue(String propId,
			Integer defaultValue) {
		String propertyValue = propertyStringById_defaultValue(propId, null);
		if (StringUtils.isNotBlank(propertyValue)) {
			return Integer.parseInt(propertyValue);
		}
		return defaultValue;
	}

	public Float propertyFloatById_defaultValue(String propId,
			Float defaultValue) {
		String propertyValue = propertyStringById_defaultValue(propId, null);
		if (StringUtils.isNotBlank(propertyValue)) {
			return Float.parseFloat(propertyValue);
		}
		return defaultValue;
	}

	/**
	 * Only a missing value returns the default: "TRUE" gives true, while "", "yes" or "1" give
	 * false.
	 */
	public Boolean propertyBooleanById_defaultValue(String propId,
			Boolean defaultValue) {
		String propertyValue = propertyStringById_defaultValue(propId, null);
		if (propertyValue != null) {
			return Boolean.parseBoolean(propertyValue);
		}
		return defaultValue;
	}

	/**
	 * Whitespace counts as present here, unlike the int and float lookups, which treat a blank
	 * value as missing.
	 */
	public boolean hasPropertyById(String id) {
		String property = propertyStringById_defaultValue(id, null);
		return property != null && property.length() > 0;
	}

}
