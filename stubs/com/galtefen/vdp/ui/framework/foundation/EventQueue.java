// Stand-in for the platform's event queue of the navigator. Not the platform's code.
package com.galtefen.vdp.ui.framework.foundation;

import com.galtefen.vdp.ui.framework.components.events.EnqueuedEvent;

import java.util.LinkedList;

public class EventQueue {

	private final LinkedList<EnqueuedEvent> events = new LinkedList<EnqueuedEvent>();

	public int size() {
		return events.size();
	}

	public EnqueuedEvent dequeue() {
		return events.pollFirst();
	}

	/** Queues the event to be dispatched next. */
	public void enqueue(EnqueuedEvent event) {
		events.addFirst(event);
	}

	/** Queues the event after those already queued. */
	public void enqueue2(EnqueuedEvent event) {
		events.addLast(event);
	}

	public void clear() {
		events.clear();
	}
}
