/*
 * Plain mutable record of one mobile cell's identifiers and radio type.
 */
package com.zenvetra.app.utile;

/**
 * 基站信息
 * 
 */
public class CellIDInfo {

	public int cellId;

	public int locationAreaCode;

	public String mobileNetworkCode;

	public String mobileCountryCode;

	public String radioType;

}
