/*
 * Drives the Condition editor the way the host does, by posting form values to the Navigator, and
 * checks what it renders, the operators and right operands each choice offers, validation, and the
 * xml it saves into its condition field. It also checks that loading saved xml gives the same xml
 * back, how invalid content is handled in each context, and which caller context an operation's
 * formula widget receives. Each test builds its own condition on the example table.
 */
package com.galtefen.studio.expressions.beans;

import com.galtefen.studio.expressions.fields.ConditionField;
import com.galtefen.vdoc.core.exceptions.VDocException;
import com.galtefen.vdp.resource.classes.ITableCreation;
import com.galtefen.vdp.ui.framework.foundation.Component;
import com.galtefen.vdp.ui.framework.foundation.Navigator;
import com.galtefen.vdp.ui.framework.widgets.CtlNumber;
import com.galtefen.vdp.views.query.Field;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.galtefen.vdp.example.ConditionEditorExample.createConditionField;
import static com.galtefen.vdp.example.ConditionEditorExample.createTable;
import static com.galtefen.vdp.example.ConditionEditorExample.parseField;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ConditionTest {

	/**
	 * JUnit makes a new test instance for each test method, so each test gets its own table.
	 */
	private final ITableCreation table = createTable();

	/** Posts each component with its value, as the host does; a button is posted with "". */
	private static void post(Object... componentsAndValues) {
		// LinkedHashMap keeps the posting order, so a widget value listed before a button in one
		// post reaches the Navigator first, as theValueWidgetTakesOverAValidateClickPostedWithIt
		// needs.
		Map<String, String> form = new LinkedHashMap<String, String>();
		for (int i = 0; i < componentsAndValues.length; i += 2) {
			// Arguments come in component/value pairs; an odd count runs past the end of the
			// array.
			form.put(((Component) componentsAndValues[i]).getHtmlName(), (String) componentsAndValues[i + 1]);
		}
		Navigator.getInstance().post(form);
	}

	private static String html(Condition condition) {
		StringBuilder html = new StringBuilder();
		condition.render().write(html);
		return html.toString();
	}

	private Condition newCondition(int context) {
		// Creating the condition also adds it to the field's expressions, and it is made editable
		// as a newly opened empty one is.
		Condition condition = new Condition(table, "condition", createConditionField(context));
		condition.setEditable(true);
		return condition;
	}

	/** amount greaterThan a number value, not yet typed */
	private Condition amountGreaterThanValue() {
		// Context 0 is the design-test context.
		Condition condition = newCondition(0);
		post(condition.leftOperandCombo, "amount");
		post(condition.operatorCombo, "greaterThan");
		post(condition.rightOperandCombo, "NumberValue");
		return condition;
	}

	private Condition load(int context, String... attributes) throws ReflectiveOperationException {
		// Uses the xml constructor; each attribute is written as name=value and turned into a
		// Field by parseField.
		return new Condition(parseField(attributes), table, "condition", createConditionField(context));
	}

	@Test
	void opensWithTheTableOperandsAndHiddenOperatorAndRight() {
		Condition condition = newCondition(0);

		String html = html(condition);
		// These are the left-side options: the table property amount, StringValue and OPERATION.
		assertTrue(html.contains("value=\"amount\"") && html.contains("value=\"StringValue\"") && html.contains("value=\"OPERATION\""));
		assertTrue(condition.operatorCombo.isHidden());
		assertTrue(condition.rightOperandCombo.isHidden());
	}

	@Test
	void choosingFillsTheOperatorsThenTheRightOperandsThenTheValueWidget() {
		Condition condition = newCondition(0);
		post(condition.leftOperandCombo, "amount");
		assertTrue(html(condition).contains("value=\"greaterThan\""));

		post(condition.operatorCombo, "greaterThan");
		// Operator type 2 takes a right operand, so the right combo is filled next.
		assertEquals(2, condition.getOperator().getOperatorType());
		assertTrue(html(condition).contains("value=\"NumberValue\""));

		post(condition.rightOperandCombo, "NumberValue");
		// A Number value operand gets a number widget.
		assertInstanceOf(CtlNumber.class, condition.getRightOperand().getWidget());
		List<Object> changes = new ArrayList<Object>();
		condition.addChangeListener(event -> changes.add(event.getSource()));
		post(condition.getRightOperand().getWidget(), "100");
		// A single posted value gives exactly one change event on the condition.
		assertEquals(1, changes.size());
	}

	@Test
	void validateKeepsAnIncompleteOrRejectedConditionEditableAndSavesAComplete() {
		Condition condition = newCondition(0);
		post(condition.leftOperandCombo, "amount");
		post(condition.validateButton, "");
		assertTrue(condition.isEditable());
		assertTrue(html(condition).contains("The condition is incomplete."));

		post(condition.operatorCombo, "greaterThan");
		post(condition.rightOperandCombo, "NumberValue");
		post(condition.validateButton, "");
		assertTrue(condition.isEditable());

		post(condition.getRightOperand().getWidget(), "2.5");
		post(condition.validateButton, "");
		assertTrue(condition.isEditable());
		assertTrue(condition.getConditionField().getValue().isEmpty());
		assertFalse(condition.getRightOperand().validate(true));

		post(condition.getRightOperand().getWidget(), "100");
		post(condition.validateButton, "");
		assertFalse(condition.isEditable());
		// The number is saved as 100.0 and the attributes are written in the order name, value,
		// operator.
		assertEquals("<field name=\"amount\" value=\"100.0\" operator=\"greaterThan\"/>",
				condition.getConditionField().getValue().get(0).toString());
	}

	@Test
	void theValueWidgetTakesOverAValidateClickPostedWithIt() {
		Condition condition = amountGreaterThanValue();
		List<Object> clicks = new ArrayList<Object>();
		condition.validateButton.addActionListener(event -> clicks.add(event));

		// When the value and the click arrive in the same post, the value widget performs the
		// validation itself, so the button's own listeners are never called, yet the condition is
		// still saved.
		post(condition.getRightOperand().getWidget(), "100", condition.validateButton, "");

		assertFalse(condition.isEditable());
		assertEquals(1, condition.getConditionField().getValue().size());
		assertTrue(clicks.isEmpty());
	}

	@Test
	void editMakesAValidatedConditionEditableAndDeleteRemovesIt() {
		Condition condition = amountGreaterThanValue();
		post(condition.getRightOperand().getWidget(), "100", condition.validateButton, "");

		post(condition.editButton, "");
		assertTrue(condition.isEditable());

		ConditionField conditionField = condition.getConditionField();
		// Deleting removes the expression and saves the field again, which leaves both lists
		// empty.
		post(condition.getDeleteButton(), "");
		assertTrue(conditionField.getExpressions().isEmpty());
		assertTrue(conditionField.getValue().isEmpty());
	}

	@Test
	void loadGivesBackWhatToXmlSaved() throws ReflectiveOperationException {
		// Each row holds the attributes of one saved field: a field operand on the right, value
		// against value, an empty value, today, the current user, a resource value with label and
		// data, and an operation.
		String[][] saved = { { "name=amount", "operator=greaterThan", "field=amount" },
				{ "value=abc", "operator=equals", "value2=xyz" },
				{ "name=title", "value=", "operator=equals" },
				{ "name=due", "value=${@TODAY()}", "operator=equals" },
				{ "name=owner", "value=${iUser}", "operator=equals" },
				{ "name=amount", "value=${iResource.values.total}", "operator=greaterThan", "label=3", "data=total;uri://resource/order" },
				{ "operation=amount > 3" } };
		for (String[] attributes : saved) {
			// The load, then toXml, must give back exactly the parsed xml, in context 2.
			assertEquals(parseField(attributes).toString(), load(2, attributes).toXml().toString());
		}
	}

	@Test
	void loadTurnsAMissingFieldEditableAndRefusesOtherInvalidContentOutsideContexts0And1() throws ReflectiveOperationException {
		// A field missing from the table does not throw; the condition opens editable and shows a
		// message.
		Condition missing = load(2, "name=gone", "operator=equals", "value=1");
		assertTrue(missing.isEditable());
		assertTrue(html(missing).contains("The field gone no longer exists."));

		// A between operator with no values is refused in context 2 with the label key as the
		// message, while context 0 loads it.
		VDocException refused = assertThrows(VDocException.class, () -> load(2, "name=amount", "operator=between"));
		assertEquals("LG_CONDITION_EDITOR_VIEW_INVALID_XML", refused.getMessage());
		assertEquals("amount", load(0, "name=amount", "operator=between").toXml().getName());
	}

	@Test
	void rendersReadOnlyOrEditable() throws ReflectiveOperationException {
		Condition condition = load(2, "name=amount", "operator=greaterThan", "value=100");

		String readOnly = html(condition);
		assertTrue(readOnly.contains("Amount  <strong>is greater than</strong> Value 100"));
		// The read-only render shows the edit button and no combo.
		assertTrue(readOnly.contains(condition.editButton.getHtmlName()) && !readOnly.contains("<select"));

		condition.setEditable(true);
		String editable = html(condition);
		assertTrue(editable.contains("<select name=\"" + condition.operatorCombo.getHtmlName()));
		assertTrue(editable.contains(condition.validateButton.getHtmlName()) && editable.contains(condition.getDeleteButton().getHtmlName()));
	}

	@Test
	void anOperationFollowsTheConditionFieldContextAndExpectsABoolean() {
		// The arrays run in parallel: context 0 gives DESIGN_TEST, 1 DEFAULT, 2 VIEW_FILTER and 7
		// STORAGE_LIST_FILTER.
		String[] callerContexts = { "DESIGN_TEST", "DEFAULT", "VIEW_FILTER", "STORAGE_LIST_FILTER" };
		int[] contexts = { 0, 1, 2, 7 };
		for (int i = 0; i < contexts.length; i++) {
			Condition condition = newCondition(contexts[i]);
			post(condition.leftOperandCombo, "OPERATION");
			assertTrue(html(condition).contains("data-caller-context=\"" + callerContexts[i]
					+ "\" data-expected-result=\"java.lang.Boolean\""));
		}
		// Built with no condition and a sixth argument, the operation widget gets the
		// FIELD_MODIFIER context.
		Operand fieldModifier = new Operand(null, Operand.TYPE_OPERATION, "String", table, null, Operand.TYPE_VALUE);
		StringBuilder html = new StringBuilder();
		fieldModifier.getWidget().write(html);
		assertTrue(html.toString().contains("data-caller-context=\"FIELD_MODIFIER\""));
	}

	@Test
	void valueOperandsOfEveryDataTypeGoThroughTheirWidget() {
		// Context 7 is the storage-list filter context.
		Condition condition = newCondition(7);
		post(condition.leftOperandCombo, "amount");
		String[][] typesAndValues = { { "String", "abc" }, { "StringCollection", "abc" }, { "Number", "3.0" },
				{ "Decimal", "2.5" }, { "BigDecimal", "2.5" }, { "Date", "01/02/2003" }, { "Date.Date", "01/02/2003" },
				{ "IUser", "jdoe" }, { "IOrganization", "sales" }, { "ILocalization", "paris" },
				{ "SelectorElement", "uri://resource/order/property/total" }, { "Boolean", "false" },
				{ "SysStatus", "terminated" } };
		for (String[] typeAndValue : typesAndValues) {
			Operand operand = new Operand(null, Operand.TYPE_VALUE, typeAndValue[0], table, condition);
			operand.setValue(typeAndValue[1]);
			// The data type is passed as the message, so a failure names the type that lost its
			// value.
			assertEquals(typeAndValue[1], operand.getValue(), typeAndValue[0]);
		}
	}
}
