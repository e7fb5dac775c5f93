/*
 * Pluggable Dubbo extension that reads one message from a stream and writes a reply, so each wire
 * protocol can have its own framing.
 */
package com.dalnovex.galaxy.connector.tcp;

import com.alibaba.dubbo.common.extension.SPI;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * @功能:处理报文长短登的扩展接口，报文协议的类型 不同，读取的具体实现也是不同的；所以采用扩展点的方式，后期可以实现自由的扩展。
 **/
@SPI
public interface MessageParser {
	
	String read(InputStream in) throws IOException;
	
	void write(OutputStream os,String out) throws IOException;
}
