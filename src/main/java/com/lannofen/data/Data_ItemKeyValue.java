/*
 * Pairs a string key with an untyped Object value and an optional consult string; callers cast
 * getValue() back to the type they stored.
 */
package com.lannofen.data;

public class Data_ItemKeyValue {
	String key;

	public Object getValue() {
		return Value;
	}

	public void setValue(Object value) {
		Value = value;
	}

	Object Value;
	String consult;

	/**
	 * Leaves consult null; the no-arg constructor leaves all three fields null.
	 */
	public Data_ItemKeyValue(String key, Object value) {
		this.key = key;
		this.Value = value;

	}

	public Data_ItemKeyValue(String key, Object value, String con) {
		this.key = key;
		this.Value = value;
		this.consult = con;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getConsult() {
		return consult;
	}

	public void setConsult(String consult) {
		this.consult = consult;
	}

	public Data_ItemKeyValue() {
	}

}
