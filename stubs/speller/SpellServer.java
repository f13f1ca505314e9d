// Stand-in for the Korean spell-check server, which can't be had here and which no served package
// replaces. It looks for each wrong form of its table (misspellings.tsv beside it) in the text it is
// sent and answers the corrections found, in the order they occur in the text.
// Protocol: POST form field "text" (UTF-8) -> 200, JSON array of
// {"errorWord", "replacedWord", "explanation"}; [] when nothing is wrong.
// Run alone from the project folder: java stubs/speller/SpellServer.java [port]
package speller;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class SpellServer {
	public static final int DEFAULT_PORT = 8765;
	private static final String TABLE = "stubs/speller/misspellings.tsv";

	public static HttpServer start(int port) throws IOException {
		final List<String[]> table = new ArrayList<>();
		for (String line : Files.readAllLines(Paths.get(TABLE), StandardCharsets.UTF_8)) {
			if (!line.isEmpty()) {
				table.add(line.split("\t"));
			}
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/check", exchange -> {
			String text = formField(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "text");
			byte[] answer = check(table, text).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
		return server;
	}

	static String formField(String body, String name) {
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(name)) {
				return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			}
		}
		return "";
	}

	static String check(List<String[]> table, String text) {
		TreeMap<Integer, String[]> found = new TreeMap<>();
		for (String[] entry : table) {
			int at = text.indexOf(entry[0]);
			if (at >= 0) {
				found.put(at, entry);
			}
		}
		StringBuilder json = new StringBuilder("[");
		for (String[] entry : found.values()) {
			json.append(json.length() > 1 ? "," : "")
					.append("{\"errorWord\":").append(quote(entry[0]))
					.append(",\"replacedWord\":").append(quote(entry[1]))
					.append(",\"explanation\":").append(quote(entry[2])).append('}');
		}
		return json.append(']').toString();
	}

	private static String quote(String s) {
		return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		start(port);
		System.out.println("spell-check stand-in on http://127.0.0.1:" + port + "/check");
	}
}
