/*
 * Builds and edits one comparison: a left operand, an operator and an optional right operand, each
 * picked from a combo box whose options depend on the previous pick. A change listener on each
 * combo drives the cascade: the left choice rebuilds the operator list from its data type, and the
 * operator choice rebuilds the right-operand list from the operator's right type. A condition can
 * start empty or be rebuilt from an XML Field, and toXml writes the same attributes back, so both
 * directions must stay in step. render lays the terms and the delete, validate and edit buttons
 * out in a table. validate checks that the chosen parts are complete before the validate action
 * switches the condition to read-only.
 */
package com.galtefen.studio.expressions.beans;

import com.galtefen.studio.expressions.fields.ConditionField;
import com.galtefen.studio.expressions.helpers.FieldComboHelper;
import com.galtefen.vdoc.core.exceptions.VDocException;
import com.galtefen.vdoc.core.helpers.ProtocolURIHelper;
import com.galtefen.vdoc.sdk.document.fields.SelectorField;
import com.galtefen.vdoc.sdk.interfaces.IElement;
import com.galtefen.vdoc.sdk.interfaces.IProperty;
import com.galtefen.vdoc.sdk.interfaces.ui.IWritable;
import com.galtefen.vdp.catalog.domain.ProcessCatalog;
import com.galtefen.vdp.resource.classes.ITableCreation;
import com.galtefen.vdp.resource.domain.Property;
import com.galtefen.vdp.resource.domain.ResourceDefinition;
import com.galtefen.vdp.ui.framework.components.events.ActionEvent;
import com.galtefen.vdp.ui.framework.components.events.ChangeEvent;
import com.galtefen.vdp.ui.framework.components.listeners.ActionListener;
import com.galtefen.vdp.ui.framework.components.listeners.ChangeListener;
import com.galtefen.vdp.ui.framework.widgets.CtlComboBox;
import com.galtefen.vdp.ui.framework.widgets.CtlHtml;
import com.galtefen.vdp.ui.framework.widgets.CtlInputWidget;
import com.galtefen.vdp.ui.framework.widgets.CtlLocalizedText;
import com.galtefen.vdp.ui.framework.widgets.CtlText;
import com.galtefen.vdp.ui.framework.widgets.list.Option;
import com.galtefen.vdp.ui.framework.writers.CtlDivWriter;
import com.galtefen.vdp.ui.framework.writers.CtlLayoutTableCellWriter;
import com.galtefen.vdp.ui.framework.writers.CtlLayoutTableRowWriter;
import com.galtefen.vdp.ui.framework.writers.CtlLayoutTableWriter;
import com.galtefen.vdp.utils.StringUtils;
import com.galtefen.vdp.views.query.Field;

import java.util.ArrayList;
import java.util.List;

/**
 * The combo boxes and the Operand and Operator objects they hold are shared state. The update
 * methods replace them in cascade, so changing one side always resets what depends on it. The
 * listener fields are set by instance initializers, which run after super returns and before
 * either constructor body, so they are non-null when init registers them.
 */
public class Condition extends ConditionExpression {

	private static final long serialVersionUID = -8374385748585930437L;

	/**
	 * Kept in conditionContext, written by toXml as the label "3" and recognised by the XML
	 * constructor when it compares the label with the same string.
	 */
	public static final int CONTEXT_AFFECT_STORAGE_LIST = 3;

	// Left operand
	protected CtlComboBox leftOperandCombo;
	/**
	 * The param object of the option selected in leftOperandCombo, or null when nothing is
	 * selected; it is only assigned through setLeftOperand, which also attaches
	 * operandChangeListener.
	 */
	protected Operand leftOperand;

	// Operator
	protected CtlComboBox operatorCombo;
	/**
	 * The Operator attached to the selected operator option, or null; its operator type and right
	 * type decide whether a right operand is offered and of which type.
	 */
	protected Operator operator;

	// Right operand
	protected CtlComboBox rightOperandCombo;
	/**
	 * The Operand selected in rightOperandCombo, or null; updateOperator resets it to null
	 * whenever the operator changes.
	 */
	protected Operand rightOperand;

	// Error message
	protected CtlText errorMessage;

	// Context
	protected int conditionContext;

	/**
	 * Constructor for a new empty condition
	 */
	public Condition(ITableCreation tableCreation, String id, ConditionField conditionField) {
		// The base constructor stores the table, id and condition field that getTableCreation and
		// getConditionField return below.
		super(tableCreation, id, conditionField);
		// A condition field context of 7 is mapped to the storage-list context; in any other case
		// conditionContext keeps its default of 0.
		if (conditionField.getConditionFieldContext() == 7) {
			conditionContext = CONTEXT_AFFECT_STORAGE_LIST;
		}
		// init builds the combos empty, so leftOperand, operator and rightOperand all start null.
		init();
	}

	/**
	 * initialize elements
	 */
	private void init() {
		// Left Operand
		leftOperandCombo = new CtlComboBox(getPossibleOperands(null, true));
		// Left options come from getPossibleOperands with no type filter and isLeft true, so the
		// list is not narrowed by any data type.
		leftOperandCombo.setEmptyValue(getStaticString("LG_SELECT_ELEMENT"));
		// Lets the combo raise change events, which reach the listener registered on the next line
		// and start the left, operator, right cascade.
		leftOperandCombo.setThrowEvents(true);
		// Picking a left operand calls updateLeftOperand, which refills and clears the operator
		// combo.
		leftOperandCombo.addChangeListener(this.leftOperandChangeListener);

		// Operator
		operatorCombo = new CtlComboBox();
		operatorCombo.setThrowEvents(true);
		// The operator combo stays hidden with no options until updateOperatorCombo has a left
		// operand with a data type.
		operatorCombo.setHidden(true);
		// Label shown for the empty choice of the operator combo.
		operatorCombo.setEmptyValue(getStaticString("LG_OPERATOR"));
		operatorCombo.addChangeListener(operatorChangeListener);

		// Right Operand
		rightOperandCombo = new CtlComboBox();
		rightOperandCombo.setEmptyValue(getStaticString("LG_SELECT_ELEMENT"));
		// Hidden until updateOperator finds an operator that takes a right side.
		rightOperandCombo.setHidden(true);
		rightOperandCombo.setThrowEvents(true);
		rightOperandCombo.addChangeListener(rightOperandChangeListener);

		// Both buttons come from the superclass; render adds only one of them, validate while
		// editable and edit otherwise.
		validateButton.addActionListener(validateActionListener);
		editButton.addActionListener(editActionListener);

	}

	/**
	 * Constructor based on given xml Field
	 */
	public Condition(Field field, ITableCreation tableCreation, String id, ConditionField conditionField) {
		// Rebuilds the condition from its XML form by selecting combo keys in the order left,
		// operator, right, since each step fills the options the next step selects from.
		super(tableCreation, id, conditionField);

		// The label "3" written by toXml restores the storage-list context; a condition field
		// context of 7 gives the same result when the label is absent.
		if (StringUtils.isNotEmpty(field.getLabel())
				&& StringUtils.equals(field.getLabel(), String.valueOf(CONTEXT_AFFECT_STORAGE_LIST))) {
			this.conditionContext = CONTEXT_AFFECT_STORAGE_LIST;
		} else if (conditionField.getConditionFieldContext() == 7) {
			this.conditionContext = CONTEXT_AFFECT_STORAGE_LIST;
		}

		// init must run before any key is selected, because the combos are created there.
		init();

		// isConditionValid collects the result of every setSelectedKey call, which returns false
		// when the key is not among the options; isDeletedField marks a missing field, so the
		// final check does not throw for it.
		boolean isConditionValid = true;
		boolean isDeletedField = false;

		// save view context to verifying if editability
		if (StringUtils.isNotEmpty(field.getLabel())
				&& StringUtils.equals(field.getLabel(), String.valueOf(CONTEXT_AFFECT_STORAGE_LIST))) {
			this.conditionContext = CONTEXT_AFFECT_STORAGE_LIST;
		} else if (conditionField.getConditionFieldContext() == 7) {
			this.conditionContext = CONTEXT_AFFECT_STORAGE_LIST;
		}

		// Set properties To left operand
		if (StringUtils.isNotEmpty(field.getName())) {
			// A name that is not in the left options, for example a field removed from the table,
			// makes setSelectedKey return false and leaves the condition editable with an error.
			isConditionValid = isConditionValid && this.leftOperandCombo.setSelectedKey(field.getName(), false);
			if (isConditionValid) {
				// Fills leftOperand and the operator options; the operator section below depends
				// on this having run.
				updateLeftOperand();
			} else {
				// content is invalid cause of a deleted field
				// transform condition into editable
				setEditable(true);
				// Marks the condition as holding a deleted field so that the exception at the end
				// is skipped.
				isDeletedField = true;
				setErrorMessage(new CtlText(getStaticString("LG_CONDITION_EDITOR_MISSING_FIELD", field.getName())));
			}
		} else if (StringUtils.isNotEmpty(field.getOperation())) {
			// An operation left side is selected through the fixed key "OPERATION", and the
			// expression text is then put into the operand's widget.
			isConditionValid = isConditionValid && this.leftOperandCombo.setSelectedKey("OPERATION", false);
			if (isConditionValid) {
				updateLeftOperand();
				this.leftOperand.setValue(field.getOperation(), false);
			}
		} else if (StringUtils.isNotEmpty(field.getValue())) {
			// A literal left value uses the "StringValue" option and then receives the literal
			// text.
			isConditionValid = isConditionValid && this.leftOperandCombo.setSelectedKey("StringValue", false);
			if (isConditionValid) {
				updateLeftOperand();
				this.leftOperand.setValue(field.getValue(), false);
			} else {
				// content is invalid
				// transform condition into editable
				setEditable(true);
				// The message shows the left value, the operator and value2 from the XML so the
				// user sees what failed to load.
				setErrorMessage(new CtlText(getStaticString("LG_CONDITION_EDITOR_ERROR_VALUE", field.getValue(),
						field.getOperator(), field.getValue2())));
			}
		}

		// Set properties To operator
		if (StringUtils.isNotEmpty(field.getOperator())) {
			// Reverses the mapping in toXml: an "equals" with an empty value attribute becomes
			// "isEmpty", and "notEquals" becomes "isNotEmpty". For example name="status"
			// operator="equals" value="" selects isEmpty, which has no right type, so no right
			// operand is restored.
			String operatorKey = field.getOperator();
			if (StringUtils.equals(operatorKey, "equals") && StringUtils.equals(field.getValue(), "")) {
				operatorKey = "isEmpty";
			} else if (StringUtils.equals(operatorKey, "notEquals") && StringUtils.equals(field.getValue(), "")) {
				operatorKey = "isNotEmpty";
			}

			// The selection is attempted even when the result is ignored, so a matching key is
			// still applied.
			boolean isKeyExist = operatorCombo.setSelectedKey(operatorKey, false);
			// A missing key counts as invalid only when the operator combo is visible and the key
			// is not "equals". The combo is hidden when the left operand is an operation or has no
			// data type.
			if (!operatorCombo.isHidden() && !StringUtils.equals(operatorKey, "equals")) {
				isConditionValid = isConditionValid && isKeyExist;
			}
			// Reads the operator now selected, which may be null, clears the right side and
			// refills its options; the right-operand section depends on this.
			updateOperator();
		}

		// Set properties To right operand
		if (this.leftOperand != null) {
			// A value left operand reads its right side from the field or value2 attributes,
			// matching what toXml writes when the left operand is not a field.
			if (this.leftOperand.getType() == Operand.TYPE_VALUE) {
				if (StringUtils.isNotEmpty(field.getField())) {
					// With a literal left side the field attribute names the right field, as
					// written by toXml.
					isConditionValid = isConditionValid && this.rightOperandCombo.setSelectedKey(field.getField(), false);
					updateRightOperand();
				} else if (StringUtils.isNotEmpty(field.getValue2())) {
					// value2 holds a literal right side, loaded through the "StringValue" option.
					isConditionValid = isConditionValid
							&& this.rightOperandCombo.setSelectedKey("StringValue", false);
					updateRightOperand();
					this.rightOperand.setValue(field.getValue2(), false);
				}
			} else {
				// With a non-literal left side the value attribute carries the right side, whether
				// a special token, a selector reference or a literal.
				if (StringUtils.isNotEmpty(field.getValue())) {
					String value = field.getValue();
					// The today and current-user tokens have options keyed by the token text
					// itself.
					if (StringUtils.equals("${@TODAY()}", value)) {
						isConditionValid = isConditionValid
								&& this.rightOperandCombo.setSelectedKey("${@TODAY()}", false);
					} else if (StringUtils.equals("${iUser}", value)) {
						isConditionValid = isConditionValid
								&& this.rightOperandCombo.setSelectedKey("${iUser}", false);
					} else if (StringUtils.isNotEmpty(value) && value.startsWith("${iResource.values.")) {
						// A value starting with "${iResource.values." is a selector reference and
						// is selected through the "SelectorElementValue" option.
						isConditionValid = isConditionValid
								&& this.rightOperandCombo.setSelectedKey("SelectorElementValue", false);

						// The selector scope comes from the condition field's "scope" parameter;
						// without it the value is kept as written.
						IElement rightSelectorScope = (IElement) getConditionField().getParameters().get("scope");
						if (rightSelectorScope != null) {
							// The data attribute has the form "propertyName;resourceURI" written
							// by toXml, or only the property name when there was no parent
							// definition.
							String[] selectorValues = StringUtils.split(field.getData(), ";");
							String propertyName = selectorValues[0];
							ResourceDefinition resourceDefinition = null;
							Property property = null;
							if (selectorValues.length > 1) {
								// The second part is resolved through ProtocolURIHelper into the
								// resource definition that owns the property.
								resourceDefinition = (ResourceDefinition) ProtocolURIHelper.getResource(selectorValues[1]);
							}

							// The property is looked up in the resolved definition first, and in
							// the scope only when that scope is a ProcessCatalog.
							if (resourceDefinition != null) {
							    property = resourceDefinition.getProperty(propertyName);
							} else if (rightSelectorScope instanceof ProcessCatalog) {
							    property = ((ProcessCatalog)rightSelectorScope).getProperty(propertyName);
							}


							if (property != null) {
								// When the property is found, the operand receives its protocol
								// URI in place of the "${iResource.values.…}" text.
								value = property.getProtocolURI(true);
							}
						}
					} else {
						// Any other literal uses the option named after the operator's right type
						// plus "Value", for example "NumberValue" for a Number operator.
						isConditionValid = isConditionValid
								&& this.rightOperandCombo.setSelectedKey(this.operator.getTypeRight() + "Value",
										false);
					}

					// Creates the right operand from the selected option before the value is
					// written into it.
					updateRightOperand();
					this.rightOperand.setValue(value, false);
				} else if (StringUtils.isNotEmpty(field.getField())) {
					// A right field that is not in the options makes the condition editable and
					// shows the missing-field error.
					isConditionValid = isConditionValid && this.rightOperandCombo.setSelectedKey(field.getField(), false);
					if (isConditionValid) {
						updateRightOperand();
						// The field name is also set as the operand's value.
						this.rightOperand.setValue(field.getField(), false);
					} else {
						// content is invalid cause of a deleted field
						// transform condition into editable
						setEditable(true);
						isDeletedField = true;
						setErrorMessage(new CtlText(getStaticString("LG_CONDITION_EDITOR_MISSING_FIELD", field
								.getField())));
					}
				}
			}
		}

		// Invalid content that is not caused by a deleted field throws, unless the condition field
		// context is 1 or 0, in which case the condition loads with what could be selected.
		if (!isConditionValid && !isDeletedField) {
			int conditionFieldContext = getConditionField().getConditionFieldContext();
			if (conditionFieldContext != 1 && conditionFieldContext != 0) {
				throw new VDocException("LG_CONDITION_EDITOR_VIEW_INVALID_XML", new String[0]);
			}
		}
	}

	/**
	 * This method returns the Xml Field object representing this condition
	 * 
	 * @return Field xml representation of this condition
	 */
	@Override
	public Field toXml() {
		// Builds a new Field on every call; with no left operand it is returned with no attributes
		// set.
		Field field = new Field();

		if (getLeftOperand() != null) {
			// Field operands go to name and operation operands to operation, mirroring the XML
			// constructor, which selects a name key or the "OPERATION" key from those attributes.
			// Any other type goes to value.
			if (getLeftOperand().getType() == Operand.TYPE_FIELD) {
				field.setName(getLeftOperand().getValue());
			} else if (getLeftOperand().getType() == Operand.TYPE_OPERATION) {
				field.setOperation(getLeftOperand().getValue());
			} else {
				field.setValue(getLeftOperand().getValue());
			}

			if (getOperator() != null) {
				// Unary emptiness operators are saved as their binary form with an empty value,
				// which the XML constructor turns back into isEmpty or isNotEmpty; no right side
				// is written for them.
				if (StringUtils.equals(getOperator().getName(), "isEmpty")) {
					field.setOperator("equals");
					field.setValue("");
				} else if (StringUtils.equals(getOperator().getName(), "isNotEmpty")) {
					field.setOperator("notEquals");
					field.setValue("");
				} else {
					// Any other operator is saved under its own name, and the right side is
					// written according to the types of both operands.
					field.setOperator(getOperator().getName());

					if (this.rightOperand != null) {
						// With a field on the left, the value attribute is free to carry a literal
						// right side, and the field attribute carries a right field.
						if (this.leftOperand.getType() == Operand.TYPE_FIELD) {
							if (this.rightOperand.getType() == Operand.TYPE_FIELD) {
								// A right field is saved under the field attribute, which the
								// constructor uses as the right combo key.
								field.setField(this.rightOperand.getValue());
							} else if (this.rightOperand.getType() == Operand.TYPE_DYNAMIC_VALUE) {
								// check if it is a special value (today or current user)
								if (StringUtils.equals("${@TODAY()}", this.rightOperand.getValue())
										|| StringUtils.equals("${iUser}", this.rightOperand.getValue())) {
									// The special tokens go to value, where the constructor
									// recognises them by exact text.
									field.setValue(this.rightOperand.getValue());
								} else {
									// treat it as a field label
									field.setField(this.rightOperand.getValue());
								}
							} else if (StringUtils.equals(this.rightOperand.getDataType(), "SelectorElement")) {
								// The selector widget's value is written only when it is a
								// property; any other value leaves the right side unwritten.
								Object obj = ((SelectorField) (this.rightOperand.getWidget())).getValue();
								if (obj instanceof IProperty) {
									Property property = (Property) obj;
									String propertyName = property.getName();
									// For a property named "amount" this gives value
									// "${iResource.values.amount}" and data "amount;" followed by
									// the owner definition's URI.
									field.setValue("${iResource.values." + propertyName + "}");
									ResourceDefinition resourceDefinition = property.getParentDefinition();
									if (resourceDefinition != null) {
										field.setData(propertyName + ";" + resourceDefinition.getProtocolURI(true));
									} else {
										// Without an owner definition only the name is stored, and
										// on reload the property is looked up in a ProcessCatalog
										// scope.
										field.setData(propertyName);
									}

								}
							} else {
								// Other right operands on a field left side are saved as literal
								// values.
								field.setValue(this.rightOperand.getValue());
							}

						} else {
							// When the left side is not a field, value already holds the left
							// literal, so a right field or dynamic value goes to field and a
							// literal goes to value2, matching the constructor's literal-left
							// branch.
							if (this.rightOperand.getType() == Operand.TYPE_FIELD) {
								field.setField(this.rightOperand.getValue());
							} else if (this.rightOperand.getType() == Operand.TYPE_DYNAMIC_VALUE) {
								field.setField(this.rightOperand.getValue());
							} else {
								field.setValue2(this.rightOperand.getValue());
							}
						}
					}

				}
			} else {
				// With no operator chosen, the operator attribute is set to null.
				field.setOperator(null);
			}

			// Only the storage-list context is written, as the label the XML constructor checks.
			if (this.conditionContext == CONTEXT_AFFECT_STORAGE_LIST) {
				field.setLabel(String.valueOf(CONTEXT_AFFECT_STORAGE_LIST));
			}
		}

		return field;
	}

	/**
	 * This method render the condition The html is dependent of the editable
	 * status of the condition
	 */
	public IWritable render() {
		// Rebuilds the whole writer tree on each call and reapplies the condition's editable flag
		// to every combo and operand widget.
		CtlDivWriter ctlDivWriter = new CtlDivWriter();
		ctlDivWriter.setStyle("condition");

		/* Table layout for all elements */
		CtlLayoutTableWriter tableWriter = new CtlLayoutTableWriter();
		// All content sits in a one-row table inside a div styled "condition"; an error div, when
		// present, follows the table.
		ctlDivWriter.addText(tableWriter);

		/* Principal row */
		CtlLayoutTableRowWriter rowWriter = new CtlLayoutTableRowWriter();
		tableWriter.addContent(rowWriter);

		/* Principal cell */
		// Condition
		CtlLayoutTableCellWriter cellWriter = new CtlLayoutTableCellWriter();
		rowWriter.addContent(cellWriter);
		// The first cell holds the terms and the second, added further down, holds the actions.
		cellWriter.addCellAttribute("class", "condition-terms");

		// The left combo is set to the current editable state before it is added.
		this.leftOperandCombo.setEditable(isEditable());

		// In read-only mode the left combo is left out when its selection is "OPERATION" or empty,
		// so an operation shows only its operand widget.
		if (isEditable() || (this.leftOperandCombo.getSelectedKey() != null
				&& !this.leftOperandCombo.getSelectedKey().equals("OPERATION"))) {
			cellWriter.addContent(this.leftOperandCombo);
		}

		// The operand's widget follows the combo and gets the same editable flag.
		if (this.leftOperand != null) {
			this.leftOperand.setEditable(isEditable());
			cellWriter.addContent(new CtlHtml(" "));
			cellWriter.addContent(this.leftOperand.getWidget());
		}

		cellWriter.addContent(new CtlHtml(" "));
		this.operatorCombo.setEditable(isEditable());
		// In read-only mode the operator is wrapped in strong tags.
		if (!isEditable()) {
			cellWriter.addContent(new CtlHtml("<strong>"));
		}
		this.operatorCombo.setEditable(isEditable());
		cellWriter.addContent(this.operatorCombo);
		if (!isEditable()) {
			cellWriter.addContent(new CtlHtml("</strong>"));
		}

		cellWriter.addContent(new CtlHtml(" "));
		// The right combo is always added; its hidden flag, set by updateOperator, decides whether
		// it shows.
		cellWriter.addContent(this.rightOperandCombo);
		this.rightOperandCombo.setEditable(isEditable());

		// The right operand's widget is shown only once a right option has been chosen.
		if (this.rightOperand != null) {
			this.rightOperand.setEditable(isEditable());
			cellWriter.addContent(new CtlHtml(" "));
			cellWriter.addContent(this.rightOperand.getWidget());
		}

		/*
		 * Actions
		 */

		cellWriter = new CtlLayoutTableCellWriter();
		// The second cell holds a nested one-row table with an empty cell, the delete button and
		// the edit or validate button.
		rowWriter.addContent(cellWriter);
		cellWriter.addCellAttribute("class", "condition-actions");

		/*
		 * Actions table
		 */
		CtlLayoutTableWriter actionTableWriter = new CtlLayoutTableWriter();
		cellWriter.addContent(actionTableWriter);
		CtlLayoutTableRowWriter actionRowWriter = new CtlLayoutTableRowWriter();
		actionTableWriter.addContent(actionRowWriter);

		// Empty cell
		CtlLayoutTableCellWriter actionCellWriter = new CtlLayoutTableCellWriter();
		// An empty placeholder cell comes before the buttons.
		actionRowWriter.addContent(actionCellWriter);

		// Delete button
		actionCellWriter = new CtlLayoutTableCellWriter();
		actionRowWriter.addContent(actionCellWriter);
		// The delete button is provided by the superclass.
		actionCellWriter.addContent(getDeleteButton());

		// edition button
		actionCellWriter = new CtlLayoutTableCellWriter();
		actionRowWriter.addContent(actionCellWriter);
		// Exactly one of the two buttons is shown, depending on the editable state.
		if (isEditable()) {
			actionCellWriter.addContent(validateButton);
		} else {
			actionCellWriter.addContent(editButton);
		}

		// Show an error message if it is defined
		if (getErrorMessage() != null) {
			CtlDivWriter errorDivWriter = new CtlDivWriter();
			ctlDivWriter.addText(errorDivWriter);
			errorDivWriter.setStyle("error");

			errorDivWriter.addText(getErrorMessage());
		}

		return ctlDivWriter;
	}

	/**
	 * Get possible operands according to type and side of the operand
	 * 
	 * @param type
	 *            the expected data type
	 * @param isLeft
	 *            true for the left operand
	 * @return the operand options
	 */
	protected List<Option> getPossibleOperands(String type, boolean isLeft) {
		// Option building is delegated, passing the expected type, the side, the table, the
		// condition field context and this condition.
		return FieldComboHelper.getPossibleOperands(type, isLeft, getTableCreation(), 
				getConditionField().getConditionFieldContext(), this);
	}

	/*
	 * Left operand changed
	 */
	protected ChangeListener leftOperandChangeListener = new ChangeListener() {
		// Rebuilds the left operand and the operator list; stateChanged is not called when the new
		// left operand is an operation, nor when it is null.
		public void onChange(ChangeEvent event) {
			updateLeftOperand();
			if (getLeftOperand() != null && getLeftOperand().getType() != Operand.TYPE_OPERATION) {
				stateChanged();
			}
		}
	};

	// update left operand
	protected void updateLeftOperand() {
		// The selected option's param is the Operand itself, or null when the selection is
		// cleared.
		setLeftOperand((Operand) this.leftOperandCombo.getSelectedParam());
		// Changing the left side always clears the operator selection and rebuilds its options.
		updateOperatorCombo();
	}

	/**
	 * Update the operator combo when left operand has changed
	 */
	protected void updateOperatorCombo() {
		// clear current operator
		operatorCombo.clearSelection();

		// An operation left operand takes no operator, so the combo stays hidden. With no left
		// operand, getOperators(null) yields no options and the combo is hidden as well.
		if (getLeftOperand() != null && getLeftOperand().getType() == Operand.TYPE_OPERATION) {
			operatorCombo.setHidden(true);
		} else {
			operatorCombo.setHidden(false);

			String leftType = null;
			if (getLeftOperand() != null) {
				leftType = getLeftOperand().getDataType();
			}

			// Options are computed from the left operand's data type; an unknown type yields an
			// empty list.
			operatorCombo.setOptions(getOperators(leftType));

			if (leftType == null) {
				operatorCombo.setHidden(true);
			}
		}
	}

	/**
	 * Generate the possible operators for leftType
	 * 
	 * @param leftType
	 *            data type of the left operand
	 * @return the operator options
	 */
	protected List<Option> getOperators(String leftType) {
		// Builds a new list on each call, keyed by operator name so the XML keys match. Each
		// Operator gets a name, 2 with a right type or 1 with a null right type, the left and
		// right types, and "Boolean". A left type of "Number" gives eight options, while null or
		// an unlisted type gives none.
		List<Option> options = new ArrayList<Option>();

		// Strings offer equality, containment and emptiness, six options in all.
		if (StringUtils.equals(leftType, "String")) {
			options.add(new Option("equals", getStaticString("LG_OPERATOR_EQUALS"), new Operator("equals",
					2, "String", "String", "Boolean")));
			options.add(new Option("notEquals", getStaticString("LG_OPERATOR_NOT_EQUALS"), new Operator("notEquals",
					2, "String", "String", "Boolean")));
			options.add(new Option("contains", getStaticString("LG_OPERATOR_CONTAINS"), new Operator("contains",
					2, "String", "String", "Boolean")));
			options.add(new Option("notContains", getStaticString("LG_OPERATOR_NOT_CONTAINS"), new Operator(
					"notContains", 2, "String", "String", "Boolean")));
			options.add(new Option("isEmpty", getStaticString("LG_OPERATOR_EMPTY"), new Operator("isEmpty",
					1, "String", null, "Boolean")));
			options.add(new Option("isNotEmpty", getStaticString("LG_OPERATOR_NOT_EMPTY"), new Operator("isNotEmpty",
					1, "String", null, "Boolean")));
		} else if (StringUtils.equals(leftType, "Number")) {
			options.add(new Option("equals", getStaticString("LG_OPERATOR_EQUALS"), new Operator("equals",
					2, "Number", "Number", "Boolean")));
			options.add(new Option("greaterThan", getStaticString("LG_OPERATOR_GREATER"), new Operator("greaterThan",
					2, "Number", "Number", "Boolean")));
			options.add(new Option("lowerThan", getStaticString("LG_OPERATOR_LOWER"), new Operator("lowerThan",
					2, "Number", "Number", "Boolean")));
			options.add(new Option("greaterOrEquals", getStaticString("LG_OPERATOR_GREATER_OR_EQUALS"), new Operator(
					"greaterOrEquals", 2, "Number", "Number", "Boolean")));
			options.add(new Option("lowerOrEquals", getStaticString("LG_OPERATOR_LOWER_OR_EQUALS"), new Operator(
					"lowerOrEquals", 2, "Number", "Number", "Boolean")));
			options.add(new Option("notEquals", getStaticString("LG_OPERATOR_NOT_EQUALS"), new Operator("notEquals",
					2, "Number", "Number", "Boolean")));
			options.add(new Option("isEmpty", getStaticString("LG_OPERATOR_EMPTY"), new Operator("isEmpty",
					1, "Number", null, "Boolean")));
			options.add(new Option("isNotEmpty", getStaticString("LG_OPERATOR_NOT_EMPTY"), new Operator("isNotEmpty",
					1, "Number", null, "Boolean")));
		} else if (StringUtils.equals(leftType, "Decimal")) {
			options.add(new Option("equals", getStaticString("LG_OPERATOR_EQUALS"), new Operator("equals",
					2, "Decimal", "Decimal", "Boolean")));
			options.add(new Option("greaterThan", getStaticString("LG_OPERATOR_GREATER"), new Operator("greaterThan",
					2, "Decimal", "Decimal", "Boolean")));
			options.add(new Option("lowerThan", getStaticString("LG_OPERATOR_LOWER"), new Operator("lowerThan",
					2, "Decimal", "Decimal", "Boolean")));
			options.add(new Option("greaterOrEquals", getStaticString("LG_OPERATOR_GREATER_OR_EQUALS"), new Operator(
					"greaterOrEquals", 2, "Decimal", "Decimal", "Boolean")));
			options.add(new Option("lowerOrEquals", getStaticString("LG_OPERATOR_LOWER_OR_EQUALS"), new Operator(
					"lowerOrEquals", 2, "Decimal", "Decimal", "Boolean")));
			options.add(new Option("notEquals", getStaticString("LG_OPERATOR_NOT_EQUALS"), new Operator("notEquals",
					2, "Decimal", "Decimal", "Boolean")));
			options.add(new Option("isEmpty", getStaticString("LG_OPERATOR_EMPTY"), new Operator("isEmpty",
					1, "Decimal", null, "Boolean")));
			options.add(new Option("isNotEmpty", getStaticString("LG_OPERATOR_NOT_EMPTY"), new Operator("isNotEmpty",
					1, "Decimal", null, "Boolean")));
		} else if (StringUtils.equals(leftType, "BigDecimal")) {
			options.add(new Option("equals", getStaticString("LG_OPERATOR_EQUALS"), new Operator("equals",
					2, "BigDecimal", "BigDecimal", "Boolean")));
			options.add(new Option("greaterThan", getStaticString("LG_OPERATOR_GREATER"), new Operator("greaterThan",
					2, "BigDecimal", "BigDecimal", "Boolean")));
			options.add(new Option("lowerThan", getStaticString("LG_OPERATOR_LOWER"), new Operator("lowerThan",
					2, "BigDecimal", "BigDecimal", "Boolean")));
			options.add(new Option("greaterOrEquals", getStaticString("LG_OPERATOR_GREATER_OR_EQUALS"), new Operator(
					"greaterOrEquals", 2, "BigDecimal", "BigDecimal", "Boolean")));
			options.add(new Option("lowerOrEquals", getStaticString("LG_OPERATOR_LOWER_OR_EQUALS"), new Operator(
					"lowerOrEquals", 2, "BigDecimal", "BigDecimal", "Boolean")));
			options.add(new Option("notEquals", getStaticString("LG_OPERATOR_NOT_EQUALS"), new Operator("notEquals",
					2, "BigDecimal", "BigDecimal", "Boolean")));
			options.add(new Option("isEmpty", getStaticString("LG_OPERATOR_EMPTY"), new Operator("isEmpty",
					1, "BigDecimal", null, "Boolean")));
			options.add(new Option("isNotEmpty", getStaticString("LG_OPERATOR_NOT_EMPTY"), new Operator("isNotEmpty",
					1, "BigDecimal", null, "Boolean")));
		} else if (StringUtils.equals(leftType, "Date")) {
			options.add(new Option("equals", getStaticString("LG_OPERATOR_EQUALS"), new Operator("equals",
					2, "Date", "Date", "Boolean")));
			options.add(new Option("greaterThan", getStaticString("LG_OPERATOR_GREATER"), new Operator("greaterThan",
					2, "Date", "Date", "Boolean")));
			options.add(new Option("lowerThan", getStaticString("LG_OPERATOR_LOWER"), new Operator("lowerThan",
					2, "Date", "Date", "Boolean")));
			options.add(new Option("greaterOrEquals", getStaticString("LG_OPERATOR_GREATER_OR_EQUALS"), new Operator(
					"greaterOrEquals", 2, "Date", "Date", "Boolean")));
			options.add(new Option("lowerOrEquals", getStaticString("LG_OPERATOR_LOWER_OR_EQUALS"), new Operator(
					"lowerOrEquals", 2, "Date", "Date", "Boolean")));
			options.add(new Option("notEquals", getStaticString("LG_OPERATOR_NOT_EQUALS"), new Operator("notEquals",
					2, "Date", "Date", "Boolean")));
			options.add(new Option("isEmpty", getStaticString("LG_OPERATOR_EMPTY"), new Operator("isEmpty",
					1, "Date", null, "Boolean")));
			options.add(new Option("isNotEmpty", getStaticString("LG_OPERATOR_NOT_EMPTY"), new Operator("isNotEmpty",
					1, "Date", null, "Boolean")));
		} else if (StringUtils.equals(leftType, "Date.Date")) {
			options.add(new Option("equals", getStaticString("LG_OPERATOR_EQUALS"), new Operator("equals",
					2, "Date.Date", "Date.Date", "Boolean")));
			options.add(new Option("greaterThan", getStaticString("LG_OPERATOR_GREATER"), new Operator("greaterThan",
					2, "Date.Date", "Date.Date", "Boolean")));
			options.add(new Option("lowerThan", getStaticString("LG_OPERATOR_LOWER"), new Operator("lowerThan",
					2, "Date.Date", "Date.Date", "Boolean")));
			options.add(new Option("greaterOrEquals", getStaticString("LG_OPERATOR_GREATER_OR_EQUALS"), new Operator(
					"greaterOrEquals", 2, "Date.Date", "Date.Date", "Boolean")));
			options.add(new Option("lowerOrEquals", getStaticString("LG_OPERATOR_LOWER_OR_EQUALS"), new Operator(
					"lowerOrEquals", 2, "Date.Date", "Date.Date", "Boolean")));
			options.add(new Option("notEquals", getStaticString("LG_OPERATOR_NOT_EQUALS"), new Operator("notEquals",
					2, "Date.Date", "Date.Date", "Boolean")));
			options.add(new Option("isEmpty", getStaticString("LG_OPERATOR_EMPTY"), new Operator("isEmpty",
					1, "Date.Date", null, "Boolean")));
			options.add(new Option("isNotEmpty", getStaticString("LG_OPERATOR_NOT_EMPTY"), new Operator("isNotEmpty",
					1, "Date.Date", null, "Boolean")));
		} else if (StringUtils.equals(leftType, "IUser")) {
			options.add(new Option("equals", getStaticString("LG_OPERATOR_EQUALS"), new Operator("equals",
					2, "IUser", "IUser", "Boolean")));
			options.add(new Option("notEquals", getStaticString("LG_OPERATOR_NOT_EQUALS"), new Operator("notEquals",
					2, "IUser", "IUser", "Boolean")));
			options.add(new Option("isEmpty", getStaticString("LG_OPERATOR_EMPTY"), new Operator("isEmpty",
					1, "IUser", null, "Boolean")));
			options.add(new Option("isNotEmpty", getStaticString("LG_OPERATOR_NOT_EMPTY"), new Operator("isNotEmpty",
					1, "IUser", null, "Boolean")));
		} else if (StringUtils.equals(leftType, "IOrganization")) {
			options.add(new Option("equals", getStaticString("LG_OPERATOR_EQUALS"), new Operator("equals",
					2, "IOrganization", "IOrganization", "Boolean")));
			options.add(new Option("notEquals", getStaticString("LG_OPERATOR_NOT_EQUALS"), new Operator("notEquals",
					2, "IOrganization", "IOrganization", "Boolean")));
			options.add(new Option("isEmpty", getStaticString("LG_OPERATOR_EMPTY"), new Operator("isEmpty",
					1, "IOrganization", null, "Boolean")));
			options.add(new Option("isNotEmpty", getStaticString("LG_OPERATOR_NOT_EMPTY"), new Operator("isNotEmpty",
					1, "IOrganization", null, "Boolean")));
		} else if (StringUtils.equals(leftType, "ILocalization")) {
			options.add(new Option("equals", getStaticString("LG_OPERATOR_EQUALS"), new Operator("equals",2, "ILocalization", "ILocalization", "Boolean")));
			options.add(new Option("notEquals", getStaticString("LG_OPERATOR_NOT_EQUALS"), new Operator("notEquals",2, "ILocalization", "ILocalization", "Boolean")));
			options.add(new Option("isEmpty", getStaticString("LG_OPERATOR_EMPTY"), new Operator("isEmpty",1, "ILocalization", null, "Boolean")));
			options.add(new Option("isNotEmpty", getStaticString("LG_OPERATOR_NOT_EMPTY"), new Operator("isNotEmpty",1, "ILocalization", null, "Boolean")));
		}
		
		else if (StringUtils.equals(leftType, "StringCollection")) {
			// Containment on a string collection expects a String right operand, so the right
			// combo lists String operands.
			options.add(new Option("contains", getStaticString("LG_OPERATOR_CONTAINS"), new Operator("contains",
					2, "StringCollection", "String", "Boolean")));
			options.add(new Option("isEmpty", getStaticString("LG_OPERATOR_EMPTY"), new Operator("isEmpty",
					1, "StringCollection", null, "Boolean")));
			options.add(new Option("isNotEmpty", getStaticString("LG_OPERATOR_NOT_EMPTY"), new Operator("isNotEmpty",
					1, "StringCollection", null, "Boolean")));
		} else if (StringUtils.equals(leftType, "UserCollection")) {
			// User, organisation and localisation collections offer only the two emptiness checks,
			// so no right operand is ever offered.
			options.add(new Option("isEmpty", getStaticString("LG_OPERATOR_EMPTY"), new Operator("isEmpty",
					1, "StringCollection", null, "Boolean")));
			options.add(new Option("isNotEmpty", getStaticString("LG_OPERATOR_NOT_EMPTY"), new Operator("isNotEmpty",
					1, "StringCollection", null, "Boolean")));
		} else if (StringUtils.equals(leftType, "OrganizationCollection")) {
			options.add(new Option("isEmpty", getStaticString("LG_OPERATOR_EMPTY"), new Operator("isEmpty",
					1, "OrganizationCollection", null, "Boolean")));
			options.add(new Option("isNotEmpty", getStaticString("LG_OPERATOR_NOT_EMPTY"), new Operator("isNotEmpty",
					1, "OrganizationCollection", null, "Boolean")));
		} else if (StringUtils.equals(leftType, "LocalizationCollection")) {
			options.add(new Option("isEmpty", getStaticString("LG_OPERATOR_EMPTY"),
					new Operator("isEmpty",1, "LocalizationCollection", null, "Boolean")));
			options.add(new Option("isNotEmpty", getStaticString("LG_OPERATOR_NOT_EMPTY"),
					new Operator("isNotEmpty",1, "LocalizationCollection", null, "Boolean")));
		} else if (StringUtils.equals(leftType, "Boolean")) {
			// Boolean left operands can also be combined with AND or OR against another Boolean.
			options.add(new Option("equals", getStaticString("LG_OPERATOR_EQUALS"), new Operator("equals",
					2, "Boolean", "Boolean", "Boolean")));
			options.add(new Option("AND", getStaticString("LG_OPERATOR_AND"), new Operator("AND", 2,
					"Boolean", "Boolean", "Boolean")));
			options.add(new Option("OR", getStaticString("LG_OPERATOR_OR"), new Operator("OR", 2,
					"Boolean", "Boolean", "Boolean")));
		} else if (StringUtils.equals(leftType, "WorkflowContainer")) {
			// Workflow containers offer only equals.
			options.add(new Option("equals", getStaticString("LG_OPERATOR_EQUALS"), new Operator("equals",
					2, "WorkflowContainer", "WorkflowContainer", "Boolean")));
		} else if (StringUtils.equals(leftType, "SysStatus")) {
			// System statuses offer equals and notEquals.
			options.add(new Option("equals", getStaticString("LG_OPERATOR_EQUALS"), new Operator("equals",
					2, "SysStatus", "SysStatus", "Boolean")));
			options.add(new Option("notEquals", getStaticString("LG_OPERATOR_NOT_EQUALS"), new Operator("notEquals",
					2, "SysStatus", "SysStatus", "Boolean")));

		}
		// The list may be empty, and updateOperatorCombo then shows a visible combo with no
		// operators unless the left type is null.
		return options;
	}

	/*
	 * Accessors
	 */

	/**
	 * @return the leftOperand
	 */
	public Operand getLeftOperand() {
		return leftOperand;
	}

	/**
	 * @param leftOperand
	 *            the leftOperand to set
	 */
	public void setLeftOperand(Operand leftOperand) {
		// The operand change listener is attached so that edits inside the operand's widget call
		// stateChanged.
		this.leftOperand = leftOperand;

		if (this.leftOperand != null) {
			this.leftOperand.addChangeListener(operandChangeListener);
		}
	}

	/**
	 * @return the rightOperand
	 */
	public Operand getRightOperand() {
		return rightOperand;
	}

	/**
	 * @param rightOperand
	 *            the rightOperand to set
	 */
	public void setRightOperand(Operand rightOperand) {
		// Same registration as for the left operand; passing null only clears the field.
		this.rightOperand = rightOperand;
		if (this.rightOperand != null) {
			this.rightOperand.addChangeListener(operandChangeListener);
		}
	}

	/**
	 * @return the operator
	 */
	public Operator getOperator() {
		return operator;
	}

	/**
	 * @param operator
	 *            the operator to set
	 */
	public void setOperator(Operator operator) {
		// Set only through updateOperator in this class, from the operator combo's selection.
		this.operator = operator;
	}

	/**
	 * listener updating operator and update if necessary the operand combo
	 */
	protected ChangeListener operatorChangeListener = new ChangeListener() {
		// Every operator change calls stateChanged, after the right side has been reset.
		public void onChange(ChangeEvent event) {
			updateOperator();
			stateChanged();
		}
	};

	protected void updateOperator() {
		// The selected option's param is the Operator, or null when the selection is cleared.
		setOperator((Operator) operatorCombo.getSelectedParam());

		// The previous right choice is dropped on every operator change, so the right operand
		// always matches the current operator.
		rightOperandCombo.setHidden(false);
		rightOperandCombo.clearSelection();
		setRightOperand(null);

		// Operator types 2 and 3 take a right operand, and its options are filtered by the
		// operator's right type, for example "Number" for greaterThan on a Number. Types built
		// with 1 in getOperators, or a null operator, hide the right combo.
		if ((getOperator() != null && getOperator().getOperatorType() == 2)
				|| (getOperator() != null && getOperator().getOperatorType() == 3)) {
			rightOperandCombo.setOptions(getPossibleOperands(getOperator().getTypeRight(), false));
			rightOperandCombo.setHidden(false);
		} else {
			rightOperandCombo.setHidden(true);
		}
	}

	/**
	 * listener for when right operand changes
	 */
	protected ChangeListener rightOperandChangeListener = new ChangeListener() {
		public void onChange(ChangeEvent event) {
			// Replaces rightOperand with the new selection before deciding whether to notify.
			updateRightOperand();
			// A cleared right selection triggers stateChanged, while value and operation right
			// operands do not.
			if (getRightOperand() == null
					|| (getRightOperand().getType() != Operand.TYPE_VALUE && getRightOperand().getType() != Operand.TYPE_OPERATION)) {
				stateChanged();
			}
		}
	};

	protected void updateRightOperand() {
		// The selected option's param is the Operand, or null when nothing is selected.
		setRightOperand((Operand) rightOperandCombo.getSelectedParam());
	}

	/**
	 * listener for when an operand changes
	 */
	protected ChangeListener operandChangeListener = new ChangeListener() {
		public void onChange(ChangeEvent event) {
			// Fires for value changes inside either operand's widget, registered by setLeftOperand
			// and setRightOperand.
			stateChanged();
		}
	};

	/**
	 * This method validate the condition - show error message if an operand is
	 * not completed - call validate on underneath inputWidgets
	 * 
	 * @param displayErrorMessages
	 *            true to set an error message on failure
	 * @return boolean valid
	 */
	public boolean validate(boolean displayErrorMessages) {
		// Returns false at the first missing part; otherwise returns the combined result of the
		// operands' own validation.
		boolean isValid = true;

		// validate both operands
		if (getLeftOperand() != null) {
			// The && stops later validate calls once a result is false, so the right operand is
			// not checked after the left one fails.
			isValid = isValid && getLeftOperand().validate(displayErrorMessages);
		}

		if (getRightOperand() != null) {
			isValid = isValid && getRightOperand().validate(displayErrorMessages);
		}

		// Left operand
		if (getLeftOperand() == null || StringUtils.isEmpty(getLeftOperand().getValue())) {
			// A missing left operand, or one with a blank value, makes the condition incomplete.
			if (displayErrorMessages) {
				setErrorMessage(new CtlLocalizedText("LG_CONDITION_INCOMPLETE"));
			}
			return false;
		}

		// An operation left operand is complete on its own, so no operator or right side is checked.
		if (getLeftOperand().getType() == Operand.TYPE_OPERATION) {
			return true;
		}

		// Operator
		if (getOperator() == null || StringUtils.isEmpty(getOperator().getName())) {
			// Apart from operation left sides, an operator with a non-empty name is required.
			if (displayErrorMessages) {
				setErrorMessage(new CtlLocalizedText("LG_CONDITION_INCOMPLETE"));
			}
			return false;
		}

		// Right value
		if (getOperator().getOperatorType() == 2) {
			// ensure rightValue is not null
			if (getRightOperand() == null || StringUtils.isEmpty(getRightOperand().getValue())) {
				// Type 2 operators need a right operand with a non-empty value.
				if (displayErrorMessages) {
					setErrorMessage(new CtlLocalizedText("LG_CONDITION_INCOMPLETE"));
				}
				return false;
			}

			// check rightValue with operatorWidget validation method if exists
			CtlInputWidget inputWidget = getRightOperand().getWidget();
			// The right widget's own check runs with messages off, and a failure here returns
			// false without setting an error message.
			if (inputWidget != null && !inputWidget.validate(false)) {
				return false;
			}
		}

		// Type 3 operators need a right value, but their widget is not validated here.
		if (getOperator().getOperatorType() == 3) {
			if (getRightOperand() == null || StringUtils.isEmpty(getRightOperand().getValue())) {
				if (displayErrorMessages) {
					setErrorMessage(new CtlLocalizedText("LG_CONDITION_INCOMPLETE"));
				}
				return false;
			}
		}

		// A condition with all parts present can still return false when an operand's validate
		// call above failed.
		return isValid;
	}

	/**
	 * listener VALIDATION action
	 */
	protected ActionListener validateActionListener = new ActionListener() {
		public void onClick(ActionEvent event) {
			// The validate button runs the same action as a direct call to doValidationAction.
			doValidationAction();
		}
	};

	/**
	 * Action when validate button is clicked validate condition and set it not
	 * editable if valid.
	 */
	public void doValidationAction() {
		// validate condition and set it not editable if valid
		if (validate(true)) {
			// Only a valid condition becomes read-only and saved through the condition field;
			// otherwise it stays editable with the message set by validate(true).
			setEditable(false);
			getConditionField().saveReadOnly();
		}
	}

	/**
	 * listener EDIT action
	 */
	protected ActionListener editActionListener = new ActionListener() {
		public void onClick(ActionEvent event) {
			// Reopens editing; the next render shows the combos as editable and the validate
			// button.
			setEditable(true);
		}
	};

	/**
	 * @return the errorMessage
	 */
	public CtlText getErrorMessage() {
		return errorMessage;
	}

	/**
	 * @param errorMessage
	 *            the errorMessage to set
	 */
	public void setErrorMessage(CtlText errorMessage) {
		// Replaced whole; nothing in this class clears it back to null, so render keeps showing
		// the last message.
		this.errorMessage = errorMessage;
	}

	protected Condition getCondition() {
		return this;
	}

	public int getConditionContext() {
		// Equals CONTEXT_AFFECT_STORAGE_LIST or the default 0 unless set here; toXml writes a
		// label only for the storage-list value.
		return conditionContext;
	}

	public void setConditionContext(int conditionContext) {
		// Setting CONTEXT_AFFECT_STORAGE_LIST makes toXml write the label "3".
		this.conditionContext = conditionContext;
	}
}
