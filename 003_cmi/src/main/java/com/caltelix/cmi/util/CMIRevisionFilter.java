package com.caltelix.cmi.util;

import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

/** 
 * This utility class is used to filter a list of item revisions.
 * The result is a list containing item revisions, that are the 'latest'
 * revisions possible.
 */	
public class CMIRevisionFilter {
	
	/** Logger for this class */
	private static Logger logger = Logger.getLogger(CMIRevisionFilter.class);

	/** This inner class temporary holds the data from each revision, 
	 *  to use during the compare of the revisions within one item.
	 */
	private static class CMIRevisionFilterRevisions {
		
		/** Item Id of TCComponentItemRevision rev */
		String itemId = null;
			
		/** 'Latest' modification date - extracted from TCComponentItemRevision rev */ 
		Date lastModDate = null;

		/** TCComponentItemRevision to attach to this instance */	
		TCComponentItemRevision rev = null;
	
		/**
		 * Constructor.
		 * 
		 * @param origRev
		 *            the item revision to collect information for
		 */
		CMIRevisionFilterRevisions(TCComponentItemRevision origRev) {		
			rev = origRev;
			try {
				// If reading fails, itemId and/or lastModDate stay null. The instance is still
				// created and grouped.
				itemId = CMICADUtil.getPartNumber(rev);
				lastModDate = rev.getDateProperty("last_mod_date");  
			} catch(TCException e) {
				CMILogUtil.logWarnString(logger, e.toString());
			}			
		}		
	}

	/** This inner class is used to hold a vector of all item revisions
	 * sharing the same item id.
	 */ 
	private static class CMIRevisionFilterRevisionsGroup {
		
		/** Common item id of all item revisions in this group */
		String itemId = null;

		/** Vector of CMIRevisionFilterRevisions of this group */
		Vector<CMIRevisionFilterRevisions> revVector = new Vector<CMIRevisionFilterRevisions>();

		/**
		 * Constructor. Adds the given first revision as the initial one of this group
         * and sets the group itemId equal to the given one.
		 * @param aRev the first revision of this group
		 */
		CMIRevisionFilterRevisionsGroup(CMIRevisionFilterRevisions aRev) {
			// The group id is taken from the first revision and can be null.
			itemId = aRev.itemId;
			add(aRev);			
		}		

		/**
		 * Add a revision to the vector of revisions for this group
		 * @param aRev the revision to add as CMIRevisionFilterRevisions
		 */
		void add(CMIRevisionFilterRevisions aRev) {
			revVector.add(aRev);
		}

		/**
		 * Checks if a revision shall be part of this group. The decision whether it is
		 * part of this group or not is based on the comparison of the itemIds.
		 * @param testItem the instance to compare with this group
		 * @return true if the given instance is of the same TCComponentItem, else false
		 */
		boolean isSameGroup(CMIRevisionFilterRevisions testItem) {
			// Ids must match exactly. A null id never matches, so each revision without an id
			// forms its own group and is returned unfiltered.
			if((testItem != null) && (testItem.itemId != null) && (testItem.itemId.equals(itemId))) {
				return true;
			}
			return false;
		}

		/**
		 * Extract the latest revision from the revVector list (based on the 'last_mod_date').
		 * @return TCComponentItemRevision the latest revision received from this list, if for some 
		 * 		   reason unavailable null
		 */
		TCComponentItemRevision getLastRevFromList() {
			TCComponentItemRevision revToReturn = null;
			Date lastMod = null;
			for(int i=0; i<revVector.size(); i++) {
				CMIRevisionFilterRevisions cmiRev = (CMIRevisionFilterRevisions)revVector.get(i);
				if(cmiRev != null) {
					// The first entry seeds the result even if its date is null.
					if(revToReturn == null) {
						revToReturn = cmiRev.rev;
						lastMod = cmiRev.lastModDate;
					} else if(cmiRev.lastModDate != null){
						if(lastMod == null || lastMod.before(cmiRev.lastModDate)) {
							revToReturn = cmiRev.rev;
							lastMod = cmiRev.lastModDate;
						}
					}
				}				
			}	
			return revToReturn;
		}
	}
	
	/** Vector that contains all the different RevisionGroups to keep them for filtering */
	private static Vector<CMIRevisionFilterRevisionsGroup> revFilterRevisionsGroups = 
											new Vector<CMIRevisionFilterRevisionsGroup>();

	/**
	 * Filter function to filter the given list of item revisions to the
	 * latest item revisions possible.
	 * The result is a list containing item revisions, that are the 'latest'
	 * revisions possible.
	 * @param revList the list of TCComponentItemRevision to filter 
	 * @return the filtered list.
	 */
	public static synchronized List<TCComponentItemRevision> getLastRevFromList(List<TCComponentItemRevision> revList) {
		// The group vector is a static field, so it must be emptied first. Otherwise groups from
		// the previous call would end up in this result.
		revFilterRevisionsGroups.clear();
		
		// A null or empty input is returned as the same reference.
		if((revList != null) && (0 < revList.size())) {
			// Prepare the input for the comparisons
			CMIRevisionFilterRevisions actItem = null;
			for(int i=0; i<revList.size(); i++) {
				// Get the initial TCComponentItemRevision
				actItem = new CMIRevisionFilterRevisions((TCComponentItemRevision)revList.get(i));

				// Each revision joins the first group with its id; the inner loop stops once it is
				// added.
				boolean addedToGroupList = false;
				// Check if there is already a RevisionGroup for that itemId,
				// if NOT create a new one and add this Revision first
				for(int j=0; !addedToGroupList && (j<revFilterRevisionsGroups.size()); j++) {
				 	// Get the current RevisionGroup
				  	CMIRevisionFilterRevisionsGroup actGroup = (CMIRevisionFilterRevisionsGroup)revFilterRevisionsGroups.get(j);
				  	if(actGroup.isSameGroup(actItem)) {
				  		// Add the current CMIRevisionFilterRevisions to the list in the
				  		// current group
				  		actGroup.add(actItem);
				 		addedToGroupList = true;
				  	}
				}
				if(!addedToGroupList) {
					// Create a new RevisionFilterRevisionsGroup and add 
					// the first <CMIFilterRevisions> to it
					revFilterRevisionsGroups.add(new CMIRevisionFilterRevisionsGroup(actItem));
				}
			}

			// The result holds one revision per group, in the order in which each item id first
			// appears in the input.
			List<TCComponentItemRevision> returnList = new ArrayList<TCComponentItemRevision>();
			for(int i=0; i<revFilterRevisionsGroups.size(); i++) {
				CMIRevisionFilterRevisionsGroup actGroup = (CMIRevisionFilterRevisionsGroup)revFilterRevisionsGroups.get(i);
				if(actGroup != null) {
					returnList.add(actGroup.getLastRevFromList());
				}
			}
			// The input list itself is not changed; a new list is returned.
			revList = returnList;
		}
		return revList;
	}
}
