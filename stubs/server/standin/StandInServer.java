// Stand-in for the app's servers (api.example, channel/appdata.radio.example, the S3 country list,
// api.shoutcast.com and the stream host stream.radio.example), answering from stubs/server-data.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs a local HTTP server on a free loopback port that answers the app's requests from files in
 * stubs/server-data, picking the reply by the Host header (any port stripped) and then by path.
 * Channel lists, station lists and playlists are built from those files for each request, and a
 * station's audio is an endless run of zero-filled blocks with optional ICY titles. Call start
 * first; getPort then gives the port, setFailing makes every answer HTTP 500, and stop shuts the
 * server down.
 */
public final class StandInServer implements HttpHandler {

	private static final File DATA = new File("stubs/server-data");
	private static final int METAINT = 4096;
	private static final Pattern STREAM = Pattern.compile("/(\\d+)(\\.pls|\\.m3u|\\.asx)?");
	private static final Pattern UPDATED = Pattern.compile("\"updated\": *\"([^\"]+)\"");
	private static final Pattern NAME = Pattern.compile(" (name|genre)=\"([^\"]*)\"");

	private final HttpServer http;
	private volatile boolean failing;

	private StandInServer(HttpServer http) {
		this.http = http;
	}

	public static StandInServer start() throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		StandInServer server = new StandInServer(http);
		http.createContext("/", server);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "standin");
			t.setDaemon(true);
			return t;
		}));
		http.start();
		return server;
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	// while set, every request is answered with HTTP 500
	public void setFailing(boolean failing) {
		this.failing = failing;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String host = ex.getRequestHeaders().getFirst("Host");
			host = host == null ? "" : host.replaceFirst(":\\d+$", "");
			String path = ex.getRequestURI().getPath();
			if (failing) {
				send(ex, 500, "text/plain", "server error".getBytes(StandardCharsets.UTF_8));
			} else if (host.equals("api.example")) {
				if (path.startsWith("/channel/notice/latest/")) {
					file(ex, "notice.json", "application/json");
				} else if (path.startsWith("/channel/list/")) {
					channelList(ex, path.substring("/channel/list/".length()).replace(' ', 'T'));
				} else if (path.equals("/channel/top")) {
					file(ex, "toplist.json", "application/json");
				} else if (path.equals("/directory")) {
					file(ex, "directory.json", "application/json");
				} else {
					notFound(ex);
				}
			} else if (host.equals("s3-ap-northeast-1.amazonaws.com")
					&& path.equals("/sample-bucket/country_code/country_code")) {
				file(ex, "country_code", "text/plain; charset=utf-8");
			} else if (host.equals("channel.radio.example") && path.startsWith("/channel/notice/")) {
				file(ex, "notice.html", "text/html; charset=utf-8");
			} else if (host.equals("appdata.radio.example") && path.startsWith("/page/preview/latest/")) {
				file(ex, "preview.html", "text/html; charset=utf-8");
			} else if (host.equals("appdata.radio.example") && path.equals("/theme/theme2.zip")) {
				// streamed as a CDN may: chunked, with no Content-Length
				ex.getResponseHeaders().set("Content-Type", "application/zip");
				ex.sendResponseHeaders(200, 0);
				ex.getResponseBody().write(Files.readAllBytes(new File(DATA, "theme2.zip").toPath()));
			} else if (host.equals("api.shoutcast.com") && path.equals("/legacy/Top500")) {
				stations(ex, null);
			} else if (host.equals("api.shoutcast.com") && path.equals("/legacy/stationsearch")) {
				stations(ex, param(ex, "search"));
			} else if (host.equals("api.shoutcast.com") && path.equals("/sbin/tunein-station.pls")) {
				playlist(ex, param(ex, "id"), ".pls");
			} else if (host.equals("stream.radio.example")) {
				Matcher m = STREAM.matcher(path);
				if (path.equals("/dead")) {
					return; // closes the connection with no answer
				} else if (!m.matches()) {
					notFound(ex);
				} else if (m.group(2) != null) {
					playlist(ex, m.group(1), m.group(2));
				} else {
					stream(ex, Integer.parseInt(m.group(1)));
				}
			} else {
				notFound(ex);
			}
		} catch (IOException e) {
			// the client went away
		} finally {
			ex.close();
		}
	}

	private static String param(HttpExchange ex, String name) {
		String query = ex.getRequestURI().getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.startsWith(name + "=")) {
					return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
				}
			}
		}
		return "";
	}

	// the channel rows changed after the date, with the newest change as lastUpdated
	private static void channelList(HttpExchange ex, String since) throws IOException {
		List<String> rows = new ArrayList<String>();
		String last = since;
		for (String line : read("channels.json").split("\n")) {
			Matcher m = UPDATED.matcher(line);
			if (m.find() && m.group(1).compareTo(since) > 0) {
				rows.add(line.trim().replaceFirst(",$", ""));
				if (m.group(1).compareTo(last) > 0) {
					last = m.group(1);
				}
			}
		}
		String body = "{\"success\": 1, \"lastUpdated\": \"" + last + "\", \"channels\": [\n"
				+ String.join(",\n", rows) + "\n]}\n";
		send(ex, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
	}

	// the SHOUTcast-style station list, only stations whose name or genre holds the query when one is given
	private static void stations(HttpExchange ex, String query) throws IOException {
		StringBuilder body = new StringBuilder();
		for (String line : read("shoutcast.xml").split("\n")) {
			boolean keep = query == null || !line.trim().startsWith("<station ");
			Matcher m = NAME.matcher(line);
			while (!keep && m.find()) {
				keep = m.group(2).toLowerCase(Locale.US).contains(query.toLowerCase(Locale.US));
			}
			if (keep) {
				body.append(line).append('\n');
			}
		}
		send(ex, 200, "text/xml; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
	}

	// a playlist of the given kind pointing at the station's stream
	private static void playlist(HttpExchange ex, String id, String kind) throws IOException {
		if (!id.matches("\\d+")) {
			notFound(ex);
			return;
		}
		String url = "http://stream.radio.example/" + id;
		String body;
		String type;
		if (kind.equals(".pls")) {
			body = "[playlist]\nNumberOfEntries=1\nFile1=" + url + "\nTitle1=Station " + id + "\nLength1=-1\nVersion=2\n";
			type = "audio/x-scpls";
		} else if (kind.equals(".m3u")) {
			body = "#EXTM3U\n#EXTINF:-1,Station " + id + "\n" + url + "\n";
			type = "audio/x-mpegurl";
		} else {
			body = "<asx version=\"3.0\">\n<entry>\n<ref href=\"" + url + "\"/>\n</entry>\n</asx>\n";
			type = "video/x-ms-asf";
		}
		send(ex, 200, type, body.getBytes(StandardCharsets.UTF_8));
	}

	// an endless stream of silence; with Icy-MetaData a StreamTitle block follows every METAINT bytes
	private static void stream(HttpExchange ex, int id) throws IOException {
		String[] songs = read("songs.txt").split("\n");
		boolean meta = "1".equals(ex.getRequestHeaders().getFirst("Icy-MetaData"));
		ex.getResponseHeaders().set("Content-Type", "audio/mpeg");
		ex.getResponseHeaders().set("icy-name", "Station " + id);
		if (meta) {
			ex.getResponseHeaders().set("icy-metaint", String.valueOf(METAINT));
		}
		ex.sendResponseHeaders(200, 0);
		OutputStream out = ex.getResponseBody();
		byte[] audio = new byte[METAINT];
		for (int block = 0; ; block++) {
			out.write(audio);
			if (meta) {
				// The title moves to the next line of songs.txt every 20 blocks, which is about
				// every five seconds given the 250 ms pause, and the station id picks the starting
				// line.
				byte[] text = ("StreamTitle='" + songs[(id + block / 20) % songs.length].trim() + "';")
						.getBytes(StandardCharsets.UTF_8);
				byte[] data = new byte[1 + (text.length + 15) / 16 * 16];
				data[0] = (byte) ((text.length + 15) / 16);
				System.arraycopy(text, 0, data, 1, text.length);
				out.write(data);
			}
			out.flush();
			try {
				Thread.sleep(250);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private static String read(String name) throws IOException {
		return new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8);
	}

	private static void file(HttpExchange ex, String name, String type) throws IOException {
		send(ex, 200, type, Files.readAllBytes(new File(DATA, name).toPath()));
	}

	private static void notFound(HttpExchange ex) throws IOException {
		send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
	}
}
