/*
 * Reduces a list of item revisions to one revision per item id, choosing in each group the entry
 * whose last_mod_date is latest. Each input revision is wrapped in a RevisionEntry that reads its
 * id and date once. Each entry is appended to the first group with an equal id or starts a new
 * group, and the groups are then read in creation order. The grouping state is a static field
 * cleared at the start of each call, and the public method is synchronized so that calls do not
 * share it at the same time.
 */
package com.caltelix.cmi.util;

import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

public class RevisionGrouper {
	private static Logger logger=Logger.getLogger(RevisionGrouper.class);
	
	private static class RevisionEntry {
		String					key=null;
		Date					lastModDate=null;
		TCComponentItemRevision	revision=null;
		
		/**
		 * If reading the id throws, both key and date stay null; if only the date read throws, the
		 * key is kept.
		 */
		RevisionEntry(TCComponentItemRevision rev) {
			revision=rev;
			
			try {
				key=DatasetUtil.getItemId(revision);
				lastModDate=revision.getDateProperty("last_mod_date");
			}
			catch (TCException ex) {
				LogUtil.warn(logger, ex.toString());
			}
		}
	}
	
	private static class RevisionGroup {
		String					key=null;
		Vector<RevisionEntry>	entries=new Vector<RevisionEntry>();
		
		RevisionGroup(RevisionEntry entry) {
			key=entry.key;
			
			addEntry(entry);
		}
		
		void addEntry(RevisionEntry entry) {
			entries.add(entry);
		}
		
		/**
		 * An entry with a null key matches no group, so each such revision ends up alone in its
		 * own group and is returned unchanged.
		 */
		boolean matches(RevisionEntry entry) {
			boolean isMatch=false;
			
			if(entry != null && entry.key != null) {
				if(entry.key.equals(key)) {
					isMatch = true;
				}
			}
			
			return isMatch;
		}
		
		/**
		 * The first entry seeds the result. A later entry wins only if its date is strictly after
		 * the current one, so ties keep the earlier entry. A seed without a date is replaced by the
		 * first entry that has one.
		 */
		TCComponentItemRevision latestRevision() {
			TCComponentItemRevision	latestRev=null;
			Date					latestDate=null;
			
			for(int i=0; i<entries.size(); i++) {
				RevisionEntry entry=entries.get(i);
				
				if(entry != null) {
					if(latestRev == null) {
						latestRev = entry.revision;
						latestDate = entry.lastModDate;
					}
					else if(entry.lastModDate != null) {
						if(latestDate == null || latestDate.before(entry.lastModDate)) {
							latestRev = entry.revision;
							latestDate = entry.lastModDate;
						}
					}
				}
			}
			
			return latestRev;
		}
	}
	
	private static Vector<RevisionGroup>	groups=new Vector<RevisionGroup>();
	
	/**
	 * Null or empty input is returned as the same reference; otherwise a new list with one
	 * revision per group is returned in order of first appearance. For example, A/1 modified at
	 * time 5, B/1 at time 3 and A/2 at time 7 form groups A and B, and the result is [A/2, B/1].
	 */
	public static synchronized List<TCComponentItemRevision> latestRevisionsByKey(List<TCComponentItemRevision> itemRevisions) {
		List<TCComponentItemRevision>	latestRevs=itemRevisions;
		
		groups.clear();
		
		if(itemRevisions != null && 0 < itemRevisions.size()) {
			for(int index=0; index<itemRevisions.size(); index++) {
				RevisionEntry entry=new RevisionEntry(itemRevisions.get(index));
				
				boolean isInGroup=false;
				for(int j=0; !isInGroup && j<groups.size(); j++) {
					RevisionGroup group=groups.get(j);
					
					if(group.matches(entry)) {
						group.addEntry(entry);
						isInGroup = true;
					}
				}
				
				if(!isInGroup) {
					groups.add(new RevisionGroup(entry));
				}
			}
			
			latestRevs = new ArrayList<TCComponentItemRevision>();
			
			for(int index=0; index<groups.size(); index++) {
				RevisionGroup group=groups.get(index);
				
				if(group != null) {
					latestRevs.add(group.latestRevision());
				}
			}
		}
		
		return latestRevs;
	}
}
