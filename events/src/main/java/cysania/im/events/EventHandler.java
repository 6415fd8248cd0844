/*
 * Command-line entry point: the first argument names a node and the remaining arguments form the
 * action, which NodeParser resolves to a URL and opens.
 */
package cysania.im.events;

public class EventHandler {
    
    public EventHandler(String nodeName, String action) {
          new NodeParser(nodeName, action).findNodeDetails();   
    }
    
    public static void main(String[] args) {
        
        String value = "";
        if(args.length == 2) {
            new EventHandler(args[0], args[1]);
        } else if (args.length > 2) {
            String loopValue = "";
            for (int i = 1; i < args.length; i++) {
                 loopValue = loopValue + args[i] + " ";
            }
            value = loopValue.trim();
            System.out.println("Loop Value: " + value);
            new EventHandler(args[0], value);
        } else {
            System.out.println("Invalid Arguments Length");
        }
    }
}
