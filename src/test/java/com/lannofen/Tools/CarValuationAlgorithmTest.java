package com.lannofen.Tools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CarValuationAlgorithmTest {
	final CarValuationAlgorithm alg = CarValuationAlgorithm.getInstance();

	// The purchase date (yyyyMMdd) the given number of months before now
	static String monthsAgo(int months) {
		// Counting back from today keeps each car's age fixed whatever day the tests run.
		return Tool.dateToStringFromat(Tool.computationMonth(Tool.getCurDate(), -months), "yyyyMMdd");
	}

	@Test
	public void refusedInputs() {
		// Mileage that is empty or "4.5" gives the range form "0万~0万", while a zero worked out
		// from valid input shows as a single figure.
		assertEquals("0万~0万", alg.valuationFinalRange("20", "", null));
		assertEquals("0万~0万", alg.valuationFinalRange("20", "4.5", null));
		assertEquals("0万", alg.valuationFinalRange("0", "0", monthsAgo(24)));
		// beyond 30万 km and 15 years both estimates are 0
		assertEquals("0万", alg.valuationFinalRange("20", "310000", monthsAgo(181)));
	}

	@Test
	public void lowerEstimateWeighs80Percent() {
		// mileage: 100 - 100*0.6*(9/12) = 55; 2 years: 100 - 100*(1/3)*0.75 = 75
		assertEquals("56.05万~61.95万", alg.valuationFinalRange("100", "90000", monthsAgo(24)));
		// no mileage: 100; 2 years: 75 -> 100*0.2 + 75*0.8 = 80
		assertEquals("76.00万~84.00万", alg.valuationFinalRange("100", "0", monthsAgo(24)));
		// no purchase date: 0 -> 55*0.2 = 11
		assertEquals("10.45万~11.55万", alg.valuationFinalRange("100", "90000", null));
	}
}
