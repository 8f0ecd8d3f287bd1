package com.dalsalia.protostar.bean;

import java.util.List;

/**
 * The "checkVersion" config: the newest version of each app package and where to download it.
 */
public class CheckVersionBean {
    public List<AndroidBean> android;

    public static class AndroidBean {
        public String packageName;
        public String version;
        public String downloadUrl;

        @Override
        public String toString() {
            return "AndroidBean{packageName=" + packageName + ", version=" + version + ", downloadUrl=" + downloadUrl + "}";
        }
    }
}
