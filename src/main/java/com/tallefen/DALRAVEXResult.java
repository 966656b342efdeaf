/*
 * Holds one parsed recognition result: up to 32 characters with their bounding rectangles, the
 * string built from them, and a bank name looked up through bincodesearch. The start and end times
 * serve only for the elapsed time shown by getText.
 */
package com.tallefen;

import android.graphics.Bitmap;
import android.graphics.Rect;

public final class DALRAVEXResult {
	public long timestart;
	public long timeend;
	public char[] numbers;
	public Rect[] rects;
	public int charCount;
	public String strNumbers;
	public Bitmap  bitmap;
	public String  strBankName;
    
    public DALRAVEXResult() {
        super();
        
        numbers = new char[32];
        rects = new Rect[32];
        charCount = 0;
        bitmap = null;
        strBankName = null;
    }

    public int decode(byte[] pbBuf, int tLen) {
    	// Reads 10-byte big-endian records, each a 2-byte character code followed by 16-bit x, y,
    	// width and height, and appends them from the current charCount. Example: 00 36 00 0A 00
    	// 14 00 08 00 0C gives '6' with Rect(10, 20, 18, 32).
    	int ofs=0;
        while(ofs < tLen-2) {
        	int ch = (pbBuf[ofs++] & 0xff) << 8; 
        	ch += pbBuf[ofs++] & 0xff;
        	numbers[charCount] = (char)ch; 
        	
        	int x, y, w, h; 
        	x = (pbBuf[ofs++] & 0xff) << 8; x += pbBuf[ofs++] & 0xff; 
        	y = (pbBuf[ofs++] & 0xff) << 8; y += pbBuf[ofs++] & 0xff; 
        	w = (pbBuf[ofs++] & 0xff) << 8; w += pbBuf[ofs++] & 0xff; 
        	h = (pbBuf[ofs++] & 0xff) << 8; h += pbBuf[ofs++] & 0xff;
        	rects[charCount++] = new Rect( x, y, x+w, y+h);
        }
        
        numbers[charCount] = 0;
        // Built from the recognised characters only, without the terminator and padding.
        strNumbers = new String(numbers, 0, charCount);
        strBankName = bincodesearch.getBankNameByBin(numbers, charCount);

        return charCount;
    }
    
    public String getText() {
    	// The elapsed time is the difference between timeend and timestart, in whatever unit those
    	// fields were set in.
    	long timeescape = timeend - timestart;
    	String strItems;
    	
        strItems = "CardNumber:"+strNumbers;
        strItems += "\nRecoTime="+timeescape;
		
        return strItems;
    }
}
