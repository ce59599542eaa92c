package me.talsalin.bpl.stubs.mojang;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the profile service's look-up by names, on this machine: POST /profiles/minecraft with a
 * JSON array of at most 10 names answers a JSON array of {"id", "name"} for the names in the profiles
 * file (one "NAME UUID" a line); names it does not know are left out.
 * Usage: ProfileService PORT PROFILES-FILE
 */
public class ProfileService implements HttpHandler {
	public static final int MAX_NAMES = 10;

	private final Map<String, String[]> profiles = new HashMap<String, String[]>();

	public ProfileService(final File profilesFile) throws IOException {
		for (final String line : Files.readAllLines(profilesFile.toPath(), StandardCharsets.UTF_8)) {
			final String[] parts = line.trim().split("\\s+");
			if (parts.length == 2) profiles.put(parts[0].toLowerCase(), new String[]{parts[1].replace("-", ""), parts[0]});
		}
	}

	/** Serves on localhost at the port (0 for any free one). */
	public static HttpServer start(final int port, final File profilesFile) throws IOException {
		final HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/profiles/minecraft", new ProfileService(profilesFile));
		server.start();
		return server;
	}

	public static void main(final String[] args) throws IOException {
		final HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("Profile service on http://localhost:" + server.getAddress().getPort() + "/profiles/minecraft");
	}

	@SuppressWarnings("unchecked")
	public void handle(final HttpExchange exchange) throws IOException {
		int status = 200;
		final JSONArray answer = new JSONArray();
		try {
			final Object request = new JSONParser().parse(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
			if (!"POST".equals(exchange.getRequestMethod()) || !(request instanceof JSONArray) || ((JSONArray) request).size() > MAX_NAMES) {
				status = 400;
			} else {
				for (final Object name : (JSONArray) request) {
					final String[] profile = profiles.get(String.valueOf(name).toLowerCase());
					if (profile == null) continue;
					final JSONObject entry = new JSONObject();
					entry.put("id", profile[0]);
					entry.put("name", profile[1]);
					answer.add(entry);
				}
			}
		} catch (final Exception e) {
			status = 400;
		}
		final byte[] body = (status == 200 ? answer.toJSONString() : "{\"error\":\"Bad request\"}").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, body.length);
		final OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
