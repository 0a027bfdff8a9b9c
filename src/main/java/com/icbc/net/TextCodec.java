/*
 * Converts bytes to Base64 text and back with NO_WRAP, so encoded output has no line breaks;
 * decode throws IllegalArgumentException on malformed input.
 */
package com.icbc.net;

import android.util.Base64;

/**
 * 字节与报文文本之间的可逆编码（Base64，不换行）
 */
public final class TextCodec
{
    public static String encode( byte[] bytes )
    {
        return Base64.encodeToString( bytes, Base64.NO_WRAP );
    }

    public static byte[] decode( String text )
    {
        return Base64.decode( text, Base64.NO_WRAP );
    }
}
