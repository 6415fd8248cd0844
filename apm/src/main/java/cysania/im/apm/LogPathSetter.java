/*
 * Points the log4j setting log4j.appender.ONE.File in imlogger.properties at apmThread.log, and
 * all the work happens in the constructor. On Windows both files sit in the current working
 * directory. On any other OS the directory is the last line of a fixed install-path file.
 */
package cysania.im.apm;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;

public class LogPathSetter{
public LogPathSetter()
		{
  String sysname = System.getProperty("os.name");
  
  // The test is a substring match on os.name, so every OS whose name lacks "Windows" takes the
  // else branch.
  if(sysname.indexOf("Windows")>(-1)){
  
  File f = new File(".");
  Properties properties = new Properties();
  
  try {
    String file  = f.getCanonicalPath();
    System.out.println(file);
    file = file.concat("\\imlogger.properties");
    
    // The whole file is loaded first so that the later store writes back every other key. If the
    // file is missing, an IOException is thrown and nothing is rewritten.
    try (FileInputStream in = new FileInputStream(file)) { properties.load(in); }
    String oldFile = properties.getProperty("log4j.appender.ONE.File");
    file = f.getCanonicalPath();
    String newFile = file.concat("\\apmThread.log");
    
    if(!newFile.equalsIgnoreCase(oldFile)){
      properties.setProperty("log4j.appender.ONE.File",newFile);
    }
    // The file is stored even when the value is unchanged, which rewrites it with the "Log4j"
    // header comment.
    try (FileOutputStream out = new FileOutputStream(file.concat("\\imlogger.properties"))) { properties.store(out,"Log4j"); }
    
  } catch (IOException ex) {
    ex.printStackTrace();
  }
  }
  else{
    try{
    
    //Read the installation Path
    File f = new File("/var/opt/PxIMinstallPath");
    BufferedReader r = new BufferedReader(new FileReader(f));
    String line = "";
    String file  = "";
    
    // Only the last line read is kept as the install directory.
    while((line =r.readLine()) != null){
      file = line;
    }
    r.close();
    
    Properties properties = new Properties();
    String propFile = file.concat("/imlogger.properties");
    try (FileInputStream in = new FileInputStream(propFile)) { properties.load(in); }
    String oldFile = properties.getProperty("log4j.appender.ONE.File");
    String newFile = file.concat("/apmThread.log");
    
    if(!file.equalsIgnoreCase(oldFile)){
      properties.setProperty("log4j.appender.ONE.File",newFile);
    }
    try (FileOutputStream out = new FileOutputStream(propFile)) { properties.store(out,"Log4j"); }
    }
    catch(Exception ex){
      ex.printStackTrace();
    }
  }
  
		}
  
	public static void main(String args[])
		{
 	
		}
  
}
