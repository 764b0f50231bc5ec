package com.nordedex.util.mac;

import com.nordedex.util.Exec;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Builds one LS per output line of "ls -aOl"; only the returned objects are filled, never the
 * instance getLS is called on.
 */
public class LS {
    private final Logger logger = Logger.getLogger("com.nordedex.util.mac.LS");

    private String mode;   //mode (permission and directory or file)
    private int links; // Number of links
    private String owner;   // owner
    private String group;   //Group
    private String flags;   // Flags
    private long size;  //Size
    private String name;    //File or directory name

    public final ArrayList<LS> getLS( String filename ) {
        ArrayList<LS> listLS = new ArrayList<LS>();
        String[] command = { "ls", "-aOl", filename };
        Exec exec = new Exec();
        exec.setStrExecutionCmdArray( command );
        exec.runForeground();
        logger.debug("Number of lines returned:" + exec.lCmdResponse.size() );
        for (int i = 0; i < exec.lCmdResponse.size(); i++) {
            final String line =  exec.lCmdResponse.get(i);
            logger.debug("Processing:" + line );
            // Expected fields are mode, links, owner, group, flags, size, three date fields, then
            // the name at index 9, kept whole with any spaces in it (a link's " -> target" left
            // off). A line with fewer than ten fields (the "total N" line of a folder) is skipped; a
            // non-numeric links or size field throws.
            String[] columns = line.split("[ ]+", 10);  //Split using one or more space as token, into at most ten fields
            logger.debug("Number of column:" + columns.length);
            if (columns.length < 10) {
                continue;
            }
            LS ls = new LS();
            ls.mode = columns[0];
            ls.links = Integer.parseInt(columns[1]);
            ls.owner = columns[2];
            ls.group = columns[3];
            ls.flags = columns[4];
            ls.size = Long.parseLong(columns[5]);
            ls.name = columns[9].split(" -> ")[0];
            listLS.add(ls);
        }
        return listLS;
    }

    public final String getMode() {
        return mode;
    }

    public final int getLinks() {
        return links;
    }

    public final String getOwner() {
        return owner;
    }

    public final String getGroup() {
        return group;
    }

    public final String getFlags() {
        return flags;
    }

    public final long getSize() {
        return size;
    }

    public final String getName() {
        return name;
    }
}
