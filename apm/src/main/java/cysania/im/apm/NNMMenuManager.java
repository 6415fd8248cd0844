/*
 * Declares native menu and database calls whose implementation is loaded from a native library in
 * the static initializer. Callers open with InitializeDB, call UpdateMenu, and close with
 * UninitializeDB, as main does. A failed library load is logged rather than thrown, so later
 * native calls raise UnsatisfiedLinkError.
 */
package cysania.im.apm;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class NNMMenuManager
{
  static Logger log = Logger.getLogger( NNMMenuManager.class );
  public static String machineID="";
	static {
    try{
      System.loadLibrary( "nnm_menu_updater" );
    }catch(Throwable e){
      // The static initializer runs before any constructor has set machineID, so this message
      // carries an empty ID.
      log.error("APM: "+machineID+"Loading the DLL",e.fillInStackTrace());
    }
  }
  
	public native int InitializeDB();
	public native int UpdateMenu(String nodename, String username, String menuitemid, boolean addmenu);
	public native int UninitializeDB();
  public native int InitializeUI();
  public native int CreateMenu();
  public native int UninitializeUI();
  public native int ClearAllNodesWithMenuVariable(String menuitemid);
  
	public NNMMenuManager()
	{
    PropertyConfigurator.configure(CysaniaMain.InstallPath+"imlogger.properties");
    machineID  = APMThread.machineIPThread;
	}

	public static void main(String argv[])
	{
		new Cysania();
		NNMMenuManager ops = new NNMMenuManager();
    ops.InitializeDB();
		ops.UpdateMenu("samplenode", "", null, true);
		ops.UninitializeDB();
	}
}
