/*
 * Carries one reward image between components as a Parcelable and compares images by value.
 * writeToParcel and the Parcel constructor use the same four-field order, and CREATOR joins them
 * for unmarshalling. equals and hashCode cover those same four fields, all of which may be null.
 */
package com.elmeria.questdroid.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Image of a reward, in the shape of Media: id, file extension, apType and the stored file's uuid.
 */
public class Image implements Parcelable {

    /**
     * Boxed, and parceled with writeValue, so a null id comes back as null.
     */
    public Long id;
    public String extension;
    public String apType;
    public String uuid;

    public Image() {

    }

    /**
     * Must read in the same order as writeToParcel.
     */
    Image(Parcel in) {
        // readValue returns the boxed Long, or null, exactly as writeValue stored it.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.extension = in.readString();
        this.apType = in.readString();
        this.uuid = in.readString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Image)) return false;

        Image image = (Image) o;

        if (id != null ? !id.equals(image.id) : image.id != null) return false;
        if (extension != null ? !extension.equals(image.extension) : image.extension != null) return false;
        if (apType != null ? !apType.equals(image.apType) : image.apType != null) return false;
        return !(uuid != null ? !uuid.equals(image.uuid) : image.uuid != null);
    }

    @Override
    public int hashCode() {
        // Null fields add 0, matching equals, which treats two nulls as equal.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (extension != null ? extension.hashCode() : 0);
        result = 31 * result + (apType != null ? apType.hashCode() : 0);
        result = 31 * result + (uuid != null ? uuid.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeString(this.extension);
        dest.writeString(this.apType);
        dest.writeString(this.uuid);
    }

    /**
     * Unmarshalling looks this field up by name, so it must stay public static final and be named
     * CREATOR.
     */
    public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {
        public Image createFromParcel(Parcel source) {
            return new Image(source);
        }

        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
