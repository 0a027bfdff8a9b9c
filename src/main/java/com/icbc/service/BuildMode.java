/*
 * The two build modes, referenced by AppConstants.buildMode.
 */
package com.icbc.service;

public enum BuildMode {
	Product,
	Test
}
