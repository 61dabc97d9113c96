// Stand-in for the platform's combo box. Not the platform's code.
package com.galtefen.vdp.ui.framework.widgets;

import com.galtefen.vdp.ui.framework.widgets.list.Option;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import static org.apache.commons.lang3.StringEscapeUtils.escapeHtml4;

public class CtlComboBox extends CtlInputWidget {

	/** NEVER: no empty entry, the first option stands selected. */
	public enum ResetType {
		ALWAYS, NEVER
	}

	private List<Option> options = new ArrayList<Option>();
	private Option selected;
	private String emptyValue = "";
	private boolean throwEvents;
	private boolean hidden;
	private ResetType resetType = ResetType.ALWAYS;

	public CtlComboBox() {
	}

	public CtlComboBox(List<Option> options) {
		setOptions(options);
	}

	/** Replaces the options, raising no event. */
	public void setOptions(List<Option> options) {
		this.options = options;
		selected = resetType == ResetType.NEVER && !options.isEmpty() ? options.get(0) : null;
	}

	public void setEmptyValue(String emptyValue) {
		this.emptyValue = emptyValue;
	}

	/** A combo that throws events submits its form as soon as its selection changes. */
	public void setThrowEvents(boolean throwEvents) {
		this.throwEvents = throwEvents;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public void setResetType(ResetType resetType) {
		this.resetType = resetType;
	}

	public void setSelectedKey(Object key) {
		setSelectedKey(key, true);
	}

	/** @return whether key is one of the options */
	public boolean setSelectedKey(Object key, boolean throwEvent) {
		selected = null;
		for (Option option : options) {
			if (Objects.equals(option.getKey(), key)) {
				selected = option;
			}
		}
		if (throwEvent) {
			fireChange();
		}
		return selected != null;
	}

	public void setSelectedIndex(int index) {
		selected = index < options.size() ? options.get(index) : null;
		fireChange();
	}

	public void clearSelection() {
		selected = null;
	}

	public Object getSelectedKey() {
		return selected == null ? null : selected.getKey();
	}

	public Object getSelectedParam() {
		return selected == null ? null : selected.getParam();
	}

	@Override
	public String getText() {
		return selected == null ? null : String.valueOf(selected.getKey());
	}

	@Override
	public void post(String value) {
		setSelectedKey(value);
	}

	@Override
	protected String getDisplayText() {
		return selected == null ? null : selected.getLabel();
	}

	@Override
	public void write(StringBuilder html) {
		if (!hidden) {
			super.write(html);
		}
	}

	@Override
	protected void writeInput(StringBuilder html) {
		html.append("<select name=\"").append(getHtmlName()).append(throwEvents ? "\" onchange=\"this.form.submit()\">" : "\">");
		if (resetType != ResetType.NEVER) {
			html.append("<option value=\"\">").append(escapeHtml4(emptyValue)).append("</option>");
		}
		for (Option option : options) {
			html.append("<option value=\"").append(escapeHtml4(String.valueOf(option.getKey()))).append(option == selected ? "\" selected>" : "\">")
					.append(escapeHtml4(option.getLabel())).append("</option>");
		}
		html.append("</select>");
	}
}
