package com.dalsalia.protostar.net.service;

/**
 * Requests to the third-party host (type 9). RetrofitManager creates it; the app calls none yet.
 */
public interface ThirdParty {
}
