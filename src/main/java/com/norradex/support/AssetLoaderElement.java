package com.norradex.support;

/**
 * One <file> entry of the resources xml: its path and the name of its asset class.
 */
public class AssetLoaderElement {

	private final String path;
	private final String classType;

	public AssetLoaderElement(String path, String classType) {
		this.path = path;
		this.classType = classType;
	}

	public String getPath() {
		return path;
	}

	public String getClassType() {
		return classType;
	}
}
