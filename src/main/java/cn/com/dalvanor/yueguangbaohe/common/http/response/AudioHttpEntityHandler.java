/*
 * Reads the whole entity body into memory as a byte array, copying in chunks through a 100 KB
 * buffer and closing both streams in the finally block.
 */
package cn.com.dalvanor.yueguangbaohe.common.http.response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;

/**
 * 处理音频数据
 */
public class AudioHttpEntityHandler extends
		AbstractHttpEntityHandler<byte[]> {

	public AudioHttpEntityHandler() {

	}
	
	@Override
	protected byte[] handleEntity(HttpEntity entity) throws IOException {
		// The same variable serves as the read buffer and, after the loop, holds the complete body
		// that is returned.
		byte[] b = new byte[1024 * 100];
		ByteArrayOutputStream out = null;
		InputStream in = null;
		try {
			out = new ByteArrayOutputStream();
			in = entity.getContent();
			// 读取字节数组
			int l;
			// read returns -1 only at end of stream; a zero-length read just loops again.
			while ((l = in.read(b, 0, b.length)) > -1) {
				out.write(b, 0, l);
			}
			b = out.toByteArray();
		} catch (IOException e) {
			throw e;
		} finally {
			if (out != null) {
				out.close();
			}
			if (in != null) {
				in.close();
			}
		}
		return b;
	}
}
