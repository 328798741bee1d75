// Stands in for the exchange's backend: draws the captcha and banner pictures as small PNGs with a built-in
// 5x7 pixel font (no fonts, no java.awt, no fetch).
package com.velvovan.stub;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Renders captcha and banner images into an int array of 0xRRGGBB pixels, stamps characters from a
 * 5x7 bitmap font (each set bit becomes a scale-by-scale block, clipped at the edges), then packs
 * the array into a PNG. encode writes each row as a zero filter byte followed by RGB triples,
 * deflates all rows into one IDAT chunk between IHDR and IEND, and chunk prefixes the length and
 * appends a CRC32 over type and data. Characters not in the font's set are skipped, leaving a
 * blank cell.
 */
final class Png {

    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789-.!";
    // 7 rows of 5 bits per glyph, in the order of CHARS
    private static final String[] GLYPHS = {
        "01110 10001 10001 11111 10001 10001 10001", "11110 10001 10001 11110 10001 10001 11110",
        "01110 10001 10000 10000 10000 10001 01110", "11100 10010 10001 10001 10001 10010 11100",
        "11111 10000 10000 11110 10000 10000 11111", "11111 10000 10000 11110 10000 10000 10000",
        "01110 10001 10000 10111 10001 10001 01111", "10001 10001 10001 11111 10001 10001 10001",
        "01110 00100 00100 00100 00100 00100 01110", "00111 00010 00010 00010 00010 10010 01100",
        "10001 10010 10100 11000 10100 10010 10001", "10000 10000 10000 10000 10000 10000 11111",
        "10001 11011 10101 10101 10001 10001 10001", "10001 10001 11001 10101 10011 10001 10001",
        "01110 10001 10001 10001 10001 10001 01110", "11110 10001 10001 11110 10000 10000 10000",
        "01110 10001 10001 10001 10101 10010 01101", "11110 10001 10001 11110 10100 10010 10001",
        "01111 10000 10000 01110 00001 00001 11110", "11111 00100 00100 00100 00100 00100 00100",
        "10001 10001 10001 10001 10001 10001 01110", "10001 10001 10001 10001 10001 01010 00100",
        "10001 10001 10001 10101 10101 10101 01010", "10001 10001 01010 00100 01010 10001 10001",
        "10001 10001 10001 01010 00100 00100 00100", "11111 00001 00010 00100 01000 10000 11111",
        "01110 10001 10011 10101 11001 10001 01110", "00100 01100 00100 00100 00100 00100 01110",
        "01110 10001 00001 00010 00100 01000 11111", "11111 00010 00100 00010 00001 10001 01110",
        "00010 00110 01010 10010 11111 00010 00010", "11111 10000 11110 00001 00001 10001 01110",
        "00110 01000 10000 11110 10001 10001 01110", "11111 00001 00010 00100 01000 01000 01000",
        "01110 10001 10001 01110 10001 10001 01110", "01110 10001 10001 01111 00001 00010 01100",
        "00000 00000 00000 11111 00000 00000 00000", "00000 00000 00000 00000 00000 01100 01100",
        "00100 00100 00100 00100 00100 00000 00100",
    };

    private Png() { }

    /** About 120x40: the text in scaled glyphs with a little jitter, noise dots and a line. */
    static byte[] captcha(String text, Random rnd) {
        int w = 120, h = 40;
        int[] px = new int[w * h];
        java.util.Arrays.fill(px, 0xF2F2F2);
        for (int i = 0; i < 150; i++) px[rnd.nextInt(w * h)] = 0x909090 + rnd.nextInt(0x404040);
        for (int i = 0; i < text.length(); i++) {
            int color = (rnd.nextInt(120) << 16) | (rnd.nextInt(120) << 8) | rnd.nextInt(160);
            glyph(px, w, h, text.charAt(i), 6 + i * 22, 9 + rnd.nextInt(6) - 3, 3, color);
        }
        int y = 10 + rnd.nextInt(20), dy = rnd.nextInt(3) - 1;
        for (int x = 0; x < w; x++) {
            int yy = y + dy * x / 12;
            if (yy >= 0 && yy < h) px[yy * w + x] = 0x8080A0;
        }
        return encode(w, h, px);
    }

    /** A 480x200 banner: a coloured field with the title (letters, digits, space, - . !). */
    static byte[] banner(String title) {
        int w = 480, h = 200;
        int[] px = new int[w * h];
        int hue = Math.abs(title.hashCode());
        int c1 = 0x203060 + (hue % 0x40) * 0x10000, c2 = 0x4080C0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) px[y * w + x] = mix(c1, c2, (double) x / w);
        }
        String t = title.toUpperCase();
        int scale = Math.max(1, Math.min(6, (w - 20) / Math.max(1, t.length() * 6)));
        int x0 = (w - t.length() * 6 * scale) / 2, y0 = (h - 7 * scale) / 2;
        for (int i = 0; i < t.length(); i++) glyph(px, w, h, t.charAt(i), x0 + i * 6 * scale, y0, scale, 0xFFFFFF);
        return encode(w, h, px);
    }

    private static int mix(int a, int b, double f) {
        int r = (int) (((a >> 16) & 255) * (1 - f) + ((b >> 16) & 255) * f);
        int g = (int) (((a >> 8) & 255) * (1 - f) + ((b >> 8) & 255) * f);
        int bl = (int) ((a & 255) * (1 - f) + (b & 255) * f);
        return (r << 16) | (g << 8) | bl;
    }

    private static void glyph(int[] px, int w, int h, char ch, int x0, int y0, int scale, int color) {
        int k = CHARS.indexOf(ch);
        if (k < 0) return;
        String[] rows = GLYPHS[k].split(" ");
        for (int r = 0; r < 7; r++) {
            for (int c = 0; c < 5; c++) {
                if (rows[r].charAt(c) != '1') continue;
                for (int dy = 0; dy < scale; dy++) {
                    for (int dx = 0; dx < scale; dx++) {
                        int x = x0 + c * scale + dx, y = y0 + r * scale + dy;
                        if (x >= 0 && x < w && y >= 0 && y < h) px[y * w + x] = color;
                    }
                }
            }
        }
    }

    /** A plain 8-bit RGB PNG. */
    static byte[] encode(int w, int h, int[] px) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            DeflaterOutputStream z = new DeflaterOutputStream(raw);
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) {
                    int p = px[y * w + x];
                    z.write(p >> 16 & 255);
                    z.write(p >> 8 & 255);
                    z.write(p & 255);
                }
            }
            z.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(out);
            d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream hd = new DataOutputStream(ihdr);
            hd.writeInt(w);
            hd.writeInt(h);
            hd.write(new byte[]{8, 2, 0, 0, 0});
            chunk(d, "IHDR", ihdr.toByteArray());
            chunk(d, "IDAT", raw.toByteArray());
            chunk(d, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
