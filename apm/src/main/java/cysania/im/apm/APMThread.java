/*
 * Drains CysaniaMain.apmListForThread in order. The run loop reads the head entry, copies its
 * values into CysaniaMain, processes it with an APMProcess built from its URL, version, user name
 * and password, and only then removes it, so the entry stays at index 0 while it is being worked
 * on. While the list is null or empty the thread waits on the shared waitObj for up to
 * APM_THREAD_WAIT_TIME milliseconds, and NotifyThread or stopThread wakes it early. The loop ends
 * once this thread's bStop or CysaniaMain.bStop is set, and stopThread runs on every exit.
 */
package cysania.im.apm;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
*Description:Thread processing the queued APMs one after another
*/
  
public class APMThread extends Thread {
    public static final int APM_THREAD_WAIT_TIME = CysaniaConstants.APMThread_Wait; // wait time while no APM is queued
    /**
     * Set by stopThread and checked once per loop pass, so a thread busy in ProcessAPM stops only
     * after that APM is done.
     */
    public boolean bStop = false;

    /**
     * Static, so every APMThread and NotifyThread share one monitor, and one notifyAll wakes all
     * waiting instances.
     */
    public static Object waitObj = new Object();
    public APM apm = null;
    static Logger log = Logger.getLogger(APMThread.class);

    /**
     * Host of the APM being processed, shared statically; Https copies it into its machineID for
     * log lines when it is constructed.
     */
    public static String machineIPThread = null;

    public APMThread() {

        // Configuring the logger
        PropertyConfigurator.configure(CysaniaMain.InstallPath
                + "imlogger.properties");
    }

    /**
     * Returns after nWait ms, on a notify, or on interrupt; an interrupt is only logged, and the
     * caller's loop re-checks the list.
     */
    public void WaitThread(long nWait) {
        try {
            synchronized (waitObj) {
                waitObj.wait(nWait);
            }
        } catch (InterruptedException err) {
            log.debug("APM Thread in Wait State", err.fillInStackTrace());
        }
    }

    public void run() {
        try {
            log.debug("APMThread run");

            while (!bStop && !CysaniaMain.bStop) {
                if (CysaniaMain.apmListForThread == null
                        || CysaniaMain.apmListForThread.size() == 0) {
                    WaitThread(APM_THREAD_WAIT_TIME);
                } else {

                    // Read, not removed: removal happens at remove(0) below, whether processing
                    // succeeded or threw.
                    apm = (APM) CysaniaMain.apmListForThread.get(0);

                    // one APM's failure is logged and the thread goes on with the next
                    try {
                    machineIPThread = getIPAddress(apm.getapmURL());

                    CysaniaMain.setAPMValues(apm);

                    APMProcess apmProcess = new APMProcess(apm.getapmURL(), apm
                            .getapmVersion(), apm.getapmUserName(), apm
                            .getapmPassword());
                    log.debug("APM: " + machineIPThread
                            + " ************ Start Processing APM "
                            + apm.getAPMTransferType() + " **********");
                    apmProcess.ProcessAPM();
                    log.debug("APM: " + machineIPThread
                            + " ************ End Processing APM "
                            + apm.getAPMTransferType() + " ************");
                    } catch (Exception er) {
                        log.error("APM: " + machineIPThread + " APMThread ", er);
                    }
                    CysaniaMain.apmListForThread.remove(0);
                }

            }
        } catch (Exception er) {
            // Reached only by exceptions outside the per-APM try; the loop is then over.
            log.error("APM: " + machineIPThread + "APMThread ", er.getCause());
        } finally {
            log.error("Stopping all the Threads");
            stopThread();
        }
    }

    // fetches the IP address of the APM
    public static String getIPAddress(String URLAPM) {

        String first = URLAPM.substring(URLAPM.indexOf("/") + 2);

        String refined = first.indexOf("/") == -1 ? first : first.substring(0, first.indexOf("/"));

        return refined;

    }

    public void stopThread() {
        log.debug("Stop in APM Thread");
        bStop = true;
        synchronized (waitObj) {
            waitObj.notifyAll();
        }
        log.debug("Stopped");
    }

    public static void NotifyThread() {
        log.debug("APM Thread NotifyThread");
        synchronized (waitObj) {
            waitObj.notifyAll();
        }
    }

    public static void main(String[] args) {

    }
}
