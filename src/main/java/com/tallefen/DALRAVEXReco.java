/*
 * Holds one recognition run: a 1024-byte buffer for engine output and the DALRAVEXResult parsed
 * from it. It also declares the native entry points, whose library is loaded when the class is
 * first initialised. DecodeResult fills cardcode from a buffer and sets ok by the character count.
 */
package com.tallefen;

import android.graphics.Bitmap;

public final class DALRAVEXReco {
    private static final String tag = "DALRAVEXReco";

    static {
        // If the library cannot be loaded, initialising this class throws UnsatisfiedLinkError.
        System.loadLibrary("exbankcardrec");
    }

    public static final int mMaxStreamBuf = 1024;
    public byte[] bResultBuf;
    public int nResultLen;

    public boolean ok;
    public DALRAVEXResult cardcode;

    public DALRAVEXReco() {
        super();

        ok = false;
        cardcode = new DALRAVEXResult();
        bResultBuf = new byte[mMaxStreamBuf];
        nResultLen = 0;
    }

    public String getText() {
        String strItems = "Bank Card Recognition by www.cardreco.example: ";
        strItems += "\n" + cardcode.getText();
        return strItems;
    }

    public int DecodeResult(byte[] bResultBuf, int nResultLen) {
        cardcode.decode(bResultBuf, nResultLen);
        // Marks the run ok only for 14 to 24 characters, so 16 passes and 13 fails; the method
        // returns 1 in both cases.
        if(cardcode.charCount >= 14 && cardcode.charCount <= 24)
            ok = true;
        else
            ok = false;

        return 1;
    }
    
    
    public int PrintResult() {
        if(nResultLen > 0) {
            int[] vals = new int[nResultLen];
            for(int i=0; i<nResultLen; i++)
                vals[i] = bResultBuf[i];
            return 1;
        }

        return 0;
    }

    /**
     * InitDict treats a negative return as failure.
     */
    public static native int nativeInit(byte[] dbPath);
    public static native int nativeDone();

    public static native int nativeRecoBitmap(Bitmap pBMap, int x, int y, int w, int h, byte[] pbBuf, int tLen);
    public static native int nativeRecoRawdat(byte[] pdat, int width, int height, int scanorder, int x, int y, int w, int h, byte[] pbBuf, int tLen);
}
