// Stand-in for the Teamcenter rich client API: the error a PDM call reports.
package com.teamcenter.rac.kernel;

public class TCException extends Exception {
	private static final long serialVersionUID = 1L;

	public TCException(String message) {
		super(message);
	}

	public TCException(Throwable cause) {
		super(cause == null ? null : cause.getMessage(), cause);
	}

	public String getDetailsMessage() {
		return getMessage();
	}
}
