/*
 * Builds the options of a condition's operand combos and sets a formula widget's expected result
 * type. Each table property becomes a field operand option, kept only when it matches the expected
 * data type. A Date property also gives a copy without its hour, and a Period property also gives
 * date operands for its begin and end. The left side then adds a string value and an operation,
 * while the right side adds a typed value plus, by type and context, dynamic values or a selector
 * element. Each option carries a new Operand built for the given table and condition.
 */
package com.galtefen.studio.expressions.helpers;

import com.galtefen.studio.expressions.beans.Condition;
import com.galtefen.studio.expressions.beans.Operand;
import com.galtefen.studio.expressions.fields.FormulaEditorField;
import com.galtefen.vdoc.sdk.interfaces.ILocalization;
import com.galtefen.vdoc.sdk.interfaces.IOrganization;
import com.galtefen.vdoc.sdk.interfaces.IUser;
import com.galtefen.vdp.resource.classes.ITableCreation;
import com.galtefen.vdp.resource.domain.Property;
import com.galtefen.vdp.ui.framework.widgets.list.Option;
import com.galtefen.vdp.utils.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Options of the operand combos of a condition
 */
public final class FieldComboHelper {

	// Class of the result a formula of each data type gives
	private static final Map<String, Class<?>> RESULT_CLASSES = new HashMap<String, Class<?>>();

	static {
		RESULT_CLASSES.put(Operand.DATA_TYPE_STRING, String.class);
		RESULT_CLASSES.put(Operand.DATA_TYPE_NUMBER, Long.class);
		RESULT_CLASSES.put(Operand.DATA_TYPE_DECIMAL, Double.class);
		RESULT_CLASSES.put(Operand.DATA_TYPE_BIG_DECIMAL, BigDecimal.class);
		RESULT_CLASSES.put(Operand.DATA_TYPE_DATE, Date.class);
		// The date-without-hour type has its own key but gives the same Date class as a plain
		// date.
		RESULT_CLASSES.put(Operand.DATA_TYPE_DATE + Operand.DATE_ELEMENT_WITHOUT_HOUR_SUFFIX, Date.class);
		RESULT_CLASSES.put(Operand.DATA_TYPE_BOOLEAN, Boolean.class);
		RESULT_CLASSES.put(Operand.DATA_TYPE_USER, IUser.class);
		RESULT_CLASSES.put(Operand.DATA_TYPE_ORGANIZATION, IOrganization.class);
		RESULT_CLASSES.put(Operand.DATA_TYPE_LOCALIZATION, ILocalization.class);
	}

	/**
	 * Static methods only; no instance is made.
	 */
	private FieldComboHelper() {
	}

	/**
	 * Get possible operands according to type and side of the operand. Option keys are the ones the xml
	 * constructor of Condition selects.
	 * 
	 * @param type
	 *            the expected data type, null on the left
	 * @param isLeft
	 *            true for the left operand
	 * @return the operand options
	 */
	public static List<Option> getPossibleOperands(String type, boolean isLeft, ITableCreation tableCreation,
			int conditionFieldContext, Condition condition) {
		// Property options come first, in the table's order, followed by the fixed entries for the
		// side.
		List<Option> options = new ArrayList<Option>();

		// Properties, a Date one also without its hour and a Period one by its bounds
		for (Property property : tableCreation.getProperties()) {
			String name = property.getName();
			// A Date property goes through addDateOperands, which adds both the date and its
			// without-hour form; every other type adds one option typed by its own data type.
			if (StringUtils.equals(property.getDataType(), Operand.DATA_TYPE_DATE)) {
				addDateOperands(options, type, name, property.getLabel(), tableCreation, condition);
			} else {
				addFieldOperand(options, type, name, property.getLabel(), property.getDataType(), tableCreation, condition);
			}
			// A Period property thus gives, with any type allowed, five options: itself typed
			// Period, then begin, begin without hour, end and end without hour, each with its
			// suffix added to the name.
			if (StringUtils.equals(property.getDataType(), Operand.DATA_TYPE_PERIOD)) {
				addDateOperands(options, type, name + Operand.PERIOD_BEGIN_SUFFIX,
						condition.getStaticString("LG_OPERAND_SUFFIX" + Operand.PERIOD_BEGIN_SUFFIX, property.getLabel()),
						tableCreation, condition);
				addDateOperands(options, type, name + Operand.PERIOD_END_SUFFIX,
						condition.getStaticString("LG_OPERAND_SUFFIX" + Operand.PERIOD_END_SUFFIX, property.getLabel()),
						tableCreation, condition);
			}
		}

		// On the left the type is null, so every property option is kept; the value operand is
		// typed String and the operation Boolean, and the test sees them as keys StringValue and
		// OPERATION.
		if (isLeft) {
			options.add(new Option("StringValue", condition.getStaticString("LG_OPERAND_VALUE"), new Operand(null,
					Operand.TYPE_VALUE, Operand.DATA_TYPE_STRING, tableCreation, condition)));
			options.add(new Option(Operand.OPTION_KEY_TYPE_OPERATION, condition.getStaticString("LG_OPERAND_OPERATION"),
					new Operand(null, Operand.TYPE_OPERATION, Operand.DATA_TYPE_BOOLEAN, tableCreation, condition)));
		} else {
			// The key is the type followed by "Value", for example NumberValue when the expected
			// type is Number.
			options.add(new Option(type + "Value", condition.getStaticString("LG_OPERAND_VALUE"), new Operand(null,
					Operand.TYPE_VALUE, type, tableCreation, condition)));
			if (StringUtils.equals(type, Operand.DATA_TYPE_DATE)
					|| StringUtils.equals(type, Operand.DATA_TYPE_DATE + Operand.DATE_ELEMENT_WITHOUT_HOUR_SUFFIX)) {
				// The option key and the operand value are both the dynamic formula text.
				options.add(new Option("${@TODAY()}", condition.getStaticString("LG_OPERAND_TODAY"), new Operand(
						"${@TODAY()}", Operand.TYPE_DYNAMIC_VALUE, type, tableCreation, condition)));
			} else if (StringUtils.equals(type, Operand.DATA_TYPE_USER)) {
				options.add(new Option("${iUser}", condition.getStaticString("LG_OPERAND_CURRENT_USER"), new Operand(
						"${iUser}", Operand.TYPE_DYNAMIC_VALUE, type, tableCreation, condition)));
			}
			// This option's key stays SelectorElementValue whatever the expected type is.
			if (condition.getConditionContext() == Condition.CONTEXT_AFFECT_STORAGE_LIST) {
				options.add(new Option("SelectorElementValue", condition.getStaticString("LG_OPERAND_SELECTOR_ELEMENT"),
						new Operand(null, Operand.TYPE_VALUE, Operand.DATA_TYPE_SELECTOR_ELEMENT, tableCreation, condition)));
			}
		}
		return options;
	}

	// A date operand, and the same without its hour
	private static void addDateOperands(List<Option> options, String type, String name, String label,
			ITableCreation tableCreation, Condition condition) {
		addFieldOperand(options, type, name, label, Operand.DATA_TYPE_DATE, tableCreation, condition);
		// The label comes from a suffixed label key that takes the original label as its argument.
		addFieldOperand(options, type, name + Operand.DATE_ELEMENT_WITHOUT_HOUR_SUFFIX,
				condition.getStaticString("LG_OPERAND_SUFFIX" + Operand.DATE_ELEMENT_WITHOUT_HOUR_SUFFIX, label),
				Operand.DATA_TYPE_DATE + Operand.DATE_ELEMENT_WITHOUT_HOUR_SUFFIX, tableCreation, condition);
	}

	// A field operand, when any type or its data type is expected
	private static void addFieldOperand(List<Option> options, String type, String name, String label, String dataType,
			ITableCreation tableCreation, Condition condition) {
		// With an expected type of Date, a Date property adds only its plain option, because the
		// without-hour one carries the combined data type.
		if (type == null || StringUtils.equals(type, dataType)) {
			options.add(new Option(name, label, new Operand(name, Operand.TYPE_FIELD, dataType, tableCreation, condition)));
		}
	}

	/**
	 * Sets the result class, and its label, that a formula of dataType gives
	 */
	public static void configureFormulaEditorFieldByDataTypeOperand(FormulaEditorField fvf, String dataType) {
		// A data type outside the map, such as Period or null, leaves the widget unchanged.
		Class<?> resultClass = RESULT_CLASSES.get(dataType);
		if (resultClass != null) {
			fvf.setExpectedResultClass(resultClass);
			// The label key is built from the class name, for example
			// LG_PROPERTY_TYPE_java.lang.Long for a Number operand.
			fvf.setExpectedResultClassLabel(fvf.getStaticString("LG_PROPERTY_TYPE_" + resultClass.getName()));
		}
	}
}
