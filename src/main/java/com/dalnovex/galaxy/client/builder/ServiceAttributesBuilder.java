/*
 * Fluent builder that collects Dubbo reference settings and freezes them into an Attributes value.
 * Unset strings stay null, and check defaults to false.
 */
package com.dalnovex.galaxy.client.builder;

public class ServiceAttributesBuilder {

	private String loadbalance, group, scope, cluster;
	private boolean check;

	public ServiceAttributesBuilder setLoadbalance(String loadbalance) {
		this.loadbalance = loadbalance;
		return this;
	}

	public ServiceAttributesBuilder setGroup(String group) {
		this.group = group;
		return this;
	}

	public ServiceAttributesBuilder setCheck(boolean check) {
		this.check = check;
		return this;
	}

	public ServiceAttributesBuilder setScope(String scope) {
		this.scope = scope;
		return this;
	}

	public ServiceAttributesBuilder setCluster(String cluster) {
		this.cluster = cluster;
		return this;
	}

	/**
	 * Each call creates a new Attributes, so the builder can be changed and reused afterwards
	 * without altering values it has already returned.
	 */
	public Attributes build() {
		return new Attributes(loadbalance, group, check, scope, cluster);
	}
}
