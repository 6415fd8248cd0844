/*
 * Copies the LogfilePath value of a given configuration file into the log4j.appender.ONE.File
 * entry of imlogger.properties under Cysania.InstallPath, rewriting that file in place. The
 * constructor performs both steps.
 */
package cysania.im.apm;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class LogHandler {

	File file = null;

	Properties props = null;

	String APMlog_Value = null;

	public LogHandler(String ConfPath) {

		file = new File(ConfPath);
		props = new Properties();
		try {

			try (FileInputStream in = new FileInputStream(file)) { props.load(in); }

		} catch (Exception e) {
			e.printStackTrace();
		}

		getLogger();
		updateLogger();
	}

	public void getLogger() {
		if (props != null)
			APMlog_Value = (String) props.get("LogfilePath");
		// Because props is cleared here, a second getLogger call leaves APMlog_Value unchanged and
		// updateLogger reuses the stored value.
		props = null;
	}

	public void updateLogger() {

		File file1 = null;
		Properties props1 = null;

		file1 = new File(Cysania.InstallPath + "imlogger.properties");
		props1 = new Properties();
		try {
			try (FileInputStream in = new FileInputStream(file1)) { props1.load(in); }
			// A missing LogfilePath makes setProperty throw on the null value, so the catch runs
			// and the file is not rewritten; store writes every entry back but does not keep the
			// original comments or key order.
			props1.setProperty("log4j.appender.ONE.File", APMlog_Value);
			try (FileOutputStream out = new FileOutputStream(Cysania.InstallPath
					+ "imlogger.properties")) { props1.store(out, ""); }
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void main(String[] args) {
		LogHandler lh = new LogHandler(
				"C:\\eclipse\\workspace\\Acme1\\APMConfig.conf");
		lh.getLogger();
		lh.updateLogger();
	}

}
