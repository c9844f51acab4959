/*
 * Holds one team's name, points, pass-over count and warDran flag; clone copies all four into a
 * new Team.
 */
package com.garbelio.quizcreatorad;

public class Team {
	
	public String name;
	public int punkte=0;
	public int passOvers;
	public boolean warDran;
	
	public Team(String n){
		name=n;
		passOvers=0;
		warDran=false;
	}
	
	@Override
    public Team clone(){
		Team temp = new Team(name);
		temp.punkte = punkte;
		temp.passOvers = passOvers;
		temp.warDran = warDran;
		return temp;
	}
}
