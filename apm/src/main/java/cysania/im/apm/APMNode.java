/*
 * Holds a node's name, mode and action vector, set by the three-argument constructor and returned
 * unchanged by the getters.
 */
package cysania.im.apm;

import java.util.Vector;

public class APMNode {
	String name;
	String mode;
	Vector vAction;
	
	public APMNode(){
		
	}
	public APMNode(String name,String mode,Vector vAction){
		this.name=name;
		this.mode=mode;
		this.vAction=vAction;
	}
	
	public String getName(){
		return name;
	}
	public String getMode(){
		return mode;
	}
	public Vector getActionVector(){
		return vAction;
	}

	public static void main(String[] args) {
		
	}

}
