package dev.android.version.diground.object;

import java.io.Serializable;

/**
 * Result of the share calls. shareUrl holds the share link from getShareInfo, but the capsule's
 * accessibility ("public"/"private") from Get_accessibility.
 */
public class ShareInfo implements Serializable {
    private String status;
    private String shareUrl;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
