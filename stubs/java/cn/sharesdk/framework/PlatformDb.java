/* Stand-in for the ShareSDK account record (see ShareSDK). */
package cn.sharesdk.framework;

public class PlatformDb {
	private String token;
	private String userId;

	PlatformDb(String userId, String token) {
		this.userId = userId;
		this.token = token;
	}

	public String getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}
}
