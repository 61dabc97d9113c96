// Stand-in for the platform's click listener. Not the platform's code.
package com.galtefen.vdp.ui.framework.components.listeners;

import com.galtefen.vdp.ui.framework.components.events.ActionEvent;

import java.io.Serializable;

public interface ActionListener extends Serializable {

	void onClick(ActionEvent event);
}
