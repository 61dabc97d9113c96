// Stand-in for the platform's input widget base: the widget's text, editable and mandatory state and error
// info; a read-only widget renders its value as text. Not the platform's code.
package com.galtefen.vdp.ui.framework.widgets;

import com.galtefen.vdoc.sdk.interfaces.ui.IWritable;
import com.galtefen.vdp.ui.framework.document.AbstractField;
import com.galtefen.vdp.ui.framework.foundation.Component;
import com.galtefen.vdp.utils.StringUtils;

import static org.apache.commons.lang3.StringEscapeUtils.escapeHtml4;

public abstract class CtlInputWidget extends Component implements IWritable {

	protected String text;
	protected boolean editable = true;
	protected boolean mandatory;
	protected String errorInfo;
	private AbstractField abstractField;

	public String getText() {
		return text;
	}

	/** Sets the text and raises the change event, unless enqueueing is denied. */
	protected void setText(String text) {
		this.text = text;
		fireChange();
	}

	/** Takes the value posted for this widget. */
	public void post(String value) {
		setText(value);
	}

	protected void fireChange() {
		if (getNavigator().isEnqueueAllowed()) {
			stateChanged();
		}
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}

	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}

	public AbstractField getAbstractField() {
		return abstractField;
	}

	public void setAbstractField(AbstractField abstractField) {
		this.abstractField = abstractField;
	}

	/** @return the label key of what is wrong with the text, or null */
	protected String getError() {
		return mandatory && StringUtils.isEmpty(getText()) ? "LG_MANDATORY" : null;
	}

	/** On failure with displayErrors, sets the error info and takes the focus. */
	public boolean validate(boolean displayErrors) {
		String error = getError();
		if (displayErrors) {
			setErrorInfo(error == null ? null : getStaticString(error));
			if (error != null) {
				getNavigator().getExecutionContext().setFocus(this);
			}
		}
		return error == null;
	}

	protected String getDisplayText() {
		return getText();
	}

	public void write(StringBuilder html) {
		if (!editable) {
			html.append(escapeHtml4(StringUtils.defaultString(getDisplayText())));
			return;
		}
		writeInput(html);
		if (StringUtils.isNotEmpty(errorInfo)) {
			html.append(" <span class=\"error\">").append(escapeHtml4(errorInfo)).append("</span>");
		}
	}

	protected void writeInput(StringBuilder html) {
		html.append("<input type=\"text\" name=\"").append(getHtmlName()).append("\" value=\"")
				.append(escapeHtml4(StringUtils.defaultString(getText()))).append("\"/>");
	}
}
