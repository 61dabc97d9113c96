// Stand-in for the platform's XML query field: its attributes, written as XML by toString. Not the
// platform's code.
package com.galtefen.vdp.views.query;

import static org.apache.commons.lang3.StringEscapeUtils.escapeXml10;

public class Field {

	private String name;
	private String operation;
	private String value;
	private String value2;
	private String operator;
	private String field;
	private String label;
	private String data;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValue2() {
		return value2;
	}

	public void setValue2(String value2) {
		this.value2 = value2;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	@Override
	public String toString() {
		StringBuilder xml = new StringBuilder("<field");
		append(xml, "name", name);
		append(xml, "operation", operation);
		append(xml, "value", value);
		append(xml, "value2", value2);
		append(xml, "operator", operator);
		append(xml, "field", field);
		append(xml, "label", label);
		append(xml, "data", data);
		return xml.append("/>").toString();
	}

	private static void append(StringBuilder xml, String attribute, String value) {
		if (value != null) {
			xml.append(' ').append(attribute).append("=\"").append(escapeXml10(value)).append('"');
		}
	}
}
