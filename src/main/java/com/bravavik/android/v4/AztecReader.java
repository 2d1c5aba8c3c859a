/*
 * Finds and decodes an Aztec symbol in a binary image using the library's Detector and Decoder.
 * decode first tries the normal orientation and, if detection or decoding fails, retries the
 * mirrored one on the same detector. A successful decode is wrapped in a Result with raw bits,
 * corner points and a timestamp, and optional metadata is attached. Any result-point callback in
 * the hints is told of each corner. reset has no state to clear.
 */
package com.bravavik.android.v4;

import com.google.zxing.Reader;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.aztec.AztecDetectorResult;
import com.google.zxing.aztec.decoder.Decoder;
import com.google.zxing.aztec.detector.Detector;
import com.google.zxing.common.DecoderResult;

import java.util.List;
import java.util.Map;

/**
 * This implementation can detect and decode Aztec codes in an image.
 *
 */
public final class AztecReader implements Reader {

    /**
     * Locates and decodes an Aztec code in an image.
     *
     * @return a String representing the content encoded by the Aztec code
     * @throws NotFoundException if an Aztec code cannot be found
     * @throws FormatException if an Aztec code cannot be decoded
     */
    @Override
    public Result decode(BinaryBitmap image) throws NotFoundException, FormatException {
        // Passing no hints means no point callback is notified.
        return decode(image, null);
    }

    @Override
    public Result decode(BinaryBitmap image, Map<DecodeHintType,?> hints) throws NotFoundException, FormatException {

        DecoderResult decoderResult;
        // Holds the points from whichever attempt ran last. They are assigned before decoding, so
        // a format failure still leaves the detected corners in place.
        ResultPoint[] points = null;
        NotFoundException notFoundException = null;
        FormatException formatException = null;
        Detector detector;
        {
            // getBlackMatrix can itself throw NotFoundException, which escapes before either
            // attempt is made.
            detector = new Detector(image.getBlackMatrix());
        }
        try {
            AztecDetectorResult detectorResult = detector.detect(false);
            points = detectorResult.getPoints();
            Decoder decoder = new Decoder();
            decoderResult = decoder.decode(detectorResult);
        } catch (NotFoundException e) {
            notFoundException = e;
            decoderResult = null;
        } catch (FormatException e) {
            formatException = e;
            decoderResult = null;
        }

        // 正常方向解析失败时，按镜像方向再试一次
        if (decoderResult == null) {
            try {
                AztecDetectorResult detectorResult = detector.detect(true);
                points = detectorResult.getPoints();
                Decoder decoder = new Decoder();
                decoderResult = decoder.decode(detectorResult);
            } catch (NotFoundException | FormatException e) {
                // Each first-attempt failure path saves exactly one exception, so only one of the
                // two can be set. Rethrowing it reports the normal-orientation error rather than
                // the mirrored one; e is thrown only if neither was saved.
                if (notFoundException != null) {
                    throw notFoundException;
                }
                if (formatException != null) {
                    throw formatException;
                }
                throw e;
            }
        }

        if (hints != null) {
            // A callback is used only if one is stored under NEED_RESULT_POINT_CALLBACK; a value
            // of another type fails the cast.
            ResultPointCallback rpcb = (ResultPointCallback) hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
            if (rpcb != null) {
                for (ResultPoint point : points) {
                    rpcb.foundPossibleResultPoint(point);
                }
            }
        }

        // The timestamp is the wall-clock time at which decoding finished.
        Result result = new Result(decoderResult.getText(),
          decoderResult.getRawBytes(),
          decoderResult.getNumBits(),
          points,
          BarcodeFormat.AZTEC,
          System.currentTimeMillis());

        // Byte segments and the error-correction level are attached only when the decoder supplied
        // them.
        List<byte[]> byteSegments = decoderResult.getByteSegments();
        if (byteSegments != null) {
            result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
        }
        String ecLevel = decoderResult.getECLevel();
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        return result;
    }

    @Override
    public void reset() {
        // do nothing
    }

}
