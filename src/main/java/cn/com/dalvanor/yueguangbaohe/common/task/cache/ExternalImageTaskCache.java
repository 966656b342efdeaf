/*
 * Caches Bitmap results as PNG files in a cache folder on external storage, naming each file after
 * a UUID derived from its URI.
 */
package cn.com.dalvanor.yueguangbaohe.common.task.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public abstract class ExternalImageTaskCache extends ExternalFileTaskCache {

	@Override
	protected Object load(File file) {
		FileInputStream fis = null;
		Bitmap bitmap = null;
		try {
			fis = new FileInputStream(file);
			// decodeStream returns null for data it can't decode. That null, like a read failure
			// that is only logged, reaches callers as a missing result.
			bitmap = BitmapFactory.decodeStream(fis);
			fis.close();
		} catch (IOException e) {
			Log.e("ExternalImageTaskCache", "load", e);
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					Log.e("ExternalImageTaskCache", "load", e);
				}
			}
		}
		return bitmap;
	}

	@Override
	protected void save(File file, Object result) throws IOException {
		BufferedOutputStream bos = null;
		try {
			Bitmap bitmap = (Bitmap) result;
			bos = new BufferedOutputStream(new FileOutputStream(file));
			// PNG is lossless, so the quality of 100 has no effect on the output. A result that
			// isn't a Bitmap fails the cast above.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
			bos.flush();
			bos.close();
		} finally {
			if (bos != null) {
				bos.close();
			}
		}
	}

	@Override
	public String getPath(String uri) {
		StringBuffer sb = new StringBuffer();
		sb.append(Environment.getExternalStorageDirectory().getPath());
		sb.append(File.separator);
		sb.append("yueguangbaohe");
		sb.append(File.separator);
		sb.append("cache");
		sb.append(File.separator);
		// nameUUIDFromBytes builds an MD5-based UUID, so the same URI always maps to the same file
		// name made only of hex digits and hyphens.
		sb.append(UUID.nameUUIDFromBytes(uri.getBytes()).toString());
		return sb.toString();
	}

}
