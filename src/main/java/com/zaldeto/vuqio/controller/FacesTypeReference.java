package com.zaldeto.vuqio.controller;

import java.util.Map;

import org.codehaus.jackson.type.TypeReference;

/**
 * Type of the status JSON read by cacheTweets: an object of named values.
 */
class FacesTypeReference extends TypeReference<Map<String, Object>> {
	final TwitterController controller;

	FacesTypeReference(TwitterController controller) {
		this.controller = controller;
	}
}
