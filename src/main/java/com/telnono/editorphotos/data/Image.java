/*
 * One device photo as the media store lists it: its bucket (folder) name, its file path and its
 * display name.
 */
package com.telnono.editorphotos.data;

public class Image {

    private final String bucketName;
    private final String imagePath;
    private final String displayName;

    public Image(String bucketName, String imagePath, String displayName) {
        this.bucketName = bucketName;
        this.imagePath = imagePath;
        this.displayName = displayName;
    }

    public String getImagePath() {
        return imagePath;
    }

    @Override
    public String toString() {
        return "Image{bucketName='" + bucketName + "', imagePath='" + imagePath
                + "', displayName='" + displayName + "'}";
    }
}
