/*
 * Orders ProgramSchedule entries so that back-to-back programmes line up: a programme that ends
 * exactly when another starts comes first, and all other pairs fall back to the order of their
 * TimeRange values.
 */
package com.obrolix.app.util;

import com.zaldeto.vuqio.feed.ProgramSchedule;

import java.util.Comparator;

/**
 * A <code>Comparator</code> that compares two <code>ProgramSchedule</code>
 * objects relevance to the dates.
 * 
 */
public class MediaComparator implements Comparator
{
	/**
	 * Compares two <code>ProgramSchedule</code> objects by their dates.
	 * @param media1 the first <code>ProgramSchedule</code> object to be compared
	 * @param media2 the second <code>ProgramSchedule</code> object to be compared
	 * @return 	an integer value indicating if the first element is more 
	 * 			relevant than the second (<0 if relevant, 0 if equal and 
	 * 			>0 otherwise)
	 */
	public int compare(Object media1, Object media2)
	{
		return compareMedia( (ProgramSchedule) media1, (ProgramSchedule) media2);
	}

	/**
	 * Compares two <code>ProgramSchedule</code> objects by their dates.
	 * Result depends on if:
	 *  -mediaCompare1.endDate == mediaCompare2.startDate ==> <0
	 *  -mediaCompare2.endDate == mediaCompare1.startDate ==> >0
	 * otherwise, result is the TimeRange.compareTo result
	 * @param mediaCompare1 the first <code>ProgramSchedule</code> object to be compared
	 * @param mediaCompare2 the second <code>ProgramSchedule</code> object to be compared
	 * @return 	an integer value indicating if the first element is more 
	 * 			relevant than the second (<0 if relevant, 0 if equal and 
	 * 			>0 otherwise)
	 */
	public int compareMedia(ProgramSchedule mediaCompare1, ProgramSchedule mediaCompare2)
	{
		// Adjacency is tested with equals on the boundary dates, so 20:00–21:00 against
		// 21:00–22:00 gives -1 and the reverse pair gives 1, while any gap or overlap skips both
		// checks. The checks run in this order, so when each entry ends as the other starts, -1
		// wins.
		if (mediaCompare1.getEndDate().equals(mediaCompare2.getStartDate())){
			return -1;
		} else if (mediaCompare2.getEndDate().equals(mediaCompare1.getStartDate())) {
			return 1;
		} else {
			return mediaCompare1.getTimeRange().compareTo(mediaCompare2.getTimeRange());
		}
	}

}
