/*
 * Checks CronManipulator's digit test, and how far its constructor walks into the cron text, by
 * capturing what it prints.
 */
package cysania.im.apm;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class CronManipulatorTest {

	@Test
	public void onlyDigitsAreNumerals() {
		CronManipulator cron = new CronManipulator("0 sun/5 * * * ?");
		StringBuilder numerals = new StringBuilder();
		for (char c : "0 sun/59*?".toCharArray())
			numerals.append(cron.checkNumeral(c) ? 'd' : '-');
		// Traced character by character over 0 sun/59*?: 0, 5 and 9 give d, while the space, s, u,
		// n, slash, star and question mark each give a dash.
		assertEquals("d-----dd--", numerals.toString());
	}

	@Test
	public void onlyTheFirstFieldIsChecked() {
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream out = System.out;
		System.setOut(new PrintStream(printed, true));
		try {
			new CronManipulator("10 sun/5 * * * ?");
		} finally {
			System.setOut(out);
		}
		// The constructor prints the whole text, then a char line and true for 1 and for 0, and
		// stops at the first space.
		assertEquals("10 sun/5 * * * ?\nchar: 1\ntrue\nchar: 0\ntrue\n", printed.toString());
	}
}
