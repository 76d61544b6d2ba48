/*
 * Upload transport kinds, each holding an integer code, with NOSET as -1.
 */
package app.upload;

public enum UploadType {
    NOSET(-1), HTTP_POST_MULPART(0), OSS_PUT(1), OSS_BP(2);

    private int value;

    UploadType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
