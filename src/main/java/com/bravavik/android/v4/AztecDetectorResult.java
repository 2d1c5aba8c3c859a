/*
 * Immutable holder that extends the library's detection result with three Aztec-specific facts
 * read back through getters. These are whether the symbol uses the compact form, how many data
 * blocks it holds, and how many layers it has.
 */
package com.bravavik.android.v4;

import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DetectorResult;

/**
 * Encapsulates the result of detecting an Aztec Code in an image.
 *
 */
public final class AztecDetectorResult extends DetectorResult {

  /**
   * All three are set once in the constructor; the bit matrix and corner points are kept by the
   * superclass.
   */
  private final boolean compact;
  private final int nbDatablocks;
  private final int nbLayers;

  public AztecDetectorResult(BitMatrix bits,
                             ResultPoint[] points,
                             boolean compact,
                             int nbDatablocks,
                             int nbLayers) {
    super(bits, points);
    this.compact = compact;
    this.nbDatablocks = nbDatablocks;
    this.nbLayers = nbLayers;
  }

  public int getNbLayers() {
    return nbLayers;
  }

  public int getNbDatablocks() {
    return nbDatablocks;
  }

  public boolean isCompact() {
    return compact;
  }

}
