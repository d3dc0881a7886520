/*
 * Holds one audio row of the media store and carries it between components as a Parcelable.
 * writeToParcel and the private Parcel constructor must write and read the same six values in the
 * same order. Only the playing flag can change after construction; it starts false and is set by
 * whoever shows the row. getUri rebuilds the content URI from the id alone, so two items with the
 * same id give the same URI.
 */
package com.cylaro.gpsspeedometer.model;

import android.content.ContentUris;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

/**
 * One audio item of the media store. playing marks the row whose preview runs.
 */
public class AudioDetail implements Parcelable {
    /**
     * Row id in the external audio table; getUri appends it to that table's URI.
     */
    private final int id;
    private final String artist;
    private final String title;
    private final String path;
    private final long duration;
    private boolean playing;

    public AudioDetail(int id, String artist, String title, String path, long duration) {
        this.id = id;
        this.artist = artist;
        this.title = title;
        this.path = path;
        this.duration = duration;
    }

    private AudioDetail(Parcel in) {
        // Reads the five constructor values in the order writeToParcel wrote them, then the
        // playing flag as one byte.
        this(in.readInt(), in.readString(), in.readString(), in.readString(), in.readLong());
        playing = in.readByte() != 0;
    }

    public int getId() {
        return id;
    }

    public String getArtist() {
        return artist;
    }

    public String getTitle() {
        return title;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * The item's content URI, which the media store resolves again and MediaPlayer plays.
     */
    public String getUri() {
        // With id 7 this gives the external audio table URI with /7 appended.
        return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id).toString();
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(artist);
        dest.writeString(title);
        dest.writeString(path);
        dest.writeLong(duration);
        // Stored as 1 or 0; the reading constructor treats any nonzero byte as true.
        dest.writeByte((byte) (playing ? 1 : 0));
    }

    public static final Creator<AudioDetail> CREATOR = new Creator<AudioDetail>() {
        @Override
        public AudioDetail createFromParcel(Parcel in) {
            return new AudioDetail(in);
        }

        @Override
        public AudioDetail[] newArray(int size) {
            return new AudioDetail[size];
        }
    };
}
