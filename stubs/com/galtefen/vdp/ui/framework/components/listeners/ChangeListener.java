// Stand-in for the platform's change listener. Not the platform's code.
package com.galtefen.vdp.ui.framework.components.listeners;

import com.galtefen.vdp.ui.framework.components.events.ChangeEvent;

import java.io.Serializable;

public interface ChangeListener extends Serializable {

	void onChange(ChangeEvent event);
}
