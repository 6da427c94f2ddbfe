package com.jalterel.u9dota.util;

/**
 * Progress of CommonApplication's download worker. Every call comes from the worker thread.
 */
public interface DownloadListener {
	/** A video starts (or resumes): its file name, full path and total size in bytes. */
	void startDownloadState(int videoId, String fileName, String filePath, int fileSize);

	/** The same start, with the total size only. */
	void startDownloadState(int videoId, int fileSize);

	/** The position is the bytes stored so far, currSize the bytes of the chunk just written. */
	void downloadState(int videoId, int position, int fileSize, int currSize);

	/** The video's file is complete and its row is in state 1002. */
	void downloadEnd(int videoId);

	/** The video stopped before its end, with downloadSize bytes stored. */
	void downloadBreak(int videoId, int downloadSize, int fileSize);

	/** No queued video is left. */
	void downloadAll();
}
