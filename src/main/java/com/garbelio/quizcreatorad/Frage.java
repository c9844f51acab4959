/*
 * Holds a question text with its answers; clone gives the copy its own answer list while sharing
 * the strings.
 */
package com.garbelio.quizcreatorad;

import java.util.ArrayList;

public class Frage {

	public String frage;
	public ArrayList<String> antworten;
	
	public Frage clone() {

		Frage f = new Frage();
		f.frage = frage;
		f.antworten = (ArrayList<String>) antworten.clone();
		
		return f;
	}
	
}
