/*
 * Runs the built event handler jar as a separate process against a temp folder holding
 * nnmnode.properties, and checks which URL it hands to ovweb. The stub ovweb that comes first on
 * PATH leaves ovweb.log in the folder. That file's contents show what was opened, and its absence
 * shows that nothing was.
 */
package cysania.im.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;

/**
 * Runs PxIMEvents.jar as NNM does, from an install folder of the test's own, with stubs/ovweb on PATH.
 */
public class EventHandlerIT {

	File dir;

	@Before
	public void install() throws Exception {
		dir = Files.createTempDirectory("pximevents").toFile();
		Files.copy(new File("target/PxIMEvents.jar").toPath(), new File(dir, "PxIMEvents.jar").toPath());
		Properties nodes = new Properties();
		// n1 has a two-word action, Power Cycle, to test arguments that must be joined.
		nodes.setProperty("n1", "PowerON|http://n1/on|apm1^Power Cycle|http://n1/cycle|apm1^");
		nodes.setProperty("n2", "Console|http://n2/console|apm2^");
		// Properties.store escapes the colons, as the file is written in the service's own format.
		nodes.store(new FileOutputStream(new File(dir, "nnmnode.properties")), " ");
	}

	String run(String... args) throws Exception {
		List<String> command = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
				"-jar", dir + "/PxIMEvents.jar"));
		command.addAll(Arrays.asList(args));
		// The working directory is dir, so relative files such as nnmnode.properties and ovweb.log
		// resolve there.
		ProcessBuilder builder = new ProcessBuilder(command).directory(dir).redirectErrorStream(true);
		// The stub folder comes first so its ovweb is found before any other; the colon is the
		// Unix path separator.
		builder.environment().put("PATH", new File("../stubs").getCanonicalPath() + ":" + System.getenv("PATH"));
		Process handler = builder.start();
		// Output is read to the end before waitFor, and the exit code is not checked.
		String output = new String(handler.getInputStream().readAllBytes(), "UTF-8");
		handler.waitFor();
		return output;
	}

	String ovwebLog() throws Exception {
		File log = new File(dir, "ovweb.log");
		// An empty string stands for no ovweb run.
		return log.exists() ? new String(Files.readAllBytes(log.toPath()), "UTF-8") : "";
	}

	@Test
	public void nodeActionOpensItsUrlWithOvweb() throws Exception {
		run("n2", "Console");
		assertEquals("http://n2/console\n", ovwebLog());
	}

	@Test
	public void actionOfSeveralWordsIsJoined() throws Exception {
		// The words arrive as two arguments and are joined to match the Power Cycle record.
		run("n1", "Power", "Cycle");
		assertEquals("http://n1/cycle\n", ovwebLog());
	}

	@Test
	public void missingActionNodeOrArgumentStartsNoOvweb() throws Exception {
		// Three refusals are checked: an action n2 lacks, a node not in the file, and too few
		// arguments; none of them opens ovweb.
		assertTrue(run("n2", "PowerON").contains("Please update the URL in the file: "));
		assertTrue(run("n3", "Console").contains("Please update the Hostname in the file: "));
		assertTrue(run("n1").contains("Invalid Arguments Length"));
		assertFalse(new File(dir, "ovweb.log").exists());
	}
}
