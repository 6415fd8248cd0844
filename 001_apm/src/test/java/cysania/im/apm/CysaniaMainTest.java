package cysania.im.apm;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.Properties;

import org.junit.After;
import org.junit.Test;

public class CysaniaMainTest {

	Process apm;

	static String node(String name, String type, String url) {
		return "<node><name>" + name + "</name><mode>add</mode><actions><action><type>" + type + "</type><url>"
				+ url + "</url></action></actions></node>";
	}

	static String record(File dir, String node) throws Exception {
		Properties nodes = new Properties();
		File file = new File(dir, "nnmnode.properties");
		if (file.exists())
			nodes.load(new FileInputStream(file));
		return nodes.getProperty(node);
	}

	@Test
	public void startTransfersFromTheApmAndThePartialScheduleBringsChanges() throws Exception {
		File dir = TestInstall.create();
		TestInstall.certificate(dir, "apm", "apmca");
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		TestInstall.write(dir, "prodexim.properties", "APMThreadWaitTime=1000\n");
		TestInstall.write(dir, "APMConfig.conf", "start_apm:\ncertificate_issuer: apmca\n"
				+ "apmUrl: https://127.0.0.1:" + port + "/apm/\nusername: admin\npassword: MiXed9Case\n"
				+ "version: 1.0\nlog_enable: true\nmax_attempt_in_transaction: 3\ntransaction _interval: 1000\n"
				+ "max_transaction_attempt: 3\nfull_schedule: none\npartial_schedule: 0/10 * * * * ?\nend_apm:\n");
		TestInstall.write(dir, "nodes.xml", "<nodes>" + node("n1", "PowerON", "http://n1/on")
				+ node("n2", "Console", "http://n2/console") + "</nodes>");
		apm = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "../stubs/ApmStandIn.java",
				String.valueOf(port), dir + "/apm-apm.p12", "admin", "MiXed9Case", "1.0", "apm1", dir + "/nodes.xml")
				.redirectErrorStream(true).start();
		new BufferedReader(new InputStreamReader(apm.getInputStream())).readLine();

		CysaniaMain.Start();
		assertEquals("PowerON|http://n1/on|apm1^", record(dir, "n1"));
		assertEquals("Console|http://n2/console|apm1^", record(dir, "n2"));

		TestInstall.write(dir, "nodes.xml", "<nodes>" + node("n1", "PowerON", "http://n1/on2") + "</nodes>");
		for (int wait = 0; wait < 60 && !"PowerON|http://n1/on2|apm1^".equals(record(dir, "n1")); wait++)
			Thread.sleep(1000);
		assertEquals("PowerON|http://n1/on2|apm1^", record(dir, "n1"));
		assertEquals("Console|http://n2/console|apm1^", record(dir, "n2"));
		CysaniaMain.Stop();
	}

	@After
	public void stopApm() {
		if (apm != null)
			apm.destroy();
	}
}
