/*
 * Decorates an HTTP entity so that callers read gzip-decompressed bytes from getContent, while
 * every other call goes to the wrapped entity.
 */
package com.icbc.net;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

final class GzipHttpEntity extends HttpEntityWrapper
{
    public GzipHttpEntity( HttpEntity entity )
    {
        super( entity );
    }

    @Override
    public final InputStream getContent() throws IOException
    {
        InputStream wrappedIn = wrappedEntity.getContent();
        return new GZIPInputStream( wrappedIn );
    }

    @Override
    public final long getContentLength()
    {
        // -1 marks the length as unknown, because the compressed length of the wrapped entity says
        // nothing about the decompressed size.
        return -1;
    }
}
