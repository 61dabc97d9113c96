// Stand-in for the platform's execution context: which component takes the focus. Not the platform's code.
package com.galtefen.vdp.ui.framework.foundation;

public class ExecutionContext {

	private Component focus;

	public Component getSetFocus() {
		return focus;
	}

	public void setFocus(Component component) {
		focus = component;
	}

	public void removeFocus(Component component) {
		if (focus == component) {
			focus = null;
		}
	}
}
