/*
 * A Kotlin function object that turns a response into bytes. With code 200 the stream is copied
 * fully into memory and returned; any other code gives null. The shared INSTANCE can be passed
 * wherever a three-argument function is expected.
 */
package app.ui.helpers;

import app.util.HafasUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;
import lombok.SneakyThrows;

/**
 * This function copies the given InputStream if its status is 200
 */
public final class ResponseCopier extends Lambda<byte[]> implements Function3<Integer, String, InputStream, byte[]> {
    public static final ResponseCopier INSTANCE = new ResponseCopier();

    public ResponseCopier() {
        // Arity 3 matches the three invoke parameters.
        super(3);
    }

    @Override
    @SneakyThrows
    public byte[] invoke(Integer responseCode, String ignored, InputStream inputStream) {
        byte[] result;

        // Example: 200 returns the body bytes, while 404 returns null without reading the stream.
        if (((Number)responseCode).intValue() == 200) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            try {
                HafasUtils.copyStreamBuffered(inputStream, baos, 0, 2);
                result = baos.toByteArray();
            } catch (Throwable throwable) {
                try {
                    throw throwable;
                } finally {
                    HafasUtils.closeWithSuppressed(baos, throwable);
                }
            }

            HafasUtils.closeWithSuppressed(baos, null);
        } else {
            result = null;
        }

        return result;
    }
}
