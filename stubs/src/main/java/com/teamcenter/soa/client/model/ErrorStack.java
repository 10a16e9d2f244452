// Stand-in for the Teamcenter rich client API: the messages of one failed input of a service call.
package com.teamcenter.soa.client.model;

public class ErrorStack {
	private final String clientId;
	private final String[] messages;

	public ErrorStack(String clientId, String[] messages) {
		this.clientId = clientId;
		this.messages = messages;
	}

	public String getClientId() {
		return clientId;
	}

	public String[] getMessages() {
		return messages.clone();
	}
}
