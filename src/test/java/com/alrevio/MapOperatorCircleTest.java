/*
 * Checks that the operator and circle maps in MapOperatorCircle invert each other for every listed
 * code, and return an empty string for unknown input.
 */
package com.alrevio;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapOperatorCircleTest {

	/** Prepaid upper-cases the operator's name before mapping it back to the plan service's code. */
	@Test
	public void operatorCodesMapToNamesAndBack() {
		for (String code : new String[] { "AC", "AT", "CG", "DP", "VF", "ID", "TD", "RG", "RC", "MT", "UN", "VD" }) {
			assertEquals(code, MapOperatorCircle.mapPay2allPrepaidReverse(
					MapOperatorCircle.mapPay2allPrepaidoperator(code).toUpperCase()));
		}
		// An unknown operator code maps to an empty string.
		assertEquals("", MapOperatorCircle.mapPay2allPrepaidoperator("XX"));
	}

	@Test
	public void circleCodesMapToNamesAndBack() {
		// Circle ids 1 to 23 are checked by mapping each name to its code and back to the same
		// name.
		for (int id = 1; id <= 23; id++) {
			String name = MapOperatorCircle.mapCircleList(String.valueOf(id));
			assertEquals(name, MapOperatorCircle.mapPay2allCircleList(MapOperatorCircle.mapPay2allCircleReverse(name)));
		}
		// Goa is not among the names the reverse map knows.
		assertEquals("", MapOperatorCircle.mapPay2allCircleReverse("Goa"));
	}
}
