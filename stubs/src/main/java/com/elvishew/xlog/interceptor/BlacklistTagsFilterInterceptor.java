// Stand-in for xlog's BlacklistTagsFilterInterceptor: drops lines of the given tags.
package com.elvishew.xlog.interceptor;

import java.util.Arrays;
import java.util.List;

public class BlacklistTagsFilterInterceptor {
    private final List<String> blacklist;

    public BlacklistTagsFilterInterceptor(String... tags) {
        blacklist = Arrays.asList(tags);
    }

    /** Whether a line with this tag is let through. */
    public boolean accepts(String tag) {
        return !blacklist.contains(tag);
    }
}
