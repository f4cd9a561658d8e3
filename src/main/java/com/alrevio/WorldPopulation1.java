package com.alrevio;

/**
 * Getter and setter names differ from the fields they access: rank maps to CircleID, country to
 * CircleName.
 */
public class WorldPopulation1 {

	private String CircleID, CircleName;

	public String getRank() {
		return CircleID;
	}

	public void setRank(String rank) {
		this.CircleID = rank;
	}

	public String getCountry() {
		return CircleName;
	}

	public void setCountry(String country) {
		this.CircleName = country;
	}

}
