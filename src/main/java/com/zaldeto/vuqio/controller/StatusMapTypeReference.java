/*
 * TypeReference subclass whose generic superclass carries Map<String, Object>, so a Jackson
 * ObjectMapper can read a JSON object into that map type.
 */
package com.zaldeto.vuqio.controller;

import java.util.Map;

import org.codehaus.jackson.type.TypeReference;

/**
 * Type of the status JSON read by cacheTweets: an object of named values.
 */
class StatusMapTypeReference extends TypeReference<Map<String, Object>> {
	final TwitterController controller;

	StatusMapTypeReference(TwitterController controller) {
		this.controller = controller;
	}
}
