/*
 * Keeps one account row, fixed at construction; only the network value and the logged flag can be
 * read back, and nothing changes them later.
 */
package com.zaldeto.vuqio.feed;

/** A social account row of the profile: account name, network ("TW" or "FB") and logged flag. */
public class Setting {

	private String accountName;
	private String value;
	private boolean enabled;

	public Setting(String accountName, String value, boolean enabled) {
		this.accountName = accountName;
		this.value = value;
		this.enabled = enabled;
	}

	public String getValue() { return value; }
	public boolean isEnabled() { return enabled; }
}
