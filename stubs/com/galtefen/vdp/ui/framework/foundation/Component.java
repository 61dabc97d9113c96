// Stand-in for the platform's UI component base: a generated name from the navigator, the labels of the
// studio module and change listeners. Not the platform's code.
package com.galtefen.vdp.ui.framework.foundation;

import com.galtefen.vdp.ui.framework.components.events.ChangeEvent;
import com.galtefen.vdp.ui.framework.components.listeners.ChangeListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UncheckedIOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public abstract class Component implements Serializable {

	private static final Properties LABELS = loadLabels();

	private final String htmlName = getNavigator().register(this);
	private final List<ChangeListener> changeListeners = new ArrayList<ChangeListener>();

	private static Properties loadLabels() {
		Properties labels = new Properties();
		try (InputStream in = Component.class.getResourceAsStream("/com/galtefen/studio/labels.properties")) {
			labels.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return labels;
	}

	/**
	 * @return the label of key with its arguments in place, or the key itself when there is no such label
	 */
	public String getStaticString(String key, Object... args) {
		String label = LABELS.getProperty(key);
		return label == null ? key : MessageFormat.format(label, args);
	}

	public String getHtmlName() {
		return htmlName;
	}

	public void addChangeListener(ChangeListener listener) {
		changeListeners.add(listener);
	}

	public void stateChanged() {
		ChangeEvent event = new ChangeEvent(this);
		for (ChangeListener listener : new ArrayList<ChangeListener>(changeListeners)) {
			listener.onChange(event);
		}
	}

	public Navigator getNavigator() {
		return Navigator.getInstance();
	}
}
