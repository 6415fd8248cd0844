package cysania.im.apm;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CronManipulatorTest {

	@Test
	public void onlyDigitsAreNumerals() {
		CronManipulator cron = new CronManipulator("0 sun/5 * * * ?");
		StringBuilder numerals = new StringBuilder();
		for (char c : "0 sun/59*?".toCharArray())
			numerals.append(cron.checkNumeral(c) ? 'd' : '-');
		assertEquals("d-----dd--", numerals.toString());
	}
}
