/*
 * A list of installed-package entries in which isCharProxy entries act as group headers, so
 * removing a header's only app also removes the header.
 */
package com.miverix.jikercloud.download;

import java.util.ArrayList;

public class InstallList extends ArrayList<PackageinstalledInfo>
{
    public PackageinstalledInfo remove(int location)
    {
        // An out-of-range index returns null instead of throwing.
        if (location >= super.size()) return null;

        else if (hasOneApp(location))
        {
            PackageinstalledInfo data = super.remove(location);
            // After the first removal the header still sits at location - 1.
            super.remove(location - 1);
            return data;
        }
        else
        {
            return super.remove(location);
        }
    }

    public boolean hasOneApp(int position)
    {
        int size = size();
        if (size > 0 && size > position)
        {
            int i = 0;
            boolean aheadisproxy = false;
            
            for (PackageinstalledInfo data : this)
            {
            	// True when the entry before position is a header and the entry after is a header
            	// or absent. In [H,a,H,b], positions 1 and 3 are both true.
            	if(i == position - 1){
            		if(data.isCharProxy){
            		 aheadisproxy = true;
            		}
            	}else if(i == position + 1){
            		if(data.isCharProxy && aheadisproxy){
            			return aheadisproxy;
            		}
            	}
            	i++;
            }
            if(aheadisproxy && position + 1 == size)
            return aheadisproxy;
        }
        return false;
    }
}
