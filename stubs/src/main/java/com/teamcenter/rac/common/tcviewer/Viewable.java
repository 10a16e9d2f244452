// Stand-in for the Teamcenter rich client API: something a viewer can show (a BOM line node).
package com.teamcenter.rac.common.tcviewer;

public interface Viewable {
}
