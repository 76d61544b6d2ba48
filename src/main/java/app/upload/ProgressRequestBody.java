/*
 * Wraps a file as an OkHttp request body that streams it in reads of up to 2048 bytes, flushing
 * after each read and passing the running byte total to the listener.
 */
package app.upload;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * 功能说明：带上传进度的文件的RequestBody封装
 */
public class ProgressRequestBody extends RequestBody {
	protected ProgressListener listener;
	protected File file;  
	protected String contentType;  

	public interface ProgressListener {
		/**
		 * 发布进度事件
		 * @param lUploadedSize 已经上传的字节数
		 */
		void onProgress2(long lUploadedSize);// 上传进度的回调方法
	}

	public ProgressRequestBody(File file, String contentType, ProgressListener listener) {
		super();
		this.file = file;
		this.contentType = contentType;
		this.listener = listener;
	}

	@Override
	public long contentLength() {
		// A null file reports length 0.
		return file == null ? 0 : file.length();
	}

	@Override
	public MediaType contentType() {
		return MediaType.parse(contentType);
	}
	@Override
	public void writeTo(BufferedSink sink) throws IOException {
		Source source = null;
		try {
			source = Okio.source(file);
			long total = 0L;
			long read;
			// Reports the cumulative total, e.g. three full reads report 2048, 4096 and 6144. The
			// finally block closes the source even if a write fails.
			while ((read = source.read(sink.buffer(), 2048)) != -1) {
				total += read;
				sink.flush();
				if (listener != null) {
					listener.onProgress2(total);
				}
			}
		} finally {
			Util.closeQuietly(source);
		}
	}

	/**
	 * Leaves file, content type and listener null, so contentLength returns 0 unless a subclass
	 * overrides it.
	 */
	protected ProgressRequestBody() {
	}
}
