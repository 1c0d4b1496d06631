package ch.miretec.ilp.base.he;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;

/**
 * Keeps a second instance of the application from using the same workspace: the first instance
 * holds a lock on the lock file until it exits.
 */
public class JustOneLock {

	private static ILogger logger = ILPLogManager.getLogger(JustOneLock.class);

	private final File lockFile;
	/** kept for the life of the process, so the lock is held until the application exits */
	private static FileChannel channel;
	private static FileLock lock;

	public JustOneLock(File lockFile) {
		this.lockFile = lockFile;
	}

	/** Whether another instance holds the lock; otherwise this instance takes it. */
	public boolean isAppActive() {
		try {
			// Mode "rw" creates the lock file if it does not exist.
			channel = new RandomAccessFile(lockFile, "rw").getChannel();
			try {
				// tryLock gives null when another process holds the lock; the exception means this
				// JVM already holds it. Both count as an active instance.
				lock = channel.tryLock();
			} catch (OverlappingFileLockException e) {
				lock = null;
			}
			if (lock == null) {
				channel.close();
				return true;
			}
			// The lock lasts only while the channel is open, so the static fields keep both
			// referenced until exit.
			lockFile.deleteOnExit();
			return false;
		} catch (IOException e) {
			// If the file cannot be opened, the application is reported as not active and may
			// start.
			logger.warn("Could not lock " + lockFile + ": " + e.getMessage());
			return false;
		}
	}
}
