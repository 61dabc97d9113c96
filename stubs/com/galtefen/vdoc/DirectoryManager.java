// Stand-in for the platform's directory: an in-memory one, filled by the example. Not the platform's code.
package com.galtefen.vdoc;

import com.galtefen.vdoc.sdk.interfaces.IElement;
import com.galtefen.vdoc.sdk.interfaces.ILocalization;
import com.galtefen.vdoc.sdk.interfaces.IOrganization;
import com.galtefen.vdoc.sdk.interfaces.IUser;

import java.util.HashMap;
import java.util.Map;

public class DirectoryManager {

	private final Map<String, IElement> elements = new HashMap<String, IElement>();

	public void add(IElement element) {
		elements.put(String.valueOf(element.getId()), element);
	}

	public IUser getUser(String id) {
		return get(id, IUser.class);
	}

	public IOrganization getOrganization(String id) {
		return get(id, IOrganization.class);
	}

	public ILocalization getLocalization(String id) {
		return get(id, ILocalization.class);
	}

	private <T> T get(String id, Class<T> type) {
		IElement element = elements.get(id);
		return type.isInstance(element) ? type.cast(element) : null;
	}
}
