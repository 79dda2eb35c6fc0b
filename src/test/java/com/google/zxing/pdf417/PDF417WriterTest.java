/*
 * Round-trip tests: text is encoded with PDF417Writer into a BitMatrix, drawn as black and white
 * pixels, and decoded again with PDF417Reader; encoding with any other barcode format must be
 * refused.
 */
package com.google.zxing.pdf417;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.EncodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.pdf417.encoder.Dimensions;

import org.junit.Test;

import java.util.Map;

public class PDF417WriterTest {

    /**
     * Set bits become opaque black 0xFF000000 and clear bits opaque white, laid out row by row at
     * y * width + x; HybridBinarizer turns the luminance back into bits for the reader.
     */
    private static String readBack(BitMatrix matrix) throws Exception {
        int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        RGBLuminanceSource source = new RGBLuminanceSource(matrix.getWidth(), matrix.getHeight(), pixels);
        return new PDF417Reader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    @Test
    public void encodedBarcodeReadsBack() throws Exception {
        BitMatrix plain = new PDF417Writer().encode("fenronex-1234", BarcodeFormat.PDF_417, 400, 200);
        assertEquals("fenronex-1234", readBack(plain));

        // The dimensions hint fixes the symbol at 3 data columns and 10 rows; the text must still
        // decode.
        BitMatrix sized = new PDF417Writer().encode("fenronex-1234", BarcodeFormat.PDF_417, 400, 200,
                Map.of(EncodeHintType.PDF417_DIMENSIONS, new Dimensions(3, 3, 10, 10)));
        assertEquals("fenronex-1234", readBack(sized));
    }

    @Test(expected = IllegalArgumentException.class)
    public void otherFormatsAreRefused() throws Exception {
        // PDF417Writer accepts only PDF_417, so QR_CODE throws IllegalArgumentException.
        new PDF417Writer().encode("x", BarcodeFormat.QR_CODE, 100, 100);
    }
}
