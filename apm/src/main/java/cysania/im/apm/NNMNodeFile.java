/*
 * Keeps a per-node record in nnmnode.properties whose value is a list of "action|url|host^"
 * entries. checkPropsData reads the file into a fresh Properties, rewrites one node's value (add
 * or replace, or delete by host), and saves the whole table back. Reads go through getKey, which
 * loads the file into the current props. That field must therefore be set first, as checkPropsData
 * and getDeleteMenuList do.
 */
package cysania.im.apm;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/** Called from NNMUpdate
 */

public class NNMNodeFile
{
	String nodeName;
	String nodeMode;
	Vector vAction ;
	File file = null;
	/**
	 * These are set by checkPropsData and read by checkRedundant and parseData, so those two
	 * depend on it having run first.
	 */
	String action, url, apmid;
	Properties props = null;
  static Logger log = Logger.getLogger( NNMNodeFile.class );
  private static String LOG = CysaniaConstants.APMConfig_LogValue;
  public static String machineID = APMThread.machineIPThread;
  
	public NNMNodeFile(String nodename,String mode){
 
    PropertyConfigurator.configure(CysaniaMain.InstallPath+"imlogger.properties");
		nodeName = nodename;
		nodeMode = mode;
		try{
			file = new File(CysaniaMain.InstallPath+"nnmnode.properties");

		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	//checks for previous occurence then adds or delete to hash
	// called from NNMUpdate
	public void checkPropsData(String action1, String url1){
		props = new Properties();
			action = action1 ;
			url = url1;
			apmid = APMProcess.apmHostName;


		try{
			// getKey loads the whole file and returns "" rather than null for an unknown node. New
			// nodes therefore take this branch too, and createString builds their value from an
			// empty list.
			String tmpStr = getKey(nodeName);
      if(LOG.equalsIgnoreCase("true")){
        log.debug("APM: "+machineID+"Check NodeKey"+tmpStr);
      }
			if(tmpStr!=null){
        if(nodeMode.equalsIgnoreCase("delete")){
          if(LOG.equalsIgnoreCase("true")){
            log.debug("APM: "+machineID+"Mode Is Delete");
          }
          // parseData saves the file itself; the save below then writes the same table again.
          parseData(tmpStr);
				}
				else{
					// For example, existing "a|u1|h1^b|u2|h2^" with action "a" becomes
					// "b|u2|h2^a|newurl|thisHost^".
					tmpStr  = createString(action,url,tmpStr);
					log.debug("APM: "+machineID+"checkPropsData not null: "+nodeName+ "val:"+tmpStr);
					props.put(nodeName,tmpStr);
				}
			}
			else{
				log.debug("APM: "+machineID+"checkPropsData: "+nodeName+ "val:"+createSimpleStr(action,url));
					props.put(nodeName,createSimpleStr(action,url));
			}

			// Every node loaded from the file is written back, not only this one.
			try (FileOutputStream out = new FileOutputStream(file)) { props.save(out," "); }
		}
    catch (IOException e){
      log.error("APM: "+machineID+"Invalid file path",e.fillInStackTrace());
    }
	}

	/** parse tmpStr for deleteActions
	 */
	public void parseData(String tmpStr){
		int delete =0 ;
		boolean bl1 = false;
		// An entry is dropped if any of its fields (action, url or host) equals apmid, ignoring
		// case. For example, "a|u|h1^b|u|h2^" with apmid h1 leaves "b|u|h2^".
		StringTokenizer st = new StringTokenizer(tmpStr,"^");
		log.debug("APM: "+machineID+"Parse data: "+tmpStr);
		String onestr = "" , deleteStr="";
		while(st.hasMoreElements()){
			delete =0;
			onestr = st.nextToken();
			System.out.println(onestr);
			StringTokenizer st1 = new StringTokenizer(onestr,"|");
			while(st1.hasMoreElements()){
				String action1 = st1.nextToken();
				if(action1.equalsIgnoreCase(apmid)){
					bl1 = true;
				}
			}
			if(bl1 == true){
				bl1 = false;
				delete = 1 ;
			}
			if(delete == 0){
				deleteStr = deleteStr + onestr+"^";
			}
		}
		deleteString(deleteStr);
	}

	public void deleteString(String deleteStr){
		if(LOG.equalsIgnoreCase("true")){
      log.debug("APM: "+machineID+"updating String"+ deleteStr );
    }
		log.debug("APM: "+machineID+"updating String: "+nodeName+ "val:"+deleteStr);
		// props must already hold the loaded file. Otherwise the save would write only this node.
		props.put(nodeName,deleteStr);
		try{
			try (FileOutputStream out = new FileOutputStream(file)) { props.save(out," "); }
		}
		catch(IOException e){
			e.printStackTrace();
		}

	}
	//checks for duplicate deteles  the entry that already exists
	public String checkRedundant(String tmpStr){
    log.debug("APM: "+machineID+"Check Redundant: action : "+action+"Url: "+url+"TmpStr: "+tmpStr);
		int i=0;
		int j=0;
		boolean bl1 = false;
		boolean bl2 = false;
		int flg1 = 0;
		int flg = 0;
		StringTokenizer st = new StringTokenizer(tmpStr,"^");
		String onestr = "" , action1 ="";
		String url1 ="";


		String deleteStr="";
		while(st.hasMoreElements()){
			action1="";
			url1="";
			onestr = st.nextToken();
			System.out.println(onestr);
			i++;
			StringTokenizer st1 = new StringTokenizer(onestr,"|");
			bl1 = false;
			while(st1.hasMoreElements()){

				action1 = st1.nextToken();
				// An entry is dropped when any of its fields equals the current action, not only
				// its first field.
				if(action1.equalsIgnoreCase(action)){
					bl1 = true;
				}
			}
			if(bl1 == false){
				deleteStr = deleteStr +onestr+"^";
			}
		}
		return deleteStr;
	}

	//creates the String based on hash existence
	public String createSimpleStr(String action, String url){
    // The host name is read at call time from APMProcess, not from apmid.
    return action+"|"+url+"|"+APMProcess.apmHostName+"^";
	}



	public String createString(String action, String url, String value){
		String mapstr="";
		mapstr = checkRedundant(value);
    
		return mapstr+action+"|"+url+"|"+APMProcess.apmHostName+"^";

	}

	/** returning  the delete menu as Vector for the node
	*/
	public Vector getDeleteMenuList(String nodename,String hostname){
		String str = "";
		Vector vdelete = new Vector();
		props = new Properties();
		String tmpStr = getKey(nodeName);
		if(!tmpStr.equalsIgnoreCase(null)){
			StringTokenizer st = new StringTokenizer(tmpStr,"^");
			while (st.hasMoreElements()){
				str = st.nextToken();

				// The first field of each entry is taken as its action. That action is added once
				// for every field equal to hostname, so "a|u|h^" with hostname h gives [a].
				StringTokenizer st1 = new StringTokenizer(str,"|");
				String action = "";
				int cnt =0;
				while(st1.hasMoreElements()){
					String tmp = st1.nextToken();
					if(cnt==0){
						action = tmp;
						cnt++;
					}
					if(tmp.equalsIgnoreCase(hostname))
						vdelete.addElement(action);
				}
			}
		}
		return vdelete;
	}

	public String getKey(String nodename){
		try{
			// Loading merges into the existing props. On failure the trace is printed and the
			// lookup runs on whatever props already holds.
			try (FileInputStream in = new FileInputStream(file)) { props.load(in); }
		}catch (FileNotFoundException e){
			e.printStackTrace();
		}
		catch (IOException e){
			e.printStackTrace();
		}
		String tmp = props.getProperty(nodename);
		if(tmp==null){
			tmp="";
		}
		return tmp;
	}

	public static void main(String argv[])
	{
	}
}
