/*
 * Checks that ParseDataXml reads apmdataTmp.xml from the install folder into an APMData. It checks
 * the header values, then each node in document order with its mode and its actions as
 * APMNodeAction type and url.
 */
package cysania.im.apm;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Vector;

import org.junit.Test;

public class ParseDataXmlTest {

	@Test
	public void dataFileGivesNodesWithModesAndActionsInOrder() throws Exception {
		File dir = TestInstall.create();
		CysaniaConstants.APMConfig_LogValue = "true";
		TestInstall.write(dir, "apmdataTmp.xml", "<apmdata><title>APM data</title><version>1.0</version>"
				+ "<hostname>apm1</hostname><transferId>7</transferId><status>Ready</status><nodes>"
				+ "<node><name>n1</name><mode>add</mode><actions>"
				+ "<action><type>PowerON</type><url>http://n1/on</url></action>"
				+ "<action><type>Console</type><url>http://n1/console</url></action></actions></node>"
				+ "<node><name>n2</name><mode>delete</mode><actions>"
				+ "<action><type>PowerOFF</type><url>http://n2/off</url></action></actions></node>"
				+ "</nodes></apmdata>");

		APMData data = new ParseDataXml().getCAPMData();

		assertEquals("apm1 1.0 7 Ready", data.getHostname() + " " + data.getVersion() + " "
				+ data.getTransferId() + " " + data.getStatus());
		StringBuilder nodes = new StringBuilder();
		// Each node is written as its name, its mode and its type=url pairs, ending in a
		// semicolon, so both order and grouping are checked by one string.
		for (Object o : data.getMainNodeVector()) {
			APMNode node = (APMNode) o;
			nodes.append(node.getName()).append(' ').append(node.getMode());
			for (Object a : (Vector) node.getActionVector())
				nodes.append(' ').append(((APMNodeAction) a).getAction()).append('=')
						.append(((APMNodeAction) a).getUrl());
			nodes.append(';');
		}
		assertEquals("n1 add PowerON=http://n1/on Console=http://n1/console;n2 delete PowerOFF=http://n2/off;",
				nodes.toString());
	}
}
