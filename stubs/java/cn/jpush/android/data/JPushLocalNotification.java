/*
 * Each setter only stores its value in its public field.
 */
package cn.jpush.android.data;

/**
 * Stand-in for JPush's local notification: the fields the game sets.
 */
public class JPushLocalNotification {
	public long builderId;
	public long notificationId;
	public long broadcastTime;
	public String title;
	public String content;

	public void setBuilderId(long builderId) {
		this.builderId = builderId;
	}

	public void setNotificationId(long notificationId) {
		this.notificationId = notificationId;
	}

	public void setBroadcastTime(long broadcastTime) {
		this.broadcastTime = broadcastTime;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
