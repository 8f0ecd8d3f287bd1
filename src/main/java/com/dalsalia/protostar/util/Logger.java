/*
 * Collects app log messages by level, prints them to the Android log in debug mode, and turns
 * INFO-and-more-severe records into JSON objects stored in three in-memory buffers. A single
 * worker thread builds each record and flushes the buffers: fatal records right away, error
 * records in batches that are both uploaded and written locally, and other records in batches that
 * are only written locally. Local writes rotate between two capped files in the app cache's
 * "protoStar" folder, which uploadLogFiletoServer later merges into one timestamped file and posts
 * as a multipart upload. init must run before any buffered call, because it stores the Context and
 * creates the executor that every record passes through.
 */
package com.dalsalia.protostar.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.dalsalia.protostar.net.RetrofitManager;
import com.dalsalia.protostar.net.exception.ApiException;
import com.dalsalia.protostar.net.rx.ExceptionObserver;
import com.dalsalia.sdk.SysApi;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class Logger {

    /**
     * Initial capacity for the per-record field map built in formLogToJsonData, which holds seven
     * fixed fields plus an optional message.
     */
    private static final int USER_DATA_MAP_CAPACITY = 20;
    /**
     * Index into the logging thread's stack that points at the code which called a public level
     * method. It skips the runtime's own stack-fetch frames plus handleUpLoadLog, handleLogs and
     * the level method, so any change to that call depth must change this value too.
     */
    public static final int STACKTRACE_INDEX = 5;

    /**
     * Every member is static, so creating an instance is refused with an exception.
     */
    private Logger() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * A smaller number means more severe; handleLogs relies on this order when it keeps only
     * levels up to INFO.
     */
    private static final int FATAL = 0;
    private static final int ERROR = 1;
    private static final int WARNING = 2;
    private static final int INFO = 3;
    private static final int DEBUG = 4;
    private static final int VERBOSE = 5;

    /**
     * Values accepted by uploadLogFiletoServer; only CLEAR_CACHE_UPLOAD changes its behaviour, and
     * the others just delete the merged file after the upload.
     */
    public static final int WECHAT_KEFU_UPLOAD=0;
    public static final int PHONE_KEFU_UPLOAD=1;
    public static final int HELP_KEFU_UPLOAD=2;
    public static final int CLEAR_CACHE_UPLOAD=3;

    /**
     * When true, every call is echoed to the Android log whatever its level.
     */
    public static  boolean isDebug = false;

    /**
     * Set by init; used to locate the cache directory and by clearCache, so file methods fail with
     * a null pointer before init has run.
     */
    private static Context  logContext = null;

    /**
     * Single worker that builds and flushes records; because it runs one task at a time in
     * submission order, the three buffers and logFileCount change only on this thread for records
     * from the level methods.
     */
    private static ThreadPoolExecutor threadPoolExecutor;

    /**
     * Second single-thread executor that init builds alongside threadPoolExecutor.
     */
    private static ThreadPoolExecutor threadPoolExecutorSaveLog;

    private final static String TAG = Logger.class.getSimpleName();


    /**
     * Batch size at which the error and general buffers are flushed; fatal records ignore it.
     */
    private static final int LOG_MAX_ITEMS =10;

    /**
     * Picks which full file saveLogToLocal discards next: 0 means general-1.log, 1 means
     * general-2.log, and it flips after each discard.
     */
    private static int  logFileCount = 0;

    /**
     * Path of the merged file, written by mergeLogFile and then read by uploadLogFiletoServer
     * straight after.
     */
    private static String logFileOut;

    /**
     * Holds the level passed to init or setLogToServerLevel.
     */
    private static int uploadLogLevel = 1;

    /**
     * Size cap per local log file, 1024*512 = 524288 bytes.
     */
    private static final int LOGFILE_SIZE = 1024*512;
    /**
     * Pending records for WARNING and INFO, then ERROR only, then FATAL only; formLogToJsonData
     * fills them and handleUpLoadLog empties them.
     */
    private static JSONArray jsonArrayNative  = new JSONArray();
    private static JSONArray jsonArrayNativeError = new JSONArray();
    private static JSONArray jsonArrayNativeFatal = new JSONArray();

    public static void init(int logLevel, Context context){
        uploadLogLevel = logLevel;
        logContext = context;
        ThreadFactory mThreadFactory = new ThreadFactory() {
            @Override
            public Thread newThread(@NonNull Runnable r) {
                return new Thread(r);
            }
        };
        ThreadFactory mThreadFactorySaveLog = new ThreadFactory() {
            @Override
            public Thread newThread(@NonNull Runnable r) {
                return new Thread(r);
            }
        };
        // One core thread, one maximum and an unbounded queue, so tasks never wait on each other
        // in parallel and AbortPolicy rejects work only once the executor is shut down.
        threadPoolExecutor = new ThreadPoolExecutor(1, 1, 0L,
                TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(), mThreadFactory,
                new ThreadPoolExecutor.AbortPolicy());
        threadPoolExecutorSaveLog = new ThreadPoolExecutor(1, 1, 0L,
                TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(), mThreadFactorySaveLog,
                new ThreadPoolExecutor.AbortPolicy());

        // Queued as the first task, so reading and posting the leftover logcat.log finishes before
        // any record from the level methods is processed.
        threadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                upLoadSaveLogToServer();
            }
        });
    }


    public static void v(String tag, Object userMessage){
        handleLogs(VERBOSE,tag,userMessage);
    }


    public static void d(String tag, Object userMessage){
        handleLogs(DEBUG,tag,userMessage);
    }

    public static void i(String tag, Object userMessage){
        handleLogs(INFO,tag,userMessage);
    }

    public static void w(String tag, Object userMessage){
        handleLogs(WARNING,tag,userMessage);
    }

    public static void e(String tag, Object userMessage){
        handleLogs(ERROR,tag,userMessage);
    }

    public static void f(String tag,Object userMessage){
        handleLogs(FATAL,tag,userMessage);
    }

    /**
     * For example, w goes through with level 2: it prints only if isDebug is set, and since 2 <=
     * INFO it is also buffered; d and v (4 and 5) never reach the buffers.
     */
    private static void handleLogs(int logLevel, String tag, Object userMsg){
        if (isDebug){
           printLogToTerminal(logLevel, tag, userMsg);
        }
        if (logLevel <= INFO ){
            handleUpLoadLog(logLevel, tag, userMsg);
        }
    }

    /**
     * Calls toString on the message, so a null message throws here when isDebug is on; FATAL
     * shares Log.e with ERROR, and unknown levels print nothing.
     */
    private static void printLogToTerminal(int logLevel, String tag, Object userData){
        switch (logLevel) {
            case DEBUG:
                Log.d(tag, userData.toString());
                break;
            case INFO:
                Log.i(tag, userData.toString());
                break;
            case WARNING:
                Log.w(tag, userData.toString());
                break;
            case ERROR:
                Log.e(tag, userData.toString());
                break;
            case VERBOSE:
                Log.v(tag, userData.toString());
                break;
            case FATAL:
                Log.e(tag, userData.toString());
                break;
            default:
                break;
        }
    }

    private static void handleUpLoadLog(int logLevel, String tag, Object userMsg) {

        // Taken on the calling thread before the hand-off, because the worker thread's stack would
        // not contain the caller's class, line and method.
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[STACKTRACE_INDEX];
        // All buffer changes and the flush checks run inside this one task on the single worker,
        // so a record is always in its buffer before the sizes are checked.
        threadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                formLogToJsonData(logLevel,tag,stackTraceElement,userMsg);

               // At most one buffer is flushed per record, checked in this order: fatal whenever
               // it is non-empty, then error when it reaches 10, then general when it reaches 10.
               // For example, the 10th error record triggers one upload and one local line holding
               // all 10 records. The general buffer is only ever saved locally, and an error batch
               // waits while a fatal record is being flushed.
               if ((jsonArrayNativeFatal != null) && (jsonArrayNativeFatal.size() != 0)){
                   String jsonData = jsonArrayNativeFatal.toString();
                   upLoadToServer(jsonData);
                   saveLogToLocal(jsonData);
                   jsonArrayNativeFatal.clear();
                }else if ((jsonArrayNativeError != null) && (jsonArrayNativeError.size() >= LOG_MAX_ITEMS)){
                   Log.d(TAG, "jsonArrayNative size:" + jsonArrayNative.size());
                   String jsonData = jsonArrayNativeError.toString();
                   upLoadToServer(jsonData);
                   saveLogToLocal(jsonData);
                   jsonArrayNativeError.clear();
                }else if ((jsonArrayNative != null) && (jsonArrayNative.size() >=LOG_MAX_ITEMS)){
                    String jsonData = jsonArrayNative.toString();
                    saveLogToLocal(jsonData);
                    jsonArrayNative.clear();
                }
            }
        });
    }

    /**
     * Fixed fields are put in a HashMap, serialised with Gson and parsed back into a fastjson
     * JSONObject, so that a Map message can be merged on top with putAll. Keys in the user map
     * overwrite fixed fields of the same name.
     */
    private static void formLogToJsonData(int logLevel, String tag, StackTraceElement stackTraceElement, Object userMsg){
        Gson gson = new Gson();
        Map<String, Object> mUserMap = null;
        Map<String, Object> mHashMap = new HashMap(USER_DATA_MAP_CAPACITY);
        mHashMap.put("PROTOSTAR-level", getLogLevelString(logLevel));
        mHashMap.put("PROTOSTAR-datetime",getCurrentTimeStamp());
        mHashMap.put("PROTOSTAR-file",stackTraceElement.getClassName()+":"+stackTraceElement.getLineNumber());
        mHashMap.put("PROTOSTAR-version",SysApi.getAppVersion());
        mHashMap.put("PROTOSTAR-method",stackTraceElement.getMethodName());
        // "H5" is checked first, so a tag containing both "H5" and "lua" is marked H5; a null tag
        // throws here.
        if (tag.contains("H5")){
            mHashMap.put("PROTOSTAR-source","H5");
        }else if (tag.contains("lua")){
            mHashMap.put("PROTOSTAR-source","lua");
        }else{
            mHashMap.put("PROTOSTAR-source","android");
        }

        // A String becomes the message field, a Map is merged into the top level with no message
        // field, and a Throwable becomes text built from its toString followed by one line per
        // stack frame; any other type is recorded without a message.
        if (userMsg instanceof String){
            mHashMap.put("PROTOSTAR-message",userMsg);
        }else if (userMsg instanceof Map){
            mUserMap = (Map<String, Object>)userMsg;
        }else if (userMsg instanceof Throwable){
            Throwable e = (Throwable)userMsg;
            StringBuilder stringBuilder = new StringBuilder(e.toString());
            stringBuilder.append("\n").append(e.toString());
            for (int i=0;i<e.getStackTrace().length;i++){
                stringBuilder.append("\n").append(e.getStackTrace()[i].toString());
            }
            mHashMap.put("PROTOSTAR-message",stringBuilder.toString());
        }

        // The round trip through Gson text gives a JSONObject with the same fixed fields that can
        // then take the user map's entries.
        String jsonCommonLog = gson.toJson(mHashMap);
        JSONObject jsonObject = JSONObject.parseObject(jsonCommonLog);
        if (mUserMap != null){
            jsonObject.putAll(mUserMap);
        }

        if (logLevel == FATAL || ERROR == logLevel){
            JSONArray jsonArray = new JSONArray();
            jsonArray.add(jsonObject);
            jsonArray.toString();
        }

        // The level decides the buffer, so WARNING and INFO share jsonArrayNative while ERROR and
        // FATAL each have their own.
        if (logLevel == FATAL) {
            jsonArrayNativeFatal.add(jsonObject);
        } else if (ERROR == logLevel) {
            jsonArrayNativeError.add(jsonObject);
        } else {
            jsonArrayNative.add(jsonObject);
        }
    }

    /**
     * Posts one JSON text as an application/json body through the default Retrofit service. The
     * network call runs on the IO scheduler and its result is handled on the main thread. Nothing
     * retries a failed post; the only other copy is whatever the caller saved locally.
     */
    private static void upLoadToServer(String postJsonData){

        Log.d(TAG, "upLoad postJsonData:"+postJsonData);
        HttpMgr.ParamRunnable<String> paramRunnable = new HttpMgr.ParamRunnable<String>() {
            @Override
            public void didReceiveMsg(int state, String... param) {
                // The state check comes first because onError passes no params, and param[0] on
                // that empty array would throw.
                if(state == 0 && param[0].length() > 0){
                    Log.d("Logger", param[0]);
                }
            }
        };
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                postJsonData);
        RetrofitManager.getInstance().getDefautService()
                .loggerToServer(body)

                .unsubscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>(){

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        Log.i("network-dalsalia", "$$$$$$$$$$$");
                        paramRunnable.didReceiveMsg(0,s);
                    }

                    @Override
                    public void onError(Throwable e) {
                        paramRunnable.didReceiveMsg(-1);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Replaces the level stored by init.
     */
    public static void setLogToServerLevel(int logToServerLevel){
        uploadLogLevel = logToServerLevel;
    }

    /**
     * Tries an ISO-8601 pattern whose XXX offset has a colon, such as +08:00; if the formatter
     * rejects that pattern, the catch uses Z, giving +0800 instead.
     */
    private static String getCurrentTimeStamp(){
        String s;
        try{
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX",Locale.CHINA);
            s = sdf.format(new Date());

        }catch (Exception e){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ",Locale.CHINA);
            s = sdf.format(new Date());
        }
        return s;
    }

    /**
     * Gives 14 digits, year down to second, used as the leading part of the merged file's name so
     * names sort by time.
     */
    private static String getCurrentLogTimeStamp(){
        String s;
        try{
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss",Locale.CHINA);
            s = sdf.format(new Date());
        }catch (Exception e){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss",Locale.CHINA);
            s = sdf.format(new Date());
        }
        return s;
    }

    /**
     * Unknown levels yield an empty string, which is what the level field of the record then
     * holds.
     */
    private static String getLogLevelString(int debugLevel){

        String logLevelString = "";
        switch (debugLevel){
            case DEBUG:
                logLevelString = "Debug";
                break;
            case INFO:
                logLevelString = "Info";
                break;
            case WARNING:
                logLevelString = "Warning";
                break;
            case ERROR:
                logLevelString = "Error";
                break;
            case VERBOSE:
                logLevelString = "Verbose";
                break;
            case FATAL:
                logLevelString = "Fatal";
                break;
            default:
                break;
        }

        return logLevelString;
    }

    /**
     * Hands the text and the folder path, which ends in a slash, to a new LogDumper and calls
     * start on it.
     */
    private static void saveLogToFile(String logData){
        Log.d(TAG, "saveLogToFile:" + logData);
        String pathLogcat = getFolderPath();
        Log.d(TAG, "saveLog");
        LogDumper mLogDumper = new LogDumper(logData, pathLogcat);
        mLogDumper.start();
    }

    /**
     * Both folder helpers return the same cache subfolder, creating it if needed; this one adds a
     * trailing "/" while getSaveLogFolderPath does not, so callers join names accordingly.
     */
    private static String getFolderPath(){
        String folderPath = logContext.getCacheDir().getPath() + File.separator+"protoStar";
        File folder = new File(folderPath);
        if (!folder.exists()){
            folder.mkdirs();
        }

        return folderPath+"/";
    }

    private static String getSaveLogFolderPath(){
        String folderPath = logContext.getCacheDir().getPath() + File.separator+"protoStar";
        File folder = new File(folderPath);
        if (!folder.exists()){
            folder.mkdirs();
        }

        return folderPath;
    }

    /**
     * Runs on the worker as init's first task and reads logcat.log from the cache folder.
     */
    private static void upLoadSaveLogToServer(){
        String logFolder = getFolderPath();
        File mOutFile = new File(logFolder,"logcat.log");
        try {
            // A missing file only logs an error; any read failure is printed and caught, so init
            // itself never throws from this step.
            if (mOutFile.isFile() && mOutFile.exists()) {
                FileInputStream fileStream = new FileInputStream(mOutFile);
                InputStreamReader isr = new InputStreamReader(fileStream);
                BufferedReader br = new BufferedReader(isr);
                String lineTxt = null;
                // Each non-empty line is posted as its own request body; blank lines are skipped.
                while ((lineTxt = br.readLine()) != null) {
                    if(!"".equals(lineTxt)) {
                       Log.d(TAG, "pLoadSaveLogToServer:"+lineTxt);
                       upLoadToServer(lineTxt);
                    }
                }
                // The file is deleted once reading ends, before the asynchronous posts have
                // finished, so lines whose post fails are not kept.
                mOutFile.delete();
                isr.close();
                br.close();
            } else {
                Log.e(TAG, "can not find file");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one line, a whole flushed JSON array, to one of two files using a 524288-byte cap.
     * Files that do not exist report length 0 and count as empty. Because size is checked before
     * the write, a file can pass the cap by one line. The four branches cover every pair of full
     * and not-full states.
     */
    private static void saveLogToLocal(String logData){
        Log.d(TAG, "saveLogToFile:" + logData);
        String pathLogcat = getSaveLogFolderPath();
        Log.d(TAG, "saveLog:"+pathLogcat);
        FileOutputStream out = null;
        // Both files live in the same cache folder that getFolderPath creates.
        File mOutFile1 = new File(pathLogcat, "general-1.log");
        File mOutFile2 = new File(pathLogcat, "general-2.log");
        Log.d(TAG, "mOutFile1:"+mOutFile1.getAbsolutePath());
        // Example run: writes fill general-1 to the cap, then general-2; when both are full,
        // general-1 is deleted and started fresh (logFileCount 0 to 1). The fourth branch then
        // keeps filling it until both are full again, and general-2 is discarded next.
        if ((mOutFile1.length() < LOGFILE_SIZE) && (mOutFile2.length() < LOGFILE_SIZE)){
            /*neither log file is full: append to the first one*/
            try {
                out = new FileOutputStream(mOutFile1, true);
            }catch (FileNotFoundException e){
                e.printStackTrace();
            }
            try {
                // An open failure leaves out null, so the write is skipped after the exception is
                // printed; null text is skipped too.
                if (out != null && logData != null){
                    out.write((logData+"\n").getBytes());
                }
            }catch (IOException e){
                e.printStackTrace();
            }finally {
                if (null != out) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }else if ((mOutFile2.length() < LOGFILE_SIZE) && (mOutFile1.length() >= LOGFILE_SIZE)){
            /*first log file is full: append to the second one*/
            try {
                out = new FileOutputStream(mOutFile2, true);
            }catch (FileNotFoundException e){
                e.printStackTrace();
            }
            try {
                if (out != null && logData != null){
                    out.write((logData+"\n").getBytes());
                }
            }catch (IOException e){
                e.printStackTrace();
            }finally {
                if (null != out) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }else if ((mOutFile1.length() >= LOGFILE_SIZE) && (mOutFile2.length() >= LOGFILE_SIZE)) {
            /*both log files are full: alternately discard one of them and start it anew*/
            if (logFileCount == 0) {
                // Deleting first and then opening in append mode means the line starts an empty
                // file.
                mOutFile1.delete();
                logFileCount = 1;
                try {
                    out = new FileOutputStream(mOutFile1, true);
                }catch (FileNotFoundException e){
                    e.printStackTrace();
                }
                try {
                    if (out != null && logData != null){
                        out.write((logData+"\n").getBytes());
                    }
                }catch (IOException e){
                    e.printStackTrace();
                }finally {
                    if (null != out) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }else if (logFileCount == 1){
                mOutFile2.delete();
                logFileCount = 0;
                try {
                    out = new FileOutputStream(mOutFile2, true);
                }catch (FileNotFoundException e){
                    e.printStackTrace();
                }
                try {
                    if (out != null && logData != null){
                        out.write((logData+"\n").getBytes());
                    }
                }catch (IOException e){
                    e.printStackTrace();
                }finally {
                    if (null != out) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }else if ((mOutFile1.length() < LOGFILE_SIZE) && (mOutFile2.length() >= LOGFILE_SIZE)){
            // Only the second file is full, which happens after general-1 was discarded and
            // restarted, so writing continues in general-1 until it reaches the cap.
            try {
                out = new FileOutputStream(mOutFile1, true);
            }catch (FileNotFoundException e){
                e.printStackTrace();
            }
            try {
                if (out != null && logData != null){
                    out.write((logData+"\n").getBytes());
                }
            }catch (IOException e){
                e.printStackTrace();
            }finally {
                if (null != out) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }


    }

    /**
     * Merges both local files on the calling thread, then uploads the result only if it is
     * non-empty; an empty merged file is left in place and nothing is sent. The same cleanup runs
     * on success and on failure. CLEAR_CACHE_UPLOAD clears the cache through the stored Context,
     * and every other type deletes only the merged file, leaving general-1.log and general-2.log
     * as they are.
     */
    public static void uploadLogFiletoServer(final int uploadType){
        mergeLogFile();
        File file = new File(logFileOut);
        Log.d(TAG, "uploadLogFiletoServer:"+logFileOut);
        Map<String, RequestBody> map = new HashMap<String, RequestBody>();
        // The part key is shaped by parseMapKey so that the file name travels with the multipart
        // part.
        if(file.length()>0) {
            map.put(parseMapKey("file", file.getName()), parseRequestBody(file));
            RetrofitManager.getInstance().getLogUploadService()
                    .uploadLog(map)
                    .unsubscribeOn(Schedulers.io())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ExceptionObserver<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(String s) {
                            Log.d(TAG, "upload_file success:"+ s);
                            // The merged file is removed only here, inside the callbacks, because
                            // its contents are read when the request is sent.
                            if(uploadType == CLEAR_CACHE_UPLOAD) {
                                clearCache();
                            } else {
                                file.delete();
                            }
                        }

                        @Override
                        public void onError(ApiException e) {
                            Log.d(TAG, "upload_file fail:" + e.toString());
                            if(uploadType == CLEAR_CACHE_UPLOAD) {
                                clearCache();
                            } else {
                                file.delete();
                            }
                        }
                    });
        }
    }

    /**
     * Copies general-1.log and then general-2.log, line by line, into a new file named
     * timestamp_appId_userID.log in the same folder. Input files that are absent are skipped, and
     * an IOException is only logged.
     */
    private static void mergeLogFile(){

     String logFileOutDir = getSaveLogFolderPath();
     String timeStamp = getCurrentLogTimeStamp();
     String userID = "87654321";
     // The user ID part is a fixed string, so only the time and appId set names apart; two merges
     // in the same second produce the same name, and the second overwrites the first.
     logFileOut = logFileOutDir + File.separator + timeStamp+"_"+GameConfig.appId+"_"+userID+".log";
     String logFileIn1 = logFileOutDir + File.separator + "general-1.log";
     String logFileIn2 = logFileOutDir + File.separator + "general-2.log";
     Log.d(TAG, "logFileIn1:" + logFileIn1);
     File[] list = new File[2];
     File mOutFilein1 = new File(logFileIn1);
     File mOutFilein2 = new File(logFileIn2);
     list[0] = mOutFilein1;
     list[1] = mOutFilein2;
        BufferedWriter outBuffer;
        BufferedReader br;
        String line;

        try {
            outBuffer = new BufferedWriter(new FileWriter(logFileOut));
            // The order general-1 then general-2 gives the merged file the same line order as the
            // two local files.
            for (File file : list) {
                if (file.isFile()) {
                    br = new BufferedReader(new FileReader(file));
                    while ((line = br.readLine()) != null) {
                        outBuffer.write(line);
                        outBuffer.newLine();
                    }
                    br.close();
                }
            }
            outBuffer.close();
        }catch (IOException e) {
            Log.d(TAG,"open out file fail");
        }
    }

    /**
     * RequestBody.create with a File reads the bytes only when the request is written, so the file
     * must still exist until the upload runs.
     */
    private static RequestBody parseRequestBody(File file) {
        // the file part is sent with MediaType "multipart/form-data"
        return RequestBody.create(MediaType.parse("multipart/form-data"), file);
    }

    /**
     * For key "file" and name "a.log" this returns file"; filename="a.log; placed inside a
     * form-data name="..." header, the embedded quotes close the name and add a filename
     * attribute.
     */
    private static String parseMapKey(String key, String fileName) {
        return key + "\"; filename=\"" + fileName;
    }

    /**
     * Passes the stored Context to DataCleanManager.clearAllCache; any exception is printed and
     * swallowed so the upload callbacks always finish.
     */
    private static void clearCache(){
        try {
            DataCleanManager.clearAllCache(logContext);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
