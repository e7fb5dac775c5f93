/*
 * Dubbo cluster that caps the number of concurrent calls per joined directory. Each invoker counts
 * its calls in flight and rejects a call with code 20 once that count exceeds the configured
 * limit.
 */
package com.dalnovex.galaxy.cluster;

import com.alibaba.dubbo.common.utils.ConfigUtils;
import com.alibaba.dubbo.rpc.*;
import com.alibaba.dubbo.rpc.cluster.*;
import com.alibaba.dubbo.rpc.cluster.support.AbstractClusterInvoker;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @功能: 在途调用超过 galaxy.cluster.limitover.size 时立即失败(错误码20)
 **/
public class LimitOverCluster implements Cluster {

	public <T> Invoker<T> join(Directory<T> directory) throws RpcException {
		return new AbstractClusterInvoker<T>(directory) {

			// There is one counter per invoker returned by join, so each reference has its own
			// limit.
			private final AtomicInteger active = new AtomicInteger();

			@Override
			protected Result doInvoke(Invocation invocation, List<Invoker<T>> invokers, LoadBalance loadbalance) throws RpcException {
				checkInvokers(invokers, invocation);
				// The property is read on every call, so a change takes effect at once; a missing
				// or non-numeric value throws NumberFormatException.
				int size = Integer.parseInt(ConfigUtils.getProperty("galaxy.cluster.limitover.size"));
				try {
					// With size 1, a lone call raises the count to 1 and proceeds, while a
					// concurrent second call sees 2 and fails. The finally block undoes the
					// increment even for rejected calls.
					if (active.incrementAndGet() > size) {
						throw new RpcException(20, "More than " + size + " calls in flight to " + getInterface().getName());
					}
					return select(loadbalance, invocation, invokers, null).invoke(invocation);
				} finally {
					active.decrementAndGet();
				}
			}
		};
	}
}
