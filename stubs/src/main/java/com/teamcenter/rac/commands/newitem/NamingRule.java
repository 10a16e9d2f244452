// Stand-in for the Teamcenter rich client API: the naming rule of a type's property, as the new-item dialogs use it.
package com.teamcenter.rac.commands.newitem;

import java.util.Arrays;

public class NamingRule {
	private final String[] patterns;
	private final String preferred;
	private final String condition;

	public NamingRule(String[] patterns, String preferred, String condition) {
		this.patterns = patterns;
		this.preferred = preferred == null || preferred.isEmpty() ? null : preferred;
		this.condition = condition;
	}

	public String[] getPatterns() {
		return patterns.clone();
	}

	public String getPreferredPattern() {
		return preferred != null ? preferred : patterns.length > 0 ? patterns[0] : null;
	}

	public String getCondition() {
		return condition;
	}

	public boolean patternPresent(String pattern) {
		return Arrays.asList(patterns).contains(pattern);
	}
}
