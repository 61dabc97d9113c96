// Stand-in for the platform's selector field: a posted id is resolved through the directory for its type
// parameter (IUser, IOrganization, ILocalization), otherwise as a protocol URI. Not the platform's code.
package com.galtefen.vdoc.sdk.document.fields;

import com.galtefen.vdoc.DirectoryManager;
import com.galtefen.vdoc.VDocManagers;
import com.galtefen.vdoc.core.helpers.ProtocolURIHelper;
import com.galtefen.vdoc.sdk.interfaces.IElement;
import com.galtefen.vdoc.sdk.interfaces.IProperty;
import com.galtefen.vdp.resource.domain.Property;
import com.galtefen.vdp.ui.framework.widgets.CtlInputWidget;
import com.galtefen.vdp.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class SelectorField extends CtlInputWidget {

	private final Map<String, Object> parameters = new HashMap<String, Object>();
	private Object value;

	public Map<String, Object> getParameters() {
		return parameters;
	}

	public void addParameter(String name, Object value) {
		parameters.put(name, value);
	}

	/** Starts the selector on value, with the given parameters added. */
	public void init(Object value, Map<String, Object> parameters) {
		this.value = value;
		if (parameters != null) {
			this.parameters.putAll(parameters);
		}
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
		fireChange();
	}

	@Override
	public String getText() {
		if (value instanceof IProperty) {
			return ((IProperty) value).getProtocolURI(true);
		}
		return value instanceof IElement ? String.valueOf(((IElement) value).getId()) : null;
	}

	/** A property outside the selector's data-type parameter is not selected. */
	@Override
	public void post(String id) {
		Object type = parameters.get("type");
		DirectoryManager directory = VDocManagers.getDirectoryManager();
		if (StringUtils.isEmpty(id)) {
			setValue(null);
		} else if ("IUser".equals(type)) {
			setValue(directory.getUser(id));
		} else if ("IOrganization".equals(type)) {
			setValue(directory.getOrganization(id));
		} else if ("ILocalization".equals(type)) {
			setValue(directory.getLocalization(id));
		} else {
			Object resource = ProtocolURIHelper.getResource(id);
			Object dataType = parameters.get("data-type");
			boolean ofType = dataType == null || resource instanceof Property && dataType.equals(((Property) resource).getDataType());
			setValue(ofType ? resource : null);
		}
	}
}
