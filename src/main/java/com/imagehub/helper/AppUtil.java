/*
 * Gives random whole numbers, all drawn from one shared Random.
 */
package com.imagehub.helper;

import java.util.Random;

public class AppUtil {

	private static final Random RANDOM = new Random();

	/**
	 * A whole number from min to max, both included.
	 */
	public static int getRandomNumberInRange(int min, int max) {
		// For min 3 and max 5 this is nextInt(3) + 3, so 3, 4 or 5.
		return RANDOM.nextInt(max - min + 1) + min;
	}
}
