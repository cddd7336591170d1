/*
 * Starts and stops the chat server stand-in (Debian's prosody, configured from stubs/xmpp) as a
 * process with a fresh data directory (target/xmpp), for the chat tests; stubs/servers starts it
 * the same way from the shell. room() reads a room, its members and nicks from it (mod_team's
 * http path), for the backend paths that answer with what the chat server holds.
 */
package backend;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public final class Xmpp {
	static final File dir = new File(Server.dir.getParentFile(), "xmpp");
	private static Process process;

	public static synchronized void start() throws Exception {
		if (process != null)
			return;
		ProcessBuilder pb = new ProcessBuilder("rm", "-rf", dir.getPath());
		pb.start().waitFor();
		dir.mkdirs();
		pb = new ProcessBuilder("prosody", "-F", "--config", new File("stubs/xmpp/prosody.cfg.lua").getAbsolutePath()).redirectErrorStream(true)
				.redirectOutput(new File(dir, "out.log"));
		pb.environment().put("TEAM_XMPP_DATA", dir.getAbsolutePath());
		process = pb.start();
		for (int port : new int[] { 5222, 5280 }) {
			for (int i = 0;; i++) {
				try (Socket s = new Socket("127.0.0.1", port)) {
					break;
				} catch (Exception e) {
					if (i > 100 || !process.isAlive()) {
						stop();
						throw new IllegalStateException("prosody did not start, see " + dir + "/prosody.log", e);
					}
					Thread.sleep(100);
				}
			}
		}
	}

	public static synchronized void stop() {
		if (process == null)
			return;
		process.destroy();
		try {
			process.waitFor();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		process = null;
	}

	/** The room of that JID ("jid") or number ("id") as the chat server holds it, or null. */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> room(String key, String value) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL("http://127.0.0.1:5280/team/room?" + key + "="
				+ URLEncoder.encode(value, "UTF-8")).openConnection();
		if (con.getResponseCode() != 200)
			return null;
		return (Map<String, Object>) Json.parse(new String(con.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	/** A member's contacts on the chat server, each with its subscription ("both" for friends). */
	@SuppressWarnings("unchecked")
	static Map<String, Object> roster(String user) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL("http://127.0.0.1:5280/team/roster?user=" + URLEncoder.encode(user, "UTF-8")).openConnection();
		Object contacts = Json.parse(new String(con.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
		return contacts instanceof Map ? (Map<String, Object>) contacts : Map.of();
	}

	/** Every room as room() answers it. */
	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> rooms() throws Exception {
		Object rooms = Json.parse(get("rooms"));
		return rooms instanceof List ? (List<Map<String, Object>>) rooms : List.of();
	}

	/** A user's name on the chat server ("" for none). */
	static String nick(String user) throws Exception {
		return get("nick?user=" + URLEncoder.encode(user, "UTF-8"));
	}

	private static String get(String path) throws Exception {
		return new String(new URL("http://127.0.0.1:5280/team/" + path).openStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** Sets a notice of a room (by number) from a member's message, or deletes it; false when there is none. */
	static boolean notice(String roomId, String sender, String body, boolean delete) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL("http://127.0.0.1:5280/team/notice").openConnection();
		con.setDoOutput(true);
		con.getOutputStream().write(("id=" + URLEncoder.encode(roomId, "UTF-8") + "&sender=" + URLEncoder.encode(sender, "UTF-8") + "&body="
				+ URLEncoder.encode(body, "UTF-8") + (delete ? "&del=1" : "")).getBytes(StandardCharsets.UTF_8));
		return con.getResponseCode() == 200;
	}
}
