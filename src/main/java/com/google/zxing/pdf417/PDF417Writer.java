/*
 * Encodes a string as a PDF417 barcode in a BitMatrix fitted to the requested width and height.
 * encode turns hints into encoder settings plus a local margin and error correction level, falling
 * back to 30 and 2. bitMatrixFromEncoder then builds the barcode, takes a unit-scale matrix and
 * rotates it if its orientation differs from the request. It then picks the largest whole scale
 * that fits both sides and rebuilds the matrix at that scale. bitMatrixFromBitArray copies the
 * result into a BitMatrix with the margin on every side.
 */
package com.google.zxing.pdf417;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.pdf417.encoder.Compaction;
import com.google.zxing.pdf417.encoder.Dimensions;
import com.google.zxing.pdf417.encoder.PDF417;

import java.nio.charset.Charset;
import java.util.Map;

public final class PDF417Writer implements Writer {
  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) throws WriterException {
    // Null hints leave the margin at 30 and the error correction level at 2.
    return encode(contents, format, width, height, null);
  }

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints)
    throws WriterException
  {
    // Any other format fails here, before any encoding work.
    if (format != BarcodeFormat.PDF_417)
      throw new IllegalArgumentException("Can only encode PDF_417, but got " + format);
    PDF417 encoder = new PDF417();
    int margin = 30;
    int errorCorrectionLevel = 2;
    if (hints != null)
    {
      // Hint values are read through toString, so either Boolean.TRUE or "true" works. A
      // compaction name must match an enum constant exactly, and a non-numeric margin or level
      // throws NumberFormatException.
      if (hints.containsKey(EncodeHintType.PDF417_COMPACT))
        encoder.setCompact(Boolean.parseBoolean(hints.get(EncodeHintType.PDF417_COMPACT).toString()));
      if (hints.containsKey(EncodeHintType.PDF417_COMPACTION))
        encoder.setCompaction(Compaction.valueOf(hints.get(EncodeHintType.PDF417_COMPACTION).toString()));
      if (hints.containsKey(EncodeHintType.PDF417_DIMENSIONS))
      {
        // The dimensions hint must be a Dimensions object, or the cast throws ClassCastException.
        Dimensions dimensions = (Dimensions)hints.get(EncodeHintType.PDF417_DIMENSIONS);
        encoder.setDimensions(dimensions.getMaxCols(), dimensions.getMinCols(), dimensions.getMaxRows(), dimensions.getMinRows());
      }
      if (hints.containsKey(EncodeHintType.MARGIN))
        margin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
      if (hints.containsKey(EncodeHintType.ERROR_CORRECTION))
        errorCorrectionLevel = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
      if (hints.containsKey(EncodeHintType.CHARACTER_SET))
        encoder.setEncoding(Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString()));
    }
    return bitMatrixFromEncoder(encoder, contents, errorCorrectionLevel, width, height, margin);
  }

  private static BitMatrix bitMatrixFromEncoder(PDF417 encoder, String contents, int errorCorrectionLevel, int width, int height, int margin)
    throws WriterException
  {
    encoder.generateBarcodeLogic(contents, errorCorrectionLevel);
    // Horizontal scale 1 and vertical scale 4; the same 1:4 ratio is kept later as scale << 2.
    byte[][] originalScale = encoder.getBarcodeMatrix().getScaledMatrix(1, 4);
    boolean rotated = false;
    // rotate when the requested orientation differs from the barcode's orientation
    if ((height > width) ^ (originalScale[0].length < originalScale.length))
    {
      originalScale = rotateArray(originalScale);
      rotated = true;
    }
    // Integer division. For a 100-wide, 40-tall matrix with width 350 and height 200, scale is 3
    // and scaleY is 5, so 3 is used. A request smaller than the matrix gives 0, and the unit-scale
    // matrix is returned, larger than asked.
    int scale = width / originalScale[0].length;
    int scaleY = height / originalScale.length;
    if (scale >= scaleY)
      scale = scaleY;
    if (scale > 1)
    {
      // Rebuilt from the encoder at the chosen scale, so it has to be rotated again here if the
      // unit-scale copy was.
      byte[][] scaledMatrix = encoder.getBarcodeMatrix().getScaledMatrix(scale, scale << 2);
      if (rotated)
        scaledMatrix = rotateArray(scaledMatrix);
      return bitMatrixFromBitArray(scaledMatrix, margin);
    }
    return bitMatrixFromBitArray(originalScale, margin);
  }

  private static BitMatrix bitMatrixFromBitArray(byte[][] input, int margin)
  {
    // For example, 100 columns with margin 30 give an output 160 wide.
    BitMatrix output = new BitMatrix(input[0].length + margin * 2, input.length + margin * 2);
    output.clear();
    // rows are written bottom-up
    int yOutput = output.getHeight() - margin - 1;
    for (int y = 0; y < input.length; ++y)
    {
      for (int x = 0; x < input[0].length; ++x)
        if (input[y][x] == 1)
          output.set(x + margin, yOutput);
      --yOutput;
    }
    return output;
  }

  private static byte[][] rotateArray(byte[][] bitarray)
  {
    // Rotates a quarter turn clockwise: row ii becomes column rows-1-ii, so a 2x3 input becomes
    // 3x2 and bitarray[0][0] lands in temp[0][1].
    byte[][] temp = new byte[bitarray[0].length][bitarray.length];
    for (int ii = 0; ii < bitarray.length; ++ii)
    {
      int inverseii = bitarray.length - ii - 1;
      for (int jj = 0; jj < bitarray[0].length; ++jj)
        temp[jj][inverseii] = bitarray[ii][jj];
    }
    return temp;
  }
}
