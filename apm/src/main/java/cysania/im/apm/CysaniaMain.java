package cysania.im.apm;

import java.text.ParseException;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.quartz.CronTrigger;
import org.quartz.Job;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SchedulerFactory;
import org.quartz.impl.StdSchedulerFactory;

/**
 * The <code>CysaniaMain</code> class is the main class of the APM,
 * which delegates the task of updating the HP Openview with the APM 
 * configurations and settings. 
 * 
 * This class implements the Job class where it is used to implement the QUARTZ.
 * 
 * For each APM in the configuration file, a job is created and assigned with a
 * unique job name, where specific transfer type for a scheduling is also given.
 * 
 * APM files information like user name,password,URL,File transfer type
 * and scheduling value are added in the job data map.
 * 
 * At the scheduled time, the job is fired with the current transfer 
 * type-value read from the map.For each APM, the job adds the APM with its
 * respective transfer-type value to the list handled by the APM thread.
 * 
 * Initialising of the QUARTZ is done in the <code>Start()</code> function
 * 
 * The <code>Stop()</code>shuts down the QUARTZ Scheduler.
 * It shutsdown all the existing scheduler created for all APM's
 */

public class CysaniaMain implements Job {
	
	/**The Constant APM_USERNAME ,holds the String value "UserName"*/
	public static final String APM_USERNAME = "UserName";
	
	/**The Constant APM_PASSWORD ,holds the String value  "Password"*/
	public static final String APM_PASSWORD = "Password";
	
	/**The Constant APM_URL ,holds the String value "URL"*/
	public static final String APM_URL = "URL";
	
	/**The Constant APM_CERTIFICATE_ISSUER ,holds the String value "CertificateIssuer"*/
	public static final String APM_CERTIFICATE_ISSUER = "CertificateIssuer";
	
	/**The Constant APM_VERSION ,holds the String value "Version"*/
	public static final String APM_VERSION = "Version";
	
	/**The Constant APM_LOG ,holds the String value "Log_Enable"*/
	public static final String APM_LOG = "Log_Enable";
	
	/**The Constant APM_MAX_ATTEMPT ,holds the String value "Max_AttemptIN_Transcation"*/
	public static final String APM_MAX_ATTEMPT = "Max_AttemptIN_Transcation";
	
	/**The Constant APM_INTREVAL ,holds the String value "Transaction_Interval"*/
	public static final String APM_INTREVAL = "Transaction_Interval";
	
	/**The Constant APM_MAXTRANSACTION ,holds the String value "Max_Transaction"*/
	public static final String APM_MAXTRANSACTION = "Max_Transaction";
	
	/**The Constant APM_TRANSFERTYPE ,holds the String value "Transfer_Type"*/
	public static final String APM_TRANSFERTYPE = "Transfer_Type";
	
	/**The Constant APM_APMTRANSFERTYPE ,holds the String value "APM_TransferType"*/
	public static final String APM_APMTRANSFERTYPE = "APM_TransferType";
	
	/**The Constant DEFAULT_GROUP ,holds the String value "Default"*/
	public static final String DEFAULT_GROUP = "Default";
	
	/** The String InstallPath, holds the path of the installation.  */
	public static String InstallPath = null;
	
	/**The Constant STARTUP_TRANSFER_TYPE ,holds the String value "full"*/
	public static final String STARTUP_TRANSFER_TYPE = "full";
	
	/**The Constant INTER_TRANSFER_TYPE ,holds the String value "partial"*/
	public static final String INTER_TRANSFER_TYPE = "partial";
	
	/** scheduler variable used to implementing CRON Job */
	public static Scheduler[] sched;
	
	/** The n size. */
	private static int nSize;
	
	public static APMThread apmThread;
	
	public static Vector apmListForThread;	

	/** The apm.Here single APM values are stored from configuration files.	 */
	public static APM apm = null;
	
	/** The b stop determines stopping the System or not. */
	public static boolean bStop = false;
	
	/** The logger object */
	static Logger log = Logger.getLogger(CysaniaMain.class);
	
	/** The machine IP to hold the ip address of the url string from cofiguration file. */
	public static String machineIP = null;
	
	/** The config chk used to check the validity of configuration file. */
	public static boolean configChk = false;
	
	/**
	 * Initial set up for log.
	 */
	public CysaniaMain() {
			PropertyConfigurator.configure(InstallPath +"imlogger.properties"); //Property configurator
			}
	
	 /**
 	 * The Function created on application start up to Transfer the 
	 * basic APM files to respective machines.
     *
	 * This funtion is called in <code>Start()</code> to get the files 
	 * transferred to respective machines.
	 * 
	 * @param vectorToValuesInGivenApmFileString
	 *            In here all the APM details are collected and stored 
	 *            in a vector and is passed as an arguement.
	 */
	public static void ProcessAPMOnStartUp(Vector vectorToValuesInGivenApmFileString)
	{
		try { 
		int i = 0;
		// Checks bStop on every pass, so a Stop() during start-up ends the loop before the next
		// APM.
		while ((i < vectorToValuesInGivenApmFileString.size()) && (!bStop)) {
		    // The shared static apm and machineIP are overwritten on each pass, so after the loop
		    // they hold the last APM read.
		    apm = ((APM) vectorToValuesInGivenApmFileString.get(i)); //Getting each object from vector to apm object.
		 // Only APMs whose transfer value is "full" (any case) are processed at start-up; the
		 // others wait for their scheduled job.
		 if(apm.getTransferValue().equalsIgnoreCase(STARTUP_TRANSFER_TYPE)){ //Checking Whether file transfer type is full or not
		    machineIP = getIPAddress(apm.getapmURL());
		    apm.transferType=STARTUP_TRANSFER_TYPE; 
		    CysaniaConstants.APMConfig_FileTransferType=STARTUP_TRANSFER_TYPE;
			log.debug("APM: "+machineIP+ " *** Start Processing on startup *** ");
			setAPMValues(apm);
			APMProcess process = new APMProcess(apm.getapmURL(),apm.getapmVersion(),apm.getapmUserName(),apm.getapmPassword());//making a APMProcess object
			process.ProcessAPM(machineIP);//Starting the process such as File transfer.
			log.debug("APM: "+machineIP+ " *** End Processing on startup *** ");
			}
			i++;
		    }
		}
		  catch(NullPointerException nullException){
				log.error("Invalid parameters in APMConfig file,update the file and restart the Integration Manager", nullException.getCause());
				configChk = true;
				System.exit(0);
			}

	}
	
	/**
	 * The Function getIPAddress to get the host part of a URL,
	 * the text between the "//" and the next "/", or the end of the URL.
	 * @param urlString
	 *            URL string value in string format.
	 * @return URLValue the url value is returned which is splitted from the
	 *         given string value
	 */
	
	public static String getIPAddress(String urlString){ // url string value is taken as string param
		String urlValue;//url string value
		int index;
		index = urlString.indexOf("/");//finding the index of character "/" in given url string
		urlValue = urlString.substring(index+2); //starting index for the splitting index of the first "/"
		index = urlValue.indexOf("/");//finding index in split value
		return index == -1 ? urlValue : urlValue.substring(0,index);//returning the split value.
	}
	
	/**
	 * The Function getJobSize to get number of APMs whose schedule is not "none".
     *
     * This function is called in <code>Start()</code> which has a vector passed as parameter.
	 * @param temp
	 * 			object of type vector which holds all APM class object.
	 * @return no of jobs in temp.
	 */
	
	public static int getJobSize(Vector temp){ //API to get number of scheduled jobs.
		APM apmFile = null;
		String transferValue =null;
        int shedulerJobSize =0;
        for(int i=0;i<temp.size();i++)
        {
        	apmFile = (APM) temp.get(i);
        	transferValue = apmFile.getapmSchedule();
            // "none" (any case) marks an APM with no schedule; the count must match the test in
            // Start() because it sizes the scheduler arrays there.
            if(transferValue.equalsIgnoreCase("none"))
            {
        	  continue;
            }
            shedulerJobSize++;
        }
        log.debug("Total No of Jobs: "+shedulerJobSize);
        return shedulerJobSize;
	}

	 /**
 	 * Start Sets up the initial configuration of QUARTZ.
	 * The methos inturn creates the Job,and assigns info's. 
     * Job's specific FILE TRANSFER TYPE is scheduled for execution. 
	 */
	public static void Start() {

		log.debug("CysaniaMain start");
		
		APMConfig apmConfig = new APMConfig(); //Creating APMconfig Object
		Vector temp = null;
		bStop = false;
		try {
			temp = apmConfig.confReader();  //Reading all APM's from the configuration file. 
			nSize=getJobSize(temp);// counting the scheduled jobs in temp
		}
		catch(Exception exception){
			log.error("Invalid parameters in APMConfig file,update the file and restart the Integration Manager", exception.getCause());
			configChk = true;
			System.exit(0);
		}
		// configChk is only set by the error paths, which also call System.exit, so this test
		// normally passes.
		if(!configChk){

		log.debug("clean APM settings from HP Openview DB");
		// Clears old APM menu variables before start-up processing, so the nodes show only values
		// from this run.
		CleanAPMSettingsInHPOVDB();//cleaning up the settings if any in NNM
		ProcessAPMOnStartUp(temp);  //Calling the stated function
		apmThread = new APMThread();//HP OVO thread is started
		apmThread.start();
		// The list must exist before any job fires, because execute() reads its size with no null
		// check.
		apmListForThread = new Vector();
		APMThread.NotifyThread();
		
		try {
			// Short pause after the thread starts, before the schedulers are built.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		JobDetail job[] = new JobDetail[nSize]; //creating job
		CronTrigger trigger[] = new CronTrigger[nSize];//Adding Trigger for each job
		// Sized by the count from getJobSize; schedulerIndex advances only after scheduleJob
		// succeeds, so an APM that fails reuses the same slot and the last slots may stay null.
		sched = new Scheduler[nSize];//creating scheduler for each job
		SchedulerFactory sf = new StdSchedulerFactory();//creating scehduler factory instance which will create scheduler for each job
		int schedulerIndex = 0;//index of the next scheduled job
		
		for (int i = 0; i < temp.size(); i++) { 
			JobDetail jobSingle=null;
			CronTrigger TriggerDetail = null;
			apm = (APM) temp.get(i); //fetching each APM from the Vector.
			machineIP = getIPAddress(apm.getapmURL());
			String scheduleValue = apm.getapmSchedule();	
			log.debug("APM: "+machineIP+" start scheduling transfer type "+apm.getAPMTransferType());
				if(!scheduleValue.equalsIgnoreCase("none")){
				try {
					//Creating a new set-up of Scheduling.
					sched[schedulerIndex] = sf.getScheduler();
					} catch (SchedulerException se){
						log.error("APM: "+machineIP+" Scheduler ", se.fillInStackTrace());//Printing log information in log file 
						continue;
					}
					try {
					sched[schedulerIndex].start();//Starting the scheduling process
					} catch (SchedulerException se){
						log.error("APM: "+machineIP+" Scheduler", se.fillInStackTrace());//Printing log information in log file
						continue;
					}
					
	
					//Updating the Cron job configuration details.
				jobSingle = new JobDetail();
				job[schedulerIndex] = jobSingle;
				// Job name and trigger name both come from the APM transfer type, so two APMs with
				// the same transfer type clash in the same group.
				jobSingle.setName(apm.getAPMTransferType());//Setting the name of Job
				jobSingle.setJobClass(CysaniaMain.class);//Setting the main class for the job details.
				jobSingle.setGroup(DEFAULT_GROUP);//Setting the group name
				//setting the values in JobDataMap files.
				jobSingle.getJobDataMap().put(APM_USERNAME, apm.getapmUserName());
				jobSingle.getJobDataMap().put(APM_PASSWORD, apm.getapmPassword());
				jobSingle.getJobDataMap().put(APM_URL, apm.getapmURL());
				jobSingle.getJobDataMap().put(APM_CERTIFICATE_ISSUER,apm.getApmCertificateIssuer());
				jobSingle.getJobDataMap().put(APM_VERSION, apm.getapmVersion());
				jobSingle.getJobDataMap().put(APM_LOG, apm.getapmLogEnable());
				jobSingle.getJobDataMap().put(APM_MAX_ATTEMPT,apm.getapmMaxAttemptInTransaction());
				jobSingle.getJobDataMap().put(APM_INTREVAL,apm.getapmTransactionIntreval());
				jobSingle.getJobDataMap().put(APM_MAXTRANSACTION,apm.getapmMaxTransactionAttempt());
				// All values go into the JobDataMap because Quartz builds a new CysaniaMain for
				// each firing; execute() rebuilds the APM from these keys.
				jobSingle.getJobDataMap().put(APM_TRANSFERTYPE,apm.getTransferValue());
				jobSingle.getJobDataMap().put(APM_APMTRANSFERTYPE,apm.getAPMTransferType());
				TriggerDetail = new CronTrigger(apm.getAPMTransferType(), DEFAULT_GROUP);//Creating the trigger with its name and group.
				trigger[schedulerIndex] = TriggerDetail;
			
				TriggerDetail.setJobName(apm.getAPMTransferType());//Setting the JOB name
				
				TriggerDetail.setJobGroup(DEFAULT_GROUP);//Setting the group of trigger.
				
				try {
					String scheduleName = apm.getapmSchedule();
					System.out.println("apmSchedule "+scheduleName);
					// The schedule is trimmed before parsing; surrounding spaces would make the
					// cron expression invalid.
					scheduleName = scheduleName.trim();
					TriggerDetail.setCronExpression(scheduleName);//Setting CRON expression and schedule the job at a sepcific time
				} catch (ParseException pe){
					log.error("APM: "+machineIP+" Scheduler", pe.fillInStackTrace());//Printing log information in log file
					try {
						//Shutdown happens if there is an exception in setting the cron expression, unless
						//the scheduler, which the factory shares among the APMs, holds another APM's job
						if(sched[schedulerIndex].getJobNames(DEFAULT_GROUP).length == 0)
						sched[schedulerIndex].shutdown();
					} catch (SchedulerException se){
						log.error("APM: "+machineIP+" Scheduler", se.fillInStackTrace());//Printing log information in log file
						continue; //Skip scheduling for this APM and continue to next APM
					}
					continue; //Skip all the following lines in the loop and continue to next APM
				}

				try {
					sched[schedulerIndex].scheduleJob(jobSingle, TriggerDetail);//Creating scheduling
					schedulerIndex++;
					
				} catch (SchedulerException se){
					log.error("APM: "+machineIP+" Scheduler", se.fillInStackTrace()); //Printing log information in log file
					continue; //Skip scheduling for this APM and continue to next APM
				}
			}	//end first if
			try {
				// A one-second pause after each APM, scheduled or not.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
		} //end for loop here  
		}
	}//end start function
	
	private static void CleanAPMSettingsInHPOVDB(){
		//initialize the NNM DB
			NNMMenuManager nnmMenuManager = new NNMMenuManager();
			// InitializeDB and UninitializeDB bracket every clear call.
			nnmMenuManager.InitializeDB();

			//read menu variables from file
			MenuVariableManager menuVar = new MenuVariableManager();
			menuVar.ReadFromFile(InstallPath + "MenuVariable.dat");
	        Enumeration menuVarenum = menuVar.validVariables();
	        int count = 0;
	        String apmVariable;
			//Remove the APM variables from all NNM nodes
			while (menuVarenum.hasMoreElements())
			{
				count++;
				apmVariable = (String)menuVarenum.nextElement();
				// Every node loses each valid variable from MenuVariable.dat.
				nnmMenuManager.ClearAllNodesWithMenuVariable(apmVariable);
			}
			//uninitialize the NNM DB
			nnmMenuManager.UninitializeDB();
	}


	/**
	 * Stop Cysania shuts down the QUARTZ Schedulers
     * 
     * It makes instances of Scheduler in a vector shuts them down.
	 */
	public static void Stop() {
		log.debug("CysaniaMain Stop");
		// The thread is stopped first, then a 200 ms pause, then bStop is set and the schedulers
		// are shut down.
		if(apmThread != null)
		apmThread.stopThread();
		
		
		try {
			Thread.sleep (200);
		} catch (InterruptedException e) {
			log.error("Sleep in Prodexmain Stop", e.fillInStackTrace());
		}
		
		bStop = true;
		// Loops over nSize, the count of non-"none" schedules, not the number actually scheduled;
		// the slots left null are skipped.
		for(int i=0; i < nSize; i++) {
			try {
				log.debug("Shutting down Schedule " +i);
				if(sched[i] != null)
				sched[i].shutdown();
			} catch (SchedulerException se) {
				log.debug("Scheduler", se.fillInStackTrace());
			}
		}
	}
/**
 * execute method will be executed each time the scehdule for a effect.
 * 
 */
	public void execute(JobExecutionContext context)
	throws JobExecutionException {
		APM apm = new APM();
		
		apm.apmUserName = context.getJobDetail().getJobDataMap().getString(APM_USERNAME);
		apm.apmPassword = context.getJobDetail().getJobDataMap().getString(
				APM_PASSWORD);
		String url = context.getJobDetail().getJobDataMap().getString(APM_URL);
		// Writes the shared static machineIP, which other jobs and Start() also write.
		machineIP = getIPAddress(url);
		apm.apmURL = url;
		apm.apmCertificateIssuer = context.getJobDetail().getJobDataMap().getString(APM_CERTIFICATE_ISSUER);
		apm.apmVersion =  context.getJobDetail().getJobDataMap().getString(APM_VERSION);
		apm.log_enable = context.getJobDetail().getJobDataMap().getString(APM_LOG);
		// getInt expects the stored values to be ints; the types come from the APM getters used in
		// Start().
		apm.max_attempt_in_transaction = context.getJobDetail().getJobDataMap().getInt(APM_MAX_ATTEMPT); 
		apm.transaction_intreval = context.getJobDetail().getJobDataMap().getInt(APM_INTREVAL);
		apm.max_transaction_attempt = context.getJobDetail().getJobDataMap().getInt(APM_MAXTRANSACTION);
		apm.transferType =  context.getJobDetail().getJobDataMap().getString(APM_TRANSFERTYPE);
		apm.apmtransfertype = context.getJobDetail().getJobDataMap().getString(APM_APMTRANSFERTYPE); 
		log.debug("APM: "+machineIP+" Execute started "+apm.apmtransfertype);

		// Adds the APM only when no queued entry has the same transfer type (any case), so a job
		// that fires again before the thread takes its entry is not queued twice.
		if(apmListForThread.size() != 0){
			//Add to APM vector if it is not in the list already
			boolean found = false;
			for (int index = 0; index < apmListForThread.size(); index++) {
				if(((APM)apmListForThread.get(index)).getAPMTransferType().equalsIgnoreCase(apm.getAPMTransferType())){
					found = true;
				}
			}
			if(found != true){
				apmListForThread.addElement(apm);
			}
		}else
			apmListForThread.add(apm);
		
	}
	/**
	 * setAPMValues() will set the values that are used from configuration files
	 * by Cysania and APMManager.
	 * 
	 * @param apm
	 *            holding all the values from configuration file
	 */
	public static void setAPMValues(APM apm) {
		// accessonf centralised configuration values fro cysania classes.
		CysaniaConstants.APMConfig_Certificate_Issuer_Value = apm.getApmCertificateIssuer();
		CysaniaConstants.APMConfig_LogValue = apm.getapmLogEnable();
		CysaniaConstants.APMConfig_MaxattemptinTransaction = apm.getapmMaxAttemptInTransaction();
		CysaniaConstants.APMConfig_Transactionintreval = apm.getapmTransactionIntreval();
		CysaniaConstants.APMConfig_Maxtransactionattempt= apm.getapmMaxTransactionAttempt();
		// Overwrites the transfer type that ProcessAPMOnStartUp set just before, using
		// gettransferType(), which was set to "full" on the line above that call.
		CysaniaConstants.APMConfig_FileTransferType = apm.gettransferType();
	}

/**
 * The main method of application.Cysania class object will be created.
 * In further APMConfig and CysaniaMain class objects are created.
 */
	
	public static void main(String[] args) {

		Cysania cysania = new Cysania();
		APMConfig apmConfig = new APMConfig();
		// The constructor configures log4j from InstallPath, which is still null here unless it is
		// set elsewhere first.
		CysaniaMain prodexmain = new CysaniaMain();
		
	}
}
