// Stand-in for the platform's table under design, which the host hands in. Not the platform's code.
package com.galtefen.vdp.resource.classes;

import com.galtefen.vdp.resource.domain.Property;

import java.util.List;

public interface ITableCreation {

	Property getProperty(String name);

	List<Property> getProperties();
}
