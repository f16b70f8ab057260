/*
 * Turns JSON text into objects through one Gson instance that every caller shares.
 */
package com.miritix.kira.kiralibrary.tools;

import com.google.gson.Gson;

public class MGson {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }
}
