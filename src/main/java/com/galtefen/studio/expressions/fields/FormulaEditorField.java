/*
 * Renders a formula as an HTML textarea inside a div that carries the caller context and, when
 * set, the expected result class, and keeps the formula text as the bound field's value rather
 * than in the widget. The setters only fill fields that writeInput reads on the next render, so
 * they can be called in any order before writing. A change to the text goes to the field first and
 * then fires a change.
 */
package com.galtefen.studio.expressions.fields;

import com.galtefen.vdoc.sdk.interfaces.IMappingValuesProvider;
import com.galtefen.vdp.resource.classes.ITableCreation;
import com.galtefen.vdp.ui.framework.widgets.CtlInputWidget;
import com.galtefen.vdp.utils.StringUtils;

import static org.apache.commons.lang3.StringEscapeUtils.escapeHtml4;

/**
 * Formula widget, bound to the field that holds its formula. The formula is kept as written: it is not
 * parsed here.
 */
public class FormulaEditorField extends CtlInputWidget {

	private static final long serialVersionUID = -3160848402163785140L;

	/**
	 * Where the formula is used
	 */
	public enum CallerContext {
		DEFAULT, DESIGN_TEST, VIEW_FILTER, STORAGE_LIST_FILTER, FIELD_MODIFIER
	}

	protected ITableCreation tableCreation;
	protected IMappingValuesProvider mappingValuesProvider;
	protected boolean smallRender;
	protected CallerContext callerContext = CallerContext.DEFAULT;
	protected Class<?> expectedResultClass;
	protected String expectedResultClassLabel;
	protected String formulaEditorFieldTitle;

	/**
	 * The formula is held by the field this widget is bound to.
	 */
	@Override
	public String getText() {
		// The bound field must hold a String or null, since any other value fails this cast.
		return (String) getAbstractField().getValue();
	}

	@Override
	protected void setText(String text) {
		// The field is written before fireChange, so a change listener that calls getText already
		// reads the new formula.
		getAbstractField().setValue(text);
		fireChange();
	}

	/**
	 * Public entry to the protected setText, so a caller outside the widget can set the formula
	 * and still fire the change.
	 */
	public void setValue(String value) {
		setText(value);
	}

	@Override
	protected void writeInput(StringBuilder html) {
		// The enum is appended by its constant name, so DESIGN_TEST gives
		// data-caller-context="DESIGN_TEST"; the attribute's closing quote comes from the next
		// append, in either branch.
		html.append("<div class=\"formula-editor\" data-caller-context=\"").append(callerContext);
		if (expectedResultClass != null) {
			// The fully qualified name is written, for example java.lang.Boolean for an operation
			// operand.
			html.append("\" data-expected-result=\"").append(expectedResultClass.getName());
		}
		// A null title renders an empty label instead of the text "null", and the title is
		// HTML-escaped.
		html.append("\"><label>").append(escapeHtml4(StringUtils.defaultString(formulaEditorFieldTitle)));
		if (expectedResultClassLabel != null) {
			html.append(" (").append(escapeHtml4(expectedResultClassLabel)).append(')');
		}
		// A small render gives a single row instead of five, and the formula is escaped so that
		// characters such as < or " in it cannot break the markup.
		html.append("</label><textarea name=\"").append(getHtmlName()).append("\" rows=\"").append(smallRender ? 1 : 5)
				.append("\">").append(escapeHtml4(StringUtils.defaultString(getText()))).append("</textarea></div>");
	}

	public void setTableCreation(ITableCreation tableCreation) {
		this.tableCreation = tableCreation;
	}

	public void setMappingValuesProvider(IMappingValuesProvider mappingValuesProvider) {
		this.mappingValuesProvider = mappingValuesProvider;
	}

	public void setSmallRender(boolean smallRender) {
		this.smallRender = smallRender;
	}

	public void setCallerContext(CallerContext callerContext) {
		this.callerContext = callerContext;
	}

	public void setExpectedResultClass(Class<?> expectedResultClass) {
		this.expectedResultClass = expectedResultClass;
	}

	public void setExpectedResultClassLabel(String expectedResultClassLabel) {
		this.expectedResultClassLabel = expectedResultClassLabel;
	}

	public void setFormulaEditorFieldTitle(String formulaEditorFieldTitle) {
		this.formulaEditorFieldTitle = formulaEditorFieldTitle;
	}
}
