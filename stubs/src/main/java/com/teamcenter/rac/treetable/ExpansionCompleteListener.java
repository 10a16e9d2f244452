// Stand-in for the Teamcenter rich client API: told when a node's children are loaded and it may be shown
// expanded.
package com.teamcenter.rac.treetable;

public interface ExpansionCompleteListener {
	void expansionComplete(TreeTableNode node);
}
