// Stand-in for the platform's date field (dd/MM/yyyy). Not the platform's code.
package com.galtefen.vdp.ui.framework.widgets;

import com.galtefen.commons.utils.DateUtils;
import com.galtefen.vdp.utils.StringUtils;

import java.util.Date;

public class CtlDate extends CtlInputWidget {

	/** @return the date typed, or null when the text is no date */
	public Date getDate() {
		try {
			return DateUtils.parseDate(getText());
		} catch (RuntimeException e) {
			return null;
		}
	}

	public void setDate(Date date) {
		setText(date == null ? null : DateUtils.dateToString(date));
	}

	@Override
	protected String getError() {
		return StringUtils.isNotEmpty(getText()) && getDate() == null ? "LG_INVALID_DATE" : super.getError();
	}
}
