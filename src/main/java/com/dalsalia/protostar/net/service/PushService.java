package com.dalsalia.protostar.net.service;

/**
 * Requests to the push host (type 7). RetrofitManager creates it; the app calls none yet.
 */
public interface PushService {
}
