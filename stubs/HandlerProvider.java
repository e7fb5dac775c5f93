// Stand-in for the business module, a remote Dubbo provider of Handler outside this project:
// exports one Handler on PORT (reached at 127.0.0.1:PORT) in GROUP, with no registry, until it is stopped.
import com.alibaba.dubbo.config.*;
import com.dalnovex.galaxy.business.api.Handler;

public class HandlerProvider {

	public static void main(String[] args) throws InterruptedException {
		String port = args[0];
		ServiceConfig<Handler> service = new ServiceConfig<Handler>();
		service.setApplication(new ApplicationConfig("handler-provider"));
		service.setRegistry(new RegistryConfig(RegistryConfig.NO_AVAILABLE));
		service.setProtocol(new ProtocolConfig("dubbo", Integer.parseInt(port)));
		service.setInterface(Handler.class);
		service.setGroup(args[1]);
		service.setRef(msg -> {
			if (msg.isEmpty()) {
				throw new IllegalArgumentException("empty message");
			}
			return "port " + port + " received " + msg;
		});
		service.export();
		System.out.println("Handler of group " + args[1] + " on 127.0.0.1:" + port);
		Thread.currentThread().join();
	}
}
