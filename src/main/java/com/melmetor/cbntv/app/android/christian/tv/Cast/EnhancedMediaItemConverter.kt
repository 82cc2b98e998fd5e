/*
 * Adapts ExoPlayer media items into Cast queue items for a receiver, and hands the reverse
 * conversion to the library's default converter. Each outgoing item carries a movie-type title,
 * the playback URI and MIME type as a buffered stream, and one text track for each subtitle.
 */
package com.melmetor.cbntv.app.android.christian.tv.Cast

import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ext.cast.DefaultMediaItemConverter
import com.google.android.exoplayer2.ext.cast.MediaItemConverter
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaQueueItem
import com.google.android.gms.cast.MediaTrack

class EnhancedMediaItemConverter: MediaItemConverter {
    companion object {
        /**
         * Track IDs come from each subtitle's position in the list, so the first subtitle gets ID
         * 0 and the third gets ID 2. An empty list gives an empty track list.
         */
        private fun createSubtitleMediaTracks(subtitles: List<MediaItem.Subtitle>): ArrayList<MediaTrack> {
            val tracks = ArrayList<MediaTrack>()

            subtitles.withIndex().forEach {it ->
                val subtitle = it.value
                val index = it.index

                val builder = MediaTrack.Builder(index.toLong(), MediaTrack.TYPE_TEXT)
                    .setName(subtitle.label)
                    .setSubtype(MediaTrack.SUBTYPE_SUBTITLES)
                    .setContentId(subtitle.uri.toString())
                    .setLanguage(subtitle.label)

                tracks.add(builder.build())
            }

            return tracks
        }
    }

    val defaultConverter: DefaultMediaItemConverter = DefaultMediaItemConverter()

    override fun toMediaItem(item: MediaQueueItem): MediaItem {
        return defaultConverter.toMediaItem(item)
    }

    override fun toMediaQueueItem(item: MediaItem): MediaQueueItem {
        val metadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE)
        item.mediaMetadata.title?.let { metadata.putString(MediaMetadata.KEY_TITLE, it.toString()) }

        // This requires playbackProperties to be set. An item without them makes the !! throw a
        // NullPointerException before any Cast data is built.
        val mediaInfoBuilder = MediaInfo
            .Builder(item.playbackProperties!!.uri.toString())
            .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
            .setContentType(item.playbackProperties!!.mimeType)
            .setMetadata(metadata)

        item.playbackProperties?.subtitles?.let {
            mediaInfoBuilder.setMediaTracks(createSubtitleMediaTracks(it))
        }

        return MediaQueueItem.Builder(mediaInfoBuilder.build()).build()
    }
}
