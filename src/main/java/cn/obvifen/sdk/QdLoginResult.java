/*
 * Plain holder of a logged-in player's id, name, token and time; QdSdkManager reuses the id in
 * later requests.
 */
package cn.obvifen.sdk;

public class QdLoginResult {
	public String userId;
	public String userName;
	public String token;
	public String time;

	public QdLoginResult(String userId, String userName, String token, String time) {
		this.userId = userId;
		this.userName = userName;
		this.token = token;
		this.time = time;
	}
}
