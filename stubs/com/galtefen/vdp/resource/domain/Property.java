// Stand-in for the platform's property: name, label, data type and the definition it belongs to, if any.
// Not the platform's code.
package com.galtefen.vdp.resource.domain;

import com.galtefen.vdoc.core.helpers.ProtocolURIHelper;
import com.galtefen.vdoc.sdk.interfaces.IProperty;

public class Property implements IProperty {

	private final String name;
	private final String label;
	private final String dataType;
	private final ResourceDefinition parentDefinition;

	public Property(String name, String label, String dataType, ResourceDefinition parentDefinition) {
		this.name = name;
		this.label = label;
		this.dataType = dataType;
		this.parentDefinition = parentDefinition;
		ProtocolURIHelper.register(getProtocolURI(true), this);
	}

	public Object getId() {
		return name;
	}

	public String getName() {
		return name;
	}

	public String getLabel() {
		return label;
	}

	public String getDataType() {
		return dataType;
	}

	public ResourceDefinition getParentDefinition() {
		return parentDefinition;
	}

	public String getProtocolURI(boolean absolute) {
		String parentURI = parentDefinition == null ? (absolute ? "uri://" : "") : parentDefinition.getProtocolURI(absolute) + "/";
		return parentURI + "property/" + name;
	}
}
