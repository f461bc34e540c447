// Stand-in for the umenglibrary module (not served by any registry): what to share, and where.
package com.android.umenglibrary;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareBean {
    private SHARE_MEDIA shareMedia;
    private String title;
    private String content;
    private String url;

    public SHARE_MEDIA getShareMedia() {
        return shareMedia;
    }

    public void setShareMedia(SHARE_MEDIA shareMedia) {
        this.shareMedia = shareMedia;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
