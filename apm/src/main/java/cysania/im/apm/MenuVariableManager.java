/*
 * Loads a colon-separated key/value file into a hashtable and answers case-insensitive lookups on
 * it. ReadFromFile must run first: until then GetMenuVariable returns "", validVariables returns
 * null and AddToHash does nothing.
 */
package cysania.im.apm;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class MenuVariableManager
{
	/**
	 * This stays null until ReadFromFile runs. Each call then replaces it with a fresh table,
	 * which drops earlier entries and any AddToHash additions.
	 */
	public Hashtable hashMenuVar;
	String seperator;
  static Logger log = Logger.getLogger( MenuVariableManager.class );
  private static String LOG = CysaniaConstants.APMConfig_LogValue;
  public String machineID="";

	public MenuVariableManager()
	{
    PropertyConfigurator.configure(CysaniaMain.InstallPath+"imlogger.properties");
		seperator = ":";
		hashMenuVar = null;
    // The ID is copied once, at construction, and used only as a prefix in log messages.
    machineID = APMThread.machineIPThread;
	}

	public void ReadFromFile(String filename)
	{
		BufferedReader reader = null;
		int position = -1;
		hashMenuVar = new Hashtable();

		try
		{
			File file = new File(filename);
			reader = new BufferedReader(new FileReader(file));
			String line = "";
			String key, value;

			while( (line = reader.readLine()) != null )
			{
				// The line is split at the first colon only. The key is lowercased and trimmed,
				// but the value is not. For example, "PowerON: a:b" stores key "poweron" with
				// value " a:b". Lines without a colon are skipped, and for a duplicate key the
				// later line wins.
				position = line.indexOf(seperator);

				if( position == -1 )
					continue;

				key = line.substring(0, position);
				value = line.substring(position+1, line.length());
				key = key.toLowerCase().trim();
				hashMenuVar.put(key, value);
			}
		}
		catch (IOException ioe)
		{
      // Entries read before the failure stay in the table.
      log.error("APM: "+machineID+"Reading from field config",ioe.fillInStackTrace());
		}

		try
		{
			if( reader != null )
				reader.close();
		}
		catch (IOException ioe)
		{
      log.warn("APM: "+machineID+"Closing buffered reader",ioe.fillInStackTrace());
		}
	}

	public String GetMenuVariable(String variablename)
	{
		if( hashMenuVar == null )
			return "";

		variablename = variablename.toLowerCase().trim();
		
    String s = (String) hashMenuVar.get(variablename);
    if("true".equalsIgnoreCase(LOG)){
      log.debug("APM: "+machineID+"MenuVariable Value: "+s);
    }
    if( s == null )
			return "";

		return s;
	}

	public Enumeration validVariables()
	{
		if( hashMenuVar == null )
			return null;

		// This enumerates the values, not the keys.
		return hashMenuVar.elements();
	}

	public void AddToHash(String key, String value)
	{
		if( hashMenuVar == null )
			return;

		// The key is stored as given, not lowercased. GetMenuVariable finds it only if it was
		// passed already lowercased and trimmed.
		hashMenuVar.put(key, value);
	}

	public static void main(String argv[])
	{
		MenuVariableManager var = new MenuVariableManager();
		var.ReadFromFile(CysaniaMain.InstallPath+"MenuVariable.dat");
		System.out.println( var.GetMenuVariable("PowerON") );
	}
  
  
}
