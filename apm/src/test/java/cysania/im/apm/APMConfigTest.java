/*
 * Checks how APMConfig.confReader turns one start_apm:/end_apm: block of APMConfig.conf into two
 * APM entries, full first and partial second. It also checks how the interval key is read and what
 * happens when both schedules are equal. Each read lays out a fresh install whose conf file holds
 * only that block.
 */
package cysania.im.apm;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Vector;

import org.junit.Test;

public class APMConfigTest {

	/**
	 * Uses the interval key with the space in it, the form the other tests' config blocks use.
	 */
	static Vector read(String fullSchedule, String partialSchedule) throws Exception {
		return read("transaction _interval", fullSchedule, partialSchedule);
	}

	static Vector read(String intervalKey, String fullSchedule, String partialSchedule) throws Exception {
		File dir = TestInstall.create();
		TestInstall.write(dir, "APMConfig.conf", "start_apm:\ncertificate_issuer: apmca\n"
				+ "apmUrl: https://127.0.0.1:8443/Apm/\nusername: Admin\npassword: MiXed9Case\nversion: 1.0\n"
				+ "log_enable: true\nmax_attempt_in_transaction: 3\n" + intervalKey + ": 1000\n"
				+ "max_transaction_attempt: 2\nfull_schedule: " + fullSchedule + "\npartial_schedule: "
				+ partialSchedule + "\nend_apm:\n");
		// No path is passed; the file is found through the install that TestInstall.create has
		// just set up.
		return new APMConfig().confReader();
	}

	@Test
	public void blockGivesFullThenPartialEntryWithValuesAsWritten() throws Exception {
		Vector entries = read("0 0 3 * * ?", "0 0/5 * * * ?");
		assertEquals(2, entries.size());
		APM full = (APM) entries.get(0), partial = (APM) entries.get(1);
		// The transfer URL is apmUrl with _full or _partial appended, and each schedule is kept
		// exactly as written.
		assertEquals("full https://127.0.0.1:8443/Apm/_full 0 0 3 * * ?",
				full.getTransferValue() + " " + full.getAPMTransferType() + " " + full.getapmSchedule());
		assertEquals("partial https://127.0.0.1:8443/Apm/_partial 0 0/5 * * * ?",
				partial.getTransferValue() + " " + partial.getAPMTransferType() + " " + partial.getapmSchedule());
		// The shared settings are copied into each entry: the interval of 1000 and
		// max_transaction_attempt 2, not max_attempt_in_transaction 3.
		assertEquals("Admin MiXed9Case 1000 2", partial.getapmUserName() + " " + partial.getapmPassword() + " "
				+ partial.getapmTransactionIntreval() + " " + partial.getapmMaxTransactionAttempt());
	}

	@Test
	public void intervalKeyIsReadWithOrWithoutTheSpace() throws Exception {
		assertEquals(1000, ((APM) read("transaction_interval", "none", "none").get(1)).getapmTransactionIntreval());
	}

	@Test
	public void equalSchedulesMovePartialsFirstField() throws Exception {
		Vector entries = read("0 0 3 * * ?", "0 0 3 * * ?");
		assertEquals("0 0 3 * * ?", ((APM) entries.get(0)).getapmSchedule());
		// With both schedules at 0 0 3 * * ?, the partial's seconds field goes from 0 to 1 and the
		// text gains a trailing space, so the two fire one second apart.
		assertEquals("1 0 3 * * ? ", ((APM) entries.get(1)).getapmSchedule());
	}
}
