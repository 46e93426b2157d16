/*
 * Keeps a regex match as a detached MatchResult and exposes its group texts as a list of strings.
 */
package app.text;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;

/**
 * Snapshot of the matcher's current match, so later finds on the same matcher don't change it.
 */
final class RegexMatch implements MatchResultLike {
    private final MatchResult result;

    /**
     * The input argument is not stored. Only the matcher's current match is copied.
     */
    RegexMatch(Matcher matcher, CharSequence input) {
        this.result = matcher.toMatchResult();
    }

    /**
     * Group 0 (the whole match) first, then each group; "" for a group that took no part.
     */
    @Override
    public List<String> groupValues() {
        List<String> values = new ArrayList<>();
        // The loop runs up to and including groupCount, so a pattern with two groups yields three
        // entries.
        for (int i = 0; i <= result.groupCount(); i++) {
            String group = result.group(i);
            values.add(group == null ? "" : group);
        }
        return values;
    }
}
