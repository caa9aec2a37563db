package com.quavivia.client.common.beans;

import java.io.Serializable;

/**
 * Answer of the version check; app_info says whether (need_update) and how (is_focus = forced)
 * to update, and where the package is.
 */
public class UpdateDto implements Serializable {
    private UpdateContentDto app_info;

    public UpdateContentDto getApp_info() {
        return app_info;
    }

    public static class UpdateContentDto implements Serializable {
        private String need_update;

        private String is_focus;

        private String content;

        private String download_url;

        public String getNeed_update() {
            return need_update;
        }

        public String getIs_focus() {
            return is_focus;
        }

        public String getContent() {
            return content;
        }

        public String getDownload_url() {
            return download_url;
        }
    }
}
