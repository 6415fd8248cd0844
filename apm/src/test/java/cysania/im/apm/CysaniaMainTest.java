package cysania.im.apm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Properties;

import org.junit.After;
import org.junit.Test;

public class CysaniaMainTest {

	Process apm;

	static String node(String name, String type, String url) {
		return "<node><name>" + name + "</name><mode>add</mode><actions><action><type>" + type + "</type><url>"
				+ url + "</url></action></actions></node>";
	}

	/**
	 * Returns null while the file has not yet been written, which the waiting loops rely on.
	 */
	static String record(File dir, String node) throws Exception {
		Properties nodes = new Properties();
		File file = new File(dir, "nnmnode.properties");
		if (file.exists())
			nodes.load(new FileInputStream(file));
		return nodes.getProperty(node);
	}

	static String apm(String issuer, String url, String fullSchedule, String partialSchedule) {
		return "start_apm:\ncertificate_issuer: " + issuer + "\napmUrl: " + url + "\nusername: admin\n"
				+ "password: MiXed9Case\nversion: 1.0\nlog_enable: true\nmax_attempt_in_transaction: 3\n"
				+ "transaction _interval: 1000\nmax_transaction_attempt: 3\nfull_schedule: " + fullSchedule
				+ "\npartial_schedule: " + partialSchedule + "\nend_apm:\n";
	}

	static int freePort() throws Exception {
		try (ServerSocket free = new ServerSocket(0)) {
			return free.getLocalPort();
		}
	}

	/** Starts the APM stand-in on port with dir's apm certificate and node file. */
	static Process startApm(File dir, int port) throws Exception {
		return new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "../stubs/ApmStandIn.java",
				String.valueOf(port), dir + "/apm-apm.p12", "admin", "MiXed9Case", "1.0", "apm1", dir + "/nodes.xml")
				.redirectErrorStream(true).start();
	}

	@Test
	public void startTransfersFromTheApmAndThePartialScheduleBringsChanges() throws Exception {
		File dir = TestInstall.create();
		TestInstall.certificate(dir, "apm", "apmca");
		int port = freePort();
		TestInstall.write(dir, "prodexim.properties", "APMThreadWaitTime=1000\n");
		// the first APM names another issuer: its certificate is refused, and the second APM still connects
		TestInstall.write(dir, "APMConfig.conf", apm("otherca", "https://127.0.0.1:" + port + "/other/", "none", "none")
				+ apm("apmca", "https://127.0.0.1:" + port + "/apm/", "none", "0/10 * * * * ?"));
		TestInstall.write(dir, "nodes.xml", "<nodes>" + node("n1", "PowerON", "http://n1/on")
				+ node("n2", "Console", "http://n2/console") + "</nodes>");
		apm = startApm(dir, port);
		new BufferedReader(new InputStreamReader(apm.getInputStream())).readLine();

		CysaniaMain.Start();
		// Start transfers at once, so both records exist before any scheduled run.
		assertEquals("PowerON|http://n1/on|apm1^", record(dir, "n1"));
		assertEquals("Console|http://n2/console|apm1^", record(dir, "n2"));

		TestInstall.write(dir, "nodes.xml", "<nodes>" + node("n1", "PowerON", "http://n1/on2") + "</nodes>");
		// The partial schedule fires every ten seconds; the loop waits up to sixty one-second
		// sleeps for n1's new url.
		for (int wait = 0; wait < 60 && !"PowerON|http://n1/on2|apm1^".equals(record(dir, "n1")); wait++)
			Thread.sleep(1000);
		assertEquals("PowerON|http://n1/on2|apm1^", record(dir, "n1"));
		// n2 is absent from the changed node file, yet it keeps its record.
		assertEquals("Console|http://n2/console|apm1^", record(dir, "n2"));
		CysaniaMain.Stop();
	}

	@Test
	public void badEntriesOfOneApmLeaveTheOtherApmScheduledAndStopEnds() throws Exception {
		String url = "https://127.0.0.1:" + freePort();
		// the second APM's URL has no path, and its schedules are no cron texts Quartz takes
		TestInstall.write(TestInstall.create(), "APMConfig.conf", apm("apmca", url + "/apm/", "none", "0 0 3 * * ?")
				+ apm("apmca", url, "0 0 25 * * ?", "0 0 26 * * ?"));

		CysaniaMain.Start();
		assertFalse(CysaniaMain.sched[0].isShutdown());
		// Only the first APM's partial entry gets a job: its full schedule is none, and the second
		// APM's hour fields 25 and 26 are out of cron's range.
		assertEquals("[" + url + "/apm/_partial]",
				Arrays.toString(CysaniaMain.sched[0].getJobNames(CysaniaMain.DEFAULT_GROUP)));
		assertEquals(url.substring(8), APMThread.getIPAddress(url));
		CysaniaMain.Stop();
		// Stop shuts the scheduler down.
		assertTrue(CysaniaMain.sched[0].isShutdown());
	}

	@After
	public void stopApm() {
		if (apm != null)
			apm.destroy();
	}
}
