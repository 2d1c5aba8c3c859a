/*
 * Packs a list of chord steps into a ZXing BitArray of 12-bit fields. The first step gives only
 * its bass value, and each later step gives its root and then its bass when it has one. All fields
 * are written left to right using one running bit index.
 */
package com.bravavik.android.chord;

import com.google.zxing.common.BitArray;

import java.util.List;

public final class ChordBitEncoder {
    private ChordBitEncoder() {
    }

    // Each value is written as 12 bits, most significant bit first.
    public static BitArray encode(List<ChordStep> list) {
        // Every step but the first gives two fields, which makes 2n-1; for example, three steps
        // whose last one has no bass need 4 fields, or 48 bits.
        int size = (list.size() << 1) - 1;
        if (list.get(list.size() - 1).getBass() == null) {
            size--;
        }
        BitArray bitVector = new BitArray(size * 12);
        int i = 0;
        int value = 1 << 11;
        // The list must not be empty and its first step must have a bass; that step's root is
        // never written.
        int value2 = list.get(0).getBass().getValue();
        int i2 = 11;
        while (i2 >= 0) {
            if ((value & value2) != 0) {
                bitVector.set(i);
            }
            i++;
            i2--;
            value >>= 1;
        }
        for (int i3 = 1; i3 < list.size(); i3++) {
            ChordStep chordStep = list.get(i3);
            int value3 = chordStep.getRoot().getValue();
            for (int i4 = 11; i4 >= 0; i4--) {
                // Only the low 12 bits are tested, so any value above 4095 loses its higher bits.
                if ((1 << i4 & value3) != 0) {
                    bitVector.set(i);
                }
                i++;
            }
            if (chordStep.getBass() != null) {
                int value4 = chordStep.getBass().getValue();
                for (int i5 = 11; i5 >= 0; i5--) {
                    if ((1 << i5 & value4) != 0) {
                        bitVector.set(i);
                    }
                    i++;
                }
            }
        }
        return bitVector;
    }
}
