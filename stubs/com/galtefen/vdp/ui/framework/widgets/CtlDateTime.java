// Stand-in for the platform's date and time field; this stand-in keeps the date alone. Not the platform's
// code.
package com.galtefen.vdp.ui.framework.widgets;

public class CtlDateTime extends CtlDate {
}
