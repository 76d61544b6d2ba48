/*
 * Small text checks: an emoji test over UTF-16 units and case-insensitive file-extension tests.
 */
package app.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文本校验
 */

public class TextValidator {

    /**
     * 判断字符串中是否不含emoji
     */
    public static boolean hasNoEmoji(String str) {
        // Each char is matched alone against this range; the first match returns false, and an
        // empty string returns true.
        String regexUnicodeEmoji = "[\ud83c-\ud83d]";
        String substring;
        boolean result = true;
        for (int i = 0; i < str.length(); i++) {
            substring = str.substring(i, i + 1);
            Pattern pattern = Pattern.compile(regexUnicodeEmoji);
            Matcher matcher = pattern.matcher(substring);
            if (matcher.matches()) {
                result = false;
                break;
            }
        }
        return result;
    }


    //判断是否是图片后缀
    public static boolean isImageSuffix(String extension) {
        if (extension == null) {
            return false;
        }

        // Expects the extension without a dot: "JPG" gives true, ".jpg" gives false.
        extension = extension.toLowerCase();//统一大写为小写
        return extension.equals("png") || extension.equals("jpg") || extension.equals("jpeg") || extension.equals("bmp") ? true : false;
    }

    //判断是否是视频后缀
    public static boolean isVideoSuffix(String extension) {
        if (extension == null) {
            return false;
        }
        extension = extension.toLowerCase();//统一大写为小写
        // Only mp4 counts as video.
        return extension.equals("mp4");
    }
}
