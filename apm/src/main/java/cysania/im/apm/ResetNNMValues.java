package cysania.im.apm;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * This class resets the menu variables of the NNM nodes listed in
 * "nnmnode.properties" and then recreates that file empty.
 */

public class ResetNNMValues {

	/** The log declaring logger object */
	static Logger log = Logger.getLogger(ResetNNMValues.class);

	/** The Local variable to hold the value "LOG" of log for a APM */
	private static String LOG = CysaniaConstants.APMConfig_LogValue;

	File file = null;

	Properties props = null;

	MenuVariableManager menuVariablemanager = null;

	NNMMenuManager nnmmenumanager = null;

	/**
	 * Constructor of this class to Initialize all the variables Required .
	 * Reads the Nodes and its APM detail and then cleans them from Node and
	 * creates a new file.
	 */
	public ResetNNMValues() {
		// Property configurator
		PropertyConfigurator.configure(CysaniaMain.InstallPath
				+ "imlogger.properties");
		try {
			props = new Properties();
			file = new File(CysaniaMain.InstallPath + "nnmnode.properties");
			menuVariablemanager = new MenuVariableManager();
			menuVariablemanager.ReadFromFile(CysaniaMain.InstallPath
					+ "MenuVariable.dat");
			nnmmenumanager = new NNMMenuManager();

			// Any failure above is only logged, so readNNMNodes below can run with a null manager
			// or empty props.
			try (FileInputStream in = new FileInputStream(file)) { props.load(in); }
		} catch (Exception e) {
			log.error("Reset NNM Values ", e.fillInStackTrace());
		}
		// Nodes are cleared before the file is deleted, so the list is still read when the file is
		// removed.
		readNNMNodes();
		// Deleting and recreating the file leaves an empty node list for the next run.
		file.delete();
		try {
			file.createNewFile();
		} catch (IOException e) {
			log.debug("Error in creating new nnmnode Properties file", e.fillInStackTrace());
		}

	}

	/**
	 * readNNMnode() will read the node's values from the file
	 * "nnmnode.properties" in
	 * InstallPath.
	 * 
	 * This function inturn calls the ParseValue() function to clear the
	 * settings of each node in the database
	 */
	public void readNNMNodes() {
		String key = "";
		String data = "";
		// The DB is opened once for all nodes and closed after the loop.
		nnmmenumanager.InitializeDB();
		

		for (Enumeration e = props.keys(); e.hasMoreElements();) {
			key = (String) e.nextElement();
			System.out.println("Key: " + key);
			ParseValue(key);
		}
		nnmmenumanager.UninitializeDB();

	}

	/**
	 * ParseValue sets every menu variable read from "MenuVariable.dat" to a
	 * blank value for the given node, by calling the UpdateMenu() function.
	 * 
	 * This function is called by the readNNMNodes().
	 * 
	 * @param key
	 *            holds the name of the present node
	 */

	public void ParseValue(String key) {
		String key1 = "";
		String data = "";

		Hashtable hashMenuVar = menuVariablemanager.hashMenuVar;
		// Returns without change when MenuVariable.dat gave no variables.
		if (hashMenuVar == null)
			return;

		for (Enumeration e = hashMenuVar.keys(); e.hasMoreElements();) {
			key1 = (String) e.nextElement();
			String data1 = (String) hashMenuVar.get(key1);
			// A single space is written as the value, which blanks this variable on the node.
			nnmmenumanager.UpdateMenu(key, " ", data1, false);
			System.out.println("Key " + key + "value " + data1);
		}

	}

	/**
	 * The main method of the class instantiate a object of ResetNNMValues to
	 * access its contructor.
	 * 
	 * @param args
	 *            All parameters from commandline is taken by the cmd args[]
	 */
	public static void main(String[] args) {
		new ResetNNMValues();
	}

}
