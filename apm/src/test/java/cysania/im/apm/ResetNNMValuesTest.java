/*
 * Checks that ResetNNMValues empties nnmnode.properties and prints a blanking line for each of
 * four menu variables of each listed node.
 */
package cysania.im.apm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Test;

public class ResetNNMValuesTest {

	@Test
	public void blanksEveryMenuVariableOfEveryListedNodeAndEmptiesTheFile() throws Exception {
		File dir = TestInstall.create();
		TestInstall.write(dir, "nnmnode.properties",
				"n1=PowerON|http\\://n1/on|apm1^\nn2=Console|http\\://n2/console|apm2^\n");
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// System.out is swapped for a buffer and restored in finally, even if the constructor
		// throws.
		System.setOut(new PrintStream(printed, true));
		try {
			new ResetNNMValues();
		} finally {
			System.setOut(out);
		}

		assertEquals(0, new File(dir, "nnmnode.properties").length());
		for (String node : new String[] { "n1", "n2" })
			for (String variable : new String[] { "apm_power_on", "apm_power_off", "apm_power_cycle", "apm_console" })
				assertTrue(node + " " + variable, printed.toString().contains("Key " + node + "value " + variable));
	}
}
