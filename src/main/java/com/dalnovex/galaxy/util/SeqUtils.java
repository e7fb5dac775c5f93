/*
 * Returns a random UUID as 32 hex characters with the dashes removed.
 */
package com.dalnovex.galaxy.util;

import java.util.UUID;

public class SeqUtils {

	public static String getStringSeq() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
