/*
 * Checks the edits made to nnmnode.properties: NNMNodeFile adding or deleting one node's records,
 * and NNMNodeUpdater dropping one APM's records from every node. Each test starts from two nodes
 * whose records come from apm1 and apm2, with APMProcess.apmHostName set to apm1.
 */
package cysania.im.apm;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;

/**
 * The action|url|apm-host^ records of nnmnode.properties, as the service keeps them.
 */
public class NodeRecordsTest {

	File dir;

	@Before
	public void install() throws Exception {
		dir = TestInstall.create();
		CysaniaConstants.APMConfig_LogValue = "true";
		APMProcess.apmHostName = "apm1";
		// Colons are escaped as Properties stores them, and each record ends in ^.
		TestInstall.write(dir, "nnmnode.properties", "n1=PowerON|http\\://n1/on|apm1^Console|http\\://n1/console|apm1^\n"
				+ "n2=PowerOFF|http\\://n2/off|apm1^Console|http\\://n2/console|apm2^\n");
	}

	String record(String node) throws Exception {
		Properties nodes = new Properties();
		nodes.load(new FileInputStream(new File(dir, "nnmnode.properties")));
		return nodes.getProperty(node);
	}

	@Test
	public void addReplacesTheRecordOfTheSameActionAndKeepsTheOthers() throws Exception {
		new NNMNodeFile("n1", "add").checkPropsData("PowerON", "http://n1/on2");
		// The replaced PowerON record moves to the end, after the kept Console record.
		assertEquals("Console|http://n1/console|apm1^PowerON|http://n1/on2|apm1^", record("n1"));
		assertEquals("PowerOFF|http://n2/off|apm1^Console|http://n2/console|apm2^", record("n2"));
	}

	@Test
	public void deleteListsAndRemovesOnlyThisApmsRecords() throws Exception {
		NNMNodeFile file = new NNMNodeFile("n2", "delete");
		assertEquals("[PowerOFF]", file.getDeleteMenuList("n2", "apm1").toString());
		// In delete mode the arguments are empty strings; the node's apm1 records are removed and
		// apm2's stay.
		file.checkPropsData("", "");
		assertEquals("Console|http://n2/console|apm2^", record("n2"));
		assertEquals("PowerON|http://n1/on|apm1^Console|http://n1/console|apm1^", record("n1"));
	}

	@Test
	public void updaterDropsTheRecordsOfTheGivenApmAndKeepsOthers() throws Exception {
		new NNMNodeUpdater("apm1");
		// n1 had only apm1 records, so its key stays with an empty value.
		assertEquals("", record("n1"));
		assertEquals("Console|http://n2/console|apm2^", record("n2"));
	}
}
