package com.icbc.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

import org.junit.Test;

/**
 * TripleDesCipher's key rule and round trip; TrustAllSSLSocketFactory and TrustAllManager, which
 * despite their names check certificates against the platform's trust store.
 */
public class CipherTest {
	/** Self-signed EC certificate for CN=127.0.0.1 and its key, made for this test. */
	private static final String CERT = "MIIBfzCCASWgAwIBAgIUJ1Id21cwKIV02hNYM1NrUFCEcP0wCgYIKoZIzj0EAwIw"
			+ "FDESMBAGA1UEAwwJMTI3LjAuMC4xMCAXDTI2MTIxNjA4MzQwM1oYDzIxMjYxMTIy"
			+ "MDgzNDAzWjAUMRIwEAYDVQQDDAkxMjcuMC4wLjEwWTATBgcqhkjOPQIBBggqhkjO"
			+ "PQMBBwNCAAT1fQWS9cimqPxY9uxPGjYeeE1K8s6sHpbJD0hctO9P6cI43M7YHy4Z"
			+ "18Qou+kHSukRlajew/3y+IYvk63qbjEqo1MwUTAdBgNVHQ4EFgQUxx/tIrALqBeR"
			+ "1mVsfpWfKhRCtSEwHwYDVR0jBBgwFoAUxx/tIrALqBeR1mVsfpWfKhRCtSEwDwYD"
			+ "VR0TAQH/BAUwAwEB/zAKBggqhkjOPQQDAgNIADBFAiEAt4sKZluKWbkT81fyDdN9"
			+ "eZ/hMh6NnjJmuDjJrwYjx0ECIEe5U3m/mRwkglZzRIuIgs1AtkZJQZKe9MpXz+B+TkYw";
	private static final String KEY = "MIGHAgEAMBMGByqGSM49AgEGCCqGSM49AwEHBG0wawIBAQQg5KcVZva3Mw/7PHTy"
			+ "vpQzcufwSzixvdVPlWvOudv+nB6hRANCAAT1fQWS9cimqPxY9uxPGjYeeE1K8s6s"
			+ "HpbJD0hctO9P6cI43M7YHy4Z18Qou+kHSukRlajew/3y+IYvk63qbjEq";

	@Test
	public void tripleDesNeeds24ByteKeyAndRoundTrips() throws Exception {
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
		assertEquals(16, sealed.length);
		assertFalse(new String(sealed).contains("Abc12345"));
		assertArrayEquals(plain, cipher.decrypt(sealed));
		// A length that is no multiple of the block gives an empty result, not an exception
		assertEquals(0, cipher.decrypt(new byte[5]).length);
	}

	@Test
	public void trustManagerDelegatesToPlatformStore() throws Exception {
		TrustAllManager manager = new TrustAllManager(new TrustAllSSLSocketFactory(null));
		X509Certificate selfSigned = (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(CERT)));
		try {
			manager.checkServerTrusted(new X509Certificate[] { selfSigned }, "ECDHE_ECDSA");
			fail("self-signed chain accepted");
		} catch (CertificateException expected) {
		}
		// A root the platform trusts passes
		X509Certificate root = manager.getAcceptedIssuers()[0];
		manager.checkServerTrusted(new X509Certificate[] { root }, "RSA");
	}

	@Test
	public void factorySocketsRefuseSelfSignedServer() throws Exception {
		KeyStore store = KeyStore.getInstance("PKCS12");
		store.load(null, null);
		store.setKeyEntry("server", KeyFactory.getInstance("EC").generatePrivate(
				new PKCS8EncodedKeySpec(Base64.getDecoder().decode(KEY))), new char[0],
				new java.security.cert.Certificate[] { CertificateFactory.getInstance("X.509")
						.generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(CERT))) });
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, new char[0]);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), null, null);
		SSLServerSocket server = (SSLServerSocket) context.getServerSocketFactory()
				.createServerSocket(0, 2, InetAddress.getByName("127.0.0.1"));
		Thread serving = new Thread(() -> {
			for (int i = 0; i < 2; i++) {
				try (SSLSocket accepted = (SSLSocket) server.accept()) {
					accepted.startHandshake();
				} catch (Exception ignored) {
				}
			}
		});
		serving.start();
		try {
			TrustAllSSLSocketFactory factory = new TrustAllSSLSocketFactory(null);
			InetSocketAddress address = new InetSocketAddress("127.0.0.1", server.getLocalPort());
			SSLSocket direct = (SSLSocket) factory.createSocket();
			direct.connect(address, 5000);
			Socket plain = new Socket();
			plain.connect(address, 5000);
			SSLSocket layered = (SSLSocket) factory.createSocket(plain, "127.0.0.1", server.getLocalPort(), true);
			for (SSLSocket socket : new SSLSocket[] { direct, layered }) {
				socket.setSoTimeout(5000);
				try {
					socket.startHandshake();
					fail("self-signed server trusted");
				} catch (SSLHandshakeException expected) {
				} finally {
					socket.close();
				}
			}
			// autoClose: closing the layered socket closes the plain one beneath
			assertEquals(true, plain.isClosed());
		} finally {
			server.close();
			serving.join(5000);
		}
	}
}
