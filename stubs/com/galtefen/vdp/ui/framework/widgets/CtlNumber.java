// Stand-in for the platform's number field: whole numbers only until setIntegerOnly(false). Not the
// platform's code.
package com.galtefen.vdp.ui.framework.widgets;

import com.galtefen.vdp.utils.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

public class CtlNumber extends CtlInputWidget {

	private boolean integerOnly = true;
	private boolean bigDecimal;

	public void setIntegerOnly(boolean integerOnly) {
		this.integerOnly = integerOnly;
	}

	public void setBigDecimal(boolean bigDecimal) {
		this.bigDecimal = bigDecimal;
	}

	public void setLabel(String label) {
		setText(label);
	}

	/** @return the number typed, or null when the text is no number */
	public Double getDoubleValue() {
		return NumberUtils.isParsable(getText()) ? Double.valueOf(getText()) : null;
	}

	@Override
	protected String getError() {
		Double value = getDoubleValue();
		if (StringUtils.isNotEmpty(getText()) && (value == null || integerOnly && value != Math.rint(value))) {
			return integerOnly ? "LG_INVALID_NUMBER" : "LG_INVALID_DECIMAL";
		}
		return super.getError();
	}
}
