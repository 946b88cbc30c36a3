/*
 * Computes body mass index as weight over the square of height/100; for example, 70 and 175 give
 * about 22.86.
 */
package com.zenvetra.app.utile;

public class BusynessUtil {

	public static float calBMI(float weight, float height) {
		return weight / (height / 100 * (height / 100));
	}

}
