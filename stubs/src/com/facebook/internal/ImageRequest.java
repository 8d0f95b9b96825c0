// Stand-in for the Facebook Android SDK 3.x internal ImageRequest (sign-in service): builds a user's Graph picture URL.
package com.facebook.internal;

import java.net.URI;
import java.net.URISyntaxException;

public class ImageRequest {

    public static URI getProfilePictureUrl(String userId, int width, int height) throws URISyntaxException {
        StringBuilder query = new StringBuilder("migration_overrides={october_2012:true}");
        if (height > 0) {
            query.insert(0, "height=" + height + "&");
        }
        if (width > 0) {
            query.insert(0, "width=" + width + "&");
        }
        return new URI("https", "graph.facebook.com", "/" + userId + "/picture", query.toString(), null);
    }
}
