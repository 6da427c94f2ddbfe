package com.jalterel.u9dota;

/**
 * App-wide settings.
 */
public class Constants {

	/** When true the home sections show at once, without the intro slide. */
	public static boolean animationOFF = false;

	/**
	 * Address of the app's server. The system property "u9dota.server" sets it; by default it is
	 * this machine.
	 */
	public static String SERVER = System.getProperty("u9dota.server", "http://127.0.0.1:8090/");
}
