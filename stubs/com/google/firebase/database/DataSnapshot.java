// Stand-in for Firebase Realtime Database's DataSnapshot: the JSON read from the document.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.ParameterizedType;

public class DataSnapshot {
    private final JsonElement value;

    DataSnapshot(JsonElement value) {
        this.value = value;
    }

    /** Converts the JSON to the indicator's type argument; JSON of another shape throws. */
    public <T> T getValue(GenericTypeIndicator<T> typeIndicator) {
        ParameterizedType indicatorType = (ParameterizedType) typeIndicator.getClass().getGenericSuperclass();
        return new Gson().fromJson(value, indicatorType.getActualTypeArguments()[0]);
    }
}
