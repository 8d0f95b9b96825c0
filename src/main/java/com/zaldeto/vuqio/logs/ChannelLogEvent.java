/*
 * Log event for channel playback sent to the "iptv" log endpoint. It adds start state, option and
 * service id to the base location and user fields, and closes the JSON object begun by
 * LogEvent.toString.
 */
package com.zaldeto.vuqio.logs;

public class ChannelLogEvent extends LogEvent {
	private boolean started;
	private int option;
	private int serviceId;

	public ChannelLogEvent() {
	}

	public ChannelLogEvent(boolean started, int option, int serviceId,
			String userId, String deviceId) {
		// "iptv" is appended to the base URL, giving a path ending in api/logs/iptv.
		super("iptv", userId, deviceId);
		this.started = started;
		this.option = option;
		this.serviceId = serviceId;
	}

	public void setStarted(boolean started) {
		this.started = started;
	}

	@Override
	public String toString() {
		// serviceId is written as a quoted string, for example 7 becomes "service_id":"7"}, while
		// start and option stay unquoted.
		return super.toString() + ",\"start\":" + started + ",\"option\":"
				+ option + ",\"service_id\":" + "\"" + serviceId + "\"}";
	}

}
