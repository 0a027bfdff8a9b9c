/*
 * Wraps triple-DES (DESede) encryption around either a freshly generated random key or a
 * caller-supplied 24-byte key, held for the object's lifetime. encrypt and decrypt each create a
 * new Cipher with the provider's default mode and padding, so one instance serves both directions.
 * encrypt returns an empty array on failure, while decrypt throws.
 */
package com.icbc.net;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class TripleDesCipher
{
    private static final String algorithm = "DESede";

    private SecretKey key;

    /**
     * The generated key is random and exists only inside this object.
     */
    public TripleDesCipher ()
        throws NoSuchAlgorithmException
    {
        KeyGenerator keyGenerator = KeyGenerator.getInstance( algorithm );
        key = keyGenerator.generateKey();
    }

    /*
     * @param bytes 密钥字节数组(24)
     */
    public TripleDesCipher(byte[] bytes) {
        // A null key or one that is not 24 bytes throws a plain Exception, passed out unchecked
        // through rethrow even though the constructor declares no exceptions.
        try {
            if (bytes == null) {
                throw new Exception("input key can not null");
            }
            if (bytes.length != 24) {
                throw new Exception("key length is error, key length must 24 bytes");
            }
            this.key = new SecretKeySpec(bytes, algorithm);
        } catch (Exception ex) {
            throw TripleDesCipher.<RuntimeException>rethrow(ex);
        }
    }

    public final byte[] encrypt( byte[] input )
    {
    	byte []cipherText = null;
    	try {
    		Cipher cipher = Cipher.getInstance( algorithm );
    		cipher.init( Cipher.ENCRYPT_MODE, key );
    		cipherText = cipher.doFinal( input );
    	}catch(Exception e){
    		e.printStackTrace();
    		cipherText  = new byte[]{};
    	}
        return cipherText;
    }

    public final byte[] decrypt( byte[] cipherText )
    {
    	byte []plainText = null;
    	try {
    		//在这里设置加密算法
    		Cipher cipher = Cipher.getInstance( algorithm );
    		cipher.init( Cipher.DECRYPT_MODE, key );
    		plainText = cipher.doFinal( cipherText );
    	}catch(Exception e){
    		throw TripleDesCipher.<RuntimeException>rethrow(e);
    	}
        return plainText;
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked and erased at runtime, so the original exception is thrown
        // unchanged.
        throw (T) thrown;
    }
}
