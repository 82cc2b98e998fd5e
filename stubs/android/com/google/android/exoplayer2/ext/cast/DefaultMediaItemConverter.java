// Stands in for ExoPlayer's Cast extension (extension-cast 2.19.1), which no registry serves:
// a media item's URI, MIME type and title become a Cast MediaInfo, and back.
package com.google.android.exoplayer2.ext.cast;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;

public final class DefaultMediaItemConverter implements MediaItemConverter {

    @Override
    public MediaItem toMediaItem(MediaQueueItem mediaQueueItem) {
        MediaInfo info = mediaQueueItem.getMedia();
        MediaItem.Builder item = new MediaItem.Builder().setUri(info.getContentId()).setMimeType(info.getContentType());
        MediaMetadata metadata = info.getMetadata();
        if (metadata != null && metadata.containsKey(MediaMetadata.KEY_TITLE)) {
            item.setMediaMetadata(new com.google.android.exoplayer2.MediaMetadata.Builder()
                    .setTitle(metadata.getString(MediaMetadata.KEY_TITLE)).build());
        }
        return item.build();
    }

    @Override
    public MediaQueueItem toMediaQueueItem(MediaItem mediaItem) {
        MediaItem.LocalConfiguration local = mediaItem.localConfiguration;
        if (local == null || local.mimeType == null) {
            throw new IllegalArgumentException("The media item needs a URI and a MIME type to be cast");
        }
        // Only the URI, the MIME type and the title cross over. The library converter also stores
        // the whole media item, subtitles and DRM settings included, in the queue item's custom
        // data.
        MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        if (mediaItem.mediaMetadata.title != null) {
            metadata.putString(MediaMetadata.KEY_TITLE, mediaItem.mediaMetadata.title.toString());
        }
        MediaInfo info = new MediaInfo.Builder(local.uri.toString())
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(local.mimeType)
                .setMetadata(metadata)
                .build();
        return new MediaQueueItem.Builder(info).build();
    }
}
