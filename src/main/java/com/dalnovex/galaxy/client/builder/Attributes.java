/*
 * Immutable set of Dubbo reference settings, built through ServiceAttributesBuilder in this
 * package.
 */
package com.dalnovex.galaxy.client.builder;

public class Attributes {

	public final String loadbalance, group, scope, cluster;
	public final boolean check;

	Attributes(String loadbalance, String group, boolean check, String scope, String cluster) {
		this.loadbalance = loadbalance;
		this.group = group;
		this.check = check;
		this.scope = scope;
		this.cluster = cluster;
	}
}
