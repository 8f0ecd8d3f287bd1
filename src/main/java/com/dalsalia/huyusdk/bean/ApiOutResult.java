package com.dalsalia.huyusdk.bean;

/**
 * The API ad request's answer: the ad, or no data when there is none.
 */
public class ApiOutResult {
    public ApiResult data;
}
