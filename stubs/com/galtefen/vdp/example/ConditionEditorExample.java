// Stand-in for the platform host, as the example of the condition editor: it sets up a table, a directory,
// a catalog and a condition field, opens a new condition or loads one from Field attributes, then hands
// each line of standard input to the navigator as a form post. Not the platform's code.
package com.galtefen.vdp.example;

import com.galtefen.studio.expressions.beans.Condition;
import com.galtefen.studio.expressions.fields.ConditionField;
import com.galtefen.vdoc.DirectoryManager;
import com.galtefen.vdoc.VDocManagers;
import com.galtefen.vdoc.core.exceptions.VDocException;
import com.galtefen.vdoc.sdk.interfaces.ILocalization;
import com.galtefen.vdoc.sdk.interfaces.IOrganization;
import com.galtefen.vdoc.sdk.interfaces.IUser;
import com.galtefen.vdp.catalog.domain.ProcessCatalog;
import com.galtefen.vdp.resource.classes.ITableCreation;
import com.galtefen.vdp.resource.domain.Property;
import com.galtefen.vdp.resource.domain.ResourceDefinition;
import com.galtefen.vdp.ui.framework.foundation.Navigator;
import com.galtefen.vdp.views.query.Field;
import org.apache.commons.lang3.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ConditionEditorExample {

	/** A table with a property of each data type the editor offers. */
	public static ITableCreation createTable() {
		final List<Property> properties = Arrays.asList(new Property("title", "Title", "String", null),
				new Property("amount", "Amount", "Number", null), new Property("rate", "Rate", "Decimal", null),
				new Property("price", "Price", "BigDecimal", null), new Property("due", "Due date", "Date", null),
				new Property("stay", "Stay", "Period", null), new Property("owner", "Owner", "IUser", null),
				new Property("team", "Team", "IOrganization", null), new Property("site", "Site", "ILocalization", null),
				new Property("approved", "Approved", "Boolean", null), new Property("status", "Status", "SysStatus", null),
				new Property("tags", "Tags", "StringCollection", null));
		return new ITableCreation() {
			public Property getProperty(String name) {
				for (Property property : properties) {
					if (property.getName().equals(name)) {
						return property;
					}
				}
				return null;
			}

			public List<Property> getProperties() {
				return properties;
			}
		};
	}

	/** The directory filled, and a condition field of context whose scope is a catalog. */
	public static ConditionField createConditionField(int context) {
		DirectoryManager directory = VDocManagers.getDirectoryManager();
		directory.add((IUser) () -> "jdoe");
		directory.add((IUser) () -> "asmith");
		directory.add((IOrganization) () -> "sales");
		directory.add((ILocalization) () -> "paris");
		ProcessCatalog catalog = new ProcessCatalog("purchases");
		ResourceDefinition order = new ResourceDefinition("order");
		Property total = new Property("total", "Order total", "Number", order);
		order.addProperty(total);
		catalog.addProperty(total);
		ConditionField conditionField = new ConditionField(context);
		conditionField.getParameters().put("scope", catalog);
		conditionField.getParameters().put("current-project-id", "purchases-project");
		return conditionField;
	}

	/** @return the form post of a line: name=value pairs joined by &amp;, URL-encoded; a button by its name alone */
	public static Map<String, String> parsePost(String line) throws IOException {
		Map<String, String> form = new LinkedHashMap<String, String>();
		for (String pair : StringUtils.split(line, '&')) {
			String[] nameValue = pair.split("=", 2);
			form.put(URLDecoder.decode(nameValue[0], "UTF-8"), nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
		}
		return form;
	}

	/** @return the Field of attributes such as name=amount */
	public static Field parseField(String... attributes) throws ReflectiveOperationException {
		Field field = new Field();
		for (String attribute : attributes) {
			String[] nameValue = attribute.split("=", 2);
			Field.class.getMethod("set" + StringUtils.capitalize(nameValue[0]), String.class).invoke(field, nameValue[1]);
		}
		return field;
	}

	/** Arguments: the condition field context (default 0), then the attributes of a Field to load (name=amount ...). */
	public static void main(String[] args) throws Exception {
		ConditionField conditionField = createConditionField(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		Condition condition;
		if (args.length < 2) {
			condition = new Condition(createTable(), "condition", conditionField);
			condition.setEditable(true);
		} else {
			try {
				condition = new Condition(parseField(Arrays.copyOfRange(args, 1, args.length)), createTable(), "condition",
						conditionField);
			} catch (VDocException e) {
				System.out.println("refused: " + e.getMessage());
				return;
			}
		}
		print(condition, conditionField);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			Navigator.getInstance().post(parsePost(line));
			print(condition, conditionField);
		}
	}

	private static void print(Condition condition, ConditionField conditionField) {
		StringBuilder html = new StringBuilder();
		condition.render().write(html);
		System.out.println("html:  " + html);
		System.out.println("toXml: " + condition.toXml());
		System.out.println("saved: " + conditionField.getValue());
	}
}
