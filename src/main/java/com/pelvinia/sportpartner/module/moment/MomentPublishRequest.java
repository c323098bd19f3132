package com.pelvinia.sportpartner.module.moment;

import com.baidu.location.BDLocation;

/**
 * Location and cover URL are fixed at construction. The video URL and the joined image URLs stay
 * null until assigned.
 */
public class MomentPublishRequest {
    public final BDLocation location;
    public final String coverUrl;
    public String videoUrl;
    public String imageUrls;

    public MomentPublishRequest(BDLocation location, String coverUrl) {
        this.location = location;
        this.coverUrl = coverUrl;
    }
}
