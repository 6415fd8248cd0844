/*
 * Checks that HttpsValidator accepts a server certificate only when its issuer matches
 * CysaniaConstants.APMConfig_Certificate_Issuer_Value. The result is recorded in the static flag
 * Https.httpsValidatorChk. The static constants are set before the check runs.
 */
package cysania.im.apm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import org.junit.Test;

public class HttpsValidatorTest {

	@Test
	public void onlyTheConfiguredIssuerIsTrusted() throws Exception {
		File dir = TestInstall.create();
		// both certificates are in the trust store, so only the issuer check tells them apart
		TestInstall.certificate(dir, "apm", "apmca");
		TestInstall.certificate(dir, "other", "otherca");
		KeyStore trusted = KeyStore.getInstance("JKS");
		trusted.load(new FileInputStream(new File(dir, "httpskeystore")), "changeit".toCharArray());
		CysaniaConstants.APMConfig_LogValue = "true";
		// The issuer is configured in upper case while the certificate's CN is apmca, so the match
		// passes despite the difference in case.
		CysaniaConstants.APMConfig_Certificate_Issuer_Value = "APMCA";
		HttpsValidator validator = new HttpsValidator();

		validator.checkServerTrusted(new X509Certificate[] { (X509Certificate) trusted.getCertificate("apm") }, "RSA");
		assertTrue(Https.httpsValidatorChk);

		try {
			// The refusal throws CertificateException and also leaves the flag false.
			validator.checkServerTrusted(new X509Certificate[] { (X509Certificate) trusted.getCertificate("other") }, "RSA");
			fail("a certificate from another issuer passed");
		} catch (CertificateException expected) {
			assertFalse(Https.httpsValidatorChk);
		}
	}
}
