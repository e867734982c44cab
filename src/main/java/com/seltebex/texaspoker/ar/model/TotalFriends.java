/*
 * Joins the friend list with the online list: setOnlineFriends marks each friend online when an
 * online entry has the same id and copies that entry's room into the friend.
 */
package com.seltebex.texaspoker.ar.model;

import java.util.ArrayList;

/** Marks friends online and copies their room from the online list (matching fid to id). */
public class TotalFriends {
	private final ArrayList<Friend> friends;
	private final ArrayList<OnlineFriend> onlineFriends;

	public TotalFriends(ArrayList<Friend> friends, ArrayList<OnlineFriend> onlineFriends) {
		this.friends = friends;
		this.onlineFriends = onlineFriends;
	}

	/**
	 * Runs over every friend; when the online list is null, all friends end up offline.
	 */
	public void setOnlineFriends() {
		if (friends == null) {
			return;
		}
		for (Friend friend : friends) {
			// Reset first, so a repeated call reflects only the current online list.
			friend.bOnline = false;
			if (onlineFriends == null) {
				continue;
			}
			for (OnlineFriend online : onlineFriends) {
				// The first matching entry wins; a friend with no match keeps the room he had
				// before.
				if (online.getFid().equals(friend.id)) {
					friend.bOnline = true;
					friend.roomid = online.getRoomid();
					friend.room_type = online.getRoom_type();
					break;
				}
			}
		}
	}

	public ArrayList<Friend> getFriends() {
		return friends;
	}
}
