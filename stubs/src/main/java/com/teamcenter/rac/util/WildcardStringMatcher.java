// Stand-in for the Teamcenter rich client API: matches texts against a pattern with * and ?, ignoring case.
package com.teamcenter.rac.util;

import java.util.regex.Pattern;

public class WildcardStringMatcher {
	private final Pattern pattern;

	public WildcardStringMatcher(String wildcard) {
		StringBuilder regex = new StringBuilder();
		for (char c : wildcard.toCharArray()) {
			if (c == '*')
				regex.append(".*");
			else if (c == '?')
				regex.append('.');
			else
				regex.append(Pattern.quote(String.valueOf(c)));
		}
		pattern = Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	}

	public boolean match(String text) {
		return text != null && pattern.matcher(text).matches();
	}
}
