/*
 * Swaps a response's entity for a GzipHttpEntity when its Content-Encoding is gzip in any letter
 * case; replies with no entity, no encoding header or another encoding pass through unchanged.
 */
package com.icbc.net;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * 解压gzip编码的响应数据
 */
final class ResponseInterceptor implements HttpResponseInterceptor
{
    public final void process( HttpResponse response, HttpContext context )
    {
        HttpEntity entity = response.getEntity();
        // A reply without a body has a null entity, which skips the check instead of throwing.
        Header encoding = entity == null ? null : entity.getContentEncoding();
        if ( encoding != null && "gzip".equalsIgnoreCase( encoding.getValue() ) )
        {
            response.setEntity( new GzipHttpEntity( entity ) );
        }
    }
}
