// Stand-in for the platform's change event. Not the platform's code.
package com.galtefen.vdp.ui.framework.components.events;

import java.util.EventObject;

public class ChangeEvent extends EventObject {

	public ChangeEvent(Object source) {
		super(source);
	}
}
