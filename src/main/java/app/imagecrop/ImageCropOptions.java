/*
 * Holds the settings for one crop-and-save job: the largest output size, the compression format
 * and quality, the input and output paths, and the EXIF data. All of these are fixed in the
 * constructor. Only the input and output Uris can change later, through setters, and they start as
 * null because the constructor never sets them.
 */
package app.imagecrop;

import android.graphics.Bitmap;
import android.net.Uri;

public class ImageCropOptions {

    private int maxResultWidth, maxResultHeight;

    private Bitmap.CompressFormat compressFormat;

    private int compressQuality;

    private String imageInputPath, imageOutputPath;

    private ExifInfo exifInfo;

    private Uri imageInputUri, imageOutputUri;

    /**
     * maxResultImageSizeX and Y are stored as width and height. No argument is checked, so zero,
     * negative or null values are kept as given.
     */
    public ImageCropOptions(int maxResultImageSizeX, int maxResultImageSizeY,
                            Bitmap.CompressFormat compressFormat, int compressQuality,
                            String imageInputPath, String imageOutputPath, ExifInfo exifInfo) {
        this.maxResultWidth = maxResultImageSizeX;
        this.maxResultHeight = maxResultImageSizeY;
        this.compressFormat = compressFormat;
        this.compressQuality = compressQuality;
        this.imageInputPath = imageInputPath;
        this.imageOutputPath = imageOutputPath;
        this.exifInfo = exifInfo;
    }

    public int getMaxResultWidth() {
        return maxResultWidth;
    }

    public int getMaxResultHeight() {
        return maxResultHeight;
    }

    public Bitmap.CompressFormat getCompressFormat() {
        return compressFormat;
    }

    public int getCompressQuality() {
        return compressQuality;
    }

    public String getImageInputPath() {
        return imageInputPath;
    }

    public String getImageOutputPath() {
        return imageOutputPath;
    }

    public ExifInfo getExifInfo() {
        return exifInfo;
    }

    public Uri getImageInputUri() {
        return imageInputUri;
    }

    /**
     * The Uris are stored apart from the path strings; nothing here keeps a Uri consistent with
     * its matching path.
     */
    public void setImageInputUri(Uri imageInputUri) {
        this.imageInputUri = imageInputUri;
    }

    public Uri getImageOutputUri() {
        return imageOutputUri;
    }

    public void setImageOutputUri(Uri imageOutputUri) {
        this.imageOutputUri = imageOutputUri;
    }
}
