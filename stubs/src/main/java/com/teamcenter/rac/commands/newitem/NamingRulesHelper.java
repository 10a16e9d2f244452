// Stand-in for the Teamcenter rich client API: finds the naming rules of types' properties.
package com.teamcenter.rac.commands.newitem;

import com.teamcenter.rac.kernel.NameFieldInfo;
import com.teamcenter.rac.kernel.TCComponentNameFieldType;
import com.teamcenter.rac.kernel.TCComponentNameRule;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;

public class NamingRulesHelper {
	private static final NamingRulesHelper INSTANCE = new NamingRulesHelper();

	public static NamingRulesHelper getInstance() {
		return INSTANCE;
	}

	/** One rule per type and property pair; null where none is attached. */
	public NamingRule[] getNamingRules(TCSession session, String[] types, String[] properties) {
		NamingRule[] rules = new NamingRule[types.length];
		try {
			TCComponentNameFieldType nameField = (TCComponentNameFieldType) session.getTypeComponent("NameField");
			for (int i = 0; i < types.length; i++) {
				NameFieldInfo info = nameField.askAttachedRule(types[i], properties[i]);
				TCComponentNameRule rule = info == null ? null : info.getAttachedNameRule();
				if (rule != null) {
					rules[i] = new NamingRule(rule.getPatterns(), rule.getProperty("preferred_pattern"), rule.getProperty("rule_condition"));
				}
			}
		} catch (TCException e) {
			return rules;
		}
		return rules;
	}
}
