/*
 * Reads apmdataTmp.xml from the install folder with JDOM and turns it into one APMData, parsing
 * during construction. The result is stored in the static capmdata, so every instance and every
 * getCAPMData caller sees the latest successful parse. Header elements directly under the root are
 * matched by name, ignoring case. Elements that have children are walked further down to build
 * APMNode objects, each with its own APMNodeAction list. The text and list state lives in instance
 * fields for the whole walk.
 */
package cysania.im.apm;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class ParseDataXml {

	InputStream fis = null;
    Vector vectorAction = null;
    Vector vectorNode = null;
    Vector vectorMainNode = null;
    String title="";
    String hostname="";
    String version="";
    String reqURL="";
    String time="";
    String fileTransferType="";
    String transferId="";
    String status="";
    String nname="";
    String mode="";
    String action="";
    String url="";
    public static APMData capmdata = null;
    static Logger log =Logger.getLogger(ParseDataXml.class);
    private static String LOG = CysaniaConstants.APMConfig_LogValue;
    /**
     * Copied once when the class initializes, so a machine IP that APMThread sets later does not
     * appear in these log lines; ParseStatusXml instead reads it in each constructor.
     */
    public static String machineID = APMThread.machineIPThread;


	public ParseDataXml() {
		// Logging is configured from the install directory, so CysaniaMain.InstallPath must already
		// be set, with a trailing separator, before construction.
		PropertyConfigurator.configure(CysaniaMain.InstallPath+"imlogger.properties");
		// Must exist before parseFile runs, since parseFile appends to it; it is created once per
		// instance, so each further parseFile call adds the same nodes again.
		vectorMainNode = new Vector();
		parseFile();
	}
	
	public String testingMethod() throws IOException{
		File fileXml = new File("F:/Share/jdoe/XML Changes/changes_node.xml");
		FileInputStream  fis = new FileInputStream (fileXml); 
		BufferedReader br = new BufferedReader (new InputStreamReader(fis));
		String line ="";
		String file ="";
		while ((line= br.readLine())!= null) { 
		file = file+line;
		 } 
		return file;
	}
	
	@SuppressWarnings("unchecked")
	public void parseFile() {

		if (LOG.equalsIgnoreCase("true")) {
			log.debug("APM: "+machineID+" Parse XML data");
		}
		SAXBuilder builder = new SAXBuilder();
		// external entities are not resolved
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    try {
	        File doc = new File(CysaniaMain.InstallPath+CysaniaConstants.ParseDataXML_File);
	        Document document = builder.build(doc);
	        Element rootNode = document.getRootElement();
	        List list = rootNode.getChildren();
			String name="";
			String value="";

	        // Each top-level element is handled twice: its children, if any, become nodes, and
	        // then its own name is checked against the header fields. For example, in
	        // <data><nodes><node><name>A</name><mode>add</mode><actions><action><type>t</type><url>u</url></action></actions></node></nodes><title>X</title></data>,
	        // the nodes element yields APMNode(A, add, [APMNodeAction(t, u)]) and the title
	        // element sets title to X.
	        for (int i = 0; i <list.size(); i++) {
	            
	        	Element root = (Element) list.get(i);
	        	List li = root.getChildren();
	        	if(li.size()>0) {
	        		Iterator iy = li.iterator();
						while (iy.hasNext()) {
					       	// New lists are made for each node element, so every APMNode gets its
					       	// own action list.
					       	vectorNode = new Vector();
					       	vectorAction = new Vector();

					        Element mainRoot = (Element) iy.next();
					     	List childnod = mainRoot.getChildren();
					       	if(childnod.size()>0) {
					        	Iterator childit = childnod.iterator();
					        	while(childit.hasNext()){
						        	Element childroot = (Element) childit.next();
						        	List childnode = childroot.getChildren();
						        	if(childnode.size()>0){
						        		Iterator nodeiterator = childnode.iterator();
						        		while(nodeiterator.hasNext()) {
						        			Element node = (Element) nodeiterator.next();
						        			List actionnodes = node.getChildren();
						        			// Each grandchild of a node child, such as an action
						        			// under actions, yields one APMNodeAction from its
						        			// type and url children.
						        			if(actionnodes.size()>0){
						        				Iterator actionit = actionnodes.iterator();
						        				while(actionit.hasNext()) {
						        					Element actionnode = (Element) actionit.next();
						        					name = actionnode.getName();
						        					if(name.equalsIgnoreCase(CysaniaConstants.ParseDataXML_Type)){
						        						action = actionnode.getText();
						        					}else if(name.equalsIgnoreCase(CysaniaConstants.ParseDataXML_URL)){
						        						url = actionnode.getText();
						        					}
						        				}
						        				// action, url, nname and mode are fields that are
						        				// never cleared. An element lacking one of these
						        				// children therefore takes the value found last, or
						        				// an empty string if none was found yet.
						        				APMNodeAction cnodeaction = new APMNodeAction(action,url); // adding node actions
						        				vectorAction.add(cnodeaction);
						        			}
						        		}
						        	}
						        	name ="";
						        	name = childroot.getName();
						        	if(name.equalsIgnoreCase(CysaniaConstants.ParseDataXML_Name)){
						        		nname = childroot.getText();

						        	}else if(name.equalsIgnoreCase(CysaniaConstants.ParseDataXML_Mode)){
						        		mode = childroot.getText();
						        	}
					        	}
					        	// The node is built only after all of its children are read, so
					        	// name, mode and actions may come in any order.
					        	APMNode newnode = new APMNode(nname,mode,vectorAction);
					        	vectorMainNode.add(newnode);
					        }
						}
	        	}

					name =  "";
					name = root.getName();
					value = root.getText();
					if(name.equalsIgnoreCase(CysaniaConstants.ParseDataXML_Title)) {
						title = root.getText();
					}else if(name.equalsIgnoreCase(CysaniaConstants.ParseDataXML_Version)) {
						version =root.getText();
					}else if(name.equalsIgnoreCase(CysaniaConstants.ParseDataXML_HostName)) {
						hostname = title = root.getText();
					}else if(name.equalsIgnoreCase(CysaniaConstants.ParseDataXML_RequestUrl)) {
						reqURL = root.getText();
					}else if(name.equalsIgnoreCase(CysaniaConstants.ParseDataXML_Timestamp)) {
						time = root.getText();
					}else if(name.equalsIgnoreCase(CysaniaConstants.ParseDataXML_FileTransferType)) {
						fileTransferType = root.getText();
					}else if(name.equalsIgnoreCase(CysaniaConstants.ParseDataXML_TransferId)) {
						transferId = root.getText();
					}else if(name.equalsIgnoreCase(CysaniaConstants.ParseDataXML_Status)) {
						status = root.getText();
					}
				}
			// Only reached when parsing succeeds; on a JDOMException or IOException the error is
			// logged and capmdata keeps its old value, which is null if nothing was parsed yet.
			capmdata = new APMData (title,hostname,version,reqURL,time,fileTransferType,transferId,status,vectorMainNode);

	    } catch(JDOMException ex) {
				log.error("APM: "+machineID+" JDOM Exception",ex.fillInStackTrace());
		 } catch (IOException ioe) {
			 log.error("APM: "+machineID+" Data XML Exception",ioe.fillInStackTrace());
	      } 
    }

	/**
	 * Returns the shared static result, not state of this instance.
	 */
	public APMData getCAPMData(){
		return capmdata;
	}

	public static void main(String args[]){
	}

}
