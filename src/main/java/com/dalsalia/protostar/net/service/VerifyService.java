package com.dalsalia.protostar.net.service;

/**
 * Requests to the account service's verification host (type 3). RetrofitManager creates it; the app calls none yet.
 */
public interface VerifyService {
}
