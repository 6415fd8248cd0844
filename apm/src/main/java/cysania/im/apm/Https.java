/*
 * Sends an HTTPS request to an APM, logs in through j_security_check and writes the response body
 * to a temporary XML file under CysaniaMain.InstallPath. Each of the three constructors builds the
 * query string and the form-encoded credentials, then calls establishHttps at once, so
 * constructing an object carries out the whole request. The three-argument form writes
 * apmstatusTmp.xml, and the forms taking a transferId write apmdataTmp.xml, the file CheckSum
 * reads. Server certificates go through HttpsValidator, which reports back through the static
 * httpsValidatorChk and chkVar flags, and the outcome reaches APMProcess through its static
 * chkConnectionTimeOut flag.
 */
package cysania.im.apm;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
*Description:Home File for Establishing Https Connection
*/
  
public class Https {
	private static String LOG = CysaniaConstants.APMConfig_LogValue;

	/**
	 * Static flags written by HttpsValidator.checkServerTrusted during the handshake; they are
	 * shared by all instances and threads.
	 */
	public static boolean httpsValidatorChk = true;

	public static boolean chkVar = true;

	public InputStream inStream = null;

	static Logger log = Logger.getLogger(Https.class);

	String tmpXMLFile = "";

	String urlName = "";

	String user = "";

	String password = "";

	String version = "";

	String transferId = ""; 

	String xmlResponse = "";

	String param = "";

	String urlLogin = "";

	String status = "";

	/**
	 * Captured once at construction from APMThread.machineIPThread and used only in log messages.
	 */
	String machineID = APMThread.machineIPThread;

	public Https() {
		// Configuring the logger
		PropertyConfigurator.configure(CysaniaMain.InstallPath
				+ "imlogger.properties");
	}

	public Https(String url, String username, String password) {
		String enter_name = "";
		String enter_password = "";
		urlName = url;
		user = username;
		this.password = password;

		try {
			enter_name = "j_username" + "=" + URLEncoder.encode(user, "UTF-8");
			enter_password = "&j_password" + "="
					+ URLEncoder.encode(password, "UTF-8");
		} catch (UnsupportedEncodingException err) {
			log.error("APM: " + machineID
					+ " Encoding Username and Password", err
					.fillInStackTrace());

		}
		
		// Unlike the other two constructors, this query carries no transferId or status.
		param = "?requestSource=nnm&fileTransferType="
		+ CysaniaConstants.APMConfig_FileTransferType;		

		urlLogin = enter_name + enter_password;

		// parameters to fetch the apm status
		param = param.trim();

		// Cleared before the request; establishHttps sets it true on each failed attempt and false
		// on success, so after construction it reflects the last attempt.
		APMProcess.chkConnectionTimeOut = false;

		// The Status file will be tmpXMLFile for Actual APM Status
		tmpXMLFile = "apmstatusTmp.xml";

		// establishes Https connection
		establishHttps();

	}

	public Https(String url, String username, String password, String transferId) {

		String enter_name = "";
		String enter_password = "";
		urlName = url;
		user = username;
		this.password = password;
		this.transferId = transferId;

		try {
			enter_name = "j_username" + "=" + URLEncoder.encode(user, "UTF-8");
			enter_password = "&j_password" + "="
					+ URLEncoder.encode(password, "UTF-8");
		} catch (UnsupportedEncodingException err) {
			log.error("APM: " + machineID
					+ " Encoding Username and Password", err
					.fillInStackTrace());

		}


		// Example with transferId "42" and transfer type T:
		// "?requestSource=nnm&fileTransferType=T&transferId=42&status=null&consoleId=null&requestType=null".
		param = "?requestSource=nnm&fileTransferType="
				+ CysaniaConstants.APMConfig_FileTransferType + "&transferId=" + transferId + "&status=null&consoleId=null&requestType=null";

		urlLogin = enter_name + enter_password;

		param = param.trim();

		APMProcess.chkConnectionTimeOut = false;
		
		// The APM Data file will be the tmpXMLFile
		tmpXMLFile = "apmdataTmp.xml";

		// establishes Https connection
		establishHttps();

	}

	public Https(String url, String username, String password, String transferId, String status) {

		String enter_name = "";
		String enter_password = "";
		urlName = url;
		user = username;
		this.password = password;
		this.transferId = transferId;
		this.status = status;

		try {
			enter_name = "j_username" + "=" + URLEncoder.encode(user, "UTF-8");
			enter_password = "&j_password" + "="
					+ URLEncoder.encode(password, "UTF-8");
		} catch (UnsupportedEncodingException err) {
			log.error("APM: " + machineID
					+ " Encoding Username and Password", err
					.fillInStackTrace());

		}

		param = "?requestSource=nnm&fileTransferType="
			+ CysaniaConstants.APMConfig_FileTransferType + "&transferId=" + transferId + "&status=" + status + "&consoleId=null&requestType=null";

		urlLogin = enter_name + enter_password;

		// parameters to report the apm status
		param = param.trim();

		APMProcess.chkConnectionTimeOut = false;
		
		// The APM Data file will be the tmpXMLFile
		tmpXMLFile = "apmdataTmp.xml";

		// establishes Https connection
		establishHttps();

	}

	// Establishing Https Connections for XML Transmission
	public void establishHttps() {

		log.debug("APM: " + machineID + " Establishing Https Connection");
		int i = 0;
		// each call checks the certificate anew: an issuer refused before does not stand for this one
		httpsValidatorChk = true;
		chkVar = true;
		// Installed as the process-wide default, so it applies to every later HttpsURLConnection
		// in the JVM, not only this one.
		HostnameVerifier hostverify = new HostnameVerifier() {
			public boolean verify(String hostname, SSLSession session) {
				return true;
			}
		};

		HttpsURLConnection.setDefaultHostnameVerifier(hostverify);
		HttpURLConnection url = null;
		String response = "";

		try {
			HttpURLConnection https = null;
			TrustManager[] trustManagers = { new HttpsValidator() };

			// A fresh context with a new HttpsValidator is built on each call and set as the
			// JVM-wide default socket factory.
			SSLContext context = SSLContext.getInstance("SSL", "SunJSSE");
			context.init(null, trustManagers, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(context
					.getSocketFactory());
			URL u = null;
			u = new URL(urlName + param.trim());

			// Up to APMConfig_MaxattemptinTransaction attempts: an exception costs one attempt
			// plus a sleep of APMConfig_Transactionintreval ms, and a success breaks out. With a
			// limit of zero no request is made.
			while (i < CysaniaConstants.APMConfig_MaxattemptinTransaction) {
				// A global stop ends the loop and marks the transfer as failed.
				if (CysaniaMain.bStop) {
					APMProcess.chkConnectionTimeOut = true;
					break;
				}
				try {

					// Once HttpsValidator has cleared this flag it stays false for the rest of the
					// call, so each remaining attempt is counted and skipped without connecting or
					// sleeping.
					if (!(httpsValidatorChk)) {

						if (LOG.equalsIgnoreCase("true")) {
							log.warn("APM: " + machineID + " Invalid Issuer");
						}
						APMProcess.chkConnectionTimeOut = true;
						i++;
						continue;
					}
					System.out.println(param.length());

					// This first request only collects the session cookie from Set-Cookie, which
					// is sent back on the login request so the credentials attach to that session.
					https = (HttpURLConnection) u.openConnection();
					String cookieFetch = https.getHeaderField("Set-Cookie");
					// disconnect to close the session
					https.disconnect();
					URL login = new URL(urlName + "j_security_check");

					url = (HttpURLConnection) login.openConnection();
					url.setRequestProperty("Cookie", cookieFetch);
					// the user name and password go in the body of a POST, not in the URL
					url.setDoOutput(true);
					// The response to this login POST is what gets saved; getInputStream below
					// completes the request.
					url.getOutputStream().write(urlLogin.trim().getBytes("UTF-8"));

					if (chkVar) {

						inStream = url.getInputStream();
						convertStreamToFile(inStream);
						inStream.close();
						APMProcess.chkConnectionTimeOut = false;
						break;

					}

				} catch (Exception er) {
					log.warn("APM: " + machineID
						+ " Connection Exception Time Out Attempt : " + i);
					APMProcess.chkConnectionTimeOut = true;
					er.printStackTrace();
					String err = er.getMessage();
					log.error(
						"APM: " + machineID + " : " + err, er.getCause());

					i++;
					try {
						Thread
							.sleep(CysaniaConstants.APMConfig_Transactionintreval);
					} catch (InterruptedException exc) {
						exc.printStackTrace();
					}
				}
			}

		

		} catch (Exception e) {

			log
					.error("APM: " + machineID + " Https URL", e
							.fillInStackTrace());
			e.printStackTrace();
		}
	}

	/**
	 * Returns the stream of the last successful attempt, already read and closed by
	 * establishHttps, or null if no attempt succeeded.
	 */
	public InputStream returnXMLStream() {
		return this.inStream;
	}

	/**
	 * Drops empty lines and joins the rest with no separators, so "<a>\n\n<b/>\n</a>" is saved as
	 * "<a><b/></a>". The target file is overwritten on each call.
	 */
	public void convertStreamToFile(InputStream inXMLStream) {
		InputStreamReader isrInStream = new InputStreamReader(inXMLStream);
		BufferedReader brIsr = new BufferedReader(isrInStream);
		String recievedString = "";
		String line = "";
		try {

			while ((line = brIsr.readLine()) != null)
				if (!line.equalsIgnoreCase("")) {
					recievedString += line;
				}

			File f = new File(CysaniaMain.InstallPath + tmpXMLFile);
			BufferedWriter out = new BufferedWriter(new FileWriter(f));
			out.write(recievedString);
			out.close();

		} catch (IOException err) {
			log.error("APM: " + machineID + " Converting Stream Data to String",
					err.fillInStackTrace());
		}
	}

	public static void main(String args[]) {
		Https dp = new Https("https://203.0.113.10/logon.do", "admin", "<password>");
	}

}
