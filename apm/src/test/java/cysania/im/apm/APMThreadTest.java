package cysania.im.apm;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.junit.After;
import org.junit.Test;

/**
 * Its own class, so its own JVM: no data answer has been read in it before.
 */
public class APMThreadTest {

	Process apm;

	/**
	 * The timeout bounds both the readLine loop and the up to sixty one-second waits.
	 */
	@Test(timeout = 180000)
	public void aTransferThatFailsLeavesTheThreadForTheNextOne() throws Exception {
		File dir = TestInstall.create();
		TestInstall.certificate(dir, "apm", "apmca");
		int port = CysaniaMainTest.freePort();
		TestInstall.write(dir, "prodexim.properties", "APMThreadWaitTime=1000\n");
		TestInstall.write(dir, "APMConfig.conf",
				CysaniaMainTest.apm("apmca", "https://127.0.0.1:" + port + "/apm/", "none", "0/5 * * * * ?"));
		// the APM is not up at start, and its first data answer does not parse
		CysaniaMain.Start();
		TestInstall.write(dir, "nodes.xml", "<nodes><node>");
		apm = CysaniaMainTest.startApm(dir, port);
		BufferedReader output = new BufferedReader(new InputStreamReader(apm.getInputStream()));
		while (!output.readLine().endsWith(": data partial"))
			;
		// The valid node list is written only now, so a record for n1 can only come from a later
		// transfer on the same thread.
		TestInstall.write(dir, "nodes.xml", "<nodes>" + CysaniaMainTest.node("n1", "PowerON", "http://n1/on") + "</nodes>");

		for (int wait = 0; wait < 60 && CysaniaMainTest.record(dir, "n1") == null; wait++)
			Thread.sleep(1000);
		assertEquals("PowerON|http://n1/on|apm1^", CysaniaMainTest.record(dir, "n1"));
		CysaniaMain.Stop();
	}

	@After
	public void stopApm() {
		if (apm != null)
			apm.destroy();
	}
}
