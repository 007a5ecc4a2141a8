/* The backend stand-in's in-memory data (see Backend): tables of JSON rows, seeded from seed.json. */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {
	private final Map<String, List<JSONObject>> tables = new LinkedHashMap<String, List<JSONObject>>();

	static Store load() {
		try {
			JSONObject seed = new JSONObject(new String(Backend.readAll(Store.class.getResourceAsStream("seed.json")),
					StandardCharsets.UTF_8));
			Store store = new Store();
			for (Iterator<String> it = seed.keys(); it.hasNext();) {
				String name = it.next();
				JSONArray rows = seed.getJSONArray(name);
				for (int i = 0; i < rows.length(); i++) {
					store.table(name).add(rows.getJSONObject(i));
				}
			}
			return store;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public List<JSONObject> table(String name) {
		List<JSONObject> rows = tables.get(name);
		if (rows == null) {
			rows = new ArrayList<JSONObject>();
			tables.put(name, rows);
		}
		return rows;
	}

	/** The rows of table whose key equals value (numbers and numeric strings alike). */
	public List<JSONObject> where(String table, String key, Object value) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject row : table(table)) {
			if (String.valueOf(row.opt(key)).equals(String.valueOf(value))) {
				out.add(row);
			}
		}
		return out;
	}

	/** The first row of table whose key equals value, or null. */
	public JSONObject find(String table, String key, Object value) {
		List<JSONObject> rows = where(table, key, value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** One more than the largest id in table. */
	public int nextId(String table) {
		int max = 0;
		for (JSONObject row : table(table)) {
			max = Math.max(max, row.optInt("id"));
		}
		return max + 1;
	}
}
