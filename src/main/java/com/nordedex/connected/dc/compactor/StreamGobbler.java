package com.nordedex.connected.dc.compactor;

import com.nordedex.util.microsoft.StreamHandler;

import java.io.InputStream;

/**
 * Drains one stream of a process run by DataCenterService, so the process never blocks on a full
 * pipe: the util.microsoft StreamHandler under the name this package uses.
 */
public class StreamGobbler extends StreamHandler
{
   public StreamGobbler(InputStream inStream, String StrType)
   {
      super(inStream, StrType);
   }
}
