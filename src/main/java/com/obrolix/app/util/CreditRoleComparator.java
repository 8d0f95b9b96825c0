/*
 * Sorts credit Pairs so that the most important role comes first. The role is the Pair's second
 * value, which is looked up in a static map filled once when the class loads; the first value
 * plays no part. Higher weights sort earlier.
 */
package com.obrolix.app.util;

import android.util.Pair;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * A <code>Comparator</code> that compares two <code>Pair</code>
 * objects' roles (their second element) by their pre established
 * importance weights on a static map.
 * 
 */
public class CreditRoleComparator implements Comparator
{

	/**
	 * Keys must match role strings exactly, accents and case included, because the lookup is a
	 * plain HashMap get.
	 */
	private static final Map 	roleWeights = new HashMap();
			

	/**
	 * Sets the weights of all the known roles
	 */
	static
	{
		roleWeights.put("Artista invitado", 900);
		roleWeights.put("Presentador", 800);
		roleWeights.put("Intérprete", 700);
		roleWeights.put("Director", 600);
		roleWeights.put("Creador", 500);
		roleWeights.put("Guión", 400);
		roleWeights.put("Música", 300);
		roleWeights.put("Director de fotografía", 200);
		roleWeights.put("Productora", 100);
	}

	/**
	 * Compares two <code>Pair</code> objects by the importance of their role compared to the rest
	 * @param o1 the first Pair object to be compared
	 * @param o2 the second Pair object to be compared
	 * @return 	an integer value indicating if the first element is more 
	 * 			relevant than the second  or otherwise. (<0 if more, 0 if 
	 * 			equal, >0 otherwise)
	 */
	public int compare(Object o1, Object o2)
	{
		return compareRoles((Pair) o1, (Pair) o2);
	}

	/**
	 * Compares two <code>Pair</code> objects by turning their role into a weight.
	 * Uses the <code>roleWeights</code> static map; unknown roles weigh 350.
	 * @param pairMember1 the first <code>Pair</code> object to be compared
	 * @param pairMember2 the second <code>Pair</code> object to be compared
	 * @return 	an integer value indicating if the first element is more 
	 * 			relevant than the second (<0 if more, 0 if equal, >0 otherwise)
	 */
	public int compareRoles(Pair pairMember1, Pair pairMember2){
		Integer rating1 = (Integer) roleWeights.get(pairMember1.second);
		Integer rating2 = (Integer) roleWeights.get(pairMember2.second);
		
		// An unlisted role lands between the 400 and 300 entries, and a null role also weighs 350.
		if (rating1 == null) rating1 = 350;
		if (rating2 == null) rating2 = 350;
		
		// The arguments are reversed to get descending order: 900 against 350 gives
		// 350.compareTo(900) < 0, so the first pair sorts first.
		return rating2.compareTo(rating1);
	}

}
