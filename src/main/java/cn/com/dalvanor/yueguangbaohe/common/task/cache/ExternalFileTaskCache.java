/*
 * Stores each URI's result as a single file whose path a subclass supplies, and leaves reading and
 * writing the file's contents to the subclass.
 */
package cn.com.dalvanor.yueguangbaohe.common.task.cache;

import cn.com.dalvanor.yueguangbaohe.common.task.CacheableTask;

import java.io.File;
import java.io.IOException;

public abstract class ExternalFileTaskCache extends
		ExternalTaskCache<CacheableTask> {

	@Override
	public synchronized boolean exists(String uri) throws IOException {
		File file = new File(getPath(uri));
		return file.exists();
	}

	@Override
	protected synchronized Object load(String uri) throws IOException {
		File file = new File(getPath(uri));
		return load(file);
	}

	@Override
	protected synchronized void save(String uri, Object result)
			throws IOException {
		File file = new File(getPath(uri));
		// 如果父目录不存在，创建这些目录，以及它们所包含的父目录
		if (!file.getParentFile().exists()) {
			// mkdirs() also returns false if the directory appeared in the meantime, so an error
			// is raised only when the path still isn't a directory.
			if (!file.getParentFile().mkdirs()
					&& !file.getParentFile().isDirectory()) {
				throw new IOException(
						"Directory creation failed. : "
								+ file.getParentFile().getAbsolutePath());
			}
		}
		// file所对应文件或目录存在，则删除文件或目录
		if (file.exists() && !file.delete() && file.exists()) {
			throw new IOException("File deletion failed. : "
					+ file.getAbsolutePath());
		}
		// 保存数据
		if (result != null) {
			// Because the old file was deleted above, a null result leaves no file behind, and
			// exists() reports false for that URI afterwards.
			save(file, result);
		}
	}

	@Override
	public synchronized long getLength(String uri) throws IOException {
		// 获取文件大小
		File file = new File(getPath(uri));
		// File.length() returns 0 for a missing file, so an absent entry measures as zero bytes.
		return file.length();
	}

	public abstract String getPath(String uri);

	protected abstract Object load(File file) throws IOException;

	protected abstract void save(File file, Object result) throws IOException;
}
