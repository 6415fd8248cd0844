package cysania.im.apm;

/**
 * One action of a node: its type, read as the action name, and its url.
 */
public class APMNodeAction {
	String action;
	String url;
	
	/**
	 * Both values are stored as given.
	 */
	public APMNodeAction(String action,String url){
		this.action=action;
		this.url=url;
	}
	
	public String getAction(){
		return action;
	}
	public String getUrl(){
		return url;
	}

}
