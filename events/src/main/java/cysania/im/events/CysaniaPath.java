/*
 * Finds the directory that holds PxIMEvents.jar from this class's own resource URL and stores it,
 * with a leading slash, in NodeParser.InstallPath.
 */
package cysania.im.events;

public class CysaniaPath {
    
    public String urlString = "";
    
    public CysaniaPath() {
        
        urlString = ClassLoader.getSystemResource(
                "cysania/im/events/CysaniaPath.class").toString();
        String searchString = "/";
        int locToCut = urlString.indexOf(searchString);

        this.urlString = urlString.substring(locToCut + 1);
        // The URL must contain the jar name; otherwise lastIndexOf gives -1 and substring throws.
        int lastLocToCut = urlString.lastIndexOf("PxIMEvents.jar");

        this.urlString = urlString.substring(0, lastLocToCut);

        this.urlString = urlString.replaceAll("%20", " ");

        NodeParser.InstallPath =   "/" +this.urlString;
    }
    
    public static void main(String[] args) {
        new CysaniaPath();
        
    }
}
