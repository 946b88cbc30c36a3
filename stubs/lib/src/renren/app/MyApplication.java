// Stand-in for the Renren SDK's application state (renren.*, not served by any registry; sign-in
// and sharing service): whether a Renren token exists, the authorization code and the token
// answer. Nobody is signed in unless a test signs a member in with signIn(accessToken, userId).
package renren.app;

import java.util.HashMap;
import java.util.Map;

public class MyApplication {
	private static final MyApplication instance = new MyApplication();

	public boolean tokenIsExist;
	public String code = "";
	public Map<String, String> tokenMap;
	private String userId;

	public static MyApplication getInstance() {
		return instance;
	}

	/** Signs a Renren member in (for tests): the service then answers with this user id. */
	public static void signIn(String accessToken, String userId) {
		instance.tokenMap = new HashMap<String, String>();
		instance.tokenMap.put("access_token", accessToken);
		instance.userId = userId;
		instance.tokenIsExist = true;
	}

	/** Back to nobody signed in. */
	public static void signOut() {
		instance.tokenMap = null;
		instance.userId = null;
		instance.tokenIsExist = false;
	}

	/** The signed-in member's Renren user id, null when nobody is signed in. */
	public String getUserId() {
		return tokenIsExist ? userId : null;
	}
}
