// Stand-in for Firebase Realtime Database's com.google.firebase.database.DataSnapshot: the data at a location, read once.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private static final Gson gson = new Gson();

    private final String key;
    private final JsonElement value;

    DataSnapshot(String key, JsonElement value) {
        this.key = key;
        this.value = value == null || value.isJsonNull() ? null : value;
    }

    public String getKey() {
        return key;
    }

    /**
     * The data as Firebase gives it: Map, List, String, Boolean, Long (whole numbers), Double, or null.
     */
    public Object getValue() {
        return toFirebaseValue(value);
    }

    public <T> T getValue(Class<T> valueType) {
        // Maps the JSON with Gson rules, so private fields are filled and no no-argument
        // constructor is needed; Firebase's own mapper reads only public fields and getter/setter
        // pairs and throws for a class without a no-argument constructor.
        return value == null ? null : gson.fromJson(value, valueType);
    }

    /**
     * The children in the database's order (keys that are integers first, by number; then the others, by text).
     */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value != null && value.isJsonObject()) {
            List<String> keys = new ArrayList<>(value.getAsJsonObject().keySet());
            keys.sort(FirebaseDatabase.KEY_ORDER);
            for (String childKey : keys) {
                children.add(new DataSnapshot(childKey, value.getAsJsonObject().get(childKey)));
            }
        } else if (value != null && value.isJsonArray()) {
            JsonArray array = value.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                // Each null element of a JSON array still becomes a child here, with a null value;
                // Firebase lists only children that hold data.
                children.add(new DataSnapshot(String.valueOf(i), array.get(i)));
            }
        }
        return children;
    }

    /**
     * The data at a relative path ("a/b"); its value is null when there is none.
     */
    public DataSnapshot child(String path) {
        JsonElement current = value;
        String childKey = key;
        for (String segment : path.split("/")) {
            if (segment.isEmpty()) {
                continue;
            }
            childKey = segment;
            current = childOf(current, segment);
        }
        return new DataSnapshot(childKey, current);
    }

    public boolean hasChild(String path) {
        return child(path).value != null;
    }

    private static JsonElement childOf(JsonElement element, String segment) {
        if (element != null && element.isJsonObject()) {
            return element.getAsJsonObject().get(segment);
        }
        if (element != null && element.isJsonArray() && segment.matches("\\d+")) {
            int index = Integer.parseInt(segment);
            return index < element.getAsJsonArray().size() ? element.getAsJsonArray().get(index) : null;
        }
        return null;
    }

    private static Object toFirebaseValue(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonObject()) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : ((JsonObject) element).entrySet()) {
                map.put(entry.getKey(), toFirebaseValue(entry.getValue()));
            }
            return map;
        }
        if (element.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : element.getAsJsonArray()) {
                list.add(toFirebaseValue(item));
            }
            return list;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isNumber()) {
            double number = primitive.getAsDouble();
            return number == Math.rint(number) && Math.abs(number) < Long.MAX_VALUE ? (Object) primitive.getAsLong() : (Object) number;
        }
        return primitive.getAsString();
    }
}
