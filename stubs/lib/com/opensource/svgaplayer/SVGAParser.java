/*
 * Each decode starts a thread of its own and keeps only what sizing and timing need. The images,
 * sprites and audio that SVGAPlayer's parser builds into its video entity are never read, and no
 * decoded file is cached.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Stand-in for SVGAPlayer's {@code SVGAParser}: reads an SVGA file off the main thread (1.x: a zip holding
 * movie.spec JSON or movie.binary; 2.x: zlib-packed protobuf) far enough for its view box, frame rate and frame
 * count, and ends with ParseCompletion.onComplete or onError on the main thread.
 */
public class SVGAParser {

    private final Context mContext;

    /** Told on the main thread how the parse ended. */
    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public SVGAParser(Context context) {
        mContext = context;
    }

    public void decodeFromAssets(String name, ParseCompletion callback) {
        InputStream in;
        try {
            in = mContext.getAssets().open(name);
        } catch (IOException e) {
            new Handler(Looper.getMainLooper()).post(callback::onError);
            return;
        }
        decodeFromInputStream(in, name, callback, true);
    }

    /**
     * cacheKey is ignored here, unlike SVGAParser, which uses it to find or store a cached copy of
     * the decoded file.
     */
    public void decodeFromInputStream(InputStream inputStream, String cacheKey, ParseCompletion callback,
                                      boolean closeInputStream) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            SVGAVideoEntity entity;
            try {
                entity = parse(readAll(inputStream));
            } catch (Exception e) {
                entity = null;
            } finally {
                if (closeInputStream) {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            final SVGAVideoEntity result = entity;
            main.post(() -> {
                if (result != null) {
                    callback.onComplete(result);
                } else {
                    callback.onError();
                }
            });
        }, "SVGAParser").start();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static SVGAVideoEntity parse(byte[] data) throws Exception {
        if (data.length > 1 && data[0] == 'P' && data[1] == 'K') {
            try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data))) {
                ZipEntry entry;
                while ((entry = zip.getNextEntry()) != null) {
                    if (entry.getName().equals("movie.binary")) {
                        return parseMovieEntity(readAll(zip));
                    }
                    if (entry.getName().equals("movie.spec")) {
                        JSONObject movie = new JSONObject(new String(readAll(zip), StandardCharsets.UTF_8))
                                .getJSONObject("movie");
                        JSONObject viewBox = movie.getJSONObject("viewBox");
                        return new SVGAVideoEntity(viewBox.getDouble("width"), viewBox.getDouble("height"),
                                movie.optInt("fps", 20), movie.optInt("frames", 0));
                    }
                }
            }
            throw new IOException("no movie in the zip");
        }
        return parseMovieEntity(readAll(new InflaterInputStream(new ByteArrayInputStream(data))));
    }

    /** Reads MovieEntity.params (field 2): viewBoxWidth (1, float), viewBoxHeight (2, float), fps (3), frames (4). */
    private static SVGAVideoEntity parseMovieEntity(byte[] d) throws IOException {
        int[] pos = {0};
        while (pos[0] < d.length) {
            long key = varint(d, pos);
            if (key == ((2 << 3) | 2)) {
                int end = (int) varint(d, pos) + pos[0];
                float width = 0;
                float height = 0;
                int fps = 20;
                int frames = 0;
                while (pos[0] < end) {
                    long k = varint(d, pos);
                    int field = (int) (k >>> 3);
                    if ((k & 7) == 5) {
                        float f = Float.intBitsToFloat((d[pos[0]] & 0xFF) | (d[pos[0] + 1] & 0xFF) << 8
                                | (d[pos[0] + 2] & 0xFF) << 16 | (d[pos[0] + 3] & 0xFF) << 24);
                        pos[0] += 4;
                        if (field == 1) {
                            width = f;
                        } else if (field == 2) {
                            height = f;
                        }
                    } else if ((k & 7) == 0) {
                        long v = varint(d, pos);
                        if (field == 3) {
                            fps = (int) v;
                        } else if (field == 4) {
                            frames = (int) v;
                        }
                    } else {
                        skip(d, pos, k);
                    }
                }
                return new SVGAVideoEntity(width, height, fps, frames);
            }
            skip(d, pos, key);
        }
        throw new IOException("no movie params");
    }

    private static long varint(byte[] d, int[] pos) throws IOException {
        long value = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            if (pos[0] >= d.length) {
                throw new IOException("truncated");
            }
            byte b = d[pos[0]++];
            value |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
        throw new IOException("bad varint");
    }

    private static void skip(byte[] d, int[] pos, long key) throws IOException {
        switch ((int) (key & 7)) {
            case 0:
                varint(d, pos);
                break;
            case 1:
                pos[0] += 8;
                break;
            case 2:
                pos[0] += (int) varint(d, pos);
                break;
            case 5:
                pos[0] += 4;
                break;
            default:
                throw new IOException("bad wire type");
        }
    }
}
