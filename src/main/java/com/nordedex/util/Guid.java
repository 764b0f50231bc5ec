package com.nordedex.util;

import java.net.InetAddress;
import java.util.Calendar;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * This class has functions which can get a guid from the IP address and a
 * time stamp.
 */
public class Guid {
	
	private static Logger logger = Logger.getLogger("com.nordedex.util.io.FileHelper");
	private int     iCalValue = 0;
	
	/**
	 * main program function used for testing only.
	 * @param args command line args.
	 */
	public static void main(final String[] args) {
		Guid test = new Guid();
		test.calAddress();
		String strTimeVar = test.getAString(test.genTimeValue());
		String strIPVar = test.getAString(test.getICalValue());
		String strValue = strTimeVar + ":" + strIPVar;
		
		logger.debug("The GUID is:" + strValue);
		
	
	}
	
	/**
	 * genTimeValue generates a time value related to February 1 2000 01:01:01.
	 * It will get the number of miliseconds then divide by 100.  This
	 * is done to keep the resulting number in as small a format as possible.
	 * @return The number of miliseconds divided by 100.
	 */
	public final long genTimeValue() {
		// get the current time
		Date dNow = new Date();
		// Both times are cut to tenths of a second before subtracting. Calendar.set leaves the
		// current milliseconds and the local time zone in place, so the base point varies slightly
		// between calls and hosts.
		long lTimeStart = dNow.getTime() / 100;
		
		// create a cal object to reference.
		Calendar cDate = Calendar.getInstance();
		
		// set the date to Feb 1 2000 01:01:01 (months are zero based)
		cDate.set(2000, 1, 1, 1, 1, 1);
		
		// get the number of tenths of a second between the two.
		long lTime = lTimeStart - cDate.getTime().getTime() / 100;
		
		System.out.println("Time is:" + lTime);
		
		return lTime;
	}
	
	/**
	 * Calculate the address of this host.
	 */
	public final void calAddress() {
		try {
			// get the inet address.
			InetAddress addr = InetAddress.getLocalHost();
					
			logger.debug("The IP address is: " + addr.getHostAddress());
					
			// split the string and translate to numbers.
			String[] strAddr = addr.getHostAddress().split("[.]");
					
			// IPv6 addresses fail this check, and iCalValue then stays 0.
			if(strAddr.length != 4) {
	            logger.error("Failed to get a a.b.c.d format ip address.  I got: " + addr.getHostAddress());									
	            return;
			}
					
			short sDNetValue = Short.parseShort(strAddr[3]);
			short sCNetValue = Short.parseShort(strAddr[2]);
			short sBNetValue = Short.parseShort(strAddr[1]);
					
			iCalValue = sDNetValue + sCNetValue * 256 + sBNetValue * 256 * 256;
		} catch (Exception e) {						
	            String uniqueMessage = "FAIL: Exception in calAddress : ";
	            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
	            logger.error(errorMessage);
				
			assert false : errorMessage;
		}
	}
	
	/**
	 * get the ICalValue.
	 * @return the ICalValue
	 */
	public final int getICalValue() {
		return iCalValue;
	}
	
	/**
	 * 
	 * @param iIPValue the IP value as an integer.
	 * @return the B net value.
	 */
	private int getB(final int iIPValue) {
		// getB, getC and getD unpack that value: 2108459 gives B 32, C 44 and D 43.
		return iIPValue / 65536;
	}
	
	/**
	 * 
	 * @param iIPValue the IP value.
	 * @return the C net value.
	 */
	private int getC(final int iIPValue) {
		return (iIPValue % 65536) / 256;
	}
	/**
	 * 
	 * @param iIPValue the IP value as an integer.
	 * @return the D net value
	 */
	private int getD (final int iIPValue) {
		return (iIPValue % 65536)  % 256;
	}
	
	/**
	 * This method will return the string equiv of a long in  base 10.   The results will be returned in a base 36
	 * (so all ascii letters and numbers can be used).
	 * @param iValue the base 10 number to convert.
	 * @return the string representation.
	 */
	public final String getAString(final long iValue) {
		String strValue = "";
		long workValue = iValue;
		
		// Each digit stands for its value plus one, as getAAlpha reads it, so 0 gives "".
		while (workValue > 36) {
			strValue = getStringEquiv((workValue - 1) % 36) + strValue;
			workValue = (workValue - 1) / 36;
			
		}
		
		if (workValue > 0)
			strValue = getStringEquiv(workValue - 1)  + strValue;
		
		return strValue;
	}
	
	/**
	 * This method should turn alpha (String) value into a numeric output.
	 * @param strAlpha the base 36 string
	 * @return the numeric equiv to the string.
	 */
	public final int getAAlpha(final String strAlpha) {
		int iNumber = 0;
		
		for(int i=1; i <= strAlpha.length(); i++) {

			if(i == 1) {
				// Digits are read from the right, and each digit value is raised by one before
				// being weighted by 36 to the power of its position. The double from Math.pow is
				// narrowed back to int by +=.
				iNumber  += getNumericOfString(strAlpha.charAt(strAlpha.length() - i)) + 1;
			} else {				
				iNumber += (getNumericOfString(strAlpha.charAt(strAlpha.length() - i)) + 1) * Math.pow(36, i -1);
			}
			
		}
		
		return iNumber;
	}
	
	/**
	 * 
	 * @param iValue the base 10 number.
	 * @return the base 36 representation of the number.
	 */
	public final String getStringEquiv(final long iValue) {
		if(iValue < 10) {
			return Long.toString(iValue);
		} else {
			// Values 10 to 35 map to 'a' to 'z', since 10 + 87 is the code of 'a'.
			long iConvert = iValue + 87;
			String strValue = String.valueOf((char)iConvert);
			return strValue;
		}
		
	}
	
	/**
	 * 
	 * @param aChar the character.
	 * @return the numerical equiv of the character.
	 */
	public final int getNumericOfString(final char aChar) {
		if(Character.isDigit(aChar)) {
			return aChar - 48;
		} else {
			// Letters give 10 to 35 in either case, so 'A' and 'a' both give 10.
			return Character.getNumericValue(aChar);
		}
	}
	
}
