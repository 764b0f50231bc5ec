package com.nordedex.util.testng;

import com.ibm.staf.STAFResult;
import com.nordedex.util.Utility;
import com.nordedex.util.testng.qaSTAF.qaSTAFFileService;

import org.testng.annotations.Parameters;
import org.testng.annotations.Test;

/**
 * This wraps around a qaSTAFFileService and provide a consistent set of
 * testngs.  
 */

public class RemoteFileService extends TestNGProxyTest{
	
	public RemoteFileService(){
		
	}
	

	/**
	 * TestNG fills machine and dir from suite parameters with those names.
	 */
	@Test
	@Parameters( { "machine", "dir" } )
	public void mkdir( String machine, String dir ) throws Exception {
		// Each call uses a fresh service handle named "TESTNG" and turns any rc other than Ok into
		// a logged RemoteFileServiceException.
		qaSTAFFileService fs = new qaSTAFFileService("TESTNG");
		STAFResult result = fs.mkdir( machine, dir );
		if ( result.rc != STAFResult.Ok ){
			String msg = 
				String.format( 
						"mkdir service failed with rc=%d. machine=%s dir=%s", 
						result.rc, machine, dir );
			log(msg);
			throw new RemoteFileServiceException(msg);
		}
	}
	
	@Test
	@Parameters( { "machine", "dir" } )
	public void rmdir( String machine, String dir ) throws Exception{
		qaSTAFFileService fs = new qaSTAFFileService("TESTNG");
		STAFResult result = fs.rmdir( machine, dir );
        if ( result.rc != STAFResult.Ok ){
            String msg = 
                String.format( 
                        "rmdir service failed with rc=%d. machine=%s dir=%s", 
                        result.rc, machine, dir );log(msg);
            throw new RemoteFileServiceException(msg);
        }
	}
	
	@Test
	@Parameters( { "srcmachine", "srcfolder", "destmachine", "destfolder" } )
	public void copyFolder( String srcmachine, String srcfolder, 
									String destmachine, String destfolder ) throws Exception{
		qaSTAFFileService fs = new qaSTAFFileService("TESTNG");
		STAFResult result = fs.copyFolder( 
									srcmachine, srcfolder,
									destmachine, destfolder );
        if ( result.rc != STAFResult.Ok ){
            String msg = 
                String.format( 
                        "CopyFolder service failed with rc=%d.  srcmachine=%s srcfolder=%s destmachine=%s destfolder=%s", 
                        result.rc, srcmachine, srcfolder,
						   destmachine, destfolder );log(msg);
            throw new RemoteFileServiceException(msg);
        }
	}
	
	@Test
    @Parameters( { "srcmachine", "srcfile", "destmachine", "destfile" } )
	public void copyFile( String srcmachine, String srcfile, 
            						String destmachine, String destfile ) throws Exception{
		qaSTAFFileService fs = new qaSTAFFileService("TESTNG");
		STAFResult result = fs.copyFile( 
									srcmachine, srcfile,
									destmachine, destfile );
        if ( result.rc != STAFResult.Ok ){
            String msg = 
                String.format( 
                        "copyFile service failed with rc=%d.  srcmachine=%s srcfile=%s destmachine=%s destfile=%s", 
                        result.rc, srcmachine, srcfile,
						   destmachine, destfile );log(msg);
            throw new RemoteFileServiceException(msg);
        }
	}
	
	@Test
    @Parameters( { "machine", "asset" } )
    public boolean assetExists( String machine,
                                String asset  )
                                		throws Exception {
	    
	    qaSTAFFileService fs = new qaSTAFFileService("TESTNG");
	    // rc is set only after exists() returns. If exists() throws, the check below sees the rc
	    // of the fresh STAFResult, UnknownError, and rethrows.
	    STAFResult result = new STAFResult(STAFResult.UnknownError);
	    boolean exists = false;
	    
	    try {
	    	// A missing asset returns false without throwing. Only an exception from exists()
	    	// reaches the catch.
	    	exists = fs.exists( machine, asset );
	    	if ( exists ){
	    		result.rc = STAFResult.Ok;
	    	}
	    	else {
	    		result.rc = STAFResult.DoesNotExist;
	    	}
	    	return exists;
		} catch ( Exception e ) {
			// Rethrown with its stack trace when rc is not Ok. Otherwise the exception is dropped
			// and exists is returned.
			if ( result.rc != STAFResult.Ok ){
				String msg = String.format("Remote file service: asset does not exist; rc=%d. machine=%s asset=%s", result.rc, machine, asset );					
				log( msg );
				String errorMessage = Utility.getErrorMessageWithStackTrace( msg, e ); 
				throw new RemoteFileServiceException( errorMessage );
			}
			else {
				return exists;
			}
		}	    
	}
}
