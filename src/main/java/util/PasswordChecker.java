/*
 * Accepts a password only if it contains at least one ASCII digit and at least one ASCII letter;
 * every other character is allowed and ignored.
 */
package util;

/**
 * 密码规范检查
 */
public class PasswordChecker {

    /**
     * 必须同时包含数字和字母，可以有特殊字符（空格与长度由调用方另行检查）
     */
    public static boolean isValid(String password) {
        // A null password is rejected. An empty one falls through and fails because neither flag
        // is set.
        if (password == null) {
            return false;
        }
        boolean hasDigit = false;
        boolean hasLetter = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            // Only ASCII ranges count, so "密码1234" fails because it has no Latin letter, while
            // "a1!" passes.
            if (c >= '0' && c <= '9') {
                hasDigit = true;
            } else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                hasLetter = true;
            }
        }
        return hasDigit && hasLetter;
    }
}
