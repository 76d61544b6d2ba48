/*
 * Holds settings for shrinking an image file and passes them to ImageUtil.compressImage, which
 * produces the output file. Instances come only from the nested Builder, which changes one
 * compressor in place and returns it from build, so calling build twice gives the same object.
 * Defaults are JPEG at quality 80, ARGB_8888, a 612 by 816 bound, and a Compressor folder under
 * the app cache directory.
 */
package media.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

public class ImageCompressor {

    private Context context;
    private float maxWidth = 612.0F;
    private float maxHeight = 816.0F;
    private Bitmap.CompressFormat compressFormat;
    private Bitmap.Config config;
    private int quality;
    private String destinationDirectory;
    private String namePrefix;
    private String fileName;

    private ImageCompressor(Context context) {
        this.compressFormat = Bitmap.CompressFormat.JPEG;
        this.config = Bitmap.Config.ARGB_8888;
        this.quality = 80;

        this.context = context;
        // Default output folder, e.g. cacheDir/Compressor; setDestinationDirectory replaces it.
        this.destinationDirectory = context.getCacheDir().getPath() + File.separator + "Compressor";
    }

    /**
     * Wraps the file as a file Uri and forwards every setting, so setters called after build still
     * take effect on this same object.
     */
    public File compressToFile(File imageFile) {
        return ImageUtil.compressImage(this.context, Uri.fromFile(imageFile), this.maxWidth, this.maxHeight, this.compressFormat, this.config, this.quality, this.destinationDirectory, this.namePrefix, this.fileName);
    }

    /**
     * Builder
     */
    public static class Builder {

        private ImageCompressor compressor;

        public Builder(Context context) {
            compressor = new ImageCompressor(context);
        }

        public ImageCompressor.Builder setMaxWidth(float maxWidth) {
            compressor.maxWidth = maxWidth;
            return this;
        }

        public ImageCompressor.Builder setMaxHeight(float maxHeight) {
            compressor.maxHeight = maxHeight;
            return this;
        }

        public ImageCompressor.Builder setCompressFormat(Bitmap.CompressFormat compressFormat) {
            compressor.compressFormat = compressFormat;
            return this;
        }

        public ImageCompressor.Builder setQuality(int quality) {
            compressor.quality = quality;
            return this;
        }

        public ImageCompressor.Builder setDestinationDirectory(String destinationDirectoryPath) {
            compressor.destinationDirectory = destinationDirectoryPath;
            return this;
        }

        public ImageCompressor.Builder setFileName(String fileName) {
            compressor.fileName = fileName;
            return this;
        }

        public ImageCompressor build() {
            return compressor;
        }
    }

}
