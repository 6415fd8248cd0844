/*
 * Computes an Adler32 checksum of apmdataTmp.xml in the install directory and returns it as a
 * decimal string, or null if the file cannot be opened or read.
 */
package cysania.im.apm;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.Adler32;
import java.util.zip.CheckedInputStream;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
*Description:Computes an Adler32 checksum of the downloaded APM data file
*/

public class CheckSum {

    String chkString;

    static Logger log = Logger.getLogger(CheckSum.class);

    public CheckSum() {
        PropertyConfigurator.configure(CysaniaMain.InstallPath
                + "imlogger.properties");

    }

    public String doCheckSum() {
        String chkString = null;
        FileInputStream fis =null;

        try {

            File f = new File(CysaniaMain.InstallPath + "apmdataTmp.xml");
            fis = new FileInputStream(f);
            CheckedInputStream cis = new CheckedInputStream(fis, new Adler32());

            byte[] buf = new byte[128];
            // The body is empty because CheckedInputStream updates the checksum on every read;
            // reading to end of stream (-1) covers the whole file in 128-byte chunks.
            while (cis.read(buf) >= 0) {

            }

            long chkSumVal = cis.getChecksum().getValue();

            chkString = String.valueOf(chkSumVal);

        } catch (IOException er) {
            // On any read failure chkString stays null, so callers must handle a null result.
            log.error("doCheckSum", er.fillInStackTrace());
        } finally {
            try {
                if (fis != null)
                    fis.close();
            } catch (IOException er) {
                log.error("doCheckSum", er.fillInStackTrace());
            }
        }
        return chkString;
    }

    public static void main(String args[]) {
    }

}
