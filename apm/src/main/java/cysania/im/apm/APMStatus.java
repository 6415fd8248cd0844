/*
 * Holds one parsed status response, returned by ParseStatusXml.addtoCAPMStatus.
 * APMProcess.getStatusXML reads its title, hostname, transfer id, status, checksum, transfer type
 * and version through the getters, and compares the version with the configured one.
 */
package cysania.im.apm;

public class APMStatus {
	
	String title;
	String hostname;
	String version;
	String reqURL;
	String time;
	String fileTransferType;
	/**
	 * Copied into APMProcess.m_checksum; the checksum computed later in getNodeXML is only logged
	 * beside it.
	 */
	String checkSum;
	String transferId;
	String status;
	
	/**
	 * Leaves all nine fields null, so every getter returns null until the full constructor is
	 * used.
	 */
	public APMStatus(){
		
	}
	public APMStatus(String title,String hostname,String version,String reqURL,
			String time,String fileTransferType,String checkSum,String transferId,
			String status){
		
		this.title=title;
		this.hostname=hostname;
		this.version=version;
		this.reqURL=reqURL;
		this.time=time;
		this.fileTransferType=fileTransferType;
		this.checkSum=checkSum;
		this.transferId=transferId;
		this.status=status;
		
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
	public String getCheckSum(){
		return checkSum;
	}
	public String getTransferId(){
		return transferId;
	}
	public String getStatus(){
		return status;
	}
	
	public static void main(String[] args) {
	
	}
}
