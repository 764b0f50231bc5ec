package com.nordedex.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Scanner;

import org.apache.log4j.Logger;

/**
 * Read through a list of ipaddresses from a tab delimited txt file 
 * 
 * Example:
 * 10.32.44.43	host1.example
 * 10.32.44.44	host1.example; host1-ro.example
 * 10.32.44.45	host2.example
 */
public final class IPList {
    private static final Logger logger = Logger.getLogger(IPList.class);

    /**
     * 
     * @param filepath
     * list of strings containing IP addresses from the specified filepath.
     * filepath is the absolute pathname to IP file.
     *  
     * 
     * Example to invoke this method:
     * 
     * IPList list = new IPList();
     * list.readIPList( Config.getExternalFileName("ConfigurationVerification_AllMfgPc_10.32.44_ip.txt") );
     * 
     */
    public ArrayList<String> readIPList(String filepath) {
    	
        File file            = new File(filepath);
        ArrayList<String> ipList = new ArrayList<String>();
        Scanner scanner      = null;
        
        try {
            scanner = new Scanner(file);
            scanner.useDelimiter(System.getProperty("line.separator"));

            while (scanner.hasNextLine()) {
                String aLine = scanner.nextLine();
                logger.trace(aLine);
                // One entry is added per line; a blank line adds null, because processIPAddress
                // finds no field.
                ipList.add( processIPAddress( aLine ) );
            }
        } catch (FileNotFoundException e) {
            String uniqueMessage = 
            	"readIPList() failed.  FAIL: FileNotFoundException: " + filepath;		
             
            String errorMessage = 
            	Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
            
            logger.error(errorMessage);
            // On failure, the list read so far is returned, which is empty if the file could not
            // be opened.
            assert false : errorMessage;

		} catch (IOException e) {
            String uniqueMessage = 
            	"readIPList() failed.  FAIL: IOException: " + filepath;		
             
            String errorMessage = 
            	Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
            
            logger.error(errorMessage);
            assert false : errorMessage;
			
		} finally {
            if (scanner != null) {
                scanner.close();
            }
        }    	
        
        return ipList;

    }
    
    /**
     *  Strip off the IP address and hostname from a tab delimited string
     * @param aLine a single line from a tab delimited file. contains a single IP and hostname.
     * @return the IP address
     */
    private String processIPAddress(String aLine) {
        // Only the first tab-separated field is returned; the host name is printed and then
        // dropped. A line with no tab after the address has no host name (null).
        String ipAddress = null, 
        hostName  = null;
        
        Scanner scanner = new Scanner(aLine);
        scanner.useDelimiter("\t");

        if (scanner.hasNext()) {
            ipAddress = scanner.next();
            hostName = scanner.hasNext() ? scanner.next() : null;
            System.out.println("ipAddress: "+ ipAddress + " hostName: " +hostName  );
            
        }   
        scanner.close();
       
        return ipAddress;
         
    }
        
}
