// Small HTTP plumbing shared by the replacements of the app's own server and of Twitter's API
// (AppServer, TwitterServer): routing on the JDK's HttpServer, request parsing, JSON and PNG answers.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

class Http {

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

	interface Action {
		Res handle(Req req) throws Exception;
	}

	/** One request: method, decoded path, path groups, query and form parameters, body. */
	static class Req {
		String method, path, body;
		Matcher match;
		Map<String, String> params = new LinkedHashMap<String, String>();
		Map<String, String> headers = new LinkedHashMap<String, String>();
		private JsonObject json;

		String group(int i) {
			return match.group(i);
		}

		String param(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}

		/** The body as a JSON object (empty when it is none). */
		JsonObject json() {
			if (json == null) {
				try {
					JsonElement element = JsonParser.parseString(body);
					json = element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
				} catch (Exception e) {
					json = new JsonObject();
				}
			}
			return json;
		}

		/** A string field of the JSON body, "" when missing. */
		String field(String name) {
			JsonElement value = json().get(name);
			return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
		}
	}

	static class Res {
		final int status;
		final String type;
		final byte[] bytes;

		Res(int status, String type, byte[] bytes) {
			this.status = status;
			this.type = type;
			this.bytes = bytes;
		}
	}

	static Res json(int status, Object value) {
		return new Res(status, "application/json; charset=utf-8", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
	}

	static Res json(Object value) {
		return json(200, value);
	}

	static Res text(int status, String type, String text) {
		return new Res(status, type, text.getBytes(StandardCharsets.UTF_8));
	}

	static Res error(int status, String message) {
		Map<String, Object> body = new LinkedHashMap<String, Object>();
		body.put("error", message);
		return json(status, body);
	}

	static JsonObject obj(Object... keysAndValues) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			o.add((String) keysAndValues[i], GSON.toJsonTree(keysAndValues[i + 1]));
		}
		return o;
	}

	/** Routes (method, path pattern) to actions on an HttpServer bound to 127.0.0.1. */
	static class Router {
		private final List<Object[]> routes = new ArrayList<Object[]>();
		private HttpServer server;
		private ExecutorService executor;

		void on(String method, String pathRegex, Action action) {
			routes.add(new Object[] { method, Pattern.compile(pathRegex), action });
		}

		void start(int port) throws IOException {
			// Binds to the loopback address only, so unlike Twitter's public API or a networked
			// app server, this replacement answers only clients on the same machine.
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
			executor = Executors.newCachedThreadPool();
			server.setExecutor(executor);
			server.createContext("/", this::serve);
			server.start();
		}

		void stop() {
			server.stop(0);
			executor.shutdownNow();
		}

		private void serve(HttpExchange exchange) throws IOException {
			Res res;
			try {
				Req req = read(exchange);
				res = null;
				for (Object[] route : routes) {
					Matcher m = ((Pattern) route[1]).matcher(req.path);
					if (m.matches() && (route[0].equals("*") || route[0].equals(req.method))) {
						req.match = m;
						res = ((Action) route[2]).handle(req);
						break;
					}
				}
				if (res == null) {
					res = error(404, "Not found: " + req.method + " " + req.path);
				}
			} catch (Exception e) {
				e.printStackTrace();
				res = error(500, String.valueOf(e));
			}
			if (res.type != null) {
				exchange.getResponseHeaders().set("Content-Type", res.type);
			}
			exchange.sendResponseHeaders(res.status, res.bytes.length == 0 ? -1 : res.bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(res.bytes);
			out.close();
		}

		private static Req read(HttpExchange exchange) throws IOException {
			Req req = new Req();
			req.method = exchange.getRequestMethod();
			req.path = exchange.getRequestURI().getPath();
			for (String name : exchange.getRequestHeaders().keySet()) {
				req.headers.put(name.toLowerCase(), exchange.getRequestHeaders().getFirst(name));
			}
			byte[] bytes = exchange.getRequestBody().readAllBytes();
			req.body = decode(bytes, req.headers.get("content-type"));
			parseForm(exchange.getRequestURI().getRawQuery(), req.params);
			String type = req.headers.get("content-type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				parseForm(req.body, req.params);
			}
			return req;
		}

		/** By the charset named, else UTF-8 when the bytes are valid UTF-8, else ISO-8859-1. */
		private static String decode(byte[] bytes, String type) {
			if (type != null && type.toLowerCase().contains("charset=")) {
				try {
					return new String(bytes, type.substring(type.toLowerCase().indexOf("charset=") + 8).trim());
				} catch (Exception e) {
				}
			}
			try {
				return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes)).toString();
			} catch (CharacterCodingException e) {
				return new String(bytes, StandardCharsets.ISO_8859_1);
			}
		}
	}

	static void parseForm(String form, Map<String, String> into) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	/** A one-colour PNG placeholder, its colour taken from the name, so each image tells apart. */
	static Res png(String name) throws IOException {
		// Every image served this way is a flat-coloured 48 by 48 square whose colour comes from
		// the name's hash, rather than a real avatar or tweet picture as the real services return.
		int rgb = name.hashCode() & 0xffffff | 0x404040;
		int size = 48;
		byte[] raw = new byte[size * (1 + size * 3)];
		for (int y = 0, i = 0; y < size; y++) {
			raw[i++] = 0;
			for (int x = 0; x < size; x++) {
				raw[i++] = (byte) (rgb >> 16);
				raw[i++] = (byte) (rgb >> 8);
				raw[i++] = (byte) rgb;
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		while (!deflater.finished()) {
			idat.write(buffer, 0, deflater.deflate(buffer));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2)
				.put((byte) 0).put((byte) 0).put((byte) 0).array());
		chunk(out, "IDAT", idat.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return new Res(200, "image/png", out.toByteArray());
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(StandardCharsets.US_ASCII));
		crc.update(data);
		out.write(ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(type.getBytes(StandardCharsets.US_ASCII));
		out.write(data);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
