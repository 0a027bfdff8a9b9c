/*
 * Checks that TripleDesCipher accepts only a 24-byte key, that it encrypts and decrypts back to
 * the same bytes, and that it refuses input of a bad length.
 */
package com.icbc.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * TripleDesCipher's key rule and round trip.
 */
public class CipherTest {
	@Test
	public void tripleDesNeeds24ByteKeyAndRoundTrips() throws Exception {
		// Null, 16-byte and 25-byte keys must all fail in the constructor; any exception counts.
		for (byte[] key : new byte[][] { null, new byte[16], new byte[25] }) {
			try {
				new TripleDesCipher(key);
				fail("key accepted: " + (key == null ? null : key.length));
			} catch (Exception expected) {
			}
		}
		TripleDesCipher cipher = new TripleDesCipher("0123456789abcdefABCDEFGH".getBytes());
		byte[] plain = "Abc12345".getBytes();
		byte[] sealed = cipher.encrypt(plain);
		// Eight bytes of input come out as sixteen, so input that fills whole blocks still gains a
		// block.
		assertEquals(16, sealed.length);
		assertFalse(new String(sealed).contains("Abc12345"));
		assertArrayEquals(plain, cipher.decrypt(sealed));
		// A length that is no multiple of the block is refused, not taken for an empty result
		try {
			cipher.decrypt(new byte[5]);
			fail("truncated input decrypted");
		} catch (Exception expected) {
		}
	}
}
