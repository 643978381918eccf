/*
 * Holds a pack's name, its price as text and as a number, and its miles count. It also holds an
 * untyped object that can be replaced through setMilesObject.
 */
package com.norradex.support;

public class MilesPack {

    public String name;
    public String priceString;
    public float price;
    public int miles;
	private Object milesObject;
    
    public MilesPack(Object milesObject, String name, String priceString, float price, int miles){
		this.milesObject = milesObject;
    	this.name = name;
    	this.priceString = priceString;
    	this.price = price;
    	this.miles = miles;
    }
    
	public void setMilesObject(Object milesObject) {
		this.milesObject = milesObject;
	}

	public Object getMilesObject() {
		return milesObject;
	}
}
