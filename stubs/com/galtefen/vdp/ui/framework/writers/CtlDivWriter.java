// Stand-in for the platform's div writer, and the base of its table writers: an HTML element with its
// attributes and contents; null content is skipped. Not the platform's code.
package com.galtefen.vdp.ui.framework.writers;

import com.galtefen.vdoc.sdk.interfaces.ui.IWritable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.apache.commons.lang3.StringEscapeUtils.escapeHtml4;

public class CtlDivWriter implements IWritable {

	private final String tag;
	private final Map<String, String> attributes = new LinkedHashMap<String, String>();
	private final List<IWritable> contents = new ArrayList<IWritable>();

	public CtlDivWriter() {
		this("div");
	}

	protected CtlDivWriter(String tag) {
		this.tag = tag;
	}

	public void setStyle(String style) {
		setAttribute("class", style);
	}

	protected void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public void addText(IWritable content) {
		if (content != null) {
			contents.add(content);
		}
	}

	public void write(StringBuilder html) {
		html.append('<').append(tag);
		for (Map.Entry<String, String> attribute : attributes.entrySet()) {
			html.append(' ').append(attribute.getKey()).append("=\"").append(escapeHtml4(attribute.getValue())).append('"');
		}
		html.append('>');
		for (IWritable content : contents) {
			content.write(html);
		}
		html.append("</").append(tag).append('>');
	}
}
