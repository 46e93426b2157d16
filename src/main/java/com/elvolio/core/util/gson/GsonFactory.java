/*
 * Lazily builds one shared Gson with HTML escaping turned off, so characters such as < and = are
 * written as they are.
 */
package com.elvolio.core.util.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonFactory {

    private static Gson gson;

    public static synchronized Gson getSingletonGson() {
        if (gson == null) {
            gson = new GsonBuilder().disableHtmlEscaping().create();
        }
        return gson;
    }
}
