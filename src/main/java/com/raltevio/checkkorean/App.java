/*
 * Serializable record holding an integer value, three text fields and a rate.
 */
package com.raltevio.checkkorean;

import java.io.Serializable;

public class App implements Serializable{
	private static final long serialVersionUID = -8730067026050196758L;
	public int value;
	public String title;
	public String description;
	public String company;
	public float rate;
}
