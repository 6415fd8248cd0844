/*
 * Holds one endpoint's settings as built by APMConfig.confReader: URL, certificate issuer,
 * credentials, expected version, logging flag, retry counts, interval, schedule and two transfer
 * labels. Values are set only through the constructor and read back through getters, since the
 * class has no setters.
 */
package cysania.im.apm;

public class APM {
	
	String apmURL;
	String apmCertificateIssuer;
	String apmUserName;
	String apmPassword;
	String apmVersion;
	String log_enable;
	int max_attempt_in_transaction;
	int transaction_intreval;
	int max_transaction_attempt;
	String apmSchedule;
	/**
	 * Public and assigned by neither constructor, so gettransferType returns "" unless a caller
	 * sets this field directly.
	 */
	public String transferType = "";
		
	/**
	 * When built by APMConfig, holds the URL joined to the transfer kind with "_"; for a URL u and
	 * kind full it is "u_full".
	 */
	String apmtransfertype ="";
	/**
	 * When built by APMConfig, holds "full" or "partial", which is the kind without the URL
	 * prefix.
	 */
	String transferValue = "";
	
	/**
	 * Leaves the strings null, except the three initialised to "", and the ints at 0.
	 */
	public APM(){
		
	}
	
	/**
	 * The eleventh argument feeds apmtransfertype and the twelfth feeds transferValue;
	 * transferType is untouched.
	 */
	public APM(String apmURL,String apmCertificateIssuer,String apmUserName,String apmPassword,String apmVersion,
			String log_enable,int max_attempt_in_transaction,int transaction_intreval,int max_transaction_attempt,
			String apmSchedule,String apmtransfertype,String transferValue){
		
		this.apmURL=apmURL;
		this.apmCertificateIssuer=apmCertificateIssuer;
		this.apmUserName=apmUserName;
		this.apmPassword=apmPassword;
		this.apmVersion=apmVersion;
		this.log_enable=log_enable;
		this.max_attempt_in_transaction=max_attempt_in_transaction;
		this.transaction_intreval=transaction_intreval;
		this.max_transaction_attempt=max_transaction_attempt;
		this.apmSchedule=apmSchedule;
		this.apmtransfertype = apmtransfertype;
		this.transferValue = transferValue;
		
	}
	
	public String getapmURL(){
		return apmURL;
	}
	
	public String getApmCertificateIssuer(){
		return apmCertificateIssuer;
	}
	
	public String getapmUserName(){
		return apmUserName;
	}
	
	public String getapmPassword(){
		return apmPassword;
	}
	
	public String getapmVersion(){
		return apmVersion;
	}
	
	public String getapmLogEnable(){
		return log_enable;
	}
	
	public int getapmMaxAttemptInTransaction(){
		return max_attempt_in_transaction;
	}
	
	public int getapmTransactionIntreval(){
		return transaction_intreval;
	}
	
	public int getapmMaxTransactionAttempt(){
		return max_transaction_attempt;
	}
	
	public String getapmSchedule(){
		return apmSchedule;
	}
	
	public String gettransferType(){
		return transferType;
	}
	public String getAPMTransferType(){
		return apmtransfertype;
	}
	public String getTransferValue(){
		return transferValue;
	}

	public static void main(String[] args) {
		
	}

}
