package com.caltelix.cmi.r2.application.treetable.search;

import com.teamcenter.rac.util.WildcardStringMatcher;

/**
 * Searcher class, that matches the criteria.
 */
public class SearchMatcher
{
    /**
     * The real matcher.
     */
    private WildcardStringMatcher matcher;
    /**
     * Case sensitivity.
     */
    private boolean caseSensitive;

    /**
     * Constructs a new matcher.
     * 
     * @param criteria
     *            the search criteria.
     * @param caseSensitive
     *            should the search be case sensitive.
     */
    public SearchMatcher(String criteria, boolean caseSensitive)
    {
        super();
        this.caseSensitive = caseSensitive;
        // Criteria must not be null. When matching is not case-sensitive, both criteria and text
        // are lowercased.
        String crit;
        if (caseSensitive)
        {
            crit = criteria;
        }
        else
        {
            crit = criteria.toLowerCase();
        }
        // Surrounding stars make the criteria match anywhere in the text. For example, "bolt"
        // becomes "*bolt*", which matches "m8 bolt" once "M8 Bolt" is lowercased.
        crit = "*" + crit + "*"; //$NON-NLS-1$ //$NON-NLS-2$
        matcher = new WildcardStringMatcher(crit);
    }

    /**
     * Checks whether or not the text matches the criteria.
     * 
     * @param text
     *            the text to match against.
     * @return <code>true</code> if it matches, <code>false</code> otherwise.
     */
    public boolean matches(String text)
    {
        // Text must not be null; SearchIterator filters out null cell values before calling this.
        String textToMatch;
        if (caseSensitive)
        {
            textToMatch = text;
        }
        else
        {
            textToMatch = text.toLowerCase();
        }
        return matcher.match(textToMatch);
    }
}
