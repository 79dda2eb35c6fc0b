// Stand-in for xlog's BlacklistTagsFilterInterceptor under its obfuscated name: drops lines of the given tags.
package com.elvishew.xlog.b;

import java.util.Arrays;
import java.util.List;

public class b_2 {
    private final List<String> blacklist;

    public b_2(String... tags) {
        blacklist = Arrays.asList(tags);
    }

    /** Whether a line with this tag is let through. */
    public boolean a(String tag) {
        return !blacklist.contains(tag);
    }
}
