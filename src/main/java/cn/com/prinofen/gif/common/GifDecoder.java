package cn.com.prinofen.gif.common;

import android.graphics.Bitmap;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Decodes a GIF (87a/89a) stream into whole-picture frames. getFirstFrame decodes on the calling
 * thread up to the first frame only; start() decodes every frame on this thread and tells the
 * GifAction after each one, while next() hands out the frames after the first in order (null
 * when the next one is not decoded yet or there is none).
 */
public class GifDecoder extends Thread {

    private static final int MAX_CODES = 4096;

    private final InputStream in;
    private final GifAction action;
    private final List<GifFrame> frames = new ArrayList<GifFrame>();
    private int current = 0;
    private boolean getFirst = false;
    private volatile boolean freed = false;
    private boolean headerRead = false;
    private boolean finished = false;

    private int width;
    private int height;
    private int[] globalTable;
    private int bgIndex;
    private int[] canvas;
    private int[] savedCanvas;

    // graphic control of the coming frame
    private int dispose = 0;
    private boolean transparency = false;
    private int transIndex = 0;
    private int delay = 0;

    // the frame before, for its disposal
    private int lastDispose = 0;
    private int lastX, lastY, lastW, lastH;

    public GifDecoder(InputStream is, GifAction action) {
        this.in = new BufferedInputStream(is);
        this.action = action;
    }

    /** Decodes up to the first frame on the calling thread; null when the data is no GIF. */
    public GifFrame getFirstFrame() {
        getFirst = true;
        synchronized (frames) {
            if (frames.isEmpty()) {
                try {
                    decodeFrames(1);
                } catch (IOException e) {
                    fail();
                }
            }
            return frames.isEmpty() ? null : frames.get(0);
        }
    }

    /** Whether this decoder was asked for the first frame only. */
    public boolean isGetFirst() {
        return getFirst;
    }

    /** The frame after the last one handed out, or null when there is none (yet). */
    public GifFrame next() {
        synchronized (frames) {
            if (current + 1 < frames.size()) {
                current++;
                return frames.get(current);
            }
            return null;
        }
    }

    public int getFrameCount() {
        synchronized (frames) {
            return frames.size();
        }
    }

    /** Stops decoding and closes the stream; frames already handed out stay usable. */
    public void free() {
        freed = true;
        try {
            in.close();
        } catch (IOException e) {
            // already closed
        }
    }

    @Override
    public void run() {
        try {
            decodeFrames(Integer.MAX_VALUE);
        } catch (IOException e) {
            fail();
        }
    }

    private void fail() {
        if (!freed && action != null) {
            action.parseOk(false, -1);
        }
    }

    /** Reads blocks until the given number of frames is decoded or the data ends. */
    private void decodeFrames(int maxFrames) throws IOException {
        if (!headerRead) {
            readHeader();
            headerRead = true;
        }
        int decoded = 0;
        while (!finished && !freed && decoded < maxFrames) {
            int code = in.read();
            switch (code) {
            case 0x2C: // image descriptor
                readImage();
                decoded++;
                break;
            case 0x21: // extension
                int label = in.read();
                if (label == 0xF9) {
                    readGraphicControl();
                } else {
                    skipBlocks();
                }
                break;
            case 0x3B: // trailer
            case -1:
                finished = true;
                break;
            default:
                // padding between blocks
                break;
            }
        }
    }

    private void readHeader() throws IOException {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            id.append((char) readByte());
        }
        if (!id.toString().startsWith("GIF")) {
            throw new IOException("not a GIF");
        }
        width = readShort();
        height = readShort();
        int packed = readByte();
        bgIndex = readByte();
        readByte(); // pixel aspect ratio
        if ((packed & 0x80) != 0) {
            globalTable = readColorTable(2 << (packed & 7));
        }
        if (width <= 0 || height <= 0) {
            throw new IOException("empty GIF");
        }
        canvas = new int[width * height];
    }

    private void readGraphicControl() throws IOException {
        readByte(); // block size
        int packed = readByte();
        dispose = (packed & 0x1C) >> 2;
        transparency = (packed & 1) != 0;
        delay = readShort() * 10;
        transIndex = readByte();
        readByte(); // block terminator
    }

    private void readImage() throws IOException {
        int ix = readShort();
        int iy = readShort();
        int iw = readShort();
        int ih = readShort();
        int packed = readByte();
        boolean interlace = (packed & 0x40) != 0;
        int[] table = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : globalTable;
        if (table == null) {
            throw new IOException("no color table");
        }
        byte[] pixels = decodePixels(iw * ih);

        // what the frame before leaves behind
        if (lastDispose == 2) {
            int bg = transparency || globalTable == null || bgIndex >= globalTable.length ? 0 : globalTable[bgIndex];
            fillRect(lastX, lastY, lastW, lastH, bg);
        } else if (lastDispose == 3 && savedCanvas != null) {
            System.arraycopy(savedCanvas, 0, canvas, 0, canvas.length);
        }
        if (dispose == 3) {
            savedCanvas = canvas.clone();
        }

        int pass = 1;
        int inc = 8;
        int line = 0;
        for (int row = 0; row < ih; row++) {
            int y = row;
            if (interlace) {
                while (line >= ih && pass < 4) {
                    pass++;
                    if (pass == 2) {
                        line = 4;
                    } else if (pass == 3) {
                        line = 2;
                        inc = 4;
                    } else if (pass == 4) {
                        line = 1;
                        inc = 2;
                    }
                }
                y = line;
                line += inc;
            }
            int cy = iy + y;
            if (cy < 0 || cy >= height) {
                continue;
            }
            for (int col = 0; col < iw; col++) {
                int cx = ix + col;
                if (cx < 0 || cx >= width) {
                    continue;
                }
                int index = pixels[row * iw + col] & 0xFF;
                if (transparency && index == transIndex) {
                    continue;
                }
                canvas[cy * width + cx] = index < table.length ? table[index] : 0;
            }
        }

        Bitmap image = Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888);
        int count;
        synchronized (frames) {
            frames.add(new GifFrame(image, delay));
            count = frames.size();
        }
        lastDispose = dispose;
        lastX = ix;
        lastY = iy;
        lastW = iw;
        lastH = ih;
        dispose = 0;
        transparency = false;
        delay = 0;
        if (action != null && !freed) {
            action.parseOk(true, count);
        }
    }

    private void fillRect(int x, int y, int w, int h, int color) {
        for (int row = Math.max(0, y); row < Math.min(height, y + h); row++) {
            for (int col = Math.max(0, x); col < Math.min(width, x + w); col++) {
                canvas[row * width + col] = color;
            }
        }
    }

    /** The LZW-coded color indexes of one image; a short or broken stream leaves index 0. */
    private byte[] decodePixels(int count) throws IOException {
        byte[] pixels = new byte[count];
        int minCodeSize = readByte();
        if (minCodeSize < 1 || minCodeSize > 11) {
            skipBlocks();
            return pixels;
        }
        int clear = 1 << minCodeSize;
        int end = clear + 1;
        int available = clear + 2;
        int codeSize = minCodeSize + 1;
        int codeMask = (1 << codeSize) - 1;
        int oldCode = -1;
        int first = 0;
        short[] prefix = new short[MAX_CODES];
        byte[] suffix = new byte[MAX_CODES];
        byte[] stack = new byte[MAX_CODES + 1];
        for (int c = 0; c < clear; c++) {
            suffix[c] = (byte) c;
        }
        byte[] block = new byte[256];
        int blockLength = 0;
        int blockPos = 0;
        int datum = 0;
        int bits = 0;
        int top = 0;
        int pi = 0;
        boolean dataEnded = false;

        while (pi < count) {
            if (top == 0) {
                if (bits < codeSize) {
                    if (blockPos == blockLength) {
                        blockLength = readBlock(block);
                        blockPos = 0;
                        if (blockLength <= 0) {
                            dataEnded = true;
                            break;
                        }
                    }
                    datum |= (block[blockPos++] & 0xFF) << bits;
                    bits += 8;
                    continue;
                }
                int code = datum & codeMask;
                datum >>= codeSize;
                bits -= codeSize;
                if (code == clear) {
                    codeSize = minCodeSize + 1;
                    codeMask = (1 << codeSize) - 1;
                    available = clear + 2;
                    oldCode = -1;
                    continue;
                }
                if (code == end || code > available) {
                    break;
                }
                if (oldCode == -1) {
                    stack[top++] = suffix[code];
                    oldCode = code;
                    first = code;
                    continue;
                }
                int inCode = code;
                if (code == available) {
                    stack[top++] = (byte) first;
                    code = oldCode;
                }
                while (code > end) {
                    stack[top++] = suffix[code];
                    code = prefix[code];
                }
                first = suffix[code] & 0xFF;
                stack[top++] = (byte) first;
                if (available < MAX_CODES) {
                    prefix[available] = (short) oldCode;
                    suffix[available] = (byte) first;
                    available++;
                    if ((available & codeMask) == 0 && available < MAX_CODES) {
                        codeSize++;
                        codeMask = (1 << codeSize) - 1;
                    }
                }
                oldCode = inCode;
            }
            pixels[pi++] = stack[--top];
        }
        if (!dataEnded) {
            skipBlocks();
        }
        return pixels;
    }

    private int[] readColorTable(int size) throws IOException {
        int[] table = new int[size];
        for (int i = 0; i < size; i++) {
            int r = readByte();
            int g = readByte();
            int b = readByte();
            table[i] = 0xFF000000 | (r << 16) | (g << 8) | b;
        }
        return table;
    }

    /** Reads one data sub-block into the buffer; its length, 0 at the terminator. */
    private int readBlock(byte[] block) throws IOException {
        int length = readByte();
        int n = 0;
        while (n < length) {
            int read = in.read(block, n, length - n);
            if (read < 0) {
                throw new IOException("GIF data ends early");
            }
            n += read;
        }
        return length;
    }

    private void skipBlocks() throws IOException {
        byte[] block = new byte[256];
        while (readBlock(block) > 0) {
            // skipped
        }
    }

    private int readShort() throws IOException {
        int low = readByte();
        return low | (readByte() << 8);
    }

    private int readByte() throws IOException {
        int b = in.read();
        if (b < 0) {
            throw new IOException("GIF data ends early");
        }
        return b;
    }
}
