/*
 * Tests whether text contains a pattern using the platform's wildcard matcher, optionally ignoring
 * case by lower-casing both the pattern and the text.
 */
package com.caltelix.cmi.r2.application.treetable.search;

import com.teamcenter.rac.util.WildcardStringMatcher;

public class CMISearchMatcher {
    private WildcardStringMatcher matcher;
    private boolean isCaseSensitive;
    
    public CMISearchMatcher(String pattern, boolean isCaseSensitive) {
        this.isCaseSensitive = isCaseSensitive;
        String search = null;
        if (isCaseSensitive) {
            search = pattern;
        } else {
            search = pattern.toLowerCase();
        }
        // Wrapping the pattern in asterisks lets it match anywhere: 'bolt' becomes '*bolt*', which
        // fits 'm6 bolt' once case is folded.
        search = "*" + search + "*";
        matcher = new WildcardStringMatcher(search);
    }
    
    public boolean match(String str) {
        String toMatch = null;
        if (isCaseSensitive) {
            toMatch = str;
        } else {
            toMatch = str.toLowerCase();
        }
        return matcher.match(toMatch);
    }
}
