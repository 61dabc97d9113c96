package com.galtefen.studio.providers.fields;

import com.galtefen.vdp.resource.domain.Property;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameters of the property selectors
 */
public final class FieldSelectorProvider {

	private FieldSelectorProvider() {
	}

	/**
	 * @param property
	 *            the property whose data type limits the selector, or null for no limit
	 * @param parameters
	 *            the parameters to add to, or null for new ones
	 * @return the selector parameters
	 */
	public static Map<String, Object> getPropertyTypeParameters(Property property, Map<String, Object> parameters) {
		Map<String, Object> typeParameters = parameters != null ? parameters : new HashMap<String, Object>();
		if (property != null) {
			typeParameters.put("data-type", property.getDataType());
		}
		return typeParameters;
	}
}
