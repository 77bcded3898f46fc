/*
 * A QR code as a grid of dark and light modules, read by the info board's QR drawing.
 */
package app.qr;

import com.google.zxing.common.BitMatrix;

public final class QrMatrix {
    public final int width;
    public final int height;
    private final BitMatrix bits;

    public QrMatrix(BitMatrix bits) {
        this.bits = bits;
        this.width = bits.getWidth();
        this.height = bits.getHeight();
    }

    public boolean get(int x, int y) {
        return bits.get(x, y);
    }
}
