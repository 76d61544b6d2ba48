/*
 * MP3 back end for the encode queue. The constructor sets up the LameUtil encoder and opens the
 * output file at the configured path. encodeChunk converts one queued chunk of little-endian
 * 16-bit PCM into MP3 bytes and appends them to that file. flush writes the encoder's remaining
 * output, closes the file and closes the encoder.
 */
package app.audio.encode;

import com.selroria.lubanmobile.recorder.LameUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import recorder.RecordOption;

public class Mp3EncodeThread extends AudioEncodeThread {

    private byte[] mp3Buffer;
    private FileOutputStream outputStream;

    public Mp3EncodeThread(RecordOption config, int bufferSize) {
        super(config);
        LameUtil.init(44100, 1, 44100, 32, 7);
        // Sized from the PCM buffer size: a bufferSize of 4096 gives 4096 × 1.25 + 7200 = 12320
        // bytes.
        mp3Buffer = new byte[(int) (bufferSize * 1.25 + 7200.0)];
        try {
            outputStream = new FileOutputStream(new File(config.filePath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void encodeChunk() {
        if (pcmQueue.size()>0){
            // The chunk is removed before the stream check, so it is dropped when no file could be
            // opened.
            PcmData pcmData = pcmQueue.remove(0);
            if (outputStream == null) {
                return;
            }
            byte[] pcmBuffer = pcmData.data;
            final int readSize = pcmData.size;
            // Two bytes per sample: a 4096-byte chunk yields 2048 samples.
            short[] buffer = new short[readSize / 2];
            ByteBuffer.wrap(pcmBuffer).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(buffer);// pcm数据写入到buffer
            int encodedSize = LameUtil.encode(buffer,buffer, readSize / 2, mp3Buffer);// pcm数据转换为mp3数据
            if (encodedSize > 0) {
                try {
                    outputStream.write(mp3Buffer, 0, encodedSize);// 写入到文件
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void flush() {
        final int flushResult = LameUtil.flush(mp3Buffer);
        try {
            if (flushResult > 0 && outputStream != null) {
                outputStream.write(mp3Buffer, 0, flushResult);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally runs even when the final write throws.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            LameUtil.close();
        }
    }
}
