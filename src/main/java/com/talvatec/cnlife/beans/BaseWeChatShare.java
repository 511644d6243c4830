/*
 * Builds a transaction tag by appending the current time in milliseconds to the given type, or
 * using the time alone when the type is null.
 */
package com.talvatec.cnlife.beans;

public class BaseWeChatShare {

	protected String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()): type + System.currentTimeMillis();
	}

}
