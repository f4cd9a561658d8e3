/*
 * Holds one operator's code, name and description as plain get and set pairs;
 * getCommisionDescription and its setter read and write the Description field.
 */
package com.alrevio;

/**
 * One operator from the OPTRS list: its code, name and commission description.
 */
public class WorldPopulation {

	private String OperatorCode, OperatorName, Description;

	public String getOperatorCode() {
		return OperatorCode;
	}

	public void setOperatorCode(String operatorCode) {
		this.OperatorCode = operatorCode;
	}

	public String getOperatorName() {
		return OperatorName;
	}

	public void setOperatorName(String operatorName) {
		this.OperatorName = operatorName;
	}

	public String getCommisionDescription() {
		return Description;
	}

	public void setCommisionDescription(String description) {
		this.Description = description;
	}

}
