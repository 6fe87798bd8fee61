package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the game's user-id server, on loopback only: each new HWID gets the next user id,
 * a known one is answered with its id and e-mail, as JSON {"userId": ..., "email": ...}.
 */
public class UserIdServer implements HttpHandler {

	private final Map<String, String[]> users = new HashMap<String, String[]>();
	private int nextId = 1;
	private HttpServer server;

	/** Starts on a free loopback port; returns the URL to point HTTPRequest.USER_ID_URL at. */
	public String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/userid", this);
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/userid";
	}

	public void stop() {
		server.stop(0);
	}

	/** A user the server knows already. */
	public synchronized void register(String hwid, String userId, String email) {
		users.put(hwid, new String[] { userId, email });
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : (raw == null ? "" : raw).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		String hwid = query.get("hwid");
		byte[] body;
		int status = 200;
		if (hwid == null) {
			status = 400;
			body = "{\"error\":\"hwid missing\"}".getBytes("UTF-8");
		} else {
			String[] user;
			synchronized (this) {
				user = users.get(hwid);
				if (user == null) {
					user = new String[] { String.valueOf(nextId++), "" };
					users.put(hwid, user);
				}
			}
			body = ("{\"userId\":\"" + user[0] + "\",\"email\":\"" + user[1] + "\"}").getBytes("UTF-8");
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
