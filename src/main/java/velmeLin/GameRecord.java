package velmeLin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class GameRecord {

	private Properties properties=new Properties();     
	private String recordPath;
    public GameRecord(String recordPath)
    {
    	this.recordPath=recordPath;
    }
	
    // splits "first second:third" into three parts; without a space the first part is "-1"
    private String[] parseMove(String moveNumberString)
    {
    	String moveNumber[]=new String[3];
			
		String tempString[]=moveNumberString.split(":");
		
    	if(tempString[0].contains(" "))
		{ 
			String tempString2[]=tempString[0].split(" ");
			moveNumber[0]=tempString2[0];
			moveNumber[1]=tempString2[1];
			moveNumber[2]=tempString[1];
		}
		else
		{
			moveNumber[0]="-1";
			moveNumber[1]=tempString[0];
			moveNumber[2]=tempString[1];
		}
		
		
    	return moveNumber;
    }
    
	 public void saveSettings(GameSettings gs)
	 {   
		 
		 FileOutputStream out = null;

		 try {
			 
			// Existing entries are loaded only for a loaded game, so a new game overwrites the file
			// with just these settings plus whatever the shared Properties already holds.
			if(gs.isGameLoaded())
			{
				File file = new File(recordPath);
	
			 	FileInputStream is = new FileInputStream(file);
				properties.load(is);      
				is.close();
			}
			
			out = new FileOutputStream(recordPath);
			properties.setProperty("BlackPlayer",gs.getBlackPlayerName());
			properties.setProperty("WhitePlayer",gs.getWhitePlayerName());
			properties.setProperty("gameEvent", gs.getEvent());
			properties.setProperty("gamePlace", gs.getPlace());
			properties.setProperty("isAByoyomyGame",""+gs.isByoyomi());
			properties.setProperty("mainTime",""+gs.getTimeMinutes());
			properties.setProperty("cameraIP",""+gs.getCameraIp());
			// The move count the game was loaded at (0 for a new game); saveMove sets the key to
			// the move counter.
			properties.setProperty("lastMoveNumber",""+gs.getLastMoveNumber());
			if(gs.isByoyomi())
			{
				properties.setProperty("byoyomySeconds",""+gs.getByoyomiSeconds());
				properties.setProperty("byoyomyPeriods",""+gs.getByoyomiPeriods());
			}
			else
			{
				properties.setProperty("canadianMinutes",""+gs.getCanadianMinutes());
				properties.setProperty("canadianStones",""+gs.getCanadianStones());
			}
			properties.store(out, null);
		 }
			 
		 catch (IOException e) 
		 {
			 System.err.println("Failed to open app.properties file");
			e.printStackTrace();
			 
		 }
		 finally
		 { 		
			 try
			 {
				 if (out != null) {
				out.close();
				 }
			 }
			 catch (IOException e) {

				 e.printStackTrace();
			 }
		 }	
		 
	 }
	
	 public void saveMove(String moveNumberString)
	 {   
		 FileOutputStream out = null;
		 FileInputStream is=null;
		 try 
		 {
			 File file = new File(recordPath);
			 is = new FileInputStream(file);
			properties.load(is);      
			 
			properties.setProperty(""+VelmeLinActivity.moveCounter, moveNumberString);
			properties.setProperty("lastMoveNumber",VelmeLinActivity.moveCounter.toString());
			out = new FileOutputStream(file);
			properties.store(out, null);
			}
		     catch (Exception e) 
			 {
				 System.out.println("eroare scriere");
					
			 }
			 finally
			 {     
				 try
				 {
					 if (out != null) 
					out.close();
					 if(is!=null)
					is.close();
				 }
				 catch (Exception e)
				 {	
					 System.out.println("eroare scriere");
				 }
			 } 
		 }
	
     public String[] loadMove(int k)
	 {
		

	 	 InputStream is=null; 
		 String moveNumberString="";
	     try 
		 {   is = new FileInputStream(recordPath);
			properties.load(is);      
			
	        moveNumberString =properties.getProperty(""+k);        
	        
	        
		 }
		 catch (IOException e)
		 {	
			e.printStackTrace();
		 }
		 finally
		 {     
			 if (is != null) {

				 try {
					 
					 is.close();
				 } catch (IOException e) {

					 e.printStackTrace();
				 }
			 }
		 } 
		 
		 // A move with no record, or a record that can't be read, counts as the full main time.
		 if (moveNumberString == null || moveNumberString.isEmpty())
			 moveNumberString = properties.getProperty("mainTime", "0") + ":00";
		 return parseMove(moveNumberString);
	
	 }


}
