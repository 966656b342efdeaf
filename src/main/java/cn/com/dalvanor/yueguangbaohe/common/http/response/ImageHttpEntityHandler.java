/*
 * Decodes the entity body into an Android Bitmap; the base class consumes the entity afterwards.
 */
package cn.com.dalvanor.yueguangbaohe.common.http.response;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

import org.apache.http.HttpEntity;

/**
 * 处理图片为Bitmap对象
 * 
 *
 */
public class ImageHttpEntityHandler extends AbstractHttpEntityHandler<Bitmap> {

	public ImageHttpEntityHandler() {

	}

	@Override
	protected Bitmap handleEntity(HttpEntity entity) throws IOException {
		// BitmapFactory.decodeStream returns null for data it cannot decode, so callers can get
		// null here without an exception.
		return BitmapFactory.decodeStream(entity.getContent());
	}
}
