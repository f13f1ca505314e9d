/*
 * Holds one mutable static key string read elsewhere.
 */
package com.raltevio.checkkorean;

public class Const {
	public static String LOCALYTICS_KEY = "YOUR_LOCALYTICS_KEY";
}
