// Relays one message as a connector does: java example/Relay.java MESSAGE GROUP [FORMAT]
import com.dalnovex.galaxy.connector.MessageHandler;

public class Relay {

	public static void main(String[] args) {
		MessageHandler.setPlatFormId();
		System.out.println(MessageHandler.execute(args[0], args[1], args.length > 2 ? args[2] : null));
		MessageHandler.removePlatFormId();
	}
}
