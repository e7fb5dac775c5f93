/*
 * Tests MessageHandler end to end against two in-process Dubbo providers in group g. Both are
 * exported without a registry on free ports before any test runs. The client reaches them through
 * direct URLs, set as a system property named after the Handler interface. The checks cover
 * relaying with and without a format, the mapping of failures to error replies, the in-flight call
 * limit, and the per-thread platform id used to tag log lines.
 */
package com.dalnovex.galaxy.connector;

import static org.junit.Assert.*;

import com.alibaba.dubbo.common.utils.NetUtils;
import com.alibaba.dubbo.config.*;
import com.dalnovex.galaxy.access.ThreadLocalManager;
import com.dalnovex.galaxy.business.api.Handler;
import com.dalnovex.galaxy.util.ErrorUtils;

import java.util.*;

import org.junit.BeforeClass;
import org.junit.Test;
import org.slf4j.MDC;

public class MessageHandlerTest {

	static int p1 = export(), p2 = export();

	static int export() {
		int port = NetUtils.getAvailablePort();
		ServiceConfig<Handler> service = new ServiceConfig<Handler>();
		service.setApplication(new ApplicationConfig("test-provider"));
		service.setRegistry(new RegistryConfig(RegistryConfig.NO_AVAILABLE));
		service.setProtocol(new ProtocolConfig("dubbo", port));
		service.setInterface(Handler.class);
		service.setGroup("g");
		// Each provider prefixes its own port, so a reply shows which provider served it; an empty
		// message makes it throw.
		service.setRef(m -> {
			if (m.isEmpty()) {
				throw new IllegalArgumentException("empty");
			}
			return port + ":" + m;
		});
		service.export();
		return port;
	}

	@BeforeClass
	public static void refer() {
		System.setProperty("dubbo.application.name", "test");
		// Semicolon-separated direct URLs let the reference reach both providers without a
		// registry.
		System.setProperty(Handler.class.getName(), "dubbo://127.0.0.1:" + p1 + ";dubbo://127.0.0.1:" + p2);
	}

	static void assertError(String code, String msg, String out) {
		// Expected error reply: a JSON SYS_HEAD with one RET entry, status F and a nine-digit
		// timestamp; \Q and \E make the message match literally.
		assertTrue(out, out.matches("\\{\"SYS_HEAD\":\\{\"RET\":\\[\\{\"RET_CODE\":\"" + code + "\",\"RET_MSG\":\"\\Q" + msg
				+ "\\E\"\\}\\],\"RET_STATUS\":\"F\",\"TRAN_TIMESTAMP\":\"\\d{9}\"\\}\\}"));
	}

	@Test
	public void relaysInTurnWithFormat() {
		String a = MessageHandler.execute("m", "g", null), b = MessageHandler.execute("m", "g", "json");
		// The two replies must come from different providers, in either order.
		assertEquals(new HashSet<String>(Arrays.asList(p1 + ":m", p2 + ":m")), new HashSet<String>(Arrays.asList(a, b)));
		// A blank format is treated like no format, while xml is prepended to the message as
		// msgFormat=xml|.
		assertTrue(MessageHandler.execute("m", "g", " ").endsWith(":m"));
		assertTrue(MessageHandler.execute("<a/>", "g", "xml").endsWith(":msgFormat=xml|<a/>"));
	}

	@Test
	public void failuresBecomeErrorReplies() {
		// The input is a quote, a backslash and a newline, which must come out JSON-escaped as \",
		// \\ and \n.
		assertError("1", "\\\"\\\\\\n", MessageHandler.createOutString("1", "\"\\\n"));
		// An exception in the provider comes back as code 999999 with the exception's simple class
		// name and its message.
		assertError("999999", "IllegalArgumentException:empty", MessageHandler.execute("", "g", null));
		// A group with no provider maps to code 999995, with its description taken from
		// errors.properties.
		assertError("999995", ErrorUtils.getErrorDesc("999995"), MessageHandler.execute("m", "none", null));
	}

	@Test
	public void limitsCallsInFlight() {
		try {
			// A limit of 0 rejects every call, because the first increment already gives 1 > 0;
			// that rejection surfaces as code 999996.
			System.setProperty("galaxy.cluster.limitover.size", "0");
			assertError("999996", ErrorUtils.getErrorDesc("999996"), MessageHandler.execute("m", "g", null));
			// With limit 1, sequential calls pass because each one decrements the count before the
			// next starts.
			System.setProperty("galaxy.cluster.limitover.size", "1");
			assertTrue(MessageHandler.execute("m", "g", null).endsWith(":m"));
			assertTrue(MessageHandler.execute("m", "g", null).endsWith(":m"));
		} finally {
			System.clearProperty("galaxy.cluster.limitover.size");
		}
	}

	@Test
	public void tagsLogLines() {
		// The id placed in the MDC under platformId is the same value that ThreadLocalManager
		// holds.
		MessageHandler.setPlatFormId();
		String id = MDC.get("platformId");
		assertEquals(ThreadLocalManager.getUID(), id);
		// A second call replaces the id with a new one.
		MessageHandler.setPlatFormId();
		assertNotEquals(id, MDC.get("platformId"));
		// Removal clears both the MDC entry and the thread-local value.
		MessageHandler.removePlatFormId();
		assertNull(MDC.get("platformId"));
		assertNull(ThreadLocalManager.getUID());
	}
}
