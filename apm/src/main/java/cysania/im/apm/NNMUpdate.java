/*
 * Applies a batch of APMNode changes. For each node it switches menu items on or off through
 * NNMMenuManager and records or removes the node's actions through NNMNodeFile. The constructor
 * opens the database and getNodeData closes it at its end, so the constructor's open is the only
 * one before that close.
 */
package cysania.im.apm;

import java.util.Vector;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class NNMUpdate
{
  MenuVariableManager menuVar = null;
  NNMMenuManager objNNMMenuManager = null;
  static Logger log = Logger.getLogger( NNMUpdate.class );
  private static String LOG = CysaniaConstants.APMConfig_LogValue;
  /**
   * The ID is taken once, when the class is loaded.
   */
  public static String machineID = APMThread.machineIPThread;
  String nodeName, nodeMode;
  
	public NNMUpdate(){
    if(LOG.equalsIgnoreCase("true")){
      log.debug("APM: "+machineID+" NNMUpdate");
    }
    PropertyConfigurator.configure(CysaniaMain.InstallPath+"imlogger.properties");
    menuVar = new MenuVariableManager();
    menuVar.ReadFromFile(CysaniaMain.InstallPath+"MenuVariable.dat");
    objNNMMenuManager  = new NNMMenuManager();
    try{
      objNNMMenuManager.InitializeDB();
    }catch(Exception e){
      log.error("APM: "+machineID+" Initializing the OVDB",e.fillInStackTrace());
    }
	}

	public void getNodeData(Vector vNode){
      for(int i=0; i<vNode.size(); i++){
        APMNode nd = (APMNode)vNode.get(i);
        nodeName = nd.getName();
        nodeMode = nd.getMode();
        // Nodes whose name is null, " " or "" are skipped. For named nodes nodeMode must not be
        // null.
        if((nodeName != null)&&(!nodeName.equals(" "))&&(!nodeName.equals(""))){
         if(LOG.equalsIgnoreCase("true")){
          log.debug("APM: "+machineID+" Node to update: "+nodeName);
          log.debug("APM: "+machineID+" Nodemode: "+nodeMode);
         }
          // The nodeName field is overwritten for each node, and updateDeleteFields reads it, so
          // it must be set before that call.
          Vector vAction = nd.vAction;
          NNMNodeFile objFile = new NNMNodeFile(nd.getName(),nd.getMode());
          if(nodeMode .equalsIgnoreCase("delete")){
            // Collects the actions this host recorded for the node and switches each one off.
            // checkPropsData in delete mode then strips this host's entries from the file.
            Vector vDeleteMenu = objFile.getDeleteMenuList(nd.getName(),APMProcess.apmHostName);
            updateDeleteFields(vDeleteMenu);
            objFile.checkPropsData("","");
          }
          // This loop runs in every mode. In add mode each action's menu item is turned on before
          // it is recorded; in delete mode each action only reruns the host removal.
          for(int j=0; j< vAction.size();j++){
            APMNodeAction nodeaction = (APMNodeAction)vAction.get(j);
            String Action = nodeaction.getAction();
            String Url = nodeaction.getUrl();
            if(nodeMode .equalsIgnoreCase("add")){
              String fieldname1 = getFieldValue(Action);
              if(LOG.equalsIgnoreCase("true")){
                log.debug("APM: "+machineID+" Node "+Action+" fieldname1 "+fieldname1+" 1");
              }
              updateFields(nodeName,fieldname1,true);
            }
            objFile.checkPropsData(Action,Url);
          }
        }
      }
    // The close runs even for an empty vector. A later call on the same instance does not reopen
    // the database.
    try{
      objNNMMenuManager.UninitializeDB();
    }catch(Exception e){
      log.error("APM: "+machineID+" UnInitializing the OVDB",e.fillInStackTrace());
    }
	}

	public void updateDeleteFields(Vector vFieldNames){
		for(int i=0;i<vFieldNames.size();i++){
			// Each element is converted with toString and mapped through the menu variables. An
			// unknown name maps to "".
			String fieldname =getFieldValue(vFieldNames.get(i).toString());
			updateFields(nodeName,fieldname,false);
		}
	}
	public void updateFields(String NodeName,String fieldName,boolean flag){
    try{
      // Native failures are logged and the caller's loop goes on with the next field.
      objNNMMenuManager.UpdateMenu(NodeName,"",fieldName,flag);
    }catch(Exception e){
        log.error("APM: "+machineID+" Updating OV field Values",e.fillInStackTrace());
    }
	}
	public String getFieldValue(String fieldVar){
		String field = menuVar.GetMenuVariable(fieldVar);
		return field;
	}
	public static void main(String argv[])
	{
	}
}
