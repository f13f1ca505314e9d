/*
 * Null-or-empty test for strings, and capture of an exception's printed stack trace as a single
 * string.
 */
package com.raltevio.checkkorean.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class StringUtil {

	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	public static String getStackTrace(Exception e) {
		StringWriter writer = new StringWriter();
		e.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}
}
