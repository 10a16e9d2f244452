// Stand-in for the Teamcenter rich client API: check-out and check-in of objects.
package com.teamcenter.services.rac.core;

import com.teamcenter.rac.kernel.ServiceData;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;

public class ReservationService {
	private final TCSession session;

	private ReservationService(TCSession session) {
		this.session = session;
	}

	public static ReservationService getService(TCSession session) {
		return new ReservationService(session);
	}

	/** Checks the objects out to the session's user; one checked out by another user is an error. */
	public ServiceData checkout(TCComponent[] components, String comment, String changeId) {
		ServiceData data = new ServiceData();
		for (TCComponent c : components) {
			try {
				TCComponent user = c.getReferenceProperty("checked_out_user");
				if (user != null && user != session.getUser()) {
					data.addPartialError(c.getUid(), c + " is checked out by " + user + ".");
				} else if (user == null) {
					c.setReferenceProperty("checked_out_user", session.getUser());
					c.setDateProperty("checked_out_date", new java.util.Date());
					data.addUpdatedObject(c);
				}
			} catch (TCException e) {
				data.addPartialError(c.getUid(), e.getMessage());
			}
		}
		return data;
	}

	/** Checks the objects in; one checked out by another user is an error. */
	public ServiceData checkin(TCComponent[] components) {
		ServiceData data = new ServiceData();
		for (TCComponent c : components) {
			try {
				TCComponent user = c.getReferenceProperty("checked_out_user");
				if (user != null && user != session.getUser()) {
					data.addPartialError(c.getUid(), c + " is checked out by " + user + ".");
				} else if (user != null) {
					c.setReferenceProperty("checked_out_user", null);
					data.addUpdatedObject(c);
				}
			} catch (TCException e) {
				data.addPartialError(c.getUid(), e.getMessage());
			}
		}
		return data;
	}
}
