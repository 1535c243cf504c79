package cn.torvalor;

import standin.StandInServer;

/** Rooms other users open, for the home page's rooms tab to list. */
public final class RoomHosts {

    private RoomHosts() {
    }

    /** A user signed in with phone who opens a room of roomType named name and stays in it. */
    public static OtherUser open(StandInServer server, String phone, String roomType, String name) {
        OtherUser host = OtherUser.signIn(server, phone);
        host.request("hall.hallHandler.createRoom", "{\"roomType\":\"" + roomType + "\",\"name\":\"" + name + "\"}");
        host.request("connector.entryHandler.enterRoom", "{\"rid\":\"" + host.uid + "\",\"roomType\":\"" + roomType + "\"}");
        return host;
    }

    /**
     * Four party rooms (type 1), opened first: with no banners set up, the rooms tab hides its header grid, which
     * takes the first four rooms, so the rooms opened after these are the ones it shows.
     */
    public static void fillHeader(StandInServer server, String phonePrefix) {
        for (int i = 0; i < 4; i++) {
            open(server, phonePrefix + i, "1", "聚会" + i);
        }
    }
}
