/*
 * Builds "name=value" arrays from the process environment, optionally overlaid with extra pairs,
 * and writes timestamped log lines to standard output, the TestNG Reporter and, once the public
 * logger field is set, log4j. The run method does nothing.
 */
package com.nordedex.util.testng;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.testng.Reporter;

public class TestNGProxyTest implements Runnable {

    Reporter reporter = new Reporter();

    public Logger logger = null;

    public TestNGProxyTest() {
    }

    @Override
	public void run() {
     }


     String[] getEnvVars() {
        Map<String,String> variables = System.getenv();
        String [] env = new String[variables.size()];
        int i = 0;
        for(Map.Entry<String,String> entry : variables.entrySet()) {
            String name = entry.getKey();
            String value = entry.getValue();
            env[i++]=name+"="+value;
        }
        return env;
    }



    String[] getEnvVars(String[] addEnv) {
        Map<String,String> evs = System.getenv();
        HashMap<String,String> variables = new HashMap<>();
        // System.getenv returns an unmodifiable map, so it is copied before the extra pairs are
        // merged in.
        variables.putAll(evs);

        for(int i = 0; i<addEnv.length; i++) {
            // Only entries that split into exactly two parts add or replace a variable:
            // "MODE=fast" passes, while "MODE=" (one part) and "URL=a=b" (three parts) are
            // skipped.
            String[] newval = addEnv[i].split("=");
            if(newval.length==2) {
                variables.put((newval[0]==null)?"":newval[0],(newval[1]==null)?"":newval[1]);
            }
        }

        String [] env = new String[variables.size()];
        int i = 0;
        for(Map.Entry<String,String> entry : variables.entrySet()) {
            String name = entry.getKey();
            String value = entry.getValue();
            env[i++]=name+"="+value;
         }

        return env;
    }


    void log(String string) {
        String msg = formatDate(new Date()) + "| "+string+"\n";
        System.out.print(msg);
        Reporter.log(msg);
        if(logger!=null) {
            logger.info(msg);
        }
    }

    String formatDate(Date aDate) {
        // The pattern puts a colon between day and hour, so the prefix reads
        // year-month-day:hours:minutes:seconds.
        DateFormat dfm = new SimpleDateFormat("yyyy-MM-dd:HH:mm:ss");
        return dfm.format(aDate);
    }
}
