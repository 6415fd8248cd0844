/*
 * Runs one exchange with an endpoint. ProcessAPM first polls the status document through
 * getStatusXML until it reads Ready, then getNodeXML fetches the data document, sends a
 * "completed" confirmation and, once that is accepted, passes the nodes to NNMUpdate, with
 * NNMNodeUpdater also run first for full transfers. Requests are made by constructing Https
 * objects, and results are read back with argument-free calls on ParseStatusXml, ParseDataXml and
 * CheckSum, so the response is shared through state outside this class. The static
 * chkConnectionTimeOut flag is checked after each request. Both loops end when CysaniaMain.bStop
 * is set or after MAX_INPROGRESS_RETRY passes.
 */
package cysania.im.apm;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class APMProcess {
	
	private String m_url;
	private String m_password;
	private String m_version;
	private String m_username;
	private String apm_TransferType;
	
	private String m_checksum;
	private String m_transferid;
	private String m_status;
	private String m_fileTransfer;

	/**
	 * Taken from CysaniaConstants once, at class load; later changes to those constants are not
	 * seen.
	 */
	private static int APM_INPROGRESS_WAIT_TIME =  CysaniaConstants.APMConfig_Transactionintreval;
			
	/**
	 * Also read once at class load, and it bounds the passes of both polling loops.
	 */
	private static int MAX_INPROGRESS_RETRY =  CysaniaConstants.APMConfig_Maxtransactionattempt;
	
	/**
	 * Compared with "true", ignoring case, before most log calls; a null value would throw
	 * NullPointerException at the first check.
	 */
	private static String LOG =  CysaniaConstants.APMConfig_LogValue;
		
	private static final String STATUS_READY = "Ready";
	private static final String STATUS_IN_PROGRESS = "In Progress";
	private static final String STATUS_NOT_READY = "NotReady";
	private static final String APM_TIMED_OUT = "TimeOut";
	
	/**
	 * Static, so every instance shares it: each ProcessAPM call overwrites it, and it is used only
	 * in log text.
	 */
	public static String MachineID = null;
		
	public static String xmlString;
	public static String apmtitle;
	public static String apmHostName;
	
	/**
	 * Static and read after each Https call; this class never clears it, so once true every later
	 * check in any instance returns false.
	 */
	public static boolean chkConnectionTimeOut = false;
	
	//Used for stopping threads to shutdown normally
	public boolean bStop =  false;
	
	/**
	 * The shared monitor through which WaitProcess and stop() meet.
	 */
	public Object waitObj = new Object();

	//Logger
	static Logger log=Logger.getLogger(APMProcess.class);
	
	
	/**
	 * The argument goes straight to Object.wait, so it is in milliseconds. A wait
	 * of 0 waits until stop() notifies.
	 */
	public void WaitProcess(long msWaitTime)
	{	
		try
		{
		        //Wait for some time; stop() wakes the wait early
		        synchronized (waitObj)
		        {
		                waitObj.wait(msWaitTime);
		        }
		}
		catch(InterruptedException e){
			log.error("Status is Inprogress",e.fillInStackTrace());
		}
	}
	
	//Checking apm status
	private boolean getStatusXML(){ 

		if(this.LOG.equalsIgnoreCase("true")){
		        log.debug("APM: "+MachineID+" getStatusXML");
		}
		
		// Each pass sleeps 3 s, requests status and parses it. Ready returns true; license or
		// security errors, a version mismatch, NotReady and TimeOut return false. In Progress
		// waits, and any other status just uses up a pass, so bRet stays false when retries run
		// out or a stop occurs.
		int nCount =0;
		boolean bRet = false;
		
		while(!CysaniaMain.bStop && nCount < MAX_INPROGRESS_RETRY)
		{
			
			if(this.LOG.equalsIgnoreCase("true")){
		        log.debug("APM: "+MachineID+" getStatusXML bStop false:nCount"+nCount);
			}
			
			try{
				Thread.sleep(3 * 1000); // Sleep 3 seconds
				
			}
			catch(InterruptedException e){
				log.error("Https Status Xml sleep",e.fillInStackTrace());
			}
			
			// The Https object is not kept; its response is read through ParseStatusXml on the
			// next line.
			new Https(this.m_url, this.m_username, this.m_password);
			
			// Connection time out occured return false
			if(chkConnectionTimeOut)
				return false;

			APMStatus statusValue = new ParseStatusXml().addtoCAPMStatus();			
			
			/*Sets values to the class variables*/
			this.apmtitle = statusValue.getTitle();
			this.apmHostName = statusValue.getHostname() ;
			this.m_transferid = statusValue.getTransferId();
			this.m_status = statusValue.getStatus() ;
			this.m_checksum = statusValue.getCheckSum();
			this.m_fileTransfer =  statusValue.getFileTransferType();
			
			// Trimmed on every pass because only the configured side is trimmed before the
			// case-insensitive compare; a null version from the constructor throws here.
			this.m_version = this.m_version.trim();			
			
			if(this.LOG.equalsIgnoreCase("true")){
				log.warn("APM: "+MachineID+" : current APM status: " + this.m_status);
			}

			// The license and security messages are tested before the version, so they are
			// reported even when the versions differ.
			if(this.m_status.equalsIgnoreCase("Invalid Alterpath Integrator License")){
				
				if(this.LOG.equalsIgnoreCase("true")){
					log.warn("APM: "+MachineID+" : "+this.m_status);
				}
				return false;
			}
			else if(this.m_status.equalsIgnoreCase("Invalid Security Rule for Alterpath Integrator user")){
				
				if(this.LOG.equalsIgnoreCase("true")){
					log.warn("APM: "+MachineID+" : "+this.m_status);
				}
				return false;
			}
			else if(!this.m_version.equalsIgnoreCase(statusValue.getVersion())){	
				
				if(this.LOG.equalsIgnoreCase("true")){
					log.warn("APM: "+MachineID+" Invalid Version"+statusValue.getVersion());
				}
				return false;
			}
			else if(this.m_status.equalsIgnoreCase(STATUS_READY))
			{
				if(this.LOG.equalsIgnoreCase("true")){
					log.debug("APM: "+MachineID+" Status Ready");
				}
				return true;
			}
			else if(this.m_status.equalsIgnoreCase(STATUS_NOT_READY) || this.m_status.equalsIgnoreCase(APM_TIMED_OUT))
			{
				if(this.LOG.equalsIgnoreCase("true")){
					log.warn("APM: "+MachineID+" Status not ready false");
				}
				return false;
			}
			else if(this.m_status.equalsIgnoreCase(STATUS_IN_PROGRESS))
			{
				
				if(this.LOG.equalsIgnoreCase("true")){
					log.debug("APM: "+MachineID+" status inprogress waiting");
				}
				WaitProcess(APM_INPROGRESS_WAIT_TIME);
			}
			
			if(this.LOG.equalsIgnoreCase("true")){
				log.debug("APM: "+MachineID+" Node Counter value in getStatusXML "+nCount);
			}
			nCount = nCount + 1;		
		}		
		
		return bRet;
	}
	
	//used for getting IPAddress of apm
	public String getIPAddress(String url){
		String ipAddress = url;
		
		ipAddress = ipAddress.substring(ipAddress.indexOf("/")+2);
		if(ipAddress.indexOf("/") != -1)
			ipAddress = ipAddress.substring(0,ipAddress.indexOf("/"));
		
		return ipAddress;
	}
	
	//Getting xml for Data
	private boolean getNodeXML(){
		
		if(this.LOG.equalsIgnoreCase("true")){
			log.debug("APM: "+MachineID+" getNodeXML");
		}	
		
		APMData statusValue = null;
		int nCount =0;	
		// Starts true, so running out of retries or a stop returns true here, unlike getStatusXML.
		boolean bRet=true;
		String checksum = null;
		
		while(!CysaniaMain.bStop && nCount < MAX_INPROGRESS_RETRY){
			
			log.debug("APM: "+MachineID+" node counter value is : "+nCount);
			
			try
			{
			        Thread.sleep(3*1000); // Just wait some time 3 secs before retry
			}
			catch(InterruptedException e){
				log.error("APM: "+MachineID+" Https Data Xml sleep",e.fillInStackTrace());
			}

			// The first pass sends the plain data request; every later pass, including one after a
			// confirmation error, sends the "error" variant.
			if(nCount == 0){
				if(this.LOG.equalsIgnoreCase("true")){
					log.debug("APM: "+MachineID+" NodeCounter == 0");
				
				}
				new Https(this.m_url, this.m_username, this.m_password, this.m_transferid);
			}
			else{
				if(this.LOG.equalsIgnoreCase("true")){
					log.debug("APM: "+MachineID+" NodeCounter == 1");
				}			
				new Https(this.m_url, this.m_username, this.m_password, this.m_transferid, "error");
			}

			// Connection time out occured return false
			if(chkConnectionTimeOut)
				return false;
			
			// The computed checksum is only logged; it is not compared with m_checksum.
			CheckSum chkSum = new CheckSum();
			checksum = chkSum.doCheckSum();
			
			if(this.LOG.equalsIgnoreCase("true")){
				log.debug("APM: "+MachineID+" Calculated Check Sum: " + checksum);
			}			
			
			statusValue = new ParseDataXml().getCAPMData();			

			// A version mismatch skips the confirmation and uses up a pass.
			if(this.m_version.equalsIgnoreCase(statusValue.getVersion()))
			{
				if(this.LOG.equalsIgnoreCase("true")){
					log.debug("APM: "+MachineID+" Version equals");
				}		
			
				try
				{
				        Thread.sleep(6*1000); // Just wait some time 6 secs
				}
				catch(InterruptedException e){
					log.error("APM: "+MachineID+" Https Data Xml status completed sleep",e.fillInStackTrace());
				}
				
				// Sending the "completed" confirmation
				new Https(this.m_url, this.m_username, this.m_password, this.m_transferid, "completed");
				
				// Connection time out occured return false
				if(chkConnectionTimeOut)
					return false;

				APMData confirmValue = new ParseDataXml().getCAPMData();
			
				// Only a confirmation carrying the same transfer id is acted on; any other id, or
				// an unlisted status, falls through and uses up a pass.
				if(this.m_transferid.equalsIgnoreCase(confirmValue.getTransferId()))
				{
					if(confirmValue.status.equalsIgnoreCase("confirmation accepted")){

						if(this.LOG.equalsIgnoreCase("true")){
							log.debug("APM: "+MachineID+" Connection Accept");
						}
						//If it is full then update APMNode and its content
						if(this.m_fileTransfer.equalsIgnoreCase("full")){
							
							new NNMNodeUpdater(apmHostName);
						}
						
						NNMUpdate obj = new NNMUpdate();
						// The nodes come from the data response (statusValue), not from the
						// confirmation response.
						obj.getNodeData(statusValue.vMainNode); // get all the node values
						bRet=true;
						return bRet;
					}
					else if(confirmValue.status.equalsIgnoreCase("confirmation error")){
						
						if(this.LOG.equalsIgnoreCase("true")){
							log.debug("APM: "+MachineID+" Connection Error");
						}
						// Increments here because continue skips the increment at the end of the
						// loop.
						nCount = nCount + 1;
						continue;
					}
					else if(confirmValue.status.equalsIgnoreCase("confirmation timeout")){

						if(this.LOG.equalsIgnoreCase("true")){
							log.debug("APM: "+MachineID+" Connection TimeOut");
						}			
						bRet = false;
						return bRet;
					}
				}
				
				
				if(this.LOG.equalsIgnoreCase("true")){
					log.debug("APM: "+MachineID+" valid Version: apmstatus is "+confirmValue.getStatus());
				}
			}
			else
			{
				if(this.LOG.equalsIgnoreCase("true")){
					log.debug("APM: "+MachineID+" version is not equal: config version "+this.m_version+" apm version "+statusValue.getVersion());
				}
			}
			
			nCount = nCount + 1;			
		}
	
		return bRet;
	}
	
	//Stop for each apm objects
	public void stop()
	{
		if(this.LOG.equalsIgnoreCase("true")){
			log.warn("Stop in APM Process");
		}
		
		// The flag is set before the notify, so a woken waiter already sees it set.
		this.bStop = true;
		
		// notifyAll wakes every thread waiting in WaitProcess on this instance, not only one.
		synchronized (this.waitObj)
		{
			this.waitObj.notifyAll();
		}
	}
	
	/**
	 * Configures log4j again on every construction; apm_TransferType is not set here.
	 */
	public APMProcess(String url, String version, String username, String password){
	
		//setting log configurations
		PropertyConfigurator.configure(CysaniaMain.InstallPath+"imlogger.properties");
		this.m_url=url;
		this.m_password=password;
		this.m_version=version;
		this.m_username=username;
		
	}
	
	/*Process each APM Object*/
	public void ProcessAPM()
	{			
		 // Reads the shared static APMThread.machineIPThread, which whoever last set it may have
		 // changed.
		 MachineID = APMThread.machineIPThread;
		 
		if(this.LOG.equalsIgnoreCase("true")){
			log.debug("Processing APM: "+MachineID);
		}
		
		// Data is fetched only after the status reports Ready.
		if(!getStatusXML()){
			 return;
		 }
							
		if(!getNodeXML()){
			return;
		}
		 
	}
	/*Process each APM Object*/
	public void ProcessAPM(String machine)
	{			
	
		// Writes the static APMThread field as well, so other code that reads it sees this
		// machine.
		APMThread.machineIPThread = machine;
		
		MachineID = APMThread.machineIPThread;

		if(this.LOG.equalsIgnoreCase("true")){
			log.debug("Processing APM: "+MachineID);
		}
		
		if(!getStatusXML()){
			 return;
		 }
							
		if(!getNodeXML()){
			return;
		}
		 
	}

	public static void main(String[] args) {		
		
	
	}
}
