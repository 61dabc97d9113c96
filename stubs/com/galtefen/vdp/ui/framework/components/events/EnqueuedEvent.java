// Stand-in for the platform's queued UI event. Not the platform's code.
package com.galtefen.vdp.ui.framework.components.events;

import java.util.EventObject;

public abstract class EnqueuedEvent extends EventObject {

	public EnqueuedEvent(Object source) {
		super(source);
	}

	public abstract void dispatch();
}
