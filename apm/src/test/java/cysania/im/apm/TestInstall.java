/*
 * Builds a throwaway install for the apm tests and points CysaniaMain.InstallPath at it, so the
 * service code reads and writes there. Certificates come from the JDK's keytool. Small helpers
 * write, append and read UTF-8 text files in the folder.
 */
package cysania.im.apm;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lays out an install folder of a test's own: the files of conf/, the log kept in the folder.
 */
class TestInstall {

	static File create() throws IOException {
		File dir = Files.createTempDirectory("pxim").toFile();
		// conf is resolved against the working directory, so the tests are run from the module
		// folder.
		for (File f : new File("conf").listFiles())
			Files.copy(f.toPath(), new File(dir, f.getName()).toPath());
		// Points the ONE appender's log file into dir, so each test logs to its own folder.
		append(dir, "imlogger.properties", "log4j.appender.ONE.File=" + dir + "/apmThread.log\n");
		// The trailing slash lets the code join file names straight onto the path.
		CysaniaMain.InstallPath = dir.getPath() + "/";
		return dir;
	}

	/**
	 * Makes a key and a self-signed certificate issued by "CN=cn, OU=R&D, ..." in dir/apm-alias.p12
	 * and adds the certificate to dir/httpskeystore (JKS, password changeit).
	 */
	static void certificate(File dir, String alias, String cn) throws Exception {
		String keys = new File(dir, "apm-" + alias + ".p12").getPath();
		// Makes the key pair first, then exports its certificate, then imports that certificate
		// into the trust store; -noprompt skips the trust question.
		keytool("-genkeypair", "-alias", alias, "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
				"-dname", "CN=" + cn + ", OU=R&D, O=Acme Corporation, L=Exampleville, ST=Example, C=US",
				"-keystore", keys, "-storepass", "changeit");
		keytool("-exportcert", "-alias", alias, "-keystore", keys, "-storepass", "changeit",
				"-file", keys + ".cer");
		keytool("-importcert", "-noprompt", "-alias", alias, "-file", keys + ".cer", "-storetype", "JKS",
				"-keystore", new File(dir, "httpskeystore").getPath(), "-storepass", "changeit");
	}

	static void keytool(String... args) throws Exception {
		List<String> command = new ArrayList<String>();
		command.add(System.getProperty("java.home") + "/bin/keytool");
		command.addAll(Arrays.asList(args));
		Process keytool = new ProcessBuilder(command).redirectErrorStream(true).start();
		// Output is read to the end before waitFor so that a full pipe cannot block keytool, and
		// the same output goes into the error message on failure.
		String output = new String(keytool.getInputStream().readAllBytes(), "UTF-8");
		if (keytool.waitFor() != 0)
			throw new IOException("keytool " + args[0] + ": " + output);
	}

	static void write(File dir, String name, String text) throws IOException {
		Files.write(new File(dir, name).toPath(), text.getBytes("UTF-8"));
	}

	static void append(File dir, String name, String text) throws IOException {
		// Throws if the file does not exist yet, since read fails before anything is written.
		write(dir, name, read(dir, name) + text);
	}

	static String read(File dir, String name) throws IOException {
		return new String(Files.readAllBytes(new File(dir, name).toPath()), "UTF-8");
	}
}
