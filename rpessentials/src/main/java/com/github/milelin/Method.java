package com.github.milelin;

/**
 * Chat modes and styles that OldChat switches on.
 */
public enum Method {
	/**
	 * ALL, RP and AUTO are used as chat modes. OOC is the chat style that adds "(OOC)" prefixes.
	 */
	ALL, RP, AUTO, OOC
}
