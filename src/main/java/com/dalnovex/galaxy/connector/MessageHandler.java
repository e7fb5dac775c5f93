/*
 * Forwards an inbound message string to a remote Handler through a Dubbo proxy and returns the
 * reply, turning any failure into a JSON error reply. execute reads the load-balance, mode and
 * limit-over settings from configuration, builds service attributes for the given group, tags
 * non-JSON messages with their format, then calls handle. createOutString builds the SYS_HEAD
 * error body used by both catch branches. setPlatFormId and removePlatFormId set and clear a
 * per-thread request id in ThreadLocalManager and the SLF4J MDC, so the two should be paired
 * around each request.
 */
package com.dalnovex.galaxy.connector;

import com.alibaba.dubbo.common.Constants;
import com.alibaba.dubbo.common.utils.ConfigUtils;
import com.alibaba.dubbo.rpc.RpcContext;
import com.alibaba.dubbo.rpc.RpcException;
import com.dalnovex.galaxy.access.ThreadLocalManager;
import com.dalnovex.galaxy.business.api.Handler;
import com.dalnovex.galaxy.client.ServiceProxy;
import com.dalnovex.galaxy.client.builder.Attributes;
import com.dalnovex.galaxy.client.builder.ServiceAttributesBuilder;
import com.dalnovex.galaxy.util.DateUtils;
import com.dalnovex.galaxy.util.ErrorUtils;
import com.dalnovex.galaxy.util.ExceptionUtils;
import com.dalnovex.galaxy.util.SeqUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

/**
 * @功能: 1、MessageHandler是所有业务通讯的总入口<br>
 *       2、实现PlatForm网络请求和OMS内部网络请求的转换
 **/
public class MessageHandler {

	private static final Logger logger = LoggerFactory.getLogger(MessageHandler.class);

	/**
	 * Never throws for a failed call; every exception is caught and becomes an error string, so
	 * the caller always gets some reply.
	 */
	public static String execute(String inMsg, String appGroup, String msgFormat) {
		// Missing settings fall back to defaults: load balance "roundrobin" and mode "produce".
		String loadBalance = ConfigUtils.getProperty(Connector.GALAXY_CONNECTOR_LOADBALANCE);
		if (null == loadBalance) {
			loadBalance = "roundrobin";
		}
		String mode = ConfigUtils.getProperty(Connector.GALAXY_APPLICATION_MODE);
		if (null == mode) {
			mode = "produce";
		}
		// Only whether this property exists matters; its value is never read here.
		String limitOver = ConfigUtils.getProperty("galaxy.cluster.limitover.size");
		ServiceAttributesBuilder serviceAttributesBuilder = new ServiceAttributesBuilder().setLoadbalance(loadBalance)
				.setGroup(appGroup)
				.setCheck(false);
		// In produce mode, remote scope stops Dubbo from using an in-JVM provider, so the call
		// always goes over the network.
		if ("produce".equals(mode)) {
			serviceAttributesBuilder = serviceAttributesBuilder.setScope(Constants.SCOPE_REMOTE);
		}
		if (null != limitOver) {
			serviceAttributesBuilder = serviceAttributesBuilder.setCluster("limitover");
		}
		Attributes attributes = serviceAttributesBuilder.build();
		Handler service = ServiceProxy.getInstance().getService(Handler.class, attributes);
		// Null, blank or "json" formats leave inMsg as is; otherwise, for example, msgFormat "xml"
		// with "<a/>" becomes "msgFormat=xml|<a/>".
		if (!(msgFormat == null || msgFormat.trim().length() <= 0 || msgFormat.equals("json") )) {
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append("msgFormat").append("=").append(msgFormat).append("|").append(inMsg);
			inMsg = stringBuffer.toString();
		}
		String out = "";
		try {
			/**调用应用并获得返回值*/
			out = service.handle(inMsg);
		} catch (RpcException e) {
			if (logger.isErrorEnabled()) {
				logger.error(ExceptionUtils.getStackTrace(e));
			}
			// RPC code 20 maps to error 999996, and any other RPC code maps to 999995.
			if(20==e.getCode()){
				out = createOutString("999996", ErrorUtils.getErrorDesc("999996"));

			}else{
				out = createOutString("999995", ErrorUtils.getErrorDesc("999995"));
			}
		} catch (Throwable t) {
			if (logger.isErrorEnabled()) {
				logger.error(ExceptionUtils.getStackTrace(t));
			}
			// Non-RPC failures report the exception's simple class name and message, for example
			// "NullPointerException:null".
			out = createOutString("999999", t.getClass().getSimpleName() + ":" + t.getMessage());

		}

		if (logger.isDebugEnabled()) {
			// RpcContext holds the details of the last call made on this thread, which is the
			// handle call above.
			String serverIP = RpcContext.getContext().getRemoteHost();
			int serverPort = RpcContext.getContext().getRemotePort();
			String methodName = RpcContext.getContext().getMethodName();
			logger.debug("***********************oms Handler***********************\n" + "serverIP =" + serverIP + "serverPort ="
					+ serverPort + " methodName=" + methodName);
		}
		return out;
	}

	/**
	 * Always reports status F, so this builds failure replies only; the code and message go into
	 * the single RET entry.
	 */
	public static String createOutString(String errCode, String errMsg) {

		StringBuffer buffer = new StringBuffer();
		buffer.append("{");
		buffer.append("\"").append("SYS_HEAD").append("\"");
		buffer.append(":");
		buffer.append("{");
		buffer.append("\"").append("RET").append("\"");
		buffer.append(":");
		buffer.append("[");
		buffer.append("{");
		buffer.append("\"").append("RET_CODE").append("\"");
		buffer.append(":");
		buffer.append("\"").append(errCode).append("\"");
		buffer.append(",");
		buffer.append("\"").append("RET_MSG").append("\"");
		buffer.append(":");
		// Backslashes are escaped first so later escapes are not doubled; a null errMsg becomes
		// the text "null".
		buffer.append("\"").append(String.valueOf(errMsg).replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n")
				.replace("\r", "\\r").replace("\t", "\\t")).append("\"");
		buffer.append("}");
		buffer.append("]");
		buffer.append(",");
		buffer.append("\"").append("RET_STATUS").append("\"");
		buffer.append(":");
		buffer.append("\"").append("F").append("\"");
		buffer.append(",");
		buffer.append("\"").append("TRAN_TIMESTAMP").append("\"");
		buffer.append(":");
		// The timestamp is the time of day only (hours through milliseconds), with no date part.
		buffer.append("\"").append(DateUtils.getDateTime("HHmmssSSS")).append("\"");
		buffer.append("}");
		buffer.append("}");
		return buffer.toString();

	}
	
	/**
	 * Puts a fresh sequence id into both the thread-local store and the MDC, so log lines on this
	 * thread carry it as platformId.
	 */
	public static void setPlatFormId()
	{
		ThreadLocalManager.setUID(SeqUtils.getStringSeq());
		MDC.put("platformId", ThreadLocalManager.getUID());
	}
	
	
	/**
	 * Clears both stores; without this, a pooled thread would carry the old id into its next
	 * request.
	 */
	public static void removePlatFormId()
	{
		ThreadLocalManager.remove();
		MDC.remove("platformId");
	}
}
