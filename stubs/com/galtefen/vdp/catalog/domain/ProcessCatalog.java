// Stand-in for the platform's process catalog, an element holding properties. Not the platform's code.
package com.galtefen.vdp.catalog.domain;

import com.galtefen.vdp.resource.domain.ResourceDefinition;

public class ProcessCatalog extends ResourceDefinition {

	public ProcessCatalog(String name) {
		super(name);
	}
}
