// Stand-in for the Teamcenter rich client API: the saved query type.
package com.teamcenter.rac.kernel;

public class TCComponentQueryType extends TCComponentType {
	protected TCComponentQueryType(TCSession session, String typeName, TCComponentType parent) {
		super(session, typeName, parent);
	}

	public TCComponent find(String name) throws TCException {
		for (TCComponent c : session.getStore().all()) {
			if (c instanceof TCComponentQuery && name.equals(c.getProperty("query_name"))) {
				return c;
			}
		}
		return null;
	}

	/** Makes a query from a clause "SELECT qid FROM class WHERE "attr" = "${entry=}" AND ...". */
	public TCComponentQuery create(String name, String description, String className, String clause, int flags)
			throws TCException {
		TCComponentQuery query = (TCComponentQuery) newComponent(null);
		query.define(name, description, className, TCComponentQuery.entriesOfClause(clause));
		return query;
	}
}
