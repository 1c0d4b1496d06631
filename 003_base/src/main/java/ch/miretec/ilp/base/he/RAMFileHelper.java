/*
 * Creates a folder in the Commons VFS in-memory "ram" file system, copies two fixed local paths
 * into it with all their descendants, then prints the name of every file found. All the work
 * happens in the constructor, and any VFS failure propagates as FileSystemException.
 */
package ch.miretec.ilp.base.he;

import org.apache.commons.vfs2.AllFileSelector;
import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemManager;
import org.apache.commons.vfs2.VFS;

public class RAMFileHelper {  

    public RAMFileHelper() throws FileSystemException {  
        FileSystemManager fsm = VFS.getManager();
        FileObject root = fsm.resolveFile("ram://root/");
        root.createFolder();  
        root.copyFrom(fsm.resolveFile("/Users/devuser/Desktop/commons-vfs-2.0.zip"), new AllFileSelector());  
        root.copyFrom(fsm.resolveFile("/Users/devuser/Desktop/commons-vfs-2.0 2"), new AllFileSelector());
        // AllFileSelector also selects the base, so the printed list includes the root folder
        // itself.
        FileObject[] files = root.findFiles(new AllFileSelector());
        for (int i = 0; i < files.length; i++) {  
            System.out.println(files[i].getName() + ", ");  
		}  
    }  
}
