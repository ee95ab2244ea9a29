/*
 * Stores one satellite's predicted positions as {x, y, z} arrays in call order, so list index j is
 * the j-th computed step. getPositionList hands out the live list, and toString prints one
 * bracketed line per position.
 */
package de.pellera.egnos.raimprediction.raimPrediction;

import java.util.LinkedList;

public class ConstelOneSat {
	LinkedList<double[]> positionList = new LinkedList<double[]>();
		
	public void addPosition (double x, double y, double z){
		double[] pos = {x,y,z};
		positionList.add(pos);
	}


	public LinkedList<double[]> getPositionList() {
		return positionList;
	}

	public String toString (){
		StringBuffer sb = new StringBuffer("");
		for (int i=0;i<positionList.size();i++){
			sb.append("["+positionList.get(i)[0]+"]["+positionList.get(i)[1]+"]["+positionList.get(i)[2]+"]\n");
		}
		return sb.toString();
	}


}
