package com.nordedex.util.testng;

public class ForeignTestExecTest {

	/**
	 * Manual driver for the exec and file helpers. Any exception stops the remaining steps and
	 * only prints its stack trace.
	 */
	public static void main( String [] args ){
		
		String srcMachine = "local";
		String dstMachine = "remote-host.example";
		String srcFolder = "";
		String dstFolder = "";

		LocalForeignTestExec fe;
		try {
			System.out.print("----------------\n");
			// "/c, dir" is split on the comma into "/c" and " dir", and the leading space is kept.
			fe = new LocalForeignTestExec( 
						"c:/windows/system32/cmd.exe ", 
					    "/c, dir", 
	          	        ".", 
	           	        "",
	           	        1 );
			// Must be set before exec(). Each output line is tested for it as a substring and as a
			// whole-line regex.
			fe.searchPattern = " Volume";
			
			fe.exec();
			
			if ( fe.patternFound ){
				print( "Found pattern" );
			}
			else {
				print ( "String fails" );
			}
			System.out.print("----------------\n");
			
			fe = new LocalForeignTestExec(
					"c:/python24/python.exe",
					new String[] { "c:/qa/tools/framework/common/qauuid.py"} );
			
			
			fe.execute();
			System.out.print("--------- Create 3 threads START -------\n");
			LocalForeignTestExec a = new LocalForeignTestExec(
											"c:/python24/python.exe",
											new String[]{ "c:/qa/tools/framework/common/qauuid.py"} );
			
			Thread at = a.execAsync();
			
			LocalForeignTestExec b = new LocalForeignTestExec(
					 						"c:/python24/python.exe",
					 						new String[]{ "c:/qa/tools/framework/common/qauuid.py"} );
			Thread bt = b.execAsync();
			
			LocalForeignTestExec c = new LocalForeignTestExec(
											"c:/python24/python.exe",
											new String[]{ "c:/qa/tools/framework/common/qauuid.py"});
			Thread ct = c.execAsync();
			System.out.print("---------Create 3 threads END -------\n");
			
			print( "Waiting for threaded operations to complete..." );
			// Join order does not matter because each call polls until its own thread has ended.
			c.waitThreadDone( ct ); b.waitThreadDone( bt );a.waitThreadDone( at );
			print( "---- Done ----------\n" );

			fe = new LocalForeignTestExec( 
	                        "c:/python24/python.exe", 
	                        "c:/qa/tools/framework/common/qauuid.py, test=one" );
            fe.execute();
			
			fe = new LocalForeignTestExec( 
                        "cmd.exe",
                        "/c, set",
                        "C:/tmp",
                        "Fred=Wilma,Barny=Betty"
                    );
			
			
			print( "Test 5" );
			fe = new LocalForeignTestExec( 
                        "cmd.exe",
                        new String[] { "/c", "set" },
                        "C:/tmp",
                        new String[] { "Red=wilma" }
                    );
			
			fe.execute();
			
			Thread.sleep(2000);
			
			
			print( "Test 6" );
	    	// Calls the static TestNG entry point directly. It throws whatever the run recorded in
	    	// lastException.
	    	LocalForeignTestExec.runTestD(
 	    		"c:/windows/system32/cmd.exe",
 	    		" /c,dir", 
 	    		"C:/tmp",
 	    	    "SESSIONNAME=Fred,LLLL=MMMM"
 	    	);
	    	
			print( "Test 7" );
			
			
			RemoteFileService rfs = new RemoteFileService();
			
			srcMachine = "local";
			dstMachine = "remote-host.example";
			srcFolder = "c:/tmp";
			
			dstFolder = "/tmp/testdir";
			rfs.rmdir( dstMachine, dstFolder );
			rfs.mkdir( srcMachine, dstFolder );
			
			print(	String.format( "Machine: %s: starting copy", dstMachine ));
			rfs.copyFolder( srcMachine, srcFolder, dstMachine, dstFolder ); 
			print(	String.format( "Machine: %s: end copy ", srcMachine ));
			
			print( "Test Done");
		
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	static void print( String s ){
		System.out.println(s);
	}
}
