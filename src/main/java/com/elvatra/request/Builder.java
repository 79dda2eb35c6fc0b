package com.elvatra.request;

import com.elvatra.CachePolicy;

import java.util.HashMap;
import java.util.List;

/** Builds a {@link FetchTask}; settings left unset take the {@code internal.Config} defaults. */
public class Builder {

    final String url;
    final String name;
    final String path;
    final HashMap<String, List<String>> headers = new HashMap<>();
    CachePolicy cachePolicy;
    Object tag;
    int connectTimeout;
    int readTimeout;
    String userAgent;

    /** Downloads {@code url} into the file {@code name} in the folder {@code path}. */
    public Builder(String url, String path, String name) {
        this.url = url;
        this.path = path;
        this.name = name;
    }

    public FetchTask build() {
        return new FetchTask(this);
    }
}
