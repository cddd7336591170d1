/*
 * Mutable bean pairing a label with a value and an int total; label and value stay null and total
 * stays 0 until set.
 */
package com.melvavan.team.model;

public class SelectionItem {
	private String label;
	private String value;
	private int total;
	
	public String getLabel() {
		return label;
	}
	
	public void setTotal(int total) {
		this.total = total;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
	
	public int getTotal() {
		return this.total;
	}

}
