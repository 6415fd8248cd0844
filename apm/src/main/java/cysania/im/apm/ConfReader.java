/*
 * Looks up one key in prodexim.properties under CysaniaMain.InstallPath, reloading the whole file
 * into the static configProp on every call.
 */
package cysania.im.apm;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class ConfReader {
    static Logger log = Logger.getLogger(ConfReader.class);

    static Properties configProp = null;

    static File file = null;

    public ConfReader() {
        // Configuring the logger
        PropertyConfigurator.configure(CysaniaMain.InstallPath
                + "imlogger.properties");

    }

    public static String getCysaniaIMValue(String value) {
        // Because the file is reread each call, edits to it are picked up without a restart.
        file = new File(CysaniaMain.InstallPath + "prodexim.properties");

        configProp = new Properties();
        try {
            try (FileInputStream in = new FileInputStream(file)) { configProp.load(in); }
        } catch (FileNotFoundException e) {
            log
                    .error("prodexim.properties File not found", e
                            .fillInStackTrace());
        } catch (IOException e) {
            log.error("prodexim.properties IO", e.fillInStackTrace());
        }
        // If loading failed the Properties is empty, so the result is null, the same as for an
        // absent key.
        return configProp.getProperty(value);
    }

    public static void main(String[] args) {
        new Cysania();
        ConfReader confreader = new ConfReader();
        System.out.println("Second Value" + confreader.getCysaniaIMValue("APMThreadWaitTime"));
    }

}
