/*
 * Holds one parsed data response: its header fields and a vector of main nodes. APMProcess gets it
 * from ParseDataXml.getCAPMData, then reads its version and transfer id through getters and its
 * status and node vector directly as fields.
 */
package cysania.im.apm;

import java.util.Vector;

public class APMData {
	String title;
	String hostname;
	String version;
	String reqURL;
	String time;
	String fileTransferType;
	String transferId;
	String status;
	
	/**
	 * Stored as passed, not copied; APMProcess hands it to NNMUpdate.getNodeData once a
	 * confirmation is accepted.
	 */
	Vector vMainNode;
	
	/**
	 * Leaves every field null, including the node vector.
	 */
	public APMData(){
		
	}
	public APMData(String title,String hostname,String version,String reqURL,
			String time,String fileTransferType,String transferId,String status,
			Vector vMainNode){
		
		this.title=title;
		this.hostname=hostname;
		this.version=version;
		this.reqURL=reqURL;
		this.time=time;
		this.fileTransferType=fileTransferType;
		this.transferId=transferId;
		this.status=status;
		this.vMainNode=vMainNode;
		
	}
	public String getTitle(){
		return title;
	}
	public String getHostname(){
		return hostname;
	}
	public String getVersion(){
		return version;
	}
	public String getReqURL(){
		return reqURL;
	}
	public String getTime(){
		return time;
	}
	public String getFileTransferType(){
		return fileTransferType;
	}
	public String getTransferId(){
		return transferId;
	}
	public String getStatus(){
		return status;
	}
	
	public Vector getMainNodeVector(){
		return vMainNode;
	} 

	public static void main(String[] args) {

	}

}
