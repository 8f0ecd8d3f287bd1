package com.dalsalia.huyusdk.bean;

/**
 * An answer of the SDK's HttpRetrofit whose fields nothing in the build reads.
 */
public class ZhikeStatResult {
}
