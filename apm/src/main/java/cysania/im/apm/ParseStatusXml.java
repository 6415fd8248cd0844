/*
 * Reads apmstatusTmp.xml from the install folder with JDOM into instance fields during
 * construction, with one field per known element directly under the root. addtoCAPMStatus then
 * wraps those fields in an APMStatus and also stores it in the static capmstatus. Unlike
 * ParseDataXml, nested elements are not walked; each field takes the whole text of its element and
 * that element's descendants.
 */
package cysania.im.apm;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class ParseStatusXml {

	static Logger log =Logger.getLogger(ParseStatusXml.class);
	public static APMStatus capmstatus = null;
    private static String LOG = CysaniaConstants.APMConfig_LogValue;


	
	String title="";
    String hostname="";
    String version="";
    String reqURL="";
    String time="";
    String fileTransferType="";
    String checkSum="";
    String transferId="";
    String status="";
	InputStream fis = null;
	public static String machineID = null;

	public ParseStatusXml() {
		// Refreshed on every construction, before parseFile logs with it.
		machineID = APMThread.machineIPThread;
		PropertyConfigurator.configure(CysaniaMain.InstallPath+"imlogger.properties");
		parseFile();
	}
	
	@SuppressWarnings("unchecked")
	public void parseFile() {

		if (LOG.equalsIgnoreCase("true")) {
			log.debug("APM: "+machineID+" Parse XML status");
		}
		SAXBuilder builder = new SAXBuilder();
		// external entities are not resolved
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    try {
	        File doc = new File(CysaniaMain.InstallPath+CysaniaConstants.ParseStatusXML_File);
	        Document document = builder.build(doc);
	        Element rootNode = document.getRootElement();
	        List list = rootNode.getChildren();


	        // Names match ignoring case; if a name appears more than once, the last element wins,
	        // and unknown names are skipped.
	        for (int i = 0; i <list.size(); i++) {
	        	Element root = (Element) list.get(i);
	        	if(root.getName().equalsIgnoreCase(CysaniaConstants.ParseStatusXML_Title)) {
	        		// getValue joins the text of all descendants, so <title>A<b>B</b></title>
	        		// gives AB.
	        		title = root.getValue();
	        	}else if(root.getName().equalsIgnoreCase(CysaniaConstants.ParseStatusXML_HostName)) {
	        		hostname = root.getValue();
	        	}else if(root.getName().equalsIgnoreCase(CysaniaConstants.ParseStatusXML_Version)) {
	        		version = root.getValue();
	        	}else if(root.getName().equalsIgnoreCase(CysaniaConstants.ParseStatusXML_RequestedURL)) {
	        		reqURL = root.getValue();
	        	}else if(root.getName().equalsIgnoreCase(CysaniaConstants.ParseStatusXML_TimeStamp)) {
	        		time = root.getValue();
	        	}else if(root.getName().equalsIgnoreCase(CysaniaConstants.ParseStatusXML_FileTransferType)) {
	        		fileTransferType = root.getValue();	
	        	}else if(root.getName().equalsIgnoreCase(CysaniaConstants.ParseStatusXML_CheckSum)) {
	        		checkSum = root.getValue();
	        	}else if(root.getName().equalsIgnoreCase(CysaniaConstants.ParseStatusXML_TransferId)) {
	        		transferId = root.getValue();
	        	}else if(root.getName().equalsIgnoreCase(CysaniaConstants.ParseStatusXML_Status)) {
	        		status = root.getValue();
	        	}
	        }

	      } catch(JDOMException ex) {
		log.error("APM: "+machineID+"JDOM Exception",ex.fillInStackTrace());
	     } catch (IOException ioe) {
		log.error("APM: "+machineID+"Status XML Exception",ioe.fillInStackTrace());
	    } 
    }

	/**
	 * Call this after construction. If parsing failed, the fields keep their empty-string defaults
	 * and the APMStatus is built from those. Each call makes a new object and replaces the static
	 * capmstatus.
	 */
	public APMStatus addtoCAPMStatus(){
		
		capmstatus = new APMStatus(title,hostname,version,reqURL,time,fileTransferType,checkSum,transferId,status);
		return capmstatus;
	}
	public static void main(String args[]){
	}

}
