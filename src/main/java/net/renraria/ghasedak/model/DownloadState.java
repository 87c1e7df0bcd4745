package net.renraria.ghasedak.model;

import net.renraria.ghasedak.Download.DownloadTask;

/**
 * Ties a download task to its notification id and message. The message can be set but has no getter here.
 */
public final class DownloadState {
	private DownloadTask download;
	private int notificationId;
	private SmsInfo message;

	public final DownloadTask getDownload() {
		return download;
	}

	public final void setDownload(DownloadTask download) {
		this.download = download;
	}

	/**
	 * No range is enforced, so any int is stored as given.
	 */
	public final void setNotificationId(int notificationId) {
		this.notificationId = notificationId;
	}

	public final void setMessage(SmsInfo message) {
		this.message = message;
	}

	public final int getNotificationId() {
		return notificationId;
	}
}
