package com.nordedex.util.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Random;
import java.util.stream.Stream;

import org.apache.log4j.Logger;

/**
 * File helpers for test data: random-content files, appends, partial copies, folder create and
 * delete, links, dates, sizes and text edits. The static methods take full paths; the instance
 * methods work on the file bound through the constructor or setFile. Methods that return a
 * boolean log the failure and return false instead of throwing.
 */
public class FileHelper {

	private static Logger logger = Logger.getLogger("com.nordedex.util.io.FileHelper");

	private static final int BLOCK_SIZE = 64 * 1024;

	private static final Random random = new Random();

	private String file;

	public FileHelper() {
	}

	/**
	 * @param path the file the instance methods work on
	 */
	public FileHelper(String path) {
		file = path;
	}

	/**
	 * @param path the file the instance methods work on
	 */
	public void setFile(String path) {
		file = path;
	}

	/**
	 * Turns a path such as "a//b/c" into the absolute path in the platform's form (File.separator,
	 * with a drive prefix on Windows), ending with a separator so that callers can append a name.
	 * @param path path to convert
	 * @return the absolute path ending with File.separator
	 */
	public static String convertPath(String path) {
		String converted = Paths.get(path).toAbsolutePath().normalize().toString();
		if (!converted.endsWith(File.separator)) {
			converted += File.separator;
		}
		return converted;
	}

	/**
	 * Creates or overwrites a file holding the given number of random bytes.
	 * @param path full path of the file
	 * @param size number of bytes
	 * @return true when the file was written
	 */
	public static boolean createRandFile(String path, long size) {
		return writeRandomData(path, size, false);
	}

	/**
	 * Appends the given number of random bytes to a file, creating it if absent.
	 * @param path full path of the file
	 * @param size number of bytes to append
	 * @return true when the data was written
	 */
	public static boolean appendFileRandomData(String path, long size) {
		return writeRandomData(path, size, true);
	}

	private static boolean writeRandomData(String path, long size, boolean append) {
		StandardOpenOption mode = append ? StandardOpenOption.APPEND : StandardOpenOption.TRUNCATE_EXISTING;
		try (OutputStream out = Files.newOutputStream(Paths.get(path), StandardOpenOption.CREATE,
				StandardOpenOption.WRITE, mode)) {
			byte[] block = new byte[(int) Math.min(BLOCK_SIZE, Math.max(size, 1))];
			long left = size;
			while (left > 0) {
				int len = (int) Math.min(block.length, left);
				random.nextBytes(block);
				out.write(block, 0, len);
				left -= len;
			}
			return true;
		} catch (Exception e) {
			logger.error("FAIL: Exception writing random data to '" + path + "'", e);
			return false;
		}
	}

	/**
	 * Copies the first bytes of a file to a new file, block by block.
	 * @param src source file
	 * @param dst destination file, overwritten if present
	 * @param length number of bytes to copy
	 * @param blockSize size of each read and write
	 * @return true when length bytes were copied; false when the source holds fewer or on error
	 */
	public static boolean copyFileSpecificSize(String src, String dst, long length, int blockSize) {
		try (InputStream in = Files.newInputStream(Paths.get(src));
				OutputStream out = Files.newOutputStream(Paths.get(dst))) {
			byte[] block = new byte[blockSize];
			long left = length;
			while (left > 0) {
				int read = in.read(block, 0, (int) Math.min(blockSize, left));
				if (read < 0) {
					logger.error("FAIL: '" + src + "' holds only " + (length - left) + " of " + length + " bytes");
					return false;
				}
				out.write(block, 0, read);
				left -= read;
			}
			return true;
		} catch (Exception e) {
			logger.error("FAIL: Exception copying '" + src + "' to '" + dst + "'", e);
			return false;
		}
	}

	/**
	 * @param path folder to create with its parents
	 * @return true when the folder exists afterwards
	 */
	public static boolean createDir(String path) {
		File dir = new File(path);
		return dir.mkdirs() || dir.isDirectory();
	}

	/**
	 * @param target existing file or folder the link points to
	 * @param link path of the new symbolic link; its folder is created when missing
	 * @return true when the link was made
	 */
	public static boolean createSymlink(String target, String link) {
		try {
			new File(link).getAbsoluteFile().getParentFile().mkdirs();
			Files.createSymbolicLink(Paths.get(link), Paths.get(target));
			return true;
		} catch (Exception e) {
			logger.error("FAIL: Exception linking '" + link + "' to '" + target + "'", e);
			return false;
		}
	}

	/**
	 * @param path file (or empty folder) to delete
	 * @return true when it was deleted
	 */
	public static boolean delete(String path) {
		try {
			Files.delete(Paths.get(path));
			return true;
		} catch (Exception e) {
			logger.error("FAIL: Exception deleting '" + path + "'", e);
			return false;
		}
	}

	/**
	 * Deletes a folder with everything below it. Links inside are deleted, not followed.
	 * @param path folder to delete
	 * @return true when the folder was deleted
	 */
	public static boolean deleteDir(String path) {
		try (Stream<Path> walk = Files.walk(Paths.get(path))) {
			for (Path p : (Iterable<Path>) walk.sorted(Comparator.reverseOrder())::iterator) {
				Files.delete(p);
			}
			return true;
		} catch (Exception e) {
			logger.error("FAIL: Exception deleting folder '" + path + "'", e);
			return false;
		}
	}

	/**
	 * @param path file
	 * @return last modification time in ms since the epoch, 0 when the file is absent
	 */
	public static long getFileModDateTime(String path) {
		return new File(path).lastModified();
	}

	/**
	 * @param path file
	 * @param time new modification time in ms since the epoch
	 * @return true when the time was set
	 */
	public static boolean setFileModDateTime(String path, long time) {
		boolean done = new File(path).setLastModified(time);
		if (!done) {
			logger.error("FAIL: Could not set the modification time of '" + path + "'");
		}
		return done;
	}

	/**
	 * @param path file
	 * @return size in bytes, 0 when the file is absent
	 */
	public static long getFileSize(String path) {
		return new File(path).length();
	}

	/**
	 * @param path file to make read-only
	 * @return true when the property was set
	 */
	public static boolean setFileReadOnlyProperty(String path) {
		boolean done = new File(path).setReadOnly();
		if (!done) {
			logger.error("FAIL: Could not make '" + path + "' read-only");
		}
		return done;
	}

	/**
	 * Moves a file into a folder, keeping its name.
	 * @param path file to move
	 * @param destDir folder to move it into
	 * @return true when the file was moved
	 */
	public static boolean moveFile(String path, String destDir) {
		try {
			Path source = Paths.get(path);
			Files.move(source, Paths.get(destDir).resolve(source.getFileName()), StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (Exception e) {
			logger.error("FAIL: Exception moving '" + path + "' to '" + destDir + "'", e);
			return false;
		}
	}

	/**
	 * Copies the bound file, overwriting the destination and creating its folder if needed.
	 * @param dest destination file
	 * @return true when copied
	 */
	public boolean copyFile(String dest) {
		try {
			Path target = Paths.get(dest);
			if (target.toAbsolutePath().getParent() != null) {
				Files.createDirectories(target.toAbsolutePath().getParent());
			}
			Files.copy(Paths.get(file), target, StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (Exception e) {
			logger.error("FAIL: Exception copying '" + file + "' to '" + dest + "'", e);
			return false;
		}
	}

	/**
	 * Renames (or moves) the bound file or folder.
	 * @param newPath new path
	 * @return true when renamed
	 */
	public boolean renameToFile(String newPath) {
		try {
			Files.move(Paths.get(file), Paths.get(newPath));
			file = newPath;
			return true;
		} catch (Exception e) {
			logger.error("FAIL: Exception renaming '" + file + "' to '" + newPath + "'", e);
			return false;
		}
	}

	/**
	 * @param dir folder to list
	 * @return the absolute paths of every file below dir, in sorted order; empty when dir is absent
	 */
	public ArrayList<String> getAllFiles(String dir) {
		ArrayList<String> files = new ArrayList<String>();
		try (Stream<Path> walk = Files.walk(Paths.get(dir).toAbsolutePath().normalize())) {
			walk.filter(Files::isRegularFile).sorted().forEach(p -> files.add(p.toString()));
		} catch (Exception e) {
			logger.error("FAIL: Exception listing '" + dir + "'", e);
		}
		return files;
	}

	/**
	 * Appends text to the bound file, creating it if absent.
	 * @param text text to append
	 * @return true when written
	 */
	public boolean appendFile(String text) {
		try {
			Files.write(Paths.get(file), text.getBytes(Charset.defaultCharset()),
					StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			return true;
		} catch (Exception e) {
			logger.error("FAIL: Exception appending to '" + file + "'", e);
			return false;
		}
	}

	/**
	 * Inserts text at a random offset of the bound file.
	 * @param text text to insert
	 * @return true when written
	 */
	public boolean insertDataAtRandom(String text) {
		try {
			byte[] data = Files.readAllBytes(Paths.get(file));
			return insertAt(data, random.nextInt(data.length + 1), text);
		} catch (Exception e) {
			logger.error("FAIL: Exception inserting into '" + file + "'", e);
			return false;
		}
	}

	/**
	 * Writes text before the content of the bound file.
	 * @param text text to prepend
	 * @return true when written
	 */
	public boolean prependDataToFile(String text) {
		try {
			return insertAt(Files.readAllBytes(Paths.get(file)), 0, text);
		} catch (Exception e) {
			logger.error("FAIL: Exception prepending to '" + file + "'", e);
			return false;
		}
	}

	private boolean insertAt(byte[] data, int offset, String text) throws IOException {
		try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
			raf.seek(offset);
			raf.write(text.getBytes(Charset.defaultCharset()));
			raf.write(Arrays.copyOfRange(data, offset, data.length));
		}
		return true;
	}

	/**
	 * Writes the lines to the bound file, replacing its content.
	 * @param lines lines to write, each ended with the platform's line separator
	 * @return true when written
	 */
	public boolean createFile(String[] lines) {
		try {
			Files.write(Paths.get(file), Arrays.asList(lines), Charset.defaultCharset());
			return true;
		} catch (Exception e) {
			logger.error("FAIL: Exception writing '" + file + "'", e);
			return false;
		}
	}
}
