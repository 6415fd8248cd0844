/*
 * Removes from nnmnode.properties every entry recorded for the named APM, switches off its menu
 * item on each node through the native manager, and stores the file. All of this runs in the
 * constructor.
 */
package cysania.im.apm;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class NNMNodeUpdater
{
  static Logger log = Logger.getLogger( NNMNodeUpdater.class );
  private static String LOG = CysaniaConstants.APMConfig_LogValue;
  File file  = null;
  Properties props = null;
  MenuVariableManager menuVariablemanager = null;
  NNMMenuManager nnmmenumanager = null;
  String APMNAME  = "";
  public static String machineID = APMThread.machineIPThread;
  
	public NNMNodeUpdater(String name )
	{
    PropertyConfigurator.configure(CysaniaMain.InstallPath+"imlogger.properties");
		APMNAME  =name ;
    file = new File(CysaniaMain.InstallPath+"nnmnode.properties");
		props = new Properties();
		try{
			menuVariablemanager  = new MenuVariableManager();
			menuVariablemanager.ReadFromFile(CysaniaMain.InstallPath+"MenuVariable.dat");
      nnmmenumanager = new NNMMenuManager();
			// The DB is opened only after the file loads; an exception skips the store, and the
			// DB, once opened, is uninitialized in any case.
			try (FileInputStream in = new FileInputStream(file)) { props.load (in); }
      nnmmenumanager.InitializeDB();
      try {
      parseFile();
			try (FileOutputStream out = new FileOutputStream(file)) { props.store (out,""); }
      } finally {
      nnmmenumanager.UninitializeDB();
      }
    }catch (Exception e){
      // Failures are logged at debug level only, so construction never throws.
      log.debug("APM: "+machineID+"NNMNodeUpdater constructor",e.fillInStackTrace());
		}
	}

	//for parsing properties files keys and values
	public void parseFile(){
		// resetValues only replaces values of keys already present, so the key set being
		// enumerated does not change.
		Enumeration en = props.keys();
		while(en.hasMoreElements()){
      String key = (String)en.nextElement();
			resetValues(key,props.getProperty(key));
		}
	}
	//resets Values in Property files
	public void resetValues(String key,String value ){
    String deleteStr = "";
		// Each entry's fields are read as menu variable, url and host. For example, "a|u|x^b|u|y^"
		// with APMNAME x turns off the menu item mapped from "a" and leaves "b|u|y^". Entries with
		// fewer than three fields are neither kept nor acted on.
		StringTokenizer st = new StringTokenizer(value,"^");
		while(st.hasMoreTokens()){
			int i =1;
			int cnt=0;
			String menuVariable="";
      String aValue="";
      String url="";
			String str = st.nextToken();
			StringTokenizer st2 = new StringTokenizer(str,"|");
			while(st2.hasMoreTokens()){
				String tok = st2.nextToken();
				if(cnt==0){
					menuVariable= tok;
				}
				else if(cnt ==1){
					aValue = tok;
				}
				else if(cnt==2){
					if(tok.equalsIgnoreCase(APMNAME )){
						log.debug("APM: "+machineID+" Setting False to nnm fields");
						nnmmenumanager.UpdateMenu(key," ",menuVariablemanager.GetMenuVariable(menuVariable),false);
					}
					else{
						deleteStr = deleteStr+str+"^";
					}
				}
				cnt++;
			}
		}
		// A node whose entries were all removed keeps its key, with an empty value.
		props.setProperty(key,deleteStr);
	}

	public static void main(String argv[])
	{
	}
}
