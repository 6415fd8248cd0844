package cysania.im.apm;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

import sun.misc.Signal;
import sun.misc.SignalHandler;

/**
 * Service entry point. It derives the install path from the jar location, starts CysaniaMain and
 * blocks until a stop signal arrives.
 */
public class Cysania {  

        private Object _signal    = null;           
        private volatile boolean _stop    = false;           
        public String urlString;
        public static String InstallPath = ""; 

        Cysania() {
                _signal  = new Object();
             // Locate package directory
                // Throws NullPointerException when the class file is not on the system classpath.
                urlString = (ClassLoader.getSystemResource(CysaniaConstants.Cysania_Path)).toString();
                // This strips the URL scheme up to the first slash. For example,
                // "jar:file:/opt/px/PxIMAPM.jar!/..." gives "opt/px/PxIMAPM.jar!/...".
                int startIndex = urlString.indexOf("/");
                urlString = urlString.substring(startIndex+1);
                // The jar must be named PxIMAPM.jar. Otherwise lastIndexOf returns -1 and
                // substring throws.
                int endIndex =  urlString.lastIndexOf("PxIMAPM.jar");
                urlString = urlString.substring(0, endIndex);
                // Only encoded spaces are decoded; other percent escapes stay in the path.
                urlString = urlString.replaceAll("%20", " ");
                InstallPath ="/"+ urlString ;
                // Both paths must be set before LogPathSetter and any parser, since they build
                // file paths from the install path.
                CysaniaMain.InstallPath = "/"+ urlString ;
                new LogPathSetter();
        }

        private void shutDown() {
                CysaniaMain.Stop();
        }
  
        /**
         * Waits on _signal until a handler calls notifyAll, then stops CysaniaMain. An interrupt
         * also leads to shutdown.
         */
        private void waitForSignal() {

                // Wait for a termination signal
                synchronized(_signal) {
                        try {
                                while (!_stop) _signal.wait();
                        }
                        catch(InterruptedException e) {
                        }
                }
                // Now really quit
                shutDown();
        }
  
        /**
         * Only TERM is registered. The INT name is defined but not passed to Signal.handle, so
         * Ctrl-C keeps its default JVM behaviour.
         */
        private void installSignalHandlers() {
                // Prepare signals to be handled
                final String term   = "TERM"; // kill software-generated
                final String interrupt   = "INT";    // DEL or ctrl-C
  
                // Define a signal handler
                SignalHandler handler = new SignalHandler() {
                        public void handle(Signal s) {
                                synchronized(_signal) {
                                        _stop = true;
                                        _signal.notifyAll();
                                }
                        }
                };
                Signal.handle(new Signal(term), handler);
        }
  
        public void run() {
                installSignalHandlers();
                CysaniaMain.Start();
                waitForSignal();
        }

        /**
         * On Windows a hidden frame is created. Closing it, for example at session end, stops the
         * service.
         */
        public void showWindowsOSListener()
        {
                String os = System.getProperty("os.name");
                // os is dereferenced before the null check, so the check can never catch a null.
                os = os.toLowerCase().trim();  // important to do both of these steps
                if (os != null)
                {	
                        if (os.indexOf("windows") > -1)
                        {
                                /**
                                 * For Windows OS, create a small Frame whose closing
                                 * stops the service.
                                 */
                                String strWinTitle = "Cyclades_Windows_Listener";
                                JFrame jf = null;

                                jf = new JFrame(strWinTitle);
                                jf.addWindowListener(new WindowAdapter()
                                {
                                    public void windowClosing(WindowEvent e)
                                    	{
                                            JFrame jf = (JFrame)e.getSource();
                                            jf.setTitle(strWinTitle+"_1");
                                            jf.setVisible(false);
                                            jf.dispose();
                                            CysaniaMain.Stop();
                                    	}
                                });

                                jf.getContentPane();
                                jf.setSize(10, 10);
                        }
                }
        }

  
        public static void main(String argv[]) throws Exception {
        	
                Cysania p = new Cysania();  // Instantiate
                p.showWindowsOSListener();

                p.run();     //    Stay active
        }

}
