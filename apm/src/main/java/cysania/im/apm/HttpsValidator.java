/*
 * Trust manager for the APM's HTTPS connections. It points the JVM trust store at the install's
 * httpskeystore when that file exists, takes the default SunX509 trust manager, and builds the
 * expected issuer name from CysaniaConstants.APMConfig_Certificate_Issuer_Value.
 * checkServerTrusted checks each certificate's dates, then the default trust chain, then requires
 * every certificate's issuer to match that name, and passes the outcome to Https through its
 * static flags. IsCyclades and validateDate form a separate single-certificate check by issuer and
 * validity window.
 */
package cysania.im.apm;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLException;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
*Description:For Validatiing the certificate of the APM 
*/

class HttpsValidator implements X509TrustManager {
	/**
	 * Static and rebuilt by every constructor, so the most recent HttpsValidator sets the name
	 * that all instances compare against, ignoring case.
	 */
	public static String cyclades_cert_manager;

	private static String LOG = CysaniaConstants.APMConfig_LogValue;

	static Logger log = Logger.getLogger(HttpsValidator.class);

	private TrustManager tm = null;

	private final char[] keyStorePassword = "changeit".toCharArray();

	private final String keyStorePath = CysaniaMain.InstallPath
			+ "httpskeystore";

	FileInputStream keyStoreIStream = null;

	private KeyStore keyStore = null;

	HttpsValidator() throws Exception {

		// Configuring the logger
		PropertyConfigurator.configure(CysaniaMain.InstallPath
				+ "imlogger.properties");

		TrustManagerFactory tmf;

		try {
			File keyStoreFile;
			keyStoreFile = new File(keyStorePath);
			if (keyStoreFile.exists()) {
				// System-wide property, set only when the file exists; a SecurityException leaves
				// the existing setting in place.
				System.setProperty("javax.net.ssl.trustStore", keyStorePath);
			}

		}

		catch (SecurityException secExcp) {

		}

		tmf = TrustManagerFactory.getInstance("SunX509", "SunJSSE");
		tmf.init((KeyStore) null);
		// Only the first trust manager is kept; checkServerTrusted later casts it to
		// X509TrustManager.
		tm = (tmf.getTrustManagers())[0];

		if (tm == null)
			throw new SSLException("Could not get default TrustManager instance.");

		// A missing file leaves the stream null, and KeyStore.load with a null stream then creates
		// an empty keystore instead of failing.
		try {
			keyStoreIStream = new FileInputStream(keyStorePath);
		} catch (FileNotFoundException e1) {
			keyStoreIStream = null;
		}
		try {
			keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			keyStore.load(keyStoreIStream, this.keyStorePassword);
		} catch (KeyStoreException kse) {
			log
					.warn(
							"Loading of https keystore from file <"
									+ keyStorePath
									+ "> failed. error message: ",
							kse.fillInStackTrace());
			keyStore = null;
		} finally {
			if (keyStoreIStream != null)
				keyStoreIStream.close();
		}

		cyclades_cert_manager = "CN="
				+ CysaniaConstants.APMConfig_Certificate_Issuer_Value
				+ ", OU=R&D, O=Acme Corporation, "
				+ "L=Exampleville, ST=Example, C=US";
	}

	public X509Certificate[] getAcceptedIssuers() {
		return null;
	}

	public void checkClientTrusted(X509Certificate[] certChain, String authType)
			throws CertificateException {
	}

//	Checks the certificate issuer
	public boolean IsCyclades(X509Certificate[] certChain) {

		// Accepts only a chain of exactly one certificate; longer or empty chains return false at
		// once.
		if (certChain.length != 1) {

			return false;

		} else {
			if (LOG.equalsIgnoreCase("true")) {
				log.debug("IsCyclades Called");
			}
			String msg = "Cert is valid";
			try {
				// A date failure here is only logged; the validity window is enforced afterwards
				// through validateDate.
				certChain[0].checkValidity();
			} catch (CertificateExpiredException er) {
				log.error("IsCyclades chkValidity", er.fillInStackTrace());
			} catch (CertificateNotYetValidException er) {
				log.error("IsCyclades chkValidity", er.fillInStackTrace());
			}

			if (certChain[0].getIssuerDN().getName().equalsIgnoreCase(
					cyclades_cert_manager)) {

				System.out.println((certChain[0].getNotBefore().toString())
						+ " - "
						+ (certChain[0].getNotAfter().toString()));
				
				if (validateDate(certChain[0].getNotBefore().getTime(),
						certChain[0].getNotAfter().getTime()) == false) {

					if (LOG.equalsIgnoreCase("true")) {
						log.warn("Not a Valid Date");
					}
					return false;
				}

				System.out.println((certChain[0].getSubjectDN().getName()));
				
				return true;
			} else {
				if (LOG.equalsIgnoreCase("true")) {
					log.warn("Invalid Issuer");
				}
				return false;
			}

		}

	}

	/**
	 * True only when start <= now <= end, in epoch milliseconds. Example: with start 1000 and end
	 * 5000, now 3000 gives true, now 6000 fails the first test and now 500 fails the second.
	 */
	public boolean validateDate(long start, long end) {
		
		long temp_time = System.currentTimeMillis();
		System.out.println("currenttime:" + temp_time + "certTimeStart:"
				+ start + "CertTimeEnd:" + end);

		if (end < temp_time) {
			return false;
		}
		if (temp_time < start) {
			return false;
		}
		return true;

	}

//	Checks the certificate issuer
	public void checkServerTrusted(X509Certificate[] certChain, String authType)
			throws CertificateException {

		int i;
		
		// Reset at the start of each handshake, so a rejection is decided per chain.
		Https.httpsValidatorChk = true;

		try {
			// Any expired or not-yet-valid certificate aborts the handshake by rethrowing, before
			// the trust chain or the issuer is looked at.
			for (i = 0; i < certChain.length; i++)
				certChain[i].checkValidity();
		} catch (CertificateExpiredException er) {
			log.error("Certificate Validity", er);
			throw er;
		} catch (CertificateNotYetValidException er) {
			log.error("Certificate Validity", er);
			throw er;
		}

		((X509TrustManager) tm).checkServerTrusted(certChain, authType);

		// Every certificate in the chain, the last one included, must carry the configured issuer;
		// the first mismatch clears both flags and throws, which fails the handshake, so
		// establishHttps counts that attempt.
		for ( i = 0; i < certChain.length; i++) {
			if (!(certChain[i].getIssuerDN().getName()
					.equalsIgnoreCase(cyclades_cert_manager))) {

				Https.httpsValidatorChk = false;
				Https.chkVar = false;
				log.debug("Issuer Not Equivalent");
				throw new CertificateException("Issuer Not Equivalent");

			} else {
				Https.chkVar = true;
			}
		}
	}
}
