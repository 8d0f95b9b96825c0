/*
 * Orders RankedItem objects by ascending getLimit: limits 7 and 3 put 3 first, since 3 minus 7 is
 * negative.
 */
package com.zaldeto.vuqio.adapters;

import com.zaldeto.vuqio.feed.RankedItem;

import java.util.Comparator;

class ItemOrderComparator implements Comparator {
    final ChatDatabase outer;

    ItemOrderComparator(final ChatDatabase chatDatabase) {
        outer = chatDatabase;
    }

    @Override
    public int compare (Object lhs, Object rhs) {

        // Both arguments must be RankedItem, or the casts throw ClassCastException.
        return this.compareIndex((RankedItem)lhs, (RankedItem)rhs);
    }

    public int compareIndex(RankedItem first, RankedItem second) {
        return first.getLimit() - second.getLimit();
    }
}
