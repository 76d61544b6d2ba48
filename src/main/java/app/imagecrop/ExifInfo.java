/*
 * Value holder for three EXIF ints with no setters, compared and hashed field by field.
 */
package app.imagecrop;

public class ExifInfo {

    private int exifOrientation;
    private int exifDegrees;
    private int exifTranslation;

    public ExifInfo(int exifOrientation, int exifDegrees, int exifTranslation) {
        this.exifOrientation = exifOrientation;
        this.exifDegrees = exifDegrees;
        this.exifTranslation = exifTranslation;
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        // The getClass check means a subclass instance never equals a plain ExifInfo.
        if(o == null || getClass() != o.getClass()) return false;

        ExifInfo exifInfo = (ExifInfo)o;

        if(exifOrientation != exifInfo.exifOrientation) return false;
        if(exifDegrees != exifInfo.exifDegrees) return false;
        return exifTranslation == exifInfo.exifTranslation;

    }

    @Override
    public int hashCode() {
        // The hash combines the same three fields that equals compares, so equal objects hash
        // alike; e.g. (6,90,1) gives (6*31+90)*31+1 = 8557.
        int result = exifOrientation;
        result = 31 * result + exifDegrees;
        result = 31 * result + exifTranslation;
        return result;
    }
}
