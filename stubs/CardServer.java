/*
 * Stand-in for the card payment server that the vietcard engine pays through; the real one
 * can't be had here. Run from the project's root: java stubs/CardServer.java [port] (8480 by
 * default, on this machine only).
 *
 * It answers GET /complementary/vtc (VTC cards) and /complementary/ttpaycashcard (TTPay cards).
 * A card listed in stubs/cards.txt for the request's vendor, with that serial, and not used yet
 * is accepted once: {"result":200,"price":its face value}; from then on it is used. Any other
 * card gets {"result":401} (unknown) or {"result":402} (used). Each request and its answer are
 * printed.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CardServer {
	/** "vendor card_number serial" to face value. */
	static final Map<String, Integer> cards = new HashMap<>();
	static final Set<String> used = new HashSet<>();

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8480;
		for (String line : Files.readAllLines(Paths.get("stubs/cards.txt"))) {
			String[] fields = line.trim().split("\\s+");
			if (fields.length == 4 && !line.startsWith("#")) {
				cards.put(fields[0] + " " + fields[1] + " " + fields[2], Integer.parseInt(fields[3]));
			}
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/complementary/vtc", CardServer::pay);
		server.createContext("/complementary/ttpaycashcard", CardServer::pay);
		server.start();
		System.out.println("card server on port " + port + ", " + cards.size() + " cards");
	}

	static synchronized void pay(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : (raw == null ? "" : raw).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		String card = query.get("vendor") + " " + query.get("card_num") + " " + query.get("card_id");
		String answer;
		if (!cards.containsKey(card)) {
			answer = "{\"result\":401}";
		} else if (!used.add(card)) {
			answer = "{\"result\":402}";
		} else {
			answer = "{\"result\":200,\"price\":" + cards.get(card) + "}";
		}
		System.out.println(exchange.getRequestURI() + " -> " + answer);
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
