// Stand-in for the Renren SDK's JSON helpers (renren.*, not served by any registry; sign-in and
// sharing service): reads the user id out of a users.getLoggedInUser answer, and the fields of an
// OAuth token answer into a map.
package renren.Util;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JsonParse {
	/** The "uid" of the answer; "" when the answer has none (an error answer). */
	public String ParseUserID(String line) {
		try {
			return new JSONObject(line).optString("uid", "");
		} catch (JSONException e) {
			return "";
		}
	}

	/** Every field of the JSON object read from in (access_token, expires_in, ...), as text. */
	public Map<String, String> TokenparseJson(InputStream in) throws IOException, JSONException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		JSONObject json = new JSONObject(out.toString("UTF-8"));
		Map<String, String> map = new HashMap<String, String>();
		for (Iterator<String> keys = json.keys(); keys.hasNext();) {
			String key = keys.next();
			map.put(key, json.getString(key));
		}
		return map;
	}
}
