/*
 * Holds one prepaid operator's numeric id, name and code, set through a constructor or the setters
 * and read back through the getters, with no validation.
 */
package com.alrevio;

public class PrepaidOperator {
	
	
	int id;
	String operatorName,operatorCode;

// constructor
	public PrepaidOperator() {

	}
	
	public PrepaidOperator(String operatorName, String operatorCode) {
		this.operatorName = operatorName;
		this.operatorCode = operatorCode;
	}

	public PrepaidOperator(int id,String operatorName, String operatorCode) {
		this.id = id;
		this.operatorName = operatorName;
		this.operatorCode = operatorCode;
	}
	
	// setting id
	public void setId(int id) {
		this.id = id;
	}

	// setting operator name
	public void setOperatorName(String operatorName) {
		this.operatorName = operatorName;
	}


	// setting operator code
	public void setOperatorCode(String operatorCode) {
		this.operatorCode = operatorCode;
	}


	// getting ID
	public long getId() {
		return this.id;
	}

	// getting operator name
	public String getOperatorName() {
		return this. operatorName;
	}

	// getting operator code
	public String getOperatorCode() {
		return this.operatorCode;
	}
	

}
