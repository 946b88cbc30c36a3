/*
 * Holds an expert id and name privately, with no accessors.
 */
package com.zenvetra.app.bean;

public class ExpertInfo {

	private String expertId;
	private String expertName;
	
}
