package com.galtefen.studio.expressions.fields;

import com.galtefen.studio.expressions.beans.ConditionExpression;
import com.galtefen.vdp.ui.framework.foundation.Component;
import com.galtefen.vdp.views.query.Field;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Field holding a list of condition expressions; its value is the xml of the read-only ones
 */
public class ConditionField extends Component {

	private static final long serialVersionUID = 6923151485372395263L;

	// 0 design test, 2/3/6 view filters, 7 storage-list filter
	private int conditionFieldContext;
	// "scope" (IElement) and "current-project-id" (String)
	private Map<String, Object> parameters = new HashMap<String, Object>();
	private List<ConditionExpression> expressions = new ArrayList<ConditionExpression>();
	private List<Field> value = new ArrayList<Field>();

	public ConditionField(int conditionFieldContext) {
		this.conditionFieldContext = conditionFieldContext;
	}

	/**
	 * Stores as the field's value the xml of each read-only expression, in order
	 */
	public void saveReadOnly() {
		List<Field> fields = new ArrayList<Field>();
		for (ConditionExpression expression : expressions) {
			if (!expression.isEditable()) {
				fields.add(expression.toXml());
			}
		}
		this.value = fields;
	}

	public int getConditionFieldContext() {
		return conditionFieldContext;
	}

	public Map<String, Object> getParameters() {
		return parameters;
	}

	public List<ConditionExpression> getExpressions() {
		return expressions;
	}

	public List<Field> getValue() {
		return value;
	}

	public String getFormulaConditionTitle() {
		return getStaticString("LG_FORMULA_CONDITION_TITLE");
	}
}
