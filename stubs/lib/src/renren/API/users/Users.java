// Stand-in for the Renren SDK's users API (renren.*, not served by any registry; sign-in and
// sharing service): answers users.getLoggedInUser as the service's JSON, {"uid":...} for the
// member signed in with MyApplication.signIn, else an error answer.
package renren.API.users;

import org.json.JSONException;
import org.json.JSONObject;

import renren.app.MyApplication;

public class Users {
	public String getLoggedInUser() {
		JSONObject answer = new JSONObject();
		try {
			String userId = MyApplication.getInstance().getUserId();
			if (userId != null) {
				answer.put("uid", userId);
			} else {
				answer.put("error_code", 2000);
				answer.put("error_msg", "not signed in");
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return answer.toString();
	}
}
