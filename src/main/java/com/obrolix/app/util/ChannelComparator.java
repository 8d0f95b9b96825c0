/*
 * Orders channel Items for sorting, most relevant first. With a custom weight map, it ranks items
 * by the weight of each subtitle and ignores schedules. Without one, channels with schedule
 * entries come before those without, and two scheduled channels are ranked by scoreFor. scoreFor
 * uses the first nonzero audience share and otherwise falls back to the fixed weights in the
 * static map, keyed by channel name.
 */
package com.obrolix.app.util;

import com.zaldeto.vuqio.feed.Item;
import com.zaldeto.vuqio.feed.ProgramSchedule;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A <code>Comparator</code> that orders channel <code>Item</code>
 * objects by custom weights or by the progress of their schedule.
 * 
 */
public class ChannelComparator implements Comparator
{
	
	/**
	 * The fallback weights are 195–200, all below the 201 base that any positive audience share
	 * produces, so channels with a share always outrank these.
	 */
	private static final Map channelWeights = new HashMap();
	Map customWeights = null;

	static
	{
		channelWeights.put("La 1", 200);
		channelWeights.put("Antena 3", 198);
		channelWeights.put("Cuatro", 197);
		channelWeights.put("Telecinco", 196);
		channelWeights.put("laSexta", 195);
	}

	/**
	 * Compares two channel <code>Item</code> objects.
	 * @param chan1 the first <code>Item</code> object to be compared
	 * @param chan2 the second <code>Item</code> object to be compared
	 * @return 	an integer value indicating if the first element is more 
	 * 			relevant than the second (<0 if relevant, 0 if equal and 
	 * 			>0 otherwise)
	 */
	public int compare(Object chan1, Object chan2)
	{
		return compareChannels( (Item) chan1, (Item) chan2);
	}

	public ChannelComparator(Map weights) {
		customWeights = weights;
	}

	public int compareChannels(Item chan1, Item chan2)
	{
		int result = 0;
		
		if (customWeights != null) {
			result = compareByCustomWeights(chan1, chan2);
		} else if (chan2.getChildren().size() > 0 && chan1.getChildren().size() <= 0){
			result = 1;
		} else if (chan2.getChildren().size() <= 0 && chan1.getChildren().size() > 0){
			result = -1;
		} else if (chan2.getChildren().size() <= 0 && chan1.getChildren().size() <= 0){
			result = 0;
		} else {
			int score1 = scoreFor(chan1.getSubtitle(), chan1.getChildren());
			int score2 = scoreFor(chan2.getSubtitle(), chan2.getChildren());
			result = score2 - score1;
		}
		return result;
	}

	private int compareByCustomWeights(Item chan1, Item chan2) {
		int score1 = 0;
		int score2 = 0;
		if (customWeights.containsKey(chan1.getSubtitle()))
			score1 = (Integer)customWeights.get(chan1.getSubtitle());
		if (customWeights.containsKey(chan2.getSubtitle()))
			score2 = (Integer)customWeights.get(chan2.getSubtitle());
		// Subtitles missing from the map weigh 0; score2 - score1 puts the heavier item first, so
		// weights of 10 against 0 give -10 when chan1 is the heavier.
		return score2 - score1;
	}

	public int scoreFor(String channel, ArrayList schedule) {
		int score = 0;
		
		for (Iterator s = schedule.iterator(); s.hasNext();){
			ProgramSchedule entry = (ProgramSchedule) s.next();
			
			if (entry.getAudienceShare() == 0) 
				continue;
			
			// Only the first nonzero share counts; for example, a share of 2.5 scores 201 + 25 =
			// 226.
			score = 201+(int)(entry.getAudienceShare()*10);
			break;
		}
		
		// The static weight applies only when no share was found, so a listed channel with no
		// share data scores 195–200 and an unlisted one scores 0.
		if (channelWeights != null && channelWeights.containsKey(channel) && score == 0) {
			score = (Integer)channelWeights.get(channel);
		}
		
		return score;
	}

}
