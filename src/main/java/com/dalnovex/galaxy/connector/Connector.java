/*
 * Contract for a connector that runs as a Dubbo container, plus the configuration keys
 * MessageHandler reads for load balancing and mode.
 */
package com.dalnovex.galaxy.connector;

import com.alibaba.dubbo.container.Container;

/**
 * @功能: 连接器对外统一接口, 实现业务模块的自动加载
 **/
public interface Connector extends Container{
    public static final String GALAXY_CONNECTOR_LOADBALANCE = "galaxy.connector.loadBalance";
    public static final String GALAXY_APPLICATION_MODE = "galaxy.application.mode";
}
