package cysania.im.apm;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Lays out an install folder of a test's own: the files of conf/, the log kept in the folder.
 */
class TestInstall {

	static File create() throws IOException {
		File dir = Files.createTempDirectory("pxim").toFile();
		for (File f : new File("conf").listFiles())
			Files.copy(f.toPath(), new File(dir, f.getName()).toPath());
		append(dir, "imlogger.properties", "log4j.appender.ONE.File=" + dir + "/apmThread.log\n");
		CysaniaMain.InstallPath = dir.getPath() + "/";
		return dir;
	}

	static void write(File dir, String name, String text) throws IOException {
		Files.write(new File(dir, name).toPath(), text.getBytes("UTF-8"));
	}

	static void append(File dir, String name, String text) throws IOException {
		write(dir, name, read(dir, name) + text);
	}

	static String read(File dir, String name) throws IOException {
		return new String(Files.readAllBytes(new File(dir, name).toPath()), "UTF-8");
	}
}
