package com.dalsalia.huyusdk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One API video ad, as the ad server sends it and FmMediaPlayerActivity plays it. Source 1 ads
 * carry videoUrl and the tracker lists at the top; source 2 ads carry video and trackingEvents.
 */
public class ApiResult implements Serializable {
    public String title;
    public String text;
    public String appName;
    public String appPackageName;
    public String icoUrl;
    public String imgUrl;
    public String videoUrl;
    public String videoEndcardhtml;
    public String clickLink;
    public String deeplinkUrl;
    /** 2: the click downloads an app; anything else opens the click link. */
    public Integer type;
    /** 2: a landscape video. */
    public int orientation;
    public List<String> impTrackerLinks;
    public List<String> clickTrackerLinks;
    public List<String> deeplinkTrackerLinks;
    public List<String> videoErrorTrackers;
    public VideoPlayerTracker videoPlayerTracker;
    public Video video;
    public TrackingEvents trackingEvents;

    public boolean isPortrait() {
        return orientation != 2;
    }

    public static class VideoPlayerTracker implements Serializable {
        public List<PlayPercentage> playPercentage;
        public List<String> mute;
        public List<String> unmute;
        public List<String> videoClose;
    }

    /** The trackers to call once playback passes checkpoint (a share of the duration). */
    public static class PlayPercentage implements Serializable {
        public float checkpoint;
        public List<String> urls;
    }

    public static class Video implements Serializable {
        public String url;
        public String coverUrl;
        public String endHtml;
    }

    public static class TrackingEvents implements Serializable {
        public Get get;
    }

    public static class Get implements Serializable {
        public List<String> show;
        public List<String> click;
        public List<String> close;
        public List<String> mute;
        public List<String> unmute;
        public List<String> dp;
        public List<String> apkDownloadStart;
        public List<String> apkDownloadFinish;
        public List<String> apkDownloadError;
    }
}
