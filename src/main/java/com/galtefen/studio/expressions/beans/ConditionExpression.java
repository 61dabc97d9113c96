package com.galtefen.studio.expressions.beans;

import com.galtefen.studio.expressions.fields.ConditionField;
import com.galtefen.vdp.resource.classes.ITableCreation;
import com.galtefen.vdp.ui.framework.components.events.ActionEvent;
import com.galtefen.vdp.ui.framework.components.listeners.ActionListener;
import com.galtefen.vdp.ui.framework.foundation.Component;
import com.galtefen.vdp.ui.framework.widgets.CtlButton;
import com.galtefen.vdp.views.query.Field;

/**
 * Base of the expressions held by a condition field
 */
public abstract class ConditionExpression extends Component {

	private static final long serialVersionUID = 4315846617265308772L;

	protected ITableCreation tableCreation;
	protected String id;
	protected ConditionField conditionField;

	// An expression starts read-only; whoever opens a new empty one sets it editable.
	protected boolean editable = false;

	// Operand's widget listener looks for the name of the validate button.
	protected CtlButton validateButton = new CtlButton("validate-condition", getStaticString("LG_VALIDATE"));
	protected CtlButton editButton = new CtlButton("edit-condition", getStaticString("LG_EDIT"));
	protected CtlButton deleteButton = new CtlButton("delete-condition", getStaticString("LG_DELETE"));

	public ConditionExpression(ITableCreation tableCreation, String id, ConditionField conditionField) {
		this.tableCreation = tableCreation;
		this.id = id;
		this.conditionField = conditionField;
		conditionField.getExpressions().add(this);
		deleteButton.addActionListener(deleteActionListener);
	}

	/**
	 * @return Field xml representation of this expression
	 */
	public abstract Field toXml();

	/**
	 * listener DELETE action: removes this expression from its condition field and saves the field again
	 */
	protected ActionListener deleteActionListener = new ActionListener() {
		public void onClick(ActionEvent event) {
			getConditionField().getExpressions().remove(ConditionExpression.this);
			getConditionField().saveReadOnly();
		}
	};

	public CtlButton getDeleteButton() {
		return deleteButton;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public ConditionField getConditionField() {
		return conditionField;
	}

	public ITableCreation getTableCreation() {
		return tableCreation;
	}
}
