/*
 * Holds one broadcast and derives display values from its two dates; the accessors map onto fields
 * whose names differ from what they store. The constructor fills the identity, channel, image and
 * service fields. buildTimeRange, calculateElapsedPercent and prepareState all read startDate and
 * endDate, so both dates must be set before any of them runs. compareTo orders broadcasts by start
 * and breaks ties by broadcast id, so two broadcasts that start at the same moment stay distinct
 * in a sorted set.
 */
package com.zaldeto.vuqio.feed;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * One broadcast of a programme, ordered by start date, then broadcast id. Pending alarms hold
 * serialized copies, so the field names stay fixed and the accessors say what they hold: category
 * is the broadcast id, title the programme id, endTime the channel name, icon/summary the
 * large/small image URLs, repeatRule the channel logo, location the service id, displayTime the
 * description, note the hashtags, progress the audience share, position the viewer count, order
 * the elapsed percent, extra the alarm id and tasks the viewers. state holds the tweet count, or
 * the elapsed percent after prepareState.
 */
public class ProgramSchedule implements Serializable, Comparable<ProgramSchedule> {

	/**
	 * Fixed at 1 so serialized copies keep matching this class; renaming or retyping a field makes
	 * older copies unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String title;
	private String name;
	private String category;
	/**
	 * genre and note start as "", so a default-constructed instance returns an empty string rather
	 * than null. The constructor overwrites genre with whatever it is given, null included.
	 */
	private String genre = "";
	private String endTime;
	private Date startDate;
	private Date endDate;
	private String icon;
	private String summary;
	private String repeatRule;
	private String location;
	private String displayTime;
	private String note = "";
	private String timeRange;
	private String extra;
	private float progress;
	private int position;
	private int state;
	private int order;
	private boolean enabled;
	/**
	 * A raw List, so no element type is enforced and readers of getViewers must cast.
	 */
	private List tasks;

	public ProgramSchedule() {
	}

	/**
	 * Each argument lands in a reused field: channelName goes to endTime and broadcastId goes to
	 * category. Description, hashtags, time range, counts and flags keep their defaults until
	 * their setters run.
	 */
	public ProgramSchedule(String programId, String name, String genre, String channelName, Date startDate,
			Date endDate, String largeImageUrl, String smallImageUrl, String channelLogo, String serviceId,
			String broadcastId) {
		this.title = programId;
		this.name = name;
		this.genre = genre;
		this.endTime = channelName;
		this.startDate = startDate;
		this.endDate = endDate;
		this.icon = largeImageUrl;
		this.summary = smallImageUrl;
		this.repeatRule = channelLogo;
		this.location = serviceId;
		this.category = broadcastId;
	}

	@Override
	public int compareTo(ProgramSchedule another) {
		int result = startDate.compareTo(another.startDate);
		// String.valueOf turns a null id into the text "null" instead of throwing. Ids compare as
		// text, so at equal starts "b10" sorts before "b2".
		if (result == 0) result = String.valueOf(category).compareTo(String.valueOf(another.category));
		return result;
	}

	/** "HH:mm - HH:mm" in the device zone from the start and end dates. */
	public void buildTimeRange() {
		// A new formatter on every call; the day is not shown, so 23:30 to 00:15 gives "23:30 -
		// 00:15".
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		timeRange = format.format(startDate) + " - " + format.format(endDate);
	}

	/**
	 * Only the time range is derived here; the day label comes from formatDate when it is asked
	 * for.
	 */
	public void prepareDates() {
		buildTimeRange();
	}

	/** Percent of the broadcast elapsed now, at most 100; -1 before it starts. */
	private int elapsedPercentNow() {
		long now = System.currentTimeMillis();
		long start = startDate.getTime();
		long length = endDate.getTime() - start;
		if (now < start) return -1;
		// An end not after the start counts as finished, which also keeps the division below from
		// dividing by zero.
		if (length <= 0 || now - start >= length) return 100;
		// Multiplying before dividing keeps precision in long arithmetic. For example, start
		// 20:00, end 21:00 and now 20:45 give 2,700,000 * 100 / 3,600,000 = 75. Truncation gives 0
		// for the first 36 seconds of that hour.
		return (int) ((now - start) * 100 / length);
	}

	/**
	 * A snapshot taken at call time; getElapsedPercent stays stale until this runs again.
	 */
	public void calculateElapsedPercent() {
		order = elapsedPercentNow();
	}

	/** The state becomes the elapsed percent, so a broadcast not yet started has a state below 1. */
	public void prepareState() {
		// Overwrites the tweet count, so after this call getState no longer returns that count.
		state = elapsedPercentNow();
	}

	/** Day of the start date, for the alarm list headers. */
	public String formatDate() {
		// Day and month only, zero-padded, in the default zone: 5 March gives "05/03".
		return new SimpleDateFormat("dd/MM").format(startDate);
	}

	public String getBroadcastId() { return category; }
	public void setBroadcastId(String broadcastId) { this.category = broadcastId; }
	public String getProgramId() { return title; }
	public void setProgramId(String programId) { this.title = programId; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getGenre() { return genre; }
	public void setGenre(String genre) { this.genre = genre; }
	public String getChannelName() { return endTime; }
	public void setChannelName(String channelName) { this.endTime = channelName; }
	public Date getStartDate() { return startDate; }
	public void setStartDate(Date startDate) { this.startDate = startDate; }
	public Date getEndDate() { return endDate; }
	public void setEndDate(Date endDate) { this.endDate = endDate; }
	public String getLargeImageUrl() { return icon; }
	public void setLargeImageUrl(String largeImageUrl) { this.icon = largeImageUrl; }
	public String getSmallImageUrl() { return summary; }
	public void setSmallImageUrl(String smallImageUrl) { this.summary = smallImageUrl; }
	public String getChannelLogo() { return repeatRule; }
	public void setChannelLogo(String channelLogo) { this.repeatRule = channelLogo; }
	public String getServiceId() { return location; }
	public void setServiceId(String serviceId) { this.location = serviceId; }
	public String getDescription() { return displayTime; }
	public void setDescription(String description) { this.displayTime = description; }
	public String getHashtags() { return note; }
	public void setHashtags(String hashtags) { this.note = hashtags; }
	public String getTimeRange() { return timeRange; }
	public void setTimeRange(String timeRange) { this.timeRange = timeRange; }
	public void setAlarmId(String alarmId) { this.extra = alarmId; }
	public float getAudienceShare() { return progress; }
	public void setAudienceShare(float audienceShare) { this.progress = audienceShare; }
	public int getViewerCount() { return position; }
	public void setViewerCount(int viewerCount) { this.position = viewerCount; }
	public int getState() { return state; }
	public void setState(int state) { this.state = state; }
	public int getElapsedPercent() { return order; }
	public void setElapsedPercent(int elapsedPercent) { this.order = elapsedPercent; }
	public boolean isEnabled() { return enabled; }
	public void setEnabled(boolean enabled) { this.enabled = enabled; }
	public List getViewers() { return tasks; }
	public void setViewers(List viewers) { this.tasks = viewers; }

	@Override
	public String toString() {
		// Missing fields print as "null" here, since plain concatenation is used.
		return name + " [" + category + "] " + startDate + " - " + endDate;
	}
}
