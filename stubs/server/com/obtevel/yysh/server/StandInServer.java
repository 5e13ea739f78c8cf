// Stand-in for the app's backend (the real server cannot be had): a small working replacement of
// the backend contract on the JDK's HTTP server. It decodes requests and encodes replies with the
// app's own des.Main, keeps its state in memory (Backend), loads the property company's data from a
// seed file, serves stored files and draws barcodes and QR codes with zxing.
package com.obtevel.yysh.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.allaria.new_yysh.des.Main;
import com.allaria.new_yysh.url.Url;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StandInServer {
	/** One uploaded file part of a multipart request. */
	public static class Part {
		public final String name, filename, contentType;
		public final byte[] bytes;

		Part(String name, String filename, String contentType, byte[] bytes) {
			this.name = name;
			this.filename = filename;
			this.contentType = contentType;
			this.bytes = bytes;
		}
	}

	/** What a handler answers: JSON, or bytes of a content type (null body: 404). */
	public static class Reply {
		final String contentType;
		final byte[] body;

		Reply(String contentType, byte[] body) {
			this.contentType = contentType;
			this.body = body;
		}
	}

	public final Backend backend;
	private final HttpServer http;

	/** Listens on host:port and serves the seed file's data; URLs it hands out start with base. */
	public StandInServer(String host, int port, File seed, String base) throws IOException {
		backend = new Backend(seed, base);
		http = HttpServer.create(new InetSocketAddress(host, port), 0);
		http.createContext("/", this::handle);
	}

	/** The app's own address (Url.SER_ADDR) on 127.0.0.1:80, with the sample seed. */
	public static StandInServer sample() throws IOException {
		return new StandInServer("127.0.0.1", 80, new File("stubs/server/seed.json"), Url.SER_ADDR);
	}

	public StandInServer start() {
		http.start();
		return this;
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath().replaceFirst("^/+", "");
			Map<String, String> params = new LinkedHashMap<String, String>();
			List<Part> files = new ArrayList<Part>();
			parseQuery(ex.getRequestURI().getRawQuery(), params);
			byte[] body = readAll(ex.getRequestBody());
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			boolean encoded = false;
			if (type.startsWith("multipart/form-data")) {
				parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim(),
						params, files);
			} else if (body.length > 0) {
				Map<String, String> form = new LinkedHashMap<String, String>();
				parseQuery(new String(body, StandardCharsets.UTF_8), form);
				if (Backend.isEncoded(path)) {
					encoded = true;
					String plain = Main.decodeValue(Url.ADCD, form.get("data"));
					if (plain.equals("")) {
						send(ex, 200, "text/plain; charset=UTF-8", Main.encode(Url.ADCD,
								Backend.fail("参数错误").toString()).getBytes(StandardCharsets.UTF_8));
						return;
					}
					parseQuery(plain, params);
				} else {
					params.putAll(form);
				}
			}
			Object answer;
			synchronized (backend) {
				answer = backend.handle(path, params, files);
			}
			if (answer == null) {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			} else if (answer instanceof Reply) {
				Reply reply = (Reply) answer;
				send(ex, reply.body == null ? 404 : 200, reply.contentType, reply.body == null ? new byte[0] : reply.body);
			} else if (encoded) {
				send(ex, 200, "text/plain; charset=UTF-8",
						Main.encode(Url.ADCD, answer.toString()).getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, "application/json; charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Splits k=v&k=v at each pair's first '='; values are URL-decoded, or kept raw if they can't be. */
	static void parseQuery(String query, Map<String, String> into) {
		if (query == null || query.equals("")) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				value = URLDecoder.decode(value, "UTF-8");
			} catch (Exception e) {
				// a raw '%' that is no escape: keep the value as sent
			}
			into.put(key, value.equals("null") ? "" : value);
		}
	}

	private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, List<Part> files) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int headerStart = start + delimiter.length + 2;
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
			int next = indexOf(body, delimiter, headerStart);
			if (headerEnd < 0 || next < 0) {
				break;
			}
			String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
			byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
			String name = attribute(headers, "name"), filename = attribute(headers, "filename");
			if (filename == null) {
				params.put(name, new String(content, StandardCharsets.UTF_8));
			} else {
				String type = "application/octet-stream";
				for (String line : headers.split("\r\n")) {
					if (line.toLowerCase().startsWith("content-type:")) {
						type = line.substring(13).trim();
					}
				}
				files.add(new Part(name, filename, type, content));
			}
			start = next;
		}
	}

	private static String attribute(String headers, String key) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
