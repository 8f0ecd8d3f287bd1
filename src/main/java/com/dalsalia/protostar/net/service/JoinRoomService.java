package com.dalsalia.protostar.net.service;

/**
 * Requests to the room host (type 11). RetrofitManager creates it; the app calls none yet.
 */
public interface JoinRoomService {
}
