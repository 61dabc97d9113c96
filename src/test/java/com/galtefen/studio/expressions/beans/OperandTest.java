/*
 * Checks Operand on its own: a list-value operand shows a combo whose value is the selected option
 * key, and the formula text quotes strings, brackets dates and leaves field names as they are,
 * reading each back the same way.
 */
package com.galtefen.studio.expressions.beans;

import com.galtefen.vdoc.sdk.interfaces.IOptionList;
import com.galtefen.vdp.resource.classes.ITableCreation;
import com.galtefen.vdp.ui.framework.widgets.CtlComboBox;
import com.galtefen.vdp.ui.framework.widgets.list.Option;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.List;

import static com.galtefen.vdp.example.ConditionEditorExample.createTable;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

class OperandTest {

	private final ITableCreation table = createTable();

	@Test
	void aMappingListValueIsTheSelectedKeyOfItsOptions() {
		List<IOptionList.IOption> options = Arrays.<IOptionList.IOption> asList(new Option("a", "A"), new Option("b", "B"));
		// The initial value b is the key of the second option, and the last argument is the option
		// list.
		Operand operand = new Operand("b", Operand.TYPE_LIST_VALUE, Operand.DATA_TYPE_STRING_LIST_VALUE, null, options);

		assertInstanceOf(CtlComboBox.class, operand.getWidget());
		assertEquals("b", operand.getValue());
	}

	@Test
	void formulaValuesQuoteStringsAndBracketDatesAndPassFieldsUnchanged() {
		Operand string = new Operand("it's", Operand.TYPE_VALUE, Operand.DATA_TYPE_STRING, table, null);
		// The single quote is escaped with a backslash and the whole string wrapped in double
		// quotes; setting a formula value undoes both.
		assertEquals("\"it\\'s\"", string.getFormulaValue());
		string.setFormulaValue("\"don\\'t\"");
		assertEquals("don't", string.getValue());

		Operand date = new Operand("01/02/2003", Operand.TYPE_VALUE, Operand.DATA_TYPE_DATE, table, null);
		// A date is wrapped in square brackets, and they are removed again when the value is set
		// back.
		assertEquals("[01/02/2003]", date.getFormulaValue());
		date.setFormulaValue("[04/05/2006]");
		assertEquals("04/05/2006", date.getValue());

		Operand field = new Operand("amount", Operand.TYPE_FIELD, Operand.DATA_TYPE_STRING, table, null);
		// A field operand's formula text is its name, unchanged.
		assertEquals("amount", field.getFormulaValue());
	}
}
