package com.melmetor.cbntv.app.android.christian.tv.Util;

import android.net.Uri;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.common.images.WebImage;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains helper functions for building MediaInfo objects and providing metadata for video.
 */
public class MediaUtil {

    /**
     * Configures CC track to be used by the builder later.
     *
     * @param contentID content id of the subtitle track
     * @return list holding the single English subtitle track
     */
    private static List buildCCTrack(String contentID) {
        // Track ID 1 is unique because this list only ever holds this one track.
        MediaTrack englishSubtitle =
                new MediaTrack.Builder(1, MediaTrack.TYPE_TEXT)
                        .setName("English Subtitle")
                        .setSubtype(MediaTrack.SUBTYPE_SUBTITLES)
                        .setContentId(contentID)
                        .setLanguage("en-US")
                        .build();

        List tracks = new ArrayList();
        tracks.add(englishSubtitle);

        return tracks;
    }

    /**
     * Returns MediaInfo object generated from the video's params.
     *
     * @param ccUrl content id of the caption track, may be null or empty
     * @param url content id of the media
     * @return the built MediaInfo
     */
    public static MediaInfo buildMediaInfo(String ccUrl, String url, String category, String title, String imgUrl) {
         // When title is null, no title is set, and imgUrl is ignored even if it is present.
         MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        if(title!=null) {
            movieMetadata.putString(MediaMetadata.KEY_TITLE, title);
            if(imgUrl != null && !imgUrl.isEmpty()) {
                Uri newUrl = Uri.parse(imgUrl);
                movieMetadata.addImage(new WebImage(newUrl));
            }
        }


        // url is the Cast content ID. The content type is always DASH and the stream type always
        // buffered, so live or HLS sources are described incorrectly.
        MediaInfo.Builder builder = new MediaInfo.Builder(url);
        builder.setContentType("application/dash+xml");
        builder.setStreamType(MediaInfo.STREAM_TYPE_BUFFERED);

        builder.setMetadata(movieMetadata);
        // A caption track is attached only when ccUrl is non-empty; otherwise the media has no
        // tracks.
        if(ccUrl!=null&&!ccUrl.isEmpty()) {
            builder.setMediaTracks(buildCCTrack(ccUrl));
        }

        return builder.build();

    }
}
