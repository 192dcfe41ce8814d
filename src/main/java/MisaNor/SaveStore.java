/*
 * Keeps heart, level and score values as decimal strings in three record stores opened or created
 * by the constructor. Each value has an add method that appends a record and a load method that
 * parses every record in id order, keeping the last one parsed. Level and score also have an
 * update method that overwrites record 1. Every method swallows its exceptions, so a failed open
 * or write shows only as a cached value that does not change.
 */
package MisaNor;

import javax.microedition.rms.RecordStore;

public final class SaveStore {
	
	public RecordStore levelStore=null;
	private RecordStore scoreStore=null;
	private RecordStore heartStore=null;
	
	 private int cachedHeart;
	 private int cachedScore;
	 private int cachedLevel;

	
	
	 public SaveStore(){

		 // Each store opens in its own try, so one failure leaves the others usable and only that
		 // field null.
		 try{
			 heartStore = RecordStore.openRecordStore("HeartSweetHeart", true);
		 }
		 catch(Exception e){

		 }
		 try {
			 levelStore = RecordStore.openRecordStore("LEVEL", true);
		 } 
		 catch (Exception e) {
		 }

		 try {
			 scoreStore=RecordStore.openRecordStore("Score", true);
		 } 
		 catch (Exception e) {
		 }
	 }
	  public final synchronized void addHeartRecord(String recString){
	    byte[] rec = recString.getBytes();

	    try {
	      heartStore.addRecord(rec, 0, rec.length);
	    } 
	    catch (Exception e) {}
	  }

	  public final int loadHeartValue(){
	    try{
	      // The five-byte buffer grows only for a larger record and is reused across records; for
	      // records "3" then "7", cachedHeart ends as 7.
	      byte[] rec = new byte[5];
	      for (int i = 1; i <= heartStore.getNumRecords(); i++) {
	        if (heartStore.getRecordSize(i) > rec.length)
	          rec = new byte[heartStore.getRecordSize(i)];
	        int len = heartStore.getRecord(i, rec, 0);
	        String recString = new String(rec, 0, len);
	        cachedHeart=Integer.parseInt(recString);  
	  
	      }
	    }
	    catch (Exception e){      
	    }
	    // With no records, or a parse failure on the first record, this returns the earlier loaded
	    // value, or 0.
	    return cachedHeart;
	  } 
	  public final synchronized void addLevelRecord(String recString){
	    byte[] rec = recString.getBytes();

	    try {
	      levelStore.addRecord(rec, 0, rec.length);
	    } 
	    catch (Exception e) {}
	  }

	  public final int loadLevelValue(){
	    try{
	      byte[] rec = new byte[5];
	      for (int i = 1; i <= levelStore.getNumRecords(); i++) {
	        if (levelStore.getRecordSize(i) > rec.length)
	          rec = new byte[levelStore.getRecordSize(i)];
	        int len = levelStore.getRecord(i, rec, 0);
	        String recString = new String(rec, 0, len);
	        cachedLevel=Integer.parseInt(recString);  
	  
	      }
	    }
	    catch (Exception e){      
	    }
	    return cachedLevel;
	  }
	  public final void updateLevelRecord(String recString){

		  byte[] rec = recString.getBytes();
		  try {
			  // Overwrites record 1, so addLevelRecord must have created it first; otherwise the
			  // write fails silently.
			  levelStore.setRecord(1, rec, 0, rec.length);
		  } 
		  catch (Exception e) {
		  }
	  } 
	  //*************************************************************
	  //*********  score	*****************************************
	  //*************************************************************
	  public final synchronized void addScoreRecord(String recString){
	    byte[] rec = recString.getBytes();

	    try {
	      scoreStore.addRecord(rec, 0, rec.length);
	    } 
	    catch (Exception e) {
	    }
	  }

	  public final int loadScoreValue(){
	    try{
	      byte[] rec = new byte[5];
	      
	      for (int i = 1; i <= scoreStore.getNumRecords(); i++) {
	        if (scoreStore.getRecordSize(i) > rec.length)
	          rec = new byte[scoreStore.getRecordSize(i)];
	        int len = scoreStore.getRecord(i, rec, 0);
	        String recString = new String(rec, 0, len);
	        cachedScore=Integer.parseInt(recString);
	      }
	    }
	    catch (Exception e){      
	    }
	    // A record that does not parse stops the loop, leaving the last value parsed before it.
	    return cachedScore;
	  } 


	  public final void updateScoreRecord(String recString){

	    byte[] rec = recString.getBytes();
	    try {
	      // Like the level update, this needs record 1 to exist already.
	      scoreStore.setRecord(1, rec, 0, rec.length);
	    } 
	    catch (Exception e) {
	    }
	  } 




}
