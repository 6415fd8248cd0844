/*
 * Holds the keys, file names and XML element names that the APM classes use for lookups, plus a
 * few mutable statics for settings filled in at run time. Initializing the class first makes sure
 * the install path is known, creating a Cysania if CysaniaMain.InstallPath is still null. It then
 * reads the thread wait time from the configuration. The plain String constants are compile-time
 * constants, so reading them does not initialize the class; reading APMThread_Wait or constructing
 * an instance does. The main only constructs the class, which in turn constructs a ConfReader.
 */
package cysania.im.apm;

public class CysaniaConstants {
  
   //-----------------------------------------------------------------
   // Cysania properties files 
   //-----------------------------------------------------------------
   public static final String ConfReader_PropertyFile = "prodexim.properties";
   public static final String Log4jProperties = "imlogger.properties";
   public static final String APMConfigFile = "APMConfig.conf";
   public static final String APMConfigStart = "Start_APM";
   public static final String APMConfigEnd = "End_APM";
   public static final String APMConfigFileSeparator = ":";
   public static final String APMConfig_Certificate_Issuer = "certificate_issuer";
   public static final String APMConfig_URL = "apmUrl";
   public static final String APMConfig_UserName = "username";
   public static final String APMConfig_Password = "password";
   public static final String APMConfig_Version = "version";
   public static final String APMConfig_Log_Enable = "log_enable";
   public static final String APMConfig_Max_Attempt_In_Transaction = "max_attempt_in_transaction";
   /**
    * The key as the config file has it, with a space before "_interval"; APMConfig also takes it
    * without the space.
    */
   public static final String APMConfig_Transaction_Intreval = "transaction _interval";
   public static final String APMConfig_Max_Transaction = "max_transaction_attempt";
   public static final String APMConfig_FullSchedule = "full_schedule";
   public static final String APMConfig_PartialSchedule = "partial_schedule";
   
   /**
    * These fields are not final, so other code assigns them at run time; until it does, the String
    * fields are null and the int fields are 0, and only APMConfig_FileTransferType starts as an
    * empty string.
    */
   public static String APMConfig_Certificate_Issuer_Value ;
   /**
    * ParseDataXml and ParseStatusXml copy this value once, when their own class initializes, and
    * call equalsIgnoreCase on the copy. It therefore has to be set to a non-null value before
    * either class is first used, and later changes are not seen by them.
    */
   public static String APMConfig_LogValue;
   public static int APMConfig_MaxattemptinTransaction;
   public static int APMConfig_Transactionintreval;
   public static int APMConfig_Maxtransactionattempt;
   public static String APMConfig_FileTransferType = "";
   
   public static final String APMProgress_Ready = "Ready";
   public static final String APMProcess_InProgress = "In Progress";
   public static final String APMProcess_NotReady = "NotReady";
   public static final String APMProcess_TimeOut = "TimeOut";
   
   public static final String APMProcess_Connection_Accept = "confirmation accepted";
   public static final String APMProcess_Connection_Error = "confirmation error";
   public static final String APMProcess_Connection_TimeOut = "confirmation timeout";
   public static final String APMProcess_Status_Connected = "completed";
   public static final String APMProcess_Status_Error = "error";
   /**
    * Run from a checking main, the install folder is not known yet: it is found here first.
    */
   static {
      // Nothing keeps the new instance, because the Cysania constructor writes
      // CysaniaMain.InstallPath itself. That constructor also creates a LogPathSetter.
      if (CysaniaMain.InstallPath == null)
         new Cysania();
   }
   /**
    * Static initializers run in text order, so by this point the block above has already set the
    * install path before ConfReader is asked for the value. A value such as "500" gives 500; a
    * value that is not a decimal integer makes parseInt throw, and the class then fails to
    * initialize.
    */
   public static int APMThread_Wait = Integer.parseInt(ConfReader.getCysaniaIMValue("APMThreadWaitTime"));  
   public static final String MenuVariable_Separator = ":";
   public static final String NNMMenuManager_Library = "nnm_menu_updater";
   

   public static final String NNMNodeFile_NodePropertyFile = "nnmnode.properties";
   public static final String NNMNodeFile_Mode_D = "delete";
   public static final String NNMNodeFile_Mode_A = "add";
   
   public static final String NNMUpdate_MenuVariableFile = "MenuVariable.dat";
   
   /**
    * This name is appended straight onto CysaniaMain.InstallPath with no separator added, so the
    * install path must end with one. The Cysania constructor cuts the jar name off its own
    * location, which leaves a trailing slash.
    */
   public static final String ParseDataXML_File = "apmdataTmp.xml";
   public static final String ParseDataXML_Type = "type";
   public static final String ParseDataXML_URL = "url";
   public static final String ParseDataXML_Name = "name";
   public static final String ParseDataXML_Mode = "mode";
   public static final String ParseDataXML_Title = "title";
   public static final String ParseDataXML_Version = "version";
   public static final String ParseDataXML_HostName = "hostname";
   public static final String ParseDataXML_RequestUrl = "requestUrl";
   public static final String ParseDataXML_Timestamp = "timestamp";
   public static final String ParseDataXML_FileTransferType = "fileTransferType";
   public static final String ParseDataXML_TransferId = "transferId";
   public static final String ParseDataXML_Status = "status";
   
   public static final String ParseStatusXML_File = "apmstatusTmp.xml";
   public static final String ParseStatusXML_Title = "title";
   public static final String ParseStatusXML_Version = "version";
   public static final String ParseStatusXML_HostName = "hostname";
   public static final String ParseStatusXML_RequestedURL = "requestedurl";
   public static final String ParseStatusXML_TimeStamp = "timestamp";
   public static final String ParseStatusXML_FileTransferType = "filetransfertype";
   public static final String ParseStatusXML_CheckSum = "checksum";
   public static final String ParseStatusXML_TransferId = "transferid";
   public static final String ParseStatusXML_Status = "status";
   
   /**
    * This resource path is located to find the jar, so it must match Cysania's package and class
    * name.
    */
   public static final String Cysania_Path = "cysania/im/apm/Cysania.class";
   public static final String Cysania_BasePackage = "cysania";
   
   public static final String CysaniaMain_APM_CERTIFICATE_ISSUER = "CertificateIssuer";
   public static final String CysaniaMain_APM_USERNAME = "UserName";
   public static final String CysaniaMain_APM_PASSWORD = "Password";
   public static final String CysaniaMain_APM_URL = "URL";
   public static final String CysaniaMain_APM_VERSION = "Version";
   public static final String CysaniaMain_APM_LOG = "Log_Enable";
   public static final String CysaniaMain_APM_MAXATTEMPT_TRAANSACTION = "Max_AttemptIN_Transcation";
   public static final String CysaniaMain_APM_TRANSACTION_INTREVAL = "Transaction_Interval";
   public static final String CysaniaMain_APM_MAX_TRANSACTION = "Max_Transaction";
   public static final String CysaniaMain_APM_TRANSFERTYPE = "Transfer_Type";
   public static final String CysaniaMain_DEFAULT_GROUP = "Default";
   public static final String CysaniaMain_APM_APMTRANSFERTYPE = "APM_TransferType";
   
   public static final String APMLogFilePath = "LogfilePath";
   public static final String IMLoggerLogName = "log4j.appender.ONE.File";
   
	/**
	 * An instance is only a way to run the static setup, if it has not run yet, and then create a
	 * ConfReader that is not kept.
	 */
	public CysaniaConstants()
	{
		new ConfReader();
	}
	
	public static void main(String args[]){
		new CysaniaConstants();
	}

}
