package com.Norlabex.MemoryFamily;

/**
* the class helps to seperate gllery folder and filename to indvidual string 
*/

public class MyFilename {
    private String fullPath;
    private char pathSeparator, extensionSeparator;
 
    /**
     * sep splits the folder from the name and ext splits the name from the extension; both are
     * searched from the end of the path.
     */
    public MyFilename(String str, char sep, char ext) {
        fullPath = str;
        pathSeparator = sep;
        extensionSeparator = ext;
    }
    
    public boolean IsFileHasSeperator(){
    	return fullPath.lastIndexOf(pathSeparator) != -1;
    }
    public boolean IsFileHasExtension(){
    	return fullPath.lastIndexOf(extensionSeparator) != -1;
    }
 
    public String extension() { // empty when there is no extension
        int dot = fullPath.lastIndexOf(extensionSeparator);
        // A dot before the last separator belongs to a folder name, not to the file name.
        return (dot <= fullPath.lastIndexOf(pathSeparator)) ? "" : fullPath.substring(dot + 1);
    }
 
    public String filename() { // gets filename without extension
        int sep = fullPath.lastIndexOf(pathSeparator);
        int dot = fullPath.lastIndexOf(extensionSeparator);
        // With no path separator sep is -1, so the name starts at 0; "/a/b.c.jpg" gives "b.c", and
        // "/a.b/c" gives "c".
        return (dot <= sep) ? fullPath.substring(sep + 1,fullPath.length()) : fullPath.substring(sep + 1, dot);
    }
 
    public String folder(String Filename){ // get the folder path 
    	// Keeps the trailing separator: "/x/y/b.jpg" with "b.jpg" gives "/x/y/".
    	int offst = fullPath.lastIndexOf(Filename);
    	return fullPath.substring(0, offst);
    }
    
    public String path() { // get the folder path 
        // Drops the trailing separator: "/x/y/b.jpg" gives "/x/y".
        int sep = fullPath.lastIndexOf(pathSeparator);
        return fullPath.substring(0, sep);
    }
    
}
