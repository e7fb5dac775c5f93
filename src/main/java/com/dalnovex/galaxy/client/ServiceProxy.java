/*
 * Caches one Dubbo remote reference per interface and attribute combination in a process-wide
 * singleton. Each distinct combination builds and connects its ReferenceConfig once, and later
 * calls with equal settings reuse the same proxy.
 */
package com.dalnovex.galaxy.client;

import com.alibaba.dubbo.config.ReferenceConfig;
import com.dalnovex.galaxy.client.builder.Attributes;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceProxy {

	private static final ServiceProxy INSTANCE = new ServiceProxy();

	private final ConcurrentHashMap<List<Object>, Object> services = new ConcurrentHashMap<List<Object>, Object>();

	public static ServiceProxy getInstance() {
		return INSTANCE;
	}

	@SuppressWarnings("unchecked")
	public <T> T getService(Class<T> type, Attributes a) {
		// Arrays.asList compares by element values, so two Attributes objects with equal fields
		// share one cache entry even though they are different instances.
		List<Object> key = Arrays.<Object>asList(type, a.loadbalance, a.group, a.check, a.scope, a.cluster);
		// computeIfAbsent runs the build at most once per key, even when threads race.
		return (T) services.computeIfAbsent(key, k -> {
			ReferenceConfig<T> reference = new ReferenceConfig<T>();
			reference.setInterface(type);
			reference.setLoadbalance(a.loadbalance);
			reference.setGroup(a.group);
			reference.setCheck(a.check);
			reference.setScope(a.scope);
			reference.setCluster(a.cluster);
			return reference.get();
		});
	}
}
