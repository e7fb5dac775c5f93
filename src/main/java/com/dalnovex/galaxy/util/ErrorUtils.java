/*
 * Loads code-to-description pairs from errors.properties on the classpath once, when the class
 * loads. It then looks up descriptions by code and returns null for an unknown code.
 */
package com.dalnovex.galaxy.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ErrorUtils {

	private static final Properties ERRORS = new Properties();

	static {
		try (InputStream in = ErrorUtils.class.getResourceAsStream("/errors.properties")) {
			ERRORS.load(in);
		} catch (IOException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public static String getErrorDesc(String code) {
		return ERRORS.getProperty(code);
	}
}
