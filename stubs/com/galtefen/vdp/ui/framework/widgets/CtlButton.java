// Stand-in for the platform's button: a click posted by the host reaches its action listeners. Not the
// platform's code.
package com.galtefen.vdp.ui.framework.widgets;

import com.galtefen.vdoc.sdk.interfaces.ui.IWritable;
import com.galtefen.vdp.ui.framework.components.events.ActionEvent;
import com.galtefen.vdp.ui.framework.components.listeners.ActionListener;
import com.galtefen.vdp.ui.framework.foundation.Component;

import java.util.ArrayList;
import java.util.List;

import static org.apache.commons.lang3.StringEscapeUtils.escapeHtml4;

public class CtlButton extends Component implements IWritable {

	private final String name;
	private final String label;
	private final List<ActionListener> actionListeners = new ArrayList<ActionListener>();

	public CtlButton(String name, String label) {
		this.name = name;
		this.label = label;
	}

	public String getName() {
		return name;
	}

	public void addActionListener(ActionListener listener) {
		actionListeners.add(listener);
	}

	public void click(ActionEvent event) {
		for (ActionListener listener : new ArrayList<ActionListener>(actionListeners)) {
			listener.onClick(event);
		}
	}

	public void write(StringBuilder html) {
		html.append("<button name=\"").append(getHtmlName()).append("\" value=\"").append(name).append("\">")
				.append(escapeHtml4(label)).append("</button>");
	}
}
