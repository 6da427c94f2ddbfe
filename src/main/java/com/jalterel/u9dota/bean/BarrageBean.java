/*
 * Holds one barrage's text, colour, size and show time as strings, exactly as read; only isSend
 * can change after construction.
 */
package com.jalterel.u9dota.bean;

/**
 * One barrage (a comment flying over the video) shown at stime seconds.
 */
public class BarrageBean {

	private String message;
	private String color;
	private String size;
	private String stime;
	private boolean isSend;

	/**
	 * PlayerBean passes false for every barrage it reads from the server.
	 */
	public BarrageBean(String message, String color, String size, String stime, boolean isSend) {
		this.message = message;
		this.color = color;
		this.size = size;
		this.stime = stime;
		this.isSend = isSend;
	}

	public String getMessage() {
		return message;
	}

	public String getColor() {
		return color;
	}

	public String getSize() {
		return size;
	}

	public String getStime() {
		return stime;
	}

	public boolean isSend() {
		return isSend;
	}

	public void setSend(boolean isSend) {
		this.isSend = isSend;
	}
}
