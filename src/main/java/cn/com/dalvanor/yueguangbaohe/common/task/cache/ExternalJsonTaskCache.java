/*
 * Caches results as JSON text files through the shared Gson instance, using the class passed to
 * the constructor as the target type when loading.
 */
package cn.com.dalvanor.yueguangbaohe.common.task.cache;

import cn.com.dalvanor.yueguangbaohe.common.util.GsonFactory;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;

public abstract class ExternalJsonTaskCache extends ExternalFileTaskCache {

	protected Class<?> clazz = null;

	public ExternalJsonTaskCache(Class<?> clazz) {
		this.clazz = clazz;
	}

	@Override
	protected synchronized Object load(File file) throws IOException {
		// The buffer is sized once from the file length. The loop reads until the buffer is full
		// and throws if the stream ends early, for example when the file shrank after being
		// measured.
		byte[] buffer = new byte[(int) file.length()];
		BufferedInputStream bis = null;
		try {
			bis = new BufferedInputStream(new FileInputStream(file));
			int pos = 0;
			while (pos < buffer.length) {
				int len = bis.read(buffer, pos, buffer.length - pos);
				if (len < 0) {
					throw new IOException();
				}
				pos += len;
			}
			bis.close();
		} finally {
			if (bis != null) {
				bis.close();
			}
		}

		// This decode and the FileWriter in save both use the platform default charset, so a file
		// reads back correctly only while that default is unchanged.
		String json = new String(buffer);
		return GsonFactory.getGson().fromJson(json, clazz);

	}

	@Override
	protected synchronized void save(File file, Object result)
			throws IOException {
		BufferedWriter writer = null;
		try {
			String json = GsonFactory.getGson().toJson(result);
			writer = new BufferedWriter(new FileWriter(file));
			writer.write(json);
		} finally {
			if (writer != null) {
				writer.close();
			}
		}
	}

}
