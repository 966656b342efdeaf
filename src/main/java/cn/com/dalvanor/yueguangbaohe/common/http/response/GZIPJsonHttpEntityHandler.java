/*
 * Decompresses a gzip-encoded entity body and parses it as UTF-8 JSON into a JsonModelMap. The
 * gzip stream is closed in finally, which also closes the entity stream it wraps.
 */
package cn.com.dalvanor.yueguangbaohe.common.http.response;

import cn.com.dalvanor.yueguangbaohe.common.util.JsonModelMap;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;

/**
 * 处理Entity类型为application/x-gzip的响应
 *
 */
public class GZIPJsonHttpEntityHandler extends AbstractHttpEntityHandler<JsonModelMap> {

    @Override
    protected JsonModelMap handleEntity(HttpEntity entity) throws IOException {
        JsonModelMap model = null;
        GZIPInputStream in = null;
        try {
            in = new GZIPInputStream(entity.getContent());
            model = JsonModelMap.parse(new InputStreamReader(in, "UTF-8"));
        } catch (IOException e) {
            throw e;
        } finally {
            if (in != null) {
                in.close();
            }
        }
        return model;
    }
}
