/*
 * Stand-in for the Hyphenate chat SDK's EMOptions: the client settings the app makes. The
 * in-process chat service (see EMClient) has no invitations or receipts, so it only keeps them.
 */
package com.hyphenate.chat;

public class EMOptions {
	private boolean acceptInvitationAlways = true;
	private boolean requireAck = true;
	private boolean requireDeliveryAck;

	public void setAcceptInvitationAlways(boolean value) {
		acceptInvitationAlways = value;
	}

	public void setRequireAck(boolean value) {
		requireAck = value;
	}

	public void setRequireDeliveryAck(boolean value) {
		requireDeliveryAck = value;
	}
}
