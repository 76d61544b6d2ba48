package upload;

/**
 * What the Alibaba OSS SDK needs to upload one file, decoded by ApplyUploadUrlJob from the
 * "authInfo" parameter of an upload address: temporary STS credentials, bucket and object, and
 * the callback the OSS server calls when the upload is done.
 */
public class OssUploadParam {
    public String accessKeyId;
    public String accessKeySecret;
    public String endpoint;
    public String stsToken;
    public String bucketName;
    public String objectName;
    public String callbackUrl;
    public String callbackBody;
    public String callbackBodyType;
    public String lbUploadInfo;
}
