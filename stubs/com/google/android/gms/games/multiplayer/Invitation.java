// Stand-in for Play Games' Invitation (play-services-games, served only as an AAR): an invitation
// into a real-time room, which the invitation screen hands back in its result. In the in-process
// room stand-in its id is the invited player's id.
package com.google.android.gms.games.multiplayer;

import android.os.Parcel;
import android.os.Parcelable;

public class Invitation implements Parcelable {
	private final String invitationId;

	public Invitation(String invitationId) {
		this.invitationId = invitationId;
	}

	public String getInvitationId() {
		return invitationId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(invitationId);
	}
}
