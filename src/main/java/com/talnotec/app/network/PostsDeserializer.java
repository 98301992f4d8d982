/*
 * Turns a Post JSON element into a Post using Gson's default mapping, then fills its integer id
 * from the parsed id value.
 */
package com.talnotec.app.network;

import com.talnotec.app.data.models.response.homefeed.Post;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class PostsDeserializer implements JsonDeserializer<Post> {
    @Override
    public Post deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        // A fresh Gson without this deserializer registered avoids recursing back into
        // deserialize.
        Post post = new GsonBuilder().create().fromJson(json, Post.class);

        post.setIntegerId(Integer.valueOf(post.getId()));

        return post;
    }
}
