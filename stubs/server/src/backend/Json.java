/*
 * Part of the backend stand-in (stubs/server): a small JSON reader and writer, so that the server
 * needs nothing beyond the JDK. Objects are LinkedHashMaps (keys keep their order), arrays are
 * ArrayLists, numbers are Long or Double.
 */
package backend;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Json {
	private final String s;
	private int i;

	private Json(String s) {
		this.s = s;
	}

	/** An object from key, value pairs. */
	public static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int k = 0; k < kv.length; k += 2)
			m.put((String) kv[k], kv[k + 1]);
		return m;
	}

	public static Object parse(String text) {
		Json p = new Json(text);
		Object v = p.value();
		p.space();
		if (p.i < text.length())
			throw p.error();
		return v;
	}

	public static String write(Object v) {
		StringBuilder b = new StringBuilder();
		write(v, b);
		return b.toString();
	}

	private static void write(Object v, StringBuilder b) {
		if (v == null) {
			b.append("null");
		} else if (v instanceof Map) {
			b.append('{');
			String sep = "";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				b.append(sep);
				write(String.valueOf(e.getKey()), b);
				b.append(':');
				write(e.getValue(), b);
				sep = ",";
			}
			b.append('}');
		} else if (v instanceof Collection) {
			b.append('[');
			String sep = "";
			for (Object o : (Collection<?>) v) {
				b.append(sep);
				write(o, b);
				sep = ",";
			}
			b.append(']');
		} else if (v instanceof Number || v instanceof Boolean) {
			b.append(v);
		} else {
			b.append('"');
			for (char c : v.toString().toCharArray()) {
				if (c == '"' || c == '\\')
					b.append('\\').append(c);
				else if (c == '\n')
					b.append("\\n");
				else if (c == '\r')
					b.append("\\r");
				else if (c == '\t')
					b.append("\\t");
				else if (c < 0x20)
					b.append(String.format("\\u%04x", (int) c));
				else
					b.append(c);
			}
			b.append('"');
		}
	}

	private void space() {
		while (i < s.length() && Character.isWhitespace(s.charAt(i)))
			i++;
	}

	private IllegalArgumentException error() {
		return new IllegalArgumentException("bad JSON at " + i);
	}

	private char next() {
		space();
		if (i >= s.length())
			throw error();
		return s.charAt(i);
	}

	private Object value() {
		char c = next();
		if (c == '{') {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			i++;
			if (next() == '}') {
				i++;
				return m;
			}
			while (true) {
				String k = string();
				if (next() != ':')
					throw error();
				i++;
				m.put(k, value());
				c = next();
				i++;
				if (c == '}')
					return m;
				if (c != ',')
					throw error();
			}
		}
		if (c == '[') {
			List<Object> l = new ArrayList<Object>();
			i++;
			if (next() == ']') {
				i++;
				return l;
			}
			while (true) {
				l.add(value());
				c = next();
				i++;
				if (c == ']')
					return l;
				if (c != ',')
					throw error();
			}
		}
		if (c == '"')
			return string();
		int start = i;
		while (i < s.length() && "{}[],:\" \t\r\n".indexOf(s.charAt(i)) < 0)
			i++;
		String w = s.substring(start, i);
		if (w.equals("true") || w.equals("false"))
			return Boolean.valueOf(w);
		if (w.equals("null"))
			return null;
		try {
			// Digits with an optional minus become a Long ("-12" gives -12L, "007" gives 7L);
			// anything else goes to Double.valueOf, which also takes forms JSON has no number for,
			// such as NaN, Infinity or 1e3d.
			return w.matches("-?\\d+") ? (Object) Long.valueOf(w) : (Object) Double.valueOf(w);
		} catch (NumberFormatException e) {
			throw error();
		}
	}

	private String string() {
		if (next() != '"')
			throw error();
		StringBuilder b = new StringBuilder();
		for (i++; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"') {
				i++;
				return b.toString();
			}
			if (c == '\\') {
				c = s.charAt(++i);
				if (c == 'u') {
					b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
					i += 4;
				} else {
					int k = "bfnrt".indexOf(c);
					// Escapes b, f, n, r and t map to their control characters, and any other
					// escaped character stands for itself: \/ gives /, and \x gives x, where JSON
					// rejects it.
					b.append(k < 0 ? c : "\b\f\n\r\t".charAt(k));
				}
			} else {
				b.append(c);
			}
		}
		throw error();
	}
}
