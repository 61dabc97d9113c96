package com.galtefen.studio.expressions.beans;

import java.io.Serializable;

/**
 * Operator of a condition, with the data types of its operands and of its result
 */
public class Operator implements Serializable {

	private static final long serialVersionUID = -2967324460237580516L;

	private String name;
	// 1 takes no right operand, 2 and 3 take one
	private int operatorType;
	private String typeLeft;
	private String typeRight;
	private String typeResult;

	public Operator(String name, int operatorType, String typeLeft, String typeRight, String typeResult) {
		this.name = name;
		this.operatorType = operatorType;
		this.typeLeft = typeLeft;
		this.typeRight = typeRight;
		this.typeResult = typeResult;
	}

	public String getName() {
		return name;
	}

	public int getOperatorType() {
		return operatorType;
	}

	public String getTypeRight() {
		return typeRight;
	}
}
