package net.renraria.ghasedak.model;

import net.renraria.ghasedak.Download.DownloadTask;

/**
 * Ties a download task to its progress and message. The message can be set but has no getter here.
 */
public final class DownloadState {
	private DownloadTask download;
	private int progress;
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
	public final void setProgress(int progress) {
		this.progress = progress;
	}

	public final void setMessage(SmsInfo message) {
		this.message = message;
	}

	public final int getProgress() {
		return progress;
	}
}
