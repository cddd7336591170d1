/*
 * Part of the backend stand-in (stubs/server): its data. Tables of rows (each row a map of the
 * field names the app sends and reads) and stored files by path. At start it loads the seed data
 * file (stubs/server/seed.json): each array there becomes a table, each object a one-row table,
 * and "files" maps paths to base64 contents. Everything the app writes goes into the same tables,
 * so that what one job writes the next one reads.
 */
package backend;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Store {
	private final Map<String, List<Map<String, Object>>> tables = new HashMap<String, List<Map<String, Object>>>();
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private long lastId = 1000000;

	@SuppressWarnings("unchecked")
	Store(File seed) throws Exception {
		Map<String, Object> data = (Map<String, Object>) Json.parse(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
		for (Map.Entry<String, Object> e : data.entrySet()) {
			if (e.getKey().equals("files")) {
				for (Map.Entry<String, Object> f : ((Map<String, Object>) e.getValue()).entrySet())
					files.put(f.getKey(), Base64.getDecoder().decode((String) f.getValue()));
			} else if (e.getValue() instanceof Map) {
				insert(e.getKey(), (Map<String, Object>) e.getValue());
			} else {
				for (Object row : (List<Object>) e.getValue())
					insert(e.getKey(), (Map<String, Object>) row);
			}
		}
	}

	public List<Map<String, Object>> table(String name) {
		List<Map<String, Object>> t = tables.get(name);
		if (t == null)
			tables.put(name, t = new ArrayList<Map<String, Object>>());
		return t;
	}

	/** Adds a copy of the row and returns the copy. */
	public Map<String, Object> insert(String table, Map<String, Object> row) {
		Map<String, Object> copy = new LinkedHashMap<String, Object>(row);
		table(table).add(copy);
		return copy;
	}

	/** The rows whose field equals the value (compared as text). */
	public List<Map<String, Object>> select(String table, String field, Object value) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : table(table))
			if (String.valueOf(row.get(field)).equals(String.valueOf(value)))
				rows.add(row);
		return rows;
	}

	/** The last row whose field equals the value, or null. */
	public Map<String, Object> find(String table, String field, Object value) {
		List<Map<String, Object>> rows = select(table, field, value);
		return rows.isEmpty() ? null : rows.get(rows.size() - 1);
	}

	public int count(String table, String field, Object value) {
		return select(table, field, value).size();
	}

	/** The one row of a table loaded from a seed object. */
	public Map<String, Object> one(String table) {
		return table(table).get(0);
	}

	/** A new number for a member, a row or a file, greater than all before it. */
	public String nextId() {
		return String.valueOf(++lastId);
	}

	/** Text of a field, "" when it is absent. */
	public static String text(Map<String, Object> row, String field) {
		Object v = row == null ? null : row.get(field);
		return v == null ? "" : v.toString();
	}
}
