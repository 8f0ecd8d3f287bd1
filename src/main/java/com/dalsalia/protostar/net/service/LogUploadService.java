package com.dalsalia.protostar.net.service;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

/**
 * Requests to the log host (type 12).
 */
public interface LogUploadService {

    /**
     * Uploads log files as multipart file parts; the answer is the server's text.
     */
    @Multipart
    @POST("/log/v1/upload")
    Observable<String> uploadLog(@PartMap Map<String, RequestBody> files);
}
