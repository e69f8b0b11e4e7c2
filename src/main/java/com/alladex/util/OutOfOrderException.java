/*
 * Unchecked error for calls made out of order; its detail is printed to standard output, not kept
 * in the message.
 */
package com.alladex.util;

@SuppressWarnings("serial")
class OutOfOrderException extends RuntimeException {

	OutOfOrderException(String additionalInformation) {
		super("cannot use the method in this order");
		System.out.println(additionalInformation);
	}

}
