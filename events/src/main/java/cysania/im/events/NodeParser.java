/*
 * Maps a node name and an action to a URL and opens that URL with the external ovweb command. The
 * constructor locates nnmnode.properties through CysaniaPath. findNodeDetails loads that file,
 * looks up the trimmed node name, passes the value to parseString, and hands any URL it finds to
 * openURL. rtnUrl keeps the result for getURL. Missing entries and I/O failures are reported on
 * the console instead of being thrown.
 */
package cysania.im.events;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;
import java.util.StringTokenizer;

public class NodeParser {    

    String nodeName = "";
    String action = "";
    String rtnUrl = "";
    File file = null;
    /**
     * Assigned only in CysaniaPath's constructor, so it stays null until one has been built.
     */
    public static String InstallPath = null;
    
    public NodeParser(String nodeName, String action) {
        this.nodeName = nodeName;
        this.action = action;
        new CysaniaPath();
        // InstallPath is set as a side effect of constructing CysaniaPath, so that call must come
        // before this line.
        file = new File(InstallPath + "nnmnode.properties");
    }
    
    public void findNodeDetails() {
        Properties prop = new Properties();
        FileInputStream fis;
        
        try {
            
            fis = new FileInputStream(file);
            // load a properties file
            try { prop.load(fis); } finally { fis.close(); }
            
            nodeName = nodeName.trim();
            // Properties keys match exactly, so the node name's case must agree with the file.
            String props = prop.getProperty(nodeName);
            
            if(props == null) {
                System.out.println("Please update the Hostname in the file: " + file.getPath());
                return;
            }
            
            rtnUrl = parseString(props);
            
            if(rtnUrl != null) {
               // In the regex, \' is a plain quote, so each "/''/" becomes "//".
               rtnUrl =  rtnUrl.replaceAll("/'\\'/","//");
               this.openURL(rtnUrl);
            } else {
               System.out.println("Please update the URL in the file: " + file.getPath());
            }
            
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    // Entries are separated by '^'; within an entry, the token following the action is the URL.
    public String parseString(String name) {
        String URL_StrNode = null;
        
        boolean check = false;
        String split = "";
        
        // For "open|u1^view|u2" and action "view", the first entry has no match and the second
        // returns u2. Every token is compared case-insensitively, URLs included. Only the inner
        // loop breaks, so a later matching entry overwrites an earlier one.
        StringTokenizer st1 = new StringTokenizer(name, "^");
        
        while (st1.hasMoreElements()) {
            check = false;
            split = "";
            split = st1.nextToken();
            StringTokenizer st2 = new StringTokenizer(split, "|");
            
            while (st2.hasMoreElements()) {
                if(st2.nextToken().equalsIgnoreCase(this.action)) {
                    check = true;
                }
                // If the action is the last token in an entry, the entry gives no URL.
                if (check == true && st2.hasMoreElements()) {
                    URL_StrNode = st2.nextToken();
                    break;
                }
            }
        }
        
        return URL_StrNode;
    }
    
    public String getURL()
    {
        return rtnUrl;
    }
    
    public void openURL(String URLString) {
        Process prc;
        prc = null;
        try {
            // exec(String) splits the command on whitespace, so spaces must be encoded to keep the
            // URL a single argument.
            URLString = URLString.replaceAll(" ", "%20");
            System.out.println ("OVWEB url: " + URLString);

            prc = Runtime.getRuntime().exec("ovweb " + URLString );
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (prc != null) {
                // Blocks until ovweb exits, so "Done." prints only after the command returns.
                prc.waitFor();
            }
        } catch (InterruptedException ie1) {
            ie1.printStackTrace();
        }
        
        System.out.println("Done.");
    }
    
    public static void main(String[] args) throws IOException, InterruptedException
    {
        // An empty node name looks up the empty key in the properties file.
        NodeParser np = new NodeParser("", "");
        np.findNodeDetails();
        System.out.println("Main Value" + np.getURL());
    }
    
}
