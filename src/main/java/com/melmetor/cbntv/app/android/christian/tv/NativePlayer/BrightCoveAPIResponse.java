/*
 * Model for one video from the playback API. VideoRepository's GsonConverterFactory fills the
 * fields whose names match the JSON keys and leaves absent ones null, false or 0.
 */
package com.melmetor.cbntv.app.android.christian.tv.NativePlayer;

import java.util.Date;
import java.util.List;

public class BrightCoveAPIResponse {
    public String account_id;
    /**
     * VideoRepository also sets this to "failure" on an otherwise empty instance to signal a
     * failed request.
     */
    public String name;
    public String description;
    public List<Object> cue_points;
    public CustomFields custom_fields;
    public String economics;
    public Date published_at;
    public String id;
    public String reference_id;
    public Object link;
    public Object long_description;
    public Date updated_at;
    public boolean offline_enabled;
    public Date created_at;
    public Object ad_keys;
    public List<Source> sources;
    public String poster;
    public String thumbnail;
    public List<String> tags;
    public int duration;
    public List<PosterSource> poster_sources;
    public List<ThumbnailSource> thumbnail_sources;
    public List<TextTrack> text_tracks;
}
