/*
 * Turns JSON text into UpdateEntity objects using one Gson instance per mapper. Each method gets
 * the full generic type from a TypeToken subclass and passes it to Gson.fromJson, so the element
 * type survives erasure. Parse errors surface as Gson's JsonSyntaxException, which the catch
 * blocks rethrow unchanged.
 */
package com.zaldeto.vuqio.config.data.entity.mapper;

import com.zaldeto.vuqio.config.data.entity.UpdateEntity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.util.Collection;

public class UpdateEntityJsonMapper {

    private final Gson gson;

    public UpdateEntityJsonMapper() {
        this.gson = new Gson();
    }

    /**
     * Transform from valid json string to {@link UpdateEntity}.
     *
     * @param updateJsonResponse A json representing a update profile.
     * @return {@link UpdateEntity}.
     * @throws com.google.gson.JsonSyntaxException if the json string is not a valid json structure
     * for a {@link UpdateEntity}.
     */
    public UpdateEntity transformUpdateEntity(String updateJsonResponse) throws JsonSyntaxException {
        final Type updateEntityType = new UpdateEntityTypeToken().getType();
        try {
            // Gson returns null for an empty input string, so callers must handle a null result as
            // well as the exception.
            return this.gson.fromJson(updateJsonResponse, updateEntityType);
        } catch (JsonSyntaxException jsonException) {
            throw jsonException;
        }
    }

    /**
     * Transform from valid json string to List of {@link UpdateEntity}.
     *
     * @param updateListJsonResponse A json representing a collection of update.
     * @return A collection of {@link UpdateEntity}.
     * @throws com.google.gson.JsonSyntaxException if the json string is not a valid json structure
     * for a {@link UpdateEntity}.
     */
    public Collection transformUpdateEntityCollection(String updateListJsonResponse) throws JsonSyntaxException {
        final Type updateListEntityType = new UpdateEntityListTypeToken().getType();
        try {
            // The raw Collection holds UpdateEntity elements because the token carries
            // List<UpdateEntity>; a JSON object where an array is expected throws
            // JsonSyntaxException.
            return this.gson.fromJson(updateListJsonResponse, updateListEntityType);
        } catch (JsonSyntaxException jsonException) {
            throw jsonException;
        }
    }
}
