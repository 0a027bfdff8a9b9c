package com.icbc.net;

import java.io.IOException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

final class RetryHandler implements HttpRequestRetryHandler
{
    public final boolean retryRequest( IOException e, 
            int executionCount, 
            HttpContext context )
    {
        // Do not retry if over max retry count
        if ( executionCount >= 3 )
        {
            return false;
        }
        if ( e instanceof NoHttpResponseException )
        {
            // Retry if the server dropped connection on us
            return true;
        }
        if ( e instanceof SSLHandshakeException )
        {
            // Do not retry SSL handshake exception
            return false;
        }
        HttpRequest request = (HttpRequest) context.getAttribute( ExecutionContext.HTTP_REQUEST );
        if ( !( request instanceof HttpEntityEnclosingRequest ) )
        {
            // Retry if the request has a not body entity
            return true;
        }

        return false;
    }
}
