package com.github.milelin;

/**
 * The chat settings OldChat reads.
 */
public class RoleplayConfig {
	/**
	 * These are static, so every reader shares one value, and both start as AUTO.
	 */
	public static Method chat_mode = Method.AUTO;
	public static Method chat_style = Method.AUTO;
}
