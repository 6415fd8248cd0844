/*
 * Reads APMConfig.conf under CysaniaMain.InstallPath as "key: value" lines, storing each
 * recognised key in instance fields through chkVariable and counting the keys in valCounter. When
 * a line reading end_apm: arrives, it checks that a full block was read and adds two APM entries,
 * one for full and one for partial transfer, built from whatever the fields hold at that moment. A
 * file can hold several blocks, and each block reuses the same fields. An unknown key or a short
 * block ends the whole process through System.exit.
 */
package cysania.im.apm;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class APMConfig {
	
	static Logger log=Logger.getLogger(APMConfig.class);
		
	/**
	 * Resolved once per instance from CysaniaMain.InstallPath, so that path must be set before
	 * construction.
	 */
	public String filePath=CysaniaMain.InstallPath+"APMConfig.conf";
	String url;
	String certificate_issuer;
	String user;
	String password;
	String version;
	String log_Enable;
	int max_attempt_in_transaction;
	int transaction_intreval;
	int max_transaction_attempt;
	String schedTime;
	String full_schedTime;
	String partial_schedTime;
	/**
	 * Counts every key passed to chkVariable in the current block, including start_apm and
	 * end_apm, and is reset after each end_apm. The eleven settings plus the two markers make 13.
	 */
	int valCounter=0;
	
	public APMConfig(){
		//setting log configurations
		PropertyConfigurator.configure(CysaniaMain.InstallPath+"imlogger.properties");
	}
	
	public Vector  confReader(){
		
		log.debug("Reading APMConfig File");
		
		Vector vector = new Vector();
			
		FileReader fr=null;
		BufferedReader br =null;
			
		try {
			
			fr=new FileReader(filePath);
			br=new BufferedReader(fr);
			
			String lineRead=null;
			int lNo=0;
			int paramRead=0;
			int endRead=0;
			String varKey;
			String varVal;
			
				
				try {
						
					while ((lineRead=br.readLine())!=null){
						lNo=lNo+1;
						lineRead=lineRead.trim();
						
						// Blank lines are skipped before paramRead is incremented, so they never
						// count toward its limit of 13.
						if(lineRead.equalsIgnoreCase(""))
							continue;
						paramRead=paramRead+1;
						int colon=lineRead.indexOf(":");
						
						// Lines without a colon still count in paramRead but never reach
						// chkVariable or valCounter.
						if(colon==-1)
							continue;
						
						int colonMAX=lineRead.length();
						
						// The key is everything before the first colon and the value everything
						// after it, so "apmUrl: a:b" gives key "apmurl" and value "a:b".
						varKey = lineRead.substring(0,colon).toLowerCase().trim();
						varVal = lineRead.substring(colon+1,colonMAX).trim();
						
						// Runs before the end-marker test, so the end_apm line itself is already
						// counted when valCounter is checked.
						chkVariable(varKey,varVal,lNo);
						
						// Matches only when the whole trimmed line is "end_apm:", ignoring case; a
						// value after the colon means no entries are emitted.
						if(lineRead.equalsIgnoreCase("end_apm:")){
							endRead=1;
							paramRead=0;
							
							if(valCounter<13){
								log.warn("Parameter missing in APMConfig file please update the file");
								System.exit(0);
							}
							valCounter=0;
						
							String type = "";
							int startCount=0;
							int endCount=1;
							String transferType = "";
							
							// When both schedules are equal and not "none", partial is shifted by
							// validateSchedule; "2 0" becomes "3 0 ". Either schedule still null
							// throws NullPointerException here.
							if(full_schedTime.equalsIgnoreCase(partial_schedTime) && !full_schedTime.equalsIgnoreCase("none"))
							    partial_schedTime = validateSchedule(full_schedTime);

							// one APM entry per transfer type: full and partial
							for(int i=startCount;i<(startCount+endCount+1);i++){
								if(i==0){
									transferType = "full";
									this.schedTime=full_schedTime;																	
								}
								else if(i==1){
									transferType = "partial";
									this.schedTime=partial_schedTime;
								}
								type = url+"_"+transferType;
								vector.addElement(new APM(url,certificate_issuer,user,password,version,log_Enable,max_attempt_in_transaction,transaction_intreval,max_transaction_attempt,this.schedTime, type, transferType));
								transferType = "";
							}
						}
						
						// endRead is set at the first end marker and never cleared, so this check
						// only catches a first block that reaches 13 non-blank lines without its
						// end marker.
						if(paramRead==13 && endRead==0){
							log.warn("Parameter missing in APMConfig file please update the file");
							System.exit(0);
						}
						
					}
				}catch (IOException e) {
					// On a read error the entries collected so far are still returned.
					log.error("Exception in reading the file",e.fillInStackTrace());
				}
		}
		catch(FileNotFoundException e){
			log.error("Invalid file path",e.fillInStackTrace());
		}
		
		
		finally{
		    try {
		    	if(br!=null)
		    		br.close();
		    	if(fr!=null)
		    		fr.close();
			}catch (IOException e) {
				log.error("Finally closing connection",e.fillInStackTrace());
			}
		}
		
		
		return vector;
		
	}
	
	/**
	 * Splits on spaces, adds one to the first token and copies the rest unchanged, appending a
	 * space after each token, so "23 15" becomes "24 15 ". A non-numeric first token throws
	 * NumberFormatException.
	 */
	public String validateSchedule(String sTime){
		StringTokenizer STizer = new StringTokenizer(sTime," ");
		int count=0;
		String currTime="";
		String _sTime="";
		
		while(STizer.hasMoreElements()){
			count++;
			currTime =	(String)STizer.nextElement();
			
			if(count==1){
				int iHours=Integer.parseInt(currTime);
				iHours++;
				
				currTime=Integer.toString(iHours);
			}
			
			_sTime+=currTime+" ";
		}
		return _sTime;
	}
	
	/**
	 * Keys arrive lowercased, so "apmUrl" and "Start_APM" match through equalsIgnoreCase. A bad
	 * number in an integer key throws NumberFormatException, which confReader does not catch. The
	 * password value is masked in the log line.
	 */
	public void chkVariable(String varKey, String varVal, int lNo ){		
		valCounter++;
		log.warn("varKey: "+varKey+"varValue: "+(varKey.equalsIgnoreCase("password") ? "****" : varVal)+"lNo: "+lNo);

		if(varKey.equalsIgnoreCase("certificate_issuer"))
			certificate_issuer=varVal;
		else if(varKey.equalsIgnoreCase("apmUrl"))
			url=varVal;
		else if(varKey.equalsIgnoreCase("username"))
			user=varVal; 
		else if(varKey.equalsIgnoreCase("password"))
			password=varVal;
		else if(varKey.equalsIgnoreCase("version"))
			version=varVal;			
		else if(varKey.equalsIgnoreCase("log_enable"))
			log_Enable=varVal;
		else if(varKey.equalsIgnoreCase("max_attempt_in_transaction"))
			max_attempt_in_transaction=Integer.parseInt(varVal);
		else if(varKey.equalsIgnoreCase("transaction _interval") || varKey.equalsIgnoreCase("transaction_interval"))
			transaction_intreval=Integer.parseInt(varVal);
		else if(varKey.equalsIgnoreCase("max_transaction_attempt"))
			max_transaction_attempt=Integer.parseInt(varVal);
		else if(varKey.equalsIgnoreCase("full_schedule"))
			full_schedTime=varVal;
		else if(varKey.equalsIgnoreCase("partial_schedule"))
			partial_schedTime=varVal;
		else if(varKey.equalsIgnoreCase("Start_APM"))
			System.out.println(varKey);
		else if(varKey.equalsIgnoreCase("End_APM"))
			System.out.println(varKey);
		else{
			log.warn("Invalid parameter in APMConfig file,line no: "+lNo+" "+varKey+" : "+varVal);
			System.exit(0);
		}
	
	}
	/**
	 * Creates a Cysania before reading the config, then prints each entry's URL, so each URL
	 * appears twice, once per transfer kind.
	 */
	public static void main(String args[]){
		
		APM apmEachConf;
		
		String apmURL; 
		
		new Cysania();
		APMConfig apm = new  APMConfig();
		Vector vector= apm.confReader();
		for(int i=0;i<vector.size(); i++){
		apmEachConf=(APM)vector.elementAt(i);
		
		apmURL 		= apmEachConf.getapmURL();
		
		System.out.println(apmURL);
		}
	}
}
