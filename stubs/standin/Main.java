// Starts the stand-ins for the app's backend and chat server (written for this project) and prints their ports.
package standin;

import standin.chat.ChatServer;
import standin.server.StandInServer;

import java.io.File;

public class Main {
	public static void main(String[] args) throws Exception {
		StandInServer http = StandInServer.start(new File(args.length > 0 ? args[0] : "target/standin-store"));
		ChatServer chat = new ChatServer(http).start();
		System.out.println("server port " + http.port());
		System.out.println("chat port " + chat.port());
	}
}
