// Stand-in for the platform's button click event. Not the platform's code.
package com.galtefen.vdp.ui.framework.components.events;

import com.galtefen.vdp.ui.framework.widgets.CtlButton;

public class ActionEvent extends EnqueuedEvent {

	public ActionEvent(CtlButton source) {
		super(source);
	}

	@Override
	public void dispatch() {
		((CtlButton) getSource()).click(this);
	}
}
