/*
 * Holds a circle ID and its name, set and read through plain getters and setters.
 */
package com.alrevio;

public class WorldPopulation1 {

	private String CircleID, CircleName;

	public String getCircleID() {
		return CircleID;
	}

	public void setCircleID(String circleID) {
		this.CircleID = circleID;
	}

	public String getCircleName() {
		return CircleName;
	}

	public void setCircleName(String circleName) {
		this.CircleName = circleName;
	}

}
