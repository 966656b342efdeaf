/*
 * Reads the response entity through the subclass's handleEntity and then consumes the entity so
 * its content stream is released. A response with no entity skips the subclass and yields null.
 */
package cn.com.dalvanor.yueguangbaohe.common.http.response;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

/**
 * 处理HttpEntity生命期，自动回收内存资源。
 *
 * @param <T>
 *            实体对象类型
 */
public abstract class AbstractHttpEntityHandler<T> implements HttpResponseHandler<T> {

    @Override
    public T handleResponse(HttpResponse response) throws IOException {
        T result = null;

        HttpEntity entity = response.getEntity();
        if (entity != null) {
            result = handleEntity(entity);
            // Runs only after handleEntity returns normally; if handleEntity throws, the exception
            // propagates before this call is reached.
            entity.consumeContent();
        }

        return result;
    }

    protected abstract T handleEntity(HttpEntity entity) throws IOException;

}
