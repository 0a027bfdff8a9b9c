/*
 * Sends form POSTs to the server and turns each reply into a numeric outcome plus shared static
 * error state. postRequest builds a fresh client through createClient and has
 * RequestParamUtil.signMap encrypt and flatten the parameters. It then applies the configured
 * timeout and, on a 200 reply, parses the body through MenuXmlParser into lastResponse. Callers
 * read the error code and message from static fields after the call. A clean reply also stores a
 * terminal id in SessionParams, and a login reply additionally refreshes the session data. The
 * client's connections are shut down after every request, so nothing is pooled between calls.
 */
package com.icbc.net;

import android.net.Proxy;
import android.util.Log;
import android.webkit.WebView;

import com.icbc.service.AppConfig;
import com.icbc.service.AppConstants;
import com.icbc.service.BuildMode;
import com.icbc.service.SessionParams;

import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public final class HttpRequester
{
    /**
     * Static and shared by every caller; postRequest writes it only when a 200 reply arrives, from
     * opdata's tranErrCode, or empty when that is missing.
     */
    public static String errorCode;
    /**
     * User-facing message for the last outcome. It is taken from tranErrDispMsg, set to a fixed
     * Chinese text for transport and status failures, or emptied in offline mode.
     */
    public static String errorMessage;
    /**
     * Whole parsed map of the last 200 reply; it is read again for opdata and parameter and handed
     * to SessionParams.updateFrom.
     */
    public static HashMap lastResponse;
    /**
     * URL of the request in progress, compared against the configured login URL to decide whether
     * the session data is refreshed.
     */
    private static String lastUrl = "";
    /**
     * One handler instance shared by every non-test client that createClient builds.
     */
    private static HttpRequestRetryHandler retryHandler = new RetryHandler();

    /**
     * Returns 0 for an empty URL, an info-level server code, a missing reply entity or a transport
     * failure; 1 for a clean reply; 2 for any other server error code; 3 for a non-200 status.
     * Example: a 200 reply whose opdata has tranErrCode "info" yields 0, while "E001" yields 2. A
     * non-null params map passed in is rewritten in place by signMap.
     */
    public static Integer postRequest( String urlString, Map params )
    {
        Integer retCode = 0;
        // An empty URL skips the request entirely and leaves errorCode and errorMessage as they
        // were.
        if ( urlString == null || urlString.length() == 0 )
        {
            return retCode;
        }
        HttpRequester.lastUrl = urlString;
        DefaultHttpClient httpclient = createClient();
        HttpPost httppost = new HttpPost( urlString );

        if ( params == null || params.size() == 0 )
        {
            params = new HashMap();
            params.put( "", "" );
        }

        // Encrypts any key1_/key2_ values and returns name-value pairs, which the entity then
        // form-encodes as UTF-8.
        List nvps = RequestParamUtil.signMap( params );
        UrlEncodedFormEntity entity;
        try
        {
            entity = new UrlEncodedFormEntity( nvps, "UTF-8" );
        }
        catch ( UnsupportedEncodingException e )
        {
            // UTF-8 support is required of every Java platform, so this only passes the checked
            // exception on unchanged; rethrow's return type lets the compiler treat the branch as
            // ending here.
            throw HttpRequester.<RuntimeException>rethrow( e );
        }

        // set timeout
        AppConfig config = AppConfig.getInstance();
        HttpParams httpParameters = httpclient.getParams();
        int timeout = config.getHttpTimeout();
        // The configured timeout is in seconds and covers both connecting and waiting for data;
        // for example, 30 becomes 30000 ms. Because it is set on the client's own params, it takes
        // effect whichever branch of createClient built the client.
        HttpConnectionParams.setConnectionTimeout( httpParameters, timeout * 1000 );
        HttpConnectionParams.setSoTimeout( httpParameters, timeout * 1000 );

        httppost.setEntity( entity );

        try
        {
            HttpResponse response = httpclient.execute( httppost );
            HttpEntity resEntity = response.getEntity();
            // A reply without an entity is reported as a network failure with code 0.
            if ( resEntity != null )
            {
                int statusCode = response.getStatusLine().getStatusCode();
                Log.i( "http", "Status:" + statusCode );
                if ( statusCode == HttpStatus.SC_OK )
                {
                    byte[] xmlData = EntityUtils.toByteArray( resEntity );
                    // Surrounding whitespace is trimmed before the UTF-8 body is parsed.
                    String responseXml = new String( xmlData, "UTF-8" ).trim();
                    lastResponse = MenuXmlParser.parseMap( responseXml );
                    if ( lastResponse != null && lastResponse.size() > 0 )
                    {
                        Log.i( "responsedata", lastResponse.keySet().toString() );
                        // A missing opdata map or a missing field throws inside the try blocks
                        // below, which leaves the code or message empty rather than failing the
                        // request.
                        HashMap opdata = (HashMap) lastResponse.get( "opdata" );
                        try {
                            errorCode     = opdata.get( "tranErrCode" ).toString();
                        } catch (Exception e) {
                            errorCode     = "";
                        }

                        try {
                            errorMessage  = opdata.get( "tranErrDispMsg" ).toString();
                        } catch (Exception e) {
                            errorMessage = "";
                        }
                    }
                    else
                    {
                        // An empty or unparseable reply counts as a system error and returns 0.
                        errorCode = "";
                        errorMessage = "对不起，系统出现错误，请联系工行。";
                        return retCode;
                    }

                    // A non-empty error code means the server reported something. "info", in any
                    // letter case, is treated as a non-failure with code 0, and anything else
                    // gives code 2.
                    if ( errorCode.length() > 0 )
                    {
                        if ( "info".equalsIgnoreCase( errorCode ) )
                        {
                            retCode = 0;
                        }
                        else
                        {
                            retCode = 2;
                        }
                    }
                    else
                    {
                        // session info
                        HashMap parameter = (HashMap) lastResponse.get( "parameter" );
                        String loginUrl = config.getLoginUrl();
                        // Only a reply to a URL ending in the configured login URL refreshes the
                        // session parameters; every clean reply still updates the terminal id
                        // below.
                        if ( loginUrl != null && lastUrl.endsWith( loginUrl ) )
                        {
                            SessionParams.updateFrom( lastResponse );
                        }

                        String terminalId = "";
                        try
                        {
                            terminalId = parameter.get( "" ).toString();
                        }
                        catch ( Exception e )
                        {
                            terminalId = "";
                        }

                        // A missing or empty terminal id is stored as "-1".
                        if ( terminalId.length() == 0 )
                        {
                            terminalId = "-1";
                        }
                        SessionParams.getInstance().setTerminalId( terminalId );

                        retCode = 1;
                    }
                }
                else
                {
                    errorMessage = "对不起，系统服务暂不可用，请稍候重试。";
                    // Any non-200 status maps to 3 with a service-unavailable message, and
                    // errorCode is left as it was.
                    retCode = 3;
                }
            }
            else
            {
                errorMessage = "对不起，您的网络不可用，无法完成当前操作，请稍候重试。";
            }
            // Returning inside the try means the offline override below is reached only through
            // one of the exception handlers; the finally block still releases the connection
            // before the return completes.
            return retCode;
        }
        catch ( UnknownHostException e )
        {
            // Each failure type gets its own Chinese message, and the code stays 0 unless offline
            // mode applies.
            errorMessage = "您的网络存在异常，无法解析服务器地址，请检查网络设置。";
        }
        catch ( SocketTimeoutException e )
        {
            errorMessage = "您的网络存在异常，连接服务器超时，请稍后重试。";
        }
        catch ( SSLException e )
        {
            errorMessage = "对不起，服务器安全证书验证失败，请联系我行。";
        }
        catch ( Exception e )
        {
            errorMessage = "对不起，您的网络不可用，请稍候重试。";
        }
        finally
        {
            releaseResources( httppost, httpclient );
        }

        // In offline mode, a request that failed with an exception is reported as success with no
        // message.
        if ( AppConfig.getInstance().isOffline() )
        {
            errorMessage = "";
            retCode = 1;
        }

        return retCode;
    }

    /**
     * Builds a new client on each call. Every client gets HTTP/1.1, UTF-8 and no Expect-Continue,
     * and off wifi the system default proxy is used when the network checks match. Test builds get
     * explicit http and https schemes on ports 80 and 443, a thread-safe connection manager and
     * request/response interceptors; other builds get the shared retry handler instead.
     */
    public static DefaultHttpClient createClient()
    {
        DefaultHttpClient httpclient;
        try {
            // 让程序同时支持http和https
            // 测试环境 用SSL
            HttpParams params = new BasicHttpParams();

            // The code reads index 0 as the network type, compared with "wifi", and index 1 as the
            // server string that the substring checks run against.
            String[] aryNetPara = AppUtil.getNetworkDetails();
            String network = aryNetPara[0];
            String server = aryNetPara[1];
            if ( !"wifi".equals( network ) && (  server.indexOf( "" ) >= 0 ||  server.indexOf( "uniwap" ) >= 0 || server.indexOf( "" ) >= 0 || server.indexOf( "ctwap" ) >= 0 ) )
            {
                String proxy = Proxy.getDefaultHost();
                int port = Proxy.getDefaultPort();
                HttpHost httpHost = new HttpHost( proxy, port);
                params.setParameter( ConnRoutePNames.DEFAULT_PROXY, httpHost );
                WebView.enablePlatformNotifications();
            }

            HttpProtocolParams.setVersion( params, HttpVersion.HTTP_1_1 );
            HttpProtocolParams.setContentCharset( params, "UTF-8" );
            HttpProtocolParams.setUserAgent( params, "" );
            // With Expect-Continue off, the form body is sent with the headers instead of waiting
            // for a 100 reply.
            HttpProtocolParams.setUseExpectContinue( params, false );

            final BuildMode buildMode = AppConstants.buildMode;
            if ( buildMode == BuildMode.Test )
            {
                SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

                SchemeRegistry schemeRegistry = new SchemeRegistry();
                schemeRegistry.register( new Scheme( "http", PlainSocketFactory.getSocketFactory(), 80 ) );
                schemeRegistry.register( new Scheme( "https", sf, 443 ) );

                ClientConnectionManager ccm = new ThreadSafeClientConnManager( params, schemeRegistry );
                httpclient = new DefaultHttpClient( ccm, params );

                httpclient.addRequestInterceptor( new RequestInterceptor() );
                httpclient.addResponseInterceptor( new ResponseInterceptor() );
            }
            else
            {
                httpclient = new DefaultHttpClient( params );
                httpclient.setHttpRequestRetryHandler( retryHandler );
            }
        } catch (Exception e) {
            // Any failure during configuration falls back to a default client with no proxy,
            // protocol settings, interceptors or retry handler.
            httpclient = new DefaultHttpClient();
        }

        return httpclient;
    }

    /**
     * Aborting the request and shutting down the client's connection manager closes the
     * connections the client opened. postRequest calls this in finally, so a client must not be
     * reused afterwards.
     */
    private static void releaseResources( HttpRequestBase request, HttpClient client )
    {
        if ( request != null )
        {
            request.abort();
        }
        if ( client != null )
        {
            client.getConnectionManager().shutdown();
        }
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings( "unchecked" )
    private static <T extends Throwable> RuntimeException rethrow( Throwable thrown ) throws T
    {
        // The cast to T is unchecked and erased, so the original checked exception is thrown as it
        // is; the declared return value is never produced and only lets callers write throw
        // rethrow(e).
        throw (T) thrown;
    }
}
