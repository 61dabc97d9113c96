// Stand-in for the platform's navigator, one per run: it names the components, holds the event queue and
// the execution context, and takes the host's form posts. Not the platform's code.
package com.galtefen.vdp.ui.framework.foundation;

import com.galtefen.vdp.ui.framework.components.events.ActionEvent;
import com.galtefen.vdp.ui.framework.widgets.CtlButton;
import com.galtefen.vdp.ui.framework.widgets.CtlInputWidget;

import java.util.HashMap;
import java.util.Map;

public class Navigator {

	private static final Navigator INSTANCE = new Navigator();

	private final Map<String, Component> components = new HashMap<String, Component>();
	private final EventQueue eventQueue = new EventQueue();
	private final ExecutionContext executionContext = new ExecutionContext();
	private boolean enqueueAllowed = true;

	public static Navigator getInstance() {
		return INSTANCE;
	}

	String register(Component component) {
		String name = "c" + (components.size() + 1);
		components.put(name, component);
		return name;
	}

	public void denyEnqueue() {
		enqueueAllowed = false;
	}

	public void allowEnqueue() {
		enqueueAllowed = true;
	}

	public boolean isEnqueueAllowed() {
		return enqueueAllowed;
	}

	public EventQueue getEventQueue() {
		return eventQueue;
	}

	public ExecutionContext getExecutionContext() {
		return executionContext;
	}

	/**
	 * Takes a form post (component name to value): queues a click for each posted button, applies each
	 * posted value to its widget, then dispatches what is still queued.
	 */
	public void post(Map<String, String> form) {
		for (String name : form.keySet()) {
			if (components.get(name) instanceof CtlButton) {
				eventQueue.enqueue2(new ActionEvent((CtlButton) components.get(name)));
			}
		}
		for (Map.Entry<String, String> entry : form.entrySet()) {
			if (components.get(entry.getKey()) instanceof CtlInputWidget) {
				((CtlInputWidget) components.get(entry.getKey())).post(entry.getValue());
			}
		}
		while (eventQueue.size() > 0) {
			eventQueue.dequeue().dispatch();
		}
	}
}
