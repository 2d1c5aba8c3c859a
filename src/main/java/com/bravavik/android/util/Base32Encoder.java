/*
 * Encodes bytes as Base32 text using a caller-chosen 32-character alphabet. encode splits the
 * input into 5-byte blocks (40 bits) and turns each block into eight 5-bit indices into the
 * alphabet. A short final block writes fewer characters, as set by getPadLength, and '=' fills the
 * block to 8 characters when padding is on. lowerCase lowers each emitted character.
 */
package com.bravavik.android.util;

import java.io.ByteArrayOutputStream;

public class Base32Encoder {
    /**
     * Must hold at least 32 characters, since every index is in 0..31.
     */
    private String alphabet;
    private boolean padding;
    private boolean lowerCase;

    public Base32Encoder(String alphabet, boolean padding, boolean lowerCase) {
        this.alphabet = alphabet;
        this.padding = padding;
        this.lowerCase = lowerCase;
    }

    /**
     * Number of output characters to drop for a block holding the given count of input bytes.
     */
    private static int getPadLength(int byteCount) {
        // encode only passes counts 1 to 5, because every block it builds holds at least one real
        // byte, so the -1 branch is never taken from there.
        switch (byteCount) {
            case 1:
                return 6;
            case 2:
                return 4;
            case 3:
                return 3;
            case 4:
                return 1;
            case 5:
                return 0;
            default:
                return -1;
        }
    }

    public String encode(byte[] data) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Ceiling division: 7 bytes give (7+4)/5 = 2 blocks, and empty input gives 0 blocks and an
        // empty string.
        int blockCount = (data.length + 4) / 5;

        for(int block = 0; block < blockCount; ++block) {
            short[] input = new short[5];
            int[] indices = new int[8];
            int byteCount = 5;

            for(int offset = 0; offset < 5; ++offset) {
                int index = block * 5 + offset;
                if(index < data.length) {
                    // Masking with 255 turns a signed byte such as -1 into 255, so the shifts
                    // below see its unsigned bits.
                    input[offset] = (short)(data[index] & 255);
                } else {
                    // Zero bytes fill out a short final block so its last character gets zero low
                    // bits; byteCount counts only the real bytes.
                    input[offset] = 0;
                    --byteCount;
                }
            }

            int padLength = getPadLength(byteCount);
            // The 40 block bits are cut into eight 5-bit groups, most significant first; e.g.
            // indices[1] joins the low 3 bits of byte 0 with the top 2 bits of byte 1.
            indices[0] = (byte)(input[0] >> 3 & 31);
            indices[1] = (byte)((input[0] & 7) << 2 | input[1] >> 6 & 3);
            indices[2] = (byte)(input[1] >> 1 & 31);
            indices[3] = (byte)((input[1] & 1) << 4 | input[2] >> 4 & 15);
            indices[4] = (byte)((input[2] & 15) << 1 | input[3] >> 7 & 1);
            indices[5] = (byte)(input[3] >> 2 & 31);
            indices[6] = (byte)((input[3] & 3) << 3 | input[4] >> 5 & 7);
            indices[7] = (byte)(input[4] & 31);

            int charIndex;
            // With 2 real bytes (16 bits) padLength is 4, so 8-4 = 4 characters are written,
            // enough to cover 20 bits.
            for(charIndex = 0; charIndex < 8 - padLength; ++charIndex) {
                char c = this.alphabet.charAt(indices[charIndex]);
                if(this.lowerCase) {
                    c = Character.toLowerCase(c);
                }

                // ByteArrayOutputStream keeps only the low 8 bits of each char, and the String is
                // rebuilt with the platform charset, so the output matches the alphabet when its
                // characters are ASCII.
                stream.write(c);
            }

            if(this.padding) {
                while(charIndex < 8) {
                    stream.write('=');
                    ++charIndex;
                }
            }
        }

        return new String(stream.toByteArray());
    }
}
