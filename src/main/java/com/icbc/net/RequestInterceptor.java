/*
 * Adds "Accept-Encoding: gzip" to each outgoing request that lacks that header, so a value the
 * caller set is kept; ResponseInterceptor unpacks the gzip reply.
 */
package com.icbc.net;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * 请求压缩的响应数据
 */
final class RequestInterceptor implements HttpRequestInterceptor
{
    public final void process( HttpRequest request, HttpContext context )
    {
        if ( !request.containsHeader( "Accept-Encoding" ) )
        {
            request.addHeader( "Accept-Encoding", "gzip" );
        }
    }
}
