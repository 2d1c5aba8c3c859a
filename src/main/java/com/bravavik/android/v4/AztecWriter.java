/*
 * Renders text as an Aztec symbol in a BitMatrix at least as large as requested. encode reads the
 * charset, error-correction percentage and layer count from the hints, defaulting to ISO-8859-1,
 * 33 and 0. encodeAztec checks the format, encodes the text's bytes with the library Encoder, and
 * hands the symbol to renderMatrix, which scales it by a whole number and centres it.
 */
package com.bravavik.android.v4;

import com.google.zxing.Writer;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.aztec.encoder.AztecCode;
import com.google.zxing.aztec.encoder.Encoder;
import com.google.zxing.common.BitMatrix;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * renders an Aztec code as a {@link BitMatrix}.
 *
 */
public final class AztecWriter implements Writer {

  private static BitMatrix encodeAztec(String contents, BarcodeFormat format, int width, int height,
                                       Charset charset, int eccPercent, int layers) {
    // Any format other than AZTEC is rejected before any encoding work is done.
    if (format != BarcodeFormat.AZTEC) {
      throw new IllegalArgumentException("Can only encode AZTEC, but got " + format);
    }
    AztecCode aztec = Encoder.encode(contents.getBytes(charset), eccPercent, layers);
    return renderMatrix(aztec, width, height);
  }

  private static BitMatrix renderMatrix(AztecCode aztec, int width, int height) {
    BitMatrix matrix = aztec.getMatrix();
    if (matrix == null) {
      throw new IllegalStateException();
    }
    int matrixWidth = matrix.getWidth();
    int matrixHeight = matrix.getHeight();
    // Requests smaller than the symbol are raised to its size, so the scale is at least 1.
    // Example: a 15x15 symbol drawn into 100x100 gives scale min(6,6)=6, 90 pixels drawn and
    // padding (100-90)/2=5 on each side. A 10x10 request gives a 15x15 output at scale 1 with no
    // padding.
    int outputWidth = Math.max(width, matrixWidth);
    int outputHeight = Math.max(height, matrixHeight);

    // Using the smaller ratio keeps modules square; the pixels left over from integer division
    // become the padding.
    int scale = Math.min(outputWidth / matrixWidth, outputHeight / matrixHeight);
    int leftPadding = (outputWidth - (matrixWidth * scale)) / 2;
    int topPadding  = (outputHeight - (matrixHeight * scale)) / 2;

    BitMatrix output = new BitMatrix(outputWidth, outputHeight);

    for (int inputY = 0, outputY = topPadding; inputY < matrixHeight; inputY++, outputY += scale) {
      // Write the contents of this row of the barcode
      for (int inputX = 0, outputX = leftPadding; inputX < matrixWidth; inputX++, outputX += scale) {
        // Each set module becomes a scale-by-scale square. Unset modules need no write because the
        // new matrix starts empty.
        if (matrix.get(inputX, inputY)) {
          output.setRegion(outputX, outputY, scale, scale);
        }
      }
    }
    return output;
  }

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) {
    return encode(contents, format, width, height, null);
  }

  @Override
  public BitMatrix encode(String contents,
                          BarcodeFormat format,
                          int width,
                          int height,
                          Map<EncodeHintType,?> hints) {

    Charset charset = StandardCharsets.ISO_8859_1;
    int eccPercent = 33;
    int layers = 0;
    if (hints != null) {
      if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
        // Hint values are read through toString, so string or numeric objects both work. An
        // unknown charset name or a non-numeric value throws instead of falling back to the
        // default.
        charset = Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString());
      }
      if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
        eccPercent = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
      }
      if (hints.containsKey(EncodeHintType.AZTEC_LAYERS)) {
        layers = Integer.parseInt(hints.get(EncodeHintType.AZTEC_LAYERS).toString());
      }
    }
    return encodeAztec(contents, format, width, height, charset, eccPercent, layers);
  }

}
