/*
 * Each test builds its own inputs and checks one production piece. ProgramGuideManager's singleton
 * turns parsed times into slot indexes, and ChannelComparator sorts hand-built Items with and
 * without a map of previous positions. LinksController writes a fetched JSON array of encrypted
 * links, which a fresh ChatDatabase on the same Robolectric application reads back per channel id.
 */
package com.zaldeto.vuqio.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obrolix.app.util.ChannelComparator;
import com.zaldeto.vuqio.adapters.ChatDatabase;
import com.zaldeto.vuqio.feed.AppConfig;
import com.zaldeto.vuqio.feed.Item;
import com.zaldeto.vuqio.feed.ProgramSchedule;
import com.zaldeto.vuqio.feed.RankedItem;

import org.cryptonode.jncryptor.AES256JNCryptor;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/** Rules the guide rests on: the half-hour slot of a date, the order of the channels, the stored IPTV links. */
@RunWith(RobolectricTestRunner.class)
public class GuideRulesTest {

	@Test
	public void slotIsTheUtcHalfHourOfTheDay() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// The default zone is moved away from UTC so that slots counted in local time would not
		// match. The finally block restores the zone for the tests that follow.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Madrid"));
		try {
			SimpleDateFormat utc = new SimpleDateFormat("HH:mm:ss");
			utc.setTimeZone(TimeZone.getTimeZone("UTC"));
			ProgramGuideManager guide = ProgramGuideManager.getInstance();
			String[] times = { "00:00:00", "00:29:59", "00:30:00", "10:45:00", "23:59:59" };
			// The slot is the minutes since UTC midnight divided by 30. For example, 10:45 is 645
			// minutes and 645 / 30 = 21, while 23:59:59 gives 47, the last of 48 slots.
			int[] slots = { 0, 0, 1, 21, 47 };
			for (int i = 0; i < times.length; i++) {
				assertEquals(times[i], slots[i], guide.getSlotIndex(utc.parse(times[i])));
			}
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void channelsSortByAiringShareThenMainChannelsThenEmptyOnesOrByThePreviousOrder() {
		// Without a previous order, share 30 goes before share 12.5. The zero-share channels
		// follow in the comparator's own main-channel order, and the channel with no programmes at
		// all ends the list.
		List<Item> channels = Arrays.asList(channel("Cuatro"), channel("Local", 0f), channel("Antena 3", 0f),
				channel("Neox", 0f, 12.5f), channel("La 1", 0f), channel("Telecinco", 30f));
		Collections.sort(channels, new ChannelComparator(null));
		assertEquals(Arrays.asList("Telecinco", "Neox", "La 1", "Antena 3", "Local", "Cuatro"), names(channels));

		Map<String, Integer> previous = new HashMap<String, Integer>();
		previous.put("Cuatro", 16);
		previous.put("La 1", 15);
		previous.put("Neox", 14);
		// With a map of previous positions, the mapped channels come first by descending value
		// (16, 15, 14), even ahead of the share-30 channel.
		Collections.sort(channels, new ChannelComparator(previous));
		assertEquals(Arrays.asList("Cuatro", "La 1", "Neox"), names(channels).subList(0, 3));
	}

	@Test
	public void linksAreStoredPerChannelAndReadDecryptedInOptionOrder() throws Exception {
		// Ids come both as numbers and as a string. Of the three links of channel 3, the one that
		// is plain Base64 rather than an encrypted blob is not among the two read back.
		JSONArray fetched = new JSONArray()
				.put(new JSONObject().put("_id", 3).put("links", new JSONObject()
						.put("a3_web", blob("{\"js\":\"http://h/parse.js\",\"path\":\"http://h/a3\",\"option\":2,"
								+ "\"config\":{\"Referer\":\"http://h/\"}}"))
						.put("a3_sd", blob("{\"js\":\"\",\"path\":\"http://h/a3.m3u8\",\"option\":1,\"config\":{}}"))
						.put("a3_old", Base64.getEncoder().encodeToString("plain".getBytes(StandardCharsets.UTF_8)))))
				.put(new JSONObject().put("_id", "cuatro").put("links", new JSONObject().put("c", "x")))
				.put(new JSONObject().put("_id", 5).put("links", new JSONObject()
						.put("t5", blob("{\"js\":\"\",\"path\":\"http://h/t5\",\"option\":1,\"config\":{}}"))));
		new LinksController(RuntimeEnvironment.getApplication()).storeLinks(fetched);

		ChatDatabase database = new ChatDatabase(RuntimeEnvironment.getApplication());
		// Links come back ordered by option, so option 1 comes before option 2.
		List<RankedItem> a3 = database.getLinkPrograms(3);
		assertEquals(2, a3.size());
		// Each RankedItem carries the link's path as its name, its js as its label, its option as
		// its limit and its config map as its values.
		assertEquals("http://h/a3.m3u8", a3.get(0).getName());
		assertEquals("", a3.get(0).getLabel());
		assertEquals("http://h/a3", a3.get(1).getName());
		assertEquals(2, a3.get(1).getLimit());
		assertEquals("http://h/parse.js", a3.get(1).getLabel());
		assertEquals("http://h/", a3.get(1).getValues().get("Referer"));
		// Channel 5 has one link stored under a numeric id, so it is found both by the check and
		// by the list.
		assertTrue(database.hasLinksForService(5));
		assertEquals(1, database.getLinkPrograms(5).size());
	}

	/** A link as the IPTV provider sends it: Base64 of its JNCryptor encryption under the app's password. */
	static String blob(String json) throws Exception {
		return Base64.getEncoder().encodeToString(new AES256JNCryptor().encryptData(
				json.getBytes(StandardCharsets.UTF_8), AppConfig.cryptorPassword.toCharArray()));
	}

	/** A channel whose programmes have these shares of the current audience (0 when not airing). */
	static Item channel(String name, float... shares) {
		Item channel = new Item();
		channel.setSubtitle(name);
		ArrayList<ProgramSchedule> programmes = new ArrayList<ProgramSchedule>();
		for (float share : shares) {
			ProgramSchedule p = new ProgramSchedule();
			p.setAudienceShare(share);
			programmes.add(p);
		}
		// When no shares are given, the channel gets an empty programme list, which is the case
		// the comparator puts last.
		channel.setChildren(programmes);
		return channel;
	}

	/**
	 * Reads each channel's subtitle, which is where channel() stores the name.
	 */
	static List<String> names(List<Item> channels) {
		List<String> names = new ArrayList<String>();
		for (Item channel : channels) {
			names.add(channel.getSubtitle());
		}
		return names;
	}
}
