package com.dalsalia.protostar.net.service;

/**
 * Requests to the account service's OAuth host (type 10). RetrofitManager creates it; the app calls none yet.
 */
public interface OauthVerifyService {
}
