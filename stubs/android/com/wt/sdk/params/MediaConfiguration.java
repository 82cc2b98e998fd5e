// Stands in for the video SDK's MediaConfiguration: the kinds of media and their states.
package com.wt.sdk.params;

public class MediaConfiguration {
    public enum MediaType { AUDIO, VIDEO }

    public enum MediaState { ENABLED, DISABLED }
}
