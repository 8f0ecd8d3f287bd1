package com.dalsalia.protostar.net.service;

/**
 * Requests to the activity host (type 4). RetrofitManager creates it; the app calls none yet.
 */
public interface MediaSteamingService {
}
