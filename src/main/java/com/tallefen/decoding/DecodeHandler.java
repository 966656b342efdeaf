/*
 * Processes camera preview frames on a worker thread's Handler. Each R.id.decode message carries a
 * frame buffer, with the width in arg1 and the height in arg2. decode either copies a band of the
 * frame into a batch buffer for saving, or runs a cheap contrast check on one row and then passes
 * the frame to the native recognizer. Every decode path posts exactly one reply to the activity's
 * handler, decode_succeeded or decode_failed, so the capture side can ask for the next frame. The
 * counters and the band buffer keep their state from frame to frame on this handler's thread.
 */
package com.tallefen.decoding;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import cn.com.dalvanor.yueguangbaohe.R;

import com.tallefen.CaptureActivity;
import com.tallefen.DALRAVEXReco;
import com.tallefen.camera.CameraManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

final class DecodeHandler extends Handler {

	private static final String TAG = DecodeHandler.class.getSimpleName();

	private final CaptureActivity activity;

	DecodeHandler(CaptureActivity activity) {
		this.activity = activity;
		gcount = 0;
		maxcount=500;
		imgcount=0;
		batchcount=0;
		bandheight=33;
		// The buffer holds maxcount bands of bandheight rows, each at most 1080 bytes wide:
		// 500*33*1080 = 17,820,000 bytes.
		imgbatch=new byte[maxcount*bandheight*1080];
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case R.id.decode:
			decode((byte[]) message.obj, message.arg1, message.arg2);
			break;
		case R.id.quit:
			// Looper.myLooper() is the looper of the thread running this handler, so quitting it
			// ends that decode thread's message loop.
			Looper.myLooper().quit();
			break;
		default:
			break;
		}
	}
	//获取扫描框的矩形
	public Rect getFrameRect(int width, int height) {
		// width and height are ignored. A new Rect copy of the preview framing rectangle is
		// returned, so callers can change it without touching the camera manager's rectangle.
		return new Rect(CameraManager.get().getFramingRectInPreview());
	}
	/**
	 * Frame counter shared by decode and the save helpers; it is used in log lines and file names.
	 */
	private int gcount;
	//图像的字节数组；图像宽度；图像高度
	private void decode(byte[] data, int width, int height) {
		Rect rect = getFrameRect(width, height);
		int imageFormat = CameraManager.get().getPreviewFormat();
		if (CameraManager.get().GetSaveFlag())
		{
			// In save mode no recognition runs. The band is stored, and the failure reply below
			// only makes the capture loop deliver the next frame.
			BandImageToBatch(data, width, height);
			// 发送失败消息，继续捕捉下一帧
			Message message = Message.obtain(activity.getHandler(),
					R.id.decode_failed);
			message.sendToTarget();
		}
		else {
			gcount++;
			
			// Frames whose middle row shows too little local contrast skip the costly native call
			// and go straight to decode_failed.
			if (IsValidFrame(data, width, height)) {
				DALRAVEXReco excard=new DALRAVEXReco();

				excard.cardcode.timestart=System.currentTimeMillis();
				// The native call scans only the frame rectangle and writes into bResultBuf. A
				// positive return is taken as the length of the result bytes.
				int ret=DALRAVEXReco.nativeRecoRawdat(data, width, height,imageFormat, rect.left, rect.top, rect.right, rect.bottom, excard.bResultBuf, excard.bResultBuf.length);
				excard.cardcode.timeend=System.currentTimeMillis();
				Log.d(TAG, "Reco frame count=" + gcount);
				if (ret > 0) {
					excard.nResultLen=ret;
					excard.DecodeResult(excard.bResultBuf, excard.nResultLen);
					// A result is sent only once it parses as ok and the activity holds no result
					// yet. Returning here skips the failure message at the end.
					if (excard.ok)
					if(!activity.IsHaveResult())
					{
						excard.cardcode.bitmap=cropBitmap(data, width, height, imageFormat, rect);
						// 发送成功的消息给CaptureActivity
						Message message = Message.obtain(activity.getHandler(),
								R.id.decode_succeeded, excard);
						message.sendToTarget();
						return;
					}
				} else {// 识别超时，通知客户端
					// Only this exact negative code triggers the activity's timeout notice. The
					// failure message is still sent afterwards.
					if (ret == -101010) {
						activity.TimeOutMessage();						
					}
				}
			}
			// 发送失败消息，继续捕捉下一帧
			Message message = Message.obtain(activity.getHandler(),
					R.id.decode_failed);
			message.sendToTarget();
		}
	}
	
	private boolean IsValidFrame(byte[] data, int width, int height) {
		Rect frame = getFrameRect(width, height);
		int myw=frame.width();
		int myh=frame.height();
		// The row sits at a fixed fraction of the frame height below its top. For example, a
		// height of 540 gives 540*32/53.98 ≈ 320.1, so the row is 320 pixels below frame.top.
		int midline = (int) (frame.top + myh * 32.0/53.98);
		int nBndSt = frame.left;
		int nBndEd = frame.right - 1;
		int nWinR=8;
		int lineSrc[]=new int[1920];
		int lineAvg[]=new int[1920];
		int offset = midline * width;
		int st = nBndSt;
		int i = 0;
		// 取扫描框中线上的一行像素
		for (i = 0, st = nBndSt; st <= nBndEd; ++i, ++st) {
			// Masking with 0xff turns signed bytes into luminance values from 0 to 255.
			lineSrc[i] = data[offset + st] & 0xff;
		}
		int nItLft = 0;
		int nItRgt = nWinR;
		int nBlockSum = 0;
		for (i = 0; i < nWinR; ++i)	{
			nBlockSum += lineSrc[i];
		}
		// 滑动窗口求局部均值
		int cx = nWinR;
		// The averaging window is pixel i plus up to 8 neighbours on each side, clipped at the row
		// ends. Here it grows from 9 pixels at i=0 to 17 pixels; the middle loop slides a fixed
		// 17-pixel window; the last loop shrinks it again.
		for (i = 0; i <= nWinR; ++i) {
			++cx;
			nBlockSum += lineSrc[nItRgt++];
			lineAvg[i] = nBlockSum / cx;
		}
		while (i < myw - nWinR) {
			nBlockSum += lineSrc[nItRgt++] - lineSrc[nItLft++];
			lineAvg[i] = nBlockSum / cx;
			++i;
		}
		while (i < myw) {
			--cx;
			nBlockSum -= lineSrc[nItLft++];
			lineAvg[i] = nBlockSum / cx;
			++i;
		}
		for (i = 0; i < myw; ++i) {
			// Each pixel minus its local mean, shifted by 128 and clamped to 0..255, is a
			// high-pass value, so slow brightness changes across the row cancel out.
			int nOk = lineSrc[i] + 128 - lineAvg[i];
			if (nOk < 0)
				nOk = 0;
			if (nOk > 255)
				nOk = 255;
			lineAvg[i] = nOk;
		}
		// 每8个像素一组，取最大对比度
		int nMax = 0, nMin = 255, nMaxD = 0;
		for (i = 0; i < myw; ++i) {
			if (lineAvg[i] > nMax)
				nMax = lineAvg[i];
			if (lineAvg[i] < nMin)
				nMin = lineAvg[i];
			// At every 8th pixel, the max-min spread of that group of 8 is compared with the best
			// so far, and the trackers reset. For example, a group ranging from 120 to 135 gives
			// 15.
			if ((i & 7) == 7) {
				int nOk = nMax - nMin;
				if (nOk > nMaxD)
					nMaxD = nOk;
				nMax = 0;
				nMin = 255;
			}
		}
		// The frame counts as valid only if some group's spread exceeds 10.
		if (nMaxD > 10)
			return true;
		return false;
	}
	
	private Bitmap convertToBitmap(byte[] data, int width, int height,
			int format) {
		Bitmap bitmap = null;
		Rect rf = getFrameRect(width, height);
		if (format == ImageFormat.NV21 || format == ImageFormat.YUY2) {
			YuvImage image = new YuvImage(data, format, width, height, null);
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// Only the frame rectangle is compressed, at quality 100, so the decoded bitmap has
			// the frame's size. Formats other than NV21 and YUY2 yield null.
			image.compressToJpeg(rf, 100, stream);
			bitmap = BitmapFactory.decodeByteArray(stream.toByteArray(), 0,
					stream.size());
		}
		return bitmap;
	}

	// 将捕捉的卡图形保存到相应的地方
	private void saveCardImage(Bitmap bitmap) {
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy_MM_dd_HH_mm_ss");
		String date = sDateFormat.format(new Date());

		String tofile = Environment.getExternalStorageDirectory()
				+ File.separator + Environment.DIRECTORY_DCIM + File.separator
				+ "dard_" + date + "_" + gcount + ".jpg";

		saveBitmap(bitmap, tofile);
	}
	//保存bitmap
	public static boolean saveBitmap(Bitmap bitmap, String fileName) {
		File imageFile = new File(fileName);

		FileOutputStream fos;
		try {
			imageFile.createNewFile();
			fos = new FileOutputStream(imageFile);
			// Writes JPEG at quality 50. The stream is closed even if compress or flush throws,
			// and any IOException makes the method return false.
			try { bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos); fos.flush(); } finally { fos.close(); }
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	//保存文件到Y数据
	private void savetofileY(byte[] data, int width, int height) {
		gcount++;
		String tofile = "/sdcard/DCIM/YGray_" + gcount + ".raw";
		String ssize = "size=width=" + width + "height=" + height;
		byte bsize[] = new byte[ssize.length()];
		for (int i = 0; i < ssize.length(); ++i) {
			bsize[i] = (byte) ssize.charAt(i);
		}
		try {
			File file = new File(tofile);
			OutputStream fs = new FileOutputStream(file);
			// Writes only the first width*height bytes, which is the luminance plane of a YUV
			// frame, then appends the size text as ASCII bytes.
			fs.write(data, 0, width * height);
			fs.write(bsize);

			fs.close();
		} catch (Exception e) {
		}
	}
	//保存文件到NV21
	private void savetofileNV21(byte[] data, int width, int height) {
		gcount++;
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy_MM_dd_HH_mm_ss");
		String date = sDateFormat.format(new Date());

		String tofile = Environment.getExternalStorageDirectory()
				+ File.separator + Environment.DIRECTORY_DCIM + File.separator
				+ date + "_" + gcount + ".raw";
		String ssize = "size=width=" + width + "height=" + height;
		byte bsize[] = new byte[ssize.length()];
		for (int i = 0; i < ssize.length(); ++i) {
			bsize[i] = (byte) ssize.charAt(i);
		}
		try {
			File file = new File(tofile);
			OutputStream fs = new FileOutputStream(file);
			// An NV21 frame is width*height luminance bytes plus half as many chroma bytes. For
			// example, 1920x1080 gives 3,110,400 bytes.
			fs.write(data, 0, width * height * 3 / 2);

			fs.close();
		} catch (Exception e) {
		}
	}
	// 保存采集到的图片
	private void savetoJPEG(byte[] data, int width, int height) {
		gcount++;
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy_MM_dd_HH_mm_ss");
		String date = sDateFormat.format(new Date());

		String tofile = Environment.getExternalStorageDirectory()
				+ File.separator + Environment.DIRECTORY_DCIM + File.separator
				+ date + "_" + gcount + ".jpg";
		int imageFormat = CameraManager.get().getPreviewFormat();
		Rect rf = getFrameRect(width, height);
		// Only NV21 previews are saved. Any other format writes nothing, though gcount has already
		// been advanced.
		if (imageFormat == ImageFormat.NV21) {
			YuvImage img = new YuvImage(data, ImageFormat.NV21, width, height,
					null);
			File file = new File(tofile);

			try {
				OutputStream outStream = new FileOutputStream(file);
				// 将扫描框区域的YUV图像压缩为JPEG
				img.compressToJpeg(rf, 100, outStream);
				outStream.flush();
				outStream.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	private Bitmap cropBitmap(byte[] data, int width, int height,
			int format, Rect rect) {
		int w=rect.width();
		int h=rect.height();
		if (format == ImageFormat.NV21 || format == ImageFormat.YUY2) {
			return null;
		}
		return null;
	}
	//批定大小高度图像切割
	private void BandImageToBatch(byte[] data, int width, int height){
		Rect frame = getFrameRect(width, height);
		int myw=frame.width();
		int myh=frame.height();
		int midline = (int) (frame.top + myh * 32.0/53.98);
		int nBndSt = frame.left;
		int nBndEd = frame.right - 1;
		
		// With bandheight 33, integer halving gives 16, so rows midline-16 through midline+16 are
		// copied: 33 rows.
		int stline=midline-bandheight/2;
		int edline=midline+bandheight/2;
		// Band slot imgcount starts imgcount*bandheight*myw bytes in. Each row stores only the
		// frame's width, packed with no gap.
		int nBandSt=imgcount*bandheight*myw;
		int offset = stline * width;
		for(int i=stline;i<=edline;++i){
			int k=0;
			for(int st = nBndSt; st <= nBndEd; ++k,++st){
				imgbatch[nBandSt+k]=data[offset+st];
			}
			nBandSt+=myw;
			offset+=width;
		}

		++imgcount;
		// Once maxcount bands are collected, the batch is written to YGray<batchcount>.raw and
		// filling restarts at slot 0. The file names count up from YGray0.raw.
		if(imgcount==maxcount){
			String tofile = "/sdcard/DCIM/YGray"	+ batchcount + ".raw";
			++batchcount;
			imgcount=0;		
			try {
				int sz=maxcount*myw*bandheight;
				File file = new File(tofile);
				OutputStream fs = new FileOutputStream(file);
				try { fs.write(imgbatch, 0, sz); } finally { fs.close(); }
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	
	private int imgcount, batchcount;
	private int  maxcount;// 需要保存的条数。
	private byte[] imgbatch;
	private int bandheight;//切割的高度。
}
