/*
 * Service contract that a message is relayed through: one string in, one reply string out.
 */
package com.dalnovex.galaxy.business.api;

public interface Handler {
	String handle(String inMsg);
}
