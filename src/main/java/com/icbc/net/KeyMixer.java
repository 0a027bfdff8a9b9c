/*
 * Interleaves two strings one character at a time, seed first. For example, mix("abc", "12")
 * returns "a1b2c", and mix("", "12") returns "12". Null arguments throw.
 */
package com.icbc.net;

/**
 * 密钥种子与设备号交替拼接（种子在前），较长者余下部分接在末尾
 */
public final class KeyMixer
{
    public static String mix( String seed, String imei )
    {
        StringBuilder mixed = new StringBuilder();
        // Looping to the longer length lets the two ifs append the leftover tail of whichever
        // string is longer.
        int length = Math.max( seed.length(), imei.length() );
        for ( int i = 0; i < length; i++ )
        {
            if ( i < seed.length() )
            {
                mixed.append( seed.charAt( i ) );
            }
            if ( i < imei.length() )
            {
                mixed.append( imei.charAt( i ) );
            }
        }
        return mixed.toString();
    }
}
