/*
 * Default mime types for each media kind, used when the caller names none. The GIF list is the
 * image list plus image/gif.
 */
package com.welrira.media.picker.model;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The MediaStore mime_type values the picker queries when the caller names none.
 */
public final class MediaMimeType {
    /**
     * Each list is a mutable ArrayList, so a change made through one reference is seen by every
     * reader.
     */
    public static final ArrayList<String> IMAGE_DEFAULT = new ArrayList<>(Arrays.asList("image/jpeg", "image/png", "image/webp"));
    public static final ArrayList<String> IMAGE_DEFAULT_AND_GIF = new ArrayList<>(Arrays.asList("image/jpeg", "image/png", "image/webp", "image/gif"));
    public static final ArrayList<String> VIDEO_DEFAULT = new ArrayList<>(Arrays.asList("video/mp4", "video/3gpp"));
    public static final ArrayList<String> AUDIO_DEFAULT = new ArrayList<>(Arrays.asList("audio/mpeg", "audio/mp4", "audio/x-wav", "audio/ogg"));

    private MediaMimeType() {
    }
}
